/*
 * Builds and runs the main page: it inflates the content stub, binds up to eight MainButtons to
 * the given items, sizes them, shows "new" badges from preferences, and cycles a one-line tips
 * ticker. Tips are loaded by posting TipsLoadTask to ImageCacheManager; that task fills tips and
 * posts tipsRunnable (a TipsScrollTask) to handler, which then reschedules itself. The tips
 * fields, tipIndex and handler are package-visible because TipsScrollTask, TipsLoadTask and
 * ReportTask read and write them. init must run first. onResume and onPause then restart or stop
 * the ticker and register or unregister the content observer, with observerRegistered keeping
 * those calls balanced.
 */
package com.tencent.ttpic.module.main;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.logic.db.OpDetailRecord;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PrefsUtil;

import java.util.List;

public class MainPanel implements View.OnClickListener, MainPageView {
	private static final String TAG = MainPanel.class.getSimpleName();

	View.OnClickListener clickListener;
	RelativeLayout footer;
	/**
	 * Raw list of TipInfo set by TipsLoadTask. It is null until the first load finishes, which is
	 * why onResume checks it for null as well as for empty.
	 */
	List tips;

	private MainPanelObserver contentObserver;
	/**
	 * Flipped at the end of every TipsScrollTask run. While false, the next run slides a new tip
	 * in. While true, the next run slides the current tip out.
	 */
	boolean tipsToggle;
	/**
	 * Captured together with tipsHeight on the first scroll run that sees tipsHeight at 0. It
	 * holds the translation the ticker returns to after each slide.
	 */
	float tipsBaseY;
	TextView tipsView;
	/**
	 * Stays 0 until tipsView has been laid out, so TipsScrollTask keeps trying to capture it and
	 * skips the animation until it is positive.
	 */
	float tipsHeight;
	/**
	 * Starts at -1 so the first slide-in increments it to 0 and shows the first tip.
	 */
	int tipIndex = -1;
	private int mainButtonSize;
	private int mainButtonSizeSmall;
	/**
	 * Eight slots, filled in init from the ids btn_1_1 to btn_3_3 in that order.
	 */
	private MainButton[] buttons;
	private ImageView settingsButton;
	private ImageView newIndicator;
	public ImageView treeLightView;
	/** 内测版标示文字 */
	private TextView betaView;
	/** 反馈按钮 */
	private TextView feedbackButton;

	Runnable tipsRunnable = new TipsScrollTask(this);
	Handler handler = new MainPanelHandler(this);

	/**
	 * Guards registerContentObserver and unregisterContentObserver so init, onResume and
	 * onPause never register twice or unregister twice.
	 */
	private boolean observerRegistered;
    /**
     * Chosen in init by the id of each button's clickable view. Each stays null when no button
     * carries that id, so every use checks for null first.
     */
    private MainButton materialButton;
    private MainButton cosfunButton;

	/**
	 * Order matters here: the stub is inflated before any findViewById, and the buttons are found
	 * before items are bound and sizes applied. The content observer is created before it is
	 * registered.
	 */
	@Override
	public void init(final ViewGroup view, ViewStub stub, List items, View.OnClickListener listener) {
		clickListener = listener;
		contentObserver = new MainPanelObserver(this, null);
		stub.setLayoutResource(R.layout.main_content);
		stub.inflate();
		buttons = new MainButton[8];

		mainButtonSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.main_button_size);
		mainButtonSizeSmall = view.getContext().getResources().getDimensionPixelSize(R.dimen.main_button_size_small);
		buttons[0] = (MainButton) view.findViewById(R.id.btn_1_1);
		buttons[1] = (MainButton) view.findViewById(R.id.btn_1_2);
		buttons[2] = (MainButton) view.findViewById(R.id.btn_2_1);
		buttons[3] = (MainButton) view.findViewById(R.id.btn_2_2);
		buttons[4] = (MainButton) view.findViewById(R.id.btn_2_3);
		buttons[5] = (MainButton) view.findViewById(R.id.btn_3_1);
		buttons[6] = (MainButton) view.findViewById(R.id.btn_3_2);
		buttons[7] = (MainButton) view.findViewById(R.id.btn_3_3);
		footer = (RelativeLayout) view.findViewById(R.id.footer);
		tipsView = (TextView) view.findViewById(R.id.tips);
		settingsButton = (ImageView) view.findViewById(R.id.btn_settings);
		newIndicator = (ImageView) view.findViewById(R.id.new_indicator);
		betaView = (TextView) view.findViewById(R.id.beta);
		feedbackButton = (TextView) view.findViewById(R.id.btn_feedback);

