/*
 * Single-method callback that reports one boolean outcome to its caller.
 */
package com.tencent.ttpic.module.editor;

public interface BooleanCallback {

    void onResult(boolean value);
}
