/*
 * Loading dialog that plays two frame animations one after the other. The first starts in the
 * constructor. After its summed frame durations, a LoadingAnimationStarter posted to a Handler
 * swaps in the second and starts it. The optional insets become padding on the content's parent.
 */
package com.tencent.ttpic.module.cosmetics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * P图界面进入时的加载动画dialog
 */
public class CosmeticsLoadingDialog extends Dialog {
    private ViewGroup contentView = null;
    private View rootView;// 根View
    ImageView loadingImage;
    private AnimationDrawable firstAnimation;
    AnimationDrawable secondAnimation;

    public CosmeticsLoadingDialog(Context context) {
        this(context, 0, 0, 0, 0);
    }

    public CosmeticsLoadingDialog(Context context, int left, int top, int right, int bottom) {
        super(context, R.style.SpinnerProgressDialog);
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cosmetics_progress_dialog, null);
        setContentView(contentView);

        // This is the parent that setContentView placed the inflated view in. The one-argument
        // constructor passes zero insets, so no padding is added.
        rootView = (ViewGroup) contentView.getParent();
        rootView.setPadding(left, top, right, bottom);

        loadingImage = (ImageView) contentView.findViewById(R.id.loadingImage);
        firstAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.cosmetics_open_anim1);
        secondAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.cosmetics_open_anim2);

        int duration = 0;
        // 计算第一部分动画时长
        int numOfFrames = firstAnimation.getNumberOfFrames();
        // The delay is the sum of the per-frame durations; for example, three 100 ms frames give
        // 300 ms.
        for (int i = 0; i < numOfFrames; i++) {
            duration += firstAnimation.getDuration(i);
        }
        loadingImage.setImageDrawable(firstAnimation);
        firstAnimation.start();
        // new Handler() binds to the looper of the thread that builds the dialog, so it must be
        // constructed on a looper thread.
        new Handler().postDelayed(new LoadingAnimationStarter(this), duration);
    }
}
