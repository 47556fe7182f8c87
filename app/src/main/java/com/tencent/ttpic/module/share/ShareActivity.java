/*
 * Hosts the share screen after an edit. On first launch it adds a ShareFragment and, for module
 * 10, a hidden CompareFragment that a toast container opens. compareShown is saved as
 * restore_from_which_fragment and read back in onCreate and onResume to show or hide the compare
 * layer again. A full-screen rating dialog is prepared when the save count is exactly 2 for
 * modules 10 and 3, shown once the save word animation ends, and its buttons widen their
 * backgrounds with value animators. It also turns WeChat share responses into toasts.
 */
package com.tencent.ttpic.module.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;

public class ShareActivity extends ActivityBase
    implements View.OnClickListener, IWXAPIEventHandler, CompareListener, WordAnimationCallback {

    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * -1 when the intent has no extra; 10 enables the compare layer, 10 and 3 allow the rating
     * dialog, and 16 counts shares.
     */
    private int fromModule;
    private ActionBar actionBar;
    private ShareFragment shareFragment;
    private CompareFragment compareFragment;
    private String imagePath;
    private String sourcePath;
    private int animTime = 0;

    /**
     * Package-visible so DismissDialogClickListener can dismiss it; it stays null unless the
     * rating conditions in onCreate hold.
     */
    Dialog ratingDialog = null;
    private TellFriendsDialog tellFriendsDialog;

    private ImageView cancelButton = null;
    private ImageView ratingButton = null;
    ImageView feedbackButton = null;

    /**
     * These views are package-visible because the animation and click listener classes change them
     * directly.
     */
    RelativeLayout ratingBg = null;
    RelativeLayout feedbackBg = null;
    RelativeLayout compareToastContainer;
    ImageView rightArrow = null;
    ImageView rightArrow2 = null;
    TextView ratingWording = null;
    TextView feedbackWording = null;

    ImageView compareThumb;

    /**
     * -1 on a fresh launch, otherwise the saved 0, 1 or 2; hideCompareFragment turns 2 into 0 so
     * later onResume and back presses stop forcing the compare layer.
     */
    private int restoreFragmentState = -1;

    private boolean compareShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromModule = getIntent().getIntExtra("from_module", -1);
        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(R.string.save_and_share);
        actionBar.setDisplayHomeAsUpEnabled(true);
        animTime = getBaseContext().getResources().getInteger(
                R.integer.config_longAnimTime);
        setContentView(R.layout.activity_share);

        // Only module 10 inflates the stub, so compareToastContainer and compareThumb stay null
        // for every other module.
        if (fromModule == 10) {
            ViewStub stub = (ViewStub) findViewById(R.id.compare_toast_stub);
            stub.inflate();

            compareToastContainer = (RelativeLayout) findViewById(R.id.compare_cos_toast_container);
            compareToastContainer.setOnClickListener(this);
            compareToastContainer.setVisibility(View.INVISIBLE);

            compareThumb = (ImageView) findViewById(R.id.compare_thumb);
        }

        imagePath = getIntent().getStringExtra("image_path");
        sourcePath = getIntent().getStringExtra("image_source_path");
        ArrayList<String> mImageFiles = getIntent().getStringArrayListExtra("image_files");

        Bundle b = new Bundle();
        b.putInt("from_module", fromModule);
        b.putString("image_path", imagePath);
        b.putString("image_source_path", sourcePath);
        if (mImageFiles != null) {
            b.putStringArrayList("image_files", mImageFiles);
        }

        // On restore the fragment manager recreates fragments that were added before, so the share
        // fragment is not added again and the shareFragment field stays null.
        if (savedInstanceState != null) {
            if (fromModule == 10) {
                // A missing key reads as 0 and builds a new hidden compare fragment, as on first
                // launch.
                restoreFragmentState = savedInstanceState.getInt("restore_from_which_fragment", 0);
                if (restoreFragmentState == 0) {
                    compareFragment = CompareFragment.newInstance(sourcePath, imagePath);
                    if (compareFragment == null) {
                        return;
                    }
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.compare_fragment_container, compareFragment)
                            .hide(compareFragment).commit();
                } else if (restoreFragmentState == 1) {
                    compareFragment = (CompareFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.compare_fragment_container);
                    if (compareFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(compareFragment)
                                .commit();
                    }
                } else if (restoreFragmentState == 2) {
                    compareFragment = (CompareFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.compare_fragment_container);
                    // State 2 shows the restored fragment now, and onResume shows it again.
                    showCompareFragment();
                }
            }
        } else {
            shareFragment = ShareFragment.newInstance(b);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.share_fragment_container, shareFragment).commit();

            if (fromModule == 10) {
                compareFragment = CompareFragment.newInstance(sourcePath, imagePath);
                if (compareFragment == null) {
                    // Returning here also skips the rating dialog and share count setup below.
                    return;
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.compare_fragment_container, compareFragment)
                        .hide(compareFragment).commit();
            }
        }

        boolean hasPopupRate = PrefsUtil.getPrefs().getBoolean("pref_key_has_popup_rate", false);

        boolean testCondition = (fromModule == 10 || fromModule == 3);
        boolean testSaveCondition = (PrefsUtil.getPrefs().getInt("pref_key_pic_save_count", 0) == 2);

        // The dialog needs all three: not shown before, a save count of exactly 2, and module 10
        // or 3.
        if (!hasPopupRate && testSaveCondition && testCondition) {
            ratingDialog = new Dialog(this, R.style.DimDialog);
            ratingDialog.setContentView(R.layout.dialog_rating_fullscreen);
            cancelButton = (ImageView) ratingDialog.findViewById(R.id.cancel);
            ratingButton = (ImageView) ratingDialog.findViewById(R.id.rating);
            ratingBg = (RelativeLayout) ratingDialog.findViewById(R.id.rating_bg);
            feedbackButton = (ImageView) ratingDialog.findViewById(R.id.feedback);
            feedbackBg = (RelativeLayout) ratingDialog.findViewById(R.id.feedback_bg);
            rightArrow = (ImageView) ratingDialog.findViewById(R.id.right_arrow);
            rightArrow2 = (ImageView) ratingDialog.findViewById(R.id.right_arrow2);
            ratingWording = (TextView) ratingDialog.findViewById(R.id.wording_rate);
            feedbackWording = (TextView) ratingDialog.findViewById(R.id.wording_feedback);

            // These three clicks are handled in onClick.
            cancelButton.setOnClickListener(this);
            ratingButton.setOnClickListener(this);
            feedbackButton.setOnClickListener(this);
        }

        if (fromModule == 16) {
            if (!PrefsUtil.isShareCountDisabled()) {
                addShareCount();
                showRatingDialogIfNeeded();
            }
        }
    }

    public void addShareCount() {
        PrefsUtil.setShareCount(PrefsUtil.getShareCount() + 1);
    }

    private void showRatingDialogIfNeeded() {
        // Only a count of exactly 2 opens a dialog, and that dialog is a TellFriendsDialog.
        if (PrefsUtil.getShareCount() == 2) {
            tellFriendsDialog = new TellFriendsDialog(this);
            tellFriendsDialog.show();
            return;
        }
    }

    private void animateRatingOut() {
        // Turning off clicks stops a second tap from starting another animator.
        ratingButton.setClickable(false);

        // Example: rating button at left 100, right 300, feedback right 600; the background grows
        // from 200 to 500 px.
        int bgWidth = ratingButton.getRight() - ratingButton.getLeft();
        int targetBgWidth = feedbackButton.getRight() - ratingButton.getLeft();

        feedbackBg.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.GONE);

        ValueAnimator ratingAnimator = new ValueAnimator();
        ratingAnimator.setIntValues(new int[]{bgWidth, targetBgWidth});
        ratingAnimator.setDuration(animTime);
        ratingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        final ViewGroup.LayoutParams layoutParams = ratingBg.getLayoutParams();
        // WidthUpdateListener writes each value into ratingBg's params; RatingAnimationListener
        // adds the click handler at the end.
        ratingAnimator.addUpdateListener(new WidthUpdateListener(this, layoutParams));
        ratingAnimator.addListener(new RatingAnimationListener(this));
        ratingAnimator.start();
    }

    private void animateFeedbackOut() {
        feedbackButton.setClickable(false);

        // Both widths are measured from the rating button's left edge, as in animateRatingOut.
        int bgWidth = ratingButton.getRight() - ratingButton.getLeft();
        int targetBgWidth = feedbackButton.getRight() - ratingButton.getLeft();

        ratingBg.setVisibility(View.GONE);
        ratingButton.setVisibility(View.GONE);

        ValueAnimator feedbackAnimator = new ValueAnimator();
        feedbackAnimator.setIntValues(new int[]{bgWidth, targetBgWidth});
        feedbackAnimator.setDuration(animTime);
        feedbackAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        final ViewGroup.LayoutParams layoutParams = feedbackBg.getLayoutParams();
        // The feedback button's padding is read once, before the animation starts, and handed to
        // the update listener.
        final int left = feedbackButton.getPaddingLeft();
        final int top = feedbackButton.getPaddingTop();
        final int right = feedbackButton.getPaddingRight();
        final int bottom = feedbackButton.getPaddingBottom();
        feedbackAnimator.addUpdateListener(new FeedbackWidthUpdateListener(this, layoutParams, left, top,
                right, bgWidth, bottom));
        feedbackAnimator.addListener(new FeedbackAnimationListener(this));
        feedbackAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The compare layer covers the screen, so the action bar stays hidden while it is visible.
        if (compareFragment != null && compareFragment.isVisible()) {
            actionBar.hide();
            compareFragment.getView().invalidate();
        }
        // Restored state 1 hides the compare layer and state 2 shows it again.
        if (restoreFragmentState == 1) {
            hideCompareFragment();
        } else if (restoreFragmentState == 2) {
            actionBar.hide();
            showCompareFragment();
        }
    }

    @Override
    protected void onDestroy() {
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }
        if (tellFriendsDialog != null && tellFriendsDialog.isShowing()) {
            tellFriendsDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DataReport.getInstance().report(ReportInfo.create(27, 1));
        // Back closes the compare layer first; only without it does the activity finish with
        // RESULT_CANCELED.
        if (restoreFragmentState == 2) {
            hideCompareFragment();
        } else if (compareFragment != null && compareFragment.isVisible()) {
            hideCompareFragment();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Every request is treated as a send-to-WeChat request and aimed at the timeline.
        SendMessageToWX.Req swxr = (SendMessageToWX.Req) req;
        swxr.scene = SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        // Any code other than success, user cancel or auth denied gets the generic error text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.share_wechat_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.share_wechat_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.share_wechat_deny;
                break;
            default:
                result = R.string.share_wechat_unknown_err;
        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both home ids finish the activity, and the item still goes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void backToHome() {
        // Result code 2 sets this exit apart from the RESULT_CANCELED of a back press.
        setResult(2);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
                break;
            case R.id.rating:
                animateRatingOut();
                break;
            case R.id.feedback:
                animateFeedbackOut();
                break;
            case R.id.compare_cos_toast_container:
                showCompareFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityFinished() {
    }

    @Override
    public void onCollageInitFinish(final Bitmap result) {
        // The fragment may call this off the UI thread, so the thumbnail work is posted; nothing
        // runs without a preview or without the module 10 thumb view.
        if (result != null && compareThumb != null) {
            runOnUiThread(new CollageInitRunnable(this, result));
        }
    }

    @Override
    public void onCloseBtnClick() {
        hideCompareFragment();
    }

    @Override
    public void onSaveCompareBmp() {
        hideCompareFragment();
    }

    @Override
    public void onSaveWordAnimationEnd() {
        if (this != null && !isFinishing() && ratingDialog != null) {
            try {
                // Any exception from show is swallowed, and in that case the shown flag is not
                // written, so the dialog can pop up on a later visit.
                ratingDialog.show();
                PrefsUtil.getPrefs().edit().putBoolean("pref_key_has_popup_rate", true).apply();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Saves 2 when the compare fragment is shown, otherwise 1.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back to decide whether to restore the compare layer as shown
        // or hidden.
        int result = compareShown ? 2 : 1;
        outState.putInt("restore_from_which_fragment", result);
    }

    private void showCompareFragment() {
        if (compareFragment != null) {
            // Reports the event and marks the layer shown only when a fragment exists.
            DataReport.getInstance().report(ReportInfo.create(19, 15));
            compareShown = true;
            getSupportFragmentManager().beginTransaction().show(compareFragment).commit();
            actionBar.hide();
        }
    }

    private void hideCompareFragment() {
        // Clearing state 2 stops onResume and onBackPressed from treating the layer as still
        // restored and shown.
        if (restoreFragmentState == 2) {
            restoreFragmentState = 0;
        }
        if (compareFragment != null) {
            compareShown = false;
            actionBar.show();
            getSupportFragmentManager().beginTransaction().hide(compareFragment).commit();
        }
    }
}
