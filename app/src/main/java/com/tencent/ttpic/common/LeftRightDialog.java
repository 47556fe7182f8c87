/*
 * Full-screen dialog whose constructor unpacks one int of flags into a theme, a window position, a
 * soft-keyboard mode and a content type. The low four bits are the type, bits 16 and 32 the
 * position, and bits 256 and 512 the keyboard mode. Bit 8 picks the undimmed theme. addContentView
 * reuses the decoded type and position, so the same flags steer both the window and how content is
 * laid out inside it.
 */
package com.tencent.ttpic.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

public class LeftRightDialog extends Dialog {
    private Context mContext;
    private int mType;

    private View mLeftButton;
    private View mRightButton;
    private TextView mTitleView;

    private boolean mFlagSet = false;
    private int mFlags = -1;
    private int mPosition;
    private int mSoftInputMode;

    public LeftRightDialog(Context context, int flags) {
        super(context, (flags & 8) == 8 ? R.style.StyleableDialogLeftRightThemeNoDim
                : R.style.StyleableDialogLeftRightTheme);
        mContext = context;
        // Example: flags 18 (2 | 16) give type 2 and position 16, a two-button dialog anchored to
        // the bottom of the screen.
        mType = flags & 15;
        mPosition = flags & 240;
        mSoftInputMode = flags & 3840;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if ((mPosition & 16) == 16) {
            p.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        } else if ((mPosition & 32) == 32) {
            // Clear the fullscreen flag so the status bar is shown.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The 512 bit is tested first, so if both keyboard bits are set the keyboard is forced
        // visible.
        if ((mSoftInputMode & 512) == 512) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if ((mSoftInputMode & 256) == 256) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        switch (mType) {
        case 2:
            mLeftButton = new ImageButton(mContext);
            mRightButton = new ImageButton(mContext);
            break;
        }
    }

    @Override
    public void addContentView(View view, android.view.ViewGroup.LayoutParams params) {
        FrameLayout.LayoutParams p;
        p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if ((mPosition & 32) == 32) {
            p.gravity = Gravity.FILL;
        } else if ((mPosition & 16) == 16) {
            p.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        }

        // Content is only added for the two-button type.
        switch (mType) {
        case 2:
            // Width is pinned to the display's pixel width rather than left as match-parent.
            p.width = mContext.getResources().getDisplayMetrics().widthPixels;
            super.addContentView(view, p);
            break;
        }
    }

    @Override
    public void setTitle(int resId) {
        // Does nothing while no title view has been assigned.
        if (mTitleView != null) {
            mTitleView.setText(resId);
        }
    }

}
