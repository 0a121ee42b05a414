/*
 * Shows a selection screen titled 选择菜品, with a pull-to-refresh scroll view wrapping a
 * non-scrolling list and a plus button that opens CreatCategoryActivity. On create, it fills the
 * adapter with ten MenuListBean entries marked unselected. The refresh and item-click listeners
 * have empty bodies. SureMove shows a progress dialog, posts a request and dismisses the dialog in
 * onFinish.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elmedex.android.adapter.SelectGreensNameAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectGreensName extends BaseActivity {
	private List<MenuListBean> list = new ArrayList<MenuListBean>();
    private PullToRefreshScrollView scrollView;
    private NoScrollListView listview;
    private SelectGreensNameAdapter adapter;
    private TextView tv;
	@Override
	public int getLayout() {
		return R.layout.selector_menu_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		left_finish();
		setTitle("选择菜品");
		tv = (TextView) findViewById(R.id.there_no_data);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.the_scroll_view);
        listview = (NoScrollListView) findViewById(R.id.the_selectmenu_list);
        // The plus icon in the title bar opens CreatCategoryActivity.
        this.setRightImage(R.drawable.plus_, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(CreatCategoryActivity.class);
            }
        });
        adapter = new SelectGreensNameAdapter();
        initRefresh(scrollView);
        //设置模式
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        //给listView设置适配器
        listview.setAdapter(adapter);
        // Ten beans with isSelect "0" give the list ten unselected rows before any request is
        // made.
        for (int i = 0; i < 10; i++) {
        	MenuListBean mbb = new MenuListBean();
        	mbb.setIsSelect("0");
        	list.add(mbb);
        }
  
        adapter.setData(list);
        
      //刷新
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}
		});
        // Row taps are received but currently change nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	/**
	 * The progress dialog is closed in onFinish, which runs after both success and failure, so it
	 * never stays open after the request ends.
	 */
	public void SureMove(){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("", "");
		params.put("", "");
		AsyncHttpUtil.post("http://www.api-server.example/", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				disMissDialog();
			}
		});
	}
}
