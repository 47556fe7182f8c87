/*
 * Orders album buckets for sorting. The bucket whose id matches BrowserActivity.cameraDirHash
 * comes first, and the rest follow by latest photo time, newest first.
 */
package com.tencent.ttpic.module.browser;

import com.tencent.ttpic.logic.model.BucketInfo;

import java.util.Comparator;

final class BucketInfoComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBuckets((BucketInfo) lhs, (BucketInfo) rhs);
    }

    public int compareBuckets(BucketInfo lhs, BucketInfo rhs) {
        int factor = -1;
        if (lhs.getBucketId().equals(BrowserActivity.cameraDirHash)) {
            factor = -1;
        } else if (rhs.getBucketId().equals(BrowserActivity.cameraDirHash)) {
            factor = 1;
        } else {
            long lhs_time = lhs.getLatestTime();
            long rhs_time = rhs.getLatestTime();
            // sort descending
            if (lhs_time >= rhs_time) {
                // With lhs at 200 and rhs at 100, this sets 1, which is negated to -1, so the
                // newer lhs sorts first; equal times give 0.
                factor = lhs_time == rhs_time ? 0 : 1;
            } else {
                factor = -1;
            }

            factor = -factor;
        }
        return factor;
    }
}
