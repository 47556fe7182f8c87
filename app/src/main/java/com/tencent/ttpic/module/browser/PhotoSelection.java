/*
 * Holds a list of items and an index into it, both public and mutable; it is the value
 * AlbumPopupWindow stores and returns.
 */
package com.tencent.ttpic.module.browser;

import java.util.ArrayList;

public class PhotoSelection {
    public ArrayList items;
    public int index;

    public PhotoSelection(ArrayList items, int index) {
        this.items = items;
        this.index = index;
    }
}
