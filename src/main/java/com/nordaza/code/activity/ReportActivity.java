/*
 * Shows the user's report list. It fetches report data over the network, flattens each returned
 * group's child items into one list, and switches between the list view and a no-score
 * placeholder. The role read from preferences in onCreate decides the flow: for role 2, only a
 * message is set and nothing is fetched. For other roles, onResume and pull-to-refresh both go
 * through memoryData, which either sends the request or, when offline, shows a hint dialog. The
 * request callback parses the response and passes the data to setListData, which builds the
 * adapter on first use and refreshes it afterwards.
 */
package com.nordaza.code.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.report.adapter.ReportListAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.ReportList;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表页面
 *
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 跳转页面标记
     */
    public final static String UPDATE_CHANGE_PAGE = "action_change_page_report";
    /**
     * 上次的BookId
     */
    private static String oldBookid = "";
    /**
     * 报告列表
     */
    private XListView report_listview = null;
    /**
     * 适配器
     */
    private ReportListAdapter reportListAdapter = null;
    /**
     * 无分数布局
    */
    private LinearLayout report_noscore_layout = null;
    /**
     * 无分数提示信息
     */
    private TextView report_noscore_msg_tv;

    /**
     * 报告列表数据
     */
    private List<ReportList> dateList = new ArrayList<ReportList>();
    /**
     * 报告列表业务对象
     */
    private ReportList reportList = null;
    /**
     * 无分数布局图片
     */
    private ImageView report_noscore_layout_img = null;

    /**
     * 下拉控件
     */
    private SwipeRefreshLayout report_swiperefersh = null;


    /**
     * User role read from preferences in onCreate, defaulting to 1; the value 2 is treated as a
     * teacher, which skips loading in both onResume and pull-to-refresh.
     */
    private int type = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewSplash(R.layout.report_layout);
        //根据type来判断身份（2：老师）
        type = PreferencesUtil.getPreferences("USER_LOGIN", 1).intValue();
        // Must run after the layout is set, since it looks up views by id, and before onResume,
        // which writes to report_noscore_msg_tv.
        initView();
    }

    /**
     * 格式化数据
     * @param list
     * @return
     */
    private List<ReportList> formatData(List<ReportList> list)
    {
        // Flattens one level only: the children of each element are appended in order and the
        // parent elements themselves are dropped, so groups holding 2 and 3 children give a 5-item
        // list. A group whose child list is empty adds nothing. The input list itself must not be
        // null, because size() is called on it.
        List<ReportList> lt = new ArrayList<ReportList>();
        for (int i=0; i < list.size(); i++)
        {
            if (!CheckUtil.isEmpty(list.get(i).getList()))
            {
                for (ReportList rep : list.get(i).getList())
                {
                    lt.add(rep);
                }
            }
        }
        return lt;
    }

    /**
     * 初始化布局控件
     */
    private void initView()
    {
        report_noscore_msg_tv = (TextView)findViewById(R.id.report_noscore_msg_tv);
        report_noscore_layout = (LinearLayout)findViewById(R.id.report_noscore_layout);
        report_listview = (XListView)findViewById(R.id.report_listview);
        report_noscore_layout_img = (ImageView)findViewById(R.id.report_noscore_layout_img);
        report_noscore_layout_img.setImageResource(R.mipmap.icon_noreport);
        report_listview.showOrHideFooter(false);

        report_swiperefersh = (SwipeRefreshLayout)findViewById(R.id.report_swiperefersh);
        report_swiperefersh.setColorSchemeResources(R.color.score_blue);
        report_swiperefersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A teacher's pull only cancels the spinner at once. For others, the spinner is
                // shown and memoryData(false) runs without the loading bar; the spinner is cleared
                // later by stopSwipeRefresh in the request callback or in the offline branch.
                if (!CheckUtil.isEmpty(type) && type == 2) {
                    report_swiperefersh.setRefreshing(false);
                } else {
                    report_swiperefersh.setRefreshing(true);
                    memoryData(false);
                }
            }
        });
        // The screen starts in the empty state until a request returns data.
        report_noscore_layout.setVisibility(View.VISIBLE);
        report_listview.setVisibility(View.GONE);

    }
    /**
     * @Description: 填充数据 先判断是否有网络，有网络直接请求网络获取数据。如果没有网络且内存中没有数据就显示无分数布局，并弹出无网络提示框，”知道了“按纽关闭提示框
     */
    public void memoryData(boolean isShowBar)
    {
        // Only this connectivity result decides between fetching and the offline path.
        boolean isHaveNet = isContentStatus(this);
        if (isHaveNet){//有网络从网络获取报告
            getReportList(isShowBar);
        }else {//无网络
                // When offline, a list loaded earlier stays visible; the placeholder appears only
                // when dateList holds nothing yet.
                if (CheckUtil.isEmpty(dateList))
                {
                    report_noscore_layout.setVisibility(View.VISIBLE);
                    report_listview.setVisibility(View.GONE);
                }
            UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "无网络题型", "没有网络哦,\n请打开网络吧!",
                    "知道了", new UIDialogUtil.DialogListener() {
                @Override
                public void clickOk(String btn) {

                }

                @Override
                public void clickCancel() {
                 }
            });

            // No request is sent in this branch, so nothing else would stop a running pull
            // spinner.
            stopSwipeRefresh();
        }

    }


    /**
     * 设置列表数据
     */
    private void setListData(List<ReportList> list)
    {
        // dateList is replaced by the flattened result on each success, so the offline check in
        // memoryData sees the latest data.
        dateList = formatData(list);
        // On the first successful load there is no adapter yet, so it is created; on later loads
        // the existing adapter receives the new data and is notified.
        if (!CheckUtil.isEmpty(reportListAdapter))
        {
            if (!CheckUtil.isEmpty(dateList))
            {
                report_listview.setVisibility(View.VISIBLE);
                report_noscore_layout.setVisibility(View.GONE);
                reportListAdapter.setData(dateList);
                reportListAdapter.notifyDataSetChanged();
            } else
            {
                report_listview.setVisibility(View.GONE);
                report_noscore_layout.setVisibility(View.VISIBLE);
            }
        } else
        {
            setListAdapter(dateList);
        }
    }

    /**
     * 设置适配器
     * @param dateList list集合
     */
    public void setListAdapter(List<ReportList> dateList)
    {
        // Both listener callbacks are empty, so tapping an item or a re-notify request has no
        // effect on this screen.
        reportListAdapter = new ReportListAdapter(ReportActivity.this
                , new ReportListAdapter.ReportListAdapterListener()
        {
            @Override
            public void itemClick(int postion)
            {

            }

            @Override
            public void reNotify(int position)
            {

            }
        });

        if (!CheckUtil.isEmpty(dateList))
        {
            report_listview.setVisibility(View.VISIBLE);
            report_noscore_layout.setVisibility(View.GONE);
            reportListAdapter.setData(dateList);
        } else
        {
            report_listview.setVisibility(View.GONE);
            report_noscore_layout.setVisibility(View.VISIBLE);
        }
        // Attached even while empty, since later results only reach the list through this adapter.
        report_listview.setAdapter(reportListAdapter);
    }

    /**
     * 停止下拉刷新动画
     */
    private void stopSwipeRefresh(){
        // Guarded so that it does nothing when no refresh is running; every exit path of the
        // request callback calls it.
        if (!CheckUtil.isEmpty(report_swiperefersh)
                &&report_swiperefersh.isRefreshing()) {
            report_swiperefersh.setRefreshing(false);
        }
    }


    /**
     * 获取报告列表
     */
    private void getReportList(boolean isShowBar)
    {
        // isShowBar is true when the call comes from onResume and false when it comes from a pull,
        // so only the pull relies on the swipe spinner alone.
        NetLoading.getInstance().getNewReportData(ReportActivity.this, isShowBar,new RequestInfo.NetRequestCallback()
        {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isEqData)
            {
                try
                {
                    Log.w("getReportList::" + content);
                    // Only a 200 status is parsed; any other status stops the spinner and shows
                    // the placeholder.
                    if (statusCode == 200) {
                        reportList = ModelParser.parseModel(content, ReportList.class);
                        // Data is shown only if the parse produced an object, CheckCode passes and
                        // the data list is non-empty; otherwise the placeholder is shown.
                        if (!CheckUtil.isEmpty(reportList) && reportList.CheckCode() && !CheckUtil.isEmpty(reportList.data)) {
                            setListData(reportList.data);
                        } else {
                            report_listview.setVisibility(View.GONE);
                            report_noscore_layout.setVisibility(View.VISIBLE);
                        }
                        stopSwipeRefresh();
                    } else {
                        stopSwipeRefresh();
                        report_listview.setVisibility(View.GONE);
                        report_noscore_layout.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e1)
                {
                    // A parsing or UI failure stops the spinner but leaves the current visibility
                    // unchanged.
                    e1.printStackTrace();
                    stopSwipeRefresh();
                }
            }
        });
    }




    /**
     * 设置无报告提示，非教师用户加载报告
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every return to the screen, so non-teachers fetch again each time, with the
        // loading bar.
        if (!CheckUtil.isEmpty(type))
        {
            if (type == 2)
            {
                // Teachers get only this message; the placeholder set in initView stays visible.
                report_noscore_msg_tv.setText("教师用户暂时没有听说报告哦");
            }
            else
            {
                report_noscore_msg_tv.setText("听或读完整活动内容（如Listen, point and say.）才有报告哦");
                memoryData(true);
            }
        }

    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        }
    }


    /**
     * 初始化header
     */
    @Override
    protected void initHeader()
    {
        // The header's left button closes the screen.
        showLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ReportActivity.this.finish();
            }
        });
        showTitle(getString(R.string.group_report));
    }

    @Override
    public boolean shareMide()
    {
        // Reports whether the inherited shareInfo holds anything.
        if (CheckUtil.isEmpty(shareInfo))
        {
            return false;
        }
        return true;
    }

   /**
    * 物理返回键处理
    */

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
