/*
 * Shows the logged-in user's translation history from the server and lets the user open an entry,
 * toggle its collected state, or delete one entry or all of them. onResume loads the history, or
 * shows a login prompt when the user id is empty, and registers a receiver for "refresh" that
 * repeats the same check; onPause unregisters it, so reloads happen only between those two calls.
 * The list field backs the adapter, and the positions that the adapter reports through its
 * callbacks index into it. Each server call posts form params through AsyncHttpUtil, and a JSON
 * "errno" of "0" counts as success.
 */
package com.elmedex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmedex.android.adapter.Fragment01Adapter;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.bean.CommenBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 翻译主界面-翻译历史记录
 * 
 */
public class TranslateFragment01 extends BaseFragment implements
		Fragment01Adapter.onFragment1ClickListener {
	/**
	 * The instance is created lazily and then reused. TranslateFragment04 and the other pages
	 * reach this page through the parent's changeFragment.
	 */
	private static TranslateFragment01 instance = null;
	private TextView clear_history;
	private TextView text_input;
	private NoScrollListView listview;
	private Fragment01Adapter adapter;
	/**
	 * The list object is refilled in place on each successful fetch, so the adapter keeps working
	 * with the same list.
	 */
	private List<CommenBean> list = new ArrayList<CommenBean>();
	private TextView no_data;

	public static TranslateFragment01 getInstance() {
		if (instance == null) {
			instance = new TranslateFragment01();
		}
		return instance;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_translation_first, null);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		no_data = (TextView) getView().findViewById(R.id.no_data);
		text_input = (TextView) getView().findViewById(R.id.text_input);
		clear_history = (TextView) getView().findViewById(R.id.clear_history);
		text_input.setOnClickListener(this);
		clear_history.setOnClickListener(this);

		// 初始化listview
		listview = (NoScrollListView) getView()
				.findViewById(R.id.history_listview);
		adapter = new Fragment01Adapter();
		// The adapter reports item clicks, long clicks and collect-button clicks back through the
		// listener methods below.
		adapter.setFragment1ClickListener(this);
		listview.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断是否登录
		if (BaseApplication.getInstance().getLoginUserId().equals("")) {
			// 提示登录
			no_data.setText("尚未登录,无法获取历史记录");
			no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			// 获取数据
			getData(BaseApplication.getInstance().getLoginUserId());
		}

		// 注册广播
		registerRe();

	}

	// 定义广播及动态注册
	ReCart re = new ReCart();

	/**
	 * Registered in onResume and unregistered in onPause, so the receiver exists only while the
	 * page is resumed.
	 */
	private void registerRe() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("refresh");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(re,
				intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 注销广播
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(re);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 翻译输入界面
		case R.id.text_input:
			// Index 2 tells the parent fragment to swap its container to the input page.
			TranslateFragment.getInstance().changeFragment(2);
			break;
		// 清除历史记录
		case R.id.clear_history:
			// Only ok() acts: -1 asks DelectHistory to clear every record.
			showCustomDialog("是否清空全部记录", "确定", "取消", new MyCustomDialogListener() {

				@Override
				public void ok() {
					// 清空全部记录
					DelectHistory(-1);
				}

				@Override
				public void no() {

				}

				@Override
				public void message() {

				}
			}, 1000000);
			break;
		default:
			break;
		}
	}

	public void getData(String userId) {
		// The network warning appears only when both checks report no connection.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			params.put("memberid", userId);
			AsyncHttpUtil.post("http://www.translator.example/api.php?m=get.history", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							List<CommenBean> list2 = FastJsonUtils
									.getObjectsList(response, CommenBean.class);
							// A null or empty parse result shows the no-history message. Otherwise
							// the list's contents are replaced, and the list is shown in place of
							// the message.
							if (list2 != null && list2.size() > 0) {
								list.clear();
								list.addAll(list2);
								adapter.setData(list);
								listview.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
							} else {
								no_data.setText("暂无搜索历史记录");
								listview.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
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

	@Override
	public void itemLongClick(final int position) {
		// 删除确认对话框
		showCustomDialog("是否删除当前记录", "确定", "取消", new MyCustomDialogListener() {

			@Override
			public void ok() {
				// 删除单条记录
				DelectHistory(position);
			}

			@Override
			public void no() {

			}

			@Override
			public void message() {

			}
		}, 1000000);
	}

	@Override
	public void itemClick(int position) {
		// 跳转到详情页面
		Bundle bundle = new Bundle();
		// The entry's wordsid and type travel to TranslateFragment03 as arguments. Its flag is set
		// before changeFragment(3) replaces the page.
		bundle.putString("wordsid", list.get(position).getWordsid());
		bundle.putString("type", list.get(position).getType());
		TranslateFragment03.getInstance().flag = true;
		TranslateFragment03.getInstance().setArguments(bundle);
		TranslateFragment.getInstance().changeFragment(3);

	}

	@Override
	public void collectClick(int position) {
		// 收藏按钮点击事件
		if (list.get(position).getIsCollect().equals("1")) {
			// 取消收藏
			CancleCollection(position);
		} else {
			// 加入收藏
			GoCollection(position);
		}

	}

	/**
	 * 添加收藏
	 * 
	 * @param postion
	 */
	public void GoCollection(final int postion) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
		} else {
			// The progress dialog is hidden in onFinish, which runs after either success or
			// failure. The local isCollect value changes only when errno is "0".
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			params.put("wordsid", list.get(postion).getWordsid());
			// Status "1" adds the entry to the collection. The word and result names are sent
			// along with the ids and type.
			params.put("status", "1");
			params.put("wordsName", list.get(postion).getWordsName());
			params.put("resultName", list.get(postion).getResultName());
			params.put("type", list.get(postion).getType());
			AsyncHttpUtil.post("http://www.translator.example/api.php?m=user.wordCollect",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("errno").equals("0")) {
									list.get(postion).setIsCollect("1");
									adapter.notifyDataSetChanged();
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

	}

	/**
	 * 取消收藏
	 * 
	 * @param postion
	 */
	public void CancleCollection(final int postion) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
		} else {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			params.put("wordsid", list.get(postion).getWordsid());
			// Status "0" removes the entry from the collection; only the ids and type are needed.
			params.put("status", "0");
			params.put("type", list.get(postion).getType());
			AsyncHttpUtil.post("http://www.translator.example/api.php?m=user.wordCollect",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("errno").equals("0")) {
									list.get(postion).setIsCollect("0");
									adapter.notifyDataSetChanged();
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
	}

	/**
	 * 清除历史记录
	 * 
	 * @param position 要删除的记录下标, -1 表示清空全部
	 */
	public void DelectHistory(final int position) {

		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
		} else {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			// With -1, the request carries only memberid, which is the clear-all form.
			if(position != -1){
				params.put("historyid", list.get(position).getHistoryid());
			}
			AsyncHttpUtil.post("http://www.translator.example/api.php?m=user.delHistory", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("errno").equals("0")) {
									// Only a single delete from a list of two or more removes a
									// row. Clearing all, or deleting from a one-entry list, takes
									// the else branch: the list keeps its entries, but it is
									// hidden behind the empty message.
									if(position!=-1 && list.size() > 1){
										list.remove(position);
										adapter.setData(list);
										listview.setVisibility(View.VISIBLE);
										no_data.setVisibility(View.GONE);
									}else{
										no_data.setText("暂无搜索历史记录");
										listview.setVisibility(View.GONE);
										no_data.setVisibility(View.VISIBLE);
									}
								}
								// The server's errmsg is shown whatever errno was, so a failure
								// message reaches the user as well.
								showToast(obj.getString("errmsg"));							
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
	}

	// 自定义广播类
	public class ReCart extends BroadcastReceiver {

		/**
		 * Applies the same login check and reload as onResume whenever a local "refresh" broadcast
		 * arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断是否登录
			if (BaseApplication.getInstance().getLoginUserId().equals("")) {
				// 提示登录
				no_data.setText("尚未登录,无法获取历史记录");
				no_data.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				// 获取数据
				getData(BaseApplication.getInstance().getLoginUserId());
			}
		}
	}
}
