/*
 * Shows a pull-to-refresh list of menu rows with a plus button in the title bar that opens
 * BuiltMenuActivity. OnActCreate wires the views, registers this activity as the adapter's row
 * callback and fills the adapter with ten MenuListBean rows, each with its select flag set to "0".
 * A tap on a row comes back through ItemClick and opens SelectGreensName. SureMove posts a form to
 * a remote service and keeps a progress dialog up from the request until the response handler
 * finishes.
 */
package com.elmedex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmedex.android.adapter.SelectMenuAdapter;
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

public class SelectMenuActivity extends BaseActivity implements SelectMenuAdapter.MyInterfaceListener {

    private PullToRefreshScrollView scrollView;
    private NoScrollListView listview;
    private SelectMenuAdapter adapter;
    /**
     * Holds the rows handed to the adapter; it starts empty and is filled only in OnActCreate.
     */
    private List<MenuListBean> list = new ArrayList<MenuListBean>();

    @Override
    public int getLayout() {
        return R.layout.selector_menu_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        left_finish();
        setTitle("选择菜单");
        setRightImage(R.drawable.plus_, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BuiltMenuActivity.class);
            }
        });
        tv = (TextView) findViewById(R.id.there_no_data);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.the_scroll_view);
        listview = (NoScrollListView) findViewById(R.id.the_selectmenu_list);
        adapter = new SelectMenuAdapter();
        // Registers this activity so the adapter can report row taps through ItemClick.
        adapter.setMyInterfaceListener(this);
        initRefresh(scrollView);
        // BOTH enables the pull-down and the pull-up gestures, which reach the listener set below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(adapter);
        // Builds ten rows, so the adapter always starts with ten entries, each marked "0".
        for (int i = 0; i < 10; i++) {
            MenuListBean bean = new MenuListBean();
            bean.setIsSelect("0");
            list.add(bean);
        }
        adapter.setData(list);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    /**
     * Declared here but assigned in OnActCreate from the no-data view.
     */
    private TextView tv;

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void ItemClick(int position) {
        // The tapped position is not passed on, so every row opens the same screen.
        Intent intent = new Intent(SelectMenuActivity.this, SelectGreensName.class);
        intent.putExtra("", "");
        startActivity(intent);
    }

    //确定并去搬动
    public void SureMove() {
        // The dialog is dismissed only in onFinish, which the handler runs after either success or
        // failure, so it closes on both outcomes.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("", "");
        params.put("", "");
        AsyncHttpUtil.post("http://www.menu-service.example/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disMissDialog();
            }
        });
    }

}
