/*
 * Shows one small question of a group as a page: a title line, an optional image, and its options
 * in an XRecyclerView backed by HomeSubRAdapter. The constructor stores the question indices, and
 * initView reads the question from HomeWorkActivity. When the question has a SmallQuestionType1256
 * part, initView also sets up that part's audio through the base class. When an option is clicked,
 * onClickItem receives its index and passes it to the adapter. resetData and resetView refresh
 * only the audio button.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.nordaza.code.activity.homework.adapter.ChooseSubItemInterface;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.HomeSubRAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.widget.XRecyclerView;

public class ChooseText extends BaseHomeWorkLayout implements ChooseSubItemInterface {


    /**
     * 需要导入的数据
     */
    private TextView q_sub_title = null;
    private ImageView q_sub_title_img = null;
    private XRecyclerView q_sub_xrecycler_list = null;

    /**
     * 适配器
     */
    private HomeSubRAdapter homeSubRAdapter = null;


    public ChooseText(Context context) {
        super(context);
    }

    public ChooseText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The indices and interface must be set before initView, which reads them; the other
     * constructors do not build the content.
     */
    public ChooseText(HomeWorkActivity context, int ipos, int isubpos, GroupPagerInterface gpi) {
        super(context);
        mContext = context;
        iPosition = ipos;
        iSubPosition = isubpos;
        groupPagerInterface = gpi;
        initView();
    }

    @Override
    public void swapViewPageItem(int position) {

    }

    @Override
    public void resetView() {
        audioButtonShow();
    }

    @Override
    public void resetData(int pstatus) {
        playStatus = pstatus;
        if (!CheckUtil.isEmpty(q_sub_audioplay) && q_sub_audioplay.getVisibility() == View.VISIBLE) {
            resetView();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.homework_subgroup_viewpage_choose_bottom, (ViewGroup) null);
        addView(mContainer, lp);
        this.setGravity(Gravity.TOP);
        // Audio is set up only when the SmallQuestionType1256 part exists, and its path is passed
        // through getHomeWorkRemoveStr first.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256())) {
            initSmallAudio(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getAudio()));
        }
        q_sub_title = (TextView) mContainer.findViewById(R.id.q_sub_title);
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256())
                && !CheckUtil.isEmpty(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent()))) {
            q_sub_title.setText(Html.fromHtml(getIsDoMsg(BaseActivity.getHomeWorkStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent()))));
        } else {
            // Without usable content, a numbered blank is shown instead, for example "(3) _____ ."
            // for iSubPosition 2. Both branches go through getIsDoMsg before HTML parsing.
            q_sub_title.setText(Html.fromHtml(getIsDoMsg("(" + (iSubPosition + 1) + ") _____ .\n")));
        }

        q_sub_title_img = (ImageView) mContainer.findViewById(R.id.q_sub_title_img);

        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getImage())) {
            q_sub_title_img.setVisibility(View.VISIBLE);
            // A copy in the homework directory is used directly as a bitmap. Otherwise the image
            // is downloaded from the base URL plus the image path.
            if (FileUtils.checkFileLExists(HomeWorkActivity.getHomeWorkDir(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()))) {

                q_sub_title_img.setImageBitmap(mContext.getHomeBitMap(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()));
            } else {
                ImageLoading.getInstance().downLoadImage(q_sub_title_img, mContext.getBase_url() + mContext.getSmallQuestions(iPosition, iSubPosition).getImage(), 0, 0);
            }
        } else {
            q_sub_title_img.setVisibility(View.GONE);
        }

        // The list is set up only while the field is still null, so calling initView again does
        // not build a second adapter.
        if (CheckUtil.isEmpty(q_sub_xrecycler_list)) {
            q_sub_xrecycler_list = (XRecyclerView) mContainer.findViewById(R.id.q_sub_xrecycler_list);
            // Image options are laid out in a two-column grid; other options use a vertical list.
            if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsImgLayout()) {
                q_sub_xrecycler_list.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else {
                q_sub_xrecycler_list.setLayoutManager(new LinearLayoutManager(mContext));
            }
            homeSubRAdapter = new HomeSubRAdapter(mContext, groupPagerInterface, this, iPosition, iSubPosition);
            q_sub_xrecycler_list.setItemAnimator(new DefaultItemAnimator());
            // The adapter's data is reset before it is attached, so the list starts with filled
            // rows.
            homeSubRAdapter.resetData();
            q_sub_xrecycler_list.setAdapter(homeSubRAdapter);
        }
        resetView();
    }

    @Override
    public void onClickItem(int item) {
        homeSubRAdapter.setiChooseItem(item);
    }
}
