/*
 * Renders two bitmaps from a source image and a selection mask: a filtered foreground and a
 * filtered alpha layer. A ResultListener receives both. FilterInfo objects choose the filters for
 * each layer, and loaded ones sit in a small LRU cache under the caller's key. The public async
 * methods post LoadParamsRunnable, ReprocessRunnable or ResetRunnable to ViewManager. Those tasks
 * call back into applyParams or the render methods, then clear busy. setImages must supply the
 * source and mask before any rendering, since the render paths read sourceBitmap and maskBitmap
 * directly.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.Context;
import android.graphics.Bitmap;

import com.micro.filter.BaseFilter;
import com.micro.filter.FloatParam;
import com.micro.filter.Frame;
import com.micro.filter.GLSLRender;
import com.micro.filter.QImage;
import com.micro.filter.TextureBitmapParam;
import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.cache.SimpleLruCache;
import com.tencent.ttpic.util.resconfig.FilterInfo;
import com.tencent.ttpic.util.resconfig.FilterParam;
import com.tencent.view.FilterFactory;
import com.tencent.view.TextureFrame;
import com.tencent.view.TextureUtil;
import com.tencent.view.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LazySnapController {
    private static final String TAG = LazySnapController.class.getSimpleName();

    /**
     * When true, renderAlpha masks the alpha result on the CPU. When false, it uses the fore-alpha
     * shader.
     */
    public static boolean cpuMode = false;

    Context context;
    ResultListener listener;
    /**
     * Set by refreshAsync and loadParamsAsync before posting a task. Each posted task sets it back
     * to false when it ends.
     */
    boolean busy = false;

    /**
     * Holds the ARGB_8888 copy of the raw image whose alpha setImages formats, or the copy that
     * replaceSource makes. Every foreground render starts from a copy of it.
     */
    public Bitmap sourceBitmap = null;

    public FilterInfo currentParams = null;

    /**
     * Holds the bitmap passed to setImages, kept without copying. renderForeground passes it as
     * the pencil mask. replaceSource sets it to null, which hasNoOrigin reports.
     */
    private Bitmap rawBitmap = null;
    public Bitmap maskBitmap = null;

    public Bitmap foreResult = null;
    public Bitmap alphaResult = null;

    /**
     * Supplies the foreAlpha uniform for the GPU path of renderAlpha.
     */
    public float alpha = 1.0f;

    private SimpleLruCache paramCache;

    public LazySnapController(Context context) {
        super();
        this.context = context;
        // The cache is built with maxSize 10, so FilterInfo entries beyond that limit are removed
        // through CacheAdapter.
        paramCache = new CacheAdapter(this, 10);
    }

    /**
     * A null key is ignored, so nothing is cached for it.
     */
    void putCache(String key, FilterInfo info) {
        if (paramCache != null && key != null) {
            paramCache.put(key, info);
        }
    }

    /**
     * Returns null for a null key or a cache miss. LoadParamsRunnable then parses the config from
     * disk.
     */
    FilterInfo getCache(String key) {
        FilterInfo info = null;
        if (paramCache != null && key != null) {
            info = (FilterInfo) paramCache.get(key);
        }
        return info;
    }

    /**
     * raw must be non-null. It is stored as given, while the working source is an immutable
     * ARGB_8888 copy with its alpha formatted. Earlier bitmaps are replaced without being
     * recycled.
     */
    public void setImages(Bitmap raw, Bitmap mask) {
        Bitmap source = raw.copy(Bitmap.Config.ARGB_8888, false);
        LazyPaintSelect.FormatAlphaBitmap(source);
        rawBitmap = raw;
        maskBitmap = mask;
        sourceBitmap = source;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Filters bitmap in place. It builds a parameter map from params: type 1 decodes an image from
     * dir/value and skips it if decoding fails, type 0 parses an int, and type 2 parses a float. A
     * bad number throws NumberFormatException. A float keyed "param" overrides adjust. For
     * example, {type 2, "param", "0.5"} makes adjustParam 0.5, and then a filter without its own
     * adjust step gets a second blending pass.
     */
    private void applyFilterParams(Bitmap bitmap, Bitmap pencilMask, int filterId, float adjust, String dir, ArrayList params) {
        Map paramMap = new HashMap();
        int count = 0;
        if (params != null) {
            count = params.size();
        }
        float adjustParam = adjust;
        for (int index = 0; index < count; ++index) {
            FilterParam param = (FilterParam) params.get(index);
            if (param.key == null || param.value == null) {
                continue;
            }
            if (param.type == 1) {
                Bitmap image = BitmapUtils.decodeFile(dir + "/" + param.value);
                if (image != null) {
                    paramMap.put(param.key, image);
                }
            }
            if (param.type == 0) {
                paramMap.put(param.key, Integer.parseInt(param.value));
            }
            if (param.type == 2) {
                paramMap.put(param.key, Float.parseFloat(param.value));
                if (param.key.equals("param")) {
                    adjustParam = Float.parseFloat(param.value);
                }
            }
        }
        BaseFilter filter = FilterFactory.createFilter(filterId);
        if (filter.isAdjustFilter()) {
            filter.setAdjustParam(adjustParam);
        }
        // Filter 119 always receives "maskbmp": the pencil mask when it is present and not
        // recycled, otherwise the bitmap being filtered.
        if (filterId == 119) {
            if (pencilMask != null && !pencilMask.isRecycled()) {
                paramMap.put("maskbmp", pencilMask);
            } else {
                paramMap.put("maskbmp", bitmap);
            }
        }
        // Filter 121 receives a smoothed ARGB copy of the input as "graybitmap".
        if (filterId == 121) {
            Bitmap grayBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            LazyPaintSelect.SmoothBitmapForManga(grayBitmap);
            paramMap.put("graybitmap", grayBitmap);
        }
        filter.setParameterDic(paramMap);
        paramMap.clear();
        // GPU path: the bitmap is bound as a QImage, rendered and unbound, and then the GL
        // resources are cleared. When adjustParam is below 1, filter 117 is chained after the last
        // filter so the result is blended by that amount.
        if (filter.isGPUProcess()) {
            filter.ApplyGLSLFilter(false, bitmap.getWidth(), bitmap.getHeight());
            if (!filter.isAdjustFilter() && adjustParam < 1.0f) {
                BaseFilter adjustFilter = FilterFactory.createFilter(117);
                filter.getLastFilter().setNextFilter(adjustFilter, new int[] { -1 });
                adjustFilter.setAdjustParam(adjustParam);
                adjustFilter.ApplyGLSLFilter(false, bitmap.getWidth(), bitmap.getHeight());
            }
            Frame frame = new Frame();
            QImage image = QImage.BindBitmap(bitmap);
            filter.RendProcessImage(image, frame);
            image.UnBindBitmap(bitmap);
            filter.ClearGLSL();
            frame.clear();
        } else {
            QImage image = QImage.Bitmap2QImage(bitmap);
            filter.ApplyFilter(image);
            if (!filter.isAdjustFilter() && adjustParam < 1.0f) {
                QImage blended = QImage.Bitmap2QImage(bitmap);
                BaseFilter adjustFilter = FilterFactory.createFilter(1);
                adjustFilter.setAdjustParam(adjustParam);
                adjustFilter.ApplyGLSLFilter(false, image.getWidth(), image.getHeight());
                int texture = TextureUtil.genTexture();
                GLSLRender.nativeTextImage(image, texture);
                adjustFilter.setTextureParam(texture, 0);
                Frame frame = new Frame();
                adjustFilter.RendProcessImage(blended, frame);
                frame.clear();
                adjustFilter.ClearGLSL();
                TextureUtil.deleteTexture(texture);
                blended.ToBitmap(bitmap);
                blended.Dispose();
            } else {
                image.ToBitmap(bitmap);
            }
            image.Dispose();
        }
    }

    /**
     * Re-renders both layers with filter 0 and no parameters. It does not set busy itself, but
     * ResetRunnable clears it.
     */
    public void reprocessAsync() {
        ResetRunnable task = new ResetRunnable(this);
        ViewManager.getInstance().post(task);
    }

    /**
     * With no current params, it falls back to the default reset render. Otherwise it re-applies
     * currentParams on the ViewManager thread.
     */
    public void refreshAsync() {
        busy = true;
        if (currentParams == null) {
            reprocessAsync();
        } else {
            busy = true;
            ReprocessRunnable task = new ReprocessRunnable(this);
            ViewManager.getInstance().post(task);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Returns null when there is no source. For filter 127 the listener is required: its mask, or
     * a mutable copy of maskBitmap if it returns null, has its alpha inverted and cut out of the
     * result. That mask is then recycled, including one handed over by the listener.
     */
    final Bitmap renderForeground(int filterId, float adjust, String dir, ArrayList params) {
        Bitmap result = null;
        if (sourceBitmap != null) {
            result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (filterId == 127) {
                Bitmap mask = listener.getMaskBitmap();
                if (mask == null) {
                    mask = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                LazyPaintSelect.reverseBitmapAlpha(mask);
                LazyPaintSelect.maskBitmapAlpha(result, mask);
                BitmapUtils.recycle(mask);
            }
            applyFilterParams(result, rawBitmap, filterId, adjust, dir, params);
        }
        return result;
    }

    /**
     * maskBitmap must be non-null, because the filter runs on a mutable copy of it. For ids other
     * than 127, the result's alpha is then limited by maskBitmap, on the CPU or through the
     * shader, which also applies alpha.
     */
    final Bitmap renderAlpha(int filterId, float adjust, String dir, ArrayList params) {
        Bitmap result = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        applyFilterParams(result, null, filterId, adjust, dir, params);
        if (filterId != 127) {
            if (cpuMode) {
                LazyPaintSelect.maskBitmapAlpha(result, maskBitmap);
            } else {
                BaseFilter filter = new BaseFilter(GLSLRender.FORE_ALPHA_SHADER);
                filter.addParam(new FloatParam("foreAlpha", alpha));
                filter.addParam(new TextureBitmapParam("inputImageTexture2", maskBitmap, 33986, false));
                filter.ApplyGLSLFilter(false, result.getWidth(), result.getHeight());
                Frame frame = new Frame();
                QImage image = QImage.BindBitmap(result);
                filter.RendProcessImage(image, frame);
                image.UnBindBitmap(result);
                filter.ClearGLSL();
                frame.clear();
            }
        }
        return result;
    }

    /**
     * Returns null if there is no source or the template cannot be decoded. Otherwise the source
     * is rendered through the template shaders into a texture cropped to the template's aspect
     * ratio.
     */
    private Bitmap renderFromTemplate(String dir, ArrayList params) {
        int count = 0;
        if (params != null) {
            count = params.size();
        }
        // The last picture parameter is used as the template image.
        String templatePath = null;
        for (int index = 0; index < count; ++index) {
            FilterParam param = (FilterParam) params.get(index);
            templatePath = param.type == 1 ? dir + "/" + param.value : templatePath;
        }
        Bitmap template = BitmapUtils.decodeFile(templatePath);
        if (sourceBitmap != null && template != null) {
            float widthOffset = 0.0f;
            float heightOffset = 0.0f;
            float width = sourceBitmap.getWidth();
            float height = sourceBitmap.getHeight();
            int vertexShader = GLSLRender.TEMPLATE_VERTEX_SHADER;
            int fragmentShader = GLSLRender.TEMPLATE_FRAGMENT_SHADER;
            float ratio = (float) template.getHeight() / template.getWidth();
            // The output is cropped to the template's aspect ratio.
            if (height > width * ratio) {
                // Offsets are fractions of the cropped size. For a 1000x800 source and a 1000x500
                // template (ratio 0.5), 800 > 500, so heightOffset = (800-500)/2/500 = 0.3 and the
                // output is 1000x500.
                heightOffset = (height - width * ratio) / 2.0f / (width * ratio);
                height = width * ratio;
            } else {
                // For a 1000x800 source and a 500x1000 template (ratio 2), width becomes 800/2 =
                // 400 and widthOffset = (1000-400)/2/400 = 0.75, giving a 400x800 output.
                widthOffset = (width - height / ratio) / 2.0f / (height / ratio);
                width = height / ratio;
            }
            BaseFilter filter = new BaseFilter(vertexShader, fragmentShader);
            filter.addParam(new TextureBitmapParam("inputImageTexture2", template, 33986, true));
            filter.addParam(new FloatParam("height_offset", heightOffset));
            filter.addParam(new FloatParam("width_offset", widthOffset));
            Frame frame = new Frame();
            TextureFrame input = TextureFrame.fromBitmap(sourceBitmap);
            TextureFrame output = TextureFrame.create((int) (width), (int) (height));
            filter.ApplyGLSLFilter(false, input.getWidth(), input.getHeight());
            filter.RenderProcess(input.getTextureId(), input.getWidth(), input.getHeight(), output.getWidth(), output.getHeight(), output.getTextureId(), 0.0, frame);
            filter.ClearGLSL();
            // The output is read into a Bitmap before both textures are released, because the
            // texture data is gone after release.
            Bitmap result = output.toBitmap();
            frame.clear();
            input.release();
            output.release();
            return result;
        } else {
            return null;
        }
    }

    /**
     * The result swap runs under the controller's monitor, the same lock applyParams holds while
     * it replaces and publishes these bitmaps. The listener is kept.
     */
    public void release() {
        BitmapUtils.recycle(rawBitmap);
        synchronized (this) {
            BitmapUtils.recycle(foreResult);
            BitmapUtils.recycle(alphaResult);
            foreResult = null;
            alphaResult = null;
        }
        BitmapUtils.recycle(maskBitmap);
        BitmapUtils.recycle(sourceBitmap);
        maskBitmap = null;
        sourceBitmap = null;
        rawBitmap = null;
    }

    /**
     * Takes ownership of bitmap: it stores a copy and recycles the argument. sourceBitmap must be
     * non-null. The old source is recycled only if it is a separate object from raw. Raw is always
     * dropped, so later foreground renders get no pencil mask.
     */
    public void replaceSource(Bitmap bitmap) {
        if (sourceBitmap != rawBitmap) {
            sourceBitmap.recycle();
        }
        if (rawBitmap != null) {
            rawBitmap.recycle();
            rawBitmap = null;
        }
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        refreshAsync();
    }

    /**
     * Runs on a posted task. It calls ViewManager.prepare before rendering, and a missing or
     * unparsable filter id falls back to 0. Foreground id 123 uses the template render. Previous
     * results are recycled before being replaced, so the listener must not keep using them. The
     * listener is notified even when source or mask is missing.
     */
    void applyParams(FilterInfo info) {
        ViewManager.getInstance().prepare();
        int foreFilterId = FilterFactory.toInt(info.foreFilter, 0);
        int alphaFilterId = FilterFactory.toInt(info.alphaFilter, 0);
        synchronized (this) {
            if (sourceBitmap != null && maskBitmap != null) {
                if (foreResult != null) {
                    foreResult.recycle();
                }
                if (foreFilterId != 123) {
                    foreResult = renderForeground(foreFilterId, 1.0f, info.dir, info.foreParams);
                } else {
                    foreResult = renderFromTemplate(info.dir, info.foreParams);
                }
                if (alphaResult != null) {
                    alphaResult.recycle();
                }
                alphaResult = renderAlpha(alphaFilterId, 1.0f, info.dir, info.alphaParams);
            }
            if (listener != null) {
                listener.onResultReady(foreResult, alphaResult);
            }
        }
        System.gc();
    }

    /**
     * Does nothing, and leaves busy unchanged, until both the source and the mask are set.
     */
    public void loadParamsAsync(String key, String url, boolean forceReload) {
        if (sourceBitmap != null && maskBitmap != null) {
            busy = true;
            LoadParamsRunnable task = new LoadParamsRunnable(this, key, url, forceReload);
            ViewManager.getInstance().post(task);
        }
    }

    /**
     * Drops the current params and re-renders with the defaults.
     */
    public void clearParams(boolean reset) {
        currentParams = null;
        reprocessAsync();
    }

    public FilterInfo getParams() {
        return currentParams;
    }

    /**
     * True only when the current foreground filter id parses to 127, the id that renderForeground
     * renders through the mask.
     */
    public boolean isMaskMode() {
        return currentParams != null ? (FilterFactory.toInt(currentParams.foreFilter, 0) == 127) : false;
    }

    /**
     * True after replaceSource, or before setImages, because raw is null in both cases.
     */
    public boolean hasNoOrigin() {
        return rawBitmap == null;
    }
}
