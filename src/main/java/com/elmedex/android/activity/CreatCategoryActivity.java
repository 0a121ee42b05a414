/*
 * Lets the user name a new dish category for one menu and saves it on the server. The menu id
 * arrives in the "menusid" extra. Tapping the save layout checks that the name is not empty and
 * then calls SureMove, which posts the id and the name. The screen closes when the server answers
 * with errno "0".
 */
package com.elmedex.android.activity;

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

public class CreatCategoryActivity extends BaseActivity{
	
	private EditText the_edit_place;
	private RelativeLayout sure_save_layout;
	private TextView sure_textView;
	
	//保存菜单的id
	private String menusid;
	private String actionName;

	@Override
	public int getLayout() {
		// Reuses the change_menu_message layout; OnActCreate relabels its hint and its button text
		// for this screen.
		return R.layout.change_menu_message;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		left_finish();
		setTitle("新建类别");
		the_edit_place=(EditText) findViewById(R.id.the_edit_place);
		sure_save_layout=(RelativeLayout) setViewClick(R.id.sure_save_layout);
		sure_textView=(TextView) findViewById(R.id.sure_textView);
		the_edit_place.setHint("请输入菜品类别名称,例如:寿司");
		sure_textView.setText("完成");
		
		//读取传递过来的参数
		menusid=getIntent().getStringExtra("menusid");
		actionName=getIntent().getStringExtra("actionName");
		
	}

	@Override
	public void OnViewClick(View v) {
		
		switch (v.getId()) {
		case R.id.sure_save_layout:
			//点击保存
			if (the_edit_place.getText().toString().equals("")) {
				showToast("类别不能为空");
			} else {
				SureMove();
			}
			break;

		default:
			break;
		}
		
		
	}
	
	//点击保存时要调用的方法
	public void SureMove(){
		// The progress dialog shown here is dismissed in onFinish, after both success and failure.
		showProgressDialog();
		RequestParams params=new RequestParams();	
		params.put("menusid",menusid);
		params.put("className",the_edit_place.getText().toString());
		
		AsyncHttpUtil.post("http://www.menuhub.example/api.php?m=add.menusclass", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						try {
							JSONObject obj=new JSONObject(responseString);
							// On success the screen finishes; otherwise the server's errmsg is
							// shown and the user can edit the name and retry.
							if ("0".equals(obj.getString("errno"))) {
								showToast("添加成功");
								finish();
							} else {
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
