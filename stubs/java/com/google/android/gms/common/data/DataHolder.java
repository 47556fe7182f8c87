// Stand-in for Play services' DataHolder (com.google.android.gms.common.data): rows of named
// columns as the games service sends them, with the status code of the call that made them.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DataHolder implements Parcelable {
    private final String[] columns;
    private final Object[][] rows;
    private final int statusCode;
    private boolean closed;

    /** Each row holds one value per column, in the order of columns. */
    public DataHolder(String[] columns, Object[][] rows, int statusCode) {
        this.columns = columns;
        this.rows = rows;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCount() {
        return rows.length;
    }

    public String getString(String column, int row) {
        return (String) value(column, row);
    }

    public long getLong(String column, int row) {
        return ((Number) value(column, row)).longValue();
    }

    /** After this the rows can no longer be read. */
    public void close() {
        closed = true;
    }

    private Object value(String column, int row) {
        if (closed) {
            throw new IllegalStateException("DataHolder is closed");
        }
        int index = Arrays.asList(columns).indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No column " + column);
        }
        return rows[row][index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(columns);
        out.writeInt(rows.length);
        for (Object[] row : rows) {
            out.writeArray(row);
        }
        out.writeInt(statusCode);
    }

    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel in) {
            String[] columns = in.createStringArray();
            Object[][] rows = new Object[in.readInt()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = in.readArray(DataHolder.class.getClassLoader());
            }
            return new DataHolder(columns, rows, in.readInt());
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };
}
