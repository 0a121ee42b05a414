/*
 * Base class for the app's activities. onCreate records the activity in SystemUtil.activities,
 * sets the layout and then calls OnActCreate, and onDestroy takes the activity out of that list
 * again, so SystemUtil.exitApp can finish every open screen. Views registered through setViewClick
 * route their clicks through onClick to OnViewClick. The title-bar helpers expect the layout to
 * contain the title_name_text, ll_title_left_textViewbac, title_right_text and title_right_img
 * ids, and each activity reuses a single ProgressDialog.
 */
package com.elmedex.android.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.SystemUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 所有界面的基类: 布局、标题栏、提示框、等待框
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Created on the first showProgressDialog and reused after that, so later calls only change
	 * the message; disProgressDialog does nothing while this is still null.
	 */
	private ProgressDialog progressDialog;

	/** 界面布局, 0 表示不设置布局 */
	public abstract int getLayout();

	/**
	 * Runs after setContentView, so findViewById and the title helpers already work inside it.
	 */
	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void OnViewClick(View v);

	/**
	 * Callbacks for showCustomDialog: ok and no run after the dialog has closed, while message
	 * runs with the dialog still open.
	 */
	public interface MyCustomDialogListener {
		void ok();

		void no();

		void message();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before the subclass's setup runs and removed in onDestroy, so the list holds
		// exactly the activities created and not yet destroyed.
		SystemUtil.activities.add(this);
		int layout = getLayout();
		// A layout of 0 skips setContentView; the findViewById-based helpers then find nothing.
		if (layout != 0) {
			setContentView(layout);
		}
		OnActCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		SystemUtil.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		OnViewClick(v);
	}

	/**
	 * findViewById returns null for an id missing from the layout, and then setOnClickListener
	 * throws a NullPointerException.
	 */
	public View setViewClick(int id) {
		View view = findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	/** 找到控件并让它淡入 */
	public View findViewByIdwithAnimation(int id) {
		View view = findViewById(id);
		// Fades from fully transparent to opaque over 800 ms.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(800);
		view.startAnimation(animation);
		return view;
	}

	/**
	 * An overload, not an override: Activity.setTitle takes a CharSequence, so a String argument
	 * selects this method, which writes into the layout's title text instead of the window title.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.title_name_text)).setText(title);
	}

	/** 显示返回键, 点击关闭当前界面 */
	public void left_finish() {
		View left = findViewById(R.id.ll_title_left_textViewbac);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Makes the right-hand text visible on every call, so any of the three setters below shows it
	 * as a side effect.
	 */
	private TextView rightText() {
		TextView right = (TextView) findViewById(R.id.title_right_text);
		right.setVisibility(View.VISIBLE);
		return right;
	}

	public void setRightText(String text) {
		rightText().setText(text);
	}

	public void setRightTextColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on a string it does not recognise.
		rightText().setTextColor(Color.parseColor(color));
	}

	public void setRightTextListener(View.OnClickListener listener) {
		rightText().setOnClickListener(listener);
	}

	public void setRightImage(int resId, View.OnClickListener listener) {
		ImageView right = (ImageView) findViewById(R.id.title_right_img);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(resId);
		right.setOnClickListener(listener);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void disProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Same as disProgressDialog.
	 */
	public void disMissDialog() {
		disProgressDialog();
	}

	/**
	 * 确认提示框; listener 可为 null; time 不为 null 时, 过 time 毫秒后提示框自行关闭
	 */
	public void showCustomDialog(String message, String ok, String no,
			final MyCustomDialogListener listener, Integer time) {
		// Unlike the progress dialog, each call builds a new Dialog, so two calls show two
		// dialogs.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mycustom_dialog_layout);
		TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
		TextView okView = (TextView) dialog.findViewById(R.id.dialog_ok);
		TextView noView = (TextView) dialog.findViewById(R.id.dialog_no);
		messageView.setText(message);
		okView.setText(ok);
		noView.setText(no);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the message leaves the dialog open; a tap on either button closes it
				// before the listener runs.
				if (v.getId() != R.id.dialog_message) {
					dialog.dismiss();
				}
				// With no listener, the buttons only close the dialog.
				if (listener == null) {
					return;
				}
				switch (v.getId()) {
				case R.id.dialog_ok:
					listener.ok();
					break;
				case R.id.dialog_no:
					listener.no();
					break;
				case R.id.dialog_message:
					listener.message();
					break;
				}
			}
		};
		messageView.setOnClickListener(click);
		okView.setOnClickListener(click);
		noView.setOnClickListener(click);
		dialog.show();
		// For example, with a time of 3000 the dialog closes 3 s after it is shown; the isShowing
		// check skips the dismiss if a button already closed it.
		if (time != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, time);
		}
	}

	/**
	 * BaseFragment.startActivity(Class) delegates to this method.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard closes whichever view in the window
		// holds focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/** 设置下拉刷新与上拉加载的提示文字 */
	public void initRefresh(PullToRefreshBase<?> view) {
		// The flags (true, false) select the pull-down header and (false, true) the pull-up
		// footer, so each end gets its own set of three labels.
		ILoadingLayout start = view.getLoadingLayoutProxy(true, false);
		start.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		start.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		start.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout end = view.getLoadingLayoutProxy(false, true);
		end.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
		end.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		end.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
	}
}
