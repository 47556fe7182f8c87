/*
 * Loads the device's photos on a background thread, groups them with thresholds read from the
 * owning fragment, and installs the result on that fragment on the UI thread. doInBackground hands
 * its work to loadClusters, and onPostExecute hands the returned grouper to applyClusters. When
 * the result is null, the fragment is left as it was.
 */
package com.tencent.ttpic.module.browser;

import android.os.AsyncTask;

import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.util.AppContext;

import java.util.ArrayList;

class ClusterLoadTask extends AsyncTask<Object, String, PhotoGrouper> {

    private int taskType;
    final LocalClusterPhotoListFragment fragment;

    public ClusterLoadTask(LocalClusterPhotoListFragment fragment, int taskType) {
        super();
        this.fragment = fragment;
        this.taskType = taskType;
    }

    @Override
    protected PhotoGrouper doInBackground(Object... params) {
        return loadClusters(params);
    }

    @Override
    protected void onPostExecute(PhotoGrouper result) {
        applyClusters(result);
    }

    protected PhotoGrouper loadClusters(Object... params) {
        ArrayList<PicFileStruct> photos = null;
        // Only task type 0 queries the media store; any other type leaves photos null, so the task
        // returns null and applyClusters does nothing.
        if (taskType == 0) {
            photos = MediaStoreQuery.queryPhotos(
                    AppContext.getContext(), fragment.mediaFilter);
        }

        PhotoGrouper grouper = null;
        if (photos != null) {
            grouper = new PhotoGrouper(fragment.groupingTime, fragment.groupingDistance,
                    fragment.groupingMinCount, fragment.groupingMaxCount);
            grouper.setPhotos(photos);
        }
        return grouper;
    }

    protected void applyClusters(PhotoGrouper grouper) {
        if (grouper != null) {
            fragment.photoGrouper = grouper;
            fragment.clusterList = grouper.getGroups();
            fragment.photoList = fragment.photoGrouper.getPhotos();
            // Runs after clusterList and photoList are replaced, so the section rows are derived
            // from the new groups; when the list view has no adapter yet, the selection listener
            // is chosen by showMode (0 is the cluster view) before the adapter is notified.
            fragment.computeSectionRows();
            if (fragment.listView.getAdapter() != null) {
                fragment.refreshList();
            } else {
                if (fragment.showMode == 0) {
                    fragment.listView.setSelectChangedListener(fragment.clusterSelectChangedListener);
                } else {
                    fragment.listView.setSelectChangedListener(fragment.photoSelectChangedListener);
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
