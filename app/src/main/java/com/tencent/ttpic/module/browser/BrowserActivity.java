package com.tencent.ttpic.module.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.BucketInfo;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.crop.PhotoCropActivity;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import it.sephiroth.android.library.widget.HListView;

/**
 * Picks photos for the other modules: the recent photos or one album's (chosen in the drawer), in
 * sections by time and place.
 * <p>
 * The caller's extras: "to_module" (1 the editor, 2 makeup in the editor, 3 collage, 4 batch
 * collage, 5 cut-out, 10 makeup), "single" (one photo is picked and handed on at once; otherwise
 * several are selected, shown in the strip below, and the confirm takes them to the collage),
 * "need_crop" (the picked photo is cropped first), "to_template_type" (the collage kind, which sets
 * how many photos it takes) and "image_path" (a photo to hand on without picking). What the next
 * module hands back, other than a cancel, goes on to the caller.
 */
public class BrowserActivity extends ActivityBase {
    /** The next screens, named as IntentUtil names the main screen. */
    private static final String EDITOR_ACTIVITY = "com.tencent.ttpic.module.editor.PhotoEditor";
    private static final String COSMETICS_ACTIVITY = "com.tencent.ttpic.module.cosmetics.CosmeticsActivity";
    private static final String LAZY_SNAP_ACTIVITY = "com.tencent.ttpic.module.lazysnap.LazySelectFieldActivity";
    /** Request codes; 4100 is the collage's (ConfirmClickListener). */
    private static final int REQUEST_CAMERA = 4097;
    private static final int REQUEST_CROP = 4098;
    private static final int REQUEST_MODULE = 4099;

    /** MediaStore's bucket id of the camera folder, whose album is listed first; set as the browser opens. */
    static String cameraDirHash;

    ActionBar actionBar;
    BrowserPage pageMode = BrowserPage.PAGE_RECENT;
    String currentBucketName;
    /** The album list of the drawer, put in on the drawer's first slide with pendingList. */
    AlbumListFragment albumAdapter;
    ArrayList pendingList;
    boolean showBucketCounts = true;
    boolean refreshOnResume;
    /** When set, the collage starts with the first template of the kind, not the one asked for. */
    boolean returnedFromList;
    int mToModule;
    int minSelectCount = 1;
    int maxSelectCount = 1;
    String rangeText;
    String atLeastText;
    final ArrayList selectedImages = new ArrayList();
    SelectedImageAdapter selectedAdapter;
    View.OnClickListener selectClickListener;
    /** The long-pressed photo, shown large. */
    AlbumPopupWindow previewPopup;

