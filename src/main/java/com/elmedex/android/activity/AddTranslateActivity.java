/*
 * Lets a logged-in user propose a translation for a word that has none yet. The word arrives as
 * the "text" intent extra and is shown read-only. OnActCreate wires the views and the submit
 * click. OnViewClick checks for a login and then calls getData, which posts the typed explanation.
 * On success it opens SendFeedBack and closes this screen.
 */
package com.elmedex.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.TranslationTypeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 单个主界面添加翻译的界面
 */
public class AddTranslateActivity extends BaseActivity {

	private TextView textview_show;
	private TextView sumbit_explain;
	private EditText text_new_explain;
	/**
	 * Word received through the "text" extra; it is sent as the "word" parameter.
	 */
	private String str;
	private TextView the_warning;
	private SpannableStringBuilder style;

	@Override
	public int getLayout() {
		return R.layout.add_translation_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("新增");
		left_finish();

		str = getIntent().getStringExtra("text");
		textview_show = (TextView) findViewById(R.id.textview_show);
		sumbit_explain = (TextView) findViewById(R.id.sumbit_explain);
		text_new_explain = (EditText) findViewById(R.id.text_new_explain);
		the_warning = (TextView) findViewById(R.id.the_warning);
		sumbit_explain.setOnClickListener(this);
		style = new SpannableStringBuilder("提示:提交成功后,我们会在48小时内处理,并通过短信形式通知您,感谢您的补充!");
		// Colours only the first three characters, the "提示:" prefix, blue; the rest of the notice
		// keeps the TextView's default colour.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#008cdb")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		the_warning.setText(style);
		text_new_explain.setHint("词库里还没有这个词的翻译,快来补充吧");
		textview_show.setText(str);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		
		// With no login user id stored, opens LoginActivity and returns without submitting, so the
		// user must tap submit again after logging in.
		case R.id.sumbit_explain:
			//提交前先去判断下是否已经登录
			if(BaseApplication.getInstance().getLoginUserId().equals("")){
				startActivity(LoginActivity.class);
				return;
			}
			getData();
			break;

		default:
			break;

		}
	}

	/*
	 * 发起网络请求
	 */
	public void getData() {
		// Proceeds if either check reports a connection; otherwise only a toast is shown and
		// nothing is sent.
		if (NetworkUtil.isNetworkAvailable(this)
				|| NetworkUtil.isMobileAvailable(this)) {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("t", "1");
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			// The type is derived by TranslationTypeUtil from the stored front and back
			// preferences.
			params.put(
					"type",
					TranslationTypeUtil.GetType(BaseApplication.getInstance()
							.getBaseSharePreference().readFront(),
							BaseApplication.getInstance()
									.getBaseSharePreference().readBack()));
			params.put("word", str);
			// Sent exactly as typed, even when nothing was entered.
			params.put("desc", text_new_explain.getText().toString());
			AsyncHttpUtil.post(
					"http://www.service.example/api.php?m=add.replenish", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, String arg1) {
							super.onSuccess(arg0, arg1);
							try {
								JSONObject obj = new JSONObject(arg1);
								// errno "0" means accepted; errmsg is toasted in every parsed
								// reply, and a reply that is not valid JSON only prints a stack
								// trace.
								if (obj.getString("errno").equals("0")) {
									startActivity(SendFeedBack.class);
									finish();
								}
								showToast(obj.getString("errmsg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure, so the progress dialog opened above
							// is dismissed in both cases.
							disProgressDialog();
						}

					});
		} else {
			showToast("您的网络不可用！");
		}

	}
}
