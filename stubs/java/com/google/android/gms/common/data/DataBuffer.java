// Stand-in for Play services' DataBuffer (com.google.android.gms.common.data): the rows of one
// DataHolder, read as items by the buffers of each kind.
package com.google.android.gms.common.data;

public class DataBuffer {
    protected final DataHolder mDataHolder;

    protected DataBuffer(DataHolder dataHolder) {
        mDataHolder = dataHolder;
    }

    public int getCount() {
        return mDataHolder.getCount();
    }

    public void close() {
        mDataHolder.close();
    }
}
