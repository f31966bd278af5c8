package com.nordaza.code.activity.practice.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll and takes the full height of its rows, so it can sit inside a
 * RecyclerView row (answer sheet, report).
 */
public class PracticeReportGridview extends GridView {

    public PracticeReportGridview(Context context) {
        super(context);
    }

    public PracticeReportGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeReportGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
