/*
 * Pages a ViewPager through the activity's big questions, with one ChooseQuestion layout per
 * question. initViewData must be called to build those layouts before any page is requested,
 * because getCount follows the built list. Pages are created once and reused: instantiateItem
 * detaches a layout from any previous parent before adding it to the container. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the pager add every page again.
 * resetData(pos) and setSubCurrentItem pass the play status or a sub-item switch to a single
 * page's layout.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.widget.BaseHomeWorkLayout;
import com.nordaza.code.activity.homework.widget.ChooseQuestion;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class HGroupPagerAdapter extends PagerAdapter {
    private HomeWorkActivity mContent = null;
    private GroupPagerInterface groupPagerInterface=null;
    private List<BaseHomeWorkLayout> list=new ArrayList<>();

    public HGroupPagerAdapter(HomeWorkActivity con, GroupPagerInterface gp) {
        mContent = con;
        groupPagerInterface = gp;
    }

    public void resetData() {
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list are ignored. Otherwise the page is refreshed with the activity's
     * current play status.
     */
    public void resetData(int pos) {
        if (!CheckUtil.isEmpty(list) && pos < list.size()) {
            list.get(pos).resetData(mContent.getPlayStatus());
        }
    }

    public void initViewData() {
        initView();

    }

    @Override
    public int getCount() {
        return list.size();

    }

    /**
     * Asks the page at ipos to move its inner pages to subitem; positions past the list are
     * ignored.
     */
    public boolean setSubCurrentItem(int ipos, int subitem) {
        boolean isSuccess = false;
        if (!CheckUtil.isEmpty(list) && ipos < list.size()) {
            list.get(ipos).swapViewPageItem(subitem);
        }
        return isSuccess;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout layout = null;
        if (CheckUtil.isEmpty(mContent.getBigQuestions())) {

        } else {
            // The modulo keeps the index inside the list while the number of big questions matches
            // the number of built pages. A view can have only one parent, so it is removed from
            // the old parent before being added here.
            layout = list.get(position % mContent.getBigQuestions().size());
            //这里先进行判断，看新视图是否有父视图
            ViewGroup vg = (ViewGroup) layout.getParent();
            if (!CheckUtil.isEmpty(vg)) {
                vg.removeView(layout);
            }
            initData(position, layout);
            container.addView(layout);
        }
        return layout;
    }

    private void initData(int item, RelativeLayout layout) {
    }

    /**
     * Rebuilds the page list from scratch, with each page filling the pager and told its question
     * index. When there are no big questions, the old list is kept.
     */
    private void initView() {
        if (!CheckUtil.isEmpty(mContent.getBigQuestions())) {
            list.clear();
            for (int i = 0; i < mContent.getBigQuestions().size(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                ChooseQuestion chooseText = new ChooseQuestion(mContent, i, groupPagerInterface);
                chooseText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                chooseText.setBackgroundColor(mContent.getResources().getColor(R.color.layout_background));

                chooseText.setClipToPadding(true);
                chooseText.setLayoutParams(params);
                list.add(chooseText);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // resetData() instantiates all pages again.
        return POSITION_NONE;
    }


}
