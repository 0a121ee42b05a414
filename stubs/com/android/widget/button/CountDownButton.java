// Stand-in for com.android.widget.button.CountDownButton, an outside helper, written from the app's
// callers, not the maker's code: start() disables the button and shows the seconds left for 60 s,
// then gives the button back its text and enables it.
package com.android.widget.button;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;

public class CountDownButton {

    private static final int SECONDS = 60;

    private Button mButton;
    private Handler mHandler;
    private CharSequence mText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft > 0) {
                mButton.setText(mLeft + "秒后重新获取");
                mLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                mButton.setText(mText);
                mButton.setEnabled(true);
            }
        }
    };

    public void init(Activity activity, Button button) {
        mButton = button;
        mHandler = new Handler(activity.getMainLooper());
        mText = button.getText();
    }

    public void start() {
        mButton.setEnabled(false);
        mLeft = SECONDS;
        mTick.run();
    }
}
