/*
 * Shows a focusable drop-down popup built from a fixed layout. Clicks anywhere on its content view
 * go to the given listener, and the popup carries a PhotoSelection that the listener can read
 * back. showAt sizes it to the anchor's width and places it over the anchor.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lucilepoole.fashionmakeupstudio.R;

class AlbumPopupWindow extends PopupWindow {
    View popupView;
    PhotoSelection selection;

    AlbumPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        popupView = LayoutInflater.from(context).inflate(R.layout.local_album_popup, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background set together with outside-touchable lets a touch outside the popup dismiss
        // it.
        setBackgroundDrawable(new ColorDrawable());
        popupView.setOnClickListener(listener);
    }

    public void setSelection(PhotoSelection selection) {
        this.selection = selection;
    }

    public PhotoSelection getSelection() {
        return selection;
    }

    public void showAt(View anchor) {
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        setWidth(anchor.getWidth());

        // Before the first show the view has no size yet, so it is measured unconstrained to get a
        // height for the offset.
        if (popupView.getWidth() <= 0 || popupView.getHeight() <= 0) {
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // The offset lifts the popup from the anchor's bottom by the anchor's visible height plus
        // half its own height. For example, a 100 px anchor and a 60 px popup give -130, so the
        // popup's vertical middle sits on the anchor's top edge.
        showAsDropDown(anchor, 0,
                -anchorRect.height() - popupView.getMeasuredHeight() / 2);
    }
}
