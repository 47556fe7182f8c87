/*
 * Hosts a collapsible festival panel: a scroll view of category views, with a handle and a
 * swinging decoration that both toggle or drag the panel. When the view is created, the fragment
 * sizes the handle to the screen, shows a spinner and asks the resource manager singleton to load
 * the festival config on its loader thread. onDataLoaded then posts a FestivalUiRunnable to the UI
 * thread to build the content, and dismisses the spinner. Every panel move goes through
 * animatePanel, which sets the scroll view height and the container's vertical offset and records
 * the expanded state; that state is saved to preferences when the view is destroyed.
 */
package com.tencent.ttpic.module.material.festival;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.material.ActionBarHost;
import com.tencent.ttpic.module.material.festival.model.FestivalData;
import com.tencent.ttpic.module.material.festival.model.FestivalPage;
import com.tencent.ttpic.module.material.festival.view.FestivalCategoryView;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class FestivalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, OnFestivalLoadListener {

	private static final String TAG = FestivalFragment.class.getSimpleName();

	// drag state of the handle used to collapse/expand the panel
	private int touchDownY;
	private int touchUpY;
	private int currentPanelHeight;
	/**
	 * Panel translation at touch down. Before Honeycomb it is the negated top margin, so drag
	 * arithmetic uses one sign in both cases.
	 */
	private int startTopOffset;
	private int startPanelHeight;
	/**
	 * Full panel height, or -1 until it is measured. It is taken from the scroll view height on
	 * the first touch down, or by RepeatingAnimationListener before the first collapse. It serves
	 * both as the expanded height and as the collapsed upward offset.
	 */
	int maxPanelHeight = -1;
	/**
	 * Release threshold for snapping the panel shut or open.
	 */
	private int halfScreenHeight;

	/**
	 * Starts from the fragment argument and is then set only by animatePanel, when the height
	 * reaches 0 or maxPanelHeight.
	 */
	boolean expanded;
	FestivalListener activityListener;
	ActionBarHost festivalListener;

	public int screenWidth;
	public int screenHeight;
	private RelativeLayout panelContainer;
	ScrollView scrollView;
	LinearLayout contentRoot;
	private ImageView handleView;
	private Bitmap handleUpBitmap;
	private Bitmap handleDownBitmap;
	ImageView bannerView;
	ImageView dangleView;
	public Bitmap navBarBitmap;
	public Bitmap backButtonBitmap;
	public String titleColor;
	/**
	 * Filled by FestivalUiRunnable, keyed by category id, so progress updates can find the
	 * matching view.
	 */
	ConcurrentHashMap<String, SoftReference<FestivalCategoryView>> categoryViews = new ConcurrentHashMap<>();
	private SpinnerProgressDialog progressDialog;

	/**
	 * The flag becomes the initial expanded state in onCreate. When it is false, the panel
	 * collapses as soon as the dangle's first swing starts.
	 */
	public static FestivalFragment newInstance(boolean flag) {
		FestivalFragment fragment = new FestivalFragment();
		Bundle args = new Bundle();
		args.putBoolean("expand_festival", flag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement both listener types; otherwise attaching fails with a
		// ClassCastException.
		try {
			activityListener = (FestivalListener) activity;
			festivalListener = (ActionBarHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMaterialOperationListener and mOnFestivalInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			expanded = getArguments().getBoolean("expand_festival", false);
		}
		// The loader thread has to exist before onViewCreated calls loadFestival, because that
		// call posts nothing while no thread exists.
		FestivalResourceManager.getInstance().startLoaderThread();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_festival_main, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		screenWidth = DeviceInfo.getScreenWidth(getActivity());
		screenHeight = DeviceInfo.getScreenHeight(getActivity());
		halfScreenHeight = screenHeight / 2;
		// scale relative to a 640px wide layout
		float scale = (float) (screenWidth / 640.0);

		panelContainer = (RelativeLayout) view.findViewById(R.id.festival_fragment_container);
		scrollView = (ScrollView) view.findViewById(R.id.festival_scrollview);
		contentRoot = (LinearLayout) view.findViewById(R.id.festival_content_root);
		handleView = (ImageView) view.findViewById(R.id.festival_handle);
		handleView.setOnClickListener(this);
		handleView.setOnTouchListener(this);

		// scale the handle view
		RelativeLayout.LayoutParams handleParams = (RelativeLayout.LayoutParams) handleView.getLayoutParams();
		handleParams.width = screenWidth;
		handleParams.height = (int) (40 * scale);
		handleView.setLayoutParams(handleParams);

		// Both handle images are decoded at the handle's size. animatePanel shows the up image
		// when the panel is expanded and the down image when it is collapsed.
		handleUpBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir("handle_up@2x.png", FestivalConfig.ASSET_DIR, screenWidth, handleParams.height);
		handleDownBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir("handle_down@2x.png", FestivalConfig.ASSET_DIR, screenWidth, handleParams.height);
		handleView.setImageBitmap(handleUpBitmap);

		dangleView = (ImageView) view.findViewById(R.id.festival_dangle);
		dangleView.setOnTouchListener(this);
		dangleView.setOnClickListener(this);

		// load festival resources
		showProgress();
		// Loading runs on the loader thread. onDataLoaded later builds the content and dismisses
		// the spinner shown just before.
		FestivalResourceManager.getInstance().loadFestival(scale, this);
	}

	/**
	 * Forwards a material's progress to the category view that shows it.
	 * If no category id is given, it is looked up from the material's metadata.
	 */
	public void updateCategoryView(String materialBannerId, String materialId, int progress) {
		// If the banner id is empty, the category is looked up from the material's database row.
		// The update is dropped when no row exists.
		String categoryId = materialBannerId;
		if (TextUtils.isEmpty(categoryId)) {
			MaterialMetaData metaData = FestivalResourceManager.getInstance().loadMaterialMetaData(getActivity(), materialId);
			if (metaData == null) {
				return;
			}
			categoryId = metaData.categoryId;
		}
		// Only categories already built by FestivalUiRunnable are in the map, so progress arriving
		// earlier is ignored.
		SoftReference<FestivalCategoryView> sv = categoryViews.get(categoryId);
		if (sv != null) {
			sv.get().updateMaterialProgress(materialId, progress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.festival_handle:
			case R.id.festival_dangle:
				togglePanel();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.festival_handle || v.getId() == R.id.festival_dangle) {
			// Raw screen coordinates are used because the handle moves with the panel, and
			// view-relative Y would shift under the finger.
			final int Y = (int) event.getRawY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = Y;
					if (AppUtils.isHoneycombOrLater()) {
						startTopOffset = (int) ViewHelper.getTranslationY(panelContainer);
					} else {
						startTopOffset = ((FrameLayout.LayoutParams) panelContainer.getLayoutParams()).topMargin;
						startTopOffset = -startTopOffset;
					}
					startPanelHeight = scrollView.getHeight();
					// The first touch records the current height as the full height if nothing has
					// set it yet.
					if (maxPanelHeight <= 0) {
						maxPanelHeight = startPanelHeight;
					}
					break;
				case MotionEvent.ACTION_UP:
					touchUpY = Y;
					currentPanelHeight = scrollView.getHeight();
					// An unchanged height means a tap, so the event falls through and onClick
					// toggles the panel. Otherwise the panel snaps. On a 1920 px screen the
					// threshold is 960: a height of 700 collapses and 1000 expands. Returning true
					// skips the view's own click handling, so a drag is not also toggled.
					if (currentPanelHeight == startPanelHeight) {
						// do nothing
					} else if (currentPanelHeight <= halfScreenHeight) {
						// collapse
						collapsePanel(false);
						return true;
					} else if (currentPanelHeight > halfScreenHeight) {
						// expand
						expandPanel(false);
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// drag the panel
					final int offsetY = Y - touchDownY;
					final int height = offsetY + startPanelHeight;
					if (height > 0 && height < maxPanelHeight) {
						if (AppUtils.isHoneycombOrLater()) {
							final int translation = offsetY + startTopOffset;
							animatePanel(height, translation, false);
						} else {
							animatePanel(height, offsetY + startTopOffset, false);
						}
					}
					break;
				default:
					break;
			}
		}
		// Returning false lets the view keep processing the touch, so taps still reach onClick.
		return false;
	}

	/**
	 * A non-zero scroll height counts as open. The slide is animated only on Honeycomb or later.
	 */
	public void togglePanel() {
		if (scrollView == null) {
			return;
		}

		// smooth translate and scroll panel with animation
		if (scrollView.getHeight() != 0) {
			if (AppUtils.isHoneycombOrLater()) {
				collapsePanel(true);
			} else {
				collapsePanel(false);
			}
		} else {
			if (AppUtils.isHoneycombOrLater()) {
				expandPanel(true);
			} else {
				expandPanel(false);
			}
		}
	}

	final void collapsePanel(boolean smooth) {
		// Height 0, with the container shifted up by the full panel height.
		animatePanel(0, -maxPanelHeight, smooth);
	}

	private void expandPanel(boolean smooth) {
		animatePanel(maxPanelHeight, 0, smooth);
	}

	/**
	 * In smooth mode only the translation is animated over 300 ms, and FestivalAnimationListener
	 * changes the height at the start or end. In non-smooth mode on Honeycomb or later, height and
	 * translation are set at once. Before Honeycomb only the container's top margin is set, to the
	 * absolute translation.
	 */
	private void animatePanel(int height, int translation, boolean smooth) {
		if (scrollView == null || panelContainer == null) {
			return;
		}
		if (smooth) {
			ViewPropertyAnimator.animate(panelContainer).translationY((float) translation)
					.setDuration(300L).setListener(new FestivalAnimationListener(this, height)).start();
		} else {
			if (AppUtils.isHoneycombOrLater()) {
				RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
				scrollParams.height = height;
				scrollView.setLayoutParams(scrollParams);
				ViewHelper.setTranslationY(panelContainer, translation);
			} else {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelContainer.getLayoutParams();
				params.setMargins(0, Math.abs(translation), 0, 0);
				panelContainer.setLayoutParams(params);
			}
		}
		// The handle image and state change as soon as the move begins, before a smooth slide
		// finishes. Intermediate drag heights leave the state as it was.
		if (height == 0) {
			handleView.setImageBitmap(handleDownBitmap);
			// update expand state
			expanded = false;
		} else if (height == maxPanelHeight) {
			handleView.setImageBitmap(handleUpBitmap);
			// update expand state
			expanded = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Persists the last expanded state under the preference key.
		PrefsUtil.getPrefs().edit().putBoolean("m_prefs_op_festival_expand", expanded).apply();
	}

	@Override
	public void onDetach() {
		// Releasing the manager quits its loader thread and clears the singleton, so the next
		// getInstance builds a fresh manager with no cached festival data.
		super.onDetach();
		activityListener = null;
		dangleView.clearAnimation();
		dismissProgress();
		// release resource
		BitmapUtils.recycle(handleUpBitmap);
		BitmapUtils.recycle(handleDownBitmap);
		FestivalResourceManager.getInstance().release();
	}

	private void showProgress() {
		// Any earlier dialog is closed first, so at most one spinner is kept. Failures to show it
		// are ignored.
		dismissProgress();

		if (progressDialog == null) {
			progressDialog = new SpinnerProgressDialog(getActivity(), 0, 0, 0, 100);
			progressDialog.useLightTheme(true).setCancelable(false);
			try {
				progressDialog.show();
			} catch (Exception ignore) {
			}
		}
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onDataLoaded() {
		FestivalData festivalData = FestivalResourceManager.getInstance().getFestivalData();
		if (festivalData == null) {
			dismissProgress();
			return;
		}
		final FestivalPage data = festivalData.page;
		if (data != null) {
			getActivity().runOnUiThread(new FestivalUiRunnable(this, data));
		}
		dismissProgress();
	}

	/**
	 * The library is back on its first page, where this page shows again: the action bar takes
	 * the festival's style again.
	 */
	public void onBackToRoot() {
		applyActionBarStyle();
	}

	/**
	 * Sets the background from the nine-patch navigation bar asset, but only if the decoded bitmap
	 * carries a valid nine-patch chunk. On Honeycomb or later it also sets the back indicator and
	 * the title color. Both bitmaps are cached in fields, so later calls such as onBackToRoot
	 * reuse them.
	 */
	public void applyActionBarStyle() {
		ActivityBase activity = (ActivityBase) getActivity();
		ActionBar actionbar = activity.getSupportActionBar();
		if (actionbar == null) {
			return;
		}
		// first, set navbar background
		if (navBarBitmap == null) {
			navBarBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir("navigationbar_bg@2x.9.png", FestivalConfig.ASSET_DIR, 640, 88);
		}
		if (navBarBitmap != null) {
			byte[] chunk = navBarBitmap.getNinePatchChunk();
			boolean nineOldAndroidspatch = NinePatch.isNinePatchChunk(chunk);
			if (nineOldAndroidspatch) {
				NinePatchDrawable drawable = new NinePatchDrawable(getResources(), navBarBitmap, chunk, new Rect(),
						null);
				actionbar.setBackgroundDrawable(drawable);
			}
		}
		// second, set target values to actionbar
		if (AppUtils.isHoneycombOrLater()) {
			if (backButtonBitmap == null) {
				backButtonBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir("back2_navigationbar_normal@2x.png", FestivalConfig.ASSET_DIR, 56, 88);
				if (backButtonBitmap != null) {
					// The back image is decoded at 56x88 and then passed to
					// BitmapUtils.scaleBitmap with the display density. styleActionBar runs only
					// if decoding succeeded.
					backButtonBitmap = BitmapUtils.scaleBitmap(backButtonBitmap, getResources().getDisplayMetrics().density, true);
					styleActionBar(actionbar);
				}
			} else {
				styleActionBar(actionbar);
			}
			if (!TextUtils.isEmpty(titleColor)) {
				// The title view is looked up by the framework id name. If it is not found, the
				// color is skipped. A non-empty titleColor must be parseable by Color.parseColor.
				final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView actionbarTitle = (TextView) getActivity().findViewById(titleId);
				if (actionbarTitle != null) {
					actionbarTitle.setTextColor(Color.parseColor(titleColor));
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void styleActionBar(ActionBar actionbar) {
		// Uses backButtonBitmap as the up indicator, so callers invoke it only after that bitmap
		// is non-null.
		BitmapDrawable drawable = new BitmapDrawable(backButtonBitmap);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeAsUpIndicator(drawable);
	}
}
