/*
 * Builds one true/false sub-question page from the homework activity's data. The four-argument
 * constructor stores the group index, sub-question index and pager callback, then calls initView.
 * initView inflates the layout and sets up the audio, the title and an optional image, then hands
 * the choices to a two-column TrueFalseAdapter. Clicks come back through onClickItem, which passes
 * the chosen index to that adapter, and resetData records the play status handed down to the page.
 * The two framework constructors do not call initView, so only the four-argument one yields a
 * usable page.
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
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.TrueFalseAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.widget.XRecyclerView;

/**********************************************************
 * 选择正误
 *
 **********************************************************/
public class ChooseTrueFalse extends BaseHomeWorkLayout implements ChooseSubItemInterface {
    private TextView q_sub_title = null;
    private ImageView q_sub_title_img = null;
    private XRecyclerView q_sub_xrecycler_list = null;
    /**
     * Created in initView and read by onClickItem, so clicks can only be forwarded once the view
     * has been built.
     */
    private TrueFalseAdapter trueFalseAdapter = null;


    public ChooseTrueFalse(Context context) {
        super(context);
    }

    public ChooseTrueFalse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseTrueFalse(HomeWorkActivity context, int iPosition, int iSubPosition, GroupPagerInterface groupPagerInterface) {
        super(context);
        this.mContext = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubPosition;
        this.groupPagerInterface = groupPagerInterface;
        // initView reads the indices, the context and the callback, so they must be assigned
        // before this call.
        initView();

    }

    @Override
    public void swapViewPageItem(int iItem) {

    }

    @Override
    public void resetView() {
        // Only the audio button, which is managed by the base layout, is refreshed here; the title
        // and choices stay as built.
        audioButtonShow();
    }

    @Override
    public void resetData(int playStatus) {
        // The status is always stored, but the button is refreshed only when the base layout
        // created it and it is currently visible.
        this.playStatus = playStatus;
        if (!CheckUtil.isEmpty(q_sub_audioplay)) {
            if (q_sub_audioplay.getVisibility() == View.VISIBLE) {
                resetView();
            }
        }
    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams mParams;
        mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mContainer = (RelativeLayout) mInflater.inflate(
                R.layout.homework_subgroup_viewpage_choose_bottom, null);
        addView(mContainer, mParams);
        this.setGravity(Gravity.TOP);
        q_sub_title = (TextView) mContainer.findViewById(R.id.q_sub_title);

        // Audio comes from the type-specific part of the small question, so a question without
        // that part gets no audio player.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256())) {
            initSmallAudio(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getAudio()));
        }

        // The test uses the cleaned text (getHomeWorkRemoveStr), but the title shows
        // getHomeWorkStr of the raw content. When the type part or its cleaned content is empty, a
        // numbered placeholder is shown instead, e.g. iSubPosition 2 gives "(3) _____ .".
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256())
                && !CheckUtil.isEmpty(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent()))) {
            q_sub_title.setText(Html.fromHtml(getIsDoMsg(BaseActivity.getHomeWorkStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent()))));
        }
        else {
            q_sub_title.setText(Html.fromHtml(getIsDoMsg("(" + (iSubPosition + 1) + ") _____ .\n")));
        }

        q_sub_title_img = (ImageView) mContainer
                .findViewById(R.id.q_sub_title_img);
        // A local copy in the homework directory is preferred; otherwise the image is fetched from
        // the base URL joined with the stored path. With no image path the view is GONE, so it
        // takes no space.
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

        q_sub_xrecycler_list = (XRecyclerView) mContainer.findViewById(R.id.q_sub_xrecycler_list);
        // Two columns, so the choice cells lay out two per row.
        q_sub_xrecycler_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        trueFalseAdapter = new TrueFalseAdapter(mContext, groupPagerInterface, this, iPosition, iSubPosition);
        q_sub_xrecycler_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter is filled before it is attached, so the list has its items on first layout;
        // this view is passed to it as its ChooseSubItemInterface.
        trueFalseAdapter.resetData();
        q_sub_xrecycler_list.setAdapter(trueFalseAdapter);

    }

    @Override
    public void onClickItem(int iItem) {
        // Forwards the clicked index to the adapter unchanged.
        trueFalseAdapter.setiChooseItem(iItem);
    }
}
