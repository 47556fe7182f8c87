/*
 * Callback that EditorAction.notifyFinished invokes when an action reports completion.
 */
package com.tencent.ttpic.module.editor.actions;

public interface ActionFinishListener {
	void onComplete();
}
