/*
 * Shows the dishes of one menu class in a paged pull-to-refresh list, with a multi-select edit
 * mode for adding, sharing or deleting dishes. getData posts the current page and sets each
 * returned MenuListBean's isShow and isSelect strings to match the edit flag. It then appends the
 * rows to the shared list that the adapter displays. Pull-down, onNewIntent, a successful delete
 * and a 301 result all reset pageNo to 1 and clear the list before fetching, while pull-up moves
 * to the next page. The adapter's click callbacks and the select-all toggle recount the selected
 * rows into num, which drives the select-all icon and the share button.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elmedex.android.adapter.HotDishesOfAllAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's listener, so row presses come back through onItemLongClick and
 * onItemShortClick.
 */
public class HotDishesOfAll extends BaseActivity implements HotDishesOfAllAdapter.OnDishesOfAllListener{
	
	private TextView the_mindle_title;
	private RelativeLayout all_menu_relative_select2;// 选中全部显示的RelativeLayout
	private ImageView the_all_dishes_icon;//  选中全部显示的ImageView
	private TextView tv;//  空数据显示的TextView
	
	private ImageView left_back,the_right_icon;
	private TextView the_right_textview;//  右上角编辑textview
	private PullToRefreshScrollView scrollView;
	/**
	 * The one backing list, handed to the adapter through setData; reloads clear it in place
	 * rather than replacing it.
	 */
	private List<MenuListBean> list  = new ArrayList<MenuListBean>();
	private NoScrollListView listview;
	private HotDishesOfAllAdapter adapter;
	private boolean flag;//编辑状态还是非编辑状态
	
	/*  底部按钮*/
	private LinearLayout the_bottom_layout;// 底部弹出菜单
	private TextView add_menu_button,share_button;//加入本地菜谱,分享菜谱按钮
	private TextView delect_current_button;//删除所选菜品
	
	/*判断是不是要加载更多*/
	private int pageNo = 1;
	/**
	 * Last pull direction: 0 before any pull, 1 after pull-down, 2 after pull-up. Only 2 makes
	 * getData roll pageNo back.
	 */
	private int mFlag = 0;
	/**
	 * Count of rows whose isSelect is "1", recomputed after each selection change and shown in the
	 * delete prompt.
	 */
	private int num;//选中条目的个数
	
