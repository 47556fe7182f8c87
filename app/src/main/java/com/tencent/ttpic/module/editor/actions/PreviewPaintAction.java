/*
 * Base for brush-style edits on a native image, with a magnified preview under the finger.
 * bindPhotoView turns the bitmap into a QImage and frees any earlier image and native handle. On
 * its first call it also creates the PreviewView, its layout parameters and the native-to-display
 * scale. It then gives the photo view and the preview a shared square bitmap and installs the
 * completion callback. Touch handling moves the preview and the photo view to the finger and maps
 * the point through the photo view's matrix. Undo and redo go through the native handle and do
 * nothing while it is zero.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.micro.filter.QImage;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.common.view.PreviewView;
import com.tencent.ttpic.module.editor.BooleanCallback;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.effect.ImageState;
import com.tencent.ttpic.util.paint.PaintStroke;

/**
 * Paint action with a zoomed preview of the touched area
 */
public abstract class PreviewPaintAction extends EditorAction {
    private static final String TAG = PreviewPaintAction.class.getSimpleName();
    public ActionCallback listener;

    /** Action state */
    public ImageState imageState = new ImageState();
    /** Rendered Surface view */
    public PreviewView previewView;
    /** Native Image */
    public QImage image;
    /** Native Handle */
    public long nativeHandle;
    
    public PaintTouchView paintView;
    public PhotoView photoView;
    public float strokeWidth = 10f;
    /**
     * Created once in bindPhotoView; its margins turn touch coordinates into preview coordinates.
     */
    public FrameLayout.LayoutParams previewParams;
    
    /** Ratio of native image size to display image size */
    protected float scale = 1f;
    
    @Override
    public void onStop() {
        // Drops listeners and the cached bitmap but keeps the native image and the preview view;
        // releaseImage and destroy free those.
        if (paintView != null) {
            paintView.setListener(null);
        }
        
        if (photoView != null) {
            photoView.setCachedBitmap(null);
            photoView = null;
        }
        
        setCallback((BooleanCallback) null);
    }

    public void bindPhotoView(Bitmap bitmap, PhotoView view) {
        photoView = view;
        // An image from an earlier bind is disposed before the new one replaces it. The handle is
        // zeroed, so canUndo returns false until a new handle is set.
        if (image != null) {
            image.Dispose();
        }
        
        if (nativeHandle != 0) {
            ManuFaceAlgo.nativeHandleDispose(nativeHandle);
            nativeHandle = 0;
        }
        
        image = QImage.Bitmap2QImage(bitmap);
        imageState.setImage(image);

        RectF imageRect = new RectF();
        // Layout, scale and the preview view are computed only on the first bind; later binds
        // reuse them even if the photo view has changed size.
        if (previewView == null) {
            final int imageViewWidth = view.getWidth();
            final int imageViewHeight = view.getHeight();
            RectF viewRect = view.getPhotoBounds();

            Matrix matrix = new Matrix();
            RectF fromRect = viewRect;
            RectF toRect = new RectF(0, 0, imageViewWidth, imageViewHeight);
            // Fits the photo bounds, centered, into the view box; imageRect becomes the on-screen
            // image rectangle only when the matrix can be built.
            if (matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.CENTER)) {
                matrix.mapRect(imageRect, viewRect);
            }

            previewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            previewParams.topMargin = 0;
            previewParams.bottomMargin = 0;
            previewParams.leftMargin = 0;
            previewParams.rightMargin = 0;
            
            if (AppUtils.isHoneycombOrLater()) {
                int count = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.cos_thumb_list_height);
                int height = AppUtils.getActionBarHeight(view.getContext());
                // On Honeycomb and later, the preview's top margin is half the difference between
                // a thumbnail list height and the action bar height; earlier versions keep a zero
                // margin.
                previewParams.topMargin = (count - height) / 2;
            }

            // Example: a native image 2000 pixels wide shown 500 pixels wide gives a scale of 4,
            // which getDisplayScale then multiplies by the photo view's zoom.
            scale = (float) image.getWidth() / imageRect.width();
            
