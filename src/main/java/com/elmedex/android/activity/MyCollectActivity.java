/*
 * Shows the user's saved collection entries in a pull-to-refresh list fetched from the server 20
 * per page. An edit mode lets entries be selected and then deleted, shared or added to a menu. The
 * list field is the single source of truth: paging appends to it, while refresh and deletion clear
 * it and reload from page 1. Each entry's isSelect string, "1" or "0", marks the selection. After
 * any selection change, bottomLayoutenable recounts it into num, which decides which bottom
 * buttons are enabled and whether delete and share proceed.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elmedex.android.adapter.CollectionListViewAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements CollectionListViewAdapter.OnMyClickListener {

	private RelativeLayout the_dialog_layout;// 提示布局
	private PullToRefreshScrollView scrollView;
	private NoScrollListView listview;
	private TextView tv_nodata;
	private RelativeLayout quanxuan_layout;// 全选布局
	private ImageView iv_choseall;
	private LinearLayout ll_bottomMenu;// 底部菜单
	private TextView tv_addmenu, tv_toothers, tv_delete;
	private CollectionListViewAdapter adapter;
	private List<CollectionBean> list = new ArrayList<CollectionBean>();
	private boolean flag;// 是否编辑状态
	/**
	 * Page last requested; a failed or empty load-more puts it back, so the next pull-up asks for
	 * the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Reset to 0 in onFinish; only the value 2 triggers the page rollback.
	 */
	private int mFlag = 0;// 标识是刷新还是更多 1：刷新 2：更多
	/**
	 * Derived only in bottomLayoutenable and read by the delete and share actions.
	 */
	private int num = 0;// 选中的个数

	@Override
	public int getLayout() {
		return R.layout.my_collection_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("我的收藏");
		left_finish();
		setRightText("编辑");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEdit(!flag);
			}
		});
		the_dialog_layout = (RelativeLayout) findViewById(R.id.the_dialog_layout);
		setViewClick(R.id.colsed_dialog_image);
		setViewClick(R.id.collect_search_layout);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.my_collect_scrollview);
		listview = (NoScrollListView) findViewById(R.id.the_collect_listview);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata_mycollection);
		quanxuan_layout = (RelativeLayout) setViewClick(R.id.quanxuan_layout);
		iv_choseall = (ImageView) findViewById(R.id.search_mycollection_allchose);
		ll_bottomMenu = (LinearLayout) findViewById(R.id.ll_menu_mycollection);
		tv_addmenu = (TextView) setViewClick(R.id.add_menu_button_mycollection);
		tv_toothers = (TextView) setViewClick(R.id.share_button_mycollection);
		tv_delete = (TextView) setViewClick(R.id.delect_current_button_mycollection);

		/***** 已关闭过提示则不再显示 */
		if (BaseApplication.getInstance().getBaseSharePreference().readIsShouCang().equals("1")) {
			the_dialog_layout.setVisibility(View.GONE);
		}

		adapter = new CollectionListViewAdapter();
		adapter.setOnMyClickListener(this);
		listview.setAdapter(adapter);
		initRefresh(scrollView);
		// BOTH enables pull-down for refresh and pull-up for the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mFlag = 1;
				pageNo = 1;
				// Cleared before the request so the first page replaces the list rather than
				// appending to it.
				list.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mFlag = 2;
				pageNo++;
				getData();
			}
		});
		quanxuan_layout.setVisibility(View.GONE);
		ll_bottomMenu.setVisibility(View.GONE);
		getData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reopening this screen with a new intent reloads the list from page 1.
		list.clear();
		pageNo = 1;
		getData();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.colsed_dialog_image:// 关闭提示
			BaseApplication.getInstance().getBaseSharePreference().saveIsShouCang("1");// 记录提示已关闭
			the_dialog_layout.setVisibility(View.GONE);
			break;
		case R.id.collect_search_layout:// 搜索收藏
			startActivity(SearchActivity.class);
			break;
		case R.id.quanxuan_layout:// 全选
			// Toggles against the icon's current state: when everything is selected this clears
			// all, otherwise it selects all. bottomLayoutenable then sets the icon to match.
			boolean all = !iv_choseall.isSelected();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsSelect(all ? "1" : "0");
			}
			adapter.notifyDataSetChanged();
			bottomLayoutenable();
			break;
		case R.id.add_menu_button_mycollection:// 添加到菜单
			// Copies only the word id, type, word name and result name of each selected entry into
			// fresh beans for AllMenuActivity; with nothing selected no screen opens.
			List<CollectionBean> listAdd = new ArrayList<CollectionBean>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					CollectionBean mCol = new CollectionBean();
					mCol.setWordsid(list.get(i).getWordsid());
					mCol.setType(list.get(i).getType());
					mCol.setWordsName(list.get(i).getWordsName());
					mCol.setResultName(list.get(i).getResultName());
					listAdd.add(mCol);
				}
			}
			if (listAdd.size() != 0) {
				Intent manu = new Intent(MyCollectActivity.this, AllMenuActivity.class);
				manu.putExtra("isAdd", true);
				manu.putExtra("mList", (Serializable) listAdd);
				startActivity(manu);
			}
			break;
		case R.id.share_button_mycollection:// 分享
			showShare();
			break;
		case R.id.delect_current_button_mycollection:// 删除收藏
			// Asks for confirmation only when at least one entry is selected; the deletion runs
			// from ok().
			if (num >= 1) {
				showCustomDialog("确定要删除" + num + "个收藏?", "确定", "取消", new MyCustomDialogListener() {

					@Override
					public void ok() {
						deleteCollect();
					}

					@Override
					public void no() {
					}

					@Override
					public void message() {
					}
				}, 10000000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入或退出编辑状态
	 */
	private void setEdit(boolean edit) {
		flag = edit;
		adapter.setFlag(flag);
		// Entering edit mode reveals the select-all row and the bottom menu with a slide-in.
		// Leaving clears every selection, so a later edit session starts empty.
		if (flag) {
			setRightText("完成");
			quanxuan_layout.setVisibility(View.VISIBLE);
			ll_bottomMenu.setVisibility(View.VISIBLE);
			ll_bottomMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_a));
		} else {
			setRightText("编辑");
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsSelect("0");
			}
			quanxuan_layout.setVisibility(View.GONE);
			ll_bottomMenu.setVisibility(View.GONE);
			ll_bottomMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
		}
		// Recounting here keeps the buttons in step with the cleared or unchanged selections.
		bottomLayoutenable();
	}

	/**
	 * 刷新、更多获取数据
	 */
	public void getData() {
		// With no network the load is abandoned before any request, so onFinish never runs; the
		// refresh spinner is stopped and a load-more page is rolled back here instead.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("请检查网络状态");
			scrollView.onRefreshComplete();
			if (mFlag == 2) {
				pageNo--;
			}
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("pagesize", "20");
		params.put("page", pageNo + "");
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.collectList, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				List<CollectionBean> mList = FastJsonUtils.getObjectsList(content, CollectionBean.class);
				// A null or empty page ends a load-more: for example, page 3 returning nothing
				// sets pageNo back to 2 and shows the no-more-data toast. When nothing has been
				// loaded at all, edit mode is left and the no-data text replaces the list.
				if (mList == null || mList.size() == 0) {
					if (mFlag == 2) {
						pageNo--;
					}
					if (list.size() == 0) {
						if (flag) {
							setEdit(false);
						}
						scrollView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					} else {
						showToast("没有更多数据了");
					}
					adapter.setData(list);
					return;
				}
				for (int i = 0; i < mList.size(); i++) {
					// Each fetched entry gets "0" because the selection checks call equals on
					// getIsSelect, which must not be null.
					mList.get(i).setIsSelect("0");
				}
				list.addAll(mList);
				adapter.setData(list);
				scrollView.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				// Entries selected earlier stay selected after appending, so the select-all icon
				// and buttons are recomputed against the larger list.
				bottomLayoutenable();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (mFlag == 2) {
					pageNo--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				scrollView.onRefreshComplete();
				disProgressDialog();
				// Runs after both success and failure, resetting the spinner, the progress dialog
				// and the mode flag.
				mFlag = 0;
			}
		});
	}

	/**
	 * Callback from CollectionListViewAdapter; recounts the selection so the buttons follow the
	 * row's change.
	 */
	@Override
	public void onCollect(int position) {
		bottomLayoutenable();
	}

	/**
	 * 按选中个数设置全选和底部按钮
	 */
	private void bottomLayoutenable() {
		int numTemp = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				numTemp = numTemp + 1;
			}
		}
		num = numTemp;
		// For example, 5 entries all selected give num 5: the select-all icon is selected, share
		// is disabled because it needs exactly one, and delete and add-to-menu are enabled. An
		// empty list never shows as all selected.
		iv_choseall.setSelected(list.size() > 0 && num == list.size());
		enable(tv_toothers, num == 1, "#ffffff");
		enable(tv_delete, num >= 1, "#008cdb");
		enable(tv_addmenu, num >= 1, "#ffffff");
	}

	/** 可点时用 color, 不可点时为灰色 */
	private static void enable(TextView button, boolean on, String color) {
		button.setTextColor(Color.parseColor(on ? color : "#999999"));
		// Clickability follows the colour, so a greyed button also ignores taps.
		button.setClickable(on);
	}

	/**
	 * 分享选中的一个收藏
	 */
	private void showShare() {
		if (num != 1) {
			showToast("请选择一个要分享的收藏");
			return;
		}
		// With num exactly 1, the loop ends on the one selected index.
		int id = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				id = i;
			}
		}
		// Uri.encode escapes the word and result names so spaces or non-ASCII text stay valid in
		// the query string.
		final String url = BaseParams.BaseUrl + BaseParams.words + "&wordsName=" + Uri.encode(list.get(id).getWordsName()) + "&resultName=" + Uri.encode(list.get(id).getResultName());
		RequestParams params = new RequestParams();
		params.put("type", "share");
		// The share title, description and image path come from the server (type share); the link
		// itself is built locally from the selected entry.
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.AppVision, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					ShareSDK.initSDK(MyCollectActivity.this);
					OnekeyShare oks = new OnekeyShare();
					// 关闭sso授权
					oks.disableSSOWhenAuthorize();
					// 标题
					oks.setTitle(obj.getString("shareTitle"));
					// 标题链接
					oks.setTitleUrl(url);
					// 分享文本
					oks.setText(obj.getString("shareDescription"));
					oks.setImageUrl(BaseParams.BaseUrl + obj.getString("shareImg"));
					// 分享链接
					oks.setUrl(url);
					// 评论
					oks.setComment(obj.getString("shareDescription"));
					// 网站名称
					oks.setSite(getString(R.string.app_name));
					// 网站地址
					oks.setSiteUrl(url);
					// 启动分享GUI
					oks.show(MyCollectActivity.this);
				} catch (JSONException e) {
					// A missing field in the response ends here, and no share sheet opens.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除选中的收藏
	 */
	public void deleteCollect() {
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				ids += list.get(i).getCollectId() + ",";
			}
		}
		if (ids.equals("")) {
			return;
		}
		// Drops the trailing comma: ids 7 and 9 build "7,9," and send "7,9".
		ids = ids.substring(0, ids.length() - 1);
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("collectIds", ids);
		params.put("status", "0");
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.CollectChange, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.getString("errno").equals("0")) {
						showToast("删除成功");
						// After a successful delete the list is rebuilt from page 1 rather than
						// removing rows locally, and num is zeroed until bottomLayoutenable
						// recounts.
						list.clear();
						pageNo = 1;
						num = 0;
						getData();
					} else {
						showToast(obj.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
