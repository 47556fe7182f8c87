/*
 * Settings screen built from a preference XML. On activity creation it applies custom layouts to
 * every preference, wires the picture size and storage choices, starts an async recommendation
 * load and may open a pending key after a delay. The recommendation grid preference is removed at
 * once and re-added by LoadRecommendTask, which reads the package-private fields and calls the
 * build methods to make four index-aligned arrays. Picture size is stored in the fragment's shared
 * preferences and storage in PrefsUtil's, with summaries refreshed on resume.
 */
package com.tencent.ttpic.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.StorageInfo;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.StatusHolder;
import com.tencent.ttpic.logic.manager.UpdateManager;
import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.StorageMounts;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private ListPreference picSizePref;
    private ListPreference storagePref;
    private PreferenceScreen accountScreen;
    private PreferenceScreen ratePref;

    /**
     * Checked only in onActivityCreated, so setPendingKey must run before the fragment's activity
     * is created to have any effect.
     */
    String pendingKey;
    /**
     * Package-private so LoadRecommendTask and RecommendClickListener can reach them.
     */
    PreferenceCategory otherCategory;
    GridViewPreference recommendPref;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layouts are applied right after inflation, before any preference is displayed.
        addPreferencesFromResource(R.xml.preferences);
        layoutPreferences(getPreferenceScreen());
        this.picSizePref = ((ListPreference) findPreference("pref_key_pic_size"));
        this.storagePref = ((ListPreference) findPreference("pref_key_storage"));
        this.accountScreen = ((PreferenceScreen) findPreference("pref_key_qq_account"));
        this.ratePref = ((PreferenceScreen) findPreference("pref_key_rate"));
        this.otherCategory = ((PreferenceCategory) findPreference("other"));
        this.recommendPref = ((GridViewPreference) findPreference("pref_key_recommend"));
        // Hidden until LoadRecommendTask finds at least one recommendation and adds it back.
        this.otherCategory.removePreference(this.recommendPref);
        loadRecommendations();
        TtpicApplication app = (TtpicApplication) getActivity().getApplication();
        // Channels whose id contains this marker have the rate entry removed.
        if ((!TextUtils.isEmpty(app.getAppChannelId())) && (app.getAppChannelId().contains("YMXSD"))) {
            ((PreferenceCategory) findPreference("other")).removePreference(this.ratePref);
        }
        getListView().setSelector(R.drawable.settings_selector);
        setupPicSizeAndStorage();
        if (!TextUtils.isEmpty(this.pendingKey)) {
            // The Handler binds to the main thread here, so PendingKeyRunnable runs there after
            // 500 ms.
            new Handler().postDelayed(new PendingKeyRunnable(this), 500L);
        }
    }

    private void loadRecommendations() {
        new LoadRecommendTask(this).execute(new Void[0]);
    }

    /**
     * Index 3 is the more cell when there are over three items. For example, 2 items give 2 names,
     * 6 items give three names and the more label, and exactly 3 give no more cell.
     */
    final String[] buildTitles(ArrayList<RecommendItem> recommendList) {
        int count;
        if (recommendList.size() > 3) {
            count = 4;
        } else {
            count = recommendList.size();
        }
        String[] arrayOfString = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == 3) {
                arrayOfString[i] = getResources().getString(R.string.more);
            } else {
                arrayOfString[i] = (recommendList.get(i)).name;
            }
        }
        return arrayOfString;
    }

    /**
     * The more icon is a drawable id written as a decimal string, which GridViewAdapter parses
     * because it is not an http address.
     */
    final String[] buildIconUrls(ArrayList<RecommendItem> recommendList) {
        int count;
        if (recommendList.size() > 3) {
            count = 4;
        } else {
            count = recommendList.size();
        }
        String[] arrayOfString = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == 3) {
                arrayOfString[i] = String.valueOf(R.drawable.settings_more_recommend);
            } else {
                arrayOfString[i] = (recommendList.get(i)).iconUrl;
            }
        }
        return arrayOfString;
    }

    /**
     * Index 3 stays empty because the more cell opens MoreRecommendActivity instead of a download.
     */
    final String[] buildDownloadUrls(ArrayList<RecommendItem> recommendList) {
        int count;
        if (recommendList.size() > 3) {
            count = 4;
        } else {
            count = recommendList.size();
        }
        String[] arrayOfString = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == 3) {
                arrayOfString[i] = "";
            } else {
                arrayOfString[i] = (recommendList.get(i)).downloadUrl;
            }
        }
        return arrayOfString;
    }

    /**
     * Same shape as the other builders, so one grid position indexes every array alike.
     */
    final String[] buildPackageNames(ArrayList<RecommendItem> recommendList) {
        int count;
        if (recommendList.size() > 3) {
            count = 4;
        } else {
            count = recommendList.size();
        }
        String[] arrayOfString = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == 3) {
                arrayOfString[i] = "";
            } else {
                arrayOfString[i] = (recommendList.get(i)).packageName;
            }
        }
        return arrayOfString;
    }

    /**
     * Both values are saved by hand and set on the preference, then false is returned so the
     * framework does not persist the value itself.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        String value;
        if ("pref_key_pic_size".equals(key)) {
            value = String.valueOf(newValue);
            getPreferenceManager().getSharedPreferences().edit().putString(key, value)
                    .apply();
            this.picSizePref.setValue(value);
            this.picSizePref.setSummary(this.picSizePref.getEntry());
        } else if ("pref_key_storage".equals(key)) {
            value = String.valueOf(newValue);
            PrefsUtil.getPrefs().edit().putString("pref_key_storage", value)
                    .apply();
            this.storagePref.setValue(value);
            // The storage directory is chosen again after the new path is stored, and the summary
            // shows the result from DeviceInfo.pituStorageDir.
            DeviceInfo.chooseStorage();
            this.storagePref.setSummary(DeviceInfo.pituStorageDir);
        }
        return false;
    }

    /**
     * Each known key starts its screen or action; every click, handled or not, is still passed to
     * the superclass.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Intent intent;
        String key = preference.getKey();
        if ("pref_key_feedback".equals(key)) {
            IntentUtil.openFeedback(getActivity());
        } else if ("pref_key_cooperation".equals(key)) {
            intent = new Intent();
            intent.setClass(getActivity(), CooperationActivity.class);
            startActivity(intent);
        } else if ("pref_key_about".equals(key)) {
            intent = new Intent();
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if ("pref_key_update".equals(key)) {
            UpdateManager.getInstance()
                    .checkUpdate(getActivity(), true);
        } else if ("pref_key_guide_page".equals(key)) {
            // Ends the settings screen with result code 4 for the calling activity.
            getActivity().setResult(4);
            getActivity().finish();
        } else if ("pref_key_rate".equals(key)) {
            IntentUtil.openRate(getActivity());
        } else if ("pref_key_clear_storage".equals(key)) {
            intent = new Intent();
            intent.setClass(getActivity(), QqSecureActivity.class);
            startActivity(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void onResume() {
        super.onResume();
        // Summaries are refreshed on each resume so account or storage changes made elsewhere
        // appear.
        refreshSummaries();
    }

    private void refreshSummaries() {
        StatusHolder status = AccountManager.getInstance().getStatusHolder();
        // With no account status, the summary shows the unbound string.
        if (status != null) {
            this.accountScreen.setSummary(status.name);
        } else {
            this.accountScreen.setSummary(R.string.settings_account_unbind);
        }
        this.storagePref.setSummary(DeviceInfo.pituStorageDir);
    }

    private void setupPicSizeAndStorage() {
        // Without a stored value, the high picture-size value is used.
        String picSize = getPreferenceManager().getSharedPreferences().getString(
                "pref_key_pic_size", getResources().getString(R.string.settings_pic_size_high_value));
        this.picSizePref.setValue(picSize);
        this.picSizePref.setSummary(this.picSizePref.getEntry());
        // Both list preferences report changes to onPreferenceChange.
        this.picSizePref.setOnPreferenceChangeListener(this);
        this.storagePref.setOnPreferenceChangeListener(this);
        // A null or empty mount list leaves the storage choice with no entries.
        List<String> storages = StorageMounts.getMountPaths(AppContext.getContext());
        List<StorageInfo> writableAndEnoughStorages = new ArrayList<StorageInfo>();
        if (storages != null) {
            try {
                if (storages.size() > 0) {
                    StorageInfo st;
                    for (String s : storages) {
                        StatFs stat = new StatFs(s);
                        long totalSize = DeviceInfo.getTotalBytes(stat);
                        long availableSize = DeviceInfo.getAvailableBytes(stat);
                        // A mount is kept only if it has free bytes and is writable; the total
                        // size is recorded but not used to filter.
                        boolean isWritable = (availableSize > 0) && (DeviceInfo.isDirWritable(s));
                        if (isWritable) {
                            st = new StorageInfo();
                            // Entries use the path DeviceInfo.buildPituPath derives from the
                            // mount, not the mount itself.
                            st.path = DeviceInfo.buildPituPath(s);
                            st.totalSize = totalSize;
                            st.availableSize = availableSize;
                            st.writable = isWritable;
                            writableAndEnoughStorages.add(st);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as StatFs rejecting a path, ends the scan but keeps the mounts
                // already collected.
                e.printStackTrace();
            }
        }
        // Example: a mount /a with 0 free bytes and a writable mount /b with space give a single
        // entry.
        CharSequence[] storageList = new CharSequence[writableAndEnoughStorages.size()];
        for (int i = 0; i < storageList.length; i++) {
            storageList[i] = writableAndEnoughStorages.get(i).path;
        }
        this.storagePref.setEntries(storageList);
        // Entries and values are the same paths, so the chosen value is the path itself.
        this.storagePref.setEntryValues(storageList);
        // The current directory comes from DeviceInfo, not from the scanned list.
        this.storagePref.setValue(DeviceInfo.pituStorageDir);
        this.storagePref.setSummary(DeviceInfo.pituStorageDir);
    }

    /**
     * Walks the tree depth-first: screens and categories get their own layout and pass it on to
     * each child, and every other preference gets the plain layout.
     */
    private void layoutPreferences(Preference preference) {
        if ((preference instanceof PreferenceScreen)) {
            PreferenceScreen screen = (PreferenceScreen) preference;
            screen.setLayoutResource(R.layout.preference_screen);
            int count = screen.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                layoutPreferences(screen.getPreference(i));
            }
            return;
        } else if ((preference instanceof PreferenceCategory)) {
            PreferenceCategory category = (PreferenceCategory) preference;
            category.setLayoutResource(R.layout.preference_category);
            int count = category.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                layoutPreferences(category.getPreference(i));
            }
            return;
        }
        preference.setLayoutResource(R.layout.preference);
    }

    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

}
