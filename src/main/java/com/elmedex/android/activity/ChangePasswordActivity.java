/*
 * Changes the user's password after local checks on three fields: the old password and the new one
 * entered twice. The checks run in a fixed order and stop at the first failure: network
 * availability, a non-empty old password, Validation.isPassword on the new one, then equality of
 * the two new entries. Each failing field gets a toast and a shake-style fail animation. Only when
 * every check passes are the values posted with the stored user id. The server's errmsg is always
 * shown, the screen closes only when errno is "0", and onFinish closes the progress dialog.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AnimationUtil;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private Button btn;
	private EditText old, newPwd, newPwd2;

	@Override
	public int getLayout() {
		return R.layout.activity_alter_password;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("修改密码");
		left_finish();
		old = (EditText) findViewById(R.id.old_password_edit);
		newPwd = (EditText) findViewById(R.id.new_password_edit);
		newPwd2 = (EditText) findViewById(R.id.new_password_edit2);
		btn = (Button) findViewById(R.id.submit_alter_pwd);
		// The activity itself is registered as the button's click listener.
		btn.setOnClickListener(this);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.submit_alter_pwd:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交密码修改
	 */
	private void submit() {
		if (!NetworkUtil.isNetworkAvailable(ChangePasswordActivity.this)) {
			showToast("您的网络不可用！");
		} else if (old.getText().toString().equals("")
				|| old.getText().toString() == null) {
			showToast("旧密码不能为空!");
			AnimationUtil.failAnimation(old);
		} else if (!Validation.isPassword(newPwd.getText().toString())) {
			showToast("请输入6-20位数字或字母！");
			AnimationUtil.failAnimation(newPwd);
		} else if (!newPwd.getText().toString()
				.equals(newPwd2.getText().toString())) {
			showToast("两次密码不一致！");
			AnimationUtil.failAnimation(newPwd2);
		} else {
			showProgressDialog();

			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance()
					.getBaseSharePreference().readUserId());
			params.put("t", "2");
			// Both passwords are trimmed here, while the checks above used the untrimmed text.
			params.put("oldPassword", old.getText().toString().trim());
			params.put("password", newPwd.getText().toString().trim());

			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.saveInfo", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject obj = new JSONObject(content);
								// errmsg is shown before errno is checked, so the server's message
								// appears on success as well as on error.
								showToast(obj.getString("errmsg"));
								if ("0".equals(obj.getString("errno"))) {
									finish();
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed is only logged, and the screen
								// stays open for another attempt.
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

}
