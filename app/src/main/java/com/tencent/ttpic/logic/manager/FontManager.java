/*
 * Loads font Typefaces by family name from the app's assets/fonts folder and keeps them in a map
 * held by a lazily created singleton. A name is loaded only if that folder lists a file named
 * exactly name + ".ttf". Null, empty and default names, missing files and load errors all return
 * null. release empties the map and drops the singleton, so the next getInstance builds a new,
 * empty manager.
 */
package com.tencent.ttpic.logic.manager;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.tencent.ttpic.util.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理器
 * 
 */
public class FontManager {

    private static final String TAG = FontManager.class.getSimpleName();
    private static FontManager instance;

    /**
     * Maps family name to Typeface. Only successful loads are stored, so a missing font is
     * searched for in the assets again on every call.
     */
    private Map typefaceCache;

    FontManager() {
        typefaceCache = new HashMap<>();
    }

    /**
     * Creates the instance on first call under the class lock. The constructor is package-private.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    synchronized (FontManager.class) {
                        instance = new FontManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 加载字体
     * 
     * @param typefaceName : FontType.familyName
     */
    public Typeface loadTypeface(String typefaceName) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(typefaceName)) {
            // The DEFAULT family name "default" is never looked up in the assets; the method
            // returns null for it.
            if (!FontType.DEFAULT.getFamilyName().equals(typefaceName)) {
                typeface = (Typeface) typefaceCache.get(typefaceName);

                if (typeface == null) {
                    try {
                        AssetManager am = AppContext.getContext().getAssets();
                        String fontsPath = "fonts";
                        boolean available = false; // 检查字体文件是否存在
                        // Listing the folder first means createFromAsset runs only for a file that
                        // exists. For example, "HYLeMiaoTiJRegular" matches only the exact,
                        // case-sensitive "HYLeMiaoTiJRegular.ttf".
                        String[] fileNames = am.list(fontsPath);
                        String ttf = typefaceName + ".ttf";
                        for (String file : fileNames) {
                            if (file.equals(ttf)) {
                                available = true;
                                break;
                            }
                        }

                        if (available) {
                            typeface = Typeface.createFromAsset(am, fontsPath + File.separator + ttf);
                        }
                    } catch (Exception e) {
                        // Any exception, whether from listing or loading, is only logged and
                        // leaves typeface null, so nothing is cached.
                        e.printStackTrace();
                    }

                    if (typeface != null) {
                        typefaceCache.put(typefaceName, typeface);
                    }
                }
            }
        }

        return typeface;
    }

    public void release() {
        typefaceCache.clear();
        instance = null;
    }
}
