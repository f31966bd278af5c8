/*
 * An ArrayAdapter over string maps that puts each map's "title" value into its row's title
 * TextView and reuses recycled rows.
 */
package com.quavevik.highlights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavevik.highlights.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per book of the sample list, showing its "title".
 */
public class CategoryAdapter extends ArrayAdapter<HashMap<String, String>> {
    private final int resource;

    public CategoryAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView title = (TextView) v.findViewById(R.id.extensive_title);
        // A map without "title" gives null, which TextView shows as empty text.
        title.setText(getItem(position).get("title"));
        return v;
    }
}
