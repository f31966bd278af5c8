/*
 * Builds the view for one book page. A centred RelativeLayout holds the page bitmap, and each
 * track of the page becomes a Button placed by fractional coordinates. Those coordinates are
 * multiplied by the adapter's static imgWidth and imaHeight and by the image scale. The view reads
 * and shares state held on TouchReadActivity: touchBookModel, choosePage and choosePointitem. A
 * click reports the track index to the listener, then re-highlights the selected button. The
 * adapter constructor must already have set the static sizes, or every area collapses to zero.
 */
package com.nordaza.code.activity.touchread;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.code.R;
import com.nordaza.code.model.model.TouchBookModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ImageUtil;
import com.nordaza.code.util.Log;

public class TouchPointReadView extends LinearLayout implements View.OnClickListener {
    //自定义动作监听器
    public interface PointReadViewListener {
        void onPoint(int pointIndex);
    }

    public static String TAG = "PointReadView";
    private final static int LEFT_MARGE = 0;
    private final static int TOP_MARGE = 0;

    /**
     * The owning activity, kept as TouchReadActivity because its page model, bitmaps and current
     * selection are read directly.
     */
    private TouchReadActivity context = null;
    private PointReadViewListener pointReadViewListener = null;
    /**
     * Index into touchBookModel's page list; the constructor taking AttributeSet leaves it at 0.
     */
    private int iPosition = 0;//position
    private RelativeLayout mContainer = null;//最外层容器
    /**
     * Stays 1.0 unless the page bitmap loads, in which case ImageUtil.getImgScale replaces it.
     */
    private float scale = 1.0f;


    //具体的构造函数
    public TouchPointReadView(TouchReadActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    //自定义构造函数 和监听器
    public TouchPointReadView(TouchReadActivity context, PointReadViewListener pointReadViewListener,
                              int position) {
        super(context);
        this.context = context;
        this.pointReadViewListener = pointReadViewListener;
        this.iPosition = position;
        initView();
    }

    private float getFloatWPoint(String point) {
        float pointf = Float.parseFloat(point);
        // Track coordinates are fractions of the display area, e.g. "0.25" with imgWidth 1080
        // gives 270; a non-numeric string throws NumberFormatException.
        return pointf * TouchReadHSViewAdapter.imgWidth;
    }

    private float getFloatHPoint(String point) {
        float pointf = Float.parseFloat(point);
        return pointf * TouchReadHSViewAdapter.imaHeight;
    }

    private void initView() {
        // Builds everything when the container does not exist yet; otherwise only the button
        // highlights are refreshed.
        if (CheckUtil.isEmpty(this.mContainer)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pointread_viewpager_item, null);
            mContainer.setTag(context.touchBookModel.getPage_list().get(this.iPosition).getPage());
            addView(mContainer, lp);

            RelativeLayout llp = new RelativeLayout(context);
            //RelativeLayout 中的布局适用这个LayoutParams
            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams((int) TouchReadHSViewAdapter.imgWidth, (int) TouchReadHSViewAdapter.imaHeight);
            if (!CheckUtil.isEmpty(context.touchBookModel.getPage_list().get(iPosition).getImg_name())) {
                Log.d("initView 00::", TouchReadHSViewAdapter.imaHeight + context.getPageImgStr(iPosition) + TouchReadHSViewAdapter.imgWidth + ":::" + scale);
                // getBitMap runs twice, once to test for a bitmap and once to use it as the
                // background.
                if (!CheckUtil.isEmpty(context.getBitMap(context.getPageImgStr(iPosition), (int) TouchReadHSViewAdapter.imgWidth, (int) TouchReadHSViewAdapter.imaHeight))) {
                    llp.setBackgroundDrawable(new BitmapDrawable(getResources(), context.getBitMap(context.getPageImgStr(iPosition), (int) TouchReadHSViewAdapter.imgWidth, (int) TouchReadHSViewAdapter.imaHeight)));
                    scale = ImageUtil.getImgScale(false, context.PATH_DIR + context.getPageImgStr(iPosition), (int) TouchReadHSViewAdapter.imgWidth, (int) TouchReadHSViewAdapter.imaHeight);
                    Log.d(TAG, "initView 001 showinitView 001 show" + context.getPageImgStr(iPosition) + "：：：" + scale);
                }
            }
            lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContainer.addView(llp, lp0);
            //遍历点选的各个按钮 需要坐标数据
            int item = 0;
            for (TouchBookModel.PageListBean.TracksBean tracksBean : context.touchBookModel.getPage_list().get(iPosition).getTracks()) {
                Button button1 = new Button(context);
                // A button is highlighted when its track id equals the selected track of the
                // chosen page. The index is bounds-checked before get so that a stale
                // choosePointitem does not throw.
                if (!CheckUtil.isEmpty(context.getPageBean(context.choosePage)) && !CheckUtil.isEmpty(context.getPageBean(context.choosePage).getTracks()) && context.choosePointitem <= context.getPageBean(context.choosePage).getTracks().size() - 1 && context.getPageBean(context.choosePage).getTracks().get(context.choosePointitem).getTrack_id().compareTo(tracksBean.getTrack_id()) == 0) {
                    button1.setBackgroundResource(R.drawable.button);
                } else {
                    button1.setBackgroundResource(0);
                }
                // The plain tag holds the track id, which getButtons compares; the keyed tag holds
                // the index, which onClick reports.
                button1.setTag(tracksBean.getTrack_id());//每个按钮都有一个个性化标签
                button1.setTag(R.id.pointreadview, item);//每个按钮都有一个个性化标签
                button1.setOnClickListener(this);
                float x = getFloatWPoint(tracksBean.getLeft()) * scale + 0;
                float w = getFloatWPoint(tracksBean.getRight()) * scale + 0;
                // Orders the edges so that x is the smaller one and w is positive. E.g. left 0.6,
                // right 0.2, width 1000, scale 1 gives x=600 and w=200, swapped to x=200 and
                // w=400.
                if (w > x) {
                    w = w - x;
                } else {
                    float tempx = x;
                    x = w;
                    w = tempx - x;
                }
                float y = (getFloatHPoint(tracksBean.getUp()) + 0) * scale;
                float h = (getFloatHPoint(tracksBean.getDown()) + 0) * scale;
                if (h > y) {
                    h = h - y;
                } else {
                    float tempy = y;
                    y = h;
                    h = tempy - y;
                }
                Log.w(context.choosePointitem + "\nPointReadButtonsetTag:::" + tracksBean.getTrack_id() + "::" + x + "::" + y + "::" + w + "::" + h + "：：：" + scale);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(floatToInt(w), floatToInt(h));//矩形
                lp1.leftMargin = floatToInt(x);//点按区域x坐标
                lp1.topMargin = floatToInt(y);
                // Buttons sit inside llp, not directly in mContainer, so getButtons has to recurse
                // to find them.
                llp.addView(button1, lp1);
                item++;
            }
        } else {
            getButtons(mContainer, context.choosePointitem);
        }
    }

