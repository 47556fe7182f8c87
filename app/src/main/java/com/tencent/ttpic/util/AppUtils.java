package com.tencent.ttpic.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.TypedValue;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.util.EventTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Candidate sizes in descending order, largest first.
	 */
	public static final int[] PREVIEW_SIZES = new int[] { 640, 560, 480, 400, 320 };
	public static final int[] FULL_SIZES = new int[] { 960, 720, 640, 560, 480, 400, 320 };
	/**
	 * Columns that insertImageToMediaStore reads from a source image so the new entry keeps its
	 * capture time and location.
	 */
	private static final String[] EXIF_PROJECTION = { MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE };
	/**
	 * Evaluated once when the class loads, by reflection on MediaColumns; insertImageToMediaStore
	 * writes width and height only when this is true.
	 */
	public static final boolean HAS_WIDTH_COLUMN = hasDeclaredField(MediaColumns.class, "WIDTH");

	public static boolean isEclairOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Whether bars and panels move with property animations, which need Honeycomb or later.
	 */
	public static boolean isAnimationEnabled() {
		return isHoneycombOrLater();
	}

	public static boolean isHoneycombMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isJellyBeanMr2OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Looks only at fields declared directly on clz, not inherited ones; a missing field gives
	 * false instead of an exception.
	 */
	private static boolean hasDeclaredField(Class clz, String fieldName) {
		boolean ret = true;
		try {
			clz.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Maps a save result code to an error toast: 2 gives the generic failure text and 3 the
	 * out-of-memory text. Any other code, including 1, which BitmapSaveTask treats as success,
	 * returns null, so callers must check before showing it.
	 */
	public static ExToast createSaveToast(Context context, int saveResult ) {
		ExToast toast = null;
		switch (saveResult) {
		case 2: // save failed
			toast = ExToast.makeText(context,
					context.getResources().getString(R.string.save_failed), 1);
			break;
		case 3: // save failed, out of memory
			toast = ExToast.makeText(context, context.getResources().getString(R.string.save_failed_oom),
					1);
			break;
		}
		return toast;
	}
	
	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds positive values to the
	 * nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dpToPx(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	/**
	 * Writes pref_key_pic_size only when the key is missing: "normal" on low-end devices, "high"
	 * otherwise. Returns false when the key already exists or prefs are unavailable. On
	 * Gingerbread and later, apply() writes asynchronously and success is assumed; earlier
	 * versions return the result of the blocking commit().
	 */
	public static boolean initPicSizePreference(Context context) {
	    boolean isSuccess = false;
        if (context != null && PrefsUtil.getPrefs() != null && !PrefsUtil.getPrefs().contains("pref_key_pic_size")) {
            SharedPreferences.Editor editor = PrefsUtil.getPrefs().edit();
            String picSize = DeviceInfo.isLowEndDevice(context) ? "normal" : "high";
            editor.putString("pref_key_pic_size", picSize);
            if (AppUtils.isGingerbreadOrLater()) {
                editor.apply();
                isSuccess = true;
            } else {
                isSuccess = editor.commit();
            }
        }
        return isSuccess;
    }
	
	/**
	 * 是否使用高图片尺寸
	 */
	public static boolean isHighPicSize(Context context) {
		// False when the context, the prefs or the key is missing, so the normal size applies
		// until initPicSizePreference has run.
		boolean isHigh = false;
		if (context != null && PrefsUtil.getPrefs() != null && PrefsUtil.getPrefs().contains("pref_key_pic_size")) {
			String picSize = PrefsUtil.getPrefs().getString("pref_key_pic_size", "normal");
			isHigh = ("high".equals(picSize));
		}
		return isHigh;
		
	}
	/**
	 * 获取图片尺寸
	 */
	public static ContentSize getPicSize(Context context) {
		// Square bounds in pixels: 1800 x 1800 for the high setting, else 960 x 960.
		// BitmapLoadTask uses this when its config has no target size.
		ContentSize contentSize = null;
		boolean is = isHighPicSize(context);
		if (is) {
			contentSize = new ContentSize(1800, 1800);
		} else {
			contentSize = new ContentSize(960, 960);
		}
		return contentSize;
	}
	
	/**
	 * 缩略图显示图片的最大尺寸
	 */
	public static float getThumbnailMaxSize() {
		// Devices with at most two CPU cores get 480; all others get -1.
		int cores = DeviceInfo.getCpuCount();
		if (cores <= 2) {
			return 480;
		} else {
			return -1;
		}
	}
	
	/**
	 * 是否可以使用受限制的功能
	 */
	public static boolean isNotRestricted() {
		return !DeviceInfo.isLowEndGpu();
	}

	 /**
	  * Wraps the JSON from buildRequestJson in a single "data" form parameter. Market is "en" when
	  * the configuration locale's display language is English and "cn" for any other language. Any
	  * throwable, including the checked JSONException, leaves through rethrowUnchecked, so callers
	  * receive it without a throws clause.
	  */
	 public static List<NameValuePair> buildPostParams(){
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String cachedData; // json信息
            String newName = AppContext.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
            JSONObject preBuildRequestJson = AppUtils.buildRequestJson();
            if(newName != null && newName.equalsIgnoreCase("English")) {
                preBuildRequestJson.put("Market", "en");
            }else {
                preBuildRequestJson.put("Market", "cn");
            }
            cachedData = preBuildRequestJson.toString();
            params.add(new BasicNameValuePair("data", cachedData));
            return params;
        } catch (Throwable e) {
            // rethrowUnchecked never returns; the throw keyword only gives the compiler a way out
            // of this branch.
            throw rethrowUnchecked(e);
        }
    }

	public static JSONObject buildRequestJson() throws JSONException {
        JSONObject result;
        // The cast requires the application object to be a TtpicApplication, otherwise it fails
        // with ClassCastException.
        TtpicApplication application = (TtpicApplication) AppContext.getContext().getApplicationContext();
        
        // 基本数据
        result = new JSONObject();
        result.put("Platform", 1);
        result.put("PhoneVersion", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL); // 手机型号
        result.put("OSVersion", DeviceInfo.getOsVersion()); //操作系统版本
        result.put("IMEI", application.getImei()); // imei
        result.put("AppId", 1006);
        result.put("AppVersion", String.valueOf(application.getAppVersionCode())); // 客户端版本号
        
        return result;
    }

	/**
	 * 取得 Action Bar 工具栏高度
	 */
	public static int getActionBarHeight(Context context) {
		// Stays 0 when the theme does not resolve actionBarSize; otherwise the resolved dimension
		// is converted to whole pixels for the current display metrics.
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		
		return actionBarHeight;
	}
	/**
	 * 根据路径中的后缀返回效果类型：
	 * "_rdm" 为 1，"_alpha" 为 2，"_hdbm" 为 3，其他为 0
	 */
	public static int getEffectType(String path) {
		// Matching ignores case and finds the marker anywhere in the path. Checks run in the order
		// below and the first hit wins, so "Foo_RDM_alpha" gives 1. Null or empty paths give 0.
		int effectType = 0;
		if(!TextUtils.isEmpty(path)) {	
			path = path.toLowerCase();
			if( path.contains("_rdm") ) {
				effectType = 1;
			} else if( path.contains("_alpha") ) {
				effectType = 2;
			} else if( path.contains("_hdbm") ) {
				effectType = 3;
			}
		}
		return effectType;
	}
	
	/**
	 * 路径是否带有 "_rdm"、"_alpha" 或 "_hdbm" 效果后缀
	 */
	public static boolean hasEffectSuffix(String path){
		switch(getEffectType(path)){
			case 1:
			case 2:
			case 3:
				return true;
			default:
				return false;
		}
	}
	
	public static String stripAssetsPrefix(String path){
		return !TextUtils.isEmpty(path) && path.startsWith("assets://") ? 
				path.substring("assets://".length()) : 
					path;
	}

	/**
	 * The folder of a material as files on this device: a built-in one ("assets://...") is copied
	 * once out of the assets into the app's files folder; any other path is already local.
	 */
	public static String toLocalPath(String path) {
		// Null, empty and non-asset paths are returned exactly as given, with no copying.
		if (TextUtils.isEmpty(path) || !path.startsWith("assets://")) {
			return path;
		}
		String assetDir = stripAssetsPrefix(path);
		Context context = AppContext.getContext();
		File dir = new File(context.getFilesDir(), assetDir);
		try {
			String[] names = context.getAssets().list(assetDir);
			// list() runs first, so if listing throws, the folder is never created.
			dir.mkdirs();
			for (String name : names) {
				File file = new File(dir, name);
				// Files already present are left alone and never overwritten, so each file is
				// copied only once.
				if (!file.exists()) {
					InputStream in = context.getAssets().open(assetDir + "/" + name);
					OutputStream out = null;
					boolean copied = false;
					try {
						out = new FileOutputStream(file);
						out.write(StreamUtils.readBytes(in));
						copied = true;
					} finally {
						StreamUtils.close(out);
						StreamUtils.close(in);
						// A file left unfinished by a failed write is deleted, so the next call
						// retries it instead of treating it as present.
						if (!copied) {
							file.delete();
						}
					}
				}
			}
		} catch (IOException e) {
			// After an IOException the folder path is still returned, holding only the files
			// copied so far.
			e.printStackTrace();
		}
		return dir.getPath();
	}
	
	/**
	 * Extracts each entry of the zip at filePath under desDir. Returns the path of the first
	 * directory entry met, or null when the path is empty, the file is missing or the archive has
	 * no directory entries. A failure on one file is logged and the next entry is still tried.
	 */
	public static String unzipToDirectory(String filePath, String desDir) {
		String retPath = null;
		if(TextUtils.isEmpty(filePath)) {
			return retPath;
		}
		
		File f = new File(filePath);
		if(!f.exists()) {
			return retPath;
		}
		
		File dir = new File(desDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		FileInputStream is = null;
		FileOutputStream os = null;
		
		ZipInputStream zipis = null;
		BufferedOutputStream bos = null;
		String filename, desFileName;
		try {
			is = new FileInputStream(f);
			zipis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry entry = null;
			while ((entry = zipis.getNextEntry()) != null) {
				filename = entry.getName();
				if (entry.isDirectory()) {
					desFileName = desDir + File.separator + filename;
					File desfile = new File(desFileName);
					// Entries such as "../x" that resolve outside desDir are skipped, both for
					// directories here and for files below.
					if (!isWithinDirectory(dir, desfile)) {
						continue;
					}
					if (!desfile.exists()) {
						desfile.mkdirs();
					}
					// Only the first directory entry sets retPath; later ones leave it unchanged.
					retPath = TextUtils.isEmpty(retPath) ? desfile.getPath()
							: retPath;
					continue;
				}
				// A fresh 4 KB buffer is made for each entry, and its length also sets the
				// BufferedOutputStream size.
				byte[] data = new byte[4096];
				desFileName = desDir + File.separator + filename;
				File desfile = new File(desFileName);
				if (!isWithinDirectory(dir, desfile)) {
					continue;
				}
				try {
					os = new FileOutputStream(desfile);
					bos = new BufferedOutputStream(os, data.length);
					int length = 0;
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// whole archive, so this loop copies exactly one entry.
					while ((length = zipis.read(data)) != -1) {
						bos.write(data, 0, length);
					}
					bos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (bos != null) {
							bos.close();
						}
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipis != null) {
					zipis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retPath;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. The target must equal dir or start
	 * with dir plus a separator, so /data/out2 does not count as inside /data/out. Any IOException
	 * counts as outside.
	 */
	private static boolean isWithinDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * True only when getPackageInfo finds the package; NameNotFoundException is logged and gives
	 * false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(info != null) {
			installed = true;
		}
		
		return installed;
	}
	
	public static void trackEvent(){
		EventTracker.getInstance().track(DeviceInfo.isMaliT624());
	}
	
	/**
	 * Insert a new image to system media store
	 */
	public static Uri insertImageToMediaStore(Context context, Uri source, LocationInfo location, File imageFile, String displayName,
			int orientation, int width, int height) {

		// now is in milliseconds, for DATE_TAKEN; nowSeconds is in seconds, for DATE_ADDED and
		// DATE_MODIFIED, matching the units of those media store columns.
		long now = System.currentTimeMillis();
		long nowSeconds = System.currentTimeMillis() / 1000;

		// Capture time defaults to now and location to 0,0 unless the source row supplies them.
		long dateTaken = now;
		double latitude = 0, longitude = 0;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		// Try to get taken date & location from source image
		if (source != null){
			// Only the first row is read; any failure is swallowed so the defaults stay.
			try {
				cursor = resolver.query(source, EXIF_PROJECTION, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					int dateTakenIndex = cursor.getColumnIndex(ImageColumns.DATE_TAKEN);
					dateTaken = cursor.getLong(dateTakenIndex);
					int latitudeIndex = cursor.getColumnIndex(ImageColumns.LATITUDE);
					latitude = cursor.getDouble(latitudeIndex);
					int longitudeIndex = cursor.getColumnIndex(ImageColumns.LONGITUDE);
					longitude = cursor.getDouble(longitudeIndex);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		// An explicit location replaces whatever was read from the source.
		if (location != null) {
			latitude = location.latitude;
			longitude = location.longitude;
		}

		ContentValues values = new ContentValues();
		values.put(ImageColumns.TITLE, displayName);
		values.put(ImageColumns.DISPLAY_NAME, displayName);
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.DATE_TAKEN, dateTaken);
		values.put(ImageColumns.DATE_MODIFIED, nowSeconds);
		values.put(ImageColumns.DATE_ADDED, nowSeconds);

		// -1 leaves the orientation column unset; BitmapSaveTask always passes -1.
		if (orientation != -1) {
			values.put(ImageColumns.ORIENTATION, orientation);
		}

		values.put(ImageColumns.DATA, imageFile.getAbsolutePath());
		values.put(ImageColumns.SIZE, imageFile.length());

		// Width and height only when MediaColumns declares a WIDTH field
		if (HAS_WIDTH_COLUMN) {
			values.put(MediaColumns.WIDTH, width);
			values.put(MediaColumns.HEIGHT, height);
		}

		// Insert latitude & longitude
		if (latitude != 0 || longitude != 0) {
			values.put(ImageColumns.LATITUDE, latitude);
			values.put(ImageColumns.LONGITUDE, longitude);
		}

		Uri url = null;
		boolean success = false;

		// Exceptions from insert or sendBroadcast are not caught here and propagate to the caller;
		// BitmapSaveTask records them as result 2.
		try {
			url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// Announces the new picture with the platform constant on Ice Cream Sandwich and
			// later, and with the literal action string on older releases.
			if (AppUtils.isIceCreamSandwichOrLater()) {
				context.sendBroadcast(new Intent(android.hardware.Camera.ACTION_NEW_PICTURE, url));
			} else {
				context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", url));
			}
			success = true;
		} finally {
			if (!success) {
				url = null;
			}
		}
		return url;
	}
	
	/**
	 * 根据theme style 判断是否是内置样式
	 */
	public static boolean isPituThemeStyle(int style) {
		// True only for the two styles listed; any other resource id gives false.
		if (style == R.style.Pitu_Light || style == R.style.Pitu_Light_ActionBarOverlay) {
			return true;
		}
		return false;
	}
	
	public static String getCallingPackageName(Activity activity) {
		// getCallingActivity is non-null only when the activity was started for a result;
		// otherwise this returns null.
		ComponentName componentName = activity.getCallingActivity();
		if (componentName != null) {
			return componentName.getPackageName();
		}else {
			return null;
		}
	}
	
	public static Point toPoint(PointF pf) {
		// The casts truncate toward zero: (1.7, -1.7) becomes (1, -1).
		return new Point((int)pf.x, (int)pf.y);
	}
	
	public static float distanceBetween(PointF p1, PointF p2) {
		// Euclidean distance: (0,0) to (3,4) gives 5.
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to the type variable is erased, so the original throwable is thrown unchanged,
		// while call sites infer T as an unchecked type.
		throw (T) thrown;
	}

}
