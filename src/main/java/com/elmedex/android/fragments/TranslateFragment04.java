/*
 * Placeholder page shown while the speech screen is up; it only inflates a static layout, and both
 * hooks are left empty.
 */
package com.elmedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.fanyi.R;

/**
 * 翻译主界面-说话页面显示时的占位界面
 */
public class TranslateFragment04 extends BaseFragment {
	/**
	 * Shared instance, created lazily in getInstance, which returns the same object on every call.
	 */
	private static TranslateFragment04 instance = null;

	public static TranslateFragment04 getInstance() {
		if (instance == null) {
			instance = new TranslateFragment04();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_translation_four, null);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// 本页只显示提示文字,没有需要初始化的控件
	}

	@Override
	public void OnViewClick(View v) {
		// 本页没有可点击的控件
	}
}
