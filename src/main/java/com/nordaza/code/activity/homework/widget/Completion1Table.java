/*
 * Builds a table-style fill-in page. The constructor reads the title from the small question's
 * type-specific content and, when the question is arranged (getIsarrange not 0), drops every
 * two-underscore blank mark. initView then inflates the same layout as Completion1 and lays the
 * answers out in a grid through Completion1TabAdapter. resetView, resetData and onClickItem have
 * empty bodies and no audio is set up, so after construction only the adapter changes what is
 * shown. The title text is built from an empty string, leaving only what getIsDoMsg adds.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.ChooseSubItemInterface;
import com.nordaza.code.activity.homework.adapter.Completion1TabAdapter;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.widget.XRecyclerView;

/**********************************************************
 * 完形填空表格
 *
 **********************************************************/
public class Completion1Table extends BaseHomeWorkLayout implements ChooseSubItemInterface {
    private TextView q_sub_title = null;
    private ImageView q_sub_title_img = null;

    private XRecyclerView q_sub_xrecycler_list = null;
    private Completion1TabAdapter completion1Adapter = null;

    private String titleString = "";
    private boolean isWork = false;

    public static final String SPLATE_TEXT_LINE = "__";

    public Completion1Table(Context context) {
        super(context);
    }

    public Completion1Table(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Completion1Table(HomeWorkActivity context, int iPosition, int iSubPosition, GroupPagerInterface groupPagerInterface) {
        super(context);
        this.mContext = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubPosition;
        this.groupPagerInterface = groupPagerInterface;
        isWork = mContext.getIsCommitWork();

        // There is no guard here: the small question must carry its type-specific part, whereas
        // Completion1 simply leaves its title empty when that part is missing.
        titleString = BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent());
        if (mContext.getSmallQuestions(iPosition, iSubPosition).getIsarrange() != 0) {
            // replaceAll takes a regex, but two underscores have no special meaning in one, so "a
            // __ b" becomes "a  b".
            titleString = titleString.replaceAll(SPLATE_TEXT_LINE, "");
        }

        initView();

    }

    @Override
    public void swapViewPageItem(int iItem) {

    }

    /**
     * No audio player is created on this page, so there is no button to refresh.
     */
    @Override
    public void resetView() {

    }

    @Override
    public void resetData(int playStatus) {

    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams mParams;
        mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mContainer = (RelativeLayout) mInflater.inflate(
                R.layout.homework_question_completion1, null);
        addView(mContainer, mParams);
        this.setGravity(Gravity.TOP);

        q_sub_title = (TextView) mContainer.findViewById(R.id.q_sub_title);
        q_sub_title_img = (ImageView) mContainer.findViewById(R.id.q_sub_title_img);

        q_sub_xrecycler_list = (XRecyclerView) mContainer.findViewById(R.id.q_sub_xrecycler_list);
        // The column count is getSmallQuestionsNum for the group, e.g. 4 puts four cells in each
        // row; GridLayoutManager throws for a count below 1.
        q_sub_xrecycler_list.setLayoutManager(new GridLayoutManager(mContext, mContext.getSmallQuestionsNum(iPosition)));
        completion1Adapter = new Completion1TabAdapter(mContext, groupPagerInterface, this, iPosition, iSubPosition);
        q_sub_xrecycler_list.setItemAnimator(new DefaultItemAnimator());
        // Data is loaded before the adapter is attached, so the grid is complete on first layout.
        completion1Adapter.resetData();
        q_sub_xrecycler_list.setAdapter(completion1Adapter);

        String showStr = "";
        q_sub_title.setText(Html.fromHtml(getIsDoMsg(showStr)));

        // Uses the same local-first rule as the other pages: when no local file exists, the image
        // is fetched from the base URL joined with the path.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getImage())) {
            q_sub_title_img.setVisibility(View.VISIBLE);
            if (FileUtils.checkFileLExists(mContext.getHomeWorkDir(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()))) {
                q_sub_title_img.setImageBitmap(mContext.getHomeBitMap(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()));
            } else {
                ImageLoading.getInstance().downLoadImage(q_sub_title_img, mContext.getBase_url() + mContext.getSmallQuestions(iPosition, iSubPosition).getImage(), 0, 0);
            }
        } else {
            q_sub_title_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(int iItem) {

    }
}
