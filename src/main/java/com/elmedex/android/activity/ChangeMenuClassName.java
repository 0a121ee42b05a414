/*
 * Edits the name of one menu category: the menu id, category id and current name arrive as intent
 * extras, and the name is placed in the edit box. The confirm button posts both ids with the
 * edited name; on errno "0" the screen closes with result code 201 for the caller to check.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改菜单类别名称
 */
public class ChangeMenuClassName extends BaseActivity {
  private TextView sure_textView;
  private RelativeLayout sure_save_layout;
  private EditText the_edit_place;
  /**
   * menusid and menusclassid are sent back unchanged; className only seeds the edit box.
   */
  private String menusid,menusclassid,className;
	@Override
	public int getLayout() {
		return R.layout.change_menu_message;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		left_finish();
		setTitle("修改菜单类别名称");
	    
		the_edit_place = (EditText) findViewById(R.id.the_edit_place);
		sure_save_layout = (RelativeLayout) setViewClick(R.id.sure_save_layout);
		sure_textView = (TextView) findViewById(R.id.sure_textView);
		
		the_edit_place.setHint("请输入修改的菜单类别名称");
		sure_textView.setText("修改");
		
		Intent it=getIntent();
		menusid=it.getStringExtra("menusid");
		menusclassid=it.getStringExtra("menusclassid");
		className=it.getStringExtra("className");
		the_edit_place.setText(className);
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sure_save_layout:
			SureMove();
			break;
		}
	}

	/**
	 * The posted className is whatever the box holds at tap time. A failed request or an
	 * unparsable body keeps the screen open without a message; the progress dialog is dismissed in
	 * onFinish either way.
	 */
	public void SureMove() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("menusclassid", menusclassid);
		params.put("className", the_edit_place.getText().toString());
		params.put("menusid", menusid);
		AsyncHttpUtil.post("http://www.menu-service.example/api.php?m=add.menusclass", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj=new JSONObject(content);
					if(obj.getString("errno").equals("0")){
						showToast("修改成功");
						// 201 is set only on success, so backing out leaves the default canceled
						// result.
						setResult(201);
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
				disProgressDialog();
			}
		});
	}
}
