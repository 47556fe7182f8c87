package com.tencent.ttpic.module.collage;

/**
 * Notified whenever an editing or dragging operation changes the collage.
 *
 */
public interface OnOperationChangedListener {
	/**
	 * Also fires when nothing changed, such as a drop onto the same cell.
	 */
	public void onOperationChanged();
}
