/*
 * Routes main-screen clicks, guide targets and sub-activity results to the app's editing,
 * template, material-library, settings and web modules. Clicks enter through onClick or
 * performClick and reach dispatchClick, which checks storage, blacklist and device support before
 * an open method builds an intent and starts it with a request code. handleActivityResult reads
 * the request code, result code and extras that come back and often chains straight into the next
 * open method, so one result can launch another module. handleGuideRoute turns a target string and
 * type into the same clicks or into library and web launches. GuideUrlUtils.cachedUrl is set on
 * each guide route and cleared on every activity result.
 */
package com.tencent.ttpic.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.module.MainActivity;
import com.tencent.ttpic.module.WebActivityBase;
import com.tencent.ttpic.module.browser.BrowserActivity;
import com.tencent.ttpic.module.cosmetics.fun.CosFunSelectActivity;
import com.tencent.ttpic.module.guide.GuideUrlUtils;
import com.tencent.ttpic.module.guide.GuideWebActivity;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.operation.OperationWebActivity;
import com.tencent.ttpic.module.settings.FeedbackActivity;
import com.tencent.ttpic.module.settings.SettingsActivity;
import com.tencent.ttpic.module.template.TemplateActivity;
import com.tencent.ttpic.util.BlacklistManager;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.HttpMethod;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;

/**
 * Holds no navigation state of its own beyond the host activity; every launch uses
 * startActivityForResult on that activity, so the host must forward its onActivityResult to
 * handleActivityResult for chained routing to work.
 */
public final class ModuleNavigator implements View.OnClickListener {

    private static final String TAG = ModuleNavigator.class.getSimpleName();

    private Activity activity;

    /**
     * Cast once in the constructor, so the host activity's Application must be a TtpicApplication
     * or construction throws ClassCastException.
     */
    private TtpicApplication application;

    private MainPageView listener;

    public ModuleNavigator(Activity activity) {
        this.activity = activity;
        application = (TtpicApplication) activity.getApplication();
    }

    public void setListener(MainPageView listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view's tag is passed through so a "new" badge view or a TipInfo attached to the
        // button can steer the action.
        dispatchClick(v.getId(), v.getTag());
    }

    public void performClick(int id) {
        // With a null tag no badge is hidden, and tips or footer fall back to the default guide
        // URL.
        dispatchClick(id, null);
    }

