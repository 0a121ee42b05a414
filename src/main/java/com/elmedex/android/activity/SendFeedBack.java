/*
 * Confirmation screen shown after feedback is sent: the title bar back action closes it, and the
 * confirm block also finishes the activity through OnViewClick.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;

public class SendFeedBack extends BaseActivity {

    private RelativeLayout my_feedback_queren;

    @Override
    public int getLayout() {
        return R.layout.activity_my_feedback_b;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("发送成功");
        left_finish();
        my_feedback_queren = (RelativeLayout) findViewById(R.id.my_feedback_queren);
        my_feedback_queren.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.my_feedback_queren:
                finish();
                break;

            default:
                break;
        }
    }

}
