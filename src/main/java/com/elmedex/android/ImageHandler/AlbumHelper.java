/*
 * Reads the device's external image store into albums. A thumbnail query first builds a map from
 * image id to thumbnail path. An image query, newest modified first, then groups each row by
 * bucket id into an album with its images. The single shared helper must get init with a Context
 * before any list is read, because both queries go through the ContentResolver it keeps.
 */
package com.elmedex.android.ImageHandler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取相册(文件夹)及其图片
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 相册列表, 每次重新从媒体库读取
	 */
	public List<ImageBucket> getImagesBucketList() {
		return new ArrayList<ImageBucket>(buildBuckets().values());
	}

	private Map<String, ImageBucket> buildBuckets() {
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor tc = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		if (tc != null) {
			while (tc.moveToNext()) {
				thumbs.put(tc.getString(0), tc.getString(1));
			}
			tc.close();
		}
		// Insertion order keeps albums in the order of their newest image: rows A (album X), B
		// (album Y), C (album X) give X with [A, C] and count 2, then Y with [B] and count 1.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] {
				Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA },
				null, null, Media.DATE_MODIFIED + " DESC");
		if (cur == null) {
			return buckets;
		}
		while (cur.moveToNext()) {
			ImageBucket bucket = buckets.get(cur.getString(1));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cur.getString(2);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(cur.getString(1), bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(3);
			item.thumbnailPath = thumbs.get(item.imageId);
			bucket.imageList.add(item);
			bucket.count++;
		}
		cur.close();
		return buckets;
	}
}