    /**
     * Ids without a case are ignored; most module cases first require storage (which shows its own
     * toast) and then show the "module unusable" toast when the feature is disabled.
     */
    public void dispatchClick(int id, Object tag) {
        switch (id) {
            case R.id.btn_editor:
                if (checkStorageAvailable()) {
                    if (BlacklistManager.isEditorDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // When the activity was launched with shared images, only the first item
                        // is used, and its Uri path is taken as the file path; otherwise the
                        // module opens with no image.
                        ArrayList<Parcelable> list = activity.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (list != null && list.size() > 0) {
                            // A template type of -1 means no to_template_type extra, because
                            // openBrowserForEdit only adds it when the type is above zero.
                            openBrowserForEdit(((Uri) list.get(0)).getPath(), -1, null);
                        } else {
                            openBrowserForEdit(null, -1, null);
                        }
                    }
                }
                break;

            case R.id.btn_beauty:
                if (checkStorageAvailable()) {
                    if (BlacklistManager.isBeautyDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ArrayList<Parcelable> list = activity.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (list != null && list.size() > 0) {
                            openImage(((Uri) list.get(0)).getPath());
                        } else {
                            openImage((String) null);
                        }
                    }
                }
                break;

            case R.id.btn_collage:
                if (checkStorageAvailable()) {
                    if (BlacklistManager.isCollageDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        openTemplateById(null);
                    }
                }
                break;

            case R.id.btn_buckle:
                if (checkStorageAvailable()) {
                    if (BlacklistManager.isBuckleDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ArrayList<Parcelable> list = activity.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (list != null && list.size() > 0) {
                            openTemplateForCrop(((Uri) list.get(0)).getPath(), -1, null);
                        } else {
                            openTemplateForCrop(null, -1, null);
                        }
                        // The report is sent only after the crop template has been launched, not
                        // when the module is disabled.
                        DataReport.getInstance().report(ReportInfo.create(14, 1));
                    }
                }
                break;

            case R.id.btn_batch:
                if (checkStorageAvailable()) {
                    // Batch shares the collage disable flag and opens TemplateActivity with
                    // to_module 4 and request code 3.
                    if (BlacklistManager.isCollageDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        openTemplateByIdAlt(null);
                    }
                }
                break;

            case R.id.btn_cosfun:
                if (checkStorageAvailable()) {
                    // Cosmetics-based modules are refused both on unsupported devices and when the
                    // editor is blacklisted.
                    if (!DeviceInfo.isCosmeticsSupported() || BlacklistManager.isEditorDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // A visible badge passed as tag is hidden and the "new_cosfun" preference
                        // cleared, so the badge stays off on later launches; a hidden badge leaves
                        // the preference untouched.
                        if (tag instanceof View) {
                            View view = (View) tag;
                            if (view.getVisibility() == View.VISIBLE) {
                                PrefsUtil.getPrefs().edit().putBoolean("new_cosfun", false).apply();
                                view.setVisibility(View.GONE);
                            }
                        }
                        Intent intent = new Intent(activity, CosFunSelectActivity.class);
                        // Request code 12 shares the result routing of codes 0, 1 and 10 in
                        // handleActivityResult.
                        activity.startActivityForResult(intent, 12);
                        DataReport.getInstance().report(ReportInfo.create(23, 1));
                    }
                }
                break;

            case R.id.btn_material:
                if (checkStorageAvailable()) {
                    if (tag instanceof View) {
                        View view = (View) tag;
                        if (view.getVisibility() == View.VISIBLE) {
                            // Same badge handling as cosfun, with the "new_material" preference;
                            // the library opens without checking blacklist or device support.
                            PrefsUtil.getPrefs().edit().putBoolean("new_material", false).apply();
                            view.setVisibility(View.GONE);
                        }
                    }
                    Intent intent = new Intent(activity, LibraryActivity.class);
                    // Request code 11 results are routed by to_module, to_template_type and
                    // to_template_id in handleActivityResult.
                    activity.startActivityForResult(intent, 11);
                    DataReport.getInstance().report(ReportInfo.create(15, 1));
                }
                break;

            case R.id.btn_cosmetics:
                if (checkStorageAvailable()) {
                    if (!DeviceInfo.isCosmeticsSupported() || BlacklistManager.isEditorDisabled()) {
                        ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ArrayList<Parcelable> list = activity.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (list != null && list.size() > 0) {
                            openTemplateWithType(((Uri) list.get(0)).getPath(), -1, null);
                        } else {
                            openTemplateWithType(null, -1, null);
                        }
                    }
                }
                break;
            case R.id.btn_feedback:
                openFeedback();
                break;
            case R.id.btn_settings: {
                Intent intent = new Intent(activity, SettingsActivity.class);
                // A result code of 4 from settings, request code 5, makes handleActivityResult
                // show the guide page.
                activity.startActivityForResult(intent, 5);
                break;
            }
            case R.id.btn_operation:
                // A missing stored URL arrives as null and is replaced by the default operation
                // URL in openOperationPage.
                openOperationPage(PrefsUtil.getPrefs().getString("m_prefs_op_h5_url", null));
                DataReport.getInstance().report(ReportInfo.create(22, 1));
                break;
            case R.id.tips:
            case R.id.footer:
                // Only a TipInfo tag supplies a URL; any other tag, or none, opens the default
                // guide page.
                if (tag instanceof TipInfo) {
                    openWebPage(((TipInfo) tag).url);
                } else {
                    openWebPage(null);
                }
                break;
        }
    }

