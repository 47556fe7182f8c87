/*
 * Receives undo/redo availability and progress visibility changes from LazySnapAction.
 */
package com.tencent.ttpic.module.editor.actions;

public interface LazySnapListener {
	void onVisibilityChanged(boolean b);

	void onStateChanged(boolean canRedo, boolean canUndo);
}
