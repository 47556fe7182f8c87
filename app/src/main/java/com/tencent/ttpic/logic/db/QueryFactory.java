/*
 * Builds QueryParams that select the ops of a category, narrowed to a subcategory when one is
 * given. Two builders also keep only rows of type 1, or rows of type 2 whose status is 1 or 2.
 * They differ only in sorting by priority_local or by priority. The third builder applies no type
 * or status filter. Paging is appended to the sort-order string instead of being passed as
 * separate parameters.
 */
package com.tencent.ttpic.logic.db;

import android.text.TextUtils;

public final class QueryFactory {
	
	/**
	 * 按本地优先级倒序返回该分类中符合类型和状态条件的ops
	 */
	public static QueryParams buildLocalPriorityQuery(String category, String subCategory, int limit, int offset) {
		QueryParams params = new QueryParams();
		// Null columns means every column is returned.
		params.columns = null;
		// A null or empty subCategory drops the sub_category_id condition, and the argument array
		// built next shrinks to one element, so the placeholders and arguments stay paired.
		params.selection = (TextUtils.isEmpty(subCategory) ? "category_id = ? "
				: "category_id = ? AND sub_category_id = ? ")
				+ " AND ( "
				+
				"(type = 1) "
				+ " OR "
				+
				"((type = 2)"
				+ " AND (status = 1 OR status = 2))" + ")";

		params.selectionArgs = TextUtils.isEmpty(subCategory) ? new String[] { category } : new String[] { category, subCategory };
		
		// A zero or negative limit or offset leaves that clause out. For example, limit 20 and
		// offset 0 give "priority_local DESC LIMIT 20".
		params.sortOrder = "priority_local DESC" //优先级降序
				+ (limit > 0 ? " LIMIT " + limit : "") //取多少个
				+ (offset > 0 ? " OFFSET " + offset : ""); //偏移量
		return params;
	}

	/**
	 * 按优先级倒序返回该分类中符合类型和状态条件的ops
	 */
	public static QueryParams buildPriorityQuery(String category, String subCategory, int limit, int offset) {
		QueryParams params = new QueryParams();
		params.columns = null;
		params.selection = (TextUtils.isEmpty(subCategory) ? "category_id = ? "
				: "category_id = ? AND sub_category_id = ? ")
				+ " AND ( "
				+
				"(type = 1) "
				+ " OR "
				+
				"((type = 2)"
				+ " AND (status = 1 OR status = 2))" + ")";

		params.selectionArgs = TextUtils.isEmpty(subCategory) ? new String[] { category } : new String[] { category, subCategory };
		
		params.sortOrder = "priority DESC" //优先级降序
				+ (limit > 0 ? " LIMIT " + limit : "") //取多少个
				+ (offset > 0 ? " OFFSET " + offset : ""); //偏移量
		return params;
	}

	/**
	 * 返回该分类的ops
	 */
	public static QueryParams buildCategoryQuery(String category, String subCategory, int limit, int offset) {
		QueryParams params = new QueryParams();
		params.columns = null;
		
		// Only the category and optional subcategory are matched here, so ops of every type and
		// status are returned.
		params.selection = TextUtils.isEmpty(subCategory) ? "category_id = ? "
				: "category_id = ? AND sub_category_id = ? ";
		params.selectionArgs = TextUtils.isEmpty(subCategory) ? new String[] { category } : new String[] { category, subCategory };
		params.sortOrder = "priority DESC" //优先级降序
				+ (limit > 0 ? " LIMIT " + limit : "") //取多少个
				+ (offset > 0 ? " OFFSET " + offset : ""); //偏移量
		return params;
	}
}
