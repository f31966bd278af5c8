/*
 * Builds a banner carousel in code: a ViewPager fills the frame and a row of dots sits at its
 * bottom centre. setImageResources copies the list, rebuilds the dots and a fresh adapter, and
 * rewinds to page 0. startImageCycle posts cycleRunnable on a main-thread handler, and the
 * runnable advances one page and reposts itself until stopImageCycle or detaching from the window
 * removes it. Every page change, by swipe or by the timer, recolours the dots.
 */
package com.nordaza.code.activity.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每张图由 BannerListener 加载、点击交给 BannerListener；startImageCycle 后每 3 秒翻到下一张，
 * 翻到最后一张后回到第一张。底部圆点标出当前是第几张。
 */
public class ImageCycleView extends FrameLayout {

    /** 自动翻页间隔（毫秒） */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager viewPager = null;
    private LinearLayout dotLayout = null;
    private final List<BannerEntity> infos = new ArrayList<>();
    private BannerListener bannerListener = null;
    /** 是否正在自动翻页 */
    private boolean isScroll = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Advances modulo the list size, so with 4 images page 3 goes to (3+1)%4 = 0; with one image
     * or none it neither moves nor reposts, which ends the cycle until startImageCycle is called
     * again.
     */
    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (infos.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % infos.size(), true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The margin, dot size and dot spacing are raw pixels, not dp, so they look smaller on
        // dense screens.
        dotParams.bottomMargin = 12;
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * 换一组轮播图，回到第一张
     */
    public void setImageResources(List<BannerEntity> list, BannerListener listener) {
        bannerListener = listener;
        // The caller's list is copied, so later changes to it reach the pager only through another
        // call; a null or empty list leaves an empty pager.
        infos.clear();
        if (!CheckUtil.isEmpty(list)) {
            infos.addAll(list);
        }
        dotLayout.removeAllViews();
        // Dots are made only when there are two or more images; a single banner shows none.
        for (int i = 0; infos.size() > 1 && i < infos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.leftMargin = 6;
            params.rightMargin = 6;
            dotLayout.addView(dot, params);
        }
        // A new adapter is set instead of notifying the old one, so every page is rebuilt from the
        // new list.
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.setCurrentItem(0);
        showDot(0);
    }

    public void startImageCycle() {
        // Removing any pending post first keeps repeated calls from stacking several timers that
        // would skip pages.
        stopImageCycle();
        isScroll = true;
        handler.postDelayed(cycleRunnable, CYCLE_DELAY);
    }

    public void stopImageCycle() {
        isScroll = false;
        handler.removeCallbacks(cycleRunnable);
    }

    /**
     * 是否正在自动翻页
     */
    public boolean getIsScorll() {
        return isScroll;
    }

    private void showDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // White marks the selected page and grey the others; with no dots the loop does
            // nothing.
            dotLayout.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating post when the view leaves the window, so the handler no longer pages
        // a detached view.
        stopImageCycle();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final BannerEntity info = infos.get(position);
            // Without a listener the page stays blank and taps on it are ignored.
            if (!CheckUtil.isEmpty(bannerListener)) {
                bannerListener.displayImage(info.getImage(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CheckUtil.isEmpty(bannerListener)) {
                        bannerListener.onImageClick(info, position, imageView);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface BannerListener {
        void onImageClick(BannerEntity info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
