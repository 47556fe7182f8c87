/*
 * Receives finished text settings from editor dialogs and passes them to the session singleton;
 * only when the session applies them is the owner's collage refreshed asynchronously.
 */
package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.util.MaterialListener;

class MaterialCallback implements MaterialListener {
	final CollageGestureHandler owner;

	MaterialCallback(CollageGestureHandler gestureHandler) {
		owner = gestureHandler;
	}

	@Override
	public void onMaterialReady(String type, String text, String fontName, int fontColor, String backgroundImage, boolean isShadow) {
		CollageSession collageSession = CollageSession.getInstance();
		if (collageSession.applyMaterial(type, text, fontName, fontColor, backgroundImage, isShadow)) {
			CollageManager.getInstance().refreshAsync(owner.collage, owner.editor);
		}
	}
}
