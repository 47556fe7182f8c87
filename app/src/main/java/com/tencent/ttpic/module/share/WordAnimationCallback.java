/*
 * Callback that the share screen's host implements to learn when the word animation ends.
 */
package com.tencent.ttpic.module.share;

public interface WordAnimationCallback {

    /**
     * onSaveWordAnimationEnd:onSaveAnimation is end
     */
    void onSaveWordAnimationEnd();
}
