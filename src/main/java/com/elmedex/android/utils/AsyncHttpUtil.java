/*
 * Sends every HTTP call in the app through one shared AsyncHttpClient, whose thread pool keeps
 * each submitted request strongly referenced in waiting until the main thread has handled what
 * that request posted.
 */
package com.elmedex.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全应用共用一个AsyncHttpClient
 */
public class AsyncHttpUtil {
	/**
	 * Shared by get, post and postFile, so any setting changed on it applies to every request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/** 应答还在主线程排队的请求: loopj 1.4.4 只弱引用回调, 没有这份引用时回调可能先被回收, 应答就丢了 */
	private static final Set<Runnable> waiting = Collections.synchronizedSet(new HashSet<Runnable>());

	static {
		// With a core size of 0 and a SynchronousQueue, each submit either hands the request to an
		// idle thread or starts a new one; idle threads end after 60 s.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				waiting.add(request);
				// The wrapper runs the request on the pool thread and only then posts the removal.
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						// 排在这个请求的应答消息之后
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								waiting.remove(request);
							}
						});
					}
				});
			}
		});
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/** 上传params里的图片 */
	public static void postFile(String url, String path, RequestParams params,
			AsyncHttpResponseHandler handler, Context context) throws Exception {
		// Sends params as given; the Context is passed to the client along with the request.
		client.post(context, url, params, handler);
	}
}
