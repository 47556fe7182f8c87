/*
 * Caches one grid row's views: the section header with its time and place texts, and one cell
 * holder per column.
 */
package com.tencent.ttpic.module.browser;

import android.widget.LinearLayout;
import android.widget.TextView;

class SectionRowHolder {

    //顶部附加信息
    LinearLayout sectionLayout;
    TextView timeText;
    TextView geoText;

    //照片信息
    PhotoCellHolder[] photoCells;
}
