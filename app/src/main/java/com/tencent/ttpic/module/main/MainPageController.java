/*
 * Sets up the main screen's paged button area. init inflates the content stub, sizes the pager to
 * fit three rows of buttons, connects the page indicator, and hands the button list and click
 * listener to a MainPagerAdapter. The same listener serves every button, the settings button, the
 * page indicator and, on channels with an effect suffix, the feedback label. The lifecycle
 * callbacks do nothing.
 */
package com.tencent.ttpic.module.main;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.view.pageindicator.CirclePageIndicator;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;

import java.util.List;

public class MainPageController implements MainPageView {

    private static final String TAG = MainPageController.class.getSimpleName();

    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private TextView betaLabel;
    private ImageView titleView;
    private ImageView settingsButton;
    private TextView feedbackLabel;

    /**
     * Package-visible so MainButtonAdapter can attach it to buttons; null until init runs.
     */
    View.OnClickListener clickListener;

    private MainPagerAdapter pagerAdapter;

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    @Override
    public void init(ViewGroup container, ViewStub contentStub,
            List buttonList, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The stub must be inflated before the views below can be found in the container.
        contentStub.setLayoutResource(R.layout.main_content_invoked);
        contentStub.inflate();

        pager = (ViewPager) container.findViewById(R.id.page);
        float buttonSize = AppContext.getContext().getResources().getDimension(R.dimen.main_button_size);
        float marginTop = AppContext.getContext().getResources().getDimension(R.dimen.main_label_button_margin);
        float margin = 2 * AppContext.getContext().getResources()
                .getDimension(R.dimen.main_button_v_space);
        Drawable labelDrawable = AppContext.getContext().getResources().getDrawable(R.drawable.label_batch);
        // Stays 0 when the label drawable is not a bitmap, so the label then adds no height.
        float labelHeight = 0;
        if (labelDrawable instanceof BitmapDrawable) {
            labelHeight = ((BitmapDrawable) labelDrawable).getBitmap().getHeight();
        }
        // three rows of button plus label, with vertical spacing
        int height = (int) (3 * (buttonSize + marginTop + labelHeight) + margin) + 3;
        // Worked example: a 100 px button, a 10 px label margin, a 30 px label and 20 px vertical
        // space give 3 × 140 + 40 + 3 = 463 px.
        pager.getLayoutParams().height = height;
        pageIndicator = (CirclePageIndicator) container.findViewById(R.id.page_indicator);
        betaLabel = (TextView) container.findViewById(R.id.beta);
        feedbackLabel = (TextView) container.findViewById(R.id.btn_feedback);
        titleView = (ImageView) container.findViewById(R.id.title);

        pagerAdapter = new MainPagerAdapter(this, AppContext.getContext(), buttonList);
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);

        settingsButton = (ImageView) container.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(clickListener);

        pageIndicator.setOnClickListener(clickListener);

        // The application context must be a TtpicApplication for this cast to succeed.
        if (AppUtils.hasEffectSuffix(((TtpicApplication) AppContext.getContext()).getAppChannelId())) {
            feedbackLabel.setVisibility(View.VISIBLE);
            feedbackLabel.setOnClickListener(clickListener);
            betaLabel.setVisibility(View.VISIBLE);
        }

    }

}
