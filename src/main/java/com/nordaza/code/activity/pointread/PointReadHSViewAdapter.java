/*
 * Pager adapter that builds one PointReadView per page from the PointRead activity's getPageData,
 * giving each its page index and the shared view listener. The pager has nothing to show until
 * resetData has run. Because getItemPosition always returns POSITION_NONE and destroyItem removes
 * nothing, each data change makes the pager re-instantiate every page, and instantiateItem moves
 * the existing view into the container.
 */
package com.nordaza.code.activity.pointread;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.model.entity.PointReadPage;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadHSViewAdapter extends PagerAdapter{

	private List<PointReadView> pointReadViews = new ArrayList<PointReadView>();
	private PointRead context = null;
	private PointReadPagerAdapterListener itemViewPagerAdapterListener = null;
	private PointReadView.PointReadViewListener pointReadViewListener = null;
	private List<PointReadPage> pointReadPages = new ArrayList<PointReadPage>();
	
	public PointReadHSViewAdapter(PointRead context, PointReadPagerAdapterListener itemViewPagerAdapterListener, 
			PointReadView.PointReadViewListener pointReadViewListener){
		this.context = context;
		this.itemViewPagerAdapterListener = itemViewPagerAdapterListener;
		this.pointReadViewListener = pointReadViewListener;
	}
	
	public void resetData(){
		// Pages are fetched before initView because initView sizes the view list from them; views
		// are rebuilt on every call.
		pointReadPages = context.getPageData();
		initView();
		getPointReadViews();
		notifyDataSetChanged();
	}
	
	private void initView(){
		pointReadViews.clear();
		if(!CheckUtil.isEmpty(pointReadPages)){
			for(int i = 0;i < pointReadPages.size();i++){
				PointReadView pointReadView = new PointReadView(context, pointReadViewListener, i);
				pointReadViews.add(pointReadView);
			}
		}
	}
	
	public List<PointReadView> getPointReadViews() {
		return pointReadViews;
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(pointReadPages) ? 0 : pointReadPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public long getItemId(int position) {
		return position;
	}

	//position有可能是刚过期的position
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PointReadView iv = null;
		// With no pages null is returned and nothing is added to the container.
		if(CheckUtil.isEmpty(pointReadPages)){
			
		}
		else{
			iv = getPointReadViews().get(position);
			// A view may still sit in an earlier parent since destroyItem never detaches it;
			// adding a view that already has a parent throws, so it is removed first.
			ViewGroup vg = (ViewGroup) iv.getParent();
			if(!CheckUtil.isEmpty(vg)){
				vg.removeView(iv);
			}
			container.addView(iv);
		}
		return iv;
	}
	
	public interface PointReadPagerAdapterListener{
		void clickListItemId(int id);
	}
}
