/*
 * Category picker: a pull-to-refresh scroll view holds a non-scrolling list filled with ten
 * placeholder MenuListBean items, each starting with isSelect and isShow set to "0". Tapping a row
 * clears the flag on every item and sets "1" on the tapped one, so at most one item is selected,
 * and the adapter then redraws from the shared list. The "确定" title-bar text checks that list and
 * shows a toast when nothing is selected. Pulls in either direction end at once, and SureMove
 * posts a request and calls disMissDialog when it finishes.
 */
package com.elmedex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elmedex.android.adapter.MoveActivityAdapter;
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

public class LongClickMove extends BaseActivity {

    /**
     * Shared by the adapter and both listeners and changed in place, so notifyDataSetChanged must
     * follow each change.
     */
    private List<MenuListBean> list = new ArrayList<>();
    private MoveActivityAdapter adapter;

    private PullToRefreshScrollView scrollView;
    private NoScrollListView listview;

    @Override
    public int getLayout() {
        return R.layout.move_activity_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.the_scroll_view);

        listview = (NoScrollListView) findViewById(R.id.the_allmenu_list);

        adapter = new MoveActivityAdapter();

        initRefresh(scrollView);

        // BOTH enables both pull-down and pull-up gestures.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        listview.setAdapter(adapter);

        // Ten placeholder beans, each with both flags set to "0", so nothing starts selected.
        for (int a = 0; a < 10; a++) {
            MenuListBean bean = new MenuListBean();
            bean.setIsSelect("0");
            bean.setIsShow("0");
            list.add(bean);
        }

        adapter.setData(list);

        setRightText("确定");
        setRightTextColor("#008cdb");
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the unselected items; when the count equals the list size, for example 10
                // of 10, nothing is chosen and the toast shows, otherwise nothing happens.
                int a = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsSelect().equals("0")) {
                        a += 1;
                    }
                }
                if (a == list.size()) {
                    showToast("请选择一个品类");
                }
            }
        });

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Completes at once, so the refresh header retracts without loading data.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                scrollView.onRefreshComplete();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every item before marking the tapped one, which keeps selection single;
                // position is used directly as an index into list.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsSelect("0");
                }
                list.get(position).setIsSelect("1");
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void OnViewClick(View v) {

    }

    public void SureMove() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("", "");
        params.put("", "");
        AsyncHttpUtil.post("http://www.app-host.example/", params, new AsyncHttpResponseHandler() {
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
                // Runs after both success and failure.
                disMissDialog();
            }
        });
    }

}
