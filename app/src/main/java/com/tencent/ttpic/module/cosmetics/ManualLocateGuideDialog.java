/*
 * Full-screen guide dialog for manual locating, built from a background, two cross images and a
 * hand image. The constructor inflates the layout and registers a GuideLayoutListener for global
 * layout passes. It also wires the confirm button to dismiss the dialog and fixes the target
 * points scaled by density. The Guide animation listeners read these views and coordinate arrays
 * to run their chained steps.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FullscreenDialog;

/**
 * 手动定位引导页
 */
public class ManualLocateGuideDialog extends FullscreenDialog {

    ViewGroup rootView;
    private RelativeLayout contentLayout;
    ImageView backgroundImage;// 背景图
    ImageView crossLeftImage;// 左十字
    ImageView crossRightImage;// 右十字
    ImageView handImage;// 小手
    private float density = 1.0f;

    /**
     * handAnchor and handStart get no value in this class; the guide animation listeners read
     * them.
     */
    float[] handOffset;// 小手相对于target的偏移量
    float[] handAnchor;// 小手的锚点
    float[] handStart;// 小手的起始位置锚点
    float[] crossLeftTarget;// 左后十字的目标位置
    float[] crossRightTarget;// 右边十字的目标位置


    public ManualLocateGuideDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cos_manual_locate_guide_dlg, null);
        setContentView(rootView);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        backgroundImage = (ImageView) contentLayout.findViewById(R.id.bg_img);
        crossLeftImage = (ImageView) contentLayout.findViewById(R.id.cross_left);
        crossRightImage = (ImageView) contentLayout.findViewById(R.id.cross_right);
        handImage = (ImageView) contentLayout.findViewById(R.id.hand);
        // The layout listener is invoked on every global layout pass of the root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(new GuideDismissClickListener(this));

        // Density is halved, so the coordinates below are in half-dp units. At density 3.0 the
        // factor is 1.5, and the left target (150, 165) becomes (225, 247.5) px.
        density = context.getResources().getDisplayMetrics().density / 2f;

        crossLeftTarget = new float[]{150 * density, 165 * density};
        crossRightTarget = new float[]{337 * density, 138 * density};
        handOffset = new float[]{13 * density, 11 * density};
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Field initialisers run before the constructor body, so layoutListener is already set when
     * the constructor registers it.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GuideLayoutListener(this);

}
