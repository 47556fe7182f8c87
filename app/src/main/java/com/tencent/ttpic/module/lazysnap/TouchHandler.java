/*
 * Declares pointer callbacks; onPointerDown returns an Object, and move, up and hit each take an
 * Object with the state or point.
 */
package com.tencent.ttpic.module.lazysnap;

public interface TouchHandler {

    Object onPointerDown(TouchState state);

    void onPointerMove(Object cookie, TouchState state);

    void onPointerUp(Object cookie, TouchPoint point);

    boolean onPointerHit(Object cookie, TouchPoint point, TouchState state);
}
