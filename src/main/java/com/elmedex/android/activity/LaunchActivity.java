/*
 * Splash screen that animates the splash layout on creation and clears the "infile" default
 * preference, then routes onward after a fixed delay. Each time the activity starts, a background
 * thread waits sleepTime milliseconds. It then compares the version reported by SystemUtil with
 * the welcome version stored in the shared preference wrapper: a mismatch opens WelcomeActivity, a
 * match opens MainActivity, and this activity finishes in every case. sleepTime also sets the
 * animation length, so the animation and the wait both last 1500 ms. getData separately checks
 * connectivity, fetches a remote config and offers an APK download when the server's
 * androidVersion differs from the stored welcome version.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.DownloadUtil;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
    private ImageView iv;
    private LinearLayout ll;

    /**
     * Milliseconds used both as the animation duration and as the delay before routing, so
     * changing it changes both together.
     */
    private long sleepTime = 1500;

    /**
     * version and DownUrl are filled from getData's JSON response; DownUrl is assigned before the
     * dialog appears, so the dialog's ok callback reads the downloaded value.
     */
    private String version;
    private String DownUrl;


    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        splash();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Clears any stored "infile" value on every creation; commit() writes synchronously before
        // OnActCreate returns.
        sp.edit().remove("infile").commit();
    }

    private void splash() {
        iv = (ImageView) findViewById(R.id.splash_iv);
        ll = (LinearLayout) findViewById(R.id.splash_ll);

        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
        // Pivot values of 0.5 relative to self make the layout grow from 80% to full size about
        // its own centre.
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // true makes both child animations share one interpolator, and the duration set on the set
        // applies to both of them.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(sleepTime);
        // Keeps the final frame (full opacity, full size) after the animation ends instead of
        // snapping back to 0.3 alpha and 0.8 scale.
        set.setFillAfter(true);

        ll.startAnimation(set);
    }

    @Override
    public void OnViewClick(View v) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, and each run starts a new routing
        // thread, so the delay never blocks the main thread.
        new Thread(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                // custTime is measured right after startTime and is about 0, so 1500 - 0 > 0 holds
                // and the thread sleeps the full 1500 ms.
                long custTime = System.currentTimeMillis() - startTime;
                if (sleepTime - custTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // On interruption the trace is printed and routing continues at once.
                        e.printStackTrace();
                    }
                    // Any difference between the app version and the stored welcome version,
                    // including an unset stored value, sends the user to WelcomeActivity.
                    if (!SystemUtil.getVersion(LaunchActivity.this).equals(BaseApplication.getInstance().getBaseSharePreference().readWelcomeVer())) {
                        startActivity(WelcomeActivity.class);
                        finish();
                    } else {
                        // Both branches open MainActivity and finish, whether or not a password is
                        // stored.
                        if (!BaseApplication.getInstance().getBaseSharePreference().readPassword().equals("")) {
                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }).start();
    }

    public void getData() {
        // The toast appears only when both checks fail; if either network check passes, the
        // request goes ahead.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "system");
            AsyncHttpUtil.get("http://www.app-host.example/api.php?m=data.config", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        version = obj.getString("androidVersion");
                        DownUrl = obj.getString("androidUrl");
                        // String equality, so any difference from the server's androidVersion,
                        // higher or lower, opens the update dialog.
                        if (!BaseApplication.getInstance().getBaseSharePreference().readWelcomeVer().equals(version)) {
                            showCustomDialog(
                                    "检测到有新版本, 是否更新下载?",
                                    "确定",
                                    "取消", new MyCustomDialogListener() {
                                        @Override
                                        public void ok() {
                                            // On confirm, the APK download starts from the DownUrl
                                            // taken from this response.
                                            DownloadUtil.updataVersion("猫道", LaunchActivity.this,
                                                    DownUrl,
                                                    "maodao", "maodao.apk");
                                        }

                                        @Override
                                        public void no() {
                                        }

                                        @Override
                                        public void message() {
                                        }
                                    }, null);
                        }
                    } catch (JSONException e) {
                        // getString throws when a key is missing or the content is not JSON; no
                        // dialog is shown then.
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
                }
            });
        }
    }
}