	private String menusid,menusclassid,className,menusName;//点击过来传递过来的参数
	private RelativeLayout the_dialog_layout;// 提示对话框布局
	private ImageView colsed_dialog_image;//提示对话框的关闭按钮
	@Override
	public int getLayout() {
		return R.layout.hotdishes_ofall_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		the_dialog_layout = (RelativeLayout) findViewById(R.id.the_dialog_layout);
		colsed_dialog_image = (ImageView) setViewClick(R.id.colsed_dialog_image);
		the_mindle_title = (TextView) findViewById(R.id.the_mindle_title);
		
		left_back  = (ImageView) setViewClick(R.id.left_back_button);
		the_right_icon = (ImageView) setViewClick(R.id.the_right_icon);
		the_right_textview = (TextView)setViewClick(R.id.the_right_textview);
		// Start in view mode with the add icon visible and the edit-exit text hidden;
		// onItemLongClick swaps them.
		the_right_icon.setVisibility(View.VISIBLE);
		the_right_textview.setVisibility(View.GONE);
		/*********** 底部初始化*******************/
		add_menu_button  = (TextView) findViewById(R.id.add_menu_button);//加入菜谱
		share_button  = (TextView) findViewById(R.id.share_button);//分享菜谱
		delect_current_button = (TextView)findViewById(R.id.delect_current_button);//删除当前菜品的按钮
		the_bottom_layout = (LinearLayout) findViewById(R.id.the_bottom_layout);
		
		the_all_dishes_icon  = (ImageView) findViewById(R.id.the_all_dishes_icon);
		all_menu_relative_select2 = (RelativeLayout)findViewById(R.id.all_menu_relative_select2);//  选中全部显示的RelativeLayout
		all_menu_relative_select2.setOnClickListener(this);
		
		the_bottom_layout.setVisibility(View.GONE);
		add_menu_button.setOnClickListener(this);
		share_button.setOnClickListener(this);
		delect_current_button.setOnClickListener(this);
		
		tv = (TextView)findViewById(R.id.caipin_no_data);//显示空数据的textview
		scrollView = (PullToRefreshScrollView)findViewById(R.id.the_caipin_scroll_view);
		listview = (NoScrollListView)findViewById(R.id.the_allmenu_list);
		adapter = new HotDishesOfAllAdapter();
		adapter.setOnDishesOfAllListener(this);
		initRefresh(scrollView);
		// BOTH enables pull-down refresh and pull-up load-more, handled by the listener set below.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listview.setAdapter(adapter);
		// menusid and menusclassid go with every page request, and menusName and className form
		// the title as menusName-className.
		menusid = getIntent().getStringExtra("menusid");
		menusclassid = getIntent().getStringExtra("menusclassid");
		className = getIntent().getStringExtra("className");
		menusName = getIntent().getStringExtra("menusName");
		the_mindle_title.setText(menusName+"-"+className);
		
		/*****已关闭过提示则不再显示*/
		if (BaseApplication.getInstance().getBaseSharePreference().readIsCaiPin().equals("1")) {
			the_dialog_layout.setVisibility(View.GONE);
		}
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 and clears the list, so the fresh page replaces the
				// rows instead of being appended.
				mFlag = 1;
				pageNo = 1;
				list.clear();
				getData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page. For example, on page 3 an empty page 4 makes
				// getData set pageNo back to 3, so the next pull asks for 4 again.
				mFlag = 2;
				pageNo++;
				getData();

			}
		});
		getData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads from page 1 with the menusid and menusclassid read in OnActCreate.
		list.clear();
		pageNo = 1;
		getData();
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_button:
			finish();
			break;
		case R.id.the_right_textview://  右上角的编辑textview的点击事件
			// Leaves edit mode: the bottom bar slides out, the add icon returns, and every row's
			// isShow goes back to "0". isSelect values are left as they are.
			flag = false;
			adapter.setFlag(false);//设置为非编辑状态
			the_bottom_layout.setVisibility(View.GONE);
			the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			
			the_right_icon.setVisibility(View.VISIBLE);//  非编辑状态下显示添加吧
			the_right_textview.setVisibility(View.GONE);//   隐藏右上角编辑textview
			
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsShow("0");//设置成非编辑状态
			}
			adapter.notifyDataSetChanged();
			
			all_menu_relative_select2.setVisibility(View.GONE);//隐藏全选布局
			break;
		case R.id.add_menu_button://  点击弹出加入到本地菜谱的列表
			// Joins the menusWordsid of each selected row with commas, so ids 5 and 9 give "5,9,",
			// and then cuts the trailing comma. Nothing opens when no row is selected.
			String menusWordsids ="";
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					menusWordsids +=list.get(i).getMenusWordsid()+",";
				}
			}
			if (!menusWordsids.equals("")) {
				menusWordsids = menusWordsids.substring(0, menusWordsids.length()-1);
				Intent intent1 = new Intent(this, AllCookBook.class);
				intent1.putExtra("isAdd", true);
				intent1.putExtra("isYiDong", true);
				intent1.putExtra("menusid", menusid);
				intent1.putExtra("menusWordsids", menusWordsids);
				intent1.putExtra("menusName", menusName);
				// Request code 300; onActivityResult reloads the list when the returned result
				// code is 301.
				startActivityForResult(intent1, 300);
			}
			break;
		case R.id.share_button://分享按钮
			// Sharing needs saved company info; an empty value sends the user to PersonalMessage
			// instead of opening the share sheet.
			if (BaseApplication.getInstance().getBaseSharePreference().readCompany().equals("")) {
				showToast("尚未添加公司信息");
				startActivity(PersonalMessage.class);
			}else{
				showShare();
			}
			break;
		case R.id.delect_current_button://删除按钮
			// num was counted at the last selection change and only appears in the prompt text.
			// ok() rebuilds the id string from isSelect the same way the add button does.
			showCustomDialog("确定要删除"+num+"个菜品?", "确定", "取消",
					new MyCustomDialogListener() {
						public void ok() {

							String menusWordsids ="";
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getIsSelect().equals("1")) {
									menusWordsids +=list.get(i).getMenusWordsid()+",";
								}
							}
							if (!menusWordsids.equals("")) {
								menusWordsids = menusWordsids.substring(0, menusWordsids.length()-1);
								delMenusWords(menusWordsids);
							}
						}
						public void no() {}
						public void message() {}
			}, 10000000);
			break;
		case R.id.the_right_icon://  添加吧
			Intent add_menu_intent = new Intent(this, AddDishesActivity.class);
			add_menu_intent.putExtra("menusid", menusid);
			add_menu_intent.putExtra("menusclassid", menusclassid);
			startActivity(add_menu_intent);
			break;
		case R.id.all_menu_relative_select2://  选中全部的RelativeLayout
			// Toggles every row's selection. Selecting all greys out and disables sharing, the
			// same as onItemShortClick does when more than one row is selected. Clearing all
			// enables it again.
			if (the_all_dishes_icon.isSelected()) {
				the_all_dishes_icon.setSelected(false);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect("0");//设置为全部不选中
				}
				share_button.setTextColor(Color.parseColor("#ffffff"));
				share_button.setClickable(true);
			}else{
				the_all_dishes_icon.setSelected(true);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect("1");//设置为全部选中
				}
				share_button.setTextColor(Color.parseColor("#999999"));
				share_button.setClickable(false);
			}
			// After the toggle, every row has the same state, so num becomes list.size() or 0.
			int a = 0 ;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					a++;
				}
			}
			num = a;
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.colsed_dialog_image://关闭按钮
			// Saves "1" so OnActCreate hides the hint on later launches.
			BaseApplication.getInstance().getBaseSharePreference().saveIsCaiPin("1");//记录提示已关闭
			the_dialog_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享最后一个选中的菜品
	 */
	private void showShare() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Scans the whole list and keeps the last selected index, so with several rows
			// selected, the one furthest down is shared.
			int id = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					id = i;
				}
			}
			if (id!=-1) {
				// wordsName and resultName are URL-encoded so that spaces or non-ASCII text stay
				// intact in the query.
				final String url = "http://www.dishes.example/index.php?m=h5.words&wordsName="+Uri.encode(list.get(id).getWordsName())+"&resultName="+Uri.encode(list.get(id).getResultName());
				RequestParams params = new RequestParams();
				params.put("type", "share");
				// Fetches the share title, description and image path from the server config. The
				// sheet opens only if that reply parses, and a missing key ends in a printed
				// JSONException with no sheet shown.
				AsyncHttpUtil.post("http://www.dishes.example/api.php?m=data.config", params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							ShareSDK.initSDK(HotDishesOfAll.this);
					        OnekeyShare oks = new OnekeyShare();
					        // 关闭sso授权
					        oks.disableSSOWhenAuthorize(); 
					        // title标题
					        oks.setTitle(obj.getString("shareTitle"));
					        // titleUrl跳转链接
					        oks.setTitleUrl(url);
					        // text是分享文本
					        oks.setText(obj.getString("shareDescription"));
					        // imageUrl是图片网络路径
					        oks.setImageUrl("http://www.dishes.example/"+obj.getString("shareImg"));
					        oks.setUrl(url);
					        // comment是对这条分享的评论
					        oks.setComment(obj.getString("shareDescription"));
					        // site是分享此内容的网站名称
					        oks.setSite(getString(R.string.app_name));
					        // siteUrl是分享此内容的网站地址
					        oks.setSiteUrl(url);
					        // 启动分享GUI
					        oks.show(HotDishesOfAll.this);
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
					}
				});
		        
			}else{
				showToast("还没有选中分享的菜品");
			}
		}else{
			showToast("请检查网络状态");
		}
	}

	@Override
	public void onItemLongClick(int position) {
		// Any long press enters edit mode, whatever its position, and sets every row's isShow to
		// "1".
		flag = true;
		adapter.setFlag(true);//设置成为编辑状态
		the_bottom_layout.setVisibility(View.VISIBLE);
		the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_a));
		
		the_right_icon.setVisibility(View.GONE);//显示编辑字，不显示加到吧
		the_right_textview.setVisibility(View.VISIBLE);
		
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsShow("1");//设置为编辑状态的多选模式
		}
		adapter.notifyDataSetChanged();
		
		if (flag) {
			all_menu_relative_select2.setVisibility(View.VISIBLE);
		}
		
		// Existing isSelect values are kept, so rows still selected from an earlier edit session
		// are counted again here.
		int a = 0 ;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				a++;
			}
		}
		num = a;
		if (num == list.size()) {
			the_all_dishes_icon.setSelected(true);//点击长按后选中
		}else{
			the_all_dishes_icon.setSelected(false);//点击长按后没有选中
		}
	}
	
	
	@Override
	public void onItemShortClick(int position) {
		// Only acts in edit mode; it recounts the selection after the adapter's click and does not
		// use position.
		if (flag) {
			int a = 0 ;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					a++;
				}
			}
			num = a;
			// Sharing allows one dish at most: two or more selected rows grey out and disable the
			// share button, and zero or one re-enables it.
			if (a>1) {
				share_button.setTextColor(Color.parseColor("#999999"));
				share_button.setClickable(false);
			}else{
				share_button.setTextColor(Color.parseColor("#ffffff"));
				share_button.setClickable(true);
			}
			if (num==list.size()) {
				the_all_dishes_icon.setSelected(true);//全部选中
			}else{
				the_all_dishes_icon.setSelected(false);//未全部选中
			}
		}
	}
	
	
	/**
	 * 在菜品管理页面的请求数据接口
	 */
	public void getData() {
		// Sends pageNo as a string with a fixed page size of 20 and the saved user id.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("page", pageNo+"");
		params.put("pagesize", "20");
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		AsyncHttpUtil.post("http://www.dishes.example/api.php?m=get.menusWords", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					List<MenuListBean> datalist = FastJsonUtils.getObjectsList(
							content, MenuListBean.class);
					// A null or empty page undoes the pull-up increment. If edit mode is on and
					// the list is empty, for example after deleting every dish, it leaves edit
					// mode. An empty list swaps the scroll view for the no-data text; otherwise a
					// toast says there is no more data.
					if ((datalist == null) || (datalist.size() == 0)) {
						if (mFlag == 2) {
							pageNo--;
						}
						adapter.notifyDataSetChanged();
						if (flag&&list.size()==0) {
							the_all_dishes_icon.setSelected(false);
							all_menu_relative_select2.setVisibility(View.GONE);
							flag = false;
							adapter.setFlag(false);//设置为非编辑状态
							the_bottom_layout.setVisibility(View.GONE);
							the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(HotDishesOfAll.this, R.anim.push_bottom_out));
							
							the_right_icon.setVisibility(View.VISIBLE);//  非编辑状态下显示添加吧
							the_right_textview.setVisibility(View.GONE);//   隐藏右上角编辑textview
						}
						if ( list.size() == 0) {
							scrollView.setVisibility(View.GONE);
							tv.setVisibility(View.VISIBLE);
						}else{
							showToast("没有更多数据了");
						}
						return;
					}
					// A non-empty page brings the list back after an earlier empty state.
					if (scrollView.getVisibility() == View.GONE) {
						scrollView.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
					}
					// New rows always arrive unselected; in edit mode they also get isShow "1" to
					// match the rows already shown.
					if (flag) {
						adapter.setFlag(flag);
						for (int j = 0; j < datalist.size(); j++) {
							datalist.get(j).setIsShow("1");
							datalist.get(j).setIsSelect("0");
						}
						the_all_dishes_icon.setSelected(false);

					}else{
						adapter.setFlag(flag);
						for (int k = 0; k < datalist.size(); k++) {
							datalist.get(k).setIsSelect("0");
							datalist.get(k).setIsShow("0");
						}
					}
					// On the reset paths the list was cleared first, so here the page replaces the
					// rows; on pull-up it extends them.
					list.addAll(datalist);
					adapter.setData(list);
					// The new page has at least one unselected row, so num is below list.size()
					// and the select-all icon ends up cleared.
					int a = 0 ;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsSelect().equals("1")) {
							a++;
						}
					}
					num = a;
					if (num == list.size()) {
						the_all_dishes_icon.setSelected(true);//全部选中
					}else{
						the_all_dishes_icon.setSelected(false);//未全部选中
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed pull-up drops back to the last loaded page so the next pull retries it.
				if (mFlag == 2) {
					pageNo--;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the pull indicator and the
				// progress dialog close either way.
				scrollView.onRefreshComplete();
				disProgressDialog();
			}
		});
	}
	
/**
 * 删除菜品的接口
 * @param menusWordsid
 */
	public void delMenusWords(String menusWordsid) {
		Log.e("tag", menusWordsid);
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusWordsid", menusWordsid);
		AsyncHttpUtil.post("http://www.dishes.example/api.php?m=user.delMenusWords", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					// errno "0" means the delete succeeded: the count and paging reset and the
					// list reloads from page 1. The server's errmsg is shown as a toast on success
					// and on failure.
					if (obj.getString("errno").equals("0")) {//删除成功
						num = 0;
						pageNo = 1;
						list.clear();
						getData();
						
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
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child activity that returns 301 reloads
		// the list from page 1.
		switch (resultCode) {
		case 301://返回后重新加载列表
			pageNo = 1;
			list.clear();
			getData();
			break;

		default:
			break;
		}
	}
}
