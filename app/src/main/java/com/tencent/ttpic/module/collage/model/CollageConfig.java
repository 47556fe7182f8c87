package com.tencent.ttpic.module.collage.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageComparators;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageSession;
import com.tencent.ttpic.util.SizeF2;
import com.tencent.ttpic.util.resconfig.AttributeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One style of a collage template: the layout for a given number of photos. Its size is the
 * canvas: the frame's width, and its height, or for a long collage the bottom of its last row.
 * It draws its backgrounds, then the elements behind the cells, the cells, and the elements in
 * front.
 */
public class CollageConfig extends CanvasItem {
    public String name;
    public int count;
    public int minAppVersion;
    public int sortBy;
    public boolean reverseOrder;
    public float scale = 1f;
    public ArrayList<CollageBackground> backgrounds;
    public ButtonGroup frame;
    public ArrayList<BaseElement> elements;
    public ArrayList<CollageItem> items;
    public ArrayList<CollageGroup> groups;
    /** Some text blends with what lies under it, which needs the target picture when drawing. */
    public boolean blendEnabled;
    /** The text that an added text goes into; chosen by bindCollage. */
    public CollageElementInfo hideIconRes;

    /** Texts that share their value with the others of their group. */
    private final ArrayList<TextItem> groupTexts = new ArrayList<TextItem>();
    /** Logic: key, then the key's value (or DEFAULT), then element id, then the attributes it takes. */
    private final HashMap<String, HashMap<String, HashMap<String, ButtonGroup>>> cases =
            new HashMap<String, HashMap<String, HashMap<String, ButtonGroup>>>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean attached;

    /**
     * The canvas size.
     */
    public SizeF2 getSize() {
        return new SizeF2(width, height);
    }

    public void addElement(TextItem text) {
        groupTexts.add(text);
    }

    public void addCase(String key, HashMap<String, HashMap<String, ButtonGroup>> caseList) {
        cases.put(key, caseList);
    }

    /** Start of the keys under which the collage's texts and background are kept in the session. */
    public String keyPrefix(CollageData data) {
        return data.hashCode() + "_" + name + "_";
    }

    /**
     * The session key of the text with the given id, as TextItem reads it: a text of a group
     * shares its group's key.
     */
    public String storageKey(CollageData data, String id) {
        for (TextItem text : groupTexts) {
            ButtonGroup attrs = text.attributes != null ? text.attributes : text.params;
            if (id.equals(text.id) && !TextUtils.isEmpty(text.key) && AttributeHelper.getInt(attrs, 422) >= 0) {
                return keyPrefix(data) + text.key;
            }
        }
        return keyPrefix(data) + id;
    }

    /**
     * Applies the logic to an element's attributes: for each logic key, the case of the key's
     * session value (or the default case) gives the element new attributes. Returns whether a
     * case holds the element and whether an attribute changed.
     */
    public boolean[] resolveGroup(String id, ButtonGroup group) {
        boolean hooked = false;
        boolean changed = false;
        for (Map.Entry<String, HashMap<String, HashMap<String, ButtonGroup>>> logic : cases.entrySet()) {
            String value = CollageSession.getInstance().get(logic.getKey());
            HashMap<String, ButtonGroup> branch = value != null ? logic.getValue().get(value) : null;
            if (branch == null) {
                branch = logic.getValue().get("DEFAULT");
            }
            ButtonGroup override = branch != null ? branch.get(id) : null;
            if (override != null) {
                hooked = true;
                for (int i = 0; i < override.size(); i++) {
                    Object old = group.get(override.keyAt(i));
                    if (old == null || !old.equals(override.valueAt(i))) {
                        group.put(override.keyAt(i), override.valueAt(i));
                        changed = true;
                    }
                }
            }
        }
        return new boolean[] { hooked, changed };
    }

    public void applyTo(String id, ButtonGroup attributes) {
        resolveGroup(id, attributes);
    }

    /**
     * Makes this the style the session's texts and background go to, and picks the text an added
     * text goes into: the first one showing nothing, else the first one.
     */
    public void bindCollage(CollageData data) {
        CollageSession.getInstance().bind(data, this);
        hideIconRes = null;
        for (TextItem text : getTexts()) {
            CollageElementInfo info = text.getTextInfo();
            if (info == null || !TextUtils.isEmpty(text.fixedText)) {
                continue;
            }
            if (TextUtils.isEmpty(info.text)) {
                hideIconRes = info;
                break;
            }
            if (hideIconRes == null) {
                hideIconRes = info;
            }
        }
    }

    /** Loads what the parts need and resolves the texts. */
    public void prepare(CollageData data) {
        CollageSession.getInstance().bind(data, this);
        Collections.sort(elements, CollageComparators.LAYER_ORDER);
        if (!attached) {
            attached = true;
            for (BaseElement element : elements) {
                element.onAttach();
            }
        }
        for (BaseElement element : elements) {
            element.prepare(data);
        }
        for (CollageItem item : items) {
            item.prepare(data);
        }
        // a text of a group can take as much text as the group
        for (TextItem text : groupTexts) {
            for (CollageGroup group : groups) {
                if (group.id != null && group.id.equals(text.key) && text.getTextInfo() != null) {
                    text.getTextInfo().maxLength = group.length;
                }
            }
        }
    }

