package com.tencent.ttpic;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Attribute sets of the app's custom views, read by index. Each array lists its attributes in the
 * order of res/values/attrs_util.xml, which is also the order of their ids, as
 * obtainStyledAttributes needs.
 */
public final class StyleableAttrs {

    /**
     * 0 progress steps, 1 hidden, 2 fill circle, 3 bar width and 4 bar height (fractions of the
     * view), 5 bar alignment, 6 stroke width, 7 progress, 8 secondary and 9 background colours,
     * 10 show background, 11 margin width and 12 margin colour.
     */
    public static final int[] RoundProgressImageView = {
            R.attr.progressSteps, R.attr.progressHidden, R.attr.fillCircle, R.attr.barWidthPercent,
            R.attr.barHeightPercent, R.attr.barAlignCorner, R.attr.paintWidth, R.attr.paintColor,
            R.attr.secondaryPaintColor, R.attr.progressBgColor, R.attr.showProgressBg,
            R.attr.progressBarMargin, R.attr.progressBarMarginColor };

    /**
     * 0 selected item background, 1 item layout, 2 icon array, 3 title array, 4 columns.
     */
    public static final int[] GridViewPreference = {
            R.attr.selectedBackground, R.attr.itemLayout, R.attr.entryIcons, R.attr.entryTitles,
            R.attr.gridColumns };

    private StyleableAttrs() {
    }
}
