/*
 * Holds one key/value detail row tied to an op and an item, and turns it into ContentValues for
 * writes through the op_detail provider path. mainRecommandUri points at a sub-path under that
 * same path.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class OpDetailRecord implements BaseColumns, ContentValuesProvider {

	public final static Uri contentUri = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/op_detail");

    public final static Uri mainRecommandUri = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/op_detail/mainRecommand");
    
	/** record id */
	public int id;

	/** op id */
	public int opId;
	
	/** item id */
	public int itemId;

	/** key */
	public String key;

	/** value */
	public String value;

	@Override
	public ContentValues toContentValues() {
		// _ID comes from BaseColumns, so the record id goes into the standard _id column. The
		// other keys are plain column names and must match the table's column names exactly.
		ContentValues cv = new ContentValues();
		cv.put(_ID, id);
		cv.put("op_id", opId);
		cv.put("key", key);
		cv.put("value", value);
		cv.put("item_id", itemId);
		return cv;
	}
}
