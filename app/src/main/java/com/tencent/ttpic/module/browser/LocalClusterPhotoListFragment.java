package com.tencent.ttpic.module.browser;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.model.PhotoGroup;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.util.DeviceInfo;

import java.util.ArrayList;

/**
 * The photos of one album, or the recent ones, in rows of columnCount cells: in sections by time
 * and place (showMode 0) or as one grid (showMode 1). A tap picks a photo, or in select mode
 * toggles it; a long press shows it large; in select mode a sideways drag selects a run of photos.
 * When the MediaStore changed while the screen was away, the photos are loaded again on return.
 */
public class LocalClusterPhotoListFragment extends Fragment {
    static final String KEY_BUCKET_ID = "bucket_id";
    static final String KEY_SELECT_MODE = "select_mode";

    LayoutInflater inflater;
    GestureSelectListView listView;
    /** The list has no header row; the drag handlers skip it should one be added. */
    View headerView;
    ClusterPhotoAdapter adapter;

    /** The album's bucket id; null for the recent photos. */
    String mediaFilter;
    boolean selectMode;
    boolean hideCamera;
    int showMode = 0;
    int columnCount = 4;
    int cellWidth;
    int cellHeight;
    final int[] photoViewIds = {R.id.cluster_photo1, R.id.cluster_photo2, R.id.cluster_photo3, R.id.cluster_photo4};
    final int[] checkViewIds = {R.id.cluster_check1, R.id.cluster_check2, R.id.cluster_check3, R.id.cluster_check4};

    /**
     * PhotoGrouper's settings, in the order its constructor takes them: a new section after a gap of
     * 5 minutes that is an hour long or crosses 5 km; sections of 2 photos or fewer join a neighbour.
     */
    int groupingTime = 300;
    int groupingDistance = 3600;
    int groupingMinCount = 5000;
    int groupingMaxCount = 2;

    PhotoGrouper photoGrouper;
    ArrayList<PhotoGroup> clusterList;
    ArrayList<PicFileStruct> photoList;
    /** Rows of all sections, and the first row of each. */
    int sectionRowCount;
    int[] sectionStartRows = new int[0];

    final GestureListener clusterSelectChangedListener = new PhotoSelectGestureListener(this);
    final GestureListener photoSelectChangedListener = new DragSelectHandler(this);
    boolean mediaChanged;
    private MediaStoreObserver mediaObserver;

    final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            PicFileStruct photo = (PicFileStruct) v.getTag();
            if (activity == null || photo == null) {
                return;
            }
            if (!selectMode) {
                activity.openImage(photo.getPath());
            } else if (isSelected(photo)) {
                activity.removeSelectedAndUpdate(photo);
            } else {
                activity.addSelectedAndUpdate(photo);
            }
        }
    };

    final View.OnLongClickListener photoLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            int index = photoList == null ? -1 : photoList.indexOf(v.getTag());
            if (activity == null || index < 0) {
                return false;
            }
            // The popup is as wide as the row of cells.
            activity.showViewBigPopWindow((View) v.getParent().getParent(), photoList, index);
            return true;
        }
    };

    final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            if (activity != null) {
                activity.takePhoto();
            }
        }
    };

    static LocalClusterPhotoListFragment newInstance(String bucketId, boolean selectMode) {
        LocalClusterPhotoListFragment fragment = new LocalClusterPhotoListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BUCKET_ID, bucketId);
        args.putBoolean(KEY_SELECT_MODE, selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaFilter = getArguments().getString(KEY_BUCKET_ID);
        selectMode = getArguments().getBoolean(KEY_SELECT_MODE);
        // The camera cell is offered only when one photo is picked.
        hideCamera = selectMode;
        mediaObserver = new MediaStoreObserver(this, new Handler());
        getActivity().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_photo_list, container, false);
        listView = (GestureSelectListView) v.findViewById(R.id.photo_list);
        cellWidth = DeviceInfo.getScreenWidth(getActivity()) / columnCount;
        cellHeight = cellWidth;
        adapter = new ClusterPhotoAdapter(this);
        listView.setAdapter(adapter);
        listView.setGestureEnabled(selectMode);
        setShowMode(showMode);
        new ClusterLoadTask(this, 0).execute();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaChanged) {
            mediaChanged = false;
            new ClusterLoadTask(this, 0).execute();
        }
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        super.onDestroy();
    }

    /**
     * Sections (0) or one grid (1); each has its own drag selection.
     */
    void setShowMode(int mode) {
        showMode = mode;
        listView.setSelectChangedListener(mode == 0 ? clusterSelectChangedListener : photoSelectChangedListener);
        refreshList();
    }

    void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives each section its row count and first row.
     */
    void computeSectionRows() {
        int count = clusterList == null ? 0 : clusterList.size();
        sectionStartRows = new int[count];
        int rows = 0;
        for (int i = 0; i < count; i++) {
            PhotoGroup group = clusterList.get(i);
            group.setRowCount((group.size() + columnCount - 1) / columnCount);
            sectionStartRows[i] = rows;
            rows += group.getRowCount();
        }
        sectionRowCount = rows;
    }

    int getSectionIndex(int row) {
        int section = 0;
        while (section + 1 < sectionStartRows.length && sectionStartRows[section + 1] <= row) {
            section++;
        }
        return section;
    }

    boolean isSectionFirstRow(int row) {
        return sectionStartRows.length > 0 && sectionStartRows[getSectionIndex(row)] == row;
    }

    boolean isSelected(PicFileStruct photo) {
        BrowserActivity activity = (BrowserActivity) getActivity();
        return activity != null && activity.isSelected(photo);
    }

    /**
     * The index of group's visible child under the list point x, y; -1 when none is there.
     */
    int getColumnAt(ViewGroup group, int x, int y) {
        for (View v = group; v != listView && v != null; v = (View) v.getParent()) {
            x -= v.getLeft();
            y -= v.getTop();
        }
        Rect rect = new Rect();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() == View.VISIBLE && rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The photo in a section's row and column, or null for an empty cell.
     */
    PicFileStruct getPicture(int section, int row, int column) {
        ArrayList<PicFileStruct> photos = clusterList.get(section).getPhotos();
        int index = row * columnCount + column;
        return row >= 0 && column >= 0 && index < photos.size() ? photos.get(index) : null;
    }

    /**
     * The index in photoList of a section's row and column: the sections keep photoList's order.
     */
    int getPhotoIndex(int section, int row, int column) {
        int index = 0;
        for (int i = 0; i < section; i++) {
            index += clusterList.get(i).size();
        }
        return index + row * columnCount + column;
    }
}
