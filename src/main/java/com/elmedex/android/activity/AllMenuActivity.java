/*
 * Shows the signed-in user's menus fetched from the server and lets the user open one, or
 * long-press into an edit mode where menus can be selected, renamed, shared or deleted.
 * getMenusList fills the shared list, which the adapter also displays, so changes to its isShow
 * and isSelect flags are followed by notifyDataSetChanged. The flag field records whether edit
 * mode is on, and num holds the count of selected menus. Click handlers recount num and set the
 * rename and share buttons from it. Deleting, a result code of 101 and onRestart each reload the
 * list.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elmedex.android.adapter.AllMenuAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 全部菜单页面
 */
public class AllMenuActivity extends BaseActivity implements AllMenuAdapter.OnCustomClickListener {
	private ImageView left_back;
	private TextView the_mindle_title;
	private TextView the_right_textview;
	private ImageView the_right_icon;
	private RelativeLayout all_menu_relative_select;
	private ImageView the_all_icon;
	private LinearLayout the_bottom_layout;
	private NoScrollListView listview;
	private TextView add_menu_button;
	private TextView share_button;
	private TextView delect_current_button;
	private ScrollView scrollView;
	private TextView tv;
	/**
	 * Same instance is handed to the adapter through setData, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private List<MenuListBean> list = new ArrayList<>();
	private AllMenuAdapter adapter;
	/**
	 * True while edit mode is on; decides whether a tap on an item counts selections or opens the
	 * menu.
	 */
	private boolean flag;
	/**
	 * Number of menus whose isSelect is "1"; the delete button refuses to act while it is below 1.
	 */
	private int num;
	/**
	 * isAdd and list2 come from the starting intent and are only forwarded to AllCookBook when a
	 * menu is opened.
	 */
	private boolean isAdd;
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
		the_all_icon = (ImageView) findViewById(R.id.the_all_icon);
		
		the_right_icon.setVisibility(View.VISIBLE);
		the_right_textview.setVisibility(View.GONE);
		the_mindle_title.setText("全部菜单");
		
		add_menu_button = (TextView) findViewById(R.id.add_menu_button);
		share_button = (TextView)findViewById(R.id.share_button);
		delect_current_button = (TextView) findViewById(R.id.delect_current_button);
		the_bottom_layout = (LinearLayout) findViewById(R.id.the_bottom_layout);
		all_menu_relative_select = (RelativeLayout) findViewById(R.id.all_menu_relative_select);
		all_menu_relative_select.setOnClickListener(this);
		
		// Edit-mode bar starts hidden; onLongClickItem shows it.
		the_bottom_layout.setVisibility(View.GONE);
		add_menu_button.setOnClickListener(this);
		share_button.setOnClickListener(this);
		delect_current_button.setOnClickListener(this);
		 Intent it1 = getIntent();
		 isAdd = it1.getBooleanExtra("isAdd", false);
		 // getSerializableExtra returns null when no mList extra was sent; the value is only
		 // passed on, so null passes on too.
		 list2 = (List<CollectionBean>) it1.getSerializableExtra("mList");
		 
