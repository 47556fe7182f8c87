/*
 * Toast with a custom inflated layout holding an icon, a message and a spacer between them.
 * makeText builds the view and wires the three child references. The chainable setters then change
 * icon, text, visibility, position, margins or theme. show() sets the spacer's visibility from the
 * other two just before display.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;

public class ExToast extends Toast {
	private ImageView mImageView;
	private TextView mTextView;
	private Space mSpace;

	/**
	 * Leaves the child views null; the setters and show() assume the toast was built through
	 * makeText.
	 */
	public ExToast(Context context) {
		super(context);
	}

	public static ExToast makeText(Context context, CharSequence text,
			int duration) {
		ExToast result = new ExToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.custom_toast, null);

		result.mImageView = (ImageView) view.findViewById(R.id.image);
		result.mTextView = (TextView) view.findViewById(R.id.text);
		result.mTextView.setText(text);

		result.mSpace = (Space) view.findViewById(R.id.space);
		result.setView(view);
		result.setDuration(duration);

		return result;
	}

	public static ExToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId),
				duration);
	}

	@Override
	public void setText(int resId) {
		mTextView.setText(resId);
	}

	@Override
	public void setText(CharSequence s) {
		mTextView.setText(s);
	}

	public ExToast setImage(int id) {
		mImageView.setImageResource(id);
		return this;
	}

	public ExToast showIcon(boolean show) {
		mImageView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public ExToast showMsg(boolean show) {
		mTextView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public ExToast setGravity(int gravity) {
		setGravity(gravity, 0, 0);
		return this;
	}

	public ExToast setXOffset(int xOffset) {
		// Keeps the current gravity and y offset and changes only x.
		setGravity(getGravity(), xOffset, this.getYOffset());
		return this;
	}

	public ExToast setYOffset(int yOffset) {
		setGravity(getGravity(), this.getXOffset(), yOffset);
		return this;
	}

	public ExToast useLightTheme(boolean light) {
		// Passing false changes nothing; it does not restore the default look.
		if (light) {
			getView().setBackgroundResource(R.drawable.tips_bg_light);
			mTextView
					.setTextColor(mTextView.getContext().getResources()
							.getColor(R.color.text_color_light_normal));
		}
		return this;
	}

	public ExToast setVerticalMargin(int margin) {
		setMargin(getHorizontalMargin(), margin);
		return this;
	}

	public ExToast setHorizontalMargin(int margin) {
		setMargin(margin, getVerticalMargin());
		return this;
	}

	@Override
	public void show() {
		// The spacer is visible only when both the icon and the message are, so a lone icon or a
		// lone message has no gap beside it.
		mSpace.setVisibility((mImageView.getVisibility() == View.VISIBLE)
				&& (mTextView.getVisibility() == View.VISIBLE) ? View.VISIBLE
				: View.GONE);
		super.show();
	}
}