    /**
     * Clears the cached guide URL and the report's initial size on every result before anything
     * else.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        GuideUrlUtils.cachedUrl = "";
        DataReport.getInstance().setInitialSize("");
        // 从第三方调起的界面，处理结果后直接返回
        if (IntentUtil.isFromThirdParty(activity.getIntent()) && IntentUtil.isForResult(activity.getIntent())
                && resultCode == 2) {
            // A third-party caller that asked for a result gets result code 2 and its data passed
            // straight back, and this activity finishes without any further routing.
            activity.setResult(resultCode, data);
            activity.finish();
            return;
        }
        // Request codes 0, 1, 10 and 12 are the editor, beauty, cosmetics and cosfun launches.
        // Result 3 carries the next module in to_module: for example to_module 2 reopens
        // BrowserActivity with the returned path and face, using request code 1, so its result
        // comes back here again.
        switch (requestCode) {
            case 0:
            case 1:
            case 10:
            case 12:
                switch (resultCode) {
                    case 3:
                        // A null intent or an unknown to_module ends routing quietly.
                        if (data != null) {
                            String path = data.getStringExtra("image_path");
                            int toModule = data.getIntExtra("to_module", -1);
                            boolean deleteImage = data.getBooleanExtra("delete_image", false);
                            FaceParam faceParam = data.getParcelableExtra("face_param");
                            switch (toModule) {
                                case 1:
                                    openBrowserForEdit(path, -1, null);
                                    break;
                                case 2:
                                    openBrowserWithFace(path, faceParam, deleteImage);
                                    break;
                                case 10:
                                    openTemplateWithFace(path, -1, null, faceParam, deleteImage);
                                    break;
                                case 16:
                                    openCosFunCamera();
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 4:
                switch (resultCode) {
                    case -1:
                        // Result -1 is Activity.RESULT_OK; the target is routed as a fixed module,
                        // with a toast if the target is not recognised.
                        routeToModule(data.getStringExtra("target_module"), true);
                        break;
                }
                break;
            case 5:
                switch (resultCode) {
                    case 4:
                        ((MainActivity) activity).showGuidePage();
                        break;
                }
                break;
            case 11:
                switch (resultCode) {
                    case 3: {
                        // Library results pick the next module: 1 editor, 5 crop template, 3
                        // collage, 4 batch, 16 cosfun with the returned cosfun_id; other values do
                        // nothing.
                        int toModule = data.getIntExtra("to_module", -1);
                        int toTemplateType = data.getIntExtra("to_template_type", -1);
                        String templateId = data.getStringExtra("to_template_id");
                        if (toModule == 1) {
                            openBrowserForEdit(null, toTemplateType, templateId);
                        } else if (toModule == 5) {
                            openTemplateForCrop(null, toTemplateType, templateId);
                        } else if (toModule == 3) {
                            openTemplateById(templateId);
                        } else if (toModule == 4) {
                            openTemplateByIdAlt(templateId);
                        } else if (toModule == 16) {
                            openOperationPageCosFun(data.getStringExtra("cosfun_id"));
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Shows a long toast through the application context when storage is unavailable, so callers
     * only need to check the boolean.
     */
    public boolean checkStorageAvailable() {
        boolean available = application.isStorageAvailable();
        if (!available) {
            ExToast.makeText(application, R.string.not_enough_space_1, Toast.LENGTH_LONG).show();
        }
        return available;
    }

    /**
     * Opens TemplateActivity as module 3 with request code 2; handleActivityResult has no case for
     * code 2, so its result only triggers the clearing and third-party check at the top.
     */
    private void openTemplateById(String templateId) {
        // Each module intent starts from IntentUtil.createForwardIntent on the launching intent,
        // so whatever it carries over from a third-party launch reaches the module.
        Intent intent = IntentUtil.createForwardIntent(activity.getIntent());
        intent.setClass(activity, TemplateActivity.class);
        intent.putExtra("to_module", 3);
        intent.putExtra("to_template_id", templateId);
        activity.startActivityForResult(intent, 2);
        DataReport.getInstance().report(ReportInfo.create(6, 1));
    }

    private void openTemplateByIdAlt(String templateId) {
        Intent intent = IntentUtil.createForwardIntent(activity.getIntent());
        intent.setClass(activity, TemplateActivity.class);
        intent.putExtra("to_module", 4);
        intent.putExtra("to_template_id", templateId);
        activity.startActivityForResult(intent, 3);
        DataReport.getInstance().report(ReportInfo.create(8, 1));
    }

    /**
     * Module 1 with request code 0; "single" is set on every BrowserActivity launch here.
     */
    private void openBrowserForEdit(String path, int templateType, String templateId) {
        Intent intent = IntentUtil.createForwardIntent(activity.getIntent());
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("to_module", 1);
        intent.putExtra("to_template_id", templateId);
        if (templateType > 0) {
            intent.putExtra("to_template_type", templateType);
        }
        intent.putExtra("single", true);
        activity.startActivityForResult(intent, 0);
        DataReport.getInstance().report(ReportInfo.create(2, 1));
    }

