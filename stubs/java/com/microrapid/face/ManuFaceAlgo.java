/*
 * Keeps each tool's undo count, redo count and spring band in a static map keyed by handle. The
 * touch calls ignore their position, radius, mask and region and only count one step. The reshape
 * begin and move calls do nothing, and nativeSpringMorphSetMag ignores its magnitude.
 */
package com.microrapid.face;

import com.micro.filter.QImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the face engine's manual retouch algorithms (com.microrapid.face.ManuFaceAlgo),
 * which are native code and not rebuilt. A handle stands for one tool on one image: each finished
 * touch is a step that can be undone and redone, and the image's pixels pass through unchanged.
 */
public class ManuFaceAlgo {

    /** One tool's state. */
    private static class Handle {
        int undoSteps;
        int redoSteps;
        final int[] range = new int[2];

        Handle(QImage image) {
            // the spring band starts on the middle third of the image
            range[0] = image.getHeight() / 3;
            range[1] = image.getHeight() * 2 / 3;
        }
    }

    private static final Map<Long, Handle> handles = new HashMap<Long, Handle>();
    private static long lastHandle;

    private static synchronized long open(QImage image) {
        handles.put(++lastHandle, new Handle(image));
        return lastHandle;
    }

    private static synchronized Handle get(long handle) {
        return handles.get(handle);
    }

    private static synchronized void step(long handle) {
        Handle h = handles.get(handle);
        if (h != null) {
            h.undoSteps++;
            h.redoSteps = 0;
        }
    }

    public static long nativeEnalrgeEyeInit(QImage image) {
        return open(image);
    }

    public static long nativeLightEyeInit(QImage image) {
        return open(image);
    }

    public static long nativeRepairMoleInit(QImage image) {
        return open(image);
    }

    public static long nativeReshapeInit(QImage image) {
        return open(image);
    }

    public static long nativeSpringMorphInit(QImage image) {
        return open(image);
    }

    public static long nativeWhitenPouchInit(QImage image) {
        return open(image);
    }

    public static void nativeEnalrgeEyeTouchEnd(long handle, int x, int y, int radius) {
        step(handle);
    }

    public static void nativeLightEyeTouchEnd(long handle, QImage mask, int radius, MRect region) {
        step(handle);
    }

    public static void nativeRepairMoleTouchEnd(long handle, int x, int y, int radius) {
        step(handle);
    }

    public static void nativeWhitenPouchTouchEnd(long handle, QImage mask, int radius, MRect region) {
        step(handle);
    }

    public static void nativeReshapeTouchBegin(long handle) {
    }

    public static void nativeReshapeTouchMove(long handle, int fromX, int fromY, int toX, int toY, int radius) {
    }

    public static void nativeReshapeTouchEnd(long handle) {
        step(handle);
    }

    /** Fills range with the spring band's two lines, in image rows. */
    public static void nativeSpringMorphGetRange(long handle, int[] range) {
        Handle h = get(handle);
        if (h != null) {
            range[0] = h.range[0];
            range[1] = h.range[1];
        }
    }

    public static synchronized void nativeSpringMorphSetRange(long handle, int top, int bottom) {
        Handle h = handles.get(handle);
        if (h != null) {
            h.range[0] = top;
            h.range[1] = bottom;
        }
    }

    public static void nativeSpringMorphSetMag(long handle, float magnitude) {
        step(handle);
    }

    public static synchronized boolean nativeHandleCanUndo(long handle) {
        Handle h = handles.get(handle);
        return h != null && h.undoSteps > 0;
    }

    public static synchronized boolean nativeHandleCanRedo(long handle) {
        Handle h = handles.get(handle);
        return h != null && h.redoSteps > 0;
    }

    public static synchronized void nativeHandleUndoProcess(long handle) {
        Handle h = handles.get(handle);
        if (h != null && h.undoSteps > 0) {
            h.undoSteps--;
            h.redoSteps++;
        }
    }

    public static synchronized void nativeHandleRedoProcess(long handle) {
        Handle h = handles.get(handle);
        if (h != null && h.redoSteps > 0) {
            h.redoSteps--;
            h.undoSteps++;
        }
    }

    public static synchronized void nativeHandleDispose(long handle) {
        handles.remove(handle);
    }
}
