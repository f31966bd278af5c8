/*
 * Builds one ImageView page per sentence in the host activity's sentenceXMLs and takes each bitmap
 * from the activity's getBitMap. The page count is read from that list every time. Live pages are
 * tracked so onDestoryBitMap can drop their bitmaps together.
 */
package com.nordaza.code.activity.read.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordaza.code.activity.read.ReadListenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 听读图片: page i shows the image (img_url) of sentence i; a tap reports the page.
 */
public class ReadListenAdapter extends PagerAdapter {
    private ReadListenActivity context = null;
    private ReadListenAdapterInterface readListenAdapterInterface = null;
    /**
     * Holds only the pages that have been instantiated and not yet destroyed.
     */
    private List<ImageView> pages = new ArrayList<ImageView>();

    public interface ReadListenAdapterInterface {
        void onItem(int item);
    }

    public ReadListenAdapter(ReadListenActivity context, ReadListenAdapterInterface readListenAdapterInterface) {
        this.context = context;
        this.readListenAdapterInterface = readListenAdapterInterface;
    }

    public void resetData() {
        // Only notifies the pager, because the data belongs to the activity. The caller must
        // update sentenceXMLs first.
        notifyDataSetChanged();
    }

    /** 释放图片 */
    public void onDestoryBitMap() {
        for (ImageView iv : pages) {
            iv.setImageBitmap(null);
        }
        // Each bitmap reference is released before the list is emptied.
        pages.clear();
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return context.sentenceXMLs == null ? 0 : context.sentenceXMLs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(context.getBitMap(context.sentenceXMLs.get(position).getImg_url()));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is created, so a tap reports the index of
                // that page.
                readListenAdapterInterface.onItem(position);
            }
        });
        container.addView(iv);
        pages.add(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the view from pages keeps onDestoryBitMap from touching views the pager has
        // already removed.
        pages.remove(object);
    }
}
