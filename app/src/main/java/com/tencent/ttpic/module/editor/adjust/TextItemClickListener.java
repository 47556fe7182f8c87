/*
 * Handles taps on the text material list. Position 0 opens the more entry; any other position
 * first scrolls a partly hidden item and then selects its material.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Rect;
import android.view.View;

import com.tencent.ttpic.util.view.ViewHolder;

import it.sephiroth.android.library.widget.AdapterView;

class TextItemClickListener implements AdapterView.OnItemClickListener {
    final TextEditor editor;

    TextItemClickListener(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (position == 0) {
            // The second argument is true when the item's indicator is VISIBLE.
            this.editor.listener.onClickMoreButton("text", ((ViewHolder) v.getTag()).indicatorView.getVisibility() == View.VISIBLE);
            return;
        }
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int visibleWidth = r.width();
        int totalWidth = v.getWidth();
        int left = r.left;
        // Scrolls only when the item is clipped. For example, with a width of 200, a visible width
        // of 120 and left at 50, 50 ≤ 200 gives a move of −200; with left at 900 the move is +200,
        // each over 500 ms.
        if (visibleWidth < totalWidth) {
            int move;
            if (left <= totalWidth) {
                move = -totalWidth;
            } else {
                move = totalWidth;
            }
            this.editor.buttonList.smoothScrollBy(move, 500);
        }
        TextEditor.access$3000(this.editor, position);
    }
}
