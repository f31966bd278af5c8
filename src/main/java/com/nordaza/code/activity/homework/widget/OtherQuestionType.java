/*
 * Shows a placeholder for a question type the screen cannot answer. The four-argument constructor
 * records the activity, question position and sub-position, then builds the view through initView.
 * initView inflates the bottom layout, writes a "not supported" notice into the title and shows
 * the question image if one is named.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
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
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;

/*
 * 描述：其它的题型
 */
public class OtherQuestionType extends BaseHomeWorkLayout implements ChooseSubItemInterface{

    private TextView q_sub_title = null;
    private ImageView q_sub_title_img = null;

    public OtherQuestionType(Context context) {
        super(context);
    }

    public OtherQuestionType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fields must be set before initView, because initView uses mContext, iPosition and
     * iSubPosition to look up the small question.
     */
    public OtherQuestionType(HomeWorkActivity context, int ipos, int isubpos, GroupPagerInterface gpi) {
        super(context);
        mContext = context;
        iPosition = ipos;
        iSubPosition = isubpos;
        groupPagerInterface = gpi;
        initView();
    }

    @Override
    public void swapViewPageItem(int item) {

    }

    @Override
    public void resetView() {

    }


    @Override
    public void resetData(int type) {

    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout is inflated with no parent and then added to fill this layout. mContainer is
        // the root for the lookups below.
        mContainer = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.homework_subgroup_viewpage_choose_bottom, (ViewGroup) null);
        addView(mContainer, params);
        setGravity(Gravity.TOP);

        q_sub_title = (TextView)mContainer.findViewById(R.id.q_sub_title);
        // If the question text is empty after getHomeWorkRemoveStr, the title shows a blank
        // numbered line followed by the notice. For example, sub-position 0 gives "(1) _____ .".
        // Otherwise, the notice comes before the content of getSmallQuestionType1256.
        if(CheckUtil.isEmpty(BaseActivity.getHomeWorkRemoveStr(mContext.getSmallQuestions(iPosition, iSubPosition).getQuestion()))) {
            q_sub_title.setText(Html.fromHtml(getIsDoMsg("(" + (iSubPosition+1) + ") _____ .\n")+
                    "\n 当前题型暂不支持"));
        } else {
            q_sub_title.setText(Html.fromHtml(getIsDoMsg("当前题型暂不支持\n" + BaseActivity.getHomeWorkStr(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType1256().getContent()))));
        }

        q_sub_title_img = (ImageView)mContainer.findViewById(R.id.q_sub_title_img);
        // For an image name, a copy already in the homework directory is decoded through the
        // activity. Otherwise, the image is downloaded from the base URL plus that name.
        if(!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getImage())) {
            q_sub_title_img.setVisibility(View.VISIBLE);
            if(FileUtils.checkFileLExists(HomeWorkActivity.getHomeWorkDir(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()))) {
                q_sub_title_img.setImageBitmap(mContext.getHomeBitMap(mContext.getSmallQuestions(iPosition, iSubPosition).getImage()));
            } else {
                ImageLoading.getInstance().downLoadImage(q_sub_title_img,
                        mContext.getBase_url()+mContext.getSmallQuestions(iPosition, iSubPosition).getImage(), 0, 0);
            }
        } else {
            // GONE means no space is kept for an image that does not exist.
            q_sub_title_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(final int i) {

    }
}
