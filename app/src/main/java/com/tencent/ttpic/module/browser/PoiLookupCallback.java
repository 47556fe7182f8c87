/*
 * Receives a place lookup result for one photo group. It stores the first result's name on the
 * group and, while the fragment still has an activity, posts PoiUpdateRunnable to the UI thread. A
 * null or empty list leaves the name unset, so the next section bind requests it again.
 */
package com.tencent.ttpic.module.browser;

import com.tencent.ttpic.logic.model.PhotoGroup;
import com.tencent.ttpic.logic.model.PoiInfo;
import com.tencent.ttpic.logic.model.PoiStatus;
import com.tencent.ttpic.logic.poi.PoiCallback;

import java.util.List;

class PoiLookupCallback implements PoiCallback {

    final ClusterPhotoAdapter adapter;
    final PhotoGroup section;

    PoiLookupCallback(ClusterPhotoAdapter adapter,
                        PhotoGroup section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onPoiResult(List poiList, PoiStatus status) {
        if (poiList != null && poiList.size() > 0) {
            PoiInfo poi = (PoiInfo) poiList.get(0);
            section.setPoiName(poi.name);

            if (adapter.fragment.getActivity() != null) {
                adapter.fragment.getActivity().runOnUiThread(new PoiUpdateRunnable(this));
            }
        }
    }

    @Override
    public void onProgress(int current, int total) {
    }
}
