/*
 * Lets the user search their saved collection entries by keyword, page through the matches with
 * pull-to-refresh, select items, add them to a menu, share one, or delete them. Each edit of the
 * search box resets pageNo to 1, clears list and calls getData. getData posts the keyword and page
 * to the collection-list endpoint and appends the parsed beans to list. Each bean's isSelect flag
 * ("0" or "1") drives the selection count num and the select-all icon, and through isHashMoredo it
 * decides which bottom buttons are enabled. mFlag marks a pull-up load so that a failed page can
 * be rolled back.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elmedex.android.adapter.HistoryListviewAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from HistoryListviewAdapter through onItemCick, so the selection state can be
 * recounted after each tap.
 */
public class SearchActivity extends BaseActivity implements HistoryListviewAdapter.OnItemClickListener {

    private EditText search_editText;
    private TextView the_right_cancle,there_nodata;
    private ImageView left_return_icon;   
    private PullToRefreshListView searcy_history_listview;//搜索结果listview
    private HistoryListviewAdapter adapter;
    private TextView tv_addmenu,tv_toothers,tv_delete;
    private ImageView iv_choseall;
    private RelativeLayout ll_choseAll;
    private LinearLayout ll_bottomMenu;
    /**
     * Holds the results of every page loaded so far for the current keyword; it is cleared
     * whenever loading restarts at page 1.
     */
    private List<CollectionBean> list = new ArrayList<CollectionBean>();
    /**
     * The 1-based page to request. A pull-up raises it before the request, and it is lowered again
     * if that load has no network or fails.
     */
    private int pageNo = 1;
    private int mFlag = 0;//标识是刷新还是更多 1：刷新 2：更多
    private String keyword = ""; //搜索关键字
    private boolean isItemChecked = false;//单个item是否被选中
    private int num=0;//选中的个数
    private boolean isChoseAll = false; //是否全选
    
