/*
 * Plain holder for the projection, selection, arguments and sort order of one provider query,
 * filled in by QueryFactory.
 */
package com.tencent.ttpic.logic.db;

public class QueryParams {
	public String[] columns;
	public String selection;
	public String[] selectionArgs;
	public String sortOrder;
}
