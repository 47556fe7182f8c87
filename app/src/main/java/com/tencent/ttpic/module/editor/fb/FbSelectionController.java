package com.tencent.ttpic.module.editor.fb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.tencent.ttpic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a selection engine from the touches on a select field: a finger draws a stroke of the
 * current mode (pen adds to the selection, eraser takes from it), which the engine works into the
 * selection when the finger lifts. Keeps the strokes for undo and redo, and shows the selection on
 * the field. Engine work runs on the field's event queue, in order.
 */
public class FbSelectionController {

    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 0;
    /** Brush radius in dp, pen and eraser. */
    private static final float BRUSH_RADIUS_DP = 12f;

    private final Context context;
    private final FbSelectFieldView2 fieldView;
    private FbSelectionEngine engine;
    private FbSelectionListener listener;
    private int mode = MODE_PEN;
    private final List<Stroke> strokes = new ArrayList<Stroke>();
    private final List<Stroke> undone = new ArrayList<Stroke>();
    /** The stroke being drawn, or null. */
    private Stroke current;
    private float lastX;
    private float lastY;
    private Bitmap overlay;

    /** A stroke: its mode, its width and its points, in picture pixels. */
    private static class Stroke {
        final int mode;
        final float width;
        final List<float[]> points = new ArrayList<float[]>();

        Stroke(int mode, float width) {
            this.mode = mode;
            this.width = width;
        }
    }

    public FbSelectionController(Context context, FbSelectFieldView2 fieldView) {
        this(context, fieldView, false);
    }

    /**
     * With attach the controller takes the field's touches at once; otherwise attach does it.
     */
    public FbSelectionController(Context context, FbSelectFieldView2 fieldView, boolean attach) {
        this.context = context;
        this.fieldView = fieldView;
        if (attach) {
            attach();
        }
    }

    public void attach() {
        fieldView.setController(this);
    }

    public void setEngine(FbSelectionEngine engine) {
        this.engine = engine;
    }

    public void setListener(FbSelectionListener listener) {
        this.listener = listener;
    }

    /** Shows the engine's picture in the field, fitted. */
    public void init() {
        if (engine != null) {
            fieldView.setSourceBitmap(engine.getSourceBitmap(), true);
            if (listener != null) {
                listener.onEditorStateChanged(true, false);
            }
        }
    }

    /** Shows the engine's picture and selection in the field again. */
    public void refresh() {
        fieldView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null && engine.getSourceBitmap() != null) {
                    fieldView.setSourceBitmap(engine.getSourceBitmap(), false);
                    showSelection();
                }
            }
        });
    }

    /**
     * Works out the engine's selection again, as after a selection was given to it, and shows it;
     * with notifyState the listener hears the undo state too.
     */
    public void updateSelection(final boolean notifyState) {
        fieldView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.update();
                    showSelection();
                    if (notifyState) {
                        notifyState();
                    }
                }
            }
        });
    }

    /**
     * With false the selection as it is becomes the start: the undo and redo history is dropped.
     */
    public void setChanged(boolean changed) {
        if (!changed) {
            strokes.clear();
            undone.clear();
            notifyState();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The brush radius of a mode, in field pixels. */
    public float getRadius(int mode) {
        return AppUtils.dpToPx(context, BRUSH_RADIUS_DP);
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            replay();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Stroke stroke = undone.remove(undone.size() - 1);
            strokes.add(stroke);
            apply(stroke);
        }
    }

    /** Drops every stroke and the selection: nothing is selected, and there is nothing to undo. */
    public void clear() {
        cancelStroke();
        strokes.clear();
        undone.clear();
        fieldView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.clear();
                    engine.update();
                    showSelection();
                }
                notifyState();
            }
        });
    }

    /** Ends the stroke in progress; what was drawn of it is kept. */
    public void finish() {
        if (current != null) {
            Stroke stroke = current;
            endStroke();
            commit(stroke);
        }
    }

    /** Drops the stroke in progress. */
    void cancelStroke() {
        if (current != null) {
            endStroke();
        }
    }

    void onFieldSizeChanged() {
        if (listener != null && engine != null) {
            listener.initPreviewBitmap();
        }
    }

    /**
     * A stroke is drawn with one finger; in drag mode the finger moves the photo instead. Nothing is
     * drawn before the engine is set.
     */
    boolean onTouch(MotionEvent event) {
        if (engine == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (listener != null && listener.isDragSelected()) {
            if (action == MotionEvent.ACTION_MOVE) {
                fieldView.moveBy(event.getX() - lastX, event.getY() - lastY);
                listener.onEditorStateChanged(false, true);
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        if (event.getPointerCount() > 1) {
            cancelStroke();
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(mode, 2 * getRadius(mode) / fieldView.getScale());
                addPoint(event);
                if (listener != null) {
                    listener.setPathViewVisible(true);
                    listener.setPreviewVisible(true);
                    listener.dispatchTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    addPoint(event);
                    if (listener != null) {
                        listener.dispatchTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    addPoint(event);
                    if (listener != null) {
                        listener.dispatchTouch(event);
                    }
                    finish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                break;
            default:
                break;
        }
        return true;
    }

    private void addPoint(MotionEvent event) {
        current.points.add(fieldView.toPicture(event.getX(), event.getY()));
    }

    private void endStroke() {
        current = null;
        if (listener != null) {
            listener.setPreviewVisible(false);
            listener.setPathViewVisible(false);
        }
    }

    private void commit(Stroke stroke) {
        strokes.add(stroke);
        undone.clear();
        apply(stroke);
    }

    /** Works one more stroke into the selection. */
    private void apply(final Stroke stroke) {
        fieldView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    draw(stroke);
                    engine.update();
                    showSelection();
                }
                notifyState();
            }
        });
    }

    /** Works the selection out again from its start and the strokes left. */
    private void replay() {
        final List<Stroke> kept = new ArrayList<Stroke>(strokes);
        fieldView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.reset();
                    for (Stroke stroke : kept) {
                        draw(stroke);
                    }
                    engine.update();
                    showSelection();
                }
                notifyState();
            }
        });
    }

    private void draw(Stroke stroke) {
        float[] last = stroke.points.get(0);
        for (float[] point : stroke.points) {
            engine.addStroke(stroke.mode, last[0], last[1], point[0], point[1], stroke.width);
            last = point;
        }
    }

    private void showSelection() {
        Bitmap previous = overlay;
        overlay = engine.getOverlayBitmap();
        fieldView.setMaskBitmap(overlay, true);
        if (previous != null) {
            previous.recycle();
        }
    }

    private void notifyState() {
        if (listener != null) {
            listener.updateUndoRedoState(!undone.isEmpty(), !strokes.isEmpty());
        }
    }
}
