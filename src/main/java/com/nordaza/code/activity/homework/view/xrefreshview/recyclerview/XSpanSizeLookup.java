/*
 * In a grid, header and footer rows of a BaseRecyclerAdapter take the configured span count, while
 * every other item takes exactly one span.
 */
package com.nordaza.code.activity.homework.view.xrefreshview.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private int mSpanSize = 1;
    private BaseRecyclerAdapter adapter;

    public XSpanSizeLookup(BaseRecyclerAdapter adapter,int spanSize) {
        this.adapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isEasyItem = adapter.isFooter(position) || adapter.isHeader(position);

        if (isEasyItem) {
            return mSpanSize;
        }
        return 1;
    }
}
