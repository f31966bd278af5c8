/*
 * Pager adapter with one page per sentence of the activity's practice model. initViewData builds a
 * CouseListLay for each sentence and caches it in list, in the same order as the sentences.
 * instantiateItem reuses those cached views instead of creating new ones, so initViewData must run
 * before the pager asks for pages. The public reset methods forward refresh and button-state calls
 * to the cached page at a sentence index and skip indexes past the last sentence.
 */
package com.nordaza.code.activity.practice.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPageGroupAdapter extends PagerAdapter {

    private PracticeSentenceActivity context = null;
    private ViewPageInterface viewPageInterface = null;
    /**
     * 计算一个page中所有的条目
     */
    private List<CouseListLay> list = new ArrayList<>();

    public ViewPageGroupAdapter(PracticeSentenceActivity con, ViewPageInterface vpi) {
        this.context = con;
        this.viewPageInterface = vpi;
    }

    /**
     * 重新刷新
     */
    public void reseData() {
        notifyDataSetChanged();
    }

    public void resetData(int item) {
        // Only the upper bound is checked. The page refresh is skipped while list is still empty,
        // but notifyDataSetChanged runs in every case.
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            if(!CheckUtil.isEmpty(list)) {
                list.get(item).updateView();
            }
        }
        notifyDataSetChanged();
    }

    public void onResultDefButton(int item)
    {
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            list.get(item).resetButtonStatus();
            list.get(item).onResumeSetButtonStatus();
        }
    }

    public void onResultDefaultBt(int item)
    {
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            list.get(item).resetButtonStatus();
        }
    }

    public void resetButtonData(int item)
    {
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            list.get(item).updateButtonGroup();
        }
    }

    public void resetRdefaultStatus(int item)
    {
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            list.get(item).resetDefaultButtonStatus();
        }
    }

    /**
     * The target page comes from the activity's iChooseItem field rather than from an argument.
     */
    public void setCurrentSubItem()
    {
        list.get(context.iChooseItem).setCurrentItem();
        list.get(context.iChooseItem).updateButtonGroup();
    }

    public void resetButtonDataStatus(int item) {
        if (!CheckUtil.isEmpty(context.practiceModel) && !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)) {
            if (item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
                list.get(item).updateButtonStatusGroup();
            }
        }
    }

    public void resetDataItem(int item) {
        if(item <= context.practiceModel.practiceSentenceXMLs.size() - 1) {
            list.get(item).updateView();
            list.get(item).updateButtonGroup();
        }
    }

    /**
     * 刷新所有
     */
    public void resetRedoAllData() {
        // Loops over the sentence count, so list must already hold a page for each sentence from
        // initViewData.
        for(int i = 0;i < context.practiceModel.practiceSentenceXMLs.size();i ++) {
            list.get(i).updateView();
            list.get(i).updateButtonGroup();
        }
    }

    public void initViewData() {
        initView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CouseListLay iv = null;
        if(!CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)) {
            // The modulo maps a position onto a cached page; with three sentences, position 4
            // gives page 1.
            iv = list.get(position % context.practiceModel.practiceSentenceXMLs.size());
            ViewGroup vg = (ViewGroup) iv.getParent();
            if (!CheckUtil.isEmpty(vg)) {
                // A view can have only one parent, so it is detached from its previous container
                // before it is added again.
                vg.removeView(iv);
            }
            initData(position, iv);
            container.addView(iv);
        }
        return iv;
    }

    private void initView() {
        if(!CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)) {
            for (int i = 0; i < context.practiceModel.practiceSentenceXMLs.size(); i++) {
                CouseListLay couseListLay = new CouseListLay(context, i, viewPageInterface);

                // Each page fills the pager in both directions.
                couseListLay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Appending in loop order keeps the list index equal to the sentence index, which
                // every reset method relies on.
                list.add(couseListLay);
            }
        }
    }

    private void initData(int item, CouseListLay iv) {
    }


    @Override
    public int getCount() {
        return !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs) ? context.practiceModel.practiceSentenceXMLs.size() : 0;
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
        return POSITION_NONE;//解决notifyDataSetChanged()失效问题
    }

}
