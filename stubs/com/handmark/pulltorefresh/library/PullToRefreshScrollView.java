// Stand-in for PullToRefreshScrollView of the pull-to-refresh library (com.handmark.pulltorefresh.library),
// written from the app's callers, not the library maker's code: a ScrollView that refreshes when pulled;
// the children that a layout puts inside it go into that ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Ignores attrs; the library's ScrollView receives them.
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        getRefreshableView().addView(child, index, params);
    }
}