    private boolean selectMode;
    private boolean needCrop;
    private DrawerLayout drawerLayout;
    private LocalClusterPhotoListFragment photoFragment;
    private MediaChangeObserver mediaObserver;
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("camera_path");
        }
        cameraDirHash = bucketIdOf(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera");
        Intent intent = getIntent();
        mToModule = intent.getIntExtra("to_module", 1);
        selectMode = !intent.getBooleanExtra("single", false);
        needCrop = intent.getBooleanExtra("need_crop", false);
        setSelectLimits(intent.getIntExtra("to_template_type", -1));
        rangeText = getString(R.string.browser_select_range);
        atLeastText = getString(R.string.browser_select_at_least);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.browser_title_recent);

        selectClickListener = new ItemButtonClickListener(this);
        findViewById(R.id.switch_btn).setOnClickListener(selectClickListener);
        selectedAdapter = new SelectedImageAdapter(this);
        selectedAdapter.items = selectedImages;
        HListView selectedList = (HListView) findViewById(R.id.selected_list);
        selectedList.setAdapter(selectedAdapter);
        selectedList.setOnItemClickListener(new SelectedItemClickListener(this));
        findViewById(R.id.confirm_btn).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.selected_bar).setVisibility(selectMode ? View.VISIBLE : View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new BrowserDrawerListener(this));
        FragmentManager fm = getSupportFragmentManager();
        albumAdapter = (AlbumListFragment) fm.findFragmentByTag(AlbumListFragment.class.getName());
        if (albumAdapter == null) {
            albumAdapter = new AlbumListFragment();
        }
        photoFragment = (LocalClusterPhotoListFragment) fm.findFragmentById(R.id.photo_container);
        if (photoFragment == null) {
            showPhotoList(null);
        }

        mediaObserver = new MediaChangeObserver(this, new Handler());
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        new LoadBucketsTask(this).execute();

        String imagePath = intent.getStringExtra("image_path");
        if (savedInstanceState == null && !TextUtils.isEmpty(imagePath)) {
            openImage(imagePath);
        }
    }

    /**
     * A batch of 4, 6 or 9 takes exactly that many photos, the other collages 1 to 9.
     */
    private void setSelectLimits(int templateType) {
        if (!selectMode) {
            return;
        }
        switch (templateType) {
            case 2:
                minSelectCount = maxSelectCount = 4;
                break;
            case 3:
                minSelectCount = maxSelectCount = 6;
                break;
            case 4:
                minSelectCount = maxSelectCount = 9;
                break;
            default:
                minSelectCount = 1;
                maxSelectCount = 9;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            new LoadBucketsTask(this).execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", cameraPath);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(mediaObserver);
        hideViewBigPopWindow();
        super.onDestroy();
    }

    @Override
    public void onActivityFinished() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    static String bucketIdOf(String dir) {
        return String.valueOf(dir.toLowerCase().hashCode());
    }

    static void sortBucketArray(ArrayList buckets) {
        Collections.sort(buckets, new BucketInfoComparator());
    }

    private void showPhotoList(String bucketId) {
        photoFragment = LocalClusterPhotoListFragment.newInstance(bucketId, selectMode);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_container, photoFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows an album chosen in the drawer; the drawer's closing sets the title.
     */
    void onToPhotoList(BucketInfo bucket) {
        boolean recent = "recent_id".equals(bucket.getBucketId());
        pageMode = recent ? BrowserPage.PAGE_RECENT : BrowserPage.PAGE_SINGLE_ALBUM;
        currentBucketName = bucket.getBucketName();
        showPhotoList(recent ? null : bucket.getBucketId());
        drawerLayout.closeDrawers();
    }

    void refreshViewMode() {
        if (photoFragment != null && photoFragment.listView != null) {
            photoFragment.setShowMode(photoFragment.showMode == 0 ? 1 : 0);
        }
    }

    int getBucketInfoSelectedCount(BucketInfo bucket) {
        if ("recent_id".equals(bucket.getBucketId())) {
            return selectedImages.size();
        }
        int count = 0;
        for (Object o : selectedImages) {
            String dir = new File(((PicFileStruct) o).getPath()).getParent();
            if (dir != null && bucket.getBucketId().equals(bucketIdOf(dir))) {
                count++;
            }
        }
        return count;
    }

    private int indexOfSelected(PicFileStruct photo) {
        for (int i = 0; photo != null && i < selectedImages.size(); i++) {
            if (TextUtils.equals(((PicFileStruct) selectedImages.get(i)).getPath(), photo.getPath())) {
                return i;
            }
        }
        return -1;
    }

    boolean isSelected(PicFileStruct photo) {
        return indexOfSelected(photo) >= 0;
    }

    /**
     * Adds a photo to the selection, unless it holds the caller's most already. Where one photo is
     * picked, selecting one picks it.
     */
    boolean addSelectedAndUpdate(PicFileStruct photo) {
        if (photo == null || isSelected(photo)) {
            return false;
        }
        if (!selectMode) {
            openImage(photo.getPath());
            return false;
        }
        if (selectedImages.size() >= maxSelectCount) {
            ExToast.makeText(this, String.format(getString(R.string.browser_select_at_most), maxSelectCount), 0).show();
            return false;
        }
        selectedImages.add(photo);
        refreshSelection();
        return true;
    }

    boolean removeSelectedAndUpdate(PicFileStruct photo) {
        int index = indexOfSelected(photo);
        if (index < 0) {
            return false;
        }
        selectedImages.remove(index);
        refreshSelection();
        return true;
    }

    /**
     * Redraws what shows the selection: the strip, the albums' counts and the photos' marks.
     */
    void refreshSelection() {
        selectedAdapter.notifyDataSetChanged();
        albumAdapter.refresh();
        if (photoFragment != null && photoFragment.adapter != null) {
            photoFragment.refreshList();
        }
    }

    /**
     * Hands the photo on as the caller asked: to the crop first, back to the cut-out, or to the
     * editor or makeup.
     */
    void openImage(String path) {
        if (needCrop) {
            Intent intent = new Intent(this, PhotoCropActivity.class);
            intent.putExtra(PhotoCropActivity.KEY_SRC_PATH, path);
            intent.putExtra("invoked_to_module", mToModule);
            startActivityForResult(intent, REQUEST_CROP);
            return;
        }
        if (mToModule == 5) {
            // The cut-out asked for a photo to put its cut-out on: it gets the photo back.
            Intent data = new Intent();
            data.putExtra("data", PicFileStruct.fromPath(path));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = IntentUtil.createForwardIntent(getIntent());
        intent.putExtra("image_path", path);
        intent.putExtra("uri", Uri.fromFile(new File(path)));
        if (mToModule == 10) {
            intent.setClassName(this, COSMETICS_ACTIVITY);
        } else {
            intent.setClassName(this, EDITOR_ACTIVITY);
            if (mToModule == 2) {
                intent.putExtra("to_face_beauty", true);
            }
        }
        startActivityForResult(intent, REQUEST_MODULE);
    }

    /**
     * The camera cell: a photo taken with the camera app is handed on like a picked one.
     */
    void takePhoto() {
        File file = new File(DeviceInfo.getOutputDir(this, "camera"), System.currentTimeMillis() + ".jpg");
        cameraPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ExToast.makeText(this, R.string.browser_no_camera, 0).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK && cameraPath != null && new File(cameraPath).isFile()) {
                    openImage(cameraPath);
                }
                break;
            case REQUEST_CROP:
                // The crop (its file, the photo and the part cut out) goes on to the cut-out.
                if (resultCode == RESULT_OK && data != null) {
                    Intent intent = IntentUtil.createForwardIntent(getIntent());
                    intent.putExtras(data);
                    intent.setClassName(this, LAZY_SNAP_ACTIVITY);
                    startActivityForResult(intent, REQUEST_MODULE);
                }
                break;
            default:
                if (resultCode != RESULT_CANCELED) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
        }
    }

    /**
     * Shows a photo of the list large above its row; a tap on it opens the preview.
     */
    void showViewBigPopWindow(View anchor, ArrayList photos, int index) {
        hideViewBigPopWindow();
        previewPopup = new AlbumPopupWindow(this, new BigPopupClickListener(this));
        previewPopup.setSelection(new PhotoSelection(photos, index));
        ImageCacheManager.getInstance().getScreenCache().loadImage(((PicFileStruct) photos.get(index)).getPath(),
                (ImageView) previewPopup.popupView);
        previewPopup.showAt(anchor);
    }

    void hideViewBigPopWindow() {
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
    }

    /**
     * The photos of the large view, full screen from index on, each with its select button.
     */
    void openPreviewImage(int index) {
        FullscreenDialog dialog = new FullscreenDialog(this);
        dialog.setContentView(R.layout.browser_preview);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, previewPopup.getSelection().items);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerAdapter);
        pager.setCurrentItem(index);
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();
    }
}
