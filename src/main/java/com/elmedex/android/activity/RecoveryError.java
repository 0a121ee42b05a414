/*
 * Lets a user submit a correction for the word passed in the "word" extra. It shows the word and a
 * notice whose leading label is blue. Submitting needs a login: an empty login user id opens
 * LoginActivity. Otherwise it posts type "2" with the member id, the word, the typed explanation
 * and a type code built from the stored source and target language settings. A reply with errno
 * "0" opens SendFeedBack and closes this screen.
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

public class RecoveryError extends BaseActivity {
	private TextView sumbit_explain,textview_show,the_warning;//提交按钮,标题,提示
	private EditText text_new_explain;
	private String str;//记录传递过来的 词意
	private SpannableStringBuilder style;
	@Override
	public int getLayout() {
		return R.layout.recovery_error_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("纠错");
		left_finish();
		str=getIntent().getStringExtra("word");
		textview_show = (TextView) findViewById(R.id.textview_show);
		sumbit_explain=(TextView) findViewById(R.id.sumbit_explain);
		text_new_explain = (EditText)findViewById(R.id.text_new_explain);
		the_warning = (TextView)findViewById(R.id.the_warning);
		text_new_explain.setHint("如您对翻译结果不满意,快来补充吧!");
		sumbit_explain.setOnClickListener(this);
		style = new SpannableStringBuilder("提示:提交成功后,我们会在48小时内处理," +
				"并通过短信形式通知您,感谢您的补充!");
		//设置部分文字颜色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.
				parseColor("#008cdb"));
		// Characters 0 to 2 are the notice's label and colon, and they get the blue span.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
		style.setSpan(blueSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		the_warning.setText(style);
		textview_show.setText(str);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit_explain:
			// An empty login user id is treated as not logged in.
			if(BaseApplication.getInstance().getLoginUserId().equals("")){//判断是否登录
				startActivity(LoginActivity.class);
			}else{
				getData();
			}
			break;

		default:
			break;
		}
	}

	public void getData(){
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj=new JSONObject(content);
					if(obj.getString("errno").equals("0")){
						startActivity(SendFeedBack.class);
						finish();
					}
					// errmsg is toasted for every parsed reply, including the success case right
					// after this activity finishes.
					showToast(obj.getString("errmsg"));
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
				disProgressDialog();
			}
		};

		// The offline toast appears only when both network checks fail.
		if(!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)){
			showToast("您的网络不可用！");
		}else{
			showProgressDialog();
			RequestParams params=new RequestParams();
			params.put("t", "2");
			params.put("memberid",BaseApplication.getInstance().getLoginUserId());
			params.put("type",TranslationTypeUtil.GetType(BaseApplication.getInstance().getBaseSharePreference().readFront(), BaseApplication.getInstance().getBaseSharePreference().readBack()));
			params.put("word",str);
			// The explanation is sent as typed, untrimmed and possibly empty.
			params.put("desc",text_new_explain.getText().toString());
			AsyncHttpUtil.post("http://www.translation-app.example/api.php?m=add.replenish",params,handler);
		}
	}

}
