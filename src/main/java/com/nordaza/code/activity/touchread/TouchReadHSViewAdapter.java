/*
 * Pager adapter that creates one TouchPointReadView per page of the activity's touchBookModel. Its
 * constructor computes the static display-area size that every page view uses for layout, so it
 * must run before any page view is created. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged rebuilds all pages. isViewFromObject also refreshes button highlights as a
 * side effect.
 */
package com.nordaza.code.activity.touchread;

import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.reactnativenavigation.utils.ViewUtils;

public class TouchReadHSViewAdapter extends PagerAdapter {
    private TouchReadActivity context;
    private PointReadPagerAdapterListener itemViewPagerAdapterListener = null;
    private TouchPointReadView.PointReadViewListener pointReadViewListener = null;

    //动作监听接口
    public interface PointReadPagerAdapterListener {
        void clickListItemId(int itemId);
    }

    /**
     * Static, so they are shared with TouchPointReadView; each adapter construction overwrites
     * them.
     */
    public static float imgWidth = 0;
    public static float imaHeight = 0;
    //构造函数

    public TouchReadHSViewAdapter(TouchReadActivity context, PointReadPagerAdapterListener itemViewPagerAdapterListener,
                                  TouchPointReadView.PointReadViewListener pointReadViewListener) {
        this.context = context;
        this.itemViewPagerAdapterListener = itemViewPagerAdapterListener;
        this.pointReadViewListener = pointReadViewListener;
        Display mDisplay = context.getWindowManager().getDefaultDisplay();//获取屏幕大小
        Point size = new Point();
        mDisplay.getSize(size);
        imgWidth = size.x;
        // Screen height minus status bar, 94dp and navigation bar. E.g. 1920 − 72 − 282 (94dp at
        // density 3) − 144 gives 1422 pixels.
        imaHeight = size.y - ViewUtils.getStatusBarHeight() - ViewUtils.convertDpToPixel(94) - ViewUtils.getNavigationBarHeight(context);
        Log.w(imgWidth + "TouchReadHSViewAdapter" + imaHeight + "::y" + size.y + ":::bar" + ViewUtils.getStatusBarHeight() + ":::" + ViewUtils.convertDpToPixel(94) + ":::" + ViewUtils.getNavigationBarHeight(context));
    }

    public void resetData() {
        initView();
        // initView only logs, so the real effect is the notify, which recreates every page.
        notifyDataSetChanged();
    }

    private void initView() {
        if (!CheckUtil.isEmpty(context.touchBookModel.getPage_list())) {
            Log.w("initHscrollView 001");
        }
    }

    @SuppressWarnings("unchecked")
    public void setCheckPlayType(int choosepage, int chooseitem) {
        // The arguments are ignored; a full rebuild lets each new view read the selection from the
        // activity.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // With no pages the count is 0.
        if (CheckUtil.isEmpty(context.touchBookModel.getPage_list())) {
            count = 0;
        } else {
            count = context.touchBookModel.getPage_list().size();
        }
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // ViewPager calls this while matching pages, so each call also refreshes the highlights of
        // either argument that is a page view; the result is plain identity.
        if (!CheckUtil.isEmpty(arg0)) {
            if (arg0 instanceof TouchPointReadView) {
                ((TouchPointReadView) arg0).resetView();
            }
        }
        if (!CheckUtil.isEmpty(arg1)) {
            if (arg1 instanceof TouchPointReadView) {
                ((TouchPointReadView) arg1).resetView();
            }
        }
        return arg0 == arg1;
    }

    // 返回POSITION_NONE, 使notifyDataSetChanged()时重建所有页
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchPointReadView pointReadView = null;
        // Returns null without adding a view when the page list is empty; otherwise the view is
        // tagged with its position and added to the container.
        if (CheckUtil.isEmpty(context.touchBookModel.getPage_list())) {
            pointReadView = null;
        } else {
            pointReadView = new TouchPointReadView(context, pointReadViewListener, position);
            pointReadView.setTag(position);
            container.addView(pointReadView);
        }
        return pointReadView;
    }
}
