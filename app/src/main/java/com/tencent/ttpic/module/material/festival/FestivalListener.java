package com.tencent.ttpic.module.material.festival;

import com.tencent.ttpic.logic.db.MaterialMetaData;

/**
 * What the host does with a festival item that needs a module of its own: a fun makeup
 * (cosFun) material, or a filter by its id.
 */
public interface FestivalListener {
    void onFestivalCosFunClick(MaterialMetaData material);

    void onFestivalFilterClick(String filterId);
}
