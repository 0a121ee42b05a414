package com.elmedex.android.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 全应用共用一个AsyncHttpClient
 */
public class AsyncHttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/** 上传path处的图片, 表单字段为imgFile */
	public static void postFile(String url, String path, RequestParams params,
			AsyncHttpResponseHandler handler, Context context) throws Exception {
		params.put("imgFile", new File(path));
		client.post(context, url, params, handler);
	}
}
