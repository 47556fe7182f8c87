package com.tencent.ttpic.module.material.festival;

import com.tencent.ttpic.module.material.festival.model.FestivalCategory;
import com.tencent.ttpic.module.material.festival.model.FestivalData;
import com.tencent.ttpic.module.material.festival.model.FestivalElement;
import com.tencent.ttpic.module.material.festival.model.FestivalImage;
import com.tencent.ttpic.module.material.festival.model.FestivalItem;
import com.tencent.ttpic.module.material.festival.model.FestivalLayer;
import com.tencent.ttpic.module.material.festival.model.FestivalPage;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The festival pack: where it lies and how its config reads. The pack is a folder (a path, or
 * assets://...) holding the config &lt;name&gt;.json and the images it names, by paths relative
 * to the folder. Sizes and places in the config are for a page 640 pixels wide and come out
 * multiplied by the scale.
 * <p>
 * The config: {"titleColor", "dividerImage": image, "backgroundLayer": layer, "categories":
 * [category]}; a category: {"id" (the materials' category, or "filter"), "name", "index",
 * "iconUrl" (the mark of its downloaded items), "icon": image, "background": image (both needed),
 * "items": [item]}; an item: {"id" (a material id, or a filter id), "url", "thumbnail", "left",
 * "top", "width", "height", "paddingLeft", ..., "backgroundImage": image, "foregroundImage": image};
 * an image: {"path", "type", "zIndex", "width", "height", "marginLeft", ...}; the swinging layer:
 * {"x", "y" (its size), "startTime" (the swing's angle, 1 for 60 degrees), "endTime" (the
 * seconds of one swing), "scaleX", "scaleY" (its pivot, 0 to 1), "image"}.
 */
public class FestivalConfig {

    /** The pack's folder: its config and its images. LibraryActivity points it at the pack. */
    public static String ASSET_DIR = "assets://festival";
    /** The folder that item thumbnails and category icons are read from: the pack's folder too. */
    public static String rootDir = ASSET_DIR;

    /**
     * Reads dir/name.json; null when it is missing or can't be read.
     */
    public static FestivalData loadConfig(String dir, String name, float scale) {
        InputStream in = null;
        try {
            String path = dir + File.separator + name + ".json";
            if (path.startsWith("assets://")) {
                in = AppContext.getContext().getAssets().open(AppUtils.stripAssetsPrefix(path));
            } else {
                in = new FileInputStream(path);
            }
            JSONObject json = new JSONObject(new String(StreamUtils.readBytes(in), "UTF-8"));
            FestivalData data = new FestivalData();
            data.page = parsePage(json, scale);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private static FestivalPage parsePage(JSONObject json, float scale) {
        FestivalPage page = new FestivalPage();
        page.scale = scale;
        // The page keeps the title colour of the action bar in thumbnailPath.
        page.thumbnailPath = json.optString("titleColor", null);
        page.dividerImage = parseImage(json.optJSONObject("dividerImage"), page, page, scale);
        JSONObject jsonLayer = json.optJSONObject("backgroundLayer");
        if (jsonLayer != null) {
            FestivalLayer layer = new FestivalLayer();
            parseElement(jsonLayer, layer, page, page, scale);
            layer.x = (int) (jsonLayer.optInt("x") * scale);
            layer.y = (int) (jsonLayer.optInt("y") * scale);
            layer.startTime = jsonLayer.optDouble("startTime", 0);
            layer.endTime = jsonLayer.optDouble("endTime", 0);
            layer.scaleX = (float) jsonLayer.optDouble("scaleX", 0.5);
            layer.scaleY = (float) jsonLayer.optDouble("scaleY", 0);
            layer.image = parseImage(jsonLayer.optJSONObject("image"), layer, page, scale);
            page.backgroundLayer = layer;
        }
        page.items = new ArrayList();
        JSONArray categories = json.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject jsonCategory = categories.optJSONObject(i);
            FestivalCategory category = new FestivalCategory();
            parseElement(jsonCategory, category, page, page, scale);
            category.id = jsonCategory.optString("id");
            category.name = jsonCategory.optString("name");
            category.iconUrl = jsonCategory.optString("iconUrl", null);
            category.icon = parseImage(jsonCategory.optJSONObject("icon"), category, page, scale);
            category.background = parseImage(jsonCategory.optJSONObject("background"), category, page, scale);
            category.items = new ArrayList();
            JSONArray items = jsonCategory.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject jsonItem = items.optJSONObject(j);
                FestivalItem item = new FestivalItem();
                parseElement(jsonItem, item, category, page, scale);
                item.id = jsonItem.optString("id");
                item.url = jsonItem.optString("url", null);
                item.thumbnail = jsonItem.optString("thumbnail", null);
                item.backgroundImage = parseImage(jsonItem.optJSONObject("backgroundImage"), item, page, scale);
                item.foregroundImage = parseImage(jsonItem.optJSONObject("foregroundImage"), item, page, scale);
                category.items.add(item);
            }
            page.items.add(category);
        }
        return page;
    }

    private static FestivalImage parseImage(JSONObject json, FestivalElement parent, FestivalPage page,
            float scale) {
        if (json == null) {
            return null;
        }
        FestivalImage image = new FestivalImage();
        parseElement(json, image, parent, page, scale);
        image.path = json.optString("path", null);
        image.type = json.optInt("type");
        return image;
    }

    private static void parseElement(JSONObject json, FestivalElement element, FestivalElement parent,
            FestivalPage page, float scale) {
        element.parent = parent;
        element.page = page;
        element.index = json.optInt("index");
        element.zIndex = json.optInt("zIndex");
        element.left = (int) (json.optInt("left") * scale);
        element.top = (int) (json.optInt("top") * scale);
        element.width = (int) (json.optInt("width") * scale);
        element.height = (int) (json.optInt("height") * scale);
        element.paddingLeft = (int) (json.optInt("paddingLeft") * scale);
        element.paddingTop = (int) (json.optInt("paddingTop") * scale);
        element.paddingRight = (int) (json.optInt("paddingRight") * scale);
        element.paddingBottom = (int) (json.optInt("paddingBottom") * scale);
        element.marginLeft = (int) (json.optInt("marginLeft") * scale);
        element.marginTop = (int) (json.optInt("marginTop") * scale);
        element.marginRight = (int) (json.optInt("marginRight") * scale);
        element.marginBottom = (int) (json.optInt("marginBottom") * scale);
    }
}
