/*
 * Lays out and renders a group of collage elements: base photo items whose bottoms are aligned to
 * a common edge, plus layer elements placed relative to the group. prepare sorts both child lists
 * and prepares every child. layout must run after prepare: it shifts children by the group's
 * position, stretches the base items to one height and, when config.count is above 12, merges both
 * lists into one list sorted by layer. hitTest, draw and drawScaled then use either that merged
 * list or the two separate lists.
 */
package com.tencent.ttpic.module.collage.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.ttpic.module.collage.CollageComparators;
import com.tencent.ttpic.module.collage.CollageData;

import java.util.ArrayList;
import java.util.Collections;

public class GroupItem extends CollageItem {

    /**
     * Holds the base and layer children merged in layer order. It stays empty until layout runs
     * with config.count above 12, and whether it is empty is what picks the path in hitTest and in
     * both draw methods.
     */
    private ArrayList sortedChildren = new ArrayList();

    public ArrayList baseChildren;// 所有的最底层的PhotoItem
    public ArrayList layerChildren;
    public int padding;

    @Override
    public void prepare(CollageData data) {
        // The two lists use different comparators, and the draw and hit-test loops below rely on
        // these orders.
        Collections.sort(baseChildren, CollageComparators.BASE_ORDER);
        Collections.sort(layerChildren, CollageComparators.LAYER_ORDER);
        for (int count = 0; count < baseChildren.size(); count++) {
            ((CollageItem) baseChildren.get(count)).prepare(data);
        }
        for (int count = 0; count < layerChildren.size(); count++) {
            ((BaseElement) layerChildren.get(count)).prepare(data);
        }
    }

    @Override
    public void layout(CollageData data) {
        this.height = 0;
        // The lowest child bottom, measured from the group's top. With group posY 100 and children
        // laid out at posY 0 with height 50 and posY 10 with height 80, the relative bottoms are
        // 50 and 90, so this ends at 90.
        float tempHeight = 0;
        for (int count = 0; count < baseChildren.size(); count++) {
            ((CollageItem) baseChildren.get(count)).layout(data);
            ((CollageItem) baseChildren.get(count)).posY += posY;
            tempHeight = Math.max(tempHeight, ((CollageItem) baseChildren.get(count)).height + ((CollageItem) baseChildren.get(count)).posY - posY);
        }
        // Stretches every base child so its bottom meets tempHeight; in the example the heights
        // become 90 and 80. It then redoes each child's photo fit, child offsets and pan limits
        // for the new height. Every base child must be a PhotoItem for these casts to succeed.
        for (int count = 0; count < baseChildren.size(); count++) {
            ((CollageItem) baseChildren.get(count)).height = tempHeight - ((CollageItem) baseChildren.get(count)).posY + posY;
            ((PhotoItem) baseChildren.get(count)).computeLayout(data);
            ((PhotoItem) baseChildren.get(count)).offsetChildren(data);
            ((PhotoItem) baseChildren.get(count)).clampTranslation();
        }
        // The group height is the deepest base extent plus padding, so 90 + padding in the
        // example.
        height = padding + tempHeight;
        // Width comes from the parent (the style's canvas), not from the children.
        this.width = parent.width;
        // Layer elements are shifted by both posX and posY, while base children above are shifted
        // only by posY.
        for (int count = 0; count < layerChildren.size(); count++) {
            ((BaseElement) layerChildren.get(count)).layout(data);
            ((BaseElement) layerChildren.get(count)).posY += posY;
            ((BaseElement) layerChildren.get(count)).posX += posX;
        }
        // count 大于 12 时合并所有子项并按层级排序
        if (config.count > 12) {
            // Rebuilt from scratch on each such layout, so no element is added twice.
            sortedChildren.clear();
            sortedChildren.addAll(baseChildren);
            sortedChildren.addAll(layerChildren);
            Collections.sort(sortedChildren, CollageComparators.LAYER_ORDER);
        }
    }

    @Override
    public CollageItem2 hitTest(float x, float y) {
        // On the two-list path, base children are tested first in list order, and the first
        // non-null hit wins.
        if (sortedChildren.size() <= 0) {
            // first test bottom layer
            for (int count = 0; count < baseChildren.size(); count++) {
                CollageItem2 hit = ((CollageItem) baseChildren.get(count)).hitTest(x, y);
                if (hit != null) {
                    return hit;
                }
            }
            // test layer cuz it's sorted, so reversed
            for (int count = layerChildren.size() - 1; count >= 0; count--) {
                CollageItem2 hit = ((BaseElement) layerChildren.get(count)).hitTest(x, y);
                if (hit != null) {
                    return hit;
                }
            }
        } else {
            // Tests from the back of the list, the reverse of the draw order, so the element
            // painted last is tested first.
            for (int count = sortedChildren.size() - 1; count >= 0; count--) {
                CollageItem2 hit = ((CollageItem2) sortedChildren.get(count)).hitTest(x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, CollageData data, int previewCtrX, int previewCtrY, Paint paint, Bitmap logo) {
        // Base children are painted before layer elements, so the layers appear on top.
        if (sortedChildren.size() <= 0) {
            for (int count = 0; count < baseChildren.size(); count++) {
                ((CollageItem) baseChildren.get(count)).draw(canvas, data, previewCtrX, previewCtrY, paint, logo);
            }
            for (int count = 0; count < layerChildren.size(); count++) {
                ((BaseElement) layerChildren.get(count)).draw(canvas, data, previewCtrX, previewCtrY, paint, logo);
            }
        } else {
            for (int count = 0; count < sortedChildren.size(); count++) {
                ((CollageItem2) sortedChildren.get(count)).draw(canvas, data, previewCtrX, previewCtrY, paint, logo);
            }
        }
    }

    @Override
    public void drawScaled(Canvas canvas, CollageData data, float globalScale, Paint paint, Bitmap logo) {
        // Uses the same ordering as draw, but at the export scale and with no preview offset.
        if (sortedChildren.size() <= 0) {
            for (int count = 0; count < baseChildren.size(); count++) {
                ((CollageItem) baseChildren.get(count)).drawScaled(canvas, data, globalScale, paint, logo);
            }
            for (int count = 0; count < layerChildren.size(); count++) {
                ((BaseElement) layerChildren.get(count)).drawScaled(canvas, data, globalScale, paint, logo);
            }
        } else {
            for (int count = 0; count < sortedChildren.size(); count++) {
                ((CollageItem2) sortedChildren.get(count)).drawScaled(canvas, data, globalScale, paint, logo);
            }
        }
    }

    @Override
    public void init() {
        // Only forwards init to each base child and then to each layer child.
        for (int i = 0; i < baseChildren.size(); i++) {
            ((CollageItem) baseChildren.get(i)).init();
        }
        for (int i = 0; i < layerChildren.size(); i++) {
            ((BaseElement) layerChildren.get(i)).init();
        }
    }

    @Override
    public void reset() {
        // Only forwards reset to each child, in the same order as init.
        for (int i = 0; i < baseChildren.size(); i++) {
            ((CollageItem) baseChildren.get(i)).reset();
        }
        for (int i = 0; i < layerChildren.size(); i++) {
            ((BaseElement) layerChildren.get(i)).reset();
        }
    }
}
