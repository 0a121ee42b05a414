/*
 * Holds app-wide helpers: the list of open screens that BaseActivity maintains, the app's version
 * name, and exiting by finishing every open screen.
 */
package com.elmedex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {
	/** 打开着的界面, BaseActivity在onCreate时加入, onDestroy时移除 */
	public static final List<Activity> activities = new ArrayList<Activity>();

	/** 清单里的versionName */
	public static String getVersion(Context context) {
		try {
			// Looks up the app's own package, so the catch only wraps a checked exception that
			// should not occur.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 退出程序: 关闭所有打开着的界面 */
	public static void exitApp() {
		// Loops over a copy, so BaseActivity.onDestroy removing entries from the shared list
		// cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