            previewView = new PreviewView(view.getContext());
        }
        
        float previemSize = view.getContext().getResources().getDimension(R.dimen.zoom_image_preview_size);
        // One square bitmap, sized from a dimension resource, becomes both the photo view's cached
        // bitmap and the preview's image.
        Bitmap previewBitmap = Bitmap.createBitmap((int)previemSize, (int)previemSize, Bitmap.Config.ARGB_8888);
        previewView.setBitmapParam(false, view.getWidth(), view.getHeight());
        previewView.setReverseY(true);
        
        photoView.setCachedBitmap(previewBitmap);
        previewView.setImageBitmap(previewBitmap);

        previewView.setZoomFactor(1.01f);

        setCallback(new PreviewCompletionListener(this));
    }
    
    /**
     * Returns a direction in degrees based on the quadrant of (dx, dy) and the acute angle
     * atan2(|dy|, |dx|). Example: (1,1) gives 135, (1,-1) gives 45, (-1,1) gives 225 and (-1,-1)
     * gives 315.
     */
    public float calcAngle(float dx, float dy) {
        float angle = (float) ((float) Math.atan2(Math.abs(dy), Math.abs(dx)) * 180f / Math.PI);
        if (dx > 0 && dy > 0) {
            angle += 90;
        }
        if (dx > 0 && dy <= 0) {
            angle = 90 - angle;
        }
        if (dx <= 0 && dy > 0) {
            angle = 270 - angle;
        }
        if (dx <= 0 && dy <= 0) {
            angle += 270;
        }
        return angle;
    }

    public void attachPreview() {
        if (previewView != null && paintView != null) {
            // A view can have only one parent, so the preview is removed from any earlier parent
            // before it is added beside the paint view.
            if (previewView.getParent() != null) {
                ((ViewGroup) previewView.getParent()).removeView(previewView);
            }
            ViewParent parent = paintView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).addView(previewView, previewParams);
            }
        }
    }
    
    public void detachPreview() {
        if (previewView != null && paintView != null) {
            ViewParent parent = paintView.getParent();
            if (parent != null) {
                previewView.updateTouchPath(null, 0, 0);
                ((ViewGroup) parent).removeView(previewView);
            }
        }
    }
    
    public void setStrokeWidth(float width) {
    }

    /**
     * After this the handle is zero, so canUndo and canRedo return false and undo and redo do
     * nothing until a new handle is set.
     */
    public void releaseImage() {
        if (image != null) {
            image.Dispose();
            image = null;
        }
        
        if (nativeHandle != 0) {
            ManuFaceAlgo.nativeHandleDispose(nativeHandle);
            nativeHandle = 0;
        }

        imageState.setImage((QImage) null);

        System.gc();
    }

    /**
     * Set Mode
     * 
     * @param mode
     */
    public abstract void setMode(int mode);

    /**
     * Set Preview Callback
     * 
     * @param listener
     */
    public void setActionListener(ActionCallback listener) {
        this.listener = listener;
    }

    public boolean canUndo() {
        if (nativeHandle == 0) {
            return false;
        }
        return ManuFaceAlgo.nativeHandleCanUndo(nativeHandle);
    }

    /** Undo the last native step and refresh image */
    public void undo() {
        if (nativeHandle != 0) {
            ManuFaceAlgo.nativeHandleUndoProcess(nativeHandle);
            // After the native undo, the image's region is refreshed and set on the state again
            // before the result is shown.
            image.nativeUpdateROI();
            imageState.setImage(image);
            showResult(imageState, true, true);
        }
    }

    public boolean canRedo() {
        if (nativeHandle == 0) {
            return false;
        }
        return ManuFaceAlgo.nativeHandleCanRedo(nativeHandle);
    }
    
    public void redo() {
        if (nativeHandle != 0) {
            ManuFaceAlgo.nativeHandleRedoProcess(nativeHandle);
            image.nativeUpdateROI();
            imageState.setImage(image);
            showResult(imageState, true, true);
        }
    }

    final void invalidatePreview() {
        if (previewView != null) {
            previewView.postInvalidate();
        }
    }

    /**
     * 
     * @param eventX photoview x
     * @param eventY photoview y
     * @param updateRender update or not
     */
    public void applyTouchPoint(float eventX, float eventY, boolean updateRender) {
        photoView.setTouchPoint(eventX, eventY);
        if (updateRender) {
            photoView.requestRender();
            invalidatePreview();
        }
    }

    /**
     * Also tears down the preview view, so a later bindPhotoView creates a new one along with new
     * layout and scale.
     */
    public void destroy() {
        this.onStop();
        
        if (previewView != null) {
            previewView.destroy(null);
            previewView = null;
        }
    }

    public float getDisplayScale() {
        return scale * photoView.getTransformScale();
    }

    /**
     * Builds a mask: black over the native image size, then the stroke in white after mapping its
     * path through the photo view's matrix. The stroke width is strokeWidth times getDisplayScale.
     * A filled circle of half that width is drawn at the mapped stroke.point. The stroke paint is
     * left white, but its style is restored.
     */
    public void drawStrokeToBitmap(Bitmap bitmap, PaintStroke stroke) {
        Canvas canvas = new Canvas(bitmap);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
        
        // draw path
        stroke.paint.setColor(Color.WHITE);
        stroke.paint.setStrokeWidth(strokeWidth * getDisplayScale());
        Path path = new Path(stroke.path);
        path.transform(photoView.getTransformMatrix());
        canvas.drawPath(path, stroke.paint);
        
        // use same color to fill the hole
        float points[] = new float[] { stroke.point.x, stroke.point.y };
        photoView.getTransformMatrix().mapPoints(points);
        Paint.Style oldStyle = stroke.paint.getStyle();
        stroke.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(points[0], points[1], stroke.paint.getStrokeWidth() / 2, stroke.paint);
        stroke.paint.setStyle(oldStyle);
    }
    
    /**
     * Writes the photo view's mapping of (x, y) into the caller's PointF.
     */
    public void mapPoint(float x, float y, PointF result) {
        float[] points = { x, y };
        photoView.getTransformMatrix().mapPoints(points);
        result.set(points[0], points[1]);
    }

    // process touch event, returns whether the mapped point lies inside the paint view's bounds
    public boolean handleTouch(MotionEvent e) {
        // always update preview
        previewView.updateTouchPoint(e.getX() - previewParams.leftMargin, e.getY() - previewParams.topMargin);
        applyTouchPoint(e.getX(), e.getY(), true);

        PointF point = new PointF();
        mapPoint(e.getX(), e.getY(), point);
        return paintView.photoRect.contains(point.x, point.y);
    }
    
    public int getType() {
        return 0;
    }
}