    //int 四舍五入
    private int floatToInt(float f) {
        int i = 0;
        if (f > 0) {
            // Adding 0.5 before truncating rounds half away from zero: 2.5 gives 3, 2.4 gives 2
            // and -2.5 gives -3.
            i = (int) ((f * 10 + 5) / 10);
        } else if (f < 0) {
            i = (int) ((f * 10 - 5) / 10);
        } else {
            i = 0;
        }
        return i;
    }

    //获取头部高度
    public static int getStatusHeight(Context context) {

        // Reads status_bar_height from com.android.internal.R$dimen by reflection and resolves it
        // to pixels; any failure leaves -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    //刷新当前页按钮背景
    public void resetView() {
        // Only the view showing the chosen page refreshes; views for other pages keep their
        // current highlights.
        if (context.choosePage == iPosition) {
            Log.d(context.choosePage + "if resetView context.choosePage" + iPosition);
            getButtons(mContainer, context.choosePointitem);
        } else {
            Log.d(context.choosePage + " ELSE resetView context.choosePage" + iPosition);
        }
    }

    //获取当前标识的Page
    public TouchBookModel.PageListBean getPointReadPage() {
        return context.touchBookModel.getPage_list().get(iPosition);
    }

    //按钮监听
    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            // The listener runs before resetView, so resetView highlights whatever choosePage and
            // choosePointitem the listener left on the activity.
            int chooitem = (int) v.getTag(R.id.pointreadview);
            pointReadViewListener.onPoint(chooitem);
            resetView();
        }
    }

    //遍历对应的每个按钮 判断刷新背景 按钮颜色
    private void getButtons(ViewGroup viewGroup, int ichoosep) {
        // Walks the view tree recursively and highlights the button whose track id matches the
        // track at ichoosep on this view's own page; every other button's background is cleared.
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof Button) {
                    Button newDtv = (Button) view;
                    String tag = newDtv.getTag().toString();
                    //判断刷新背景 按钮颜色
                    if (!CheckUtil.isEmpty(context.getPageBean(iPosition)) && !CheckUtil.isEmpty(context.getPageBean(iPosition).getTracks()) && ichoosep <= context.getPageBean(iPosition).getTracks().size() - 1 && tag.compareTo(context.getPageBean(iPosition).getTracks().get(ichoosep).getTrack_id()) == 0) {
                        newDtv.setBackgroundResource(R.drawable.button);
                        Log.w(TAG, iPosition + "if getButtons::" + tag + ":::" + ichoosep + ":::" + context.getPageBean(iPosition).getTracks().size() + ":::" + context.getPageBean(iPosition).getTracks().get(ichoosep).getTrack_id());
                    } else {
                        Log.w(TAG, iPosition + "else getButtons::" + tag + ":::" + ichoosep);
                        newDtv.setBackgroundResource(0);
                    }
                } else if (view instanceof ViewGroup) {
                    getButtons((ViewGroup) view, ichoosep);
                }
            }
        }
    }
}
