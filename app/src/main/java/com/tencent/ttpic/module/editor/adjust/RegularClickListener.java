/*
 * Handles a click on the heart button and closes the shape cycle. It makes noneButton visible
 * again and, when a blur action is active, sets shape 0 and reapplies the blur behind a progress
 * dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.actions.BlurAction;

class RegularClickListener
		implements View.OnClickListener {
	final BlurPanel panel;

	RegularClickListener(BlurPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The visible button changes even when there is no blur action; in that case shapeType
		// stays untouched.
		panel.resetShapeButtons();
		panel.noneButton.setVisibility(View.VISIBLE);
		if (panel.actionQueue instanceof BlurAction) {
			BlurAction action = (BlurAction) panel.actionQueue;
			panel.shapeType = 0;
			action.setShapeType(panel.shapeType);
			try {
				// The regular shape's name is formatted into the shared shape message; a failure
				// is only logged, and the blur is still applied.
				panel.listener.createProgressDialog(panel.container.getHeight(),
						panel.container.getContext().getString(
								R.string.blur_shape_msg, panel.container
										.getContext().getString(
												R.string.toolbar_blur_regular)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			action.applyBlur();
		}
	}
}
