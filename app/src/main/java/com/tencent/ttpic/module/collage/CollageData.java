/*
 * Holds one collage's state: its mode, template id and directory, its list of CollageItem
 * pictures, and a state flag that updateModelState uses to skip nested template updates.
 * CollageData does not override hashCode, so each instance gets its own template cache key.
 */
package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.CollageSettings;
import com.tencent.ttpic.module.collage.model.CollageTemplate;

import java.util.ArrayList;

public class CollageData {

    public int mode;

    public volatile int state = STATE_NOTUSE;

    public String dir;

    public long time;

    public String modelId;

    public ArrayList picList;

    public ArrayList items = new ArrayList<CollageItem>();

    public boolean enabled = true;

    public CollageSettings settings;

    /**
     * When the template id changes, releases the template cached for this instance under the old
     * id, passing the current item count. Only then are the new mode, directory and id stored.
     */
    public void setModel(int mode, String dir, String modelId) {
        if (this.modelId == null || !this.modelId.equals(modelId)) {
            CollageTemplate model = ImageCacheManager
                    .getInstance().getCollageManager().getTemplate(hashCode(), this.modelId);
            if (model != null) {
                int size = items.size();
                model.release(size);
            }
        }

        this.dir = dir;
        this.modelId = modelId;
        this.mode = mode;
    }

    final static int STATE_NOTUSE = 0;
    final static int STATE_USING = 2;
}
