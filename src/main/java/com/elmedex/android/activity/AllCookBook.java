/*
 * Shows the categories of one menu, identified by the "menusid" extra. getMenusList loads them
 * into list, AllCookBookAdapter renders them, and the adapter reports taps back through
 * onItemShortClick and onItemLongClick. A long press enters edit mode (flag true), which shows a
 * bottom bar for rename, share and delete plus a select-all row, while num tracks how many items
 * have isSelect "1". Outside edit mode a tap opens HotDishesOfAll, or, when the screen was
 * launched with isAdd, files words into the tapped category through addMenu or yiDong. Deletion
 * and onRestart clear list before reloading because getMenusList appends.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.elmedex.android.adapter.AllCookBookAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.bean.MenuListBean;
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

/**
 * @category 全部菜单
 */
public class AllCookBook extends BaseActivity implements AllCookBookAdapter.OnCookListener {

	private TextView the_mindle_title;
	private ImageView left_back;
	private ImageView the_right_icon;
	private TextView add_menu_button;
	private TextView share_button;
	private TextView delect_current_button;
	private TextView tv;

	private NoScrollListView listview;
	private ScrollView scrollView;
	private AllCookBookAdapter adapter;
	private String menusid;

	/**
	 * Backing data for the adapter; each bean's isSelect and isShow strings ("0" or "1") carry
	 * selection and edit-mode display state.
	 */
	private List<MenuListBean> list = new ArrayList<MenuListBean>();// 存放网络数据
	private LinearLayout the_bottom_layout;
	private TextView the_right_textview;
	private ImageView the_all_icon;
	private RelativeLayout all_menu_relative_select;
	/**
	 * True while in edit mode; it also decides how getMenusList initialises freshly loaded items.
	 */
	private boolean flag;
	/**
	 * Count of items with isSelect "1", recomputed after each selection change and shown in the
	 * delete confirmation.
	 */
	private int num;
	private String menusName;

