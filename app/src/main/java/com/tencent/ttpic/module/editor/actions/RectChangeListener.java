/*
 * Notified with a changed rectangle; the flag is passed as onlyUpdateInfo.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.RectF;

public interface RectChangeListener {
    void onRectChanged(RectF rect, boolean onlyUpdateInfo);
}
