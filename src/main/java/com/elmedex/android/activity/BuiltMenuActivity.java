/*
 * Lets the user create a new menu: a non-empty name typed in the edit box is posted with the
 * stored user id, and when the server answers with errno "0" the screen closes. AllMenuActivity
 * reloads its list in onRestart, so the new menu shows on return there.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BuiltMenuActivity extends BaseActivity {
  private TextView sure_textView;
  private RelativeLayout sure_save_layout;
  private EditText the_edit_place;
  private String actionName;//跳转来源
	@Override
	public int getLayout() {
		return R.layout.change_menu_message;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		left_finish();
		setTitle("新建菜单");
	    
		the_edit_place = (EditText) findViewById(R.id.the_edit_place);
		sure_save_layout = (RelativeLayout) setViewClick(R.id.sure_save_layout);
		sure_textView = (TextView) findViewById(R.id.sure_textView);
		
		the_edit_place.setHint("请输入菜单名称");
		sure_textView.setText("完成");
		actionName = getIntent().getStringExtra("actionName");
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sure_save_layout:
			// Only an exactly empty string is rejected; a name of spaces passes.
			if(the_edit_place.getText().toString().equals("")){
				showToast("菜单不能为空");
			}else{
				SureMove();
			}
			break;
		}
	}

	/**
	 * Any errno other than "0" keeps the screen open and shows the server's errmsg; a failed
	 * request or an unparsable body leaves the screen open with no message.
	 */
	public void SureMove() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("menusName", the_edit_place.getText().toString());
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.menu-service.example/api.php?m=add.menus", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj=new JSONObject(content);
					if("0".equals(obj.getString("errno"))){
						showToast("添加成功");
						finish();
					}else{
						showToast(obj.getString("errmsg"));
					}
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
				disMissDialog();
			}
		});
	}
}
