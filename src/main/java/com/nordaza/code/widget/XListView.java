/*
 * A ListView with a pull-to-refresh header and a "load more" footer. Touch moves made at the top
 * grow the header. On release, if the header has reached refreshHeight and a refresh listener is
 * set, the list enters the refreshing state, holds the header at refreshHeight and calls
 * onRefresh(); it stays that way until stopRefresh(). The hint text follows the state: pull,
 * release, or refreshing. A scroll listener a caller sets is stored in scrollListener and fed by a
 * forwarding listener installed on the superclass; an OnXScrollListener also hears onXScrolling
 * while the header is dragged. When hidden, the footer is GONE and forced to zero height.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：顶部拉出刷新头，松手超过刷新高度时回调 OnRefreshListener.onRefresh()，
 * 直到 stopRefresh() 收起；底部有“加载更多”的 footer，可显示或隐藏。
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this, so a 90 px drag adds 50 px of header height.
     */
    private static final float PULL_RATIO = 1.8f;

    private OnRefreshListener refreshListener;
    /**
     * The caller's listener; the list's own listener slot always holds the forwarder installed in
     * init.
     */
    private OnScrollListener scrollListener;

    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerView;
    /**
     * 60 dp in pixels (120 px at density 2.0). It is the release threshold, the height held while
     * refreshing, and the basis of the footer padding.
     */
    private int refreshHeight;
    /**
     * True from a release past the threshold until stopRefresh(). While it is set, drags do not
     * move the header and releases do not collapse it.
     */
    private boolean refreshing = false;
    private boolean pullLoadEnable = true;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        // a list item of height 0 is measured as wrapping its content: the texts show only while pulled
        headerHint.setVisibility(GONE);
        headerTime.setVisibility(GONE);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // A quarter of refreshHeight, that is 15 dp above and below the footer text.
        footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerView.setText("加载更多");
        addFooterView(footerView, null, false);

        // This goes to super because the override below only stores the listener. This forwarder
        // stays installed for the life of the list.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This only changes where the forwarder sends scroll events; null stops forwarding.
        scrollListener = listener;
    }

    /**
     * 上次刷新时间，显示在刷新头的提示下面
     */
    public void setRefreshTime(String time) {
        // The time shows only while the header is open and this text is non-empty (see
        // setHeaderHeight).
        headerTime.setText(time);
    }

    /**
     * 结束刷新，收起刷新头
     */
    public void stopRefresh() {
        // Clearing the flag first lets later pulls and releases work again.
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * 显示或隐藏底部“加载更多”
     */
    public void showOrHideFooter(boolean show) {
        // While pull-load is disabled, show=true still hides the footer.
        setFooterVisible(show && pullLoadEnable);
    }

    private void setFooterVisible(boolean visible) {
        footerView.setVisibility(visible ? VISIBLE : GONE);
        // a list item is measured even when gone, so its height is held at 0 while hidden
        if (visible) {
            // setHeight(0) pins both the minimum and the maximum height to 0, so both are released
            // here to give the text its natural height back.
            footerView.setMinHeight(0);
            footerView.setMaxHeight(Integer.MAX_VALUE);
        } else {
            footerView.setHeight(0);
        }
    }

    /**
     * 关闭时底部“加载更多”不再显示
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling does not show the footer again; a later showOrHideFooter(true) does.
        pullLoadEnable = enable;
        if (!enable) {
            setFooterVisible(false);
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Upward drags can ask for a negative height; clamping to 0 closes the header and hides
        // both texts.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
        headerHint.setVisibility(lp.height > 0 ? VISIBLE : GONE);
        // The time row appears only when some time text has been set.
        headerTime.setVisibility(lp.height > 0 && headerTime.length() > 0 ? VISIBLE : GONE);
        // The refreshing text wins. Otherwise the requested, unclamped height is compared with
        // refreshHeight: at 120 px, 130 shows the release text and 100 shows the pull text.
        if (refreshing) {
            headerHint.setText("正在刷新...");
        } else {
            headerHint.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While refreshing, moves pass through to the list instead of dragging the header.
                if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    // A plain OnScrollListener has no onXScrolling; a null listener also fails
                    // this check.
                    if (scrollListener instanceof OnXScrollListener) {
                        ((OnXScrollListener) scrollListener).onXScrolling(this);
                    }
                    return true;
                }
                break;
            // Up, cancel and every other action end the gesture.
            default:
                lastY = -1;
                // While refreshing, the header stays at refreshHeight until stopRefresh().
                if (!refreshing && getHeaderHeight() > 0) {
                    // With refreshHeight 120: a release at 130 starts a refresh and snaps the
                    // header back to 120; a release at 100, or with no listener set, collapses it
                    // to 0.
                    if (getHeaderHeight() >= refreshHeight && refreshListener != null) {
                        // The flag is set before setHeaderHeight so the hint shows the refreshing
                        // text. It is also set before onRefresh, so a stopRefresh called inside
                        // the callback still closes the header.
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        refreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event also reaches ListView, except the pulling moves that returned above.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 下拉刷新头被拉动时另外收到 onXScrolling
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }
}
