/*
 * Resets a forgotten password with an SMS code. The get-code button validates the phone number and
 * calls sendSms, which starts the countdown button, posts the number and stores the code from the
 * response in the code field. The complete button runs next, which checks the network, then the
 * phone, the code format and the password format in that order. It then compares the typed code
 * with the stored one and posts the phone number with the MD5 hash of the new password. On errno
 * "0" it returns to the login screen.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.widget.button.CountDownButton;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AnimationUtil;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.MD5Util;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：忘记密码（验证码）
 */
public class FindBackPassword extends BaseActivity {
	private EditText you_phone;
	private EditText you_code;
	private EditText you_password;
	private ImageView password_visable;
	// 获取验证码
	private Button button;
	// 完成
	private TextView complete_register;
	/**
	 * Countdown helper bound to the get-code button in OnActCreate and started in sendSms.
	 */
	private CountDownButton downBtn;
	
	/**
	 * Holds the code from the last send_pcode response; it starts empty and is replaced each time
	 * a response parses.
	 */
	private String code = "";

	@Override
	public int getLayout() {
		return R.layout.forgetpassword_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("找回密码");
		left_finish();
		you_phone = (EditText) findViewById(R.id.you_phone);
		you_code = (EditText) findViewById(R.id.you_code);
		you_password = (EditText) findViewById(R.id.you_password);
		password_visable = (ImageView) findViewById(R.id.password_visable);
		button = (Button) setViewClick(R.id.getCode_button);
		complete_register = (TextView) setViewClick(R.id.complete_register);
		downBtn = new CountDownButton();
		downBtn.init(this, button);
		// 添加监听
		password_visable.setOnTouchListener(new MyEditTextPasswordListener(
				you_password));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.getCode_button:// 调用验证码
			if (!Validation.isPhoneNum(you_phone.getText().toString())) {
				showToast("手机号格式错误!");
				AnimationUtil.failAnimation(you_phone);
			} else {
				sendSms();
			}
			break;
		case R.id.complete_register:// 完成
			next();
			break;
		}
	}

	// 获取验证码
	private void sendSms() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", you_phone.getText().toString());
			params.put("t", "2");
			// The countdown starts before the request goes out, so it runs even when the request
			// fails.
			downBtn.start();
			AsyncHttpUtil.post("http://www.menuhub.example/api.php?m=login.send_pcode",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								String responseString) {
							super.onSuccess(statusCode, responseString);
							try {
								JSONObject obj = new JSONObject(responseString);
								showToast(obj.getString("errmsg"));
								// If the response lacks "code", a JSONException is thrown after
								// the toast and code keeps its previous value.
								code = obj.getString("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	/**
	 * 显示输入的密码
	 * 
	 * @param et
	 */
	private void showPassword(EditText et) {
		// After the transformation method changes, the selection is moved to the text length so
		// the cursor sits at the end of the password.
		et.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		Editable etable = et.getText();
		if (etable instanceof Spannable) {
			Spannable spanText = (Spannable) etable;
			Selection.setSelection(spanText, etable.length());
		}
	}

	/**
	 * 隐藏输入的密码
	 * 
	 * @param et
	 */
	private void hidePassword(EditText et) {
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Editable etable = et.getText();
		if (etable instanceof Spannable) {
			Spannable spanText = (Spannable) etable;
			Selection.setSelection(spanText, etable.length());
		}
	}

	/**
	 * 显示密码的监听
	 */
	private class MyEditTextPasswordListener implements View.OnTouchListener {

		private EditText et;

		public MyEditTextPasswordListener(EditText et) {
			this.et = et;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing or dragging on the eye icon reveals the password; lifting, moving outside
			// or a cancelled gesture hides it again.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showPassword(et);
				break;
			case MotionEvent.ACTION_UP:
				hidePassword(et);
				break;
			case MotionEvent.ACTION_MOVE:
				showPassword(et);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				hidePassword(et);
				break;
			case MotionEvent.ACTION_CANCEL:
				hidePassword(et);
				break;
			}
			// Returning true consumes ACTION_DOWN, which is what makes Android keep sending the
			// later MOVE and UP events to this listener.
			return true;
		}
	}

	// 校验输入并提交新密码
	private void next() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("您的网络不可用！");
		} else {
			// 先判断各项数据是否符合规则
			if (!Validation.isPhoneNum(you_phone.getText().toString())) {
				showToast("手机号格式错误!");
				AnimationUtil.failAnimation(you_phone);
			} else if (!Validation.isCaptcha(you_code.getText().toString())) {
				showToast("验证码格式错误!");
				AnimationUtil.failAnimation(you_code);
			} else if (!Validation.isPassword(you_password.getText().toString())) {
				showToast("请输入6-20位数字或字母！");
				AnimationUtil.failAnimation(you_password);
			} else {
				// The typed code is compared on the device with the stored code and is not
				// included in the request. Because code starts empty, any non-empty entry fails
				// here until a send response has set it.
				if (!you_code.getText().toString().equals(code)) {
					showToast("验证码错误,请重新输入");
				} else {
					showProgressDialog();
					// 准备请求参数
					RequestParams params = new RequestParams();
					params.put("mobile", you_phone.getText().toString());
					// Only the phone number and the MD5Util.toMD5_32 hash of the new password are
					// posted.
					params.put("password", MD5Util.toMD5_32(you_password.getText().toString()));
					
					// 发送请求
					AsyncHttpUtil.post("http://www.menuhub.example/api.php?m=login.forgetPassword", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String responseString) {
									super.onSuccess(statusCode, responseString);
									// 解析数据
									JSONObject obj;
									try {
										obj = new JSONObject(responseString);
										if (obj.getString("errno").equals("0")) {
											// 回到登录页面
											Intent intent = new Intent(FindBackPassword.this, LoginActivity.class);
											// FLAG_ACTIVITY_CLEAR_TOP brings an existing
											// LoginActivity forward and removes the activities
											// above it, and finish also closes this screen.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
										// errmsg is shown whatever errno is, so a failed reset
										// shows the server's own message.
										showToast(obj.getString("errmsg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									showToast("网络请求超时");
								}

								@Override
								public void onFinish() {
									super.onFinish();
									// Dismisses the dialog opened in next, after both success and
									// failure.
									disProgressDialog();
								}
							});
				}
			}
		}
	}
}
