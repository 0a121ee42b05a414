/*
 * A plain WebView subclass with only the (Context, AttributeSet) constructor, so it can be
 * inflated from layout XML.
 */
package com.elmedex.android.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
