/*
 * Maps one op row (its id, begin and expire times, version and status) to ContentValues for writes
 * through the provider's op URI.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class OpRecord implements BaseColumns, ContentValuesProvider {

	public final static Uri contentUri = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/op");

	/** record id */
	public int id;

	/** begin time */
	public long timeBegin;

	/** expire time */
	public long timeExpired;

	/** 版本 */
	public int version;
	
	/** 状态 */
	public int status;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(_ID, id);
		// Both times are stored as the long values held in the fields, with no unit conversion
		// here.
		cv.put("time_begin", timeBegin);
		cv.put("time_expired", timeExpired);
		cv.put("version", version);
		cv.put("status", status);
		return cv;
	}
}
