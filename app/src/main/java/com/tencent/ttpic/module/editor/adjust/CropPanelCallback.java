/*
 * Completion callback for an attached crop action; it clears the panel's busy flag and ignores the
 * result.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class CropPanelCallback implements BooleanCallback {
	final CropPanel panel;
	
	CropPanelCallback(CropPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(boolean result) {
		panel.isProcessing = false;
		
	}

}