		tv = (TextView) findViewById(R.id.there_no_data);
		scrollView = (ScrollView) findViewById(R.id.the_scroll_view);
		listview = (NoScrollListView) findViewById(R.id.the_allmenu_list);
		adapter = new AllMenuAdapter();
		adapter.setOnCustomClickListener(this);
		listview.setAdapter(adapter);
		// First load; onRestart and onActivityResult repeat it.
		getMenusList();
		
	

		
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the screen comes back to the front, so a menu added in
		// BuiltMenuActivity appears; the list is emptied first and refilled by the response.
		list.clear();
		getMenusList();
	}


	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_button:
			finish();
			break;
		// This icon is visible only outside edit mode and opens the new-menu screen.
		case R.id.the_right_icon2:
			Intent intent=new Intent(AllMenuActivity.this,BuiltMenuActivity.class);
			intent.putExtra("actionName", "AllMenuActivity");
			startActivity(intent);
			break;
		// Leaves edit mode, the reverse of onLongClickItem: hides the bar, the selectors (isShow
		// "0") and the select-all row. isSelect values are left as they are.
		case R.id.the_right_textview:
			flag = false;
			adapter.setFlag(flag);
			the_bottom_layout.setVisibility(View.GONE);
			Animation bottom_out = AnimationUtils.loadAnimation(AllMenuActivity.this, R.anim.push_bottom_out);
			the_bottom_layout.startAnimation(bottom_out);
			the_right_icon.setVisibility(View.VISIBLE);
			the_right_textview.setVisibility(View.GONE);

			for(int i=0;i<list.size();i++){
				list.get(i).setIsShow("0");
			}
			adapter.notifyDataSetChanged();
			all_menu_relative_select.setVisibility(View.GONE);
			break;
		// Select-all toggle. Rename and share act on one menu, so after selecting all they are
		// greyed out unless the list has at most one item, e.g. 3 menus gives both disabled, 1
		// menu gives both enabled.
		case R.id.all_menu_relative_select:
			if (the_all_icon.isSelected()) {
				the_all_icon.setSelected(false);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect("0");
				}
				add_menu_button.setTextColor(Color.parseColor("#ffffff"));
				add_menu_button.setClickable(true);
				share_button.setTextColor(Color.parseColor("#ffffff"));
				share_button.setClickable(true);
			} else {
				the_all_icon.setSelected(true);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect("1");
				}
				add_menu_button.setTextColor(Color.parseColor(list.size() > 1 ? "#999999" : "#ffffff"));
				add_menu_button.setClickable(list.size() <= 1);
				share_button.setTextColor(Color.parseColor(list.size() > 1 ? "#999999" : "#ffffff"));
				share_button.setClickable(list.size() <= 1);
			}
			// Recount after the toggle: list.size() when selecting all, 0 when clearing.
			int n = 0;
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getIsSelect().equals("1")){
					n++;
				}
			}
			num = n;
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_menu_button:
			// Renames the first selected menu and does nothing if none is selected. On return only
			// the result code is checked, not request code 100.
			int index = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsSelect().equals("1")) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				Intent intent2=new Intent(AllMenuActivity.this,ChangeMenuName.class);
				intent2.putExtra("menusid", list.get(index).getMenusid());
				intent2.putExtra("menusName", list.get(index).getMenusName());
				startActivityForResult(intent2,100);
			}
			break;
		case R.id.share_button:
			// Sharing needs stored company info; an empty stored value sends the user to
			// PersonalMessage instead.
			if(BaseApplication.getInstance().getBaseSharePreference().readCompany().equals("")){
				showToast("尚未添加公司信息");
				startActivity(PersonalMessage.class);
			}else{
				showShare();
			}
			break;
		case R.id.delect_current_button:
			// num was last set by select-all, an item click or a long press.
			if(num<1){
				showToast("没有选中的菜单");
			}else{
				showCustomDialog("确定要删除"+num+"个菜单?", "确定", "取消", new MyCustomDialogListener() {
					@Override
					public void ok() {
						// Joins the selected ids with commas, then drops the trailing comma, e.g.
						// ids 3 and 7 give "3,7," and then "3,7".
						String str = "";
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getIsSelect().equals("1")) {
								str = str + list.get(i).getMenusid() + ",";
							}
						}
						str = str.substring(0, str.length() - 1);
						delMenus(str);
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
		}
	}
	
	
	/**
	 * 分享（把选的分享出去）
	 */
	private void showShare(){
		// The loop keeps the last selected id; the click handlers disable this button when more
		// than one menu is selected.
		if(NetworkUtil.isNetworkAvailable(this)){
			String mid = "";
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getIsSelect().equals("1")){
					mid = list.get(i).getMenusid();
				}
			}
			if(mid.equals("")){
				showToast("没有选中分享的菜单");
			}else{
				// Share link carries the stored user id and the chosen menu id.
				final String url = "http://www.menu-service.example/index.php?m=h5.share&uid="+BaseApplication.getInstance().getBaseSharePreference().readUserId()+"&mid="+mid;
				Log.e("tag", url);
				RequestParams params = new RequestParams();
				params.put("type", "share");
				// Title, description and image path come from the config request; the share sheet
				// appears only when it succeeds, and a failed request or a missing key shows
				// nothing.
				AsyncHttpUtil.post("http://www.menu-service.example/api.php?m=data.config", params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							// ShareSDK is initialised before each OnekeyShare is built.
							ShareSDK.initSDK(AllMenuActivity.this);
							 OnekeyShare oks = new OnekeyShare();
						     oks.disableSSOWhenAuthorize(); 
						     oks.setTitle(obj.getString("shareTitle"));
						     oks.setTitleUrl(url);
						     oks.setText(obj.getString("shareDescription"));
						     // shareImg is appended to the server root to form the image URL.
						     oks.setImageUrl("http://www.menu-service.example/"+obj.getString("shareImg"));
						     oks.setUrl(url);
						     oks.setComment(obj.getString("shareDescription"));
						     oks.setSite(getString(R.string.app_name));
						     oks.setSiteUrl(url);
						     oks.show(AllMenuActivity.this);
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
		}else{
			showToast("请检查网络状态");
		}

	}

	@Override
	public void onClickItem(int position) {
		// In edit mode a tap only recounts and updates button states; the item's own isSelect is
		// not changed here. Example: 2 of 5 selected greys rename and share and clears select-all;
		// 5 of 5 sets select-all.
		if(flag){
			int n = 0;
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getIsSelect().equals("1")){
					n=n+1;
				}
			}
			num = n;
			
			if(n>1){
				add_menu_button.setTextColor(Color.parseColor("#999999"));
				add_menu_button.setClickable(false);
			}else{
				add_menu_button.setTextColor(Color.parseColor("#ffffff"));
				add_menu_button.setClickable(true);
			}
			if(n>1){
				share_button.setTextColor(Color.parseColor("#999999"));
				share_button.setClickable(false);
			}else{
				share_button.setTextColor(Color.parseColor("#ffffff"));
				share_button.setClickable(true);
			}
			if(num==list.size()){
				the_all_icon.setSelected(true);
			}else{
				the_all_icon.setSelected(false);
			}
		}else{
			// Outside edit mode the tapped menu opens in AllCookBook, with the add-mode extras
			// only when this screen was started with isAdd.
			Intent intent1=new Intent(AllMenuActivity.this,AllCookBook.class);
			 if(isAdd){
	        	   intent1.putExtra("isAdd", true);
	        	   intent1.putExtra("mList", (Serializable)list2);
	           }
			intent1.putExtra("menusid", list.get(position).getMenusid());
			intent1.putExtra("menusName", list.get(position).getMenusName());
			startActivity(intent1);
		}
	}

	@Override
	public void onLongClickItem(int position) {
		// Long press enters edit mode: shows the bottom bar, swaps the right icon for the text
		// button and makes every item show its selector.
		flag = true;
		adapter.setFlag(flag);
		the_bottom_layout.setVisibility(View.VISIBLE);
		Animation bottom_in = AnimationUtils.loadAnimation(AllMenuActivity.this, R.anim.push_bottom_in_a);
		the_bottom_layout.startAnimation(bottom_in);
		
		the_right_icon.setVisibility(View.GONE);
		the_right_textview.setVisibility(View.VISIBLE);
		
		for(int i=0;i<list.size();i++){
			list.get(i).setIsShow("1");
		}
		adapter.notifyDataSetChanged();
		if(flag){
			all_menu_relative_select.setVisibility(View.VISIBLE);
		}
		// Earlier selections survive exiting edit mode, so the count and the select-all state are
		// rebuilt from them.
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getIsSelect().equals("1")){
				n=n+1;
			}
		}
		num = n;
		if(num == list.size()){
			the_all_icon.setSelected(true);
		}else{
			the_all_icon.setSelected(false);
		}
	}
	
	/**
	 * 获取菜单列表
	 */

	public void getMenusList(){
		// Posts the stored user id and parses the body as a list of MenuListBean; any exception in
		// the handler is caught and only logged, leaving the list as it was.
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.menu-service.example/api.php?m=get.menusList",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				try {
					List<MenuListBean> menuList = FastJsonUtils.getObjectsList(content, MenuListBean.class);
					// No menus: swap the scroll view for the empty-text view and force edit mode
					// off with the same steps as the exit button, plus clearing select-all.
					if (null == menuList || menuList.size() == 0) {
						scrollView.setVisibility(View.GONE);
						tv.setVisibility(View.VISIBLE);
						
						flag = false;
						adapter.setFlag(flag);
						the_bottom_layout.setVisibility(View.GONE);
						Animation bottom_out = AnimationUtils.loadAnimation(AllMenuActivity.this, R.anim.push_bottom_out);
						the_bottom_layout.startAnimation(bottom_out);
						the_right_icon.setVisibility(View.VISIBLE);
						the_right_textview.setVisibility(View.GONE);

						for(int i=0;i<list.size();i++){
							list.get(i).setIsShow("0");
						}
						adapter.notifyDataSetChanged();
						all_menu_relative_select.setVisibility(View.GONE);
						the_all_icon.setSelected(false);
					}else{
						
						scrollView.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						// New items take their selector visibility from the current mode and
						// always start unselected, which is why num is reset to 0.
						if(flag){
							adapter.setFlag(flag);
							for (int i = 0; i < menuList.size(); i++) {
								menuList.get(i).setIsShow("1");
								menuList.get(i).setIsSelect("0");
							}
						}else{
							adapter.setFlag(flag);
							for (int i = 0; i < menuList.size(); i++) {
								menuList.get(i).setIsSelect("0");
								menuList.get(i).setIsShow("0");
							}
						}
						num = 0;
						// Refill the shared list in place, then pass it to the adapter.
						list.clear();
						list.addAll(menuList);
						
						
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
	 * 删除所选菜单
	 */
	public void delMenus(String str){
		// str is the comma-joined id list built in the confirm callback. The progress dialog is
		// dismissed in onFinish whatever the outcome.
		Log.e("tag", str);
		showProgressDialog();
		RequestParams params=new RequestParams();
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("menusid", str);
		AsyncHttpUtil.post("http://www.menu-service.example/api.php?m=user.delMenus", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					// errno "0" means success: clear and reload; otherwise the list is only
					// redrawn. The server's errmsg is shown in both cases.
					if(obj.getString("errno").equals("0")){
						num = 0;
						list.clear();
						getMenusList();
					}else{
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any screen returning 101 triggers a reload.
		switch (resultCode) {
		case 101:
			list.clear();
			getMenusList();
			break;
	
		}
	}
}
