/*
 * Shows the options of one small question, identified by big-question index iPosition and
 * small-question index iSubPosition, as RecyclerView rows. Each row is styled by state: neutral
 * for demo questions, right or wrong marks after the work is committed, and a highlight on the
 * chosen option while the user is answering. The constructor caches the chosen index, the answer
 * index and the image-layout flag from the small question, while option text, images and counts
 * are read again from HomeWorkActivity on every bind. Clicking a row before commit stores that
 * option's label as the user answer and notifies ChooseSubItemInterface, but it does not repaint
 * the rows; setiChooseItem stores a new chosen index and rebinds every row.
 */
package com.nordaza.code.activity.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 大题中 选择 选项 等公共代码
 */
public class HomeSubRAdapter extends RecyclerView.Adapter<HomeSubRAdapter.MyViewHolder> {

    protected GroupPagerInterface groupPagerInterface = null;
    private ChooseSubItemInterface chooseSubItemInterface=null;
    protected HomeWorkActivity mContext = null;

    protected int iPosition = 0;
    protected int iSubPosition = 0;
    protected int iChooseItem = -1;// 选择的哪个选项
    protected int answerItem=-1;//答案的哪个选项
    /**
     * Fixed at construction; it selects both the row layout and the label format.
     */
    protected boolean bCurrentIsImg=false;

    public HomeSubRAdapter(HomeWorkActivity mc, GroupPagerInterface gpi,ChooseSubItemInterface csii,
                           int ipos, int isubpos) {
        super();
        this.mContext = mc;
        this.groupPagerInterface = gpi;
        this.chooseSubItemInterface=csii;
        this.iPosition = ipos;
        this.iSubPosition = isubpos;

        // Both indexes are derived once from the stored answer strings; after that, iChooseItem
        // changes only through setiChooseItem.
        iChooseItem=mContext.getSmallQuestions(iPosition,iSubPosition).getChooseItemNum(mContext.getSmallQuestions(iPosition,iSubPosition).getUseranswer());
        answerItem=mContext.getSmallQuestions(iPosition,iSubPosition).getAnswerItemNum(mContext.getSmallQuestions(iPosition,iSubPosition).getAnswer());
        bCurrentIsImg = mContext.getSmallQuestions(iPosition, iSubPosition).getIsImgLayout();
    }

    public void resetData() {
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The image variant and the text variant use different layouts; the inflated row is then
        // scaled by the app's screen-width factor.
        View itemview=LayoutInflater.from(mContext).inflate(bCurrentIsImg?R.layout.homework_choose_itemadapter_img:R.layout.homework_choose_itemadapter_text,parent,false);
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);
        MyViewHolder holder=new MyViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are recycled and their click listener is created only once, so the current
        // position is stored on the holder for the listener to read.
        holder.iholderitem=position;
        if(bCurrentIsImg){
            // The image layout joins label and text directly, while the text layout adds ": ", so
            // label "A" with text "cat" becomes "A: cat". Html.fromHtml renders any markup in the
            // option strings.
            holder.question_choose_item.setText(Html.fromHtml(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseLable(position)+mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseStr(position)));
        }else
            holder.question_choose_item.setText(Html.fromHtml(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseLable(position)+": "+mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseStr(position)));

