/*
 * Shows the installed version and, on request, asks the server for its Android release details,
 * offering a download when they differ. OnViewClick sends the check row to getData and the
 * agreement text to UserAgreementActivity. getData fetches the config through AsyncHttpUtil and
 * fills the version label and downLoadUrl from the JSON reply. The confirm action of the download
 * dialog uses that stored URL.
 */
package com.elmedex.android.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.DownloadUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
	/** 最新版本信息 **/
	private TextView the_version_message;
	/** 检测最新版本的点 **/
	private RelativeLayout check_current;
	/** 版本名 **/
	private TextView vison_msg;
	/** 协议文本 **/
	private TextView my_about_xieyi;
	/** 新版本下载Url **/
	private String downLoadUrl;

	@Override
	public int getLayout() {
		return R.layout.activity_my_about;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("关于");
		left_finish();
		the_version_message = (TextView) findViewById(R.id.the_version_message);
		check_current = (RelativeLayout) findViewById(R.id.check_current);
		vison_msg = (TextView) findViewById(R.id.vison_msg);
		my_about_xieyi = (TextView) findViewById(R.id.my_about_xieyi);
		check_current.setOnClickListener(this);
		// 给协议文本添加下划线
		my_about_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		my_about_xieyi.setOnClickListener(this);
		vison_msg.setText("猫道版本 :v " + SystemUtil.getVersion(this));
		the_version_message.setText("");
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.check_current://检测版本
			getData();
			break;
		case R.id.my_about_xieyi:
			startActivity(UserAgreementActivity.class);
			break;
		}
	}

	/** 检测版本请求 **/
	public void getData() {
		// The check is abandoned with a toast only when both NetworkUtil checks report no
		// connection; if either reports a connection, the request goes ahead.
		if (!NetworkUtil.isNetworkAvailable(AboutActivity.this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		// The progress dialog opened here is dismissed in onFinish, which runs after both success
		// and failure.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("type", "system");
		AsyncHttpUtil.get("http://www.appserver.example/api.php?m=data.config", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						try {
							JSONObject obj = new JSONObject(responseString);
							the_version_message.setText("猫道版本 :v "
									+ obj.getString("androidVersion"));
							downLoadUrl = obj.getString("androidUrl");
							// Any difference between the server's androidVersion string and the
							// value from readWelcomeVer opens the update dialog, not only a higher
							// number. Equal strings show the up-to-date message instead.
							if (!BaseApplication
									.getInstance()
									.getBaseSharePreference()
									.readWelcomeVer()
									.equals(obj.getString("androidVersion"))) {
								showCustomDialog("检测到有新版本, 是否更新下载?",
										"确定", "取消", new MyCustomDialogListener() {

											@Override
											public void ok() {
												DownloadUtil.updataVersion("猫道",
														AboutActivity.this,
														downLoadUrl, "maodao",
														"maodao.apk");
											}

											@Override
											public void no() {

											}

											@Override
											public void message() {

											}
										}, null);
							} else {
								the_version_message.setText("当前已是最新版本");
							}

						} catch (JSONException e) {
							// Malformed JSON or a missing key stops processing at that step, so
							// only the label or URL updates made before it take effect.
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
						disProgressDialog();
					}

				});

	}

}
