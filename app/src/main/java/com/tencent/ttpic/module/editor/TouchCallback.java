/*
 * Two no-argument callbacks, onDown and onUp, for the start and end of a touch.
 */
package com.tencent.ttpic.module.editor;

public interface TouchCallback {
    public void onDown();

    public void onUp();
}
