/*
 * Shows an ad page in a WebView. Type "1" loads the h5url extra directly, type "0" builds a page
 * URL from the h5aid extra, and any other or missing type loads nothing. Links open inside the
 * WebView, except tel: links, which ask the user before placing a call.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Activity 广告网页展示页面
 * 
 */
public class GuangGaoWbActivity extends BaseActivity {
	private WebView web;
	private Intent intent;
	private String type;

	@Override
	public int getLayout() {
		return R.layout.activity_myfragment_web;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		web = (WebView) findViewById(R.id.guanggao_wailian_webView);
		left_finish();
		intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("h5url");
		type = intent.getStringExtra("type");
		String h5aid = intent.getStringExtra("h5aid");
		setTitle(title);
		if (type != null && "1".equals(type)) {
			web.loadUrl(url);
		} else if (type != null && "0".equals(type)) {
			String h5url = "http://www.menuhub.example/index.php?m=h5&mid=15&id="
					+ h5aid + "&f=html";
			web.loadUrl(h5url);
		}

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.getSettings().setLoadWithOverviewMode(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every non-tel URL itself.
				if (!url.startsWith("tel:")) {
					return false;
				}
				String h5url = null;
				try {
					h5url = URLDecoder.decode(url, "utf-8");
					Log.i("h5url", "h5url" + h5url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// tel:链接冒号后的部分是电话号码，询问是否拨打
				final String[] num = h5url.split(":");
				if (num == null || num[1] == null || "".equals(num[1])) {

				} else {
				showCustomDialog("是否要拨打" + num[1] + "咨询", "拨打", "取消",
				new MyCustomDialogListener() {
					@Override
					public void ok() {

						Intent intent = new Intent(
						Intent.ACTION_CALL, Uri
						.parse("tel:" + num[1]));
						// ACTION_CALL places the call directly without showing the dialer, so the
						// app needs the CALL_PHONE permission.
						startActivity(intent);

					}

					@Override
					public void no() {

					}

					@Override
					public void message() {

					}
				}, 100000);
				}
				return true;
			}
		});
	}

	@Override
	public void OnViewClick(View v) {

	}
}
