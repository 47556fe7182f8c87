/*
 * Toggles drag mode. Each click first clears the drag state and the bottom bar's selection. If
 * drag was on, the pen is selected again. If it was off, the drag view is selected and a hint
 * toast appears the first time.
 */
package com.tencent.ttpic.module.lazysnap;

import android.view.View;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.PrefsUtil;

class DragClickListener implements View.OnClickListener {

    final LazySnapFragment fragment;

    DragClickListener(LazySnapFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        boolean selected = fragment.dragView.isSelected();
        fragment.resetDragState();
        fragment.buttonView.clearSelectedState();
        if (selected) {
            fragment.buttonView.setButton(R.id.paint_pen, false, false, true);
        } else {
            fragment.dragView.setSelected(true);
            // The flag is written right after the toast, so the hint appears only on the first
            // activation.
            if (!PrefsUtil.getPrefs().getBoolean(
                    "pref_key_user_guide_lazysnap_drag", false)) {
                ExToast.makeText(AppContext.getContext(), R.string.lazytips_trygrag,
                        Toast.LENGTH_LONG).show();
                PrefsUtil.getPrefs().edit().putBoolean(
                        "pref_key_user_guide_lazysnap_drag", true).apply();
            }
        }
    }
}
