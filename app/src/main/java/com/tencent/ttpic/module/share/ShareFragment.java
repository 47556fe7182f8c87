/*
 * Share screen that reads the launching module code and image paths from its arguments, builds a
 * row of share targets, and shows jump buttons that end the screen with a module code as its
 * result. onCreate must run before onViewCreated, because the module switch and the animation
 * duration use values stored there. onViewCreated wires the buttons, fills the share row, starts
 * the hint fade and scale, and positions the share container. onClick sends share ids to the
 * matching ShareHelper method, while jump buttons report an event through DataReport and end the
 * screen through ShareHelper.
 */
package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.common.ItemHolder;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ShareFragment.class.getSimpleName();

    /**
     * Both context and activity are taken from getActivity() in onCreate, so they are null until
     * then.
     */
    private Context context;
    private Activity activity;
    private ShareHelper shareHelper;
    /**
     * Code of the screen that opened the share page. It is -1 when the argument key is missing,
     * and it stays 0 when there are no arguments at all, which falls to the default branches
     * below.
     */
    private int fromModule;
    private String imagePath;
    private TextView hintLabel;
    RelativeLayout rootLayout;
    private Button editorButton;
    private Button beautyButton;
    private Button cosmeticsButton;
    private Button backHomeButton;
    ImageView hintIcon;
    private LinearLayout labelsLayout;
    /**
     * Set in onAttach and cleared in onDetach, or by WordAnimationListener after it fires once, so
     * readers must check it for null.
     */
    WordAnimationCallback callback;
    HorizontalButtonView shareView;
    int animTime;

    /**
     * The names, icons and ids are read in parallel by index, so all three arrays must keep the
     * same length and order.
     */
    public String[] shareNames = {"QQ好友", "QQ空间", "微信好友", "微信朋友圈", "新浪微博", "腾讯微博"};
    public int[] iconRes = {R.drawable.ic_qq_normal, R.drawable.ic_qzone_normal, R.drawable.ic_wechat_normal,
            R.drawable.ic_moments_normal, R.drawable.ic_weibo_normal, R.drawable.ic_tencent_weibo};
    public int[] viewIds = {R.id.share_qq, R.id.share_qzone, R.id.share_wechat, R.id.share_wechat_moment,
            R.id.share_sina, R.id.share_tencent_wb};

    /**
     * The bundle becomes the fragment arguments, and onCreate reads the keys from_module,
     * image_path and image_files from it.
     */
    public static ShareFragment newInstance(Bundle savedInstanceState) {
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        // Without arguments, shareHelper is never built and animTime stays 0, so the hint
        // animations run with zero duration.
        if (args != null) {
            fromModule = args.getInt("from_module", -1);
            shareHelper = new ShareHelper(getActivity(), fromModule, false, 0);
            shareHelper.setImagePath(args.getString("image_path"));
            shareHelper.setImagePaths(args.getStringArrayList("image_files"));
            imagePath = args.getString("image_path");
            animTime = context.getResources().getInteger(R.integer.config_shortAnimTime);
        }

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_share, container, false);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hintLabel = (TextView) view.findViewById(R.id.label);

        editorButton = (Button) view.findViewById(R.id.goto_editor);
        beautyButton = (Button) view.findViewById(R.id.goto_beauty);
        cosmeticsButton = (Button) view.findViewById(R.id.goto_cosmetics);
        backHomeButton = (Button) view.findViewById(R.id.goto_repeat_opr);
        hintIcon = (ImageView) view.findViewById(R.id.hint_icon);
        ViewStub shareControlStub = (ViewStub) view.findViewById(R.id.share_control_stub);
        labelsLayout = (LinearLayout) view.findViewById(R.id.goto_labels);
        shareView = (HorizontalButtonView) view.findViewById(R.id.hb_share);

        cosmeticsButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);

        backHomeButton.setVisibility(View.VISIBLE);
        backHomeButton.setText(getResources().getString(R.string.back_home));
        backHomeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_share_goto_home_bg, 0, 0, 0);

        // Module 1 hides the editor jump, and module 2 hides the beauty jump; both keep cosmetics
        // only where the device supports it. Modules 3, 4, 5 and 7 show the labels and leave only
        // the back-home button. Module 10 hides cosmetics, and module 16 shows the labels, beauty,
        // editor and back home.
        switch (fromModule) {
            case 1:
                editorButton.setVisibility(View.GONE);
                if (!DeviceInfo.isCosmeticsAvailable()) {
                    cosmeticsButton.setVisibility(View.GONE);
                }
                editorButton.setText(getResources().getString(R.string.share_more_editor));
                break;
            case 2:
                beautyButton.setVisibility(View.GONE);
                if (!DeviceInfo.isCosmeticsAvailable()) {
                    cosmeticsButton.setVisibility(View.GONE);
                }
                break;
            case 3:
            case 7:
                labelsLayout.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.GONE);
                cosmeticsButton.setVisibility(View.GONE);
                editorButton.setVisibility(View.GONE);
                backHomeButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                labelsLayout.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.GONE);
                cosmeticsButton.setVisibility(View.GONE);
                editorButton.setVisibility(View.GONE);
                backHomeButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                labelsLayout.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.GONE);
                cosmeticsButton.setVisibility(View.GONE);
                editorButton.setVisibility(View.GONE);
                backHomeButton.setVisibility(View.VISIBLE);
                break;
            case 10:
                cosmeticsButton.setVisibility(View.GONE);
                break;
            case 16:
                labelsLayout.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                cosmeticsButton.setVisibility(View.GONE);
                editorButton.setVisibility(View.VISIBLE);
                backHomeButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The share row is filled before the container is measured in centerShareContainer, so its
        // measured height includes the items.
        initShareItems();

        startHintAnimation();
        centerShareContainer();
    }

    // Centers the share container vertically on a line at 32% of the screen height.
    public void centerShareContainer() {
        float lineY = 0.32f * DeviceInfo.getScreenHeight(context);
        RelativeLayout lineLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
        lineLayout.setBackgroundColor(Color.RED);
        lineParams.setMargins(0, (int) lineY, 0, 0);
        lineLayout.setLayoutParams(lineParams);

        LinearLayout shareContainer = (LinearLayout) rootLayout.findViewById(R.id.share_container);
        shareContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: on a 1920 px screen lineY is 614.4, and for a measured height of 201 the
        // integer half is 100, giving a top margin of (int) 514.4 = 514.
        int y = (int) (lineY - shareContainer.getMeasuredHeight() / 2);
        // This cast relies on the share container's layout parameters in fragment_share being
        // RelativeLayout parameters.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareContainer.getLayoutParams();
        layoutParams.setMargins(0, y, 0, 0);
        shareContainer.setLayoutParams(layoutParams);
    }

    /**
     * Turns the parallel arrays into ItemHolder entries, each holding a view id as index, a label,
     * the shared selector drawable as type and the icon as subType. The ids match the share cases
     * handled in onClick.
     */
    public void initShareItems() {
        List<ItemHolder> items = new ArrayList<ItemHolder>();

        if (isSpecialMode()) { //若为来源于特定风格模式，则不显示qq、微信和腾讯微博的分享
            // The arrays are instance fields, so this three-entry set replaces the six-entry one
            // for the rest of this fragment's life, and later calls build the same three items.
            shareNames = new String[]{"QQ空间", "微信朋友圈", "新浪微博"};
            iconRes = new int[]{R.drawable.ic_qzone_normal, R.drawable.ic_moments_normal, R.drawable.ic_weibo_normal};
            viewIds = new int[]{R.id.share_qzone, R.id.share_wechat_moment, R.id.share_sina};
        }

        int size = shareNames.length;
        for (int index = 0; index < size; index++) {
            ItemHolder item = new ItemHolder();
            item.index = viewIds[index];
            item.text = shareNames[index];
            item.type = R.drawable.share_selector;
            item.subType = iconRes[index];
            items.add(item);
        }

        shareView.setListener(new ShareItemClickListener(this));

        shareView.init(items);
        // The row is reset and redrawn after init so it shows the new items at once.
        shareView.reset();
        shareView.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement WordAnimationCallback; otherwise the cast fails and
            // a new ClassCastException is thrown whose message includes the activity's text.
            callback = (WordAnimationCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback here makes the null check in WordAnimationListener skip notifying
        // an activity that the fragment has left.
        callback = null;
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qq:
                shareHelper.shareToQq(null);
                break;
            case R.id.share_qzone:
                shareHelper.shareToQzone(null);
                break;
            case R.id.share_wechat:
                shareHelper.shareToWechatSession(null);
                break;
            case R.id.share_wechat_moment:
                shareHelper.shareToWechatTimeline(null);
                break;
            case R.id.share_sina:
                shareHelper.shareToSinaWeibo(null);
                break;
            case R.id.share_tencent_wb:
                shareHelper.shareToTencentWeibo(null);
                break;
            // This branch casts the host to ShareActivity, so the fragment may only be hosted by
            // that activity for this button to work.
            case R.id.goto_repeat_opr:
                DataReport.getInstance().report(ReportInfo.create(27, 2));
                ((ShareActivity) getActivity()).backToHome();
                break;
            case R.id.goto_editor:
                // Each jump button has its own module code: editor 1, beauty 2, cosmetics 10. When
                // the user is already in that module, reportShareSource finishes with fromModule.
                // Otherwise a fixed event (27, 4), (27, 3) or (27, 5) is reported and the screen
                // finishes with that code.
                if (fromModule == 1) {
                    reportShareSource();
                } else {
                    DataReport.getInstance().report(ReportInfo.create(27, 4));
                    shareHelper.finishWithResult(1);
                }
                break;
            case R.id.goto_beauty:
                if (fromModule == 2) {
                    reportShareSource();
                } else {
                    DataReport.getInstance().report(ReportInfo.create(27, 3));
                    shareHelper.finishWithResult(2);
                }
                break;
            case R.id.goto_cosmetics:
                if (fromModule == 10) {
                    reportShareSource();
                } else {
                    DataReport.getInstance().report(ReportInfo.create(27, 5));
                    shareHelper.finishWithResult(10);
                }
                break;
        }
    }

    /**
     * Finishes with the current module code first and then reports an event chosen by that code.
     * For example, module 16 finishes with 16 and reports (27, 11), while modules 4, 7 and any
     * unlisted code report nothing.
     */
    public void reportShareSource() {
        shareHelper.finishWithResult(fromModule);
        switch (fromModule) {
            case 1:
                DataReport.getInstance().report(ReportInfo.create(27, 6));
                break;
            case 2:
                DataReport.getInstance().report(ReportInfo.create(27, 7));
                break;
            case 3:
                DataReport.getInstance().report(ReportInfo.create(27, 9));
                break;
            case 5:
                DataReport.getInstance().report(ReportInfo.create(27, 10));
                break;
            case 10:
                DataReport.getInstance().report(ReportInfo.create(27, 8));
                break;
            case 16:
                DataReport.getInstance().report(ReportInfo.create(27, 11));
                break;
            default:
                break;
        }
    }

    /**
     * Only module 4 counts as special, and initShareItems narrows the share targets to three in
     * that case.
     */
    private boolean isSpecialMode() {
        return fromModule == 4;
    }

    private void startHintAnimation() {

        // Alpha is set to zero before the label becomes visible, so the fade starts from fully
        // transparent rather than flashing in.
        ViewHelper.setAlpha(hintLabel, 0.0F);
        hintLabel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(hintLabel).alpha(1f).setDuration(animTime).start();

        hintIcon.setVisibility(View.VISIBLE);
        // The icon doubles in size over the same duration, and HintAnimationListener receives this
        // fragment to react when the scale ends.
        ViewPropertyAnimator.animate(hintIcon).setDuration(animTime).scaleX(2f).scaleY(2f).setListener(new HintAnimationListener(this)).start();
    }

}
