/*
 * Hosts the translation screen: two language labels (front and back) with a swap icon, and a child
 * container that shows one of four sub-pages. Two parallel lists of LanguageBean back the two
 * popup pickers, and in each list the entry marked "1" is the current choice. Clicks set flag,
 * which tells showPopWindow and its item listener which list and which label to work on. Every
 * change of language is saved to the shared preference and announced by a local broadcast with
 * action "change". OnActCreate must run before changeFragment, because it adds the first sub-page
 * and fills the lists.
 */
package com.elmedex.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.adapter.PopwindowAdapter;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.bean.LanguageBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译主界面
 */
public class TranslateFragment extends BaseFragment {
	// 定义单例
	private static TranslateFragment instance = null;
	private TextView the_front_text;
	private TextView the_back_text;
	private LinearLayout the_front_layout;
	private LinearLayout the_back_layout;
	private ImageView change_icon;
	public FragmentTransaction transaction;
	public FragmentManager manager;
	/**
	 * 单例模式
	 * 
	 * @return
	 */

	public static TranslateFragment getInstance() {
		// The instance is created lazily on the first call, and later calls return the same
		// object. That shared object is how TranslateFragment01 reaches changeFragment.
		if (instance == null) {
			instance = new TranslateFragment();
		}
		return instance;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the fragment framework attaches the
		// returned view itself.
		return inflater.inflate(R.layout.fragment_translate, null);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Views are looked up through getView(), so this method relies on onCreateView having
		// already returned the inflated layout.
		change_icon = (ImageView)getView().findViewById(R.id.change_icon);
		change_icon.setFocusable(true);
		change_icon.requestFocus();
		change_icon.setFocusableInTouchMode(true);
		change_icon.setOnClickListener(this);
		
		//初始化数据
		LanguageBean bean1 = new LanguageBean();
		bean1.setLanguage("中文");
		bean1.setIsSelect("1");
		
		LanguageBean bean2 = new LanguageBean();
		bean2.setLanguage("英文");
		bean2.setIsSelect("0");
		
		LanguageBean bean3 = new LanguageBean();
		bean3.setLanguage("日文");
		bean3.setIsSelect("0");
		
		list1.add(bean1);
		list1.add(bean2);
		list1.add(bean3);
		
		//第二组数据
		LanguageBean Bean1 = new LanguageBean();
		Bean1.setLanguage("中文");
		Bean1.setIsSelect("0");
		
		LanguageBean Bean2 = new LanguageBean();
		Bean2.setLanguage("英文");
		Bean2.setIsSelect("1");
		
		LanguageBean Bean3 = new LanguageBean();
		Bean3.setLanguage("日文");
		Bean3.setIsSelect("0");
		
		list2.add(Bean1);
		list2.add(Bean2);
		list2.add(Bean3);
		
		
		the_front_text = (TextView)getView().findViewById(R.id.the_front_text);
		the_back_text = (TextView)getView().findViewById(R.id.the_back_text);
		
		//读取SharePreference
		the_front_text.setText(BaseApplication.getInstance().getBaseSharePreference().readFront());
		the_back_text.setText(BaseApplication.getInstance().getBaseSharePreference().readBack());
		//弹出框标出存储的语言
		for (int i = 0; i < 3; i++) {
			list1.get(i).setIsSelect(list1.get(i).getLanguage().equals(the_front_text.getText().toString()) ? "1" : "0");
			list2.get(i).setIsSelect(list2.get(i).getLanguage().equals(the_back_text.getText().toString()) ? "1" : "0");
		}
		
		// This view is used only as the anchor for showAsDropDown in showPopWindow.
		the_unused_point = getView().findViewById(R.id.the_unused_point);
		the_back_layout = (LinearLayout)getView().findViewById(R.id.the_back_layout);
		the_front_layout = (LinearLayout)getView().findViewById(R.id.the_front_layout);
		the_front_layout.setOnClickListener(this);
		the_back_layout.setOnClickListener(this);
		
		//初始化初始界面
		manager = getChildFragmentManager();
		transaction = manager.beginTransaction();
		transaction.add(R.id.translation_layout, TranslateFragment01.getInstance());
		transaction.commit();
	}
	
	

	//弹出框页面数据
	private PopupWindow pw;
	private PopwindowAdapter adapter;

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		//左边的下拉框
		case R.id.the_front_layout:
			// A true flag selects list1 and the front label in showPopWindow and in its item
			// listener.
			flag = true;
			showPopWindow();
			break; 
		//中间图标点击事件
		case R.id.change_icon:
			//切换数据并进行存储
			str1 = the_back_text.getText().toString();
			str2 = the_front_text.getText().toString();
			the_front_text.setText(str1);
			the_back_text.setText(str2);
			BaseApplication.getInstance().getBaseSharePreference().saveFront(the_front_text.getText().toString());
			BaseApplication.getInstance().getBaseSharePreference().saveBack(the_back_text.getText().toString());
			
