package com.tencent.ttpic.module.guide;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.UriUtils;

public class GuideUrlUtils {

    public static String cachedUrl;

    /**
     * 解析首页引导地址
     * inapp:// 地址去掉前缀，代理地址解析成最终地址
     *
     * @param configUrl 首页配置地址
     * @return 最终跳转地址
     */
    public static String resolveUrl(final String configUrl) {
        String finalUrl = null;

        if (!TextUtils.isEmpty(configUrl)) {

            String url = configUrl.trim();
            Uri uri = Uri.parse(url);

            if (url.startsWith("inapp://")) {
                finalUrl = new String(url.trim().substring(url.indexOf("inapp://") + "inapp://".length()));
            } else if (UriUtils.isInternalUri(uri)) {
                // An internal URI that is not a proxy launch yields null from resolveProxyUrl.
                finalUrl = resolveProxyUrl(uri);
            }
        }

        return finalUrl;
    }

    /**
     * 解析代理地址
     *
     * @param uri 地址
     * @return 目标地址，非代理地址时为空
     */
    public static String resolveProxyUrl(final Uri uri) {
        String authority = uri.getHost();
        String path = uri.getPath();

        // Host and path must both match exactly; for a URI ending proxy/launch?target=..., the
        // target query parameter is passed through UriUtils.decodeUrl and returned.
        return "proxy".equals(authority) && "/launch".equals(path)
                ? UriUtils.decodeUrl(uri.getQueryParameter("target")) : null;
    }

