/*
 * Lists sentences as rows. resetData replaces the sentence list. initData reuses or builds a
 * holder cached on the row view, then either shows only the sentence text or, when the sentence
 * has a newCourseModel, hands it to setCourseMsg. setCourseMsg shows listen and record counts, a
 * colored score and the colored text. Tapping a row calls AdapterListener.itemClick with its
 * position and then redraws the whole list.
 */
package com.nordaza.code.activity.study.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：息屏课程Adapter
 */
public class PointReadSentenceAdapter extends ExBaseAdapter {
    private BaseActivity context = null;
    private AdapterListener adapterListener = null;
    private List<SentenceXML> sentenceXMLs = new ArrayList<SentenceXML>();

    public PointReadSentenceAdapter(BaseActivity context, AdapterListener adp) {
        this.context = context;
        this.adapterListener = adp;
    }

    /**
     * Entries are copied into the adapter's own list; an empty input leaves no rows.
     */
    public void resetData(List<SentenceXML> list) {
        sentenceXMLs.clear();
        if (!CheckUtil.isEmpty(list)) {
            sentenceXMLs.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_pointread_sentence_adapter, null);
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        EViewHolder vh = null;

        // The holder is stored on the row view under the study_sentence_play_lay id, so view
        // lookups happen only the first time a row view is bound.
        vh = (EViewHolder) convertView.getTag(R.id.study_sentence_play_lay);
        if (CheckUtil.isEmpty(vh)) {
            vh = new EViewHolder();
            vh.study_sentence_play_lay = (LinearLayout) convertView.findViewById(R.id.study_sentence_play_lay);
            vh.study_sentence_list_text = (TextView) convertView.findViewById(R.id.study_sentence_list_text);

            vh.study_sentence_play_num = (TextView) convertView.findViewById(R.id.study_sentence_play_num);
            vh.study_sentence_record_num = (TextView) convertView.findViewById(R.id.study_sentence_say_num);
            vh.study_sentence_list_score = (TextView) convertView.findViewById(R.id.study_sentence_list_score);

            //新版
            vh.study_sentence_play_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_play_num_img);
            vh.study_sentence_record_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_record_num_img);

            convertView.setTag(R.id.study_sentence_play_lay, vh);
        }

        // Rows without a newCourseModel clear the counts and score and show only their display
        // text. Counts, score and icons are filled only in setCourseMsg.
        if (CheckUtil.isEmpty(sentenceXMLs.get(position).getNewCourseModel())) {
            vh.study_sentence_play_num.setText("");
            vh.study_sentence_record_num.setText("");
            vh.study_sentence_list_score.setText("");
            if (!CheckUtil.isEmpty(sentenceXMLs.get(position).getDisplay())) {
                // Html.fromHtml renders the display text's markup as styled text instead of
                // showing the tags.
                vh.study_sentence_list_text.setText(Html.fromHtml(sentenceXMLs.get(position).getDisplay()));
            } else {
                vh.study_sentence_list_text.setText("");
            }
        } else {
            //新版
            setCourseMsg(sentenceXMLs.get(position), vh);
        }

        final EViewHolder v = vh;

        // A new listener is set on every bind because it captures this bind's position.
        v.study_sentence_play_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(adapterListener)) {
                    adapterListener.itemClick(position);
                    // The redraw runs only when a listener is set, right after itemClick returns.
                    PointReadSentenceAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 新版接口
     *
     * @param sentenceXML
     * @param v
     */
    private void setCourseMsg(final SentenceXML sentenceXML, final EViewHolder v) {
        // Icons are made visible only here; the text-only branch of initData leaves their
        // visibility as it was.
        v.study_sentence_play_num_img.setVisibility(View.VISIBLE);
        v.study_sentence_record_num_img.setVisibility(View.VISIBLE);
        //播放次数
        v.study_sentence_play_num.setText("" + sentenceXML.newCourseModel.listen);
        //学习次数
        v.study_sentence_record_num.setText("" + sentenceXML.newCourseModel.record);
        // A black dash replaces the score when the score is negative or nothing has been recorded.
        // For example, score 80 with record 0 shows a dash, while score 80 with record 2 shows 80
        // in the color SentenceXML.setWorldColor gives for 80.
        if ((sentenceXML.newCourseModel.score < 0) || sentenceXML.newCourseModel.record <= 0) {
            v.study_sentence_list_score.setTextColor(context.getResources().getColor(R.color.black));
            v.study_sentence_list_score.setText("-");
        } else {
            v.study_sentence_list_score.setText("" + sentenceXML.newCourseModel.score);
            // Color.parseColor throws IllegalArgumentException if setWorldColor returns text it
            // can't parse.
            v.study_sentence_list_score.setTextColor(Color.parseColor(SentenceXML.setWorldColor(sentenceXML.newCourseModel.score)));
        }

        //内容
        if (CheckUtil.isEmpty(sentenceXML.getNewCourseModel().getClorDisplay())) {
            v.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.getDisplay()));
        } else {
            v.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.getNewCourseModel().getClorDisplay()));
        }
    }

    @Override
    public int getCount() {
        return sentenceXMLs.size();
    }

    @Override
    public Object getItem(int i) {
        return sentenceXMLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class EViewHolder {

        //内容展示
        public LinearLayout study_sentence_play_lay = null;
        public TextView study_sentence_list_text = null;

        //播放次数
        public TextView study_sentence_play_num = null;
        //跟读次数
        public TextView study_sentence_record_num = null;
        //分数的改变的背景色
        public TextView study_sentence_list_score = null;
        //新版改变接口
        public ImageView study_sentence_record_num_img = null;
        public ImageView study_sentence_play_num_img = null;
    }

    /**
     * Of these callbacks, this adapter calls only itemClick.
     */
    public static interface AdapterListener {
        //点击词句进行播放
        void itemClick(int item);

        //播放录音
        void playAudio(int item);

        //重播录音
        void rePlayAudio(int item);

        //进行录音
        void recoderAudio(int item);

        /**
         * 设置颜色的内容
         * @param item
         * @param color 颜色的值
         */
        void setCouseColorText(int item,String color);
    }
}
