/*
 * Sends the text typed in the feedback box to the server with the logged-in user's id. On a
 * success reply (errno "0") it opens SendFeedBack and closes itself. Either way, the server's
 * errmsg is shown as a toast.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionFeedback extends BaseActivity {
	private EditText my_feedback_content;

	@Override
	public int getLayout() {
		return R.layout.activity_my_feedback;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("意见反馈");
		left_finish();
		my_feedback_content = (EditText) findViewById(R.id.my_feedback_content);
		setViewClick(R.id.my_feedback_send);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.my_feedback_send:
			sendFeedBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈内容
	 */
	public void sendFeedBack() {
		// Stops only when neither the general nor the mobile network check passes.
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		hideInputMethod();
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getLoginUserId());
		params.put("content", my_feedback_content.getText().toString());
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.FeedBack, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.getString("errno").equals("0")) {
						startActivity(SendFeedBack.class);
						finish();
					}
					// Also shown after the success branch, so the user sees the server's message
					// on the way to SendFeedBack.
					showToast(obj.getString("errmsg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the progress dialog is dismissed even when the
				// request fails.
				disProgressDialog();
			}
		});
	}
}
