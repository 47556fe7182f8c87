package com.tencent.ttpic.logic.model;

import java.util.ArrayList;

/**
 * Photos taken close together, shown as one section of the album: its time text, its place
 * (looked up from the first photo with a location) and its row count in the list.
 */
public class PhotoGroup {
    private final ArrayList<PicFileStruct> photos = new ArrayList<PicFileStruct>();
    /** Set when a neighbouring group falls on the same day, so the section shows one date. */
    private boolean sameDay;
    private String timeText;
    private String poiName;
    private int rowCount;

    public void add(PicFileStruct photo) {
        photos.add(photo);
    }

    public int size() {
        return photos.size();
    }

    public ArrayList<PicFileStruct> getPhotos() {
        return photos;
    }

    public PicFileStruct getFirst() {
        return photos.get(0);
    }

    public PicFileStruct getLast() {
        return photos.get(photos.size() - 1);
    }

    public void setSameDay(boolean sameDay) {
        this.sameDay = sameDay;
    }

    public boolean isSingleDate() {
        return sameDay;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    /** The location of the first photo that has one, or null. */
    public PoiData getPoiData() {
        for (PicFileStruct photo : photos) {
            if (photo.getPoi() != null) {
                return photo.getPoi();
            }
        }
        return null;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /** The rows the section takes in the list, as set by the list that lays it out. */
    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
