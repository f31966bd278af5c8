/*
 * Lays out a two-column matching question as one RecyclerView list in which adapter positions
 * alternate between an entry from the parent list (left) and the same-index entry from the son
 * list (right), optionally preceded by a title row. Each cell shows either an image or a numbered
 * text box, depending on whether its bean has a src. In answering mode, binding fills the cells
 * and taps are passed through ImgLineInterface as left or right clicks. In commit mode no taps are
 * wired, and the rows are repeated after a right-answer row. getItemCount records that row's
 * position in lookAnswerPosition, so it must run before binding or isHeader.
 */
package com.nordaza.code.activity.homework.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.homework.SmallQuestionType4;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgLineWordAdapter extends RecyclerView.Adapter<ImgLineWordAdapter.ImgLineWordViewHolder> {

    /**
     * Entries for even offsets after the title row (left column); entry i sits at offset 2*i.
     */
    private List<SmallQuestionType4.ParentBean.ZBean> parentList = new ArrayList<>();
    /**
     * Entries for odd offsets after the title row (right column); entry i sits at offset 2*i+1.
     */
    private List<SmallQuestionType4.SonBean.Bean> sonList = new ArrayList<>();
    /**
     * Set by the constructor for this adapter instance. Holders created by this adapter also use
     * that value.
     */
    private boolean isCommit = false;
    private ImgLineInterface imgInterface = null;
    private HomeWorkActivity mContext = null;
    /**
     * Stays -1 outside commit mode. In commit mode getItemCount sets it to the adapter position of
     * the right-answer row, which equals the number of rows before it, title included.
     */
    private int lookAnswerPosition = -1;
    private String titleMsg = "";
    /**
     * When true, every data row moves down by one position.
     */
    private boolean isHasTitle = false;
    private boolean isFirst = true;

    /**
     * titleMsg is kept only when it is non-empty; a null or empty one keeps the default and turns
     * the title row off.
     */
    public ImgLineWordAdapter(HomeWorkActivity mContext, boolean isSelectTwo, boolean isCommit, String titleMsg, ImgLineInterface imgInterface) {
        this.mContext = mContext;
        this.isCommit = isCommit;
        this.imgInterface = imgInterface;
        if(!CheckUtil.isEmpty(titleMsg)){
            this.titleMsg = titleMsg;
            isHasTitle = true;
        } else {
            isHasTitle = false;
        }
    }

    /**
     * Copies the given lists into the adapter's own lists, replacing their contents. A null or
     * empty argument leaves that side unchanged rather than clearing it. No RecyclerView
     * notification is sent, so the caller must notify afterwards.
     */
    public void setData(List<SmallQuestionType4.ParentBean.ZBean> datas, List<SmallQuestionType4.SonBean.Bean> dataTwos){
        if(!CheckUtil.isEmpty(datas)){
            if(CheckUtil.isEmpty(this.parentList)){
                this.parentList = new ArrayList<>();
            }
            this.parentList.clear();
            this.parentList.addAll(datas);
        }

        if(!CheckUtil.isEmpty(dataTwos)){
            if(CheckUtil.isEmpty(dataTwos)){
                this.sonList = new ArrayList<>();
            }
            sonList.clear();
            sonList.addAll(dataTwos);
        }
    }

    /**
     * Unlike setData, this keeps the caller's list objects themselves, so later edits the caller
     * makes to them show on the next bind. Empty or null arguments are again ignored, and nothing
     * is notified.
     */
    public void refreshData(List<SmallQuestionType4.ParentBean.ZBean> datas, List<SmallQuestionType4.SonBean.Bean> dataTwos){
        if(!CheckUtil.isEmpty(datas)){
            this.parentList = datas;
        }

        if(!CheckUtil.isEmpty(dataTwos)){
            sonList = dataTwos;
        }
    }

    /**
     * True for rows that hold no matching entry: the title row at 0 and, in commit mode, the
     * right-answer row. In commit mode the second test is only meaningful after getItemCount has
     * set lookAnswerPosition; before that it compares against -1.
     */
    public boolean isHeader(int position) {
        return (isHasTitle && position == 0) || (isCommit && position == lookAnswerPosition);
    }

    @Override
    public ImgLineWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout containing the title, text box, image box and right-answer
        // block; binding decides which part is visible, so no view types are used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.img_line_word_list_item_layout, parent, false);
        ImgLineWordViewHolder imgHolder = new ImgLineWordViewHolder(view);
        return imgHolder;
    }

    /**
     * iPositon, index and isLeft are rewritten on each bind and read by the click listeners at tap
     * time, so a recycled holder reports the row it currently shows.
     */
    public class ImgLineWordViewHolder extends RecyclerView.ViewHolder {

        public int iPositon = -1;
        public int index = -1;
        public boolean isLeft = false;
        public LinearLayout img_line_word_list_item_word_layout = null;
        public TextView img_line_word_list_item_word_txt_tv = null;
        public TextView img_line_word_list_item_number_tv = null;
        public LinearLayout img_line_word_list_item_img_layout = null;
        public ImageView img_line_word_list_item_img_iv = null;
        public RelativeLayout img_line_word_item_parent_layout = null;
        public RelativeLayout img_line_layout = null;
        public boolean isLoadImg = false;
        public LinearLayout img_line_word_right_answer_layout = null;
        public TextView img_line_title_tv = null;

        public ImgLineWordViewHolder(View itemView) {
            super(itemView);

            img_line_title_tv = (TextView) itemView.findViewById(R.id.img_line_title_tv);
            img_line_word_list_item_word_layout = (LinearLayout) itemView.findViewById(R.id.img_line_word_list_item_word_layout);
            img_line_word_list_item_word_txt_tv = (TextView) itemView.findViewById(R.id.img_line_word_list_item_word_txt_tv);
            img_line_word_list_item_number_tv = (TextView) itemView.findViewById(R.id.img_line_word_list_item_number_tv);
            img_line_word_list_item_img_layout = (LinearLayout) itemView.findViewById(R.id.img_line_word_list_item_img_layout);
            img_line_word_list_item_img_iv = (ImageView) itemView.findViewById(R.id.img_line_word_list_item_img_iv);
            img_line_word_item_parent_layout = (RelativeLayout) itemView.findViewById(R.id.img_line_word_item_parent_layout);
            img_line_layout = (RelativeLayout) itemView.findViewById(R.id.img_line_layout);
            img_line_word_right_answer_layout = (LinearLayout) itemView.findViewById(R.id.img_line_word_right_answer_layout);

            // Listeners are attached once, at creation, and only outside commit mode, so taps on
            // either box are ignored in a committed list.
            if (!isCommit) {
                img_line_word_list_item_word_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickMethod(isLeft, iPositon, index);
                    }
                });
                img_line_word_list_item_img_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickMethod(isLeft, iPositon, index);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(final ImgLineWordViewHolder imgLineHolder, int position) {

        // Hidden first because a recycled holder may last have shown the right-answer row.
        imgLineHolder.img_line_word_right_answer_layout.setVisibility(View.GONE);
        if(isHasTitle && position == 0){
            imgLineHolder.img_line_title_tv.setVisibility(View.VISIBLE);
            imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
            imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            imgLineHolder.img_line_title_tv.setText(Html.fromHtml(BaseActivity.getHomeWorkStr(titleMsg)));
        } else {
            imgLineHolder.img_line_title_tv.setVisibility(View.GONE);
            if (isCommit) {
                setCommitData(position, imgLineHolder);
            } else {
                setWorkData(imgLineHolder, position);
            }
        }
    }

    @Override
    public void onViewRecycled(ImgLineWordViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * @return -1：无数据  0：图片  1：文字
     */
    private int parentIsImgOrWord(int position, SmallQuestionType4.ParentBean.ZBean datas, ImgLineWordViewHolder holder) {
        // Both boxes are hidden first, so a null bean leaves the cell empty. A non-empty src
        // selects the image box; otherwise the text box shows the content. The bean's isSelect
        // then sets the stroke.
        holder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
        holder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
        int isWord = -1;
        if (!CheckUtil.isEmpty(datas)) {
            if (!CheckUtil.isEmpty(datas.getSrc())) {
                holder.img_line_word_list_item_img_layout.setVisibility(View.VISIBLE);
                setImg(position, datas.getSrc(), holder);
                isSelectImg(datas.getIsSelect(), holder);
                isWord = 0;
            } else {
                holder.img_line_word_list_item_word_layout.setVisibility(View.VISIBLE);
                setWord(position, datas.getContent(), holder.index, holder);
                isSelectWord(datas.getIsSelect(), holder);
                isWord = 1;
            }
        }
        return isWord;
    }

    /**
     * Works like parentIsImgOrWord for a son bean, except that a null bean returns 1 instead of
     * -1, so callers treat an empty right cell as a text cell.
     */
    private int sonImgOrWord(int position, SmallQuestionType4.SonBean.Bean datas, ImgLineWordViewHolder holder) {
        holder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
        holder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
        int isWord = 1;
        if (!CheckUtil.isEmpty(datas)) {
            if (!CheckUtil.isEmpty(datas.getSrc())) {
                holder.img_line_word_list_item_img_layout.setVisibility(View.VISIBLE);
                setImg(position, datas.getSrc(), holder);
                isSelectImg(datas.getIsSelect(), holder);
                isWord = 0;
            } else {
                holder.img_line_word_list_item_word_layout.setVisibility(View.VISIBLE);
                setWord(position, datas.getContent(), holder.index, holder);
                isSelectWord(datas.getIsSelect(), holder);
                isWord = 1;
            }
        }
        return isWord;
    }

    /**
     * 提交数据
     */
    private void setCommitData(int position, final ImgLineWordViewHolder imgLineHolder) {
        if (position == lookAnswerPosition) {
            imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
            imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            imgLineHolder.img_line_word_right_answer_layout.setVisibility(View.VISIBLE);
        } else {
            imgLineHolder.img_line_word_right_answer_layout.setVisibility(View.GONE);
            // Rows before the answer row show the user's pairs, with the title offset removed.
            // Rows after it are renumbered from zero by subtracting lookAnswerPosition + 1 and are
            // drawn with isShowAnswer true. Example: three parents, two sons and a title give
            // lookAnswerPosition 7. Position 3 maps to offset 2 (parent 1), and position 10 maps
            // to offset 2 as well.
            if (position < lookAnswerPosition) {
                setLeftOrRightData(false, (isHasTitle ? position - 1 : position), imgLineHolder);
            } else if (position > lookAnswerPosition) {
                position = position - lookAnswerPosition - 1;
                setLeftOrRightData(true, position, imgLineHolder);
            }
        }
    }

    /**
     * Even offsets take parentList[offset/2] and odd offsets take sonList[offset/2]. An index past
     * a list's size (the shorter column) hides both boxes. It sets holder.index but not isLeft,
     * iPositon or the layout gravity.
     */
    private void setLeftOrRightData(boolean isShowAnswer, int position, final ImgLineWordViewHolder imgLineHolder) {
        int index = position / 2;
        imgLineHolder.index = index;
        if (position % 2 == 0) {
            if (!CheckUtil.isEmpty(parentList) && index < parentList.size()) {
                final SmallQuestionType4.ParentBean.ZBean datas = parentList.get(index);
                // After the box is filled, setStrokeColor redraws its stroke: a return of 1 means
                // the text box, anything else the image box.
                if (parentIsImgOrWord(position, datas, imgLineHolder) == 1) {
                    setStrokeColor(isShowAnswer, true, null, datas, imgLineHolder);
                } else {
                    setStrokeColor(isShowAnswer, false, null, datas, imgLineHolder);
                }
            } else {
                imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
                imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            }
        } else {
            int imgTwoPosition = index;
            if (!CheckUtil.isEmpty(sonList) && imgTwoPosition < sonList.size()) {
                final SmallQuestionType4.SonBean.Bean datas = sonList.get(imgTwoPosition);
                if (sonImgOrWord(position, datas, imgLineHolder) == 1) {
                    setStrokeColor(isShowAnswer, true, datas, null, imgLineHolder);
                } else {
                    setStrokeColor(isShowAnswer, false, datas, null, imgLineHolder);
                }
            } else {
                imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
                imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every branch that runs uses status 0. A bound commit-mode cell therefore ends with the gray
     * stroke in place of any blue one that isSelectWord or isSelectImg just set. With isShowAnswer
     * false and both beans null, nothing changes.
     */
    private void setStrokeColor(boolean isShowAnswer, boolean isWord, SmallQuestionType4.SonBean.Bean oImgTwo, SmallQuestionType4.ParentBean.ZBean oImgOne, ImgLineWordViewHolder imgLineHolder) {
        if (isShowAnswer) {
            setBackStroke(isWord, 0, imgLineHolder);
        } else {
            if (!CheckUtil.isEmpty(oImgOne)) {
                setBackStroke(isWord, 0, imgLineHolder);
            } else if (!CheckUtil.isEmpty(oImgTwo)) {
                setBackStroke(isWord, 0, imgLineHolder);
            }
        }
    }

    /**
     * @param isWord
     * @param status 0：未选中  1：选中  2：正确  3：错误
     */
    private void setBackStroke(boolean isWord, int status, ImgLineWordViewHolder imgLineHolder) {
        // Status values outside 0 to 3 leave the existing background, which on a recycled holder
        // may belong to an earlier row.
        if (isWord) {
            if (status == 0) {
                imgLineHolder.img_line_word_list_item_word_layout.setBackgroundResource(R.drawable.img_line_stroke_gray);
            } else if (status == 1) {
                imgLineHolder.img_line_word_list_item_word_layout.setBackgroundResource(R.drawable.img_line_stroke_blue);
            } else if (status == 2) {
                imgLineHolder.img_line_word_list_item_word_layout.setBackgroundResource(R.drawable.img_line_stroke_green);
            } else if (status == 3) {
                imgLineHolder.img_line_word_list_item_word_layout.setBackgroundResource(R.drawable.img_line_stroke_red);
            }
        } else {
            if (status == 0) {
                imgLineHolder.img_line_word_list_item_img_layout.setBackgroundResource(R.drawable.img_line_stroke_gray);
            } else if (status == 1) {
                imgLineHolder.img_line_word_list_item_img_layout.setBackgroundResource(R.drawable.img_line_stroke_blue);
            } else if (status == 2) {
                imgLineHolder.img_line_word_list_item_img_layout.setBackgroundResource(R.drawable.img_line_stroke_green);
            } else if (status == 3) {
                imgLineHolder.img_line_word_list_item_img_layout.setBackgroundResource(R.drawable.img_line_stroke_red);
            }
        }
    }

    /**
     * 答题
     */
    private void setWorkData(final ImgLineWordViewHolder imgLineHolder, int position) {
        imgLineHolder.img_line_word_right_answer_layout.setVisibility(View.GONE);

        // iPositon keeps the raw adapter position, title included, because that is what
        // clickMethod passes to the listener. The title offset is removed only to choose the
        // entry.
        imgLineHolder.iPositon = position;
        if (isHasTitle) {
            position = position - 1;
        }
        imgLineHolder.index = position / 2;

        // Example with a title: position 4 becomes offset 3, which is odd, so the cell is
        // right-aligned and shows sonList[1] with index 1.
        if (position % 2 == 0) {
            imgLineHolder.isLeft = true;
            imgLineHolder.img_line_layout.setGravity(Gravity.LEFT);
            if (!CheckUtil.isEmpty(parentList) && imgLineHolder.index < parentList.size()) {
                final SmallQuestionType4.ParentBean.ZBean datas = parentList.get(imgLineHolder.index);
                parentIsImgOrWord(position, datas, imgLineHolder);
            } else {
                imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
                imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            }
        } else {
            imgLineHolder.isLeft = false;
            imgLineHolder.img_line_layout.setGravity(Gravity.RIGHT);
            if (!CheckUtil.isEmpty(sonList) && imgLineHolder.index < sonList.size()) {
                final SmallQuestionType4.SonBean.Bean datas = sonList.get(imgLineHolder.index);
                sonImgOrWord(position, datas, imgLineHolder);
            } else {
                imgLineHolder.img_line_word_list_item_word_layout.setVisibility(View.GONE);
                imgLineHolder.img_line_word_list_item_img_layout.setVisibility(View.GONE);
            }
        }
    }

    public class ImgCache {
        public int position = -1;
        public String url = "";
    }

    private void setImg(final int position, String url, final ImgLineWordViewHolder imgLineHolder) {
        if (!CheckUtil.isEmpty(url)) {
            // The src first passes through getHomeWorkRemoveStr. If a file for that path exists in
            // the homework directory, the activity supplies the bitmap; otherwise ImageLoading
            // fetches the base URL plus the path into the view. An empty url leaves whatever image
            // the holder showed before.
            String realUrl = BaseActivity.getHomeWorkRemoveStr(url);
            HomeWorkActivity.getHomeWorkDir(realUrl);
            if (FileUtils.checkFileLExists(HomeWorkActivity.getHomeWorkDir(realUrl))) {
                Bitmap b = mContext.getHomeBitMap(realUrl);
                imgLineHolder.img_line_word_list_item_img_iv.setImageBitmap(b);
            } else {
                ImageLoading.getInstance().downLoadImage(imgLineHolder.img_line_word_list_item_img_iv, mContext.getBase_url() + realUrl, 0, 0);
            }
        }
    }

    private void setWord(int position, String content, int index, ImgLineWordViewHolder imgLineHolder) {
        // The number label shows index + 1, so the first pair reads 1. In commit mode index comes
        // from the renumbered offset, so both copies of a pair get the same number.
        imgLineHolder.img_line_word_list_item_number_tv.setText((index + 1) + "");
        imgLineHolder.img_line_word_list_item_word_txt_tv.setTag(position);
        if (CheckUtil.isEmpty(content)) {
            imgLineHolder.img_line_word_list_item_word_txt_tv.setText("no msg");
        } else {
            imgLineHolder.img_line_word_list_item_word_txt_tv.setText(BaseActivity.getHomeWorkStrBr(content));
        }
    }

    /**
     * isSelect 1 or 3 draws the blue selected stroke and 0 or 2 the gray one; any other value
     * leaves the background unchanged.
     */
    private void isSelectWord(int isSelect, ImgLineWordViewHolder imgLineHolder) {
        if (isSelect == 1 || isSelect == 3) {
            setBackStroke(true, 1, imgLineHolder);
        } else if (isSelect == 0 || isSelect == 2) {
            setBackStroke(true, 0, imgLineHolder);
        }
    }

    /**
     * Uses the same mapping as isSelectWord, applied to the image box.
     */
    private void isSelectImg(int isSelect, ImgLineWordViewHolder imgLineHolder) {
        if (isSelect == 1 || isSelect == 3) {
            setBackStroke(false, 1, imgLineHolder);
        } else if (isSelect == 0 || isSelect == 2) {
            setBackStroke(false, 0, imgLineHolder);
        }
    }

    /**
     * isOne is the holder's isLeft, so even offsets reach leftItemClick and odd offsets reach
     * rightItemClick, each with the raw adapter position and the pair index. Without a listener,
     * taps do nothing.
     */
    private void clickMethod(boolean isOne, int position, int index) {
        if (!CheckUtil.isEmpty(imgInterface)) {
            if (isOne) {
                imgInterface.leftItemClick(position, index);
            } else {
                imgInterface.rightItemClick(position, index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // There are twice as many rows as entries in the longer list, so each pair has a left and
        // a right slot, plus one for the title. If either list is empty the count stays 0 and no
        // title row appears. Example: three parents, two sons and a title give 3*2+1 = 7.
        int size = 0;
        if (!CheckUtil.isEmpty(parentList) && !CheckUtil.isEmpty(sonList)) {
            if (parentList.size() > sonList.size()) {
                size = parentList.size() * 2;
            } else {
                size = sonList.size() * 2;
            }
            if(isHasTitle){
                size = size + 1;
            }
        }

        // In commit mode the rows so far are followed by the answer row and a copy of the data
        // rows. The answer row sits at the old count, which is why lookAnswerPosition is set here.
        // With a title the copy omits the title, so 7 becomes 14 (title 0, rows 1-6, answer 7,
        // copy 8-13); without one, 6 becomes 13. Empty lists give 0 rows with a title and a single
        // answer row without.
        if (isCommit) {
            lookAnswerPosition = size;
            if(isHasTitle){
                size =  size * 2;
            } else {
                size = (size * 2) + 1;
            }

        }

        return size;
    }

    /**
     * Returns the value from the last getItemCount call, or -1 outside commit mode or before any
     * count.
     */
    public int getLookAnswerPosition() {
        return lookAnswerPosition;
    }

    /**
     * Implemented by the caller to receive taps in answering mode. position is the adapter
     * position including any title row; index is the pair index shared by the left and right cells
     * of a pair.
     */
    public interface ImgLineInterface {

        void leftItemClick(int position, int index);

        void rightItemClick(int position, int index);

    }

}
