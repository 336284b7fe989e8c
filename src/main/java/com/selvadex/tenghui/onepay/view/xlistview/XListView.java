/*
 * Grows and shrinks a header row under the finger to drive a refresh, and sizes a footer row to
 * drive paging; both rows are plain TextViews whose height comes only from their layout params.
 * onTouchEvent, startRefresh and stopRefresh change the header height and the refreshing flag,
 * while loadMore, stopLoadMore and the footer label share the loading flag. The view is its own
 * framework scroll listener. Callers set the callback and the enable flags first: pull refresh,
 * load-more and auto load-more all start off, and the footer starts at height 0.
 */
package com.selvadex.tenghui.onepay.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer, both built in code. The header is
 * always row 0, so item listeners use position - 1. A pull past the header's height or
 * startRefresh calls onRefresh once until stopRefresh; a footer click or, with auto load-more, a
 * scroll to the end calls onLoadMore once until stopLoadMore. A listener given to
 * setOnScrollListener still hears every scroll callback.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    /**
     * 50 dp in pixels; at density 2 this is 100 px, and it is both the open header height and the
     * pull needed to trigger a refresh.
     */
    private final int rowHeight;
    private IXListViewListener callback;
    private OnScrollListener scrollListener;
    /**
     * -1 means no drag is being tracked; it is reset on UP and CANCEL.
     */
    private float lastY = -1;
    private boolean pullRefresh;
    private boolean pullLoad;
    private boolean autoLoadMore;
    /**
     * Kept true from startRefresh to stopRefresh so a drag cannot move or restart the header
     * meanwhile.
     */
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = newRow(context);
        footer = newRow(context);
        footer.setText("点击加载更多");
        footer.setOnClickListener(this);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The superclass setter is needed here because the override below only stores the outer
        // listener; routing this view through it would make onScroll call itself without end.
        super.setOnScrollListener(this);
    }

    private TextView newRow(Context context) {
        TextView row = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // ListView measures a row whose height is not positive at its natural height
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        };
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    /**
     * Mutates the shared params object in place, so the change takes effect only after the
     * requested layout.
     */
    private void setRowHeight(View row, int height) {
        row.getLayoutParams().height = height;
        row.requestLayout();
    }

    public void setCallback(IXListViewListener callback) {
        this.callback = callback;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        setRowHeight(footer, enable ? rowHeight : 0);
    }

    public void setIsAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * refreshing is set before the callback, so an onRefresh that calls stopRefresh at once still
     * leaves the header closed.
     */
    public void startRefresh() {
        refreshing = true;
        header.setText("正在刷新…");
        setRowHeight(header, rowHeight);
        setSelection(0);
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /** Folds the header away; success is not shown. */
    public void stopRefresh(boolean success) {
        refreshing = false;
        setRowHeight(header, 0);
    }

    /** Lets the footer load again; success is not shown. */
    public void stopLoadMore(boolean success) {
        loading = false;
        footer.setText("点击加载更多");
    }

    private void loadMore() {
        // With pullLoad off, neither a footer click nor auto load-more reaches the callback;
        // loading stays true until stopLoadMore.
        if (pullLoad && !loading) {
            loading = true;
            footer.setText("正在加载…");
            if (callback != null) {
                callback.onLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event of a gesture, or any DOWN, anchors lastY so the first MOVE gets dy
        // relative to it.
        if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        int height = header.getLayoutParams().height;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Moves the header only at the top of the list and only when pulling down or when the
            // header is already open, so pushing up can close it; returning true keeps the list
            // from scrolling.
            if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
                // Half the finger travel; at height 40 a 30 px move gives 55, and pushing up past
                // zero clamps at 0.
                height = Math.max(0, height + (int) (dy / 2));
                header.setText(height > rowHeight ? "松开刷新" : "下拉刷新");
                setRowHeight(header, height);
                setSelection(0);
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            // With rowHeight 100, release at 130 starts a refresh and startRefresh snaps the
            // header to 100; release at 60 folds it to 0.
            if (!refreshing && height > rowHeight) {
                startRefresh();
            } else if (!refreshing && height > 0) {
                setRowHeight(header, 0);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer, so firstVisibleItem 5 with 6 visible of 11
        // fires; repeated scroll callbacks are absorbed by the loading flag.
        if (autoLoadMore && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
