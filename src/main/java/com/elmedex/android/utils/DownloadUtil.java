/*
 * Hands a file download to the system DownloadManager, which keeps running after the caller is
 * gone.
 */
package com.elmedex.android.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

	/** 用系统下载管理器下载新版本, 存到下载目录的folder/fileName */
	public static void updataVersion(String title, Context context, String url, String folder, String fileName) {
		// Uri.parse does not check the address; a bad URL fails in DownloadManager.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		// For example, folder "app" and fileName "a.apk" save to Download/app/a.apk on shared
		// storage.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + "/" + fileName);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The id that enqueue returns is not kept, so the download cannot be tracked or cancelled
		// from here.
		manager.enqueue(request);
	}
}
