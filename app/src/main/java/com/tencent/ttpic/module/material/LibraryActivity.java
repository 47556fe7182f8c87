/*
 * Hosts the material library. onCreate reads intent extras and opens one of two views. The first
 * is a category root: a MaterialFragment for "category", plus a FestivalFragment when the festival
 * preference is set. The second is a direct jump into a module through MaterialNavigator.
 * Fragments call back through the listener interfaces to download, delete or apply materials, and
 * through ActionBarHost to drive the action bar. Applying a material finishes with result 3 and
 * extras naming the module to open. setCurStatus records the current module for the manage menu
 * item. Deletions are announced by a local MATERIAL_MANAGE_ACTION broadcast, which the receiver
 * hears between onStart and onStop.
 */
package com.tencent.ttpic.module.material;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.MaterialActionListener;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.manager.VersionManager;
import com.tencent.ttpic.logic.opdata.DownloadCallback;
import com.tencent.ttpic.logic.opdata.OpDataManager;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.material.festival.FestivalConfig;
import com.tencent.ttpic.module.material.festival.FestivalFragment;
import com.tencent.ttpic.module.material.festival.FestivalListener;
import com.tencent.ttpic.module.share.UnlockDialog;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FlagUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.cache.CacheFileUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;

/**
 * 素材库Activity
 */
public class LibraryActivity extends ActivityBase implements MaterialActionListener, FestivalListener, ActionBarHost {
    private static final String TAG = LibraryActivity.class.getSimpleName();
    /**
     * Values for the "status" extra of the MATERIAL_MANAGE_ACTION broadcast. onDelete sends
     * MATERIAL_NOT_DOWNLOAD.
     */
    public static final int MATERIAL_NOT_DOWNLOAD = 0;
    public static final int MATERIAL_DOWNLOADED = 1;
    public static final String MATERIAL_MANAGE_ACTION = "com.tencent.ttpic.module.material.manage";

    private ActionBar actionBar;
    private View rootView;

    /**
     * Registered in onStart and unregistered in onStop, so it hears broadcasts only while the
     * activity is started.
     */
    private BroadcastReceiver manageReceiver = new ManageReceiver(this);
    private MenuItem manageMenuItem;
    FestivalFragment festivalFragment;
    /**
     * manageHidden, rootModule and curModule are written only by setCurStatus. onCreateOptionsMenu
     * and the manage action read them.
     */
    private boolean manageHidden;
    private String rootModule, curModule;

    public boolean isFestivalReady;
    /**
     * True only when the activity opened as the category root. onDestroy uses it to decide whether
     * to release the image caches.
     */
    private boolean categoryRoot;
    /**
     * Kept so onResume can dismiss the unlock dialog once the collage unlock preference is set.
     */
    private UnlockDialog collageDialog;

    // 供LibraryRefreshRunnable调用父类的supportInvalidateOptionsMenu
    static void invokeSuperInvalidateOptionsMenu(LibraryActivity activity) {
        // This class overrides supportInvalidateOptionsMenu to post a LibraryRefreshRunnable. If
        // the runnable called that override, it would only post again, so it comes here to reach
        // the base implementation.
        activity.superSupportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes at once instead of rebuilding. actionBar and rootView then
        // stay null, which is why later methods check them.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.material);

        setContentView(R.layout.activity_library);
        rootView = findViewById(R.id.activity_library_root);

        if (!DeviceInfo.isNetworkAvailable(this)) {
            ExToast.makeText(this, R.string.no_network_connection_toast,
                    1).useLightTheme(true).show();
        }
        String rootModule = getIntent().getStringExtra("root_module");
        String toModule = getIntent().getStringExtra("to_module");
        String targetMaterial = getIntent().getStringExtra("target_module");
        int toBanner = getIntent().getIntExtra("to_banner", -1);
        boolean expandFestival = getIntent().getBooleanExtra("expand_festival", false);
        ArrayList<String> hideModules = getIntent().getStringArrayListExtra("hide_module");

        // The root view applies only when both module extras are empty. An intent carrying only
        // to_banner=3 opens the root with to_banner 2 in the fragment's arguments.
        if (TextUtils.isEmpty(toModule) && TextUtils.isEmpty(rootModule)) {
            categoryRoot = true;
            MaterialFragment fragment = new MaterialFragment();
            fragment.bannerEnabled = false;
            Bundle args = new Bundle();
            args.putString("to_module", "category");
            args.putBoolean("is_edit", false);
            // -1 means the extra is absent, in which case no argument is added. Any other value is
            // lowered by one first.
            if (toBanner != -1) {
                toBanner = toBanner - 1;
                args.putInt("to_banner", toBanner);
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.library_material_container, fragment).commit();

            isFestivalReady = PrefsUtil.getPrefs().getBoolean("m_prefs_op_festival_ready", false);
            if (isFestivalReady) {
                FestivalConfig.ASSET_DIR = FestivalConfig.rootDir = PrefsUtil.getPrefs()
                        .getString("m_prefs_op_festival_dir", "assets://festival");
                boolean configExpand = PrefsUtil.getPrefs().getBoolean("m_prefs_op_festival_expand", true);
                // The festival panel opens expanded if either the intent or the preference asks
                // for it. The preference defaults to true, so it is collapsed only when both are
                // false.
                if (expandFestival || configExpand) {
                    festivalFragment = FestivalFragment.newInstance(true);
                } else {
                    festivalFragment = FestivalFragment.newInstance(false);
                }
                if (festivalFragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.setCustomAnimations(R.anim.top_in, R.anim.top_out);
                    transaction.add(R.id.library_festival_container, festivalFragment)
                            .commit();
                }
            }
        } else {
            // In the direct path, the "refer" extra is passed as the source along with the hide
            // list and the target material.
            Intent intent = getIntent();
            String from = intent.getStringExtra("refer");
            //进入到详细素材页面，并是否显示管理按钮
            MaterialNavigator.openMaterialWithTarget(this, getSupportFragmentManager(),
                    rootModule, toModule, hideModules, false, false, from, targetMaterial);
        }
    }

