// Stand-in for PullToRefreshBase of the pull-to-refresh library (com.handmark.pulltorefresh.library),
// written from the app's callers, not the library maker's code. A vertical LinearLayout holding a
// header label, the refreshable view and a footer label; a drag past the top edge of the content
// refreshes from the start, past the bottom edge from the end, as the mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY. This stub has
     * only these two, and only BOTH lets a pull start from the end.
     */
    public enum Mode {
        PULL_FROM_START, BOTH;

        boolean allowsEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The label shown above (start) or below (end) the content while pulling. */
    private static class LoadingLabel extends TextView implements ILoadingLayout {
        CharSequence pull, release, refreshing;

        /**
         * In the library, the header and footer are LoadingLayout views with an image, a progress
         * indicator and labels, and a pull scrolls them into view. Here each one is a centered
         * TextView that stays GONE until a pull makes it VISIBLE and sets its text.
         */
        LoadingLabel(Context context, String pull, String release, String refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setVisibility(View.GONE);
        }

        public void setPullLabel(CharSequence pullLabel) {
            pull = pullLabel;
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            refreshing = refreshingLabel;
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }

    private final T mRefreshableView;
    private final LoadingLabel mHeader;
    private final LoadingLabel mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;
    private boolean mPulling;
    private boolean mFromStart;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new LoadingLabel(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new LoadingLabel(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.setPullLabel(label);
                if (includeEnd) mFooter.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.setRefreshingLabel(label);
                if (includeEnd) mFooter.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.setReleaseLabel(label);
                if (includeEnd) mFooter.setReleaseLabel(label);
            }
        };
    }

    /** Ends the refresh that a pull started: the labels go away. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    /** Starts a pull when the drag goes past the edge that the content rests on. */
    private boolean startPull(float y) {
        float dy = y - mDownY;
        if (mRefreshing || mPulling) {
            return mPulling;
        }
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            mFromStart = true;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
            mFromStart = false;
        } else {
            return false;
        }
        mPulling = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(event.getY());
            default:
                return mPulling;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(event.getY())) {
                    LoadingLabel label = mFromStart ? mHeader : mFooter;
                    label.setVisibility(View.VISIBLE);
                    label.setText(Math.abs(event.getY() - mDownY) >= mThreshold ? label.release : label.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling) {
                    mPulling = false;
                    if (Math.abs(event.getY() - mDownY) >= mThreshold) {
                        refresh();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void refresh() {
        mRefreshing = true;
        LoadingLabel label = mFromStart ? mHeader : mFooter;
        label.setText(label.refreshing);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
