/*
 * Supplies a pager with ReadPointView pages, one per entry of the activity's
 * getListSentenceXmlItem list. initView builds those pages into list. resetDataAll clears and
 * rebuilds them, then starts playback on the first page, while the other methods forward refresh
 * or reset calls to one page or all of them. Pages are cached: instantiateItem re-attaches a kept
 * page, destroyItem leaves it alone, and getItemPosition makes each notifyDataSetChanged
 * re-instantiate the shown pages.
 */
package com.nordaza.code.activity.study.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.ReadPointView;

import java.util.ArrayList;
import java.util.List;

public class PointReadPagerAdapter extends PagerAdapter {
    private List<ReadPointView> list = new ArrayList<ReadPointView>();
    private PointReadActivity context;
    /** 接口 */
    private PointReadPagerAdapterListener bannerViewPagerAdapterListener = null;
    private ReadPointView.ReadPointViewListener readPointViewListener = null;
    public PointReadPagerAdapter(PointReadActivity context,PointReadPagerAdapterListener bl,
                                 ReadPointView.ReadPointViewListener readPointViewListener) {
        this.context = context;
        this.bannerViewPagerAdapterListener = bl;
        this.readPointViewListener=readPointViewListener;
    }

    /**
     * Unlike resetDataAll, list isn't cleared first, so initView appends a new set of pages after
     * the old ones. instantiateItem reads only indexes below getCount, so the first set stays in
     * use.
     */
    public void resetData() {

        recycleBitMap();
        initView();
        notifyDataSetChanged();
    }

    /**重置数据*/
    public void resetDataAll() {

        recycleBitMap();
        list.clear();
        initView();
        notifyDataSetChanged();
        //开启播放的开关
        if(!CheckUtil.isEmpty(list)){
            if(!CheckUtil.isEmpty(list.get(0))){
                list.get(0).startPlayAll(0);
            }
        }
    }


    /**释放内存*/
    public void recycleBitMap() {

    }
    /**重置数据*/
    public void resetDataList(List<SentenceXML> listSpecial) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).resetDataSen();
        }
    }

    /**
     * 判断对应的页是否更新
     */
    public void reNotifyDataSetChanged(){

        for (int i = 0; i < list.size(); i++) {
            list.get(i).reNotifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * 判断对应的页是否更新
     */
    public void reNotifyDataSetChanged(int item,SentenceXML sentenceXML){
        // Item numbers past the last page are skipped, but the pager is still notified.
        if(item<=list.size()-1){
            list.get(item).resetDataSen();
        }
        notifyDataSetChanged();
    }

    /**
     * 判断对应的页是否更新
     */
    public void reNotifyDataSetChanged(int item){
        // Only that page refreshes here; the pager itself isn't notified.
        if(item<=list.size()-1){
            list.get(item).reNotifyDataSetChanged();
        }
    }

    /**
     * 恢复默认状态
     */
    public void resetDefaultButtonStatus(int item){
        if(item<=list.size()-1){
            list.get(item).resetDefaultButtonStatus();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the activity's list rather than from list. Pages must therefore be
        // rebuilt through resetData or resetDataAll when that list grows, or instantiateItem
        // indexes past the built pages.
        return CheckUtil.isEmpty(context.getListSentenceXmlItem()) ? 0 : context.getListSentenceXmlItem().size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ReadPointView iv;
        if (CheckUtil.isEmpty(context.getListSentenceXmlItem())) {
            iv = null;
        } else {
            //避免报错，把以前没用的清除
            iv = list.get(position % context.getListSentenceXmlItem().size());

            // A View can have only one parent, so a page still attached from an earlier
            // instantiation is detached before it is added to the container.
            ViewGroup vg = (ViewGroup) iv.getParent();
            if (!CheckUtil.isEmpty(vg)) {
                vg.removeView(iv);
            }
            container.addView(iv);
        }
        // null is returned only when the activity has no sentence items, and getCount is then 0.
        return iv;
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
        // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged and
        // call instantiateItem again for each page it shows.
        return POSITION_NONE;
    }

    private void initView() {
        if (!CheckUtil.isEmpty(context.getListSentenceXmlItem())) {
            for (int i = 0; i < context.getListSentenceXmlItem().size(); i++) {
                // Each page gets its own index and the shared page listener.
                ReadPointView readPointView = new ReadPointView(context, i, readPointViewListener);
                readPointView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                list.add(readPointView);
            }
        }
    }

    public static interface PointReadPagerAdapterListener {
        void clickListItemId(int i);

    }


}