		// 是否是内测版本
		if (AppUtils.hasEffectSuffix(((TtpicApplication)AppContext.getContext()).getAppChannelId())) {
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackButton.setOnClickListener(clickListener);
			betaView.setVisibility(View.VISIBLE);
		}
		// The settings "new" dot follows this preference. onClick removes the preference the first
		// time settings is tapped.
		newIndicator.setVisibility(PrefsUtil.getPrefs().getBoolean("m_prefs_key_app_new_main", false) ? View.VISIBLE : View.GONE);

		footer.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Stops at the shorter of items and buttons. Extra items are ignored, and buttons past the
		// item count get no content or listener, though the next loop still sizes them.
		for (int i = 0; i < items.size() && i < buttons.length; i++) {
			MainButton button = buttons[i];
			MainButtonItem item = (MainButtonItem) items.get(i);
			button.updateContent(item, false);
			if (button.getId() == R.id.btn_material) {
				button.getClickableView().setTag(button.getIndicator());
			}
			buttons[i].getClickableView().setOnClickListener(clickListener);
		}

		// Buttons 0 and 1 (the first row) get main_button_size. Buttons 2 to 7 get
		// main_button_size_small. Only the LayoutParams fields are changed here.
		for (int i = 0; i < buttons.length; i++) {
			RelativeLayout.LayoutParams lp;
			if (i <= 1) {
				lp = (RelativeLayout.LayoutParams) buttons[i].getButton().getLayoutParams();
				lp.width = mainButtonSize;
				lp.height = mainButtonSize;
			} else {
				lp = (RelativeLayout.LayoutParams) buttons[i].getButton().getLayoutParams();
				lp.width = mainButtonSizeSmall;
				lp.height = mainButtonSizeSmall;
			}

			if (buttons[i].getClickableView().getId() == R.id.btn_material) {
                materialButton = buttons[i];
            } else if (buttons[i].getClickableView().getId() == R.id.btn_cosfun) {
                cosfunButton = buttons[i];
            }
		}

        if (materialButton != null && PrefsUtil.getPrefs().getBoolean("new_material", false)) {
            materialButton.showNewBadge();
        }

        if (cosfunButton != null) {
            if (PrefsUtil.getPrefs().getBoolean("new_cosfun", false)) {
                cosfunButton.showNewBadge();
            }
			// This preference is reset to false only when a cosfun button exists in the layout.
			if (PrefsUtil.getPrefs().getBoolean("pref_key_is_new_or_upgrade", false)) {
				PrefsUtil.getPrefs().edit().putBoolean("pref_key_is_new_or_upgrade", false).apply();
			}
        }

		loadTips();

		// Registration is guarded so a later onResume does not register the same observer a second
		// time.
		if (!observerRegistered) {
			observerRegistered = true;
			AppContext.getContext().getContentResolver().registerContentObserver(OpDetailRecord.mainRecommandUri, false, contentObserver);
		}

