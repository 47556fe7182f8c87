package com.tencent.ttpic.module.material;

import com.tencent.ttpic.common.ActivityCallbacks;
import com.tencent.ttpic.common.MaterialActionListener;

/**
 * The activity that hosts the material screens: its action bar, and what it does with a material
 * that the user picks (download, delete, apply).
 */
public interface ActionBarHost extends ActivityCallbacks, MaterialActionListener {
}
