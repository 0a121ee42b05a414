/*
 * Runs a phone-number registration screen. A verification-code request and a registration request
 * go to the server, and the code the server returns in the first reply is kept in a field. The
 * second request is only sent once the form checks pass and the typed code matches that stored
 * value. A touch listener on the eye icon shows the password only while the icon is pressed. A
 * successful registration stores the user details, opens the main screen and sends a local
 * "refresh" broadcast.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widget.button.CountDownButton;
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

public class RegisterActivity extends BaseActivity {

	private EditText you_phone;
	private EditText you_code;
	private EditText you_password;
	private ImageView password_visable;
	private TextView complete_register;
	private TextView textView_agreement;
	private LinearLayout login_right_now;
	private CheckBox register_agree;
	private Button button;
	/**
	 * Starts empty and is overwritten only by a send_pcode reply that has a "code" key; next()
	 * compares the typed code against it.
	 */
	private String code = "";
	private CountDownButton downBtn;
	@Override
	public int getLayout() {
		return R.layout.register_activity;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("注册");
		left_finish();
		you_phone = (EditText) findViewById(R.id.you_phone);
		you_code = (EditText) findViewById(R.id.you_code);
		you_password = (EditText) findViewById(R.id.you_password);
		password_visable = (ImageView) findViewById(R.id.password_visable);
		register_agree = (CheckBox) findViewById(R.id.register_agree);
		// The views registered through setViewClick here carry the ids that OnViewClick switches
		// on.
		button = (Button) setViewClick(R.id.getCode_button);
		complete_register = (TextView) setViewClick(R.id.complete_register);
		textView_agreement = (TextView) setViewClick(R.id.textView_agreement);
		login_right_now = (LinearLayout) setViewClick(R.id.login_right_now);
		// The agreement box starts checked, so next() rejects the form on it only if the user
		// unticks it.
		register_agree.setChecked(true);
		
		//按钮的特殊效果
		downBtn = new CountDownButton();
		downBtn.init(this, button);
		//点击显示密码的效果
		password_visable.setOnTouchListener(new MyEditTextPasswordListener(you_password));
	}

	@Override
	public void OnViewClick(View v) {
		
		switch (v.getId()) {
		case R.id.getCode_button:
			// The phone format is checked before any network call, so an invalid number neither
			// starts the countdown nor sends a request.
			if(!Validation.isPhoneNum(you_phone.getText().toString())) {
				showToast("手机号格式错误!");
				AnimationUtil.failAnimation(you_phone);
				return;
			}else {
				sendSms();
			}
			break;
		case R.id.complete_register:
			next();
			break;
		case R.id.login_right_now:
			Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the back stack and drops
			// the activities above it. finish() then removes this screen as well.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);//跳入登陆页面
			finish();
			break;
		case R.id.textView_agreement:
			startActivity(UserAgreementActivity.class);
			break;
		default:
			break;
		}
		
	}

	private void sendSms() {
		if(!NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
			showToast("网络不可用！");
			return;
		}
		String url = "http://www.service.example/api.php?m=login."+ "send_pcode";
		
		RequestParams params = new RequestParams();
		params.put("mobile",you_phone.getText().toString());
		params.put("t", "1");
		// The countdown starts as soon as the request is queued, before any reply arrives, so it
		// runs even if the request fails.
		downBtn.start();
		AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					JSONObject obj = new JSONObject(arg1);
					// getString throws JSONException if the key is missing. The catch only logs
					// it, so a reply without "errmsg" also leaves code unchanged.
					showToast(obj.getString("errmsg"));
					code = obj.getString("code");
					showToast(code);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A failed code request gives no message; only the running countdown shows that
				// anything happened.
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Returning true consumes ACTION_DOWN, which lets this view receive the later MOVE and UP
	 * events of the same gesture. The password is shown for as long as a finger stays down and
	 * hidden on release, cancel or an outside touch.
	 */
	private class MyEditTextPasswordListener implements View.OnTouchListener {

		private EditText et;
		public MyEditTextPasswordListener(EditText et) {
			this.et = et;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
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
			default:  
	            break; 
			}
			return true;
		}
		
	}
	private void showPassword(EditText et){
		// Swapping the transformation method redraws the text. The selection is then moved back to
		// the end so typing continues after the last character.
		et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		CharSequence charSequence = et.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
	private void hidePassword(EditText et){
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		CharSequence charSequence = et.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
	//跳入下一个页面
	private void next() {
		// The checks run in a fixed order and stop at the first failure: network, phone, code
		// format, password, agreement, then the match with the stored code. For example, a valid
		// form whose typed code differs from the stored one fails only at the last check.
		if(!NetworkUtil.isNetworkAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		//输入不对
		if(!Validation.isPhoneNum(you_phone.getText().toString())) {
			showToast("手机号格式错误!");
			AnimationUtil.failAnimation(you_phone);
			return;
		}
		if(!Validation.isCaptcha(you_code.getText().toString())) {
			showToast("验证码格式错误!");
			AnimationUtil.failAnimation(you_code);
			return;
		}
		if(!Validation.isPassword(you_password.getText().toString())) {
			showToast("请输入6-20位数字或字母！");
			AnimationUtil.failAnimation(you_password);
			return;
		}
		if(!register_agree.isChecked()) {
			showToast("您没有同意用户协议！");
			AnimationUtil.failAnimation(register_agree);
			return;
		}
		if(!you_code.getText().toString().equals(code)) {
			showToast("验证码错误,请重新输入");
			return;
		}
		// The dialog shown here is dismissed in onFinish, which runs after either onSuccess or
		// onFailure.
		showProgressDialog();
		String url = "http://www.service.example/api.php?m=login."+ "register";
		RequestParams params = new RequestParams();
		// The phone number is sent as the username, the mobile and the nickname alike.
		params.put("username", you_phone.getText().toString());
		params.put("mobile", you_phone.getText().toString());
		params.put("nickname", you_phone.getText().toString());
		params.put("password", you_password.getText().toString());
		AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					JSONObject obj = new JSONObject(arg1);
					// The server reports success as the string "0" under "errno"; any other value
					// shows the server's "errmsg".
					if(obj.getString("errno").equals("0")){//注册成功
						//储存id
						BaseApplication.getInstance().getBaseSharePreference().saveUserId(obj.getString("uid"));
						BaseApplication.getInstance().getBaseSharePreference().saveUserPhone(you_phone.getText().toString());
						BaseApplication.getInstance().getBaseSharePreference().saveUsername(you_phone.getText().toString());
						//跳入主界面
						Intent i = new Intent(RegisterActivity.this, MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						
						Intent intent = new Intent();
			            intent.setAction("refresh");
			            // The broadcast goes through LocalBroadcastManager, so only receivers in
			            // this app that registered for the "refresh" action receive it.
			            LocalBroadcastManager.getInstance(RegisterActivity.this).sendBroadcast(intent);
					}else {
						showToast(obj.getString("errmsg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("网络请求超时");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});
		
	}

}
