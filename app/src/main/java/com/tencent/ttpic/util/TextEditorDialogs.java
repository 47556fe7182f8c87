/*
 * Builds three dialogs: a text editor for a collage element and two two-button alert dialogs. The
 * editor seeds an EditText from the element's text, shows a coloured length counter when a maximum
 * is set, and wires clear, cancel, confirm, editor-action and text-change listeners around it. One
 * TextEditorState is shared by the text watcher and limitTextLength, which colours characters past
 * the limit. The caller receives each dialog unshown and must show it.
 */
package com.tencent.ttpic.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.LeftRightDialog;
import com.tencent.ttpic.module.collage.model.CollageElementInfo;

public class TextEditorDialogs {

	public static Dialog createTextEditorDialog(Context context, CollageElementInfo info, MaterialListener listener) {
		// Each dialog gets its own state object, so its limit and re-entry flag do not leak
		// between editor dialogs.
		final TextEditorState state = new TextEditorState();

		final LeftRightDialog dialog = new LeftRightDialog(context,
			530);
		dialog.setCanceledOnTouchOutside(true);

		// Inflated without a parent, so the root's layout params come from addContentView below.
		View containerView = LayoutInflater.from(context).inflate(R.layout.dialog_text_editor, null);
		final EditText editText = (EditText) containerView.findViewById(R.id.edit_text);
		final TextView tooltip = (TextView) containerView.findViewById(R.id.tooltip);
		final ImageView clearText = (ImageView) containerView.findViewById(R.id.btn_clear);
		ImageButton cancel = (ImageButton) containerView.findViewById(R.id.cancel);
		ImageButton confirm = (ImageButton) containerView.findViewById(R.id.confirm);

		clearText.setOnClickListener(new ClearTextClickListener(editText));

		// A missing info or a maxLength of 0 means no limit. The counter is then INVISIBLE, which
		// keeps its layout space.
		state.maxLength = info != null ? info.maxLength : 0;
		final boolean limited = state.maxLength > 0;

		if (!limited) {
			tooltip.setVisibility(View.INVISIBLE);
		}

		// The hint is the element's default text. It is passed to the editor action and confirm
		// handlers and is never set on the EditText.
		String hint = info != null ? info.defaultText : "";
		String content = "";
		if(info != null){
			// content becomes null when info.text is null. isEmpty then skips the newline removal,
			// and the length below falls back to 0.
			content = info.text == null ? null : info.text;
		}
		if (!TextUtils.isEmpty(content)) {
			// Newlines are removed from the initial content, although the input type still allows
			// multi-line entry, shown as up to 3 lines.
			content = content.replaceAll("\n", "");
		}
		final int contentLength = content == null ? 0 : content.length();
		final int contentLengthFixed = contentLength < 0 ? 0 : contentLength;

		// The clear button depends only on the initial text. "abc" gives length 3 and VISIBLE,
		// while empty text gives GONE, which frees its space.
		clearText.setVisibility(contentLengthFixed > 0 ? View.VISIBLE : View.GONE);

		// Counter markup is the current length in the colour from lengthColor, then a white
		// "/max". For 5 characters with a limit of 20 it reads 5/20.
		String contentLenStr = "<font color=\"" + TextLengthWatcher.lengthColor(context, contentLengthFixed, state.maxLength)
				+ "\">" + contentLengthFixed + "</font>";

		if (limited) {
			tooltip.setText(Html.fromHtml(contentLenStr + "<font color=\"#FFFFFF\">/" + state.maxLength + "</font>"));
		}

		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setText(content);
		editText.setMaxLines(3);
		editText.setCursorVisible(true);
		editText.setFocusable(true);
		editText.requestFocus();
		// The editor action and the confirm button receive the same original content and hint.
		editText.setOnEditorActionListener(new EditorActionListener(listener, content, editText, info, hint, dialog));
		editText.addTextChangedListener(new TextLengthWatcher(limited, state, context, editText, tooltip, clearText));
		cancel.setOnClickListener(new CancelClickListener(dialog));
		confirm.setOnClickListener(new ConfirmClickListener(listener, content, editText, info, hint, dialog));
		dialog.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		// The window animation is set after the content is added. The dialog is returned without
		// show().
		dialog.getWindow().setWindowAnimations(R.style.AnimBottomInAndOut);
		return dialog;
	}

	/**
	 * limitApplied must be set before setText, because setText fires the TextWatcher again and
	 * would re-enter here. Overflowing characters are coloured, not removed: with maxLength 10 and
	 * 14 characters, positions 10 to 14 turn red.
	 */
	static void limitTextLength(Context context,
								CharSequence s, int maxLength, EditText editText, TextEditorState state) {
		if (!state.limitApplied) {
			state.limitApplied = true;
			SpannableString ss = new SpannableString(s.toString());
			// Read before setText, which moves the cursor. It is restored afterwards.
			int oldPos = editText.getSelectionEnd();
			ForegroundColorSpan red = new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_too_long_color));
			// The span is added only when the text is longer than the limit. A fresh
			// SpannableString from toString() carries no spans, so text back within the limit
			// loses its red colouring.
			if (maxLength < s.toString().length()) {
				ss.setSpan(red, maxLength, s.toString().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			editText.setText(ss);

			editText.setSelection(oldPos);
		}
	}

	/**
	 * Cancelable, so back press dismisses it. Each button runs the listener the caller passes for
	 * it.
	 */
	public static Dialog createDiscardChangesDialog(Context context,
													DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnClickListener confirmClickListener) {
		return new AlertDialog.Builder(context).setCancelable(true)
				.setMessage(R.string.msg_discard_changes)
				.setNegativeButton(R.string.cancel, cancelClickListener)
				.setPositiveButton(R.string.confirm, confirmClickListener)
				.create();
	}

	public static Dialog createManualLocateDialog(Context context,
												  DialogInterface.OnCancelListener onCancelListener,
												  DialogInterface.OnClickListener onManualListener,
												  DialogInterface.OnClickListener onRechooseListener) {
		// The later setCancelable(false) overrides the earlier true, so back press does not cancel
		// this dialog.
		return new AlertDialog.Builder(context).setCancelable(true)
				.setOnCancelListener(onCancelListener)
				.setMessage(R.string.manual_locate_dlg_hint)
				.setNegativeButton(R.string.manual_locate_dlg_manual, onManualListener)
				.setPositiveButton(R.string.manual_locate_dlg_rechoose, onRechooseListener).setCancelable(false)
				.create();
	}
}
