/*
 * Runs the blur editor panel. A tab bar picks one of three blur actions, a seek bar sets the blur
 * level, and a single shape button cycles through four shapes. Choosing a tab gives the matching
 * action the current shapeType and level, shows a progress dialog and attaches the action to the
 * editor session. BlurDoneCallback later clears isProcessing, and tab changes are ignored until it
 * does. The seek and shape listeners in this package read actionQueue and write shapeType and
 * level directly, which is why those fields are package-private. Confirm and cancel both reset
 * shape and level to their defaults before handing control back to the host.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.ActionFinishListener;
import com.tencent.ttpic.module.editor.actions.BlurAction;
import com.tencent.ttpic.module.editor.actions.CircleBlurAction;
import com.tencent.ttpic.module.editor.actions.EditorAction;
import com.tencent.ttpic.module.editor.actions.EllipseBlurAction;
import com.tencent.ttpic.module.editor.actions.ParallelBlurAction;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class BlurPanel extends BaseEditor
		implements EditorTabBar.TabChangeListener {

	private BlurState blurState;
	private EditorTabBar tabBar;
	private SeekBar levelSeekBar;
	/**
	 * Only one of these four buttons is visible at a time. They must be found in setupView before
	 * resetShapeButtons first runs.
	 */
	TextView noneButton;
	TextView circleButton;
	TextView starButton;
	TextView heartButton;
	private CircleBlurAction circleAction;
	private ParallelBlurAction parallelAction;
	private EllipseBlurAction ellipseAction;

	/**
	 * 0 regular, 1 circle, 2 star, 3 heart, as set by the shape click listeners; it is copied into
	 * the action on each tab change.
	 */
	int shapeType = 0;
	/**
	 * Blur strength from 0 to 1, computed as progress / 100 from the seek bar; 0.5 matches the
	 * seek bar's initial progress of 50.
	 */
	float level = 0.5f;

	private Toast toast = null;

	/**
	 * Finish listener given to the blur action on each tab change; when the action reports
	 * completion, it shows the progress dialog again.
	 */
	private ActionFinishListener progressCallback = new BlurPrepareCallback(
			this);
	private int bottomPadding;

	public BlurPanel(PhotoEditor photoEditor, PhotoView photoView,
			HorizontalButtonView buttonList, ViewGroup parentGroup,
			FrameLayout firstBarContainer, PanelHost listener) {
		super(photoEditor, photoView, buttonList, parentGroup, firstBarContainer,
				listener);
		bottomPadding = (int) photoEditor.getResources()
				.getDimension(R.dimen.adjust_comparebtn_bottom_padding);
	}

	@Override
	public boolean onTabClicked(int newPostion) {
		return false;
	}

	@Override
	public void onTabChanged(int lastPosition, int newPosition,
			String tabIdentifier) {
		// A tab change while an action is still running is ignored; BlurDoneCallback clears the
		// flag when the action finishes.
		if (this.isProcessing)
			return;
		// actionQueue is replaced before the null check. An unrecognised tab id therefore leaves
		// it null, and the seek and shape listeners then do nothing because their BlurAction
		// checks fail.
		actionQueue = tabToAction(newPosition);
		if (actionQueue == null)
			return;
		this.isProcessing = true;
		// Fullscreen mode is switched on only when the root view hosts the fullscreen effect tool.
		if (parentGroup.getRootView()
				.findViewById(R.id.fullscreen_effect_tool) != null) {
			this.toolHelper.setFullscreenMode(true);
		}
		listener.onEffectActionClick();

		// The action picks up the panel's current shape and level, so a shape chosen on one tab
		// carries over to the next.
		if (actionQueue instanceof BlurAction) {
			BlurAction action = (BlurAction) actionQueue;
			action.setShapeType(shapeType);
			action.setLevel(level);
			action.setFinishListener(progressCallback);
		}
		// Undoable actions get a cleared, visible fullscreen layer before they are attached.
		if (actionQueue.isUndoable()) {
			fullscreenLayer.removeAllViews();
			fullscreenLayer.setVisibility(View.VISIBLE);
		}
		if (lastPosition != -1) {
			// fade out the second bar container
			Animation fadeoutAnimation = AnimationUtils
					.loadAnimation(secondBarContainer.getContext(),
							R.anim.fade_out);
			// The bar is set to GONE only when the fade ends, so it stays on screen while fading.
			fadeoutAnimation.setAnimationListener(
					new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							secondBarContainer.setVisibility(View.GONE);
						}
					});
			secondBarContainer.startAnimation(fadeoutAnimation);
		}
		// A failure to show the dialog is only logged; the action is still attached.
		try {
			listener.createProgressDialog(container.getHeight(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback is set before attach because it is what resets isProcessing; without it,
		// every later tab change would be ignored.
		actionQueue.setCallback(new BlurDoneCallback(this));
		actionQueue.attach(editorSession, toolHelper);
	}

	@Override
	public void onConfirm() {
		// Resetting here means the next blur session starts from the regular shape at half
		// strength.
		shapeType = 0;
		level = 0.5f;
		listener.onConfirm();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		// Sends one report for the confirm and queues a second record on the temporary report
		// list.
		DataReport.getInstance().report(ReportInfo.create(3, 4));
		ReportInfo reportInfo = ReportInfo.create(11, 1);
		reportInfo.setModeid1(1);
		reportInfo.setModeid2(3);
		DataReport.getInstance().addToTempList(reportInfo);
	}

	@Override
	public void onCancel() {
		shapeType = 0;
		level = 0.5f;
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		listener.onCancel();
	}

	@Override
	public void setupView() {
		// The single extra layout is inflated together with the blur bar layout, and the returned
		// view is used as the tab bar.
		List<Integer> layouts = new ArrayList<Integer>();
		layouts.add(R.layout.editor_adjust_depth_field);
		tabBar = (EditorTabBar) inflateBars(layouts, R.layout.editor_bar_blur);
		tabBar.setListener(this);
		tabBar.setCanDisableFlag(true);
		tabBar.reSetBtnClickable(true);

		levelSeekBar = (SeekBar) container.findViewById(R.id.seekbar_level);
		noneButton = (TextView) container.findViewById(R.id.btn_none);
		circleButton = (TextView) container.findViewById(R.id.btn_circle);
		starButton = (TextView) container.findViewById(R.id.btn_star);
		heartButton = (TextView) container.findViewById(R.id.btn_heart);

		// Progress is set before the listener is attached, so this initial 50 does not pass
		// through BlurSeekListener.
		levelSeekBar.setProgress(50);
		levelSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

		// Hides all four shape buttons, then shows noneButton, which matches shapeType 0.
		resetShapeButtons();
		noneButton.setVisibility(View.VISIBLE);
		// only one shape button is visible; clicking it switches to the next shape
		noneButton.setOnClickListener(new CircleClickListener(this));
		circleButton.setOnClickListener(new StarClickListener(this));
		starButton.setOnClickListener(new HeartClickListener(this));
		// The listeners form a cycle: none to circle to star to heart and back to none, setting
		// shapeType to 1, 2, 3 and then 0.
		heartButton.setOnClickListener(new RegularClickListener(this));

		// The three actions are created once here and reused each time their tab is selected.
		circleAction = new CircleBlurAction();
		circleAction.name = container.getContext().getResources()
				.getString(R.string.blur_circle);
		ellipseAction = new EllipseBlurAction();
		ellipseAction.name = container.getContext().getResources()
				.getString(R.string.blur_ellipse);

		parallelAction = new ParallelBlurAction();
		parallelAction.name = container.getContext().getResources()
				.getString(R.string.blur_paralle);

		blurState = new BlurState();
		editorSession.setState(blurState);

		listener.onChangeToEffect(R.id.editor_btn_blur, R.string.toolbar_blur);
		parentGroup.addView(container);
		this.updateScaleGesture(true);
		// Tab 0 is selected last, after the actions and the state exist, so any tab change it
		// triggers can resolve an action.
		tabBar.setTab(0);
	}

	/**
	 * Maps by view resource id rather than by list index, so newPosition must be a tab's id; any
	 * other value yields null.
	 */
	private EditorAction tabToAction(int newPosition) {
		BlurAction action;
		switch (newPosition) {
		case R.id.blur_circle:
			action = circleAction;
			break;
		case R.id.blur_paralle:
			action = parallelAction;
			break;
		case R.id.blur_ellipse:
			action = ellipseAction;
			break;
		default:
			action = null;
			break;
		}
		return action;
	}

	final void resetShapeButtons() {
		// INVISIBLE keeps each button's layout space, so the bar does not reflow when the visible
		// button changes.
		noneButton.setVisibility(View.INVISIBLE);
		circleButton.setVisibility(View.INVISIBLE);
		starButton.setVisibility(View.INVISIBLE);
		heartButton.setVisibility(View.INVISIBLE);
	}
}
