/*
 * Shows the signed-in member's menus in a list and routes taps to other screens. On creation it
 * wires the title bar, the bottom buttons and the adapter, keeps the "mList" extra from the
 * launching intent, and calls getMenusList. That method posts the member id and appends the parsed
 * menus to list before handing list to the adapter. Because each fetch appends, every reload path
 * clears list first: a new intent, result code 101, or a successful delete. The flag field decides
 * whether freshly fetched items start in delete mode, and the exit button turns that mode off
 * again.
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

import com.elmedex.android.adapter.AllMenuAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部菜单Activity
 */
public class CopyAllMenuActivity extends BaseActivity implements
		AllMenuAdapter.OnCustomClickListener {

	private TextView the_mindle_title;
	private ImageView left_back, the_right_icon;
	// 退出删除状态的按钮
	private TextView the_right_textview;
	private TextView add_menu_button, share_button, delect_current_button;

	private AllMenuAdapter adapter;

	// 保存当前请求到的数据
	private List<MenuListBean> list = new ArrayList<MenuListBean>();

	// 控制什么时候显示分享或者删除当前菜单按钮布局
	private LinearLayout the_bottom_layout;

	// 是否处于删除状态
	private boolean flag;
	private TextView tv;
	private NoScrollListView listview;
	private ScrollView scrollView;
	private int num;
	/**
	 * Collection entries read from the "mList" extra at creation; every item tap forwards them
	 * unchanged to the detail screen.
	 */
	private List<CollectionBean> list2;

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

		// The add icon and the exit-delete text both start hidden; the exit branch of OnViewClick
		// later makes the icon visible again.
		the_right_icon.setVisibility(View.GONE);
		the_right_textview.setVisibility(View.GONE);
		the_mindle_title.setText("全部菜单");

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
		adapter = new AllMenuAdapter();
		
		adapter.setOnCustomClickListener(this);
		listview.setAdapter(adapter);

		// Unchecked cast of the serializable extra; it is null when the launcher supplied no
		// "mList", and is then forwarded as null.
		list2 = (List<CollectionBean>) this.getIntent().getSerializableExtra(
				"mList");

		getMenusList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so list2 keeps the value read at creation and only the menu
		// list is reloaded.
		super.onNewIntent(intent);
		// 清除原有数据
		list.clear();
		// 重新获取数据
		getMenusList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.left_back_button:
			finish();
			break;
		// 退出删除状态
		case R.id.the_right_textview:
			// Leaving delete mode resets the adapter flag, the bottom bar, both title bar controls
			// and each item's isShow marker, then redraws the list.
			flag = false;
			adapter.setFlag(flag);
			the_bottom_layout.setVisibility(View.GONE);
			the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_bottom_out));
			the_right_icon.setVisibility(View.VISIBLE);
			the_right_textview.setVisibility(View.GONE);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsShow("0");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_menu_button:
			// Uses the first item whose isSelect is "1". If none is selected, index stays 0 and
			// the first menu is used, and on an empty list the get call throws. Items from
			// getMenusList always start with isSelect "0".
			int index = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					index = i;
					break;
				}
			}
			// 跳转到改变菜单名
			Intent intent = new Intent(this, ChangeMenuName.class);
			intent.putExtra("menusid", list.get(index).getMenusid());
			intent.putExtra("menusName", list.get(index).getMenusName());
			// Request code 100; onActivityResult reacts to result code 101 without looking at
			// which request produced it.
			startActivityForResult(intent, 100);
			break;
		// 分享菜单
		case R.id.share_button:
			showToast("点击了分享");
			break;
		// 跳转到新建菜单
		case R.id.the_right_icon:
			Intent intent1 = new Intent(this, BuiltMenuActivity.class);
			intent1.putExtra("actionName", "AllMenuActivity");
			startActivity(intent1);
			break;
		}
	}

	/**
	 * 各个分类菜单列表的点击事件，跳转的是菜单详情并带着menusid
	 */
	@Override
	public void onClickItem(int position) {
		// Opens the detail screen for the tapped row; position indexes list directly, the same
		// list that getMenusList passes to the adapter.
		Intent intent = new Intent(CopyAllMenuActivity.this,
				CopyAllCookBook.class);
		intent.putExtra("menusid", list.get(position).getMenusid());
		intent.putExtra("menusName", list.get(position).getMenusName());
		intent.putExtra("isAdd", true);
		intent.putExtra("mList", (Serializable) list2);
		startActivity(intent);
	}

	@Override
	public void onLongClickItem(int position) {
	}

	// 获取全部菜单数据
	public void getMenusList() {
		// 组织参数
		RequestParams params = new RequestParams();
		// The member id comes from the app's shared preferences through BaseApplication.
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		// 发送请求
		AsyncHttpUtil.post(
				"http://www.menuhub.example/api.php?m=get.menusList",
				params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						try {
							// Parses the body into MenuListBean objects; a parse failure is caught
							// and logged, leaving list as it was.
							List<MenuListBean> objectsList = FastJsonUtils
									.getObjectsList(responseString,
											MenuListBean.class);
							// A null or empty result only shows a toast; the adapter keeps showing
							// what it already had.
							if (objectsList == null || objectsList.size() == 0) {
								showToast("没有更多数据了");
							} else {
								// New items take the current mode: isShow is "1" in delete mode
								// and "0" otherwise, and isSelect is always reset to "0".
								if (flag) {
									adapter.setFlag(flag);
									for (int i = 0; i < objectsList.size(); i++) {
										objectsList.get(i).setIsShow("1");
										objectsList.get(i).setIsSelect("0");
									}
								} else {
									adapter.setFlag(flag);
									for (int i = 0; i < objectsList.size(); i++) {
										objectsList.get(i).setIsSelect("0");
										objectsList.get(i).setIsShow("0");
									}
								}
								// Appends rather than replaces, which is why every reload path
								// clears list before calling getMenusList.
								list.addAll(objectsList);
								adapter.setData(list);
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
					}
				});
	}

	/**
	 * 删除菜单
	 * 
	 * @param menusid
	 */
	public void delMenus(String menusid) {
		Log.e("tag", menusid);
		// The progress dialog is dismissed in onFinish, after both success and failure.
		showProgressDialog();
		// 准备请求参数
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		// 发送请求
		AsyncHttpUtil.post(
				"http://www.menuhub.example/api.php?m=user.delMenus",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						// 解析数据
						JSONObject obj;
						try {
							obj = new JSONObject(responseString);
							// errno "0" means the delete succeeded, so num is reset and list is
							// cleared and refetched; any other value only redraws the current
							// list. The server's errmsg is shown either way, and a body missing
							// either key raises a JSONException that is caught and printed.
							if (obj.getString("errno").equals("0")) {
								num = 0;
								list.clear();
								getMenusList();
							} else {
								adapter.notifyDataSetChanged();
							}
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

	/**
	 * 返回结果为101时重新获取菜单数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode alone; 101 clears list and refetches, and any other code is
		// ignored.
		switch (resultCode) {
		case 101:
			// 清除原有数据
			list.clear();
			// 重新获取最新数据
			getMenusList();
			break;
		}
	}
}
