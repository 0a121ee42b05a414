/*
 * Fetches the user agreement as HTML inside a JSON reply and shows it in a WebView; the request is
 * made once, with no parameters, when the screen is created.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
	private WebView my_webView;

	@Override
	public int getLayout() {
		return R.layout.user_agreement_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("用户协议");
		left_finish();
		my_webView = (WebView) findViewById(R.id.my_webView);
		getData();
	}

	/**
	 * No views are registered for clicks on this screen, so there is nothing to handle.
	 */
	@Override
	public void OnViewClick(View v) {
	}

	/**
	 * 获取协议内容
	 */
	public void getData() {
		// Gives up with a toast only when both network checks fail.
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.StaticApp, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					// Using BaseParams.BaseUrl as the base URL lets relative links and images in
					// the HTML resolve against the server. A reply without "content" throws and is
					// logged, leaving the page blank.
					my_webView.loadDataWithBaseURL(BaseParams.BaseUrl, obj.getString("content"), "text/html", "UTF-8", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});
	}
}
