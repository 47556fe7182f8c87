/*
 * Ties a StaggeredGridView's scroll and touch events to the owning MaterialGridFragment's action
 * bar. A long, fast scroll posts the fragment's hide or show runnable according to scrollingUp,
 * and a scroll state of 0 schedules a show one second later. attachToGrid must be called before
 * any events arrive, since it registers this listener and a GridTouchListener built around this
 * instance. The VelocityTracker is obtained lazily by trackVelocity and freed by
 * releaseVelocityTracker, after which the next trackVelocity obtains a fresh one.
 */
package com.tencent.ttpic.module.material;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.ttpic.common.view.StaggeredGridView;

class GridScrollListener
  implements StaggeredGridView.OnScrollListener
{
  public StaggeredGridView gridView;
  public int maximumFlingVelocity;
  float velocity;
  float lastX;
  float lastY;
  int activePointerId;
  final MaterialGridFragment fragment;
  boolean scrollingUp;
  float scrollDistance;
  float minFlingVelocity;
  VelocityTracker velocityTracker;

  GridScrollListener(MaterialGridFragment fragment)
  {
    this.fragment = fragment;
    this.scrollingUp = false;
    this.scrollDistance = 0.0F;
    // Speed threshold compared with velocity in onScroll; a speed of 1000 or less never toggles
    // the bar.
    this.minFlingVelocity = 1000.0F;
    this.velocityTracker = null;
  }

  public void attachToGrid(StaggeredGridView grid)
  {
    this.gridView = grid;
    this.gridView.setOnScrollListener(this);
    this.gridView.setOnTouchListener(new GridTouchListener(this));
  }

  public void onScrollStateChanged(StaggeredGridView view, int scrollState)
  {
    if (scrollState == 0)
      fragment.actionBarHandler.postDelayed(fragment.showActionBarRunnable, 1000L);
  }

  public void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Only a long, fast scroll toggles the action bar
    if ((Math.abs(scrollDistance) <= 3 * ViewConfiguration.getTouchSlop()) || (Math.abs(fragment.scrollListener.velocity) <= minFlingVelocity))
      return;
    // Example: with a touch slop of 8, the distance must exceed 24 and the speed 1000. A scroll
    // that is not upward then hides the bar, and removing the pending show first keeps a delayed
    // show from undoing the hide.
    if (!scrollingUp)
    {
      if ((fragment.activityCallback == null) || (!fragment.activityCallback.isActionBarShowing()))
        return;
      fragment.actionBarHandler.removeCallbacks(fragment.showActionBarRunnable);
      fragment.actionBarHandler.post(fragment.hideActionBarRunnable);
      return;
    }
    if ((fragment.activityCallback == null) || (fragment.activityCallback.isActionBarShowing()))
      return;
    // Mirror case: a pending hide is cancelled before the show is posted.
    fragment.actionBarHandler.removeCallbacks(fragment.hideActionBarRunnable);
    fragment.actionBarHandler.post(fragment.showActionBarRunnable);
  }

  void trackVelocity(MotionEvent event)
  {
    if (this.velocityTracker == null)
      this.velocityTracker = VelocityTracker.obtain();
    this.velocityTracker.addMovement(event);
  }

  final void releaseVelocityTracker()
  {
    if (this.velocityTracker != null)
    {
      // Clear drops recorded movements and recycle returns the tracker, so the field is nulled to
      // make trackVelocity obtain a new one.
      this.velocityTracker.clear();
      this.velocityTracker.recycle();
      this.velocityTracker = null;
    }
  }
}