		treeLightView = (ImageView) view.findViewById(R.id.tree_light);
		treeLightView.setBackgroundResource(R.drawable.tree_light_animation);
		AnimationDrawable animationDrawable = (AnimationDrawable) treeLightView.getBackground();
		// The tree light animation starts as soon as init finishes. Nothing in this class stops
		// it.
		animationDrawable.start();
	}

	/**
	 * Restarts the gift animation on the material button each time the tab is shown.
	 */
	@Override
	public void onTabShown() {
		startGiftAnimation();
		if (cosfunButton != null) {
			cosfunButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Brings the material and cosfun badges back in line with their preferences, reloads tips and
	 * restarts the ticker.
	 */
	@Override
	public void onResume() {
		if (null != materialButton) {
			if (!PrefsUtil.getPrefs().getBoolean("new_material", false)) {
				materialButton.hideNewBadge();
                materialButton.getClickableView().setBackgroundResource(R.drawable.ic_material_normal);
			} else if (!materialButton.hasIndicator) {
				materialButton.showNewBadge();
				materialButton.setTag(newIndicator);
			}
		}


        if (cosfunButton != null) {
            if (!PrefsUtil.getPrefs().getBoolean("new_cosfun", false)) {
                cosfunButton.hideNewBadge();
            } else if (!cosfunButton.hasIndicator) {
                cosfunButton.showNewBadge();
                cosfunButton.setTag(newIndicator);
            }
		}

		// loadTips only posts a task, so tips checked just below may still be the previous load's
		// list.
		loadTips();
		if (tips == null || tips.size() == 0) {
			if (tipsView != null) {
				tipsView.setText(R.string.guide);
			}
		} else {
			// Clears both the pending scroll and any queued message 1 so that only one ticker
			// cycle runs. TipsLoadTask also removes and reposts when its load finishes.
			handler.removeCallbacks(tipsRunnable);
			handler.removeMessages(1);
			handler.postDelayed(tipsRunnable, 3000);
		}

		// Re-registers after onPause. contentObserver is null only if init has not run.
		if (contentObserver != null && !observerRegistered) {
			observerRegistered = true;
			AppContext.getContext().getContentResolver().registerContentObserver(OpDetailRecord.mainRecommandUri, false, contentObserver);
		}
	}


	private void startGiftAnimation() {
        if (null != materialButton) {
			ImageView imageView = materialButton.getClickableView();
			imageView.setBackgroundResource(R.drawable.gift_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}

    }

	private void stopGiftAnimation() {
		if (null != materialButton) {
			ImageView imageView = materialButton.getClickableView();
			imageView.setBackgroundResource(R.drawable.gift_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.stop();
		}
	}

	/**
	 * Stops the ticker, unregisters the observer only if it is registered, and stops the gift
	 * animation.
	 */
	@Override
	public void onPause() {
		handler.removeCallbacks(tipsRunnable);
		handler.removeMessages(1);

		if (contentObserver != null && observerRegistered) {
			observerRegistered = false;
			AppContext.getContext().getContentResolver().unregisterContentObserver(contentObserver);
		}

		stopGiftAnimation();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_settings:
			// The settings tap clears the "new" dot once, both on screen and in preferences, and
			// then forwards the click to the outer listener.
			if (newIndicator.getVisibility() == View.VISIBLE) {
				newIndicator.setVisibility(View.GONE);
				PrefsUtil.getPrefs().edit().remove("m_prefs_key_app_new_main").apply();
			}
			clickListener.onClick(view);
			break;
		case R.id.footer:
			// A tap on the footer cancels the pending scroll and sends message 1 to the handler at
			// once.
			handler.removeCallbacks(tipsRunnable);
			handler.sendEmptyMessage(1);
			break;
		}
	}

	final void showTipsNewIcon() {
		if (null != tipsView) {
			Drawable drawable = AppContext.getContext().getResources().getDrawable(R.drawable.ic_tips_new_text);
			// setCompoundDrawables draws only drawables whose bounds are already set, so bounds
			// are set to the drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tipsView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	final void hideTipsIcon() {
		if (null != tipsView) {
			tipsView.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Asynchronous: the query runs inside TipsLoadTask, and the result lands in tips, which
	 * restarts the ticker.
	 */
	final void loadTips() {
		ImageCacheManager.getInstance().post(new TipsLoadTask(this));
	}
}