    @Override
    public int getLayout() {
        return R.layout.search_activity_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        there_nodata = (TextView) findViewById(R.id.there_nodata);
        search_editText = (EditText)findViewById(R.id.search_editText);
        left_return_icon = (ImageView)setViewClick(R.id.left_return_icon);
        the_right_cancle = (TextView)setViewClick(R.id.the_right_cancle);
        tv_addmenu = (TextView) setViewClick(R.id.add_menu_button_mycollection);
        tv_toothers = (TextView) setViewClick(R.id.share_button_mycollection);
        tv_delete = (TextView) setViewClick(R.id.delect_current_button_mycollection);
        searcy_history_listview = (PullToRefreshListView)findViewById(R.id.searcy_history_listview);
        ll_bottomMenu = (LinearLayout)findViewById(R.id.ll_menu_mycollection);
        ll_choseAll = (RelativeLayout) findViewById(R.id.ll_choseAll_searchcon);
        iv_choseall = (ImageView) findViewById(R.id.search_mycollection_allchose);
        adapter = new HistoryListviewAdapter(this);
        initRefresh(searcy_history_listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        searcy_history_listview.setMode(PullToRefreshBase.Mode.BOTH);
        searcy_history_listview.setAdapter(adapter);
        
        //edittext的输入
        search_editText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the search from page 1, so results for the previous keyword
                // are dropped before the new request is sent.
                keyword=s.toString();
                pageNo = 1;
                if(keyword!=null&&!"".equals(keyword)){
                    //搜索
                    list.clear();
                    getData();
                }else if(keyword==null||"".equals(keyword)){
                    // An empty keyword still triggers a fetch, with an empty keyword parameter.
                    // The selection controls stay hidden until getData's success handler makes
                    // them visible again.
                    list.clear();
                    getData();
                    //关键字为空，隐藏下方删除等view
                    ll_bottomMenu.setVisibility(View.GONE);
                    ll_choseAll.setVisibility(View.GONE);
                }
            }
        });
        
      //刷新
        searcy_history_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // mFlag 1 marks a reload; list is cleared so that page 1 replaces the old rows
                // instead of being appended to them.
                mFlag = 1;
                pageNo = 1;
                list.clear();
                getData();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request; getData or onFailure lowers it again if
                // the load cannot complete.
                mFlag = 2;
                pageNo++;
                getData();
              //更多的时候清空全选状态
                iv_choseall.setSelected(false);
            }
        });
        adapter.setOnitemClickListener(this);
        // The bottom buttons and the select-all row register this activity as their click
        // listener.
        tv_addmenu.setOnClickListener(this);
        tv_toothers.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        ll_choseAll.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        case R.id.left_return_icon:
            finish();
            break;
        case R.id.the_right_cancle:
            finish();
            break;
        case R.id.add_menu_button_mycollection://添加菜单
            // Copies only the id, type, word name and result name of each bean whose isSelect is
            // not "0", so the menu screen receives a compact serializable list.
            List<CollectionBean> listAdd = new ArrayList<CollectionBean>();
            listAdd.clear();
            for (int i = 0; i < list.size(); i++) {
                if(!list.get(i).getIsSelect().equals("0")){
                    CollectionBean mCol = new CollectionBean();
                    mCol.setWordsid(list.get(i).getWordsid());
                    mCol.setType(list.get(i).getType());
                    mCol.setWordsName(list.get(i).getWordsName());
                    mCol.setResultName(list.get(i).getResultName());
                    listAdd.add(mCol);
                }
            }
            // Nothing is launched when no item is selected.
            if (listAdd.size()!=0) {
                Intent manu = new Intent(SearchActivity.this, AllMenuActivity.class);
                manu.putExtra("isAdd", true);
                manu.putExtra("mList", (Serializable)listAdd);
                startActivity(manu);
            }
            break;
        case R.id.share_button_mycollection://分享
            showShare();
            break;
        case R.id.delect_current_button_mycollection://删除收藏
            // Deletion asks for confirmation first, and num supplies the count shown in the
            // prompt; for example, with 3 items selected the dialog asks to delete 3.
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
        case R.id.ll_choseAll_searchcon:
        	int numNow = 0;
            // When select-all is already on, every bean is unselected, and all three buttons are
            // greyed (#999999) and made unclickable.
            if (iv_choseall.isSelected()) {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsSelect("0");
                    }
                    iv_choseall.setSelected(false);
                    tv_toothers.setTextColor(Color.parseColor("#999999"));
                    tv_toothers.setClickable(false);
                    tv_delete.setTextColor(Color.parseColor("#999999"));
                    tv_delete.setClickable(false);
                    tv_addmenu.setTextColor(Color.parseColor("#999999"));
                    tv_addmenu.setClickable(false);
                }
            } else {
                // Otherwise every bean is selected and num becomes list.size(). The buttons then
                // follow the same rule as isHashMoredo: with exactly one item all three are
                // active, with several items share stays disabled, and with none all three are
                // disabled.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsSelect("1");		
                        numNow=numNow+1;
                    }
                    num=numNow;
                    iv_choseall.setSelected(true);
                    if(numNow == 1){
                    	tv_toothers.setTextColor(Color.parseColor("#ffffff"));
                        tv_toothers.setClickable(true);
	                    tv_delete.setTextColor(Color.parseColor("#008cdb"));
	                    tv_delete.setClickable(true);
	                    tv_addmenu.setTextColor(Color.parseColor("#ffffff"));
	                    tv_addmenu.setClickable(true);
                    }else if(numNow > 1){
                    	tv_toothers.setTextColor(Color.parseColor("#999999"));
                        tv_toothers.setClickable(false);
	                    tv_delete.setTextColor(Color.parseColor("#008cdb"));
	                    tv_delete.setClickable(true);
	                    tv_addmenu.setTextColor(Color.parseColor("#ffffff"));
	                    tv_addmenu.setClickable(true);
                    }else if(numNow < 1){
                    	tv_toothers.setTextColor(Color.parseColor("#999999"));
                        tv_toothers.setClickable(false);
	                    tv_delete.setTextColor(Color.parseColor("#999999"));
	                    tv_delete.setClickable(false);
	                    tv_addmenu.setTextColor(Color.parseColor("#999999"));
	                    tv_addmenu.setClickable(false);
                    }
                }
            }
            // Redraws the rows so that each row's check mark matches the new flags.
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
    
    /**
     * 更多、刷新获取数据
     */
    public void getData() {
        // Without a network connection, the refresh spinner is stopped and a pull-up's page
        // increment is undone, so the next pull-up asks for the same page again.
        if(!NetworkUtil.isNetworkAvailable(this)){
            showToast("请检查网络状态");
            searcy_history_listview.onRefreshComplete();
            if (mFlag == 2) {
                pageNo--;
            }
            return;
        }
        RequestParams params = new RequestParams();
        // The page size is fixed at 20; page and keyword choose which slice of the user's
        // collection is returned.
        params.put("pagesize", "20");
        params.put("page", pageNo+"");
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // sent captures the keyword this request was made for. The reply is compared against the
        // current keyword, so a response to an older query is discarded instead of appended.
        final String sent = keyword==null ?"":keyword;
        params.put("keyword",sent);//关键字
        Log.i("tag我的收藏11","参数："+params.toString());
        AsyncHttpUtil.post("http://www.api-server.example/api.php?m=get.collectList", params, new AsyncHttpResponseHandler(){
            
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!sent.equals(keyword==null ?"":keyword)) {
                    return;//已换了关键字,这是旧关键字的结果
                }
                try {
                    Log.i("tag我的收藏11", content);
                    // Parsed beans start unselected and are then appended, so successive pull-up
                    // pages accumulate in list.
                    List<CollectionBean> mList = FastJsonUtils.getObjectsList(content,CollectionBean.class);
                    if (mList != null ) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setIsSelect("0");
                        }
                        list.addAll(mList);
                        adapter.setData(list,"hasData");
                        adapter.setString(keyword, "", "");
                        ll_choseAll.setVisibility(View.VISIBLE);
                    	ll_bottomMenu.setVisibility(View.VISIBLE);
                    	searcy_history_listview.setVisibility(View.VISIBLE);
                    	there_nodata.setVisibility(View.GONE);
                        // Recounts the selection over the whole accumulated list to refresh the
                        // select-all icon and the button states.
                        bottomLayoutenable();  
                        if (list != null) {
                            // The empty-state view replaces the list and menus only when both this
                            // page and the accumulated list are empty; an empty later page leaves
                            // the earlier results visible.
                            if (mList.size() == 0 && list.size() == 0) {
                            	ll_bottomMenu.setVisibility(View.GONE);
                            	searcy_history_listview.setVisibility(View.GONE);
                            	there_nodata.setVisibility(View.VISIBLE);
                            	ll_choseAll.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("tag我的收藏11", "异常");
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed pull-up gives its page number back.
                if (mFlag == 2) {
                    pageNo--;
                }
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the refresh spinner always
                // stops here.
                searcy_history_listview.onRefreshComplete();
              //全选
                if (pageNo>1) {
                    for (int i=0;i < list.size(); i++) {
                        if (iv_choseall.isSelected()) {
                            if(i < num){
                                list.get(i).setIsSelect("1");
                            }else{
                                list.get(i).setIsSelect("0");
                            }
                            
                        }

                    }
                    iv_choseall.setSelected(false);
                    
                }
                // Resets the mode so that a later keyword-driven load is not treated as a pull-up
                // when the page is rolled back.
                mFlag = 0;
            }
            
        });
    }
    
    /**
     * 获取搜索情况下1页的数据
     */
    public void getSeachData() {
        // Fetches page 1 without a keyword and passes it directly to the adapter in "nodata" mode,
        // but only when the result is non-empty. It does not touch list, so selection counts
        // ignore these rows.
        if(!NetworkUtil.isNetworkAvailable(this)){
            showToast("请检查网络状态");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pagesize", "20");
        params.put("page", "1");
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.api-server.example/api.php?m=get.collectList", params, new AsyncHttpResponseHandler(){
            
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Log.i("tag我的收藏", content);
                    List<CollectionBean> mList = FastJsonUtils.getObjectsList(content,CollectionBean.class);
                    if (mList != null && mList.size() != 0) {
                        adapter.setData(mList,"nodata");
                        Log.i("tag我的收藏", "搜索结果:"+mList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
            }
            
        });
    }
    
    @Override
    public void onItemCick(int position, ImageView image) {
        // A row tap recounts the selection from the beans' flags rather than tracking the tapped
        // position.
        bottomLayoutenable();  
    }
    
    /**
     * Counts the beans flagged "1", turns select-all off if any bean is "0" and on if all are
     * selected, stores the count in num, and updates the buttons. For example, with 5 beans and 2
     * selected, the icon goes off, num becomes 2, share is disabled, and delete and add are
     * enabled.
     */
    private void bottomLayoutenable() {
        int numTemp = 0;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getIsSelect().equals("1")){
            	numTemp=numTemp+1;
            }

            if ("0".equals(list.get(i).getIsSelect())) {
                iv_choseall.setSelected(false);
            } 
        }
		if(numTemp==list.size()){
		    iv_choseall.setSelected(true);
		}  
		
        num=numTemp;
        isHashMoredo(numTemp);
       
    }
    
    /**
     * Maps a selection count to button states: share is active only for exactly one item, while
     * delete (blue #008cdb) and add are active for one or more. At zero, all three are grey and
     * unclickable. The parameter shadows the num field.
     */
    private void isHashMoredo(int num) {
        if (num > 1) {
            tv_toothers.setTextColor(Color.parseColor("#999999"));
            tv_toothers.setClickable(false);
            tv_delete.setTextColor(Color.parseColor("#008cdb"));
            tv_delete.setClickable(true);
            tv_addmenu.setTextColor(Color.parseColor("#ffffff"));
            tv_addmenu.setClickable(true);

        } else if (num == 1) {
            tv_toothers.setTextColor(Color.parseColor("#ffffff"));
            tv_toothers.setClickable(true);
            tv_delete.setTextColor(Color.parseColor("#008cdb"));
            tv_delete.setClickable(true);
            tv_addmenu.setTextColor(Color.parseColor("#ffffff"));
            tv_addmenu.setClickable(true);

        } else if (num < 1) {
            tv_toothers.setTextColor(Color.parseColor("#999999"));
            tv_toothers.setClickable(false);
            tv_delete.setTextColor(Color.parseColor("#999999"));
            tv_delete.setClickable(false);
            tv_addmenu.setTextColor(Color.parseColor("#999999"));
            tv_addmenu.setClickable(false);
        }
    }
    
    /**
	 * 分享
	 */
	private void showShare() {
		// Finds the last selected bean; id stays -1 only when nothing is selected, and the isSel
		// check guards that case.
		boolean isSel = false;
		int id = -1;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getIsSelect().equals("1")){
				isSel = true;
				id = i;
			}
		}
		if(isSel){
			// Both names are URI-encoded, so spaces or non-ASCII text remain valid in the query
			// string of the shared page link.
			final String url = "http://www.api-server.example/index.php?m=h5.words&wordsName="+Uri.encode(list.get(id).getWordsName())+"&resultName="+Uri.encode(list.get(id).getResultName());
			RequestParams params = new RequestParams();
			// The share title, description and image path are fetched from the server's share
			// config each time the user shares.
			params.put("type", "share");
			AsyncHttpUtil.post("http://www.api-server.example/api.php?m=data.config", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						// The share UI is built only after the config parses; a missing key raises
						// JSONException, and then nothing is shown.
						ShareSDK.initSDK(SearchActivity.this);
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();
						// 标题
						oks.setTitle(obj.getString("shareTitle"));
						// 标题链接
						oks.setTitleUrl(url);
						// 分享文本
						oks.setText(obj.getString("shareDescription"));
						// shareImg is treated as a path relative to the API host.
						oks.setImageUrl("http://www.api-server.example/"+obj.getString("shareImg"));
						// 分享链接
						oks.setUrl(url);
						// 评论
						oks.setComment(obj.getString("shareDescription"));
						// 网站名称
						oks.setSite(getString(R.string.app_name));
						// 网站地址
						oks.setSiteUrl(url);
						// 启动分享GUI
						oks.show(SearchActivity.this);
						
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
	}
    
    /**
     * 删除收藏
     */
    public void deleteCollect() {
        // Builds a comma-separated list of the selected beans' collect ids; for example, ids 4 and
        // 9 give "4,9,", and the trailing comma is then cut to leave "4,9".
        String ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect().equals("1")) {
				ids += list.get(i).getCollectId() + ",";
			}
		}
		// No request is sent when nothing is selected.
		if (!ids.equals("")) {
			ids = ids.substring(0, ids.length() - 1);
			RequestParams params = new RequestParams();
	        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
	        params.put("collectIds", ids);
	        params.put("status", "0");
	        AsyncHttpUtil.post("http://www.api-server.example/api.php?m=user.wordCollect", params, new AsyncHttpResponseHandler(){
	            @Override
	            public void onSuccess(int statusCode, String content) {
	                super.onSuccess(statusCode, content);
	                try {
	                    JSONObject obj = new JSONObject(content);
	                    // When errno is "0", the list is reloaded from page 1 with num reset, so
	                    // the removed items disappear and the buttons are recomputed from fresh
	                    // data; otherwise the server's errmsg is shown.
	                    if(obj.getString("errno").equals("0")){
	                        showToast("删除成功");
	                        list.clear();
	                        pageNo = 1;
	                        num=0;
	                        getData();
	                    }else {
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
	            }
	        });
		}
    }

}
