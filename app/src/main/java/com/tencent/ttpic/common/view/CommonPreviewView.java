/*
 * Overlay view that tracks a finger position and draws a square white frame in a top corner as a
 * preview area, moving the frame to the opposite corner when the finger enters it. The caller
 * first passes image dimensions through setBitmapParam and a bitmap through setImageBitmap. On
 * layout, updateParams derives a view-to-image scale factor and the two corner rectangles. Each
 * updateTouchPoint then triggers onDraw, which hands the point to drawPreview. Brush resource
 * state (bitmap, radius, scale, rotation) is kept alongside for subclasses, and destroy recycles
 * the bitmaps this view holds.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.BitmapUtils;

public class CommonPreviewView extends View {

    private static final String TAG = CommonPreviewView.class.getSimpleName();

    protected Paint mPaint;
    private boolean mHidePreviewView = false;

    // 图像展示的实际宽高
    protected float mImageWidth;
    protected float mImageHeight;
    // 该图像的实际Bitmap
    protected Bitmap mBitmap;
    // 该view的实际大小
    protected float mViewWidth;
    protected float mViewHeight;
    // 手指所触摸的点位,对应在view中的坐标(此点不是已经实际移动后的坐标)
    protected PointF mTouchPoint;
    // 有些view需要对称性处理
    protected boolean mReverseY;
    // 当前使用的预览区域
    protected RectF mRealPreviewRectF;
    // 当前使用的预览边框区域
    protected RectF mRealPreviewFrameRectF;
    // 预览图左边的框(view坐标)
    protected RectF mPreviewLeftRectF;
    // 预览图右边的框(view坐标)
    protected RectF mPreviewRightRectF;
    // 预览图左边的边框区域(view坐标)
    protected RectF mPreviewFrameLeftRectF;
    // 预览图右边的边框区域(view坐标)
    protected RectF mPreviewFrameRightRectF;
    // view坐标系位置与图片实际坐标系位置的转换系数
    protected float mScaleFactor;
    // 预览框的平移偏移量
    protected float mTranslateDx, mTranslateDy;
    // 预览大小
    private float mPreviewSize;
    // 描绘预览边框的线宽
    private float mStrokeWidth = 5;
    // 放大系数
    protected float mZoomFactor = 1.5f;
    // 所用的res原图半径
    protected float mResRadius = 0;
    // 所用的res图片图
    protected Bitmap mResBitmap = null;
    // res图片的旋转和缩放
    protected float mResRotate = 0;
    protected float mResScale = 1;
    // 目标半径
    protected float mRadius = 10;
    /**
     * Evaluated once at construction as 10 * 1 = 10, and changed again only by setResBitmap.
     */
    protected float mResRealDiameter = mRadius * mResScale;

    private Context mContext;

    public CommonPreviewView(Context context) {
        this(context, null);
    }

    public CommonPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setFilterBitmap(true);
        mPreviewSize = mContext.getResources().getDimension(R.dimen.zoom_image_preview_size);
        mHidePreviewView = false;
    }

    /**
     * 设置图片的放大系数
     */
    public void setZoomFactor(float zoomFactor) {
        mZoomFactor = zoomFactor;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void showPreview() {
        mHidePreviewView = false;
        invalidate();
    }

    public void hidePreview() {
        mHidePreviewView = true;
        invalidate();
    }

    public void updateTouchPoint(float touchX, float touchY) {
        if (mTouchPoint == null) {
            mTouchPoint = new PointF();
        }
        mTouchPoint.set(touchX, touchY);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int a, int b, int c, int d) {
        super.onLayout(changed, a, b, c, d);
        // Sizes and rectangles are rebuilt only when the bounds change, so setBitmapParam must
        // supply image dimensions before the first layout; with zero image sizes these float
        // divisions yield infinity.
        if (changed) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            updateParams();
        }
    }

    private void updateParams() {
        // Example: a 1080x1920 view over a 540x960 image gives factors 2 and 2, both above 1, so
        // the scale is 2; a 1000x1000 view over a 2000x1000 image gives 0.5 and 1, so the smaller
        // 0.5 wins and the whole image fits.
        float widthFactor = mViewWidth / mImageWidth;
        float heightFactor = mViewHeight / mImageHeight;
        if (widthFactor > 1 && heightFactor > 1) {
            // 图片比View小,放大图片
            mScaleFactor = Math.max(widthFactor, heightFactor);
        } else {
            // 图片比View大,缩小图片
            mScaleFactor = Math.min(widthFactor, heightFactor);
        }
        // 平移偏移量为画笔线宽的一半
        mTranslateDx = mTranslateDy = mStrokeWidth / 2;

        // Each frame is inset by half the stroke width so the 5px outline is not clipped at the
        // view edge: the left frame starts at (2.5, 2.5), and the right frame ends 2.5px from the
        // right edge.
        mPreviewFrameLeftRectF = new RectF(mTranslateDx, mTranslateDy, mTranslateDx + mPreviewSize, mTranslateDy
                + mPreviewSize);
        mPreviewFrameRightRectF = new RectF(mViewWidth - mPreviewSize - mTranslateDx, mTranslateDy, mViewWidth
                - mTranslateDx, mTranslateDy + mPreviewSize);
        // Copies, so the preview rectangles can change without moving the frames.
        mPreviewLeftRectF = new RectF(mPreviewFrameLeftRectF);
        mPreviewRightRectF = new RectF(mPreviewFrameRightRectF);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public float getResRealDiameter() {
        return mResRealDiameter;
    }

    public void setResBitmap(Bitmap resBitmap, float radius) {
        this.mResBitmap = resBitmap;
        this.mResRadius = radius;
        this.mResRotate = 0;
        // Maps the resource radius onto the target radius, so setRadius must come before this call
        // to take effect. Radius 10 over a resource radius of 50 gives 0.2, and a 100px-wide
        // bitmap then has a real diameter of 20. A resource radius of 0 makes the scale infinite.
        this.mResScale = mRadius / mResRadius;
        if (mResBitmap != null) {
            mResRealDiameter = mResBitmap.getWidth() * mResScale;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && mTouchPoint != null && !mHidePreviewView) { // 确定已经touch才画
            drawPreview(canvas, mTouchPoint.x, mTouchPoint.y);
        }
    }

    public void destroy(Bitmap originBmp) {
        if (mResBitmap != null) {
            BitmapUtils.recycle(mResBitmap);
            mResBitmap = null;
        }
        // The bitmap is recycled only when it is not the caller's original, so the original stays
        // usable; when they are the same object the reference is kept.
        if (mBitmap != originBmp) {
            BitmapUtils.recycle(mBitmap);
            mBitmap = null;
            System.gc();
        }
    }

    public void setBitmapParam(boolean hidePreview, int height, int width) {
        this.mHidePreviewView = hidePreview;
        this.mImageHeight = height;
        this.mImageWidth = width;
    }

    public boolean previewVisible() {
        return !mHidePreviewView;
    }

    private void drawPreview(Canvas canvas, float touchX, float touchY) {
        canvas.save();

        // 确定触摸点是否在预览图框范围内,若是,改变预览图框位置
        if (mPreviewFrameLeftRectF.contains(touchX, touchY)) {
            mRealPreviewRectF = mPreviewRightRectF;
            mRealPreviewFrameRectF = mPreviewFrameRightRectF;
        } else if (mPreviewFrameRightRectF.contains(touchX, touchY)) {
            mRealPreviewFrameRectF = mPreviewFrameLeftRectF;
            mRealPreviewRectF = mPreviewLeftRectF;
        } else if (mRealPreviewRectF == null || mRealPreviewFrameRectF == null) {
            mRealPreviewRectF = mPreviewLeftRectF;
            mRealPreviewFrameRectF = mPreviewFrameLeftRectF;
        }
        // Only the frame outline is drawn, using the white stroke paint.
        canvas.drawRect(mRealPreviewFrameRectF, mPaint);
        canvas.restore();
    }

    public void setReverseY(boolean reverseY) {
        this.mReverseY = reverseY;
    }

    public void updateResRotate(float rotate) {
        this.mResRotate = rotate;
    }

}
