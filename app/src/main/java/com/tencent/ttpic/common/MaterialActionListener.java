package com.tencent.ttpic.common;

import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.opdata.DownloadCallback;

/**
 * What the material library does with a material that the user picks.
 */
public interface MaterialActionListener {
    void onDownload(MaterialMetaData material, DownloadCallback callback);

    void onDelete(MaterialMetaData material);

    void onApply(MaterialMetaData material);
}
