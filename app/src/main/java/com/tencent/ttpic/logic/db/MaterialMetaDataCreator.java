/*
 * Parcel factory for MaterialMetaData that leaves all field reading to the
 * MaterialMetaData(Parcel) constructor.
 */
package com.tencent.ttpic.logic.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MaterialMetaData from a Parcel.
 */
class MaterialMetaDataCreator implements Parcelable.Creator<MaterialMetaData> {

    @Override
    public MaterialMetaData createFromParcel(Parcel source) {
        return new MaterialMetaData(source);
    }

    @Override
    public MaterialMetaData[] newArray(int size) {
        // Elements start out null for the caller to fill.
        return new MaterialMetaData[size];
    }
}
