package com.tencent.ttpic.module.lazysnap;

/**
 * Told by the foreground view when the cut-out was moved, so the picture is made again.
 */
public interface LazyProcessCallback {

    void onRedraw();
}
