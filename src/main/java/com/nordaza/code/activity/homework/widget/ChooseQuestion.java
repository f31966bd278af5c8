/*
 * Builds the page for one big question whose small questions are paged horizontally inside it.
 * initView reads the question at iPosition from the owning HomeWorkActivity and fills the header,
 * the shared title text or image and an optional audio button. It then wires an HSubPagerAdapter,
 * a HomeWorkSubViewPage and a CircleFlowIndicator together. The activity's static play state
 * (status code, duration, progress, chosen sub item) drives resetView. Switch callbacks from the
 * adapter pass through this class to the outer GroupPagerInterface.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.HSubPagerAdapter;
import com.nordaza.code.activity.practice.widget.CircleFlowIndicator;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IntegertoRoman;
import com.nordaza.code.widget.AbCircleProgressBar;

public class ChooseQuestion extends BaseHomeWorkLayout implements GroupPagerInterface {


    /**
     * 需要导入的控件
     */
    protected TextView q_head_title = null;
    protected TextView q_head_num = null;

    private LinearLayout q_bigquestion_title_lay = null;

    private LinearLayout q_bottom_scr_tools_lay = null;
    private LinearLayout q_bigquestion_title_layout = null;
    private TextView q_bigquestion_title = null;
    private ImageView q_bigquestion_title_img = null;
    private ImageView q_bottom_play_bt = null;
    private AbCircleProgressBar q_bottom_play_progress = null;

    protected HomeWorkSubViewPage homeWorkSubViewPage = null;
    private LinearLayout viewflowindic_ind_layout = null;
    private CircleFlowIndicator sub_viewflowindic = null;
    private HSubPagerAdapter hSubPagerAdapter = null;

    private LinearLayout q_bottom_tools = null;

    public ChooseQuestion(Context context) {
        super(context);
    }

    public ChooseQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds the content: the fields must be set before initView, because
     * initView reads mContext and iPosition throughout. The two framework constructors leave the
     * layout empty.
     */
    public ChooseQuestion(HomeWorkActivity context, int ipos, GroupPagerInterface gpi) {
        super(context);
        this.mContext = context;
        this.iPosition = ipos;
        groupPagerInterface = gpi;
        initView();
    }

    @Override
    public void resetData(int pstatus) {
        playStatus = pstatus;
        if (!CheckUtil.isEmpty(q_bottom_tools) && q_bottom_tools.getVisibility() == View.VISIBLE) {
            resetView();
        }
        if (!CheckUtil.isEmpty(hSubPagerAdapter)) {
            hSubPagerAdapter.resetData(pstatus, HomeWorkActivity.getiChooseSubItem());
        }
    }

    /**
     * Counter text is "sub-item number/total", for example "3/12" when getChooseSubItemNum returns
     * 3 and getQuestionListNum returns 12.
     */
    private void resetHeadNum() {
        q_head_num.setText(mContext.getChooseSubItemNum(iPosition) + "/" + mContext.getQuestionListNum());
    }


    @Override
    public void swapViewPageItem(int position) {
        if (!CheckUtil.isEmpty(homeWorkSubViewPage)) {
            homeWorkSubViewPage.setCurrentItem(position, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContainer = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.homework_choose_texttext, (ViewGroup) null);
        addView(mContainer, lp);
        this.setGravity(Gravity.TOP);

        q_head_title = (TextView) mContainer.findViewById(R.id.q_head_title);
        q_head_num = (TextView) mContainer.findViewById(R.id.q_head_num);
        // The group number is iPosition + 1, so numbering starts at 1, converted by IntegertoRoman
        // and followed by the question's directions.
        q_head_title.setText(IntegertoRoman.intToRoman((iPosition + 1))
                + BaseActivity.getHomeWorkStr(mContext.getBigQuestionItem(iPosition).getDirections()));
        q_bigquestion_title_lay = (LinearLayout) mContainer.findViewById(R.id.q_bigquestion_title_lay);

        // The layout holds two title TextViews, one for use beside an image
        // (q_bigquestion_title_t) and one without. This picks the one matching whether the
        // question has an image.
        if (!CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getImage())) {
            q_bigquestion_title = (TextView) mContainer.findViewById(R.id.q_bigquestion_title_t);
        } else {
            q_bigquestion_title = (TextView) mContainer.findViewById(R.id.q_bigquestion_title);
        }
        q_bigquestion_title_img = (ImageView) mContainer.findViewById(R.id.q_bigquestion_title_img);
        q_bigquestion_title_layout = (LinearLayout) mContainer.findViewById(R.id.q_bigquestion_title_layout);

        resetHeadNum();
        //播放相关
        q_bottom_play_bt = (ImageView) mContainer.findViewById(R.id.q_bottom_play_bt);
        q_bottom_play_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.q_bottom_play_progress);

        q_bottom_scr_tools_lay = (LinearLayout) mContainer
                .findViewById(R.id.q_bottom_scr_tools_lay);
        // The title block is hidden for type "4". It is also hidden when image, text and shared
        // info are all empty, with text and shared info checked after getHomeWorkRemoveStr.
        // Otherwise text is preferred over shared info.
        if ((mContext.getBigQuestionItem(iPosition).getType().compareTo("4") == 0)
                || (CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getImage())
                && CheckUtil.isEmpty(BaseActivity.getHomeWorkRemoveStr(mContext.getBigQuestionItem(iPosition).getText()))
                && CheckUtil.isEmpty(BaseActivity.getHomeWorkRemoveStr(mContext.getBigQuestionItem(iPosition).getShared_info())))) {
            q_bigquestion_title_lay.setVisibility(View.GONE);
        } else {
            q_bigquestion_title_lay.setVisibility(View.VISIBLE);
            q_bigquestion_title.setVisibility(View.VISIBLE);
            if (!CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getText())) {
                q_bigquestion_title.setText(Html.fromHtml(BaseActivity.getHomeWorkStr(mContext.getBigQuestionItem(iPosition).getText())));
            } else if (!CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getShared_info())) {
                q_bigquestion_title.setText(Html.fromHtml(BaseActivity.getHomeWorkStr(mContext.getBigQuestionItem(iPosition).getShared_info())));
            } else {
                q_bigquestion_title.setVisibility(View.GONE);
            }
            if (q_bigquestion_title.getVisibility() == View.VISIBLE) {
                q_bigquestion_title_layout.setVisibility(View.VISIBLE);
            }
            if (!CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getImage())) {
                q_bigquestion_title_img.setVisibility(View.VISIBLE);
                // The image URL is the activity's base URL with the question's image path
                // appended.
                ImageLoading.getInstance().downLoadImage(q_bigquestion_title_img, mContext.getBase_url() + mContext.getBigQuestionItem(iPosition).getImage(), 0, 0);
            } else {
                q_bigquestion_title_img.setVisibility(View.GONE);
            }
        }
        q_bottom_tools = (LinearLayout) mContainer.findViewById(R.id.q_bottom_tools);
        // This runs after the visibility rules above, so a question with audio always gets its
        // title block shown, even for type "4".
        if (!CheckUtil.isEmpty(mContext.getBigQuestionItem(iPosition).getAudio())) {
            q_bigquestion_title_lay.setVisibility(View.VISIBLE);
            q_bottom_tools.setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.q_bottom_play_bt_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the sub-item play flag before playing, so that onPageSelected does
                    // not treat this group-level audio as a sub item's playback.
                    HomeWorkActivity.setbSubItemPlay(false);
                    onClickPlayButton(HomeWorkActivity.getHomeWorkDir(mContext.getBigQuestionItem(iPosition).getAudio()));
                }
            });
            q_bottom_play_progress.setArcColors(arcColors);
        } else {
            q_bottom_tools.setVisibility(View.GONE);
        }
        if (mContext.getBigQuestionItem(iPosition).getType().compareTo("3") == 0
                && mContext.getBigQuestionItem(iPosition).getType_content().compareTo("3") == 0) {
            View viewpage_choose_group = mContainer.findViewById(R.id.view_group_sub_layout);
            viewpage_choose_group.setBackgroundColor(mContext.getResources().getColor(R.color.homework_group_bottom_color));
        }
        viewflowindic_ind_layout = (LinearLayout) mContainer.findViewById(R.id.viewflowindic_ind_layout);
        // No page dots are needed for a single small question. They are also hidden when the
        // directions contain "correct column".
        if (mContext.getSmallQuestions(iPosition).size() <= 1 ||
                mContext.getBigQuestionItem(iPosition).getDirections().indexOf("correct column") >= 0) {
            viewflowindic_ind_layout.setVisibility(View.GONE);
        } else {
            viewflowindic_ind_layout.setVisibility(View.VISIBLE);
        }
        sub_viewflowindic = (CircleFlowIndicator) mContainer.findViewById(R.id.sub_viewflowindic);
        homeWorkSubViewPage = (HomeWorkSubViewPage) mContainer.findViewById(R.id.homework_sub_group_smallquestion);
        // The adapter must be built and given its data before it is handed to the pager. Passing
        // this as its interface routes its switch callbacks through onSwitchGroupItem and
        // onSwitchSubItem below.
        hSubPagerAdapter = new HSubPagerAdapter(mContext, iPosition, this);
        hSubPagerAdapter.initViewData();
        homeWorkSubViewPage.setAdapter(mContext, hSubPagerAdapter, this);
        // The dot count is the number of small questions. The indicator and the pager are linked
        // in both directions, and onSwitched(null, 0) marks the first page as current.
        sub_viewflowindic.setSetCountNum(mContext.getSmallQuestions(iPosition).size());
        sub_viewflowindic.setViewFlow(homeWorkSubViewPage);
        homeWorkSubViewPage.setFlowIndicator(sub_viewflowindic);
        sub_viewflowindic.onSwitched(null, 0);
        homeWorkSubViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!CheckUtil.isEmpty(sub_viewflowindic) && sub_viewflowindic.getVisibility() == View.VISIBLE) {
                    sub_viewflowindic.setScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving a page stops any sub-item audio. If it was still playing, status 7 is
                // pushed to the adapter for the previously chosen sub item. That is still the
                // chosen one here because setiChooseSubItem runs only afterwards.
                if (HomeWorkActivity.isbSubItemPlay()) {
                    if (HomeWorkActivity.isPlaying()) {
                        HomeWorkActivity.setPlayStatus(7);
                        if (!CheckUtil.isEmpty(hSubPagerAdapter)) {
                            hSubPagerAdapter.resetData(7, HomeWorkActivity.getiChooseSubItem());
                        }
                    }
                    HomeWorkActivity.setbSubItemPlay(false);
                    AudioPlayer.stop();
                }
                HomeWorkActivity.setiChooseSubItem(position);
                resetHeadNum();
                if (!CheckUtil.isEmpty(sub_viewflowindic) && sub_viewflowindic.getVisibility() == View.VISIBLE) {
                    sub_viewflowindic.onSwitched(null, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the current playStatus to the freshly built controls.
        resetView();
    }

    @Override
    public void resetView() {
        // Only status 0 (refresh from player state) and status 7 (reset) change anything; any
        // other status leaves the controls as they are.
        switch (playStatus) {
            case 0:
                // When AudioPlayer reports status 2, the bar stays visible with the play icon, and
                // max and progress are not touched.
                if (AudioPlayer.getAudioStatus() == 2) {
                    q_bottom_play_progress.setVisibility(View.VISIBLE);
                    q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                } else {
                    // Progress is shown with the pause icon while duration and position differ. It
                    // is hidden with the play icon when they are equal, or when both are still -1.
                    if (HomeWorkActivity.maxDuration > -1
                            || HomeWorkActivity.currentProcess > -1) {
                        if (HomeWorkActivity.maxDuration != HomeWorkActivity.currentProcess) {
                            q_bottom_play_progress.setVisibility(View.VISIBLE);
                            q_bottom_play_bt.setImageResource(R.mipmap.homework_pause_bt);
                        } else {
                            q_bottom_play_progress.setVisibility(View.GONE);
                            q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                        }
                    } else {
                        q_bottom_play_progress.setVisibility(View.GONE);
                        q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                    }
                    q_bottom_play_progress.setMax(HomeWorkActivity.maxDuration);
                    // The bar only moves forward once it has started. For example, with the bar at
                    // 40, a currentProcess of 30 is ignored and 50 is applied. A bar at 0 takes
                    // any value.
                    if (q_bottom_play_progress.getProgress() == 0
                            || (q_bottom_play_progress.getProgress() >= 1
                            && HomeWorkActivity.currentProcess >= q_bottom_play_progress.getProgress())) {
                        q_bottom_play_progress.setProgress(HomeWorkActivity.currentProcess);
                    }
                }
                break;
            case 7:
                if (!CheckUtil.isEmpty(q_bottom_play_progress)) {
                    q_bottom_play_progress.setVisibility(View.GONE);
                    q_bottom_play_progress.setProgress(0);
                }
                if (!CheckUtil.isEmpty(q_bottom_play_bt)) {
                    q_bottom_play_bt.setImageResource(R.mipmap.homework_play_bt);
                }
                // Setting playStatus to -1 makes later resetView calls do nothing until a new
                // status arrives through resetData.
                playStatus = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchGroupItem(int position) {
        if (!CheckUtil.isEmpty(groupPagerInterface)) {
            groupPagerInterface.onSwitchGroupItem(position);
        }
    }

    @Override
    public void onSwitchSubItem(int position) {
        if (!CheckUtil.isEmpty(groupPagerInterface)) {
            groupPagerInterface.onSwitchSubItem(position);
        }
    }
}