    /**
     * Hides the manage item on every resume. onCreateOptionsMenu decides its visibility again at
     * the next menu rebuild.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (actionBar != null && manageMenuItem != null) {
            manageMenuItem.setVisible(false);
        }
        if (PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false) && collageDialog != null && collageDialog.isShowing()) {
            collageDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityFinished() {

    }

    /**
     * Defers the menu rebuild to the root view's message queue. Before setContentView, or after an
     * early finish, rootView is null and nothing happens.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        if (rootView != null) {
            rootView.post(new LibraryRefreshRunnable(this));
        }
    }

    /**
     * Only a category-root instance releases the material and festival image caches.
     */
    @Override
    protected void onDestroy() {
        if (categoryRoot) {
            ImageCacheManager.getInstance().releaseMaterialCache();
            ImageCacheManager.getInstance().releaseFestivalCache();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MATERIAL_MANAGE_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(manageReceiver,
                intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (manageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    manageReceiver);
        }
    }

    /**
     * The manage item is hidden at the root (both modules empty), on the "category" page, or when
     * setCurStatus asked to hide it. It is shown otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.material, menu);
        manageMenuItem = menu.findItem(R.id.action_manage);
        if ((TextUtils.isEmpty(curModule) && TextUtils.isEmpty(rootModule))
                || "category".equals(curModule) || manageHidden) {
            manageMenuItem.setVisible(false);
        } else {
            manageMenuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.home:
                handled = popBackStackOrFinish();
                break;
            // Reopens the current root and module through MaterialNavigator with both flags true
            // and no hide list.
            case R.id.action_manage:
                MaterialNavigator.openMaterial(this, getSupportFragmentManager(),
                        rootModule, curModule, null, true, true, null);
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Back goes through the same path as the home button, and the base onBackPressed is not
     * called.
     */
    @Override
    public void onBackPressed() {
        popBackStackOrFinish();
    }

    /**
     * A count of 1 means this pop returns to the root, so the title is reset and the festival
     * fragment, if present, is told. With an empty back stack the activity finishes with
     * RESULT_OK. It always returns true.
     */
    private boolean popBackStackOrFinish() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getSupportFragmentManager().popBackStack();
            if (count == 1) {
                actionBar.setTitle(R.string.material);
                FestivalFragment festivalFragment = (FestivalFragment) getSupportFragmentManager().findFragmentById(
                        R.id.library_festival_container);
                if (festivalFragment != null) {
                    festivalFragment.onBackToRoot();
                }
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    /**
     * Checks are made in order: first an upgrade dialog when the material needs a newer version
     * code, then the unlock dialog for a locked collage pack, and otherwise a download. A download
     * is reported by category: text 10, frame 11, collage 12, batch 13 and buckle 14. Text, frame
     * and buckle carry the id as dmid2, collage and batch as dmid1, and other categories send no
     * report.
     */
    @Override
    public void onDownload(MaterialMetaData material, DownloadCallback callback) {
        int versionCode = DeviceInfo.getVersionCode(AppContext.getContext());
        if (material.miniSptVersion > versionCode) {
            VersionManager.getInstance().showUpgradeDialog(this, true);
        } else if ("collage".equals(material.categoryId) &&
                !PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false) &&
                material.status != 1 &&
                FlagUtils.hasFlag(material.mask, 1)) {//拼图包未解锁时弹出解锁页面
            // Any exception while building or showing the dialog is printed and swallowed, so no
            // download starts in that case.
            try {
                collageDialog = new UnlockDialog(3, this, null, 1);
                collageDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The callback's status for this material is set to 0 before the download begins.
            callback.setStatus(material.materialId, 0);
            OpDataManager.downloadMaterial(material.materialId, callback);
            if (!TextUtils.isEmpty(material.categoryId)) {
                if ("text".equals(material.categoryId)) {
                    ReportInfo info = ReportInfo.create(15, 10);
                    info.setDmid2(material.materialId);
                    DataReport.getInstance().report(info);
                } else if ("frame".equals(material.categoryId)) {
                    ReportInfo info = ReportInfo.create(15, 11);
                    info.setDmid2(material.materialId);
                    DataReport.getInstance().report(info);
                } else if ("collage".equals(material.categoryId)) {
                    ReportInfo info = ReportInfo.create(15, 12);
                    info.setDmid1(material.materialId);
                    DataReport.getInstance().report(info);
                } else if ("batch".equals(material.categoryId)) {
                    ReportInfo info = ReportInfo.create(15, 13);
                    info.setDmid1(material.materialId);
                    DataReport.getInstance().report(info);
                } else if ("buckle".equals(material.categoryId)) {
                    ReportInfo info = ReportInfo.create(15, 14);
                    info.setDmid2(material.materialId);
                    DataReport.getInstance().report(info);
                }
            }
        }
    }

    /**
     * A null material is ignored. Otherwise the material is deleted, its entry in the status map
     * is set to -1, and its category, id and MATERIAL_NOT_DOWNLOAD are broadcast to any registered
     * receiver.
     */
    @Override
    public void onDelete(MaterialMetaData material) {
        if (material != null) {
            OpDataManager.deleteMaterial(material.materialId);
            //广播素材的下载状态变更
            CacheFileUtil.statusMap.put(material.materialId, -1);
            Intent intent = new Intent(MATERIAL_MANAGE_ACTION);
            intent.putExtra("catId", material.categoryId);
            intent.putExtra("itemId", material.materialId);
            intent.putExtra("status", MATERIAL_NOT_DOWNLOAD);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Maps the category to the result extras. For example, buckle with buckle_3d gives to_module 5
     * and to_template_type 5. A buckle of any other subcategory sets only the module, collage and
     * batch set no type, and an unknown category sets only to_template_id.
     */
    @Override
    public void onApply(MaterialMetaData material) {
        Intent intent = new Intent();
        if ("frame".equals(material.categoryId)) {
            intent.putExtra("to_module",
                    1);
            intent.putExtra("to_template_type",
                    9);
        } else if ("text".equals(material.categoryId)) {
            intent.putExtra("to_module",
                    1);
            intent.putExtra("to_template_type",
                    8);
        } else if ("buckle".equals(material.categoryId)) {
            intent.putExtra("to_module",
                    5);
            if ("buckle_3d".equals(material.subCategoryId)) {
                intent.putExtra("to_template_type",
                        5);
            } else if ("buckle_scene".equals(material.subCategoryId)) {
                intent.putExtra("to_template_type",
                        7);
            }
        }  else if ("collage".equals(material.categoryId)) {
            intent.putExtra("to_module",
                    3);
        }  else if ("batch".equals(material.categoryId)) {
            intent.putExtra("to_module",
                    4);
        }
        intent.putExtra("to_template_id", material.materialId);
        setResult(3, intent);
        finish();

    }

    /**
     * A festival cosfun tap returns to_module 16 and the material id, using the same result code 3
     * as onApply.
     */
    @Override
    public void onFestivalCosFunClick(MaterialMetaData material) {
        Intent intent = new Intent();
        intent.putExtra("to_module", 16);
        intent.putExtra("cosfun_id", material.materialId);
        setResult(3, intent);
        finish();
    }

    /**
     * Here the template type is the resource id R.id.editor_btn_filter rather than a small number
     * like the ones in onApply.
     */
    @Override
    public void onFestivalFilterClick(String filterId) {
        Intent intent = new Intent();
        intent.putExtra("to_module",
                1);
        intent.putExtra("to_template_type", R.id.editor_btn_filter);
        intent.putExtra("to_template_id", filterId);
        setResult(3, intent);
        finish();
    }

    /**
     * The action bar methods check for null because onCreate can return before actionBar is
     * assigned.
     */
    @Override
    public void setActionBarTitle(int resId) {
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public void setActionBarTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * The isShowing checks make show and hide do nothing when the bar is already in that state.
     */
    @Override
    public void showActionBar() {
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void hideActionBar() {
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    @Override
    public boolean isActionBarShowing() {
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Only stores the values. The manage item changes at the next onCreateOptionsMenu, for example
     * after supportInvalidateOptionsMenu.
     */
    public void setCurStatus(String rootModule, String curModule, boolean hideManageBtn) {
        this.rootModule = rootModule;
        this.curModule = curModule;
        this.manageHidden = hideManageBtn;
    }

    private void superSupportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();
    }
}
