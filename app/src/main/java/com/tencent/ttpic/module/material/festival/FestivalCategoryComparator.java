/*
 * Sorts festival categories into ascending index order through one shared comparator, which casts
 * both arguments to FestivalCategory.
 */
package com.tencent.ttpic.module.material.festival;

import com.tencent.ttpic.module.material.festival.model.FestivalCategory;

import java.util.Comparator;

/**
 * Orders the festival page's categories by their index.
 */
class FestivalCategoryComparator implements Comparator<Object> {
    static final FestivalCategoryComparator INSTANCE = new FestivalCategoryComparator();

    @Override
    public int compare(Object lhs, Object rhs) {
        // Index 2 against index 5 gives -3, so the lower index sorts first.
        return ((FestivalCategory) lhs).index - ((FestivalCategory) rhs).index;
    }
}
