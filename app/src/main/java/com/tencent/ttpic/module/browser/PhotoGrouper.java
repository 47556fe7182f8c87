/*
 * Splits a photo list, taken in its given order, into display groups. setPhotos first starts a new
 * group after large time gaps or large distances. It then folds groups of at most smallGroupSize
 * photos into neighbours from the same year, cuts groups of more than 50 photos into near-equal
 * parts, and flags consecutive single-day groups that fall on the same day. The groups list is
 * reused and cleared on each call, so a list obtained from getGroups changes with the next
 * setPhotos; currentGroup is working state shared by addPhoto and splitLargeGroups.
 */
package com.tencent.ttpic.module.browser;

import com.tencent.ttpic.logic.model.PhotoGroup;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.logic.model.PoiData;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoGrouper {

    private long timeGapMs = 300000; // 5 minutes
    private long maxSpanMs = 1 * 60 * 60 * 1000; // 1 hour
    private int distanceThreshold = 5000; // 5km
    private int smallGroupSize = 2;

    private ArrayList photos;
    private ArrayList groups;
    private PhotoGroup currentGroup;

    /**
     * The time arguments are in seconds and become milliseconds here, so getTime differences must
     * also be in milliseconds. The field initializers are always overwritten, because this is the
     * only constructor.
     */
    public PhotoGrouper(int timeGapSecond, int maxSpanSecond, int distanceThreshold, int smallGroupSize) {
        this.timeGapMs = 1000 * timeGapSecond;
        this.maxSpanMs = 1000 * maxSpanSecond;
        this.distanceThreshold = distanceThreshold;
        this.smallGroupSize = smallGroupSize;
    }

    public void setPhotos(ArrayList photoList) {
        // A null list leaves the previous photos and groups untouched.
        if (null != photoList) {
            photos = photoList;
            currentGroup = new PhotoGroup();
            if (null == groups) {
                groups = new ArrayList();
            } else {
                groups.clear();
            }
            int count = photoList.size();
            for (int i = 0; i < count; i++) {
                addPhoto((PicFileStruct) photoList.get(i));
            }

            // The order matters: merging runs before splitting so that oversized merged groups are
            // still cut, and flagging runs last so that it sees the final groups.
            mergeAdjacentSmall();
            mergeSmallNeighbors();

            splitLargeGroups();
            markSameDayGroups();
        }
    }

    public ArrayList getPhotos() {
        return photos;
    }

    private void addPhoto(PicFileStruct photo) {
        if (null != photo) {
            if (currentGroup.size() == 0) {
                currentGroup.add(photo);
                groups.add(currentGroup);
            } else {
                PicFileStruct lastPhoto = currentGroup.getLast();
                // a new group starts after a long gap, unless the gap is still short and the place is near
                boolean shouldMerge = !(timeDiff(lastPhoto, photo) >= timeGapMs && (timeDiff(lastPhoto, photo) >= maxSpanMs || isCloseByLocation(
                        photo, lastPhoto, distanceThreshold)));
                if (!shouldMerge) {
                    currentGroup = new PhotoGroup();
                    groups.add(currentGroup);
                }
                currentGroup.add(photo);
            }
        }
    }

    /**
     * A group of more than 50 photos is replaced in place by ceil(count/50) groups of
     * count/splitCount photos each, with the last group taking the remainder. For example, 101
     * becomes 33, 33 and 35, and 120 becomes 40, 40 and 40. The index then skips past the new
     * groups so they are not checked again.
     */
    private void splitLargeGroups() {
        for (int i = 0; i < groups.size(); i++) {
            currentGroup = (PhotoGroup) groups.get(i);
            int count = currentGroup.size();
            int splitAt = 50;
            if (count > splitAt) {
                int splitCount = calcSplitCount(count);
                int preGroupSize = count / splitCount;
                ArrayList newGroupList = new ArrayList(
                        splitCount);
                // split large group
                for (int j = 0; j < splitCount; j++) {
                    PhotoGroup g = new PhotoGroup();
                    if (j == splitCount - 1) {
                        for (int k = j * preGroupSize; k < count; k++) {
                            g.add(currentGroup
                                    .getPhotos().get(k));
                        }
                    } else {
                        for (int k = j * preGroupSize; k < count && k < (j + 1) * preGroupSize; k++) {
                            g.add(currentGroup
                                    .getPhotos().get(k));
                        }
                    }
                    newGroupList.add(g);
                }
                groups.remove(i);
                groups.addAll(i, newGroupList);
                i = i + splitCount - 1;
            }
        }
    }

    /**
     * Ceiling division by 50: 100 gives 2, and 101 gives 3.
     */
    private int calcSplitCount(int count) {
        int splitAt = 50;
        int splitCount = count / splitAt;
        if (count % splitAt > 0) {
            splitCount++;
        }
        return splitCount;
    }

    /**
     * Walks runs of consecutive small groups and folds each one into the earliest group of the run
     * while their first photos share a year. The merged group stays the comparison target even
     * after it grows past smallGroupSize. So with a limit of 2, groups of 1, 2 and 1 photos from
     * one year become one group of 4. Removal goes through the iterator to avoid a
     * ConcurrentModificationException.
     */
    private void mergeAdjacentSmall() {
        PhotoGroup prevSmallGroup = null;
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            PhotoGroup group = (PhotoGroup) it.next();
            PhotoGroup currentSmallGroup = null;
            if (group.size() <= smallGroupSize) {
                currentSmallGroup = group;
                if (prevSmallGroup != null) {
                    boolean shouldMerge = (TimeFormatter.isSameYear(prevSmallGroup
                            .getPhotos().get(0).getTime(),
                            currentSmallGroup
                                    .getPhotos().get(0).getTime()));
                    if (shouldMerge) {
                        prevSmallGroup.getPhotos().addAll(
                                currentSmallGroup.getPhotos());
                        it.remove();
                        currentSmallGroup = prevSmallGroup;
                    }
                }
            }
            prevSmallGroup = currentSmallGroup;
        }
    }

    /**
     * Each remaining small group then joins one neighbour whose first photo is in the same year.
     * At either end of the list it can only join the one neighbour it has. Otherwise it joins the
     * nearer one in time, comparing its first photo with the previous group's last photo and its
     * last photo with the next group's first photo; a tie goes to the next group.
     */
    private void mergeSmallNeighbors() {
        if (this.groups.size() >= 2) {
            for (int i = 0; i < groups.size(); i++) {
                PhotoGroup group = (PhotoGroup) this.groups
                        .get(i);
                if (group.size() <= smallGroupSize) {
                    PhotoGroup prevGroup = null;
                    PhotoGroup nextGroup = null;
                    int preIndex = i - 1;
                    int nextIndex = i + 1;
                    if (preIndex >= 0) {
                        prevGroup = (PhotoGroup) this.groups
                                .get(preIndex);
                    }
                    if (nextIndex <= this.groups.size() - 1) {
                        nextGroup = (PhotoGroup) this.groups
                                .get(nextIndex);
                    }
                    if (prevGroup == null && nextGroup != null) {
                        boolean mergeNext = (TimeFormatter.isSameYear(
                                group.getPhotos().get(0).getTime(),
                                nextGroup.getPhotos().get(0).getTime()
                        ));
                        if (mergeNext) {
                            // Absorbing the next group leaves i in place; the enlarged group is
                            // not checked again, and the loop moves on to the group after it.
                            group.getPhotos().addAll(nextGroup.getPhotos());
                            this.groups.remove(i + 1);
                        }
                    }
                    if (prevGroup != null && nextGroup == null) {
                        boolean mergePrevious = ((TimeFormatter.isSameYear(
                                group.getPhotos().get(0).getTime(), prevGroup
                                        .getPhotos().get(0).getTime()
                        )));
                        if (mergePrevious) {
                            prevGroup.getPhotos().addAll(group.getPhotos());
                            this.groups.remove(i);
                            // Stepping back one place keeps the group that moved into slot i from
                            // being skipped.
                            --i;
                        }
                    }
                    if (prevGroup != null && nextGroup != null) {
                        long timeDiffWithPrevious = Math.abs(group.getFirst().getTime()
                                - prevGroup.getLast().getTime());
                        long timeDiffWithNext = Math.abs(group.getLast().getTime()
                                - nextGroup.getFirst().getTime());
                        if (timeDiffWithPrevious < timeDiffWithNext) {
                            boolean mergePrevious = (TimeFormatter.isSameYear(
                                    group.getPhotos().get(0).getTime(),
                                    prevGroup.getPhotos().get(0)
                                            .getTime()));
                            if (mergePrevious) {
                                prevGroup.getPhotos().addAll(group.getPhotos());
                                this.groups.remove(i);
                                --i;
                            }
                        } else {
                            boolean mergeNext = (TimeFormatter.isSameYear(
                                    group.getPhotos().get(0).getTime(),
                                    nextGroup.getPhotos().get(0)
                                            .getTime()));
                            if (mergeNext) {
                                group.getPhotos().addAll(nextGroup.getPhotos());
                                this.groups.remove(i + 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags, without merging, each run of consecutive groups that each lie within a single day and
     * whose first photos fall on the same day as the first group of the run. For example, three
     * such groups from one day are all flagged, while a group spanning two days breaks the run. It
     * only ever sets the flag to true.
     */
    public void markSameDayGroups() {
        PhotoGroup prevSmallGroup = null;
        for (PhotoGroup group : (ArrayList<PhotoGroup>) this.groups) {
            PhotoGroup currentSmallGroup = null;
            if (this.isSameDayGroup(group)) {
                currentSmallGroup = group;
                if (prevSmallGroup != null) {
                    boolean shouldMerge = (TimeFormatter.isSameDay(
                            prevSmallGroup.getPhotos().get(0).getTime(),
                            currentSmallGroup.getPhotos().get(0)
                                    .getTime()));
                    if (shouldMerge) {
                        prevSmallGroup.setSameDay(true);
                        currentSmallGroup.setSameDay(true);
                        currentSmallGroup = prevSmallGroup;
                    }
                }
            }
            prevSmallGroup = currentSmallGroup;
        }
    }

    /**
     * A null or empty group does not count as single-day, and a lone photo always does; otherwise
     * only the first and last photos are compared.
     */
    private boolean isSameDayGroup(PhotoGroup group) {
        if (null == group || group.size() == 0) {
            return false;
        }
        if (group.size() == 1) {
            return true;
        }
        ArrayList g = group.getPhotos();
        return TimeFormatter.isSameDay(((PicFileStruct) g.get(0)).getTime(),
                group.getPhotos().get(g.size() - 1).getTime());
    }

    public ArrayList getGroups() {
        return groups;
    }

    /**
     * Returns true only when both photos have a location other than (0, 0) and lie farther apart
     * than the threshold in metres; without location data it returns false.
     */
    private static boolean isCloseByLocation(PicFileStruct p1, PicFileStruct p2, int thredhold) {
        PoiData poi1 = p1.getPoi();
        PoiData poi2 = p2.getPoi();
        if (poi1 != null && poi2 != null
                && hasLocation(poi1.latitude, poi1.longitude)
                && hasLocation(poi2.latitude, poi2.longitude)) {
            return distanceMeters(Math.toRadians(poi1.latitude),
                    Math.toRadians(poi1.longitude), Math.toRadians(poi2.latitude),
                    Math.toRadians(poi2.longitude)) > thredhold;
        }
        return false;
    }

    private static long timeDiff(PicFileStruct p1, PicFileStruct p2) {
        return Math.abs(p1.getTime() - p2.getTime());
    }

    /**
     * Only exactly (0, 0) is treated as no location; any other pair, even one with a single zero
     * coordinate, counts as a location.
     */
    public static boolean hasLocation(double latitude, double longitude) {
        boolean result = true;
        if (latitude == 0 && longitude == 0) {
            result = false;
        }
        return result;
    }

    /**
     * The arguments are in radians, which is why the one-degree test compares against deg2rad.
     * Both branches scale by 6.367E06, so results on either side of the cutoff share one unit.
     */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double deg2rad = 0.017453292519943295;
        double dx;
        double dy;
        // farther than one degree apart: use the exact great-circle formula
        if ((Math.abs(lat1 - lat2) > deg2rad) || (Math.abs(lon1 - lon2) > deg2rad)) {
            return haversineDistance(lat1, lon1, lat2, lon2);
        }
        // equirectangular approximation for short distances
        dx = (lat1 - lat2);
        dy = (lon1 - lon2);
        double cos = Math.cos((lat1 + lat2) / 2.0);
        return Math.sqrt(dx * dx + dy * (cos * cos * dy)) * 6.367E06;
    }

    /**
     * This is the haversine formula on radians; the max with 0 keeps the square root away from a
     * slightly negative 1 - test caused by rounding.
     */
    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        double sinLat = Math.sin(0.5 * (lat2 - lat1));
        double sinLon = Math.sin(0.5 * (lon2 - lon1));
        double test = sinLat * sinLat + sinLon * sinLon * Math.cos(lat1) * Math.cos(lat2);
        double alpha = Math.atan2(Math.sqrt(test),
                Math.sqrt(Math.max(0.0, 1.0 - test))) * 2.0;
        double distance = alpha * 6.367E06;
        return distance;
    }
}
