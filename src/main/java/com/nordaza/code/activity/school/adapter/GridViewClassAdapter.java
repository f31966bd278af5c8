/*
 * Renders a grid of class names, reusing each cell's TextView through a holder stored in the
 * view's tag. The item at index is drawn in white on a blue background, and the others in yellow.
 * The last item is then always repainted white on gray, which overrides the highlight when index
 * points at it. setIndex and setList only replace fields, so the caller must call
 * notifyDataSetChanged to redraw.
 */
package com.nordaza.code.activity.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;

import java.util.List;

public class GridViewClassAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private int index;
	private LayoutInflater inflater;
	
	

	public void setIndex(int index) {
		this.index = index;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public GridViewClassAdapter(Context context, List<String> list,int index) {
		this.list = list;
		this.context = context;
		this.index = index;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Requires a non-null list; there is no empty fallback here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolper holper = null;
		// A recycled cell already carries its holder in the tag, so the layout is inflated and
		// searched only the first time a cell is created.
		if (view == null) {
			holper = new ViewHolper();
			view = inflater.inflate(R.layout.school_selectclass_item, null);
			holper.tv_class = (TextView) view.findViewById(R.id.tv_school_class);
			view.setTag(holper);
		} else {
			holper = (ViewHolper) view.getTag();
		}

		String className = list.get(position);
		holper.tv_class.setText(className);
		// Both branches set the text color and the background, so a recycled cell never keeps the
		// styling from its previous position.
		if (index == position) {
			holper.tv_class.setTextColor(context.getResources().getColor(
					R.color.white));
			holper.tv_class
					.setBackgroundResource(R.drawable.textview_shape_bg_blue);
		} else {
			holper.tv_class.setTextColor(context.getResources().getColor(R.color.layout_background_yellow));
			holper.tv_class
					.setBackgroundResource(R.drawable.text_shape_yello_bg);
		}
		// Runs after the highlight branch, so the final item is always styled gray. With 5 items
		// and index 4, item 4 shows gray, not blue.
		if(position==list.size()-1)
		{
			holper.tv_class.setTextColor(context.getResources().getColor(
					R.color.white));
			holper.tv_class
					.setBackgroundResource(R.drawable.textview_shape_bg_gray);
		}
		return view;
	}

	class ViewHolper {
		public TextView tv_class;
	}

}
