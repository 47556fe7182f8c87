/*
 * Lists the bundled font families, each with a numeric id and the family name that FontManager
 * uses as its asset file name without ".ttf".
 */
package com.tencent.ttpic.logic.manager;

/**
 * Font type
 */

public enum FontType {

	/** default font */
	DEFAULT(0, "default"),

	/** font 1 */
	FONT_HY_LEMIAOTI_J_REGULAR(1, "HYLeMiaoTiJRegular");

	private int id;

	private String familyName;

	public String getFamilyName() {
		return this.familyName;
	}

	public int getId() {
		return this.id;
	}

	private FontType(int i, String s) {
		id = i;
		familyName = s;
	}

	/**
	 * Scans values() one by one. An unknown id such as 7 returns DEFAULT rather than null.
	 */
	public static FontType fromId(int id) {
		FontType types[] = values();
		int length = types.length;
		for (int j = 0; j < length; j++) {
			FontType fonttype = types[j];
			if (fonttype.getId() == id) return fonttype;
		}

		return DEFAULT;
	}
}
