/*
 * Lists area names, one TextView row per City, from a list that setList can replace.
 */
package com.nordaza.code.activity.school.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.entity.City;

import java.util.List;

/**
 * 省/市/区县列表: one row per area name (City.name).
 */
public class ListViewAdapter extends BaseAdapter {
	private List<City> list;
	private LayoutInflater inflater;

	public ListViewAdapter(Activity context, List<City> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<City> list) {
		// Only swaps the reference. The list shows the new data after notifyDataSetChanged is
		// called.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return list == null ? 0 : list.size();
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
		// Inflates only when no recycled row is offered. A reused row simply has its text
		// overwritten.
		if (view == null) {
			view = inflater.inflate(R.layout.school_address_item, null);
		}
		((TextView) view.findViewById(R.id.tv_school_address_name)).setText(list.get(position).name);
		return view;
	}
}
