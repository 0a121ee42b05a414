/*
 * Screen with no behaviour of its own: getLayout returns 0, and the create and click hooks are
 * empty.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;

import com.elmedex.android.base.BaseActivity;

public class SubmitSuccess extends BaseActivity {

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void OnViewClick(View v) {
    }

}
