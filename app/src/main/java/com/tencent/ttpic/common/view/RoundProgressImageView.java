/*
 * A circular progress indicator drawn over an ImageView, painted as pie wedges when filling or as
 * stroked arcs otherwise. The XML constructor reads styled attributes into paints and fields after
 * initParam sets the defaults. onSizeChanged turns padding, bar percentages and alignment into the
 * oval that onDraw uses. setProgress and setSecondaryProgress store values that onDraw turns into
 * sweep angles. startProgressCartoon runs a Timer whose ticks go through mHandler, which calls
 * setProgress step by step until the target set in mStopProgress is reached, then calls
 * stopProgressCartoon.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.ttpic.StyleableAttrs;

import java.util.Timer;
import java.util.TimerTask;

public class RoundProgressImageView extends ImageView {
   /**
    * Message code that the timer task posts and mHandler matches to advance the animation by one
    * step.
    */
   private static final int TIMER_ID = 256;

   // 以下属性来自XML布局
   // 初始最大进度
   private int mProgressSteps;

   // 是否填充一个圆
   private boolean mFillCircle;

   // 进度条边缘预留空隙大小
   private int mProgressBarMargin;
   private int mProgressBarMarginColor;

   // 填充颜色
   private int mPaintColor;

   // 第二进度值颜色
   private int mSecondaryPaintColor;

   // 进度背景颜色
   private int mProgressBgPaintColor;

   // 细的画笔大小
   private int mPaintWidth;

   // 是否显示背景
   private boolean mShowProgressBg;

   // 进度块高宽比例
   private float mBarHeightPercent;
   private float mBarWidthPercent;
   private int mBarAlignCorner;
   public static final int BAR_IN_CENTER = 0;
   public static final int BAR_AT_LEFT_TOP = 1;
   public static final int BAR_AT_RIGHT_TOP = 2;
   public static final int BAR_AT_RIGHT_BOTTOM = 3;
   public static final int BAR_AT_LEFT_BOTTOM = 4;

   /**
    * Primary progress, kept within 0..mProgressSteps by setProgress and setMax, and read under the
    * instance lock in onDraw.
    */
   private int mCurProgress;
   private int mSecondaryCurProgress;
   /**
    * Target of the running animation, and also reset to the maximum by setMax.
    */
   int mStopProgress;

   // 进度条是否隐藏
   private boolean mHidden;

   // 默认起始角度, -90表示从圆心正上方位置开始顺时针转
   private int mStartAngle;

   private Paint mRoundPaints;
   private Paint mSecondaryPaint;
   private Paint mProgressBgPaint;
   private Paint mProgressBarMarginPaint;
   private TimerTask mTimerTask;
   private Timer mTimer;
   private long mCurTime;
   /**
    * Fractional progress the animation accumulates, so steps below 1 are not lost when setProgress
    * truncates to int.
    */
   float mCurFloatProgress;
   /**
    * Progress added per 50 ms tick; negative when animating downwards.
    */
   float mProgressRInterval;
   /**
    * True while an animation runs; it guards startProgressCartoon against restarting and mHandler
    * against stale ticks.
    */
   boolean mHasCartoon;

   public static final int BAR_CARTOON_TIME = 500;
   public static final int BAR_CARTOON_TIME_INTERVAL = 50;

   Handler mHandler;

   private RectF mRoundOval;
   private RectF mRoundMarginOval;

   public RoundProgressImageView(Context context) {
      super(context);
      initParam();
   }

   /**
    * initParam must run first because the attribute code below restyles and recolours the paints
    * it creates.
    */
   public RoundProgressImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initParam();
      TypedArray styleArrts = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundProgressImageView);
      mHidden = styleArrts.getBoolean(1, true);
      mProgressSteps = styleArrts.getInt(0, 100);
      mStopProgress = mProgressSteps;
      mFillCircle = styleArrts.getBoolean(2, true);
      // In ring mode, all three progress paints draw outlines of width mPaintWidth instead of
      // filled wedges.
      if (!mFillCircle) {
         mRoundPaints.setStyle(Style.STROKE);
         mSecondaryPaint.setStyle(Style.STROKE);
         mProgressBgPaint.setStyle(Style.STROKE);
      }

      // 设置缝隙颜色
      mProgressBarMarginPaint.setStyle(Style.FILL);
      mProgressBarMargin = styleArrts.getDimensionPixelSize(11, 0);
      mProgressBarMarginColor = styleArrts.getColor(12, 0x00000000);
      mProgressBarMarginPaint.setColor(mProgressBarMarginColor);
      mProgressBarMarginPaint.setStrokeWidth(mProgressBarMargin);

      // 进度块高宽比例
      mBarHeightPercent = styleArrts.getFloat(4, 1.0f);
      mBarWidthPercent = styleArrts.getFloat(3, 1.0f);

      // 进度块对齐方式
      mBarAlignCorner = styleArrts.getInt(5, BAR_IN_CENTER);

      // 设置是否显示进度背景
      mShowProgressBg = styleArrts.getBoolean(10, true);

      mPaintWidth = styleArrts.getDimensionPixelSize(6, 10);
      // Fill mode forces the width to 0 so onSizeChanged does not inset the oval by half a stroke.
      if (mFillCircle) mPaintWidth = 0;
      mRoundPaints.setStrokeWidth(mPaintWidth);
      mPaintColor = styleArrts.getColor(7, 0xffffcc00);
      mRoundPaints.setColor(mPaintColor);
      mSecondaryPaint.setStrokeWidth(mPaintWidth);
      // & binds tighter than |, so the default keeps the primary colour's RGB bits and puts 0x66
      // in the alpha byte.
      mSecondaryPaintColor = styleArrts.getColor(8, 0x66000000
            | mPaintColor & 0x00ffffff);
      mSecondaryPaint.setColor(mSecondaryPaintColor);

      mProgressBgPaint.setStrokeWidth(mPaintWidth);
      mProgressBgPaintColor = styleArrts.getColor(9, 0xff888888);
      mProgressBgPaint.setColor(mProgressBgPaintColor);

      styleArrts.recycle();
   }

   private void initParam() {
      mHidden = false;
      mPaintWidth = 0;
      mPaintColor = 0xffffcc00;
      mRoundPaints = new Paint();
      mRoundPaints.setAntiAlias(true);
      mRoundPaints.setStyle(Style.FILL);
      mRoundPaints.setStrokeWidth(mPaintWidth);
      mRoundPaints.setColor(mPaintColor);
      mSecondaryPaint = new Paint();
      mSecondaryPaint.setAntiAlias(true);
      mSecondaryPaint.setStyle(Style.FILL);
      mSecondaryPaint.setStrokeWidth(mPaintWidth);
      int secondaryColor = 0x66000000 | mPaintColor & 0x00ffffff;
      mSecondaryPaint.setColor(secondaryColor);
      mProgressBgPaint = new Paint();
      mProgressBgPaint.setAntiAlias(true);
      mProgressBgPaint.setStyle(Style.FILL);
      mProgressBgPaint.setStrokeWidth(mPaintWidth);
      mProgressBgPaint.setColor(0xff888888);
      mProgressBarMarginPaint = new Paint();
      mProgressBarMarginPaint.setAntiAlias(true);
      mProgressBarMarginPaint.setStyle(Style.FILL);
      mProgressBarMarginPaint.setStrokeWidth(0);
      mProgressBarMarginColor = 0x00000000;
      mStartAngle = -90;
      mCurProgress = 0;
      mProgressSteps = 100;
      mStopProgress = mProgressSteps;
      mFillCircle = true;
      mShowProgressBg = true;
      mProgressBarMargin = 0;
      mBarHeightPercent = 1.0f;
      mBarWidthPercent = 1.0f;
      mBarAlignCorner = BAR_IN_CENTER;
      mSecondaryCurProgress = 0;
      mRoundOval = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
      mRoundMarginOval = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
      mCurFloatProgress = 0.0f;
      mProgressRInterval = 0;
      mHasCartoon = false;
      // A Handler built with no Looper argument binds to the constructing thread's Looper, so the
      // timer ticks run there, not on the Timer thread.
      mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            switch (msg.what) {
               case TIMER_ID:
                  if (mHasCartoon) {
                     mCurFloatProgress += mProgressRInterval;
                     // Going up, the value is clamped to mStopProgress once it reaches or passes
                     // it, and the animation stops; going down is the mirror case.
                     if (mProgressRInterval > 0) {
                        if (mCurFloatProgress >= mStopProgress) {
                           setProgress(mStopProgress);
                           stopProgressCartoon();
                        } else {
                           setProgress((int) mCurFloatProgress);
                        }
                     } else if (mProgressRInterval < 0) {
                        if (mCurFloatProgress <= mStopProgress) {
                           setProgress(mStopProgress);
                           stopProgressCartoon();
                        } else {
                           setProgress((int) mCurFloatProgress);
                        }
                     } else {
                        setProgress((int) mCurFloatProgress);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      };

   }

   /**
    * A value of 0 or below becomes 0 and hides the view, and any positive value shows it again.
    * Values above the maximum wrap by modulo: with max 100, 150 becomes 50, while exactly 100
    * stays 100.
    */
   public synchronized void setProgress(int progress) {
      mCurProgress = progress;
      if (mCurProgress <= 0) {
         mCurProgress = 0;
         setHidden(true);
      } else {
         setHidden(false);
      }
      if (mCurProgress > mProgressSteps) mCurProgress %= mProgressSteps;
      invalidate();
   }

   public synchronized int getProgress() {
      return mCurProgress;
   }

   public synchronized void setSecondaryProgress(int progress) {
      mSecondaryCurProgress = progress;

      if (mSecondaryCurProgress < 0) mSecondaryCurProgress = 0;
      // Negatives are clamped to 0 and values above the maximum wrap, as in setProgress, but the
      // visibility is left alone.
      if (mSecondaryCurProgress > mProgressSteps) mSecondaryCurProgress %= mProgressSteps;
      invalidate();
   }

   public synchronized int getSecondaryProgress() {
      return mSecondaryCurProgress;
   }

   /**
    * Non-positive maxima are ignored, which keeps the divisions in onDraw from dividing by zero.
    * Unlike the setters, current values above the new maximum are clamped rather than wrapped.
    */
   public synchronized void setMax(int max) {
      if (max > 0) {
         mProgressSteps = max;
         if (mCurProgress > mProgressSteps) mCurProgress = mProgressSteps;
         if (mSecondaryCurProgress > mProgressSteps) mSecondaryCurProgress = mProgressSteps;
         mStopProgress = mProgressSteps;
         invalidate();
      }
   }

   public synchronized int getMax() {
      return mProgressSteps;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      int paddingLeft = this.getPaddingLeft();
      int paddingRight = this.getPaddingRight();
      int paddingTop = this.getPaddingTop();
      int paddingBottom = this.getPaddingBottom();
      // The bar takes a percentage of the padded area; for example, w 200 with no padding and
      // width percent 0.5 gives availW 100.
      float availW = (w - paddingLeft - paddingRight) * mBarWidthPercent;
      float availH = (h - paddingTop - paddingBottom) * mBarHeightPercent;
      switch (mBarAlignCorner) {
         // Each case places an availW by availH box in its corner, then insets it by half the
         // stroke width plus the gap. Centred with w 200, availW 100, stroke 10 and gap 2, the
         // left edge is 50 + 5 + 2 = 57 and the right is 150 - 7 = 143.
         case BAR_IN_CENTER:
            mRoundOval.set((w - availW) / 2 + mPaintWidth / 2 + mProgressBarMargin, (h - availH) / 2 + mPaintWidth / 2
                  + mProgressBarMargin, (availW + w) / 2 - mPaintWidth / 2 - mProgressBarMargin, (availH + h) / 2 - mPaintWidth / 2
                  - mProgressBarMargin);
            break;
         case BAR_AT_LEFT_TOP:
            mRoundOval.set(mPaintWidth / 2 + mProgressBarMargin, mPaintWidth / 2 + mProgressBarMargin, availW - mPaintWidth / 2
                  - mProgressBarMargin, availH - mPaintWidth / 2 - mProgressBarMargin);
            break;
         case BAR_AT_RIGHT_TOP:
            mRoundOval.set(w - availW + mPaintWidth / 2 + mProgressBarMargin, mPaintWidth / 2 + mProgressBarMargin, w - mPaintWidth / 2 - mProgressBarMargin, availH - mPaintWidth / 2
                  - mProgressBarMargin);
            break;
         case BAR_AT_RIGHT_BOTTOM:
            mRoundOval.set(w - availW + mPaintWidth / 2 + mProgressBarMargin, h - availH + mPaintWidth / 2 + mProgressBarMargin, w - mPaintWidth / 2 - mProgressBarMargin, h - mPaintWidth / 2
                  - mProgressBarMargin);
            break;
         case BAR_AT_LEFT_BOTTOM:
            mRoundOval.set(mPaintWidth / 2 + mProgressBarMargin, h - availH + mPaintWidth / 2 + mProgressBarMargin, availW - mPaintWidth / 2 - mProgressBarMargin, h - mPaintWidth / 2
                  - mProgressBarMargin);
            break;
         default:
            break;
      }
      // The gap ring's oval reaches half the gap beyond the progress oval, and it is only computed
      // when a gap colour is set, which is the same test onDraw uses.
      if (mProgressBarMarginColor != 0x00000000) mRoundMarginOval.set(mRoundOval.left - mProgressBarMargin / 2, mRoundOval.top
            - mProgressBarMargin / 2, mRoundOval.right + mProgressBarMargin / 2, mRoundOval.bottom + mProgressBarMargin / 2);
   }

   /**
    * Ignored for negative targets, for the current value, or while an animation runs. The step is
    * the distance times 50 / 500; from 20 to 80 that is 6 per tick, so the target is reached after
    * 10 ticks, about 500 ms.
    */
   public synchronized void startProgressCartoon(int progress) {
      if (progress >= 0 && progress != mCurProgress && !mHasCartoon) {
         mHasCartoon = true;
         // Any leftover task or timer is cancelled before new ones are made, so only one source of
         // ticks stays active.
         if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
         }

         if (mTimer != null) {
            mTimer.cancel();
         }
         mStopProgress = progress;
         mProgressRInterval = ((float) (mStopProgress - mCurProgress) * (float) BAR_CARTOON_TIME_INTERVAL)
               / (float) BAR_CARTOON_TIME;
         mCurTime = 0;
         // Starting from the current integer value keeps the first tick continuous with what is
         // drawn.
         mCurFloatProgress = mCurProgress;
         mTimerTask = new TimerTask() {
            @Override
            public void run() {
               mHandler.obtainMessage(TIMER_ID).sendToTarget();
            }
         };
         mTimer = new Timer();
         mTimer.schedule(mTimerTask, 0, BAR_CARTOON_TIME_INTERVAL);
      }
   }

   public synchronized void stopProgressCartoon() {
      mHasCartoon = false;
      if (mTimerTask != null) {
         mTimerTask.cancel();
         mTimerTask = null;
      }

      if (mTimer != null) {
         mTimer.cancel();
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!mHidden) {
         // When the primary colour equals the 0xffffff constant, the progress arcs are skipped and
         // only the background sweep that is not yet covered is drawn.
         if (mPaintColor != 0xffffff) {
            if (mProgressBarMarginColor != 0x00000000) {
               canvas.drawArc(mRoundMarginOval, 0, 360, false, mProgressBarMarginPaint);
            }
            // The order is the gap ring, then the full background, then the secondary sweep, then
            // the primary on top, so the primary covers the secondary where they overlap.
            if (mShowProgressBg) canvas.drawArc(mRoundOval, 0, 360, mFillCircle, mProgressBgPaint);
            float curAngle = 0.0f;
            synchronized (this) {
               // The sweep is the progress fraction times 360 from mStartAngle; 25 of 100 gives 90
               // degrees clockwise from the top.
               curAngle = 1.0f * mSecondaryCurProgress / mProgressSteps;
            }
            canvas.drawArc(mRoundOval, mStartAngle, curAngle * 360, mFillCircle, mSecondaryPaint);

            synchronized (this) {
               curAngle = 1.0f * mCurProgress / mProgressSteps;
            }
            canvas.drawArc(mRoundOval, mStartAngle, curAngle * 360, mFillCircle, mRoundPaints);
         } else {
            if (mProgressBarMarginColor != 0x00000000) {
               canvas.drawArc(mRoundMarginOval, 0, 360, false, mProgressBarMarginPaint);
            }
            if (mShowProgressBg) {
               // The background starts where the progress would end and covers the rest; 25 of 100
               // starts at 0 degrees and sweeps 270.
               float bgAngle = 1.0f * mCurProgress / mProgressSteps * 360;
               canvas.drawArc(mRoundOval, mStartAngle + bgAngle, 360 - bgAngle, mFillCircle, mProgressBgPaint);
            }
         }
      }
   }

   /**
    * Both the progress setters and the animation call this, so any positive progress makes the
    * view visible again.
    */
   public void setHidden(boolean hidden) {
      mHidden = hidden;
      invalidate();
   }

   /**
    * It only updates the paint; no invalidate is issued, so the change shows at the next redraw.
    */
   public void setPaintColor(int color) {
      mPaintColor = color;
      mRoundPaints.setColor(mPaintColor);
   }

   public void setProgressBgPaintColor(int color) {
      mProgressBgPaintColor = color;
      mProgressBgPaint.setColor(mProgressBgPaintColor);
   }
}
