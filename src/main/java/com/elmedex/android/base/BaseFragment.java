/*
 * Base class for fragments whose host is a BaseActivity: toasts, progress and confirm dialogs, and
 * activity launches are all forwarded to that host, and onClick routes to OnViewClick. The host
 * reference is only set in onActivityCreated, so these helpers fail with a NullPointerException if
 * called earlier.
 */
package com.elmedex.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的基类: 提示、等待框、提示框交给所在的BaseActivity
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onActivityCreated; null before then.
	 */
	private BaseActivity activity;

	/** 子类里直接用 MyCustomDialogListener 这个名字 */
	public interface MyCustomDialogListener extends BaseActivity.MyCustomDialogListener {
	}

	/** 在onActivityCreated里调用, 此时getView()可用 */
	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void OnViewClick(View v);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host is not a BaseActivity.
		activity = (BaseActivity) getActivity();
		OnActCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		OnViewClick(v);
	}

	public void showToast(String text) {
		activity.showToast(text);
	}

	public void showProgressDialog() {
		activity.showProgressDialog();
	}

	public void disProgressDialog() {
		activity.disProgressDialog();
	}

	public void showCustomDialog(String message, String ok, String no,
			MyCustomDialogListener listener, Integer time) {
		// Accepted as is, because this interface extends the activity's listener interface.
		activity.showCustomDialog(message, ok, no, listener, time);
	}

	public void startActivity(Class<?> cls) {
		activity.startActivity(cls);
	}
}