	/**
	 * From the "isAdd" extra: when true, a normal tap files words into the tapped category instead
	 * of opening it.
	 */
	private boolean isAdd;
	/**
	 * From the "isYiDong" extra: with isAdd set, it chooses moving existing entries (yiDong) over
	 * adding list2 (addMenu).
	 */
	private boolean isYiDong;
	/**
	 * Entry ids to move, passed unchanged to the server by yiDong.
	 */
	private String menusWordsids;
	/**
	 * Set to the tapped category just before addMenu or yiDong reads it.
	 */
	private String menusclassid;
	/**
	 * Words to add, from the serialized "mList" extra; addMenu iterates it, so it must be non-null
	 * whenever isAdd is true and isYiDong is false.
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
		the_right_icon = (ImageView) setViewClick(R.id.the_right_icon2);
		the_right_textview = (TextView) setViewClick(R.id.the_right_textview);
		the_right_icon.setVisibility(View.VISIBLE);
		the_right_textview.setVisibility(View.GONE);

		add_menu_button = (TextView) findViewById(R.id.add_menu_button);
		share_button = (TextView) findViewById(R.id.share_button);
		delect_current_button = (TextView) findViewById(R.id.delect_current_button);
		the_bottom_layout = (LinearLayout) findViewById(R.id.the_bottom_layout);
		the_all_icon = (ImageView) findViewById(R.id.the_all_icon);
		all_menu_relative_select = (RelativeLayout) findViewById(R.id.all_menu_relative_select);

		all_menu_relative_select.setOnClickListener(this);

		the_bottom_layout.setVisibility(View.GONE);

		add_menu_button.setOnClickListener(this);
		share_button.setOnClickListener(this);
		delect_current_button.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.there_no_data);
		tv.setText("您还没有菜单类别,快去创建吧!");
		scrollView = (ScrollView) findViewById(R.id.the_scroll_view);
		listview = (NoScrollListView) findViewById(R.id.the_allmenu_list);
		adapter = new AllCookBookAdapter();
		adapter.setOnCookListener(this);
		listview.setAdapter(adapter);
		menusid = getIntent().getStringExtra("menusid");
		menusName = getIntent().getStringExtra("menusName");

		isAdd = getIntent().getBooleanExtra("isAdd", false);
		isYiDong = getIntent().getBooleanExtra("isYiDong", false);
		menusWordsids = getIntent().getStringExtra("menusWordsids");
		list2 = (List<CollectionBean>) getIntent().getSerializableExtra("mList");

		// 动态设置抬头菜单
		the_mindle_title.setText(menusName);
		getMenusList();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// getMenusList appends with addAll, so clearing first keeps each category from appearing
		// twice after returning from another screen.
		list.clear();
		getMenusList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_button:
			finish();
			break;
		// Toggles select-all. When the icon is already selected, every item is deselected and
		// rename is re-enabled. Otherwise every item is selected, and rename stays usable only if
		// there is at most one item. Example: with 3 items, selecting all sets num to 3 and greys
		// the add button.
		case R.id.all_menu_relative_select:
			
			
			//如果是选中状态
			if(the_all_icon.isSelected()==true){
				//改变成相反的
				the_all_icon.setSelected(false);
				for(int i=0;i<list.size();i++){
					list.get(i).setIsSelect("0");
				}
				
				add_menu_button.setTextColor(Color.parseColor("#ffffff"));//新增按钮字体变白色
				add_menu_button.setClickable(true);
			}else{
				//改变成相反的
				the_all_icon.setSelected(true);
				for(int i=0;i<list.size();i++){
					list.get(i).setIsSelect("1");
				}
				
				//如果选中了多个新增不可点击,变成灰色
				add_menu_button.setTextColor(Color.parseColor(list.size() > 1 ? "#999999" : "#ffffff"));//多于一个时新增按钮字体变灰色
				add_menu_button.setClickable(list.size() <= 1);
			}
			
			
			int numCount = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					numCount++;
				}
			}
			this.num = numCount;
			
			adapter.notifyDataSetChanged();

			break;
		case R.id.add_menu_button:
			// Renames the first selected category; with none selected pos stays -1 and nothing
			// happens. ChangeMenuClassName is opened with request code 200.
			int pos = -1;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getIsSelect().equals("1")){
					pos = i;
					break;
				}
			}
			
			if(pos != -1){
				Intent intent2 = new Intent(AllCookBook.this,ChangeMenuClassName.class);
				intent2.putExtra("menusclassid",list.get(pos).getMenusclassid());
				intent2.putExtra("menusid",menusid);
				intent2.putExtra("className",list.get(pos).getClassName());
				startActivityForResult(intent2, 200);//跳转到修改类别名称界面
			}
			break;
		case R.id.share_button:
			// Sharing needs stored company info; without it the user is sent to PersonalMessage
			// instead.
			if (BaseApplication.getInstance().getBaseSharePreference().readCompany().equals("")) {
				showToast("尚未添加公司信息");
				startActivity(PersonalMessage.class);
			}else{
				//点击分享按钮，分享给指定人
				showShare();
			}
			break;
		case R.id.delect_current_button:
			
			// num, as last computed by a selection handler, fills the confirmation text.
			showCustomDialog("确定要删除"+num+"个菜单类别?", "确定", "取消",
					new BaseActivity.MyCustomDialogListener() {
						@Override
						public void ok() {
							String cid = "";
							// Joins the selected ids with commas and trims the trailing one: ids 4
							// and 9 become "4,9," and then "4,9". With nothing selected, no
							// request is made.
							for(int i=0;i<list.size();i++){
								if(list.get(i).getIsSelect().equals("1")){
									cid += list.get(i).getMenusclassid()+",";
								}
							}
							
							if (cid.equals("")) {
								return;
							}
							cid = cid.substring(0, cid.length()-1);
							
							delMenusClass(cid);
						}

						@Override
						public void no() {
						}

						@Override
						public void message() {
							
						}
					}, 10000000);
			
			break;
		case R.id.the_right_icon2:
			// Opens CreatCategoryActivity for this menu; returning here triggers onRestart, which
			// reloads the list.
			Intent intent3 = new Intent();
			intent3.setClass(AllCookBook.this,CreatCategoryActivity.class);
			intent3.putExtra("menusid", menusid);
			intent3.putExtra("actionName", "AllCookBook");
			startActivity(intent3);
			break;
		case R.id.the_right_textview:
			//取消编辑
			flag = false;
			adapter.setFlag(flag);
			
			the_bottom_layout.setVisibility(View.GONE);
			the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(AllCookBook.this, R.anim.push_bottom_out));
			
			the_right_icon.setVisibility(View.VISIBLE);
			the_right_textview.setVisibility(View.GONE);
			
			for(int i=0;i<list.size();i++){
				list.get(i).setIsShow("0");
			}
			
			adapter.notifyDataSetChanged();
			
			all_menu_relative_select.setVisibility(View.GONE);
			
			break;
		}
	}

	
	/**
	 * 点击分享按钮，分享给指定人
	 */
	private void showShare() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Needs at least one selected category; the comma-joined ids become the link's cid
			// parameter.
			String cid = "";
			for(int i=0;i<list.size();i++){
				if(list.get(i).getIsSelect().equals("1")){
					cid += list.get(i).getMenusclassid()+",";
				}
			}
			if(cid.equals("")){
				showToast("还没有选中类别");
			}else{
				cid = cid.substring(0, cid.length()-1);
				
				//组装分享的链接
				final String url = "http://www.service.example/index.php?m=h5.share&uid=" + BaseApplication.getInstance().getBaseSharePreference().readUserId()+"&mid="+menusid+"&cid="+cid;
				Log.e("tag", url);
				//------------请求 - 用于获取分享相关设置 ---------------
				// 名字 描述 图片 链接
				RequestParams params = new RequestParams();
				params.put("type", "share");
				// Title, description and image path come from the server's share config, which is
				// fetched before the share sheet opens; the link itself is built locally.
				AsyncHttpUtil.post("http://www.service.example/api.php?m=data.config", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						try {
							JSONObject obj = new JSONObject(arg1);
							// 分享处理
							ShareSDK.initSDK(AllCookBook.this);

							OnekeyShare oks = new OnekeyShare();
							// 关闭sso授权
							oks.disableSSOWhenAuthorize();

							// title标题
							oks.setTitle(obj.getString("shareTitle"));
							// titleUrl是标题的网络链接
							oks.setTitleUrl(url);
							// text是分享文本
							oks.setText(obj.getString("shareDescription"));
							// imageUrl是图片的网络路径
							oks.setImageUrl("http://www.service.example/" + obj.getString("shareImg"));

							// url是分享的链接
							oks.setUrl(url);
							// comment是我对这条分享的评论
							oks.setComment(obj.getString("shareDescription"));
							// site是分享此内容的网站名称
							oks.setSite(getString(R.string.app_name));
							// siteUrl是分享此内容的网站地址
							oks.setSiteUrl(url);

							// 启动分享GUI
							oks.show(AllCookBook.this);
							
						} catch (JSONException e) {
							// A malformed or incomplete config reply only prints a stack trace and
							// no share sheet is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		} else
			showToast("请检查网络状态");
	}

	@Override
	public void onItemLongClick(int position) {

		// The position is ignored: a long press on any item puts the whole list into edit mode.
		flag = true;
		adapter.setFlag(flag);

		the_bottom_layout.setVisibility(View.VISIBLE);

		//显示动画
		the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(AllCookBook.this, R.anim.push_bottom_in_a));

		the_right_icon.setVisibility(View.GONE);
		the_right_textview.setVisibility(View.VISIBLE);

		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsShow("1");
		}

		adapter.notifyDataSetChanged();

		if (flag) {
			all_menu_relative_select.setVisibility(View.VISIBLE);
		}
		// 全选
		int numCount = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				numCount++;
			}
		}
		this.num = numCount;

		// Example: with 2 of 2 selected the select-all icon lights; with 1 of 2 it clears. An
		// empty list gives 0 == 0 and also lights it.
		if (num == list.size()) {
			the_all_icon.setSelected(true);
		} else {
			the_all_icon.setSelected(false);
		}

	}

	@Override
	public void onItemShortClick(int position) {
		
		//如果编辑状态
		if (flag) {
			//统计选中多少个
			int numCount = 0;
			// In edit mode a tap only recounts isSelect across every item and updates the buttons.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					numCount++;
				}
			}
			this.num = numCount;

			//如果选中多个,那么新增不可用	
			if(numCount>1){
				add_menu_button.setTextColor(Color.parseColor("#999999"));//新增按钮字体变灰色
				add_menu_button.setClickable(false);
			}else{
				add_menu_button.setTextColor(Color.parseColor("#ffffff"));//新增按钮字体变白色
				add_menu_button.setClickable(true);
			}
			
			if (num == list.size()) {
				the_all_icon.setSelected(true);
			} else {
				the_all_icon.setSelected(false);
			}
			
			
		} else {
			// Outside edit mode: in add mode the tapped category becomes the target; otherwise
			// that category is opened along with its ids and names.
			if(isAdd){
				
				menusclassid =list.get(position).getMenusclassid();
				if(isYiDong){
					yiDong();
				}else{
					addMenu();
				}
				
			}else{
				Intent intent = new Intent(AllCookBook.this, HotDishesOfAll.class);
				intent.putExtra("menusid", menusid);// 传递菜单的id
				intent.putExtra("menusclassid", list.get(position).getMenusclassid());
				intent.putExtra("className", list.get(position).getClassName());
				intent.putExtra("menusName", menusName);
				startActivity(intent);
			}

			
		}
	}

	/**
	 * 发起网络请求,查询全部菜单
	 */
	public void getMenusList() {
		
		// Appends the server's categories to list, so callers must clear list first or entries
		// repeat.
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("menusid", menusid);
		AsyncHttpUtil.post("http://www.service.example/api.php?m=get.menusClassList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					// Any exception from parsing or from the view updates is caught below and only
					// logged.
					List<MenuListBean> alist = FastJsonUtils.getObjectsList(arg1, MenuListBean.class);

					//如果没有数据
					if (alist == null || alist.size() == 0) {

						// Empty or null result: shows the empty-state text and forces edit mode
						// off, since nothing is left to select.
						scrollView.setVisibility(View.GONE);
						tv.setVisibility(View.VISIBLE);

						// 退出编辑状态
						flag = false;
						adapter.setFlag(flag);
						the_bottom_layout.setVisibility(View.GONE);
						the_bottom_layout.startAnimation(AnimationUtils.loadAnimation(AllCookBook.this, R.anim.push_bottom_out));
						the_right_icon.setVisibility(View.VISIBLE);
						the_right_textview.setVisibility(View.GONE);
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setIsShow("0");
						}
						adapter.notifyDataSetChanged();
						all_menu_relative_select.setVisibility(View.GONE);
						the_all_icon.setSelected(false);
					} else {
						
						scrollView.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						// Fresh items always start unselected; isShow follows the current mode, so
						// a reload during editing keeps the edit display.
						if (flag) {
							adapter.setFlag(flag);
							for (int i = 0; i < alist.size(); i++) {
								alist.get(i).setIsShow("1");
								alist.get(i).setIsSelect("0");
							}
						} else {
							adapter.setFlag(flag);
							for (int i = 0; i < alist.size(); i++) {
								alist.get(i).setIsSelect("0");
								alist.get(i).setIsShow("0");
							}
						}

						// num is not recomputed here; after a delete it was reset to 0, which
						// matches the unselected items.
						list.addAll(alist);
						adapter.setData(list);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("tag", "异常");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, closing the dialog opened at the start.
				disProgressDialog();
			}
		});
	}

	/**
	 * 单个删除或多个删除
	 */
	public void delMenusClass(String str) {
		
		// str is the comma-joined id list built in the delete dialog; memberid comes from the
		// stored user id.
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusclassid", str);
		AsyncHttpUtil.post("http://www.service.example/api.php?m=user.delMenusClass", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					JSONObject obj = new JSONObject(arg1);
					// On success, num is reset and the list is cleared and reloaded; errmsg is
					// toasted either way.
					if(obj.getString("errno").equals("0")){
						//删除成功之后重新加载列表
						num = 0;
						list.clear();
						getMenusList();
					}
					showToast(obj.getString("errmsg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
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
	}
	
	/**
	 * 将传入的词条添加到所选类别
	 */
	public void addMenu() {
		showProgressDialog();

		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		// Each list2 entry becomes four indexed fields, so two entries send words[0][wordsid]
		// through words[1][resultName].
		for(int i=0;i<list2.size();i++){
			params.put("words["+i+"][wordsid]",list2.get(i).getWordsid());
			params.put("words["+i+"][type]",list2.get(i).getType());
			params.put("words["+i+"][wordsName]",list2.get(i).getWordsName());
			params.put("words["+i+"][resultName]",list2.get(i).getResultName());
		}
		
		AsyncHttpUtil.post("http://www.service.example/api.php?m=add.menusWords", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					JSONObject obj = new JSONObject(arg1);
					// Both outcomes toast errmsg and return to the existing MyCollectActivity;
					// CLEAR_TOP with SINGLE_TOP closes the screens above it and reuses that
					// instance instead of creating a new one.
					if(obj.getString("errno").equals("0")){
						showToast(obj.getString("errmsg"));
						Intent intent = new Intent(AllCookBook.this,MyCollectActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}else{
						showToast(obj.getString("errmsg"));
						Intent intent = new Intent(AllCookBook.this,MyCollectActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});
	}
	
	/**
	 * 将词条移动到所选类别
	 */
	public void yiDong() {
		// Uses the same endpoint as addMenu but sends menusWordsids instead of a words array, and
		// opens no progress dialog.
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusid", menusid);
		params.put("menusclassid", menusclassid);
		params.put("menusWordsids", menusWordsids);

		AsyncHttpUtil.post("http://www.service.example/api.php?m=add.menusWords", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				try {
					JSONObject obj = new JSONObject(arg1);
					// Result 301 is set only on success, so the caller can tell a completed move
					// from a failed one; the screen closes either way.
					if(obj.getString("errno").equals("0")){
						setResult(301);
						showToast(obj.getString("errmsg"));
						finish();
					}else{
						showToast(obj.getString("errmsg"));
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