    /** Lays out the cells, rows of a long collage stacked from the top, then the elements. */
    public void layout(CollageData data) {
        width = AttributeHelper.getFloat(frame, 3);
        height = AttributeHelper.getFloat(frame, 4);
        float bottom = 0;
        for (CollageItem item : items) {
            if (item instanceof GroupItem) {
                item.posY = bottom;
                item.layout(data);
                bottom = item.posY + item.height;
            } else {
                item.layout(data);
            }
        }
        if (bottom > 0) {
            height = bottom;
        }
        for (BaseElement element : elements) {
            element.layout(data);
        }
    }

    public void draw(Canvas canvas, CollageData data, int offsetX, int offsetY, Bitmap target) {
        drawBackground(canvas, data, offsetX, offsetY, 1f);
        for (BaseElement element : elements) {
            if (isBehind(element)) {
                element.draw(canvas, data, offsetX, offsetY, paint, target);
            }
        }
        for (CollageItem item : items) {
            item.draw(canvas, data, offsetX, offsetY, paint, target);
        }
        for (BaseElement element : elements) {
            if (!isBehind(element)) {
                element.draw(canvas, data, offsetX, offsetY, paint, target);
            }
        }
    }

    public void drawScaled(Canvas canvas, CollageData data, float scale, Bitmap target) {
        drawBackground(canvas, data, 0, 0, scale);
        for (BaseElement element : elements) {
            if (isBehind(element)) {
                element.drawScaled(canvas, data, scale, paint, target);
            }
        }
        for (CollageItem item : items) {
            item.drawScaled(canvas, data, scale, paint, target);
        }
        for (BaseElement element : elements) {
            if (!isBehind(element)) {
                element.drawScaled(canvas, data, scale, paint, target);
            }
        }
    }

    /** -9999 is the zIndex of templates that give none: those elements go in front. */
    private static boolean isBehind(BaseElement element) {
        return element.zIndex < 0 && element.zIndex != -9999;
    }

    /**
     * The background the session holds for the collage: a colour ("#..."), or the file of one of
     * the style's backgrounds. Without a choice the style's first background (by index) is drawn.
     */
    private void drawBackground(Canvas canvas, CollageData data, float x, float y, float scale) {
        String chosen = CollageSession.getInstance().get(keyPrefix(data) + CollageSession.TYPE_BACKGROUND);
        if (chosen != null && chosen.startsWith("#")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor(chosen));
            canvas.drawRect(x, y, x + width * scale, y + height * scale, paint);
            return;
        }
        if (backgrounds == null) {
            return;
        }
        ArrayList<CollageBackground> ordered = new ArrayList<CollageBackground>(backgrounds);
        Collections.sort(ordered, CollageComparators.BACKGROUND_ORDER);
        for (CollageBackground background : ordered) {
            if (chosen == null || chosen.equals(background.file)) {
                background.draw(canvas, data.dir, x, y, scale);
                return;
            }
        }
    }

    /** The part at (x, y): elements in front, the cells, then the elements behind. */
    public CanvasItem findItem(float x, float y) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (!isBehind(elements.get(i))) {
                CollageItem2 hit = elements.get(i).hitTest(x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            CollageItem2 hit = items.get(i).hitTest(x, y);
            if (hit != null) {
                return hit;
            }
        }
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (isBehind(elements.get(i))) {
                CollageItem2 hit = elements.get(i).hitTest(x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The boxes of the texts that can be edited, in canvas coordinates. */
    public ArrayList<RectF> getTextBounds() {
        ArrayList<RectF> bounds = new ArrayList<RectF>();
        for (TextItem text : getTexts()) {
            if (TextUtils.isEmpty(text.fixedText) && text.width > 0 && text.height > 0) {
                bounds.add(new RectF(text.posX, text.posY, text.posX + text.width, text.posY + text.height));
            }
        }
        return bounds;
    }

    /** Every text of the style: its own, and those of its cells and rows. */
    public ArrayList<TextItem> getTexts() {
        ArrayList<TextItem> texts = new ArrayList<TextItem>();
        collectTexts(elements, texts);
        collectTexts(items, texts);
        return texts;
    }

    private static void collectTexts(List parts, ArrayList<TextItem> texts) {
        if (parts == null) {
            return;
        }
        for (Object part : parts) {
            if (part instanceof TextItem) {
                texts.add((TextItem) part);
            } else if (part instanceof PhotoItem) {
                collectTexts(((PhotoItem) part).children, texts);
            } else if (part instanceof GroupItem) {
                collectTexts(((GroupItem) part).baseChildren, texts);
                collectTexts(((GroupItem) part).layerChildren, texts);
            }
        }
    }

    public void release() {
        for (TextItem text : getTexts()) {
            text.release();
        }
        if (attached) {
            attached = false;
            for (BaseElement element : elements) {
                element.onDetach();
            }
        }
    }
}
