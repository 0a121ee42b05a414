/*
 * Lists the member's collected translation entries for one menu class in pages, lets the user tick
 * entries one by one or all at once, and submits the ticked ones to a menu. list collects every
 * loaded page, and pageNo and mFlag drive pull-to-refresh paging. num is recounted from list after
 * each change and decides both the right-hand label and whether that button submits or just
 * closes. Each CollectionBean holds its own selection as the string "0" or "1". The flag is set by
 * the select-all row or by the adapter (reported through onCollect), and it is reset to "0" for
 * each newly loaded page. After a successful submit the activity goes to HotDishesOfAll.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmedex.android.adapter.AddDishesListViewAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加翻译界面
 */
public class AddDishesActivity extends BaseActivity implements
		AddDishesListViewAdapter.OnMyClickListener2 {

	/**
	 * Pull-to-refresh container in BOTH mode; add_no_data is shown in its place when nothing at
	 * all has loaded.
	 */
	private PullToRefreshScrollView scrollView;
	/** 全选按钮 **/
	private RelativeLayout add_caipin_relative_select;
	/** 菜单ID **/
	private String menusid;
	/** 无数据提示 **/
	private TextView add_no_data;
	/** 翻译条目列表 **/
	private NoScrollListView listview;

	/** 适配器 **/
	private AddDishesListViewAdapter adapter;

	/** 菜单分类ID **/
	private String menusclassid;
	/** 全选按钮 **/
	private ImageView the_add_dishes_icon;

	@Override
	public int getLayout() {
		return R.layout.add_dishes_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("添加翻译");
		left_finish();
		setRightTextColor("#008cdb");
		setRightText("取消");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right-hand button works as both submit and close: with one or more ticked
				// entries it posts them through addMenusWords, otherwise it just finishes.
				if (num > 0) {
					addMenusWords();
				} else {
					finish();
				}

			}
		});
		add_caipin_relative_select = (RelativeLayout) findViewById(R.id.add_caipin_relative_select);
		the_add_dishes_icon = (ImageView) findViewById(R.id.the_add_dishes_icon);
		add_caipin_relative_select.setOnClickListener(this);
		add_no_data = (TextView) findViewById(R.id.add_no_data);
		menusid = getIntent().getStringExtra("menusid");
		menusclassid = getIntent().getStringExtra("menusclassid");
		listview = (NoScrollListView) findViewById(R.id.add_dishes_listview);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.add_caipin_scrollview);
		adapter = new AddDishesListViewAdapter();
		adapter.setOnMyClickListener(this);
		initRefresh(scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down starts over from page 1 and empties list before the request,
						// so the reply replaces the old entries instead of being appended to them.
						mFlag = 1;
						pageNo = 1;
						list.clear();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up asks for the next page. pageNo is advanced first and rolled back
						// in getData's callbacks if that page comes back empty or fails.
						mFlag = 2;
						pageNo++;
						getData();
					}
				});
		getData();
	}

	@Override
	public void OnViewClick(View v) {

		switch (v.getId()) {
		case R.id.add_caipin_relative_select:
			// Select-all flips the icon state, applies it to every loaded entry and then recounts.
			// For example, with 15 entries loaded, ticking gives num 15 and the label 完成(15).
			if (the_add_dishes_icon.isSelected()) {
				the_add_dishes_icon.setSelected(false);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect(0 + "");
				}
			} else {
				the_add_dishes_icon.setSelected(true);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect(1 + "");
				}
			}
			int sum = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					sum += 1;
				}
			}
			num = sum;
			adapter.notifyDataSetChanged();
			if (num > 0) {
				setRightText("完成(" + num + ")");
			} else {
				setRightText("取消");
			}

			break;

		}
	}

	/**
	 * Every entry loaded so far across pages, in load order; it is passed to adapter.setData after
	 * each successful load.
	 */
	private List<CollectionBean> list = new ArrayList<CollectionBean>();

	private int pageNo = 1;
	/** 0代表初始化，1下拉刷新，2上拉加载。 **/
	private int mFlag = 0;
	/** 已选中条目数量 **/
	private int num = 0;

	/** 获取翻译信息列表
	 * 
	 */
	public void getData() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Each request asks for one page of 20 entries for the current pageNo, menu class and
		// member.
		params.put("pagesize", "20");
		params.put("page", pageNo + "");
		params.put("menusclassid", menusclassid);
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.appserver.example/api.php?m=get.collectList",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						try {
							List<CollectionBean> list1 = FastJsonUtils
									.getObjectsList(responseString,
											CollectionBean.class);
							if (list1 != null && list1.size() != 0) {
								if (scrollView.getVisibility() == View.GONE) {
									scrollView.setVisibility(View.VISIBLE);
									add_no_data.setVisibility(View.GONE);
								}

								// New entries always arrive unticked, so loading another page
								// clears the select-all icon even if every earlier entry was
								// ticked. For example, 20 ticked entries plus 20 new ones give num
								// 20 against 40 entries.
								for (int i = 0; i < list1.size(); i++) {
									list1.get(i).setIsSelect(0 + "");
								}
								list.addAll(list1);
								adapter.setData(list);
								int sum = 0;
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getIsSelect().equals("1")) {
										sum += 1;
									}
								}
								num = sum;
								if (num == list.size()) {
									the_add_dishes_icon.setSelected(true);
								} else {
									the_add_dishes_icon.setSelected(false);
								}
							} else {
								// An empty page undoes the pull-up increment, so the next pull-up
								// asks for the same page again. The no-data view appears only when
								// nothing has loaded at all; otherwise a toast says there is no
								// more data.
								if (mFlag == 2)
									pageNo--;
								if (list.size() == 0) {
									scrollView.setVisibility(View.GONE);
									add_no_data.setVisibility(View.VISIBLE);
								} else {
									showToast("没有更多数据了");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed pull-up also rolls pageNo back, keeping it at the last page
						// that loaded.
						if (mFlag == 2) {
							pageNo--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						scrollView.onRefreshComplete();
						disProgressDialog();
					}
				});

	}

	/**
	 * 给选择文字点击监听，监听选择的是哪一项
	 */
	@Override
	public void onCollect(int pos) {
		// Called by the adapter after it changes an entry's flag. It recounts the whole list
		// instead of tracking changes, then updates the label and the select-all icon to match.
		int sum = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				sum += 1;
			}
		}
		num = sum;
		if (num > 0) {
			setRightText("完成(" + num + ")");
		} else {
			setRightText("取消");
		}

		if (num == list.size()) {
			the_add_dishes_icon.setSelected(true);
		} else {
			the_add_dishes_icon.setSelected(false);
		}
	}

	/** 添加翻译请求 **/
	public void addMenusWords() {
		List<CollectionBean> listWords = new ArrayList<CollectionBean>();
		listWords.clear();
		// Copies only wordsid, type, wordsName and resultName of entries whose flag is anything
		// other than "0".
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getIsSelect().equals("0")) {
				CollectionBean info = new CollectionBean();
				info.setWordsid(list.get(i).getWordsid());
				info.setType(list.get(i).getType());
				info.setWordsName(list.get(i).getWordsName());
				info.setResultName(list.get(i).getResultName());
				listWords.add(info);
			}
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		// Entries are sent as indexed form fields; with two picks the keys run from
		// words[0][wordsid] to words[1][resultName].
		for (int i = 0; i < listWords.size(); i++) {
			params.put("words[" + i + "][wordsid]", listWords.get(i)
					.getWordsid());
			params.put("words[" + i + "][type]", listWords.get(i).getType());
			params.put("words[" + i + "][wordsName]",
					listWords.get(i).getWordsName());
			params.put("words[" + i + "][resultName]",
					listWords.get(i).getResultName());
		}
		AsyncHttpUtil.post("http://www.appserver.example/api.php?m=add.menusWords",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						try {
							JSONObject obj = new JSONObject(responseString);
							// An errno of "0" counts as success; errmsg is shown as a toast in
							// either case.
							if (obj.getString("errno").equals("0")) {
								showToast(obj.getString("errmsg"));
								Intent intent = new Intent(AddDishesActivity.this,HotDishesOfAll.class);
								 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                                            //FLAG_ACTIVITY_CLEAR_TOP :
		                                            //如果要开启的activity已经位于栈内，那么此activity上面的activity将会被清除出栈。
				                 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                                            //FLAG_ACTIVITY_SINGLE_TOP :
		                                            //如果activity在栈内位于栈顶端，那么此activity不会被重新创建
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
						scrollView.onRefreshComplete();
						disProgressDialog();
					}
				});

	}

}
