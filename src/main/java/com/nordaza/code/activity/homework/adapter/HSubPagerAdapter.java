/*
 * Builds one page per small question of the big question at iGroupPos, using the question data
 * held by HomeWorkActivity, and serves those pages to a ViewPager. initViewData must run before
 * the pages can appear, because getCount reads the size of the prebuilt list and that list starts
 * empty. instantiateItem hands out the prebuilt layouts again instead of inflating new ones.
 * getItemPosition returns POSITION_NONE, so resetData() rebuilds every page. resetData(iType,
 * iSubPos) forwards a reset to a single page.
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
import com.nordaza.code.activity.homework.widget.ChooseText;
import com.nordaza.code.activity.homework.widget.ChooseTrueFalse;
import com.nordaza.code.activity.homework.widget.Completion1;
import com.nordaza.code.activity.homework.widget.Completion56;
import com.nordaza.code.activity.homework.widget.OtherQuestionType;
import com.nordaza.code.activity.homework.widget.imgline.ImgLineWord;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class HSubPagerAdapter extends PagerAdapter{

    private HomeWorkActivity mContent=null;
    private GroupPagerInterface groupPagerInterface=null;
    private List<BaseHomeWorkLayout> list;
    /**
     * position is the big-question index passed to every activity lookup and to each page; the
     * page list stays empty until initView fills it.
     */
    public HSubPagerAdapter(HomeWorkActivity c, int position,
                            GroupPagerInterface gpi) {
        super();
        this.list=new ArrayList<BaseHomeWorkLayout>();
        this.mContent=c;
        this.iGroupPos=position;
        this.groupPagerInterface=gpi;
    }

    private int iGroupPos=0;

    public void resetData(){
        this.notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes and an empty list are ignored, so a reset can be requested before the
     * pages exist.
     */
    public void resetData(int iType,int iSubPos){
        if(!CheckUtil.isEmpty(list)&&iSubPos<list.size()){
            list.get(iSubPos).resetData(iType);
        }
    }

    /**
     * Call this after the activity holds data for iGroupPos, then notify the pager; calling it
     * again rebuilds every page.
     */
    public void initViewData(){
        initView();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout item=null;
        if(CheckUtil.isEmpty(mContent.getSmallQuestions(iGroupPos))){
        }else{
            // The modulo keeps the index inside the small-question count: with 3 small questions,
            // position 4 would map to page 1. Normally position is already below list size,
            // because getCount uses that size.
            item = list.get(position % mContent.getSmallQuestions(iGroupPos).size());
            // A view can have only one parent, so a layout still attached from an earlier
            // instantiation is detached first; otherwise addView throws IllegalStateException.
            ViewGroup vg = (ViewGroup) item.getParent();
            if (CheckUtil.isEmpty(vg)) {

            } else {
                vg.removeView(item);
            }
            initData(position, item);
            container.addView(item);
        }
        return item;
    }

    private void initView(){
        if(CheckUtil.isEmpty(mContent.getSmallQuestions(iGroupPos))){
        }else {
            RelativeLayout.LayoutParams params=null;
            BaseHomeWorkLayout item=null;
            // Clearing first keeps repeated calls from appending duplicate pages.
            list.clear();
            for (int i = 0; i < mContent.getSmallQuestions(iGroupPos).size(); i++) {
                params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The big question's type selects one layout class for all of its small questions:
                // types "5" and "6" share Completion56, and any other value falls back to
                // OtherQuestionType.
                switch (mContent.getBigQuestionItem(iGroupPos).getType()){
                    case "1"://选词填空
                        item=new Completion1(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                    case "2"://选择判断
                        item = new ChooseTrueFalse(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                    case "3"://选择
                        item=new ChooseText(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                    case "4"://连线
                        item = new ImgLineWord(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                    case "5"://纠错
                    case "6"://问答
                        item=new Completion56(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                    default:
                        item = new OtherQuestionType(mContent,iGroupPos,i,groupPagerInterface);
                        break;
                }
                item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                item.setBackgroundColor(mContent.getResources().getColor(R.color.layout_background));
                list.add(item);
            }
        }
    }

    private void initData(int position,RelativeLayout item){

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //未定义，不需要destroyItem方法
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged reinstantiate all pages
        // rather than keep stale ones.
        return POSITION_NONE;
    }
}
