/*
 * Login screen: the text_login view validates the phone number and password, then posts them to
 * the login endpoint. On success it stores the returned profile and the typed password in the
 * shared preference wrapper, opens MainActivity and finishes. Tapping the background layout hides
 * the keyboard, and the register and forgot-password items open their screens. The password field
 * shows plain text only while the eye icon is held down. After a successful login a local
 * "refresh" broadcast is sent so receivers in the app can reload.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.LoginBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AnimationUtil;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseActivity {

    /**
     * Holds the most recent parsed login response and is replaced on each success callback.
     */
    private LoginBean bean;
    private EditText you_phone, you_password;
    private LinearLayout linear_login;
    private RelativeLayout forgetpassword, register;
    private TextView text_login;
    private ImageView password_visable;

    @Override
    public int getLayout() {
        return R.layout.login_acitivy;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        left_finish();
        setTitle("登录");
        linear_login = (LinearLayout) findViewById(R.id.linear_login);
        you_phone = (EditText) findViewById(R.id.you_phone);
        you_password = (EditText) findViewById(R.id.you_password);
        password_visable = (ImageView) findViewById(R.id.password_visable);
        linear_login.setOnClickListener(this);
        setViewClick(R.id.text_login);
        setViewClick(R.id.register);
        setViewClick(R.id.forgetpassword);
        // A touch listener rather than a click listener, so the plain text shows only while the
        // finger stays down.
        password_visable.setOnTouchListener(new MyEditTextPasswordListener(you_password));
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.linear_login:
                hideInputMethod();
                break;
            case R.id.text_login:
                // The raw field text is passed without trimming, so leading or trailing spaces
                // reach validation unchanged.
                setLogin(you_phone.getText().toString(),you_password.getText().toString());
                break;
            case R.id.register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.forgetpassword:
                startActivity(FindBackPassword.class);
                break;
        }
    }


    /**
     * 显示
     */
    private void showPassword(EditText et) {
        // HideReturnsTransformationMethod shows the characters as typed.
        et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        CharSequence charSequence = et.getText();
        // 文本和输入框
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            // Puts the caret after the last character, for example at index 8 for an
            // eight-character password, once the transformation has changed.
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 隐藏
     */
    private void hidePassword(EditText et) {
        // PasswordTransformationMethod masks each character again.
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        CharSequence charSequence = et.getText();
        // 文本和输入框
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void setLogin(String username,String password) {
        // Connectivity is checked first, so no validation message appears while offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("您的网络不可用！");
        } else {
			// The phone number is checked before the password, so a bad number shows only its own
			// toast and the password is not checked.
			if (!Validation.isPhoneNum(username)) {
				showToast("手机号码错误,请重新输入!");
			} else if (!Validation.isPassword(password)) {
                showToast("请输入6-20位数字或字母！");
                // The failure animation runs only on the password field.
                AnimationUtil.failAnimation(you_password);
            } else {
                // onFinish dismisses this dialog.
                showProgressDialog("登录中...");
                RequestParams params = new RequestParams();
                params.put("username", username);
                params.put("password", password);
                AsyncHttpUtil.post("http://www.app-host.example/api.php?m=login", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        bean = FastJsonUtils.parseObject(content, LoginBean.class);
                        // Errno "0" marks success; any other value shows the server's errmsg and
                        // leaves the user on this screen.
                        if (bean.getErrno().equals("0")) {
                            showToast("登录成功!");
                            BaseApplication.getInstance().getBaseSharePreference().saveUserId(bean.getUid());
                            BaseApplication.getInstance().getBaseSharePreference().saveUsername(bean.getNickname());
                            BaseApplication.getInstance().getBaseSharePreference().saveUserPic(bean.getAvatar());
                            // Saves the password exactly as typed; LaunchActivity later reads it
                            // back through readPassword.
                            BaseApplication.getInstance().getBaseSharePreference().savePassword(password);
                            BaseApplication.getInstance().getBaseSharePreference().saveUserPhone(bean.getMobile());
                            BaseApplication.getInstance().getBaseSharePreference().saveCompany(bean.getCompanyName());
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            // With CLEAR_TOP, if MainActivity is already in the task, the
                            // activities above it are cleared instead of a second copy being
                            // stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                            Intent i = new Intent();
                            i.setAction("refresh");
                            // The broadcast is sent after finish(); LocalBroadcastManager delivers
                            // it only to receivers registered inside this app.
                            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(i);
                        } else {
                            showToast(bean.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Every failure shows the same timeout message, whatever the cause.
                        showToast("网络请求超时");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The library calls onFinish after both success and failure, so the
                        // progress dialog is dismissed either way.
                        disProgressDialog();
                    }
                });

            }
        }
    }

    /**
     * Bound to the single EditText given to its constructor.
     */
    private class MyEditTextPasswordListener implements View.OnTouchListener {

        private EditText et;

        public MyEditTextPasswordListener(EditText et) {
            this.et = et;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Trace: press shows the text, dragging keeps it shown, and lifting, cancelling or
                // touching outside masks it again.
                case MotionEvent.ACTION_DOWN:
                    showPassword(et);
                    break;
                case MotionEvent.ACTION_UP:
                    hidePassword(et);
                    break;
                case MotionEvent.ACTION_MOVE:
                    showPassword(et);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    hidePassword(et);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    hidePassword(et);
                    break;
            }
            // Returning true consumes each event, so the ImageView keeps receiving the move and up
            // events of the same gesture.
            return true;
        }

    }

}
