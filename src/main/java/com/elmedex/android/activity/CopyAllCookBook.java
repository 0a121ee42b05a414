/*
 * Shows the categories of one menu and, when the user taps one, either adds a batch of collected
 * words to it or moves existing menu words into it. The menu id, name, isAdd switch, menusWordsids
 * and a CollectionBean list arrive as extras. getMenusList loads the categories into list, which
 * the adapter shares. onItemShortClick stores the tapped category's menusclassid, then calls
 * addMenu when isAdd is true or yiDong otherwise. Both post to the same endpoint, one with full
 * word details and one with menusWordsids. A successful add returns to MyCollectActivity; a move
 * sets result 301 and closes.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmedex.android.adapter.AllCookBookAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyAllCookBook extends BaseActivity implements
		AllCookBookAdapter.OnCookListener {

	private TextView the_mindle_title, add_menu_button, share_button,
			delect_current_button, tv;
	private ImageView left_back, the_right_icon;
	private TextView the_right_textview;
	private NoScrollListView listview;
	private ScrollView scrollView;
	private AllCookBookAdapter adapter;

	/**
	 * Each successful load appends to this list rather than replacing it, and the adapter is given
	 * this same list, so positions from the adapter index it directly.
	 */
	private List<MenuListBean> list = new ArrayList<MenuListBean>();
	/**
	 * These are the words addMenu sends; it loops over them, so the list must be non-null whenever
	 * isAdd is true.
	 */
	private List<CollectionBean> list2;
	private LinearLayout the_bottom_layout;
	/**
	 * This sets the isShow value of loaded items ("1" when true, "0" when false). It starts false,
	 * and the right text button sets it back to false.
	 */
	private boolean flag;
	private int num;

	private String menusid, menusName, menusclassid, menusWordsids;
	private boolean isAdd;

	@Override
	public int getLayout() {
		return R.layout.all_menu_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		the_mindle_title = (TextView) findViewById(R.id.the_mindle_title);
		left_back = (ImageView) setViewClick(R.id.left_back_button);

		the_right_icon = (ImageView) setViewClick(R.id.the_right_icon);
		the_right_textview = (TextView) setViewClick(R.id.the_right_textview);
		// Both right-side header controls and the bottom action bar start hidden.
		the_right_icon.setVisibility(View.GONE);
		the_right_textview.setVisibility(View.GONE);

		add_menu_button = (TextView) findViewById(R.id.add_menu_button);
		share_button = (TextView) findViewById(R.id.share_button);
		delect_current_button = (TextView) findViewById(R.id.delect_current_button);
		the_bottom_layout = (LinearLayout) findViewById(R.id.the_bottom_layout);
		the_bottom_layout.setVisibility(View.GONE);
		add_menu_button.setOnClickListener(this);
		share_button.setOnClickListener(this);
		delect_current_button.setOnClickListener(this);

		tv = (TextView) findViewById(R.id.there_no_data);
		scrollView = (ScrollView) findViewById(R.id.the_scroll_view);
		listview = (NoScrollListView) findViewById(R.id.the_allmenu_list);

		adapter = new AllCookBookAdapter();
		adapter.setOnCookListener(this);
		listview.setAdapter(adapter);

		menusid = getIntent().getStringExtra("menusid");
		menusName = getIntent().getStringExtra("menusName");
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		menusWordsids = getIntent().getStringExtra("menusWordsids");
		// This is an unchecked cast: the extra must be a serializable List of CollectionBean, and
		// a missing extra leaves list2 null.
		list2 = (List<CollectionBean>) getIntent().getSerializableExtra("mList");
		the_mindle_title.setText(menusName);
		getMenusList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_button:
			finish();
			break;
		// Leaving edit mode clears the flag, hides the bottom bar with a slide-out animation,
		// swaps the header controls, resets isShow to "0" on every item and refreshes the adapter.
		case R.id.the_right_textview:
			flag = false;
			adapter.setFlag(flag);
			the_bottom_layout.setVisibility(View.GONE);
			the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out));
			the_right_icon.setVisibility(View.VISIBLE);
			the_right_textview.setVisibility(View.GONE);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsShow("0");
			}
			adapter.notifyDataSetChanged();
			break;
		// CreatCategoryActivity is started with this menu's id and actionName "AllCookBook". It is
		// launched without a request code, so no result comes back here.
		case R.id.the_right_icon:
			Intent intent = new Intent();
			intent.setClass(this, CreatCategoryActivity.class);
			intent.putExtra("menusid", menusid);
			intent.putExtra("actionName", "AllCookBook");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemLongClick(int position) {

	}

	@Override
	public void onItemShortClick(int position) {
		// The tapped category is kept in a field because addMenu and yiDong read it from there
		// rather than taking it as a parameter.
		menusclassid = list.get(position).getMenusclassid();
		if (isAdd) {
			addMenu();
		} else {
			yiDong();
		}
	}

	public void getMenusList() {
		showProgressDialog();
		RequestParams params = new RequestParams();

		params.put("menusid", menusid);

		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.menusClassList", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// FastJsonUtils parses the whole reply as a list of MenuListBean; any
							// parse error is caught by the broad catch below.
							List<MenuListBean> objectList = FastJsonUtils
									.getObjectsList(content,
											MenuListBean.class);
							// A null or empty result leaves list unchanged and shows a "no more
							// data" toast.
							if (objectList != null && objectList.size() != 0) {

								// isSelect is reset to "0" on both branches; only isShow depends
								// on the flag.
								if (flag) {
									adapter.setFlag(flag);
									for (int i = 0; i < objectList.size(); i++) {
										objectList.get(i).setIsShow("1");
										objectList.get(i).setIsSelect("0");
									}
								} else {
									adapter.setFlag(flag);
									for (int i = 0; i < objectList.size(); i++) {
										objectList.get(i).setIsSelect("0");
										objectList.get(i).setIsShow("0");
									}
								}
								list.addAll(objectList);
								adapter.setData(list);

							} else {
								adapter.notifyDataSetChanged();
								showToast("没有更多数据了");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("tag", "异常");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						disProgressDialog();
					}
				});

	}

	public void addMenu() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		for (int i = 0; i < list2.size(); i++) {
			// Each collected word becomes four indexed keys. With two words, for example, the keys
			// run from words[0][wordsid] to words[1][resultName], giving eight parameters.
			params.put("words[" + i + "][wordsid]", list2.get(i).getWordsid());
			params.put("words[" + i + "][type]", list2.get(i).getType());
			params.put("words[" + i + "][wordsName]",
					list2.get(i).getWordsName());
			params.put("words[" + i + "][resultName]", list2.get(i)
					.getResultName());
		}

		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.menusWords", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.getString("errno").equals("0")) {
								showToast(obj.getString("errmsg"));
								Intent intent = new Intent(
										CopyAllCookBook.this,
										MyCollectActivity.class);
								// With CLEAR_TOP and SINGLE_TOP, an existing MyCollectActivity in
								// the task is brought forward and receives the intent through
								// onNewIntent. The activities above it are closed, and no new
								// instance is created.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							} else {
								showToast(obj.getString("errmsg"));
							}

						} catch (JSONException e) {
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
						disProgressDialog();
					}
				});
	}

	public void yiDong() {
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		// Unlike addMenu, the moved words are identified by the single menusWordsids string taken
		// from the extra, not by indexed word fields.
		params.put("menusWordsids", menusWordsids);

		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.menusWords", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.getString("errno").equals("0")) {
								// Result 301 tells the caller the move succeeded; the error branch
								// also finishes but sets no result here.
								setResult(301);
								showToast(obj.getString("errmsg"));
								finish();
							} else {
								showToast(obj.getString("errmsg"));
								finish();
							}

						} catch (JSONException e) {
							// A reply that cannot be parsed is only logged, and the screen stays
							// open.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					// No progress dialog is opened in yiDong, so onFinish has nothing to close.
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
