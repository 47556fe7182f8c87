/*
 * Plain mutable record of an item's index, type, payload, checked flag, count, subtype and text.
 */
package com.tencent.ttpic.common;

public class ItemHolder {

	public int index = -1;
	public int type;
	public Object data;
	public boolean checked = false;
	public int count = 0;
	public int subType;
	public String text;
}
