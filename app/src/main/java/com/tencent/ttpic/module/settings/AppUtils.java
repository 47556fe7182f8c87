/*
 * Recommended-app helpers: an install check done by a package-info lookup, a launch that runs only
 * when that check passes, and a download passed to UpdateService with the app's name and URL.
 */
package com.tencent.ttpic.module.settings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ttpic.logic.manager.UpdateService;

public class AppUtils {

	public static boolean isAppInstalled(Context context, String name) {
		boolean isPackageExist = true;
		try {
			// Only NameNotFoundException, thrown for an unknown package, turns the result false.
			context.getPackageManager().getPackageInfo(name, 16384);

		} catch (PackageManager.NameNotFoundException e) {
			isPackageExist = false;
		}
		return isPackageExist;
	}

	public static void launchApp(Context context, String packageName) {
		if (isAppInstalled(context, packageName)) {
			context.startActivity(context.getPackageManager()
					.getLaunchIntentForPackage(packageName));
		}
	}

	public static void downloadApp(Context context, String appName,
								   String downloadUrl) {
		UpdateService.start2(context, appName, downloadUrl);
	}
}