			//切换popwindow中listview的信息
			for (int i = 0; i < 3; i++) {
				list1.get(i).setIsSelect("0");
				list2.get(i).setIsSelect("0");
				
				if(list1.get(i).getLanguage().equals(the_front_text.getText().toString())){
					list1.get(i).setIsSelect("1");
				}
				if(list2.get(i).getLanguage().equals(the_back_text.getText().toString())){
					list2.get(i).setIsSelect("1");
				}
			}
			
			//刷新数据
			Intent intent = new Intent();
			intent.setAction("change");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			break;
		//右边的下拉框
		case R.id.the_back_layout:
			flag = false;
			showPopWindow();
			break;

		default:
			break;
		}

	}

	/**
	 * 切换fragment
	 * 
	 * @param index
	 *            tab的下标[1, 2, 3, 4]
	 */
	public void changeFragment(int index) {
		// Each call begins a fresh transaction on the child manager. For example, index 3 replaces
		// the container's content with TranslateFragment03. An index outside 1–4 commits an empty
		// transaction.
		manager = getChildFragmentManager();
		transaction = manager.beginTransaction();

		switch (index) {
		case 1:
			transaction.replace(R.id.translation_layout,
					TranslateFragment01.getInstance());
			break;
		case 2:
			transaction.replace(R.id.translation_layout,
					TranslateFragment02.getInstance());
			break;
		case 3:
			transaction
					.replace(R.id.translation_layout, TranslateFragment03.getInstance());
			break;
		case 4:
			transaction
			.replace(R.id.translation_layout, TranslateFragment04.getInstance());
		}
		//替换界面
		transaction.commit();
	}
	private String str1;
	private String str2;
	/**
	 * The flag is true while the front picker is open and false while the back picker is open.
	 */
	private boolean flag;
	
	private List<LanguageBean> list1 = new ArrayList<LanguageBean>();
	private List<LanguageBean> list2 = new ArrayList<LanguageBean>();
	private RelativeLayout the_outest_layout;
	private View the_unused_point;
	
	/**
	 * A new PopupWindow and adapter are built on every call. The window is as wide as the screen,
	 * matches its parent in height and is focusable, and it shows list1 or list2 according to
	 * flag.
	 */
	public void showPopWindow() {
		// 加载弹出框布局
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.language_popwindow, null);
		// 创建popwindow
    	pw = new PopupWindow(view,getActivity().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT,true);
		// 寻找控件
		ListView lv = (ListView) view.findViewById(R.id.popwindow_listview);
		the_outest_layout = (RelativeLayout)view.findViewById(R.id.the_outest_layout);
		adapter = new PopwindowAdapter();
		if(flag){
			adapter.setData(list1);
		}else{
			adapter.setData(list2);
		}
		lv.setAdapter(adapter);
		
		// 设置popwindow特性
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);

		// 给背景设置空
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// 设置动画样式
		pw.setAnimationStyle(R.style.Popwindow_anim_style);
		pw.showAsDropDown(the_unused_point);
		//外层点击事件
		the_outest_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		//listview点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the language already shown on the other side returns early, and the
				// popup stays open without any change. For example, if the front shows "X",
				// picking "X" from the back list does nothing. Any other pick clears all markers,
				// marks the chosen row, updates the label, saves it and broadcasts "change".
				if(!flag){
					if(the_front_text.getText().toString().equals(list2.get(position).getLanguage())){
						return;
					}else{
						for (int i = 0; i < 3; i++) {
							list2.get(i).setIsSelect("0");
						}
						list2.get(position).setIsSelect("1");
						the_back_text.setText(list2.get(position).getLanguage());
						
						//保存在sharePreference中
						BaseApplication.getInstance().getBaseSharePreference().saveBack(the_back_text.getText().toString());
						//刷新数据
						Intent intent = new Intent();
						intent.setAction("change");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						
					}
				}else{
					if(the_back_text.getText().toString().equals(list1.get(position).getLanguage())){
						return;
					}else{
						for (int i = 0; i < 3; i++) {
							list1.get(i).setIsSelect("0");
						}
						list1.get(position).setIsSelect("1");
						the_front_text.setText(list1.get(position).getLanguage());
						
						
						
						//保存在sharePreference中
						BaseApplication.getInstance().getBaseSharePreference().saveFront(the_front_text.getText().toString());
						//刷新数据
						Intent intent = new Intent();
						intent.setAction("change");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					}
				}
				// The adapter is notified so the new marker is redrawn, and then the popup is
				// closed.
				adapter.notifyDataSetChanged();
				pw.dismiss();
			}
		});
	}
	
}