    /**
     * Module 5 asks TemplateActivity to crop the image first; request code 7 has no result case,
     * and no report is sent.
     */
    private void openTemplateForCrop(String path, int templateType, String templateId) {
        Intent intent = IntentUtil.createForwardIntent(activity.getIntent());
        intent.setClass(activity, TemplateActivity.class);
        intent.putExtra("to_module", 5);
        intent.putExtra("image_path", path);
        if (templateType > 0) {
            intent.putExtra("to_template_type", templateType);
        }
        intent.putExtra("to_template_id", templateId);
        intent.putExtra("single", true);
        intent.putExtra("need_crop", true);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * Module 2 with request code 1; face data is attached only when present, and delete_image is
     * passed through from the result that chained here.
     */
    public void openBrowserWithFace(String path, FaceParam faceParam, boolean deleteImage) {
        Intent intent = IntentUtil.createForwardIntent(activity.getIntent());
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("to_module", 2);
        intent.putExtra("single", true);
        intent.putExtra("delete_image", deleteImage);
        if (faceParam != null) {
            intent.putExtra("face_param", faceParam);
        }
        activity.startActivityForResult(intent, 1);
        DataReport.getInstance().report(ReportInfo.create(4, 1));
    }

    /**
     * Opens the beauty module with no face data and without deleting the image.
     */
    public void openImage(String path) {
        openBrowserWithFace(path, null, false);
    }

    public void openTemplateWithType(String path, int templateType, String templateId) {
        openTemplateWithFace(path, templateType, templateId, null, false);
    }

    /**
     * Module 10 with request code 10; the template type is added only when above zero and the face
     * only when non-null.
     */
    public void openTemplateWithFace(String path, int templateType, String templateId, FaceParam faceParam,
            boolean deleteImage) {
        Intent i = IntentUtil.createForwardIntent(activity.getIntent());
        i.setClass(activity, BrowserActivity.class);
        i.putExtra("image_path", path);
        i.putExtra("to_module", 10);
        i.putExtra("to_template_id", templateId);
        i.putExtra("delete_image", deleteImage);
        if (templateType > 0) {
            i.putExtra("to_template_type", templateType);
        }
        if (faceParam != null) {
            i.putExtra("face_param", faceParam);
        }
        i.putExtra("single", true);
        activity.startActivityForResult(i, 10);
        DataReport.getInstance().report(ReportInfo.create(18, 1));
    }

    public void openWebPage(String url) {
        // An empty or null URL falls back to the default guide URL; the app version code is always
        // appended as a query parameter.
        StringBuffer buf = new StringBuffer(TextUtils.isEmpty(url) ? HttpMethod.GUIDE_URL : url);
        buf.append("?version=").append(application.getAppVersionCode());
        // 隐藏设备不支持的功能
        StringBuffer hideBuf = new StringBuffer();
        if (!DeviceInfo.isSmartBlurSupported()) {
            hideBuf.append("EditTabSmartBlur");
        }
        if (!DeviceInfo.isCosmeticsSupported()) {
            // Hidden features are joined with "|". With neither smart blur nor cosmetics
            // supported, "&hide=EditTabSmartBlur|TTPTCOSMETICS" is appended after the version;
            // with only one missing, its name appears alone and no separator is written.
            hideBuf.append(hideBuf.length() != 0 ? "|" : "").append("TTPTCOSMETICS");
        }
        if (hideBuf.length() > 0) {
            buf.append("&hide=").append(hideBuf);
        }
        WebActivityBase.browse(activity, buf.toString(), null, 4, GuideWebActivity.class);
        DataReport.getInstance().report(ReportInfo.create(10, 1));
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(activity, FeedbackActivity.class);
        // Started without a request code, so feedback never produces a result here.
        activity.startActivity(intent);
    }

    private void openOperationPage(String url) {
        // Same fallback and version suffix as openWebPage, with no hide list and no report.
        StringBuffer buf = new StringBuffer(TextUtils.isEmpty(url) ? HttpMethod.OPERATION_URL : url);
        buf.append("?version=").append(application.getAppVersionCode());
        WebActivityBase.browse(activity, buf.toString(), OperationWebActivity.class);
    }

    /**
     * Applies the same storage, device and blacklist checks as the cosfun button, but preselects
     * cosStickerId and sends no report.
     */
    public void openOperationPageCosFun(String cosStickerId) {
        if (checkStorageAvailable()) {
            if (!DeviceInfo.isCosmeticsSupported() || BlacklistManager.isEditorDisabled()) {
                ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent intent = new Intent(activity, CosFunSelectActivity.class);
                intent.putExtra("cosfun_id", cosStickerId);
                activity.startActivityForResult(intent, 12);
            }
        }
    }

    public void openCosFunCamera() {
        if (checkStorageAvailable()) {
            if (!DeviceInfo.isCosmeticsSupported() || BlacklistManager.isEditorDisabled()) {
                ExToast.makeText(activity, R.string.alert_msg_module_unusable, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent intent = new Intent(activity, CosFunSelectActivity.class);
                intent.putExtra("goto_camera", true);
                // goto_camera asks the cosfun screen to go on to its camera; the result returns
                // under request code 12.
                activity.startActivityForResult(intent, 12);
                DataReport.getInstance().report(ReportInfo.create(23, 1));
            }
        }
    }

    /**
     * Treats target as a fixed module name; the flag decides whether an unknown target gets a
     * toast.
     */
    public void routeToModule(String target, boolean showNoContentToast) {
        handleGuideRoute(target, -1, null, showNoContentToast);
    }

    public void handleGuideRoute(String target, int targetType, String extra, boolean showNoContentToast) {
        // Stored before the switch, even for empty targets, and cleared again by the next
        // handleActivityResult.
        GuideUrlUtils.cachedUrl = target;
        switch (targetType) {
            // 固定模块路由到模块首页
            case -1:
                // An empty or null target does nothing.
                if (!TextUtils.isEmpty(target)) {
                    // Prefix matches reuse performClick, so the storage, blacklist and device
                    // checks of dispatchClick apply, and no badge is cleared because the tag is
                    // null.
                    if (target.startsWith("TTPTBEAUTIFY")) {
                        performClick(R.id.btn_editor);
                    } else if (target.startsWith("TTPTFACE")) {
                        performClick(R.id.btn_beauty);
                    } else if (target.startsWith("TTPTCOLLAGE")) {
                        performClick(R.id.btn_collage);
                    } else if (target.startsWith("TTPTFUN")) {
                        performClick(R.id.btn_batch);
                    } else if (target.startsWith("TTPTSETTING")) {
                        performClick(R.id.btn_settings);
                    } else if (target.startsWith("TTPTBUCKLE")) {
                        performClick(R.id.btn_buckle);
                    } else if (target.startsWith("TTPTCOSFUN")) {
                        // Launches the cosfun screen directly, passing the part that
                        // GuideUrlUtils.getPathRemainder returns from the target as cosfun_id.
                        Intent intent = new Intent(activity, CosFunSelectActivity.class);
                        intent.putExtra("cosfun_id",
                                GuideUrlUtils.getPathRemainder(target));
                        activity.startActivityForResult(intent, 12);
                    } else if (target.startsWith("TTPTCOSMETICS")) {
                        performClick(R.id.btn_cosmetics);
                    } else if (target.startsWith("TTPTMATERIALS")) {
                        Intent intent = new Intent(activity, LibraryActivity.class);
                        // The target is trimmed before suffix and type checks so surrounding
                        // whitespace does not stop a match.
                        if (target.trim().endsWith("MaterialsTheme")) {
                            intent.putExtra("expand_festival", true);
                        }
                        String rootModule = GuideUrlUtils.getMaterialType(target.trim());
                        if (!TextUtils.isEmpty(rootModule)) {
                            intent.putExtra("root_module", rootModule);
                        }
                        // The untrimmed target is passed on so the library can resolve it itself.
                        intent.putExtra("target_module", target);
                        activity.startActivityForResult(intent, 11);
                    } else {
                        // Unrecognised targets show the old-version toast only when the caller
                        // asked for it; request code 4 results ask for it and targetType 1 does
                        // not.
                        if (showNoContentToast) {
                            ExToast.makeText(activity, R.string.alert_mgs_old_version, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;
            case 1:
                // Type 1 re-enters the fixed-module path with the toast turned off.
                routeToModule(target, false);
                break;
            // 素材直接路由到某一个具体的素材类别
            case 2:
                if (!TextUtils.isEmpty(target)) {
                    Intent intent = new Intent(activity, LibraryActivity.class);
                    if (target.trim().endsWith("MaterialsBanner")) {
                        try {
                            // A missing or non-numeric extra makes parseInt throw; the exception
                            // is caught and the library still opens, just without to_banner.
                            intent.putExtra("to_banner", Integer.parseInt(extra));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (target.trim().endsWith("MaterialsTheme")) {
                        intent.putExtra("expand_festival", true);
                    } else {
                        // When no material type can be read from the target, the library opens
                        // with no routing extras at all.
                        String rootModule = GuideUrlUtils.getMaterialType(target.trim());
                        if (!TextUtils.isEmpty(rootModule)) {
                            intent.putExtra("root_module", rootModule);
                            if (!TextUtils.isEmpty(extra)) {
                                // The trimmed extra is passed as a to_module string, unlike the
                                // integer to_module used elsewhere in this class.
                                intent.putExtra("to_module", extra.trim());
                            }
                            intent.putExtra("target_module", target);
                        }
                    }
                    activity.startActivityForResult(intent, 11);
                }
                break;
            case 3:
                // Type 3 opens the guide web page, with the default URL when extra is empty.
                if (TextUtils.isEmpty(extra)) {
                    openWebPage(null);
                } else {
                    openWebPage(extra);
                }
                break;

            case 4:
                // Type 4 opens the operation page, with the default operation URL when extra is
                // empty; any other type does nothing.
                if (TextUtils.isEmpty(extra)) {
                    openOperationPage(null);
                } else {
                    openOperationPage(extra);
                }
                break;

        }
    }
}
