package com.tencent.ttpic.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Durations and interpolators of the screens' animations, and the effect bar's show and hide.
 */
public class AnimConfig {

    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();
    /** Bars and panels. */
    public static final Interpolator interpolator = new DecelerateInterpolator(1.5f);
    public static final long duration = 300L;
    /** Tips sliding in and out of the main screen. */
    public static final Interpolator INTERP_IN = new DecelerateInterpolator();
    public static final Interpolator INTERP_OUT = new AccelerateInterpolator();
    public static final long DURATION = 400L;
    /** The makeup picture sliding with its adjust panel: the interpolator and the duration. */
    public static final Interpolator SLIDE_IN = new DecelerateInterpolator();
    public static final long SLIDE_OUT = 250L;
    /** Fading the makeup bars. */
    public static final Interpolator FADE = new AccelerateInterpolator();
    /** The photo moving back after an edit, and moving aside for a tool. */
    public static final long resetDuration = 250L;
    public static final Interpolator resetInterpolator = new DecelerateInterpolator();
    public static final long shiftDuration = 250L;
    public static final Interpolator shiftInterpolator = new AccelerateInterpolator();

    /**
     * Slides the effect bar up into view: onPrepare before it starts, onRun as it starts and
     * onComplete when it has ended.
     */
    public static void showEffectBar(Context context, View effectBar, PhaseListener listener) {
        effectBar.setVisibility(View.VISIBLE);
        effectBar.setTranslationY(effectBar.getHeight());
        animate(effectBar.animate().translationY(0f), listener);
    }

    /**
     * Slides the effect bar down out of view, then hides it, while the actions bar (where the
     * chosen tool's bar is) stays in view; the listener is called as in showEffectBar.
     */
    public static void hideEffectBar(Context context, View effectBar, View actions, PhaseListener listener) {
        if (actions != null) {
            actions.setVisibility(View.VISIBLE);
            actions.setAlpha(1f);
            actions.animate().translationY(0f).setDuration(duration).setInterpolator(interpolator);
        }
        animate(effectBar.animate().translationY(effectBar.getHeight()), new HideAtEnd(listener, effectBar));
    }

    /**
     * Fades a tool's panel out of parent and brings the effect buttons back; the listener is called
     * as in showEffectBar.
     */
    public static void playExitAnimation(Context context, ViewGroup parent, View buttons, PhaseListener listener) {
        if (buttons != null) {
            buttons.setVisibility(View.VISIBLE);
            buttons.setAlpha(0f);
            buttons.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator);
        }
        animate(parent.animate().alpha(0f), listener);
    }

    private static void animate(final android.view.ViewPropertyAnimator animator, final PhaseListener listener) {
        if (listener != null) {
            listener.onPrepare();
        }
        animator.setDuration(duration).setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onRun();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A view keeps one animator: its next animation must not call this listener again.
                animator.setListener(null);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Hides the slid-out views before passing the end on.
     */
    private static class HideAtEnd implements PhaseListener {
        private final PhaseListener listener;
        private final View[] views;

        HideAtEnd(PhaseListener listener, View... views) {
            this.listener = listener;
            this.views = views;
        }

        @Override
        public void onPrepare() {
            if (listener != null) {
                listener.onPrepare();
            }
        }

        @Override
        public void onRun() {
            if (listener != null) {
                listener.onRun();
            }
        }

        @Override
        public void onComplete() {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                    view.setTranslationY(0f);
                }
            }
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