        // An option with an image source loads its picture from the local homework directory if
        // that file exists; otherwise it downloads it from the activity's base URL plus the
        // source.
        if(!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseSrc(position))){
            holder.answer_sheet_item_imgv.setVisibility(View.VISIBLE);
            if(FileUtils.checkFileLExists(HomeWorkActivity.getHomeWorkDir(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseSrc(position)))){
                holder.answer_sheet_item_imgv.setImageBitmap(mContext.getHomeBitMap(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQChooseSrc(position)));
            }else{
                ImageLoading.getInstance().downLoadImage(
                        holder.answer_sheet_item_imgv,
                        mContext.getBase_url()
                                + mContext
                                .getSmallQuestions(iPosition,
                                        iSubPosition)
                                .getSmallQChooseSrc(position), 0, 0);
            }
        }else
            holder.answer_sheet_item_imgv.setVisibility(View.GONE);
        // The demo check comes first, so a demo question stays neutral even after commit.
        if(mContext.getSmallQuestions(iPosition,iSubPosition).getIsDemo()){
            holder.answer_sheet_item_img.setVisibility(View.INVISIBLE);
            holder.question_choose_item.setTextColor(mContext
                    .getResources().getColor(
                            R.color.default_font_color));
            holder.answer_sheet_item_layout.setBackground(mContext
                    .getResources().getDrawable(
                            R.drawable.homework_choose_item_bg));
        }
        else if(mContext.getIsCommitWork()){//提交后
            holder.answer_sheet_item_img.setVisibility(View.VISIBLE);
            // The correct option is marked right whenever the user has answered, whether or not
            // the user picked it.
            if(position==answerItem&&iChooseItem>=0){//正确选项(用户已作答)
                Log.i("aaaem ="+answerItem);
                holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_right_bg));
                holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_right));
                holder.answer_sheet_item_img.setImageResource(R.mipmap.homework_item_right);
            }else if(position==answerItem&&iChooseItem==-1){//用户没选
                Log.i("aaaem ="+answerItem);
                holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_right_bg));
                holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_right));
                holder.answer_sheet_item_img.setVisibility(View.INVISIBLE);
                holder.answer_sheet_item_img.setImageResource(R.mipmap.homework_item_right);
            }else{
                // iholderitem was just set to position, so this reduces to "this row is the chosen
                // one". The question's IsChooseRight flag then decides between right and wrong
                // styling.
                if(iChooseItem==holder.iholderitem&&iChooseItem==position){
                    if(mContext.getSmallQuestions(iPosition,iSubPosition).getIsChooseRight()){
                        holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_right_bg));
                        holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_right));
                        holder.answer_sheet_item_img.setImageResource(R.mipmap.homework_item_right);
                    }else{
                        holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_wrong_bg));
                        holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_wrong));
                        holder.answer_sheet_item_img.setImageResource(R.mipmap.homework_item_wrong);
                    }
                }else if(position!=answerItem&&iChooseItem!=position){
                    holder.answer_sheet_item_img.setVisibility(View.INVISIBLE);
                    holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.default_font_color));
                    holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg));
                }
            }
        }
        else{//自己做答
            // While the user is answering, no right or wrong marks are shown, and only the chosen
            // row is highlighted, with the image variant or the text variant of the colours.
            holder.answer_sheet_item_img.setVisibility(View.INVISIBLE);
            if(iChooseItem==holder.iholderitem&&iChooseItem==position){
                if(bCurrentIsImg){
                    holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_choose_bg));
                    holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_choose_img));
                }else{
                    holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg_choose));
                }
            }else{
                if(bCurrentIsImg){
                    holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.home_work_item_choose_bg));
                }else{
                    holder.question_choose_item.setTextColor(mContext.getResources().getColor(R.color.default_font_color));
                }
                holder.answer_sheet_item_layout.setBackground(mContext.getResources().getDrawable(R.drawable.homework_choose_item_bg));
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count is read from the question on every call, so it follows the current data.
        int iAll = mContext.getSmallQuestions(iPosition, iSubPosition)
                .getSmallQChooseNum();
        return iAll;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Stays -1 until the first bind; it is overwritten on every bind.
         */
        public int iholderitem=-1 ;
        public RelativeLayout answer_sheet_item_layout;//布局
        public TextView question_choose_item ;//选项
        public ImageView answer_sheet_item_imgv;//图片 后面的选型图标
        public ImageView answer_sheet_item_img;//选项是否正确 图片
        public View answer_sheet_item_endview;//分割线
        public boolean isShowImg=true;
        public MyViewHolder(View itemView) {
            super(itemView);
            answer_sheet_item_layout=(RelativeLayout)itemView.findViewById(R.id.answer_sheet_item_layout);
            question_choose_item=(TextView)itemView.findViewById(R.id.answer_sheet_item_textv);
            answer_sheet_item_imgv=(ImageView)itemView.findViewById(R.id.answer_sheet_item_imgv);
            answer_sheet_item_img=(ImageView)itemView.findViewById(R.id.answer_sheet_item_img);
            answer_sheet_item_endview=itemView.findViewById(R.id.answer_sheet_item_endview);
            answer_sheet_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored once the work is committed.
                    if(!mContext.getIsCommitWork()){
                        // The option's label, not its index, is stored as the answer; the
                        // constructor converts it back to an index through getChooseItemNum.
                        String userAnser=mContext.getSmallQuestions(iPosition,iSubPosition).getSmallQChooseLable(iholderitem);
                        mContext.getSmallQuestions(iPosition,iSubPosition).setUseranswer(userAnser);
                        mContext.getSmallQuestions(iPosition,iSubPosition).setIsdo(1);
                        chooseSubItemInterface.onClickItem(iholderitem);
                    }
                }
            });
        }
    }


    public int getiChooseItem() {
        return iChooseItem;
    }

    /**
     * Rebinding every row repaints both the old and the new choice.
     */
    public void setiChooseItem(int iChooseItem) {
        this.iChooseItem = iChooseItem;
        this.notifyDataSetChanged();
    }
}
