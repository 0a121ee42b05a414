/*
 * One text-entry screen serves for either a nickname or a company name, chosen by the static flag
 * before launch. Saving hands the typed text back under the key "text", with result code 111 for
 * the nickname or 222 for the company name, and then closes.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;

public class ChangePersonMessage extends BaseActivity {

	private EditText my_company;
	private RelativeLayout my_company_save;

	/**
	 * Because it is static, the value outlives each instance and is shared by all of them. The
	 * caller must set it to 1 or 2 before starting the screen. Any other value leaves the title
	 * and hint unset.
	 */
	public static int flag = 0;

	@Override
	public int getLayout() {
		return R.layout.activity_my_company;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		my_company = (EditText) findViewById(R.id.my_company);
		if (flag == 1) {
			this.setTitle("昵称");
			my_company.setHint("请填写您喜欢的昵称");
		} else if (flag == 2) {
			this.setTitle("公司名称");
			my_company.setHint("请填写您公司的名称");
		}
		this.left_finish();
		my_company_save = (RelativeLayout) findViewById(R.id.my_company_save);
		my_company_save.setOnClickListener(this);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.my_company_save:
			Intent intent = new Intent();
			if (flag == 1) {
				intent.putExtra("text", my_company.getText().toString());
				this.setResult(111, intent);
			} else if (flag == 2) {
				intent.putExtra("text", my_company.getText().toString());
				this.setResult(222, intent);
			}
			// finish runs for every flag value, so with a flag other than 1 or 2 the caller gets
			// no result code or text.
			this.finish();
			break;

		default:
			break;
		}
	}

}
