/*
 * Coordinates collage work through a reference-counted singleton that owns a worker thread.
 * initAsync, changeAsync and refreshAsync post tasks to that thread, and the tasks load item
 * pictures, sort them and apply a template. Items live in CollageData and are read or changed by
 * index. Templates are cached in synchronized maps keyed by data hashCode plus template id, and
 * decoded frame pictures by path plus scale. Callers must acquire before posting work and release
 * when done, because the last release quits the thread and drops the singleton.
 */
package com.tencent.ttpic.module.collage;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.PathUtils;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.WebpUtils;
import com.tencent.ttpic.util.resconfig.ResourceConfigParser;
import com.tencent.ttpic.util.resconfig.SortBy;
import com.tencent.view.BitmapProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CollageManager {
    private final static String TAG = CollageManager.class.getSimpleName();

    private static CollageManager instance;

    private int highlightColor;

    private float highlightSize;

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Counts acquire calls not yet matched by release; the worker thread is kept while it stays
     * positive.
     */
    private AtomicInteger refCount = new AtomicInteger(0);

    /**
     * Keyed by hash, a slash and modelId, e.g. hash 42 and id m1 give "42/m1".
     */
    private final HashMap<String, CollageTemplate> templates = new HashMap<String, CollageTemplate>();
    /**
     * Keyed by the resolved path, an "@" and the scale factor; trim empties it from level 1 up.
     */
    private final HashMap<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private CollageManager() {

    }

    /**
     * Also reloads the highlight color and size, and starts a new worker thread if none was
     * started or the old one has quit, so the async methods work again after a stop.
     */
    public void acquire() {
        refCount.getAndIncrement();
        highlightColor = AppContext.getContext().getResources().getColor(R.color.collage_high_light_frame_color);
        highlightSize = AppContext.getContext().getResources().getDimension(R.dimen.collage_high_light_frame_size);
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("cpT");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    /**
     * 退出工作线程
     */
    public void stopWorkerThread() {
        // quit drops tasks still queued without running them, so their listeners are never called.
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quit();
            // With the field cleared, the async methods ignore later posts until acquire starts a
            // new thread.
            workerThread = null;
        }
        System.gc();
    }

    public void release() {
        refCount.decrementAndGet();
        // Only the release that brings the count to zero or below stops the thread; the next
        // getInstance then builds a new manager.
        if (refCount.get() <= 0) {
            stopWorkerThread();
            instance = null;
        }
    }

    /**
     * Builds the manager lazily, both the first time and after the last release cleared it.
     */
    public static CollageManager getInstance() {
        if (instance == null) {
            synchronized (CollageManager.class) {
                instance = new CollageManager();
            }
        }
        return instance;
    }

    /**
     * Returns null for an index outside the list.
     */
    public CollageItem getItem(CollageData data, int i) {
        if (i >= 0 && i < data.items.size()) {
            return (CollageItem) data.items.get(i);
        }
        return null;
    }

    /**
     * Returns 0 for an index out of range or a null item.
     */
    public long getItemTime(CollageData data, int i) {
        if (i >= 0 && i < data.items.size() && data.items.get(i) != null) {
            return ((CollageItem) data.items.get(i)).timestamp;
        }
        return 0L;
    }

    public double[] getItemMatrix(CollageData data, int i) {
        if (i >= 0 && i < data.items.size() && data.items.get(i) != null) {
            return ((CollageItem) data.items.get(i)).matrix;
        }
        return null;
    }

    /**
     * An index past the end changes nothing. Otherwise the old bitmap is recycled only after the
     * new one has replaced it in the item.
     */
    public void setItemBitmap(CollageData data, int i, Bitmap bitmap) {
        if (i < data.items.size()) {
            CollageItem item = (CollageItem) data.items.get(i);
            Bitmap old = item.bitmap;
            item.bitmap = bitmap;
            data.items.set(i, item);
            BitmapUtils.recycle(old);
        }
    }

    /**
     * Replaces the picture and its source data and resets rotation and size to 0. The next
     * resizeItem with any nonzero size therefore reloads and processes the bitmap.
     */
    public void setItemData(CollageData data, int i, Bitmap bitmap, String path, long sourceTime, long time, double[] matrix) {
        if (i < data.items.size()) {
            CollageItem item = (CollageItem) data.items.get(i);
            Bitmap old = item.bitmap;
            item.bitmap = bitmap;
            item.path = path;
            item.timestamp = time;
            item.matrix = matrix;
            item.sourceTime = sourceTime;
            item.rotation = 0f;
            item.width = 0;
            item.height = 0;
            data.items.set(i, item);
            BitmapUtils.recycle(old);
        }
    }

    /**
     * Acts only when the size differs from the stored one. An item at 300x200 resized to 300x200
     * is left alone; any other size is stored and the bitmap reloaded from its path. runnable runs
     * after the new bitmap is set and does not run when nothing changes.
     */
    public void resizeItem(CollageData data, int i, int w, int h, boolean checkExists, Runnable runnable) {
        if (i < data.items.size() && (((CollageItem) data.items.get(i)).width != w
                || ((CollageItem) data.items.get(i)).height != h)) {
            ((CollageItem) data.items.get(i)).width = w;
            ((CollageItem) data.items.get(i)).height = h;

            loadItemBitmap(data, i, checkExists, runnable);

            System.gc();
        }
    }

    /**
     * At width 0 the picture is decoded and stored as is. Otherwise it is forced to ARGB_8888 and
     * processed at width by height: inline when checkExists is true, through SetBitmapTask when
     * false. If decoding fails at a nonzero width, nothing is stored and runnable does not run.
     */
    public void loadItemBitmap(CollageData data, int i, boolean checkExists, final Runnable runnable) {
        int w = ((CollageItem) data.items.get(i)).width;
        int h = ((CollageItem) data.items.get(i)).height;
        if (w != 0) {
            Bitmap bitmap = loadBitmapFromPath(((CollageItem) data.items.get(i)).path);
            if (bitmap != null) {
                // copy makes a separate ARGB_8888 bitmap, so the original can be recycled right
                // after.
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    final Bitmap bigBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    BitmapUtils.recycle(bitmap);
                    bitmap = bigBmp;
                }

                if (checkExists) {
                    BitmapProcessor.process(bitmap, w, h, 1f);
                    setItemBitmap(data, i, bitmap);
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    BitmapProcessor.processAsync(bitmap, w, h, 1f, new SetBitmapTask(this, data, i, bitmap, runnable));
                }
            }
        } else {
            Bitmap bitmap = loadBitmapFromPath(((CollageItem) data.items.get(i)).path);
            setItemBitmap(data, i, bitmap);
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    public Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap = null;
        // Both size arguments get max. It is 720 normally; on a low-end device it is the smaller
        // screen side capped at 640, e.g. a 480x800 screen gives 480 and 1080x1920 gives 640.
        int max = DeviceInfo.isLowEndDevice(AppContext.getContext()) ?
                Math.min(Math.min(DeviceInfo.getScreenWidth(AppContext.getContext()), DeviceInfo.getScreenHeight(AppContext.getContext())), 640) : 720;
        if (TextUtils.isEmpty(path)) {
            bitmap = null;
        } else if (path.startsWith("/")) {
            bitmap = BitmapUtils.decodeFile(path, max, max, (int[]) null);
        } else if (path.startsWith("assets://")) {
            path = path.substring("assets://".length());
            String filepath = FileUtils.resolveAssetPath(AppContext.getContext(), path);
            bitmap = BitmapUtils.decodeAsset(AppContext.getContext(), filepath, max, max, null);
        }
        return bitmap;
    }

    /**
     * Reports the bitmap size as drawn after rotation. A 400x300 bitmap at 90 or 270 gives
     * 300x400, other angles keep the size, and a missing item or bitmap gives 0x0.
     */
    public ContentSize getCanvasWidthSize(CollageData data, int i) {
        int w = 0;
        int h = 0;
        ContentSize contentSize;
        CollageItem item = getItem(data, i);
        if (item == null || item.bitmap == null) {
            contentSize = new ContentSize(w, h);
        } else {
            float rotation = item.rotation;
            w = item.bitmap.getWidth();
            h = item.bitmap.getHeight();
            if (rotation == 90 || rotation == 270) {
                int tmp = w;
                w = h;
                h = tmp;
            }
            contentSize = new ContentSize(w, h);
        }
        return contentSize;
    }

    public float getItemRotation(CollageData data, int i) {
        CollageItem item = getItem(data, i);
        if (item == null) {
            return 0f;
        } else {
            return item.rotation;
        }
    }

    /**
     * The remainder keeps the angle below 360 in magnitude, e.g. 270 plus 90 gives 0.
     */
    public void rotateItem(CollageData data, int i, float delta) {
        CollageItem item = getItem(data, i);
        if (item != null) {
            item.rotation = (item.rotation + delta) % 360f;
        }
    }

    /**
     * An index past the end gives -1.
     */
    public Integer getItemWidth(CollageData data, int i) {
        return i < data.items.size() ? ((CollageItem) data.items.get(i)).width : -1;
    }

    public Integer getItemHeight(CollageData data, int i) {
        return i < data.items.size() ? ((CollageItem) data.items.get(i)).height : 0;
    }

    /**
     * Modes 0 and 1 count as simple; mode 1 alone also counts as special.
     */
    public boolean isSimpleMode(CollageData data) {
        return data.mode == 0 ||
                data.mode == 1;
    }

    public boolean isSpecialMode(CollageData data) {
        return data.mode == 1;
    }

    /**
     * An empty template id means no template, without a cache lookup.
     */
    public CollageTemplate findModel(CollageData data) {
        return TextUtils.isEmpty(data.modelId) ? null :
                ImageCacheManager.getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
    }

    /**
     * Loads and caches the template if needed and sorts the items first, so the template is
     * applied and updated on the sorted order. w and h are used only when the template has to be
     * loaded.
     */
    public void refreshLayout(CollageData data, int w, int h) {
        ensureLayout(data, w, h);

        applyModel(data);
        updateModelState(data);
    }

    /**
     * Posts a RefreshTask to the worker thread. While no worker thread is running it does nothing,
     * and the listener is never called.
     */
    public void refreshAsync(CollageData data, final CollageListener listener) {
        if (workerThread != null) {
            final RefreshTask task = new RefreshTask(this, data, listener);
            workerHandler.post(task);
        }
    }

    /**
     * oldSortBy is matched against the SortBy date and time values. Any other value sorts by
     * DEFAULT_ORDER, and orderByDesc then has no effect.
     */
    private void sortItems(CollageData data, int oldSortBy, boolean orderByDesc) {
        if (oldSortBy == SortBy.DATE.getValue()) {
            if (orderByDesc) {
                Collections.sort(data.items, CollageComparators.DATE_DESC);
            } else {
                Collections.sort(data.items, CollageComparators.DATE_ASC);
            }
        } else if (oldSortBy == SortBy.TIME.getValue()) {
            if (orderByDesc) {
                Collections.sort(data.items, CollageComparators.TIME_DESC);
            } else {
                Collections.sort(data.items, CollageComparators.TIME_ASC);
            }
        } else {
            Collections.sort(data.items, CollageComparators.DEFAULT_ORDER);
        }

    }

    /**
     * Draws nothing when no template is cached for this data and id.
     */
    public void drawCollage(Canvas canvas, CollageData data, int w, int h, Bitmap frameBitmap) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
        if (model != null) {
            model.draw(canvas, data, w, h, data.items.size(), frameBitmap);
        }
    }

    /**
     * width and height become ChangeTask's fromIndex and toIndex, which it passes to
     * refreshLayout. Nothing is posted without a worker thread.
     */
    public void changeAsync(CollageData data, int width, int height, final CollageListener listener) {
        if (workerThread != null) {
            final ChangeTask task = new ChangeTask(this, data, width, height,
                    listener);
            workerHandler.post(task);
        }
    }

    /* package */ final void applyModel(CollageData collageData) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(collageData.hashCode(), collageData.modelId);
        if (model != null) {
            model.apply(collageData);
        }
    }

    /**
     * If either index is out of range, the list is left unchanged.
     */
    public void swapItems(CollageData data, int p, int p1) {
        ArrayList<CollageItem> items = data.items;
        if (p >= 0 && p < items.size() && p1 >= 0 && p1 < items.size()) {
            CollageItem tmp = items.get(p);
            items.set(p, items.get(p1));
            items.set(p1, tmp);
        }

    }

    /**
     * On a cache miss the template is parsed from the directory at w by h and cached under this
     * instance's hash, so later lookups for the same data and id skip parsing. A failed parse
     * caches nothing and leaves the items unsorted. The config, and so the sort order, is chosen
     * by item count.
     */
    private void ensureLayout(CollageData data, int w, int h) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
        if (model == null) {
            String adjustDir = PathUtils.adjustDir(data.dir);
            model = ResourceConfigParser.loadCollage(adjustDir, data.modelId, w, h);
            if (model != null) {
                ImageCacheManager.getInstance().getCollageManager().putTemplate(data.hashCode(), data.modelId, model);
            }
        }
        if (model != null) {
            CollageConfig config = model.getConfig(data.items.size());
            if (config != null) {
                sortItems(data, config.sortBy, config.reverseOrder);
            }
        }
    }

    /**
     * The monitor on data is reentrant, so a call made from model.update on the same thread finds
     * STATE_USING and returns without updating again.
     */
    public void updateModelState(CollageData data) {
        synchronized (data) {
            if (data.state == CollageData.STATE_NOTUSE) {
                data.state = CollageData.STATE_USING;

                CollageTemplate model = ImageCacheManager
                        .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
                if (model != null) {
                    model.update(data);
                }

                data.state = CollageData.STATE_NOTUSE;
            }
        }
    }

    /**
     * The target picture is passed only when the config for the current item count has text that
     * blends with it. Otherwise null is passed.
     */
    public void drawCollageFrame(Context context, CollageData data, Canvas canvas, float dst, Bitmap waterMark) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
        if (model != null) {
            CollageConfig config = model.getConfig(data.items.size());
            if (config != null && config.blendEnabled) {
                model.drawFrame(canvas, data, dst, data.items.size(), waterMark);
            } else {
                model.drawFrame(canvas, data, dst, data.items.size(), null);
            }
        }
    }


    /**
     * Returns null when no template is cached.
     */
    public ArrayList getClickableRegions(Activity context, CollageData item, int count) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(item.hashCode(), item.modelId);
        if (model != null) {
            return model.getClickableRegions(context, item, count);
        }
        return null;
    }

    /**
     * Posts an InitTask that rebuilds all items from picList; without a worker thread nothing
     * happens.
     */
    public void initAsync(CollageData data, int width, int height, final CollageListener listener) {
        if (workerThread != null) {
            final InitTask task = new InitTask(this, data, width, height,
                    listener);
            workerHandler.post(task);
        }
    }

    /**
     * The config for the current item count gives the width, truncated, e.g. 612.8 becomes 612.
     * Returns 0 with no template or config.
     */
    public int getCanvasWidth(CollageData data) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
        if (model != null && data.items != null) {
            CollageConfig config = model.getConfig(data.items.size());
            if (config != null) {
                return (int) config.width;
            }
        }

        return 0;
    }

    public int getCanvasHeight(CollageData data) {
        CollageTemplate model = ImageCacheManager
                .getInstance().getCollageManager().getTemplate(data.hashCode(), data.modelId);
        if (model != null && data.items != null) {
            CollageConfig config = model.getConfig(data.items.size());
            if (config != null) {
                return (int) config.height;
            }
        }

        return 0;
    }

    /**
     * The unscaled picture comes from decodeBitmap's cache and is shared. When createScaledBitmap
     * returns that same object, as at scale 1.0, a copy is made so the caller never receives the
     * cached bitmap. Running out of memory gives null.
     */
    public Bitmap loadScaledBitmap(String resid, String dir, boolean isEditorFrame, float scale) {
        try {
            Bitmap b = decodeBitmap(resid, dir, isEditorFrame, 1.0f);
            if (b != null) {
                Bitmap resized = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * scale),
                        (int) (b.getHeight() * scale), true);
                if (b == resized) {
                    resized = b.copy(Bitmap.Config.ARGB_8888, false);
                }
                return resized;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With decode true, the bitmap goes through decodeBitmap's cache at scaleFactor. With false,
     * it is decoded straight from file or assets with Integer.MAX_VALUE as both size arguments,
     * without caching and ignoring scaleFactor. The prefix of dir picks the source; an empty dir
     * or other prefix gives null.
     */
    public Bitmap loadBitmap(String resId, String dir, boolean isEditorFrame,
                             boolean decode, float scaleFactor) {
        Bitmap bitmap = null;
        try {
            if (decode) {
                bitmap = decodeBitmap(resId, dir, isEditorFrame, scaleFactor);
            } else {
                try {
                    String filepath = resolvePath(resId, dir, isEditorFrame);

                    if (!TextUtils.isEmpty(dir)) {
                        if (dir.startsWith("assets://")) {
                            bitmap = BitmapUtils.decodeAsset(AppContext.getContext(), filepath, Integer.MAX_VALUE,
                                    Integer.MAX_VALUE, null);
                        } else if (dir.startsWith("/")) {
                            bitmap = BitmapUtils.decodeFile(filepath, Integer.MAX_VALUE, Integer.MAX_VALUE,
                                    (int[]) null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 计算文件完整路径
     */
    public String resolvePath(String resId, String dir, boolean isEditorFrame) {
        // For a template frame the file sits under the adjusted directory, e.g. resId a.png
        // becomes adjustDir(dir) plus a separator plus "a.png". Editor frames use resId as the
        // whole path.
        String filepath;
        if (!isEditorFrame) {
            filepath = PathUtils.adjustDir(dir) + File.separator + resId;
        } else {
            filepath = resId;
        }
        return filepath;
    }

    /**
     * The resolved path and the scale are the cache key. A hit returns the bitmap inside the
     * cached drawable, shared with every other caller of the same key.
     */
    private Bitmap decodeBitmap(String resId, String dir, boolean isEditorFrame, float scaleFactor) {
        // An empty dir or resId skips both the cache and decoding.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(resId)) {
            return null;
        }
        Bitmap bitmap = null;
        String key = resolvePath(resId, dir, isEditorFrame);
        String cacheKey = key + "@" + scaleFactor;
        BitmapDrawable bmpDraw = ImageCacheManager.getInstance().getCollageManager().getDrawable(cacheKey);
        if (bmpDraw != null) {
            bitmap = bmpDraw.getBitmap();
        } else {
            String photoPath = new String(key);
            AssetManager assetManager = AppContext.getContext().getAssets();
            InputStream in = null;
            int degree = 0;

            // A file that fails to open is retried with its extension switched to webp, e.g.
            // frame.png becomes frame.webp. photoPath keeps the name that was tried last, and that
            // name picks the decoder below.
            if (dir.startsWith("assets://")) {
                try {
                    in = assetManager.open(photoPath);
                } catch (IOException e) {
                    // try webp
                    photoPath = photoPath.substring(0, photoPath.lastIndexOf('.') + 1) + "webp";
                    try {
                        in = assetManager.open(photoPath);
                    } catch (IOException e1) {
                        // ignore
                    }
                }
            } else if (dir.startsWith("/")) {
                try {
                    in = new FileInputStream(photoPath);
                } catch (FileNotFoundException e) {
                    // try webp
                    photoPath = photoPath.substring(0, photoPath.lastIndexOf('.') + 1) + "webp";
                    try {
                        in = new FileInputStream(photoPath);
                    } catch (FileNotFoundException e1) {
                        // ignore
                    }
                }
                // Only pictures from disk are rotated by their recorded degree; asset pictures
                // keep degree 0.
                degree = BitmapUtils.getRotationDegree(photoPath);
            }

            if (in != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // WebP is read whole into memory and decoded by WebpUtils. Its size is written
                // into opts by hand because the scaling below reads outWidth and outHeight. If the
                // size cannot be read, bitmap stays null.
                if (photoPath.toLowerCase().endsWith(".webp")) {
                    try {
                        byte[] buffer = StreamUtils.readBytes(in);
                        int[] width = {0};
                        int[] height = {0};
                        if (WebpUtils.getSize(buffer, width, height)) {
                            opts.outWidth = width[0];
                            opts.outHeight = height[0];
                            bitmap = WebpUtils.decode(buffer);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeQuietly(in);
                    }
                } else {
                    // Each out-of-memory failure doubles inSampleSize and reopens the stream,
                    // calling System.gc only the first time. Sizes 2, 4 and so on up to 256 are
                    // tried; after 256 fails the size reaches 512 and the loop ends with bitmap
                    // null. On success, break leaves the loop once finally has closed the stream.
                    boolean gcS = false;
                    while (opts.inSampleSize < 360) {
                        try {
                            bitmap = BitmapFactory.decodeStream(in, null, opts);
                            break;
                        } catch (OutOfMemoryError e) {
                            if (!gcS) {
                                gcS = true;
                                System.gc();
                            }
                            // inSampleSize starts at 0, which shifting alone never grows
                            opts.inSampleSize = opts.inSampleSize < 1 ? 2 : opts.inSampleSize << 1;
                        } finally {
                            StreamUtils.closeQuietly(in);
                        }
                        // finally has already closed the stream, so a fresh one is opened for the
                        // next try at the larger sample size.
                        try {
                            if (dir.startsWith("assets://")) {
                                in = assetManager.open(photoPath);
                            } else {
                                in = new FileInputStream(photoPath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Closes the stream reopened before the last loop check, which no decode
                    // attempt used.
                    StreamUtils.closeQuietly(in);
                }
                if (bitmap != null) {
                    if (degree != 0) {
                        bitmap = BitmapUtils.rotate(bitmap, degree);
                    }
                    // The target is the decoded size times scaleFactor, so 800x600 at 0.5 gives
                    // 400x300. The unscaled bitmap is recycled unless createScaledBitmap returned
                    // it unchanged, and the result is cached under cacheKey.
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (opts.outWidth * scaleFactor),
                            (int) (opts.outHeight * scaleFactor), true);
                    if (resized != bitmap) {
                        BitmapUtils.recycle(bitmap);
                    }
                    // The drawable wraps the final bitmap and goes into the cache. The bitmap
                    // returned is the one it holds, so later calls with the same key share it.
                    BitmapDrawable temp = new BitmapDrawable(AppContext.getContext().getResources(), resized);
                    ImageCacheManager.getInstance().getCollageManager().putDrawable(cacheKey, temp);
                    bitmap = temp.getBitmap();
                }
            }
        }
        return bitmap;
    }

    /**
     * The cached template of a collage (by its data's hashCode) and template id, or null.
     */
    public synchronized CollageTemplate getTemplate(int hash, String modelId) {
        return templates.get(hash + "/" + modelId);
    }

    public synchronized void putTemplate(int hash, String modelId, CollageTemplate template) {
        templates.put(hash + "/" + modelId, template);
    }

    /**
     * The drawable map is guarded by the same lock as the template map, so every cache access is
     * serialized on this manager.
     */
    public synchronized BitmapDrawable getDrawable(String key) {
        return drawables.get(key);
    }

    public synchronized void putDrawable(String key, BitmapDrawable drawable) {
        drawables.put(key, drawable);
    }

    /**
     * Frees memory at an ImageCacheManager trim level: from RUNNING_LOW (1) up the decoded
     * template pictures go (they are decoded again when drawn), at COMPLETE (6) the templates too.
     */
    public synchronized void trim(int level) {
        if (level >= 1) {
            drawables.clear();
        }
        if (level >= 6) {
            templates.clear();
        }
    }

    /**
     * Loaded by acquire; it is 0 before the first acquire.
     */
    public int getHighlightColor() {
        return highlightColor;
    }

    public float getHighlightSize() {
        return highlightSize;
    }


}
