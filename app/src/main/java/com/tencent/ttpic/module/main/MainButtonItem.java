/*
 * Describes one main-screen button: its view id, an optional mask background, and icon and label
 * sources, each either an Integer drawable id or a String file path. buildButtonList maps a list
 * of URIs to buttons in the URIs' order, using each URI's module key. A null or empty list instead
 * gives a fixed default set, plus material and operation buttons whose images may come from files
 * in the operation icon directory. The cosmetics and cosfun buttons are added only when
 * DeviceInfo.isNativeSupported() returns true.
 */
package com.tencent.ttpic.module.main;

import android.net.Uri;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.opdata.OpDataManager;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.SchemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainButtonItem {

    public int id;
    /**
     * No code here sets this, so it stays false unless a caller assigns it; MainButton adds a
     * progress ring when it is true.
     */
    public boolean showProgress;
    public boolean hasBackground;

    /**
     * 0 means no background; the constructor derives hasBackground from it.
     */
    public int backgroundRes;

    public Object iconSource;
    public Object labelSource;

    private MainButtonItem(int id, int backgroundRes, Object iconSource, Object labelSource) {
        this.id = id;
        this.backgroundRes = backgroundRes;
        this.iconSource = iconSource;
        this.labelSource = labelSource;
        this.hasBackground = backgroundRes != 0;
    }

    /**
     * Each URI is reduced to a module key by SchemeUtils. Unknown keys are skipped and a repeated
     * key adds the same button again, so URIs for beauty, an unknown module and beauty give two
     * beauty buttons. The material and operation buttons exist only in the default list.
     */
    public static List buildButtonList(ArrayList uris) {
        List buttonList = new ArrayList();
        if (uris != null && uris.size() > 0) {
            Iterator iterator = uris.iterator();
            while (iterator.hasNext()) {
                Uri uri = (Uri) iterator.next();
                String scheme = SchemeUtils.getModuleKey(uri.toString());
                if ("TTPTBEAUTIFY".equals(scheme)) {
                    buttonList.add(new MainButtonItem(R.id.btn_editor,
                            R.drawable.main_button_mask,
                            R.drawable.ic_editor_normal,
                            R.drawable.label_editor));
                } else if ("TTPTFACE".equals(scheme)) {
                    buttonList.add(new MainButtonItem(R.id.btn_beauty,
                            R.drawable.main_button_mask,
                            R.drawable.ic_beauty_normal,
                            R.drawable.label_beauty));
                } else if ("TTPTCOLLAGE".equals(scheme)) {
                    buttonList.add(new MainButtonItem(R.id.btn_collage,
                            R.drawable.main_button_mask,
                            R.drawable.ic_collage_normal,
                            R.drawable.label_collage));
                } else if ("TTPTFUN".equals(scheme)) {
                    buttonList.add(new MainButtonItem(R.id.btn_batch,
                            R.drawable.main_button_mask,
                            R.drawable.ic_batch_normal,
                            R.drawable.label_batch));
                } else if ("TTPTBUCKLE".equals(scheme)) {
                    buttonList.add(new MainButtonItem(R.id.btn_buckle,
                            R.drawable.main_button_mask,
                            R.drawable.ic_buckle_normal,
                            R.drawable.label_buckle));
                } else if ("TTPTCOSMETICS".equals(scheme)) {
                    // Skipped rather than replaced when native support is missing, so the result
                    // can be shorter than the URI list.
                    if (DeviceInfo.isNativeSupported()) {
                        buttonList.add(new MainButtonItem(R.id.btn_cosmetics,
                                R.drawable.main_button_mask, R.drawable.ic_cosmetics_normal,
                                R.drawable.label_cosmetics));
                    }
                } else if ("TTPTCOSFUN".equals(scheme)) {
                    if (DeviceInfo.isNativeSupported()) {
                        buttonList.add(new MainButtonItem(R.id.btn_cosfun,
                                R.drawable.main_button_mask, R.drawable.ic_cosfun_normal,
                                R.drawable.label_cosfun));
                    }
                }
            }
        } else {
            // Default order is editor, beauty, collage, cosmetics, buckle, batch, cosfun,
            // material, then operation, with native-only and operation entries dropped when their
            // checks fail; a device without native support and without operation files gets six
            // buttons.
            buttonList.add(new MainButtonItem(R.id.btn_editor,
                    R.drawable.main_button_mask,
                    R.drawable.ic_editor_normal,
                    R.drawable.label_editor));
            buttonList.add(new MainButtonItem(R.id.btn_beauty,
                    R.drawable.main_button_mask,
                    R.drawable.ic_beauty_normal,
                    R.drawable.label_beauty));
            buttonList.add(new MainButtonItem(R.id.btn_collage,
                    R.drawable.main_button_mask,
                    R.drawable.ic_collage_normal,
                    R.drawable.label_collage));
            if (DeviceInfo.isNativeSupported()) {
                buttonList.add(new MainButtonItem(R.id.btn_cosmetics,
                        R.drawable.main_button_mask,
                        R.drawable.ic_cosmetics_normal,
                        R.drawable.label_cosmetics));
            }
            buttonList.add(new MainButtonItem(R.id.btn_buckle,
                    R.drawable.main_button_mask,
                    R.drawable.ic_buckle_normal,
                    R.drawable.label_buckle));

            buttonList.add(new MainButtonItem(R.id.btn_batch,
                    R.drawable.main_button_mask,
                    R.drawable.ic_batch_normal,
                    R.drawable.label_batch));
            if (DeviceInfo.isNativeSupported()) {
                buttonList.add(new MainButtonItem(R.id.btn_cosfun,
                        R.drawable.main_button_mask, R.drawable.ic_cosfun_normal,
                        R.drawable.label_cosfun));
            }

            // The path of getOpIconDir is read without a null check, so it must return a File.
            File opIconDir = OpDataManager.getOpIconDir();
            File iconFile = new File(opIconDir.getAbsolutePath() + File.separator + "op_material_icon");
            // downloaded icon path if present, otherwise the bundled drawable
            Object src = iconFile.exists() ? iconFile.getAbsolutePath()
                    : Integer.valueOf(R.drawable.ic_material_normal);
            // Only the icon may come from a file; the label always stays the bundled drawable.
            buttonList.add(new MainButtonItem(R.id.btn_material,
                    R.drawable.main_button_mask, src,
                    R.drawable.label_material));

            // The operation button needs both its icon file and its label file; if either is
            // missing no button is added, and otherwise both images load through the material
            // image cache as String paths.
            if (opIconDir.exists()) {
                File iconSource = new File(opIconDir.getAbsolutePath() + File.separator + "op_icon");
                File labelSource = new File(opIconDir.getAbsolutePath() + File.separator
                        + "op_icon_text");
                if (iconSource.exists() && labelSource.exists()) {
                    buttonList.add(new MainButtonItem(R.id.btn_operation,
                            R.drawable.main_button_mask, iconSource.getAbsolutePath(),
                            labelSource.getAbsolutePath()));
                }
            }
        }
        return buttonList;
    }
}
