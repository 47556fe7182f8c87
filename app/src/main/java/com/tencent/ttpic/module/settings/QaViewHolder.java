/*
 * Holds an FAQ row's title, answer and serial-number text views.
 */
package com.tencent.ttpic.module.settings;

import android.widget.TextView;

class QaViewHolder {
	TextView titleView;
	TextView answerView;
	TextView serialNumView;
}
