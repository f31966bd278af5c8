// Stand-in for the XRefreshView pull-to-refresh layout (an outside library copied into the app's
// package; only its interface files were copied). The homework list declares a field of this type
// and never uses it; the footer callback interface names its listener type.
package com.nordaza.code.activity.homework.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Refresh/load-more events; nothing in the app calls or implements it. */
    public interface XRefreshViewListener {
    }
}