    /**
     * 获取地址对应的viewId或序号
     *
     * @param url 原始地址
     * @return viewId或序号（小于0，表示非法地址）
     */
    public static int getTabViewId(final String url) {
        // Editor and beauty paths yield R.id button ids, while collage, fun, buckle and setting
        // paths yield 0-based positions, so callers must know which module they asked about. -1
        // means nothing to select: a bare module name such as TTPTFACE, an unknown path, or no
        // matching prefix. The input is not trimmed.
        int viewId = -1;

        if (!TextUtils.isEmpty(url)) {
            // An unknown sub-path under a known module shows the old-version toast and still
            // returns -1, while the bare module name returns -1 silently.
            if (url.startsWith("TTPTBEAUTIFY")) {
                // This is a substring match, unlike the exact matches below, so filter paths such
                // as TTPTBEAUTIFY/EditTabEffect/EffectClassic also select the filter button;
                // getFilterViewId then picks the filter group within it.
                if (url.indexOf("TTPTBEAUTIFY/EditTabEffect") > -1) {
                    viewId = R.id.editor_btn_filter;
                } else if ("TTPTBEAUTIFY/EditTabColor".equals(url)) {
                    viewId = R.id.editor_btn_adjust;
                } else if ("TTPTBEAUTIFY/EditTabBlur".equals(url)) {
                    viewId = R.id.editor_btn_blur;
                } else if ("TTPTBEAUTIFY/EditTabSmartBlur".equals(url)) {
                    viewId = R.id.editor_btn_bokeh;
                } else if ("TTPTBEAUTIFY/EditTabRotate".equals(url)) {
                    viewId = R.id.editor_btn_rotate;
                } else if ("TTPTBEAUTIFY/EditTabCrop".equals(url)) {
                    viewId = R.id.editor_btn_crop;
                } else if ("TTPTBEAUTIFY/EditTabMosaic".equals(url)) {
                    viewId = R.id.editor_btn_mosaic;
                } else if ("TTPTBEAUTIFY/EditTabText".equals(url)) {
                    viewId = R.id.editor_btn_text;
                } else if ("TTPTBEAUTIFY/EditTabDoodle".equals(url)) {
                    viewId = R.id.editor_btn_doodle;
                } else if ("TTPTBEAUTIFY/EditTabFrame".equals(url)) {
                    viewId = R.id.editor_btn_frame;
                } else if ("TTPTBEAUTIFY/EditTabCrossFlare".equals(url)) {
                    viewId = R.id.editor_btn_crossflare;
                } else if (!"TTPTBEAUTIFY".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            } else if (url.startsWith("TTPTFACE")) {
                if ("TTPTFACE/FaceSmartBeauty".equals(url)) {
                    viewId = R.id.beauty_auto;
                } else if ("TTPTFACE/FacePimple".equals(url)) {
                    viewId = R.id.beauty_spot;
                } else if ("TTPTFACE/FaceShape".equals(url)) {
                    viewId = R.id.beauty_slim_face;
                } else if ("TTPTFACE/FaceEyeExpand".equals(url)) {
                    viewId = R.id.beauty_eye_enlarger;
                } else if ("TTPTFACE/FaceEyeBright".equals(url)) {
                    viewId = R.id.beauty_eye_lighter;
                } else if ("TTPTFACE/FaceEyeBags".equals(url)) {
                    viewId = R.id.beauty_eye_bag;
                } else if ("TTPTFACE/FaceWhiten".equals(url)) {
                    viewId = R.id.beauty_whiten;
                } else if ("TTPTFACE/FaceSmooth".equals(url)) {
                    viewId = R.id.beauty_smooth;
                } else if ("TTPTFACE/FaceFilter".equals(url)) {
                    viewId = R.id.beauty_filter;
                } else if (!"TTPTFACE".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            } else if (url.startsWith("TTPTCOLLAGE")) {
                // Example: TTPTCOLLAGE/CollageLong gives 1.
                if ("TTPTCOLLAGE/CollageNormal".equals(url)) {
                    viewId = 0;
                } else if ("TTPTCOLLAGE/CollageLong".equals(url)) {
                    viewId = 1;
                } else if (!"TTPTCOLLAGE".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            } else if (url.startsWith("TTPTFUN")) {
                if ("TTPTFUN/Fun4".equals(url)) {
                    viewId = 0;
                } else if ("TTPTFUN/Fun6".equals(url)) {
                    viewId = 1;
                } else if ("TTPTFUN/Fun9".equals(url)) {
                    viewId = 2;
                } else if (!"TTPTFUN".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            } else if (url.startsWith("TTPTBUCKLE")) {
                // Unlike the other modules, an unknown TTPTBUCKLE path gives -1 without a toast.
                if ("TTPTBUCKLE/BuckleScene".equals(url)) {
                    viewId = 0;
                } else if ("TTPTBUCKLE/Buckle3d".equals(url)) {
                    viewId = 1;
                } else if ("TTPTBUCKLE/BuckleArt".equals(url)) {
                    viewId = 2;
                }
            } else if (url.startsWith("TTPTSETTING")) {
                if ("TTPTSETTING/SettingQQ".equals(url)) {
                    viewId = 0;
                } else if ("TTPTSETTING/SettingQuality".equals(url)) {
                    viewId = 1;
                } else if ("TTPTSETTING/SettingSuggest".equals(url)) {
                    viewId = 2;
                } else if (!"TTPTSETTING".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return viewId;
    }

    /**
     * 获取滤镜对应的viewId（小于0，表示非法地址）
     *
     * @param url 原始地址
     * @return viewId
     */
    public static int getFilterViewId(final String url) {
        // Only the three exact effect paths match. TTPTBEAUTIFY alone returns -1 silently. Any
        // other TTPTBEAUTIFY path, including TTPTBEAUTIFY/EditTabEffect itself, toasts and returns
        // -1. Paths with another prefix return -1 silently.
        int viewId = -1;

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("TTPTBEAUTIFY")) {
                if ("TTPTBEAUTIFY/EditTabEffect/EffectClassic".equals(url)) {
                    viewId = R.id.filter_classic;
                } else if ("TTPTBEAUTIFY/EditTabEffect/EffectFace".equals(url)) {
                    viewId = R.id.filter_face;
                } else if ("TTPTBEAUTIFY/EditTabEffect/EffectColorful".equals(url)) {
                    viewId = R.id.filter_colorful;
                } else if (!"TTPTBEAUTIFY".equals(url)) {
                    ExToast.makeText(AppContext.getContext(), R.string.alert_mgs_old_version, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return viewId;
    }

    /**
     * Splits at the first slash into module and remainder, and always returns a two-element array,
     * never null. Example: "TTPTMATERIALS/MaterialsFun/MaterialsFun4" gives ["TTPTMATERIALS",
     * "MaterialsFun/MaterialsFun4"]; empty input gives ["", ""].
     */
    public static String[] splitPath(final String configUrl) {

        String[] paths = {"", ""};

        if (!TextUtils.isEmpty(configUrl)) {

            // The slash index comes from the trimmed string and is applied to the trimmed string
            // again, so surrounding spaces do not shift the cut.
            int index = configUrl.trim().indexOf("/");

            if (index > -1) {
                paths[0] = new String(configUrl.trim().substring(0, index));
                paths[1] = new String(configUrl.trim().substring(index + 1));
            } else {
                // Without a slash the whole input is kept untrimmed and the second element stays
                // empty.
                paths[0] = configUrl;
            }
        }

        return paths;
    }

    /**
     * Makes the same cut as splitPath's second element, but returns null instead of an empty
     * string when the input is empty or has no slash; a trailing slash yields "".
     */
    public static String getPathRemainder(final String configUrl) {
        String paths = null;
        if (!TextUtils.isEmpty(configUrl)) {
            int index = configUrl.trim().indexOf("/");
            if (index > -1) {
                paths = configUrl.trim().substring(index + 1);
            }
        }
        return paths;
    }

    /**
     * 获取素材类型
     *
     * @param url 原始地址
     * @return batch、buckle、collage、frame、text、无效为空值
     */
    public static String getMaterialType(final String url) {

        // Only the part after the first slash is checked, by prefix, and the first segment is
        // ignored: "TTPTMATERIALS/MaterialsLosso/MaterialsBuckle3d" gives param
        // "MaterialsLosso/MaterialsBuckle3d" and type buckle. Unmatched or slash-less input
        // returns the empty string, never null.
        String result = "";

        if (TextUtils.isEmpty(url)) {
            return result;
        }

        int index = url.trim().indexOf("/");
        if (index > -1) {
            String param = new String(url.trim().substring(index + 1));

            if (param.startsWith("MaterialsText")) {
                result = "text";
            } else if (param.startsWith("MaterialsFrame")) {
                result = "frame";
            } else if (param.startsWith("MaterialsCollage")) {
                result = "collage";
            } else if (param.startsWith("MaterialsFun")) {
                result = "batch";
            } else if (param.startsWith("MaterialsLosso")) {
                result = "buckle";
            }
        }

        return result;
    }

    /**
     * Matches the whole trimmed path exactly and returns -1 otherwise. Indices restart at 0 in
     * each group, so the result only makes sense together with getMaterialType. They line up with
     * getTabViewId's positions: MaterialsFun9 and TTPTFUN/Fun9 both give 2.
     */
    public static int getMaterialIndex(final String url) {

        int index = -1;

        if (TextUtils.isEmpty(url)) {
            return index;
        }

        String param = url.trim();

        if ("TTPTMATERIALS/MaterialsCollage/MaterialsCollageNormal".equals(param)) {
            index = 0;
        } else if ("TTPTMATERIALS/MaterialsCollage/MaterialsCollageLong".equals(param)) {
            index = 1;
        } else if ("TTPTMATERIALS/MaterialsFun/MaterialsFun4".equals(param)) {
            index = 0;
        } else if ("TTPTMATERIALS/MaterialsFun/MaterialsFun6".equals(param)) {
            index = 1;
        } else if ("TTPTMATERIALS/MaterialsFun/MaterialsFun9".equals(param)) {
            index = 2;
        } else if ("TTPTMATERIALS/MaterialsLosso/MaterialsBuckleScene".equals(param)) {
            index = 0;
        } else if ("TTPTMATERIALS/MaterialsLosso/MaterialsBuckle3d".equals(param)) {
            index = 1;
        }

        return index;
    }
}
