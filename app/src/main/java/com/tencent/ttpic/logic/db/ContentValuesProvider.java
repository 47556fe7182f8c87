package com.tencent.ttpic.logic.db;

import android.content.ContentValues;

/**
 * A record that can be written to a table of MaterialDbHelper.
 */
public interface ContentValuesProvider {
    ContentValues toContentValues();
}
