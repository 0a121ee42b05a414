/*
 * Lets the user rename a menu whose id and current name arrive as intent extras, with the current
 * name prefilled for editing. Tapping the save layout posts the menu id, the edited name and the
 * stored user id to the server. An errno of "0" shows a toast, returns result code 101 to the
 * caller and closes the screen; any other errno shows the server's errmsg and keeps the screen
 * open. A progress dialog opens before the request and is closed in onFinish.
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

public class ChangeMenuName extends BaseActivity {

	private EditText the_edit_place;
	private RelativeLayout sure_save_layout;
	private TextView sure_textView;
	/**
	 * menusid is sent back to the server unchanged; menusName is used only to prefill the edit
	 * field.
	 */
	private String menusid, menusName;

	@Override
	public int getLayout() {
		return R.layout.change_menu_message;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		this.left_finish();
		this.setTitle("修改菜单名称");

		the_edit_place = (EditText) findViewById(R.id.the_edit_place);
		sure_save_layout = (RelativeLayout) setViewClick(R.id.sure_save_layout);
		sure_textView = (TextView) findViewById(R.id.sure_textView);

		the_edit_place.setHint("请输入修改的菜单名称");
		sure_textView.setText("修改");

		menusid = getIntent().getStringExtra("menusid");
		menusName = getIntent().getStringExtra("menusName");
		// If the extra is missing, getStringExtra gives null and the field starts empty.
		the_edit_place.setText(menusName);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sure_save_layout:
			this.SureMove();
			break;

		default:
			break;
		}
	}

	public void SureMove() {
		this.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("menusid", menusid);
		// The name is sent exactly as typed, with no trimming, so spaces at either end reach the
		// server.
		params.put("menusName", the_edit_place.getText().toString());
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.menus", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							// errno is compared as a string; a missing key makes getString throw a
							// JSONException, which is caught below.
							if (obj.getString("errno").equals("0")) {
								showToast("修改成功");
								// Result code 101 lets the launching screen tell that the rename
								// succeeded.
								setResult(101);
								finish();
							} else {
								showToast(obj.getString("errmsg"));
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the screen stays open and onFinish
							// still closes the dialog.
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
						// The loopj handler calls onFinish after both success and failure, so the
						// dialog is closed in either case.
						disProgressDialog();
					}
				});
	}
}
