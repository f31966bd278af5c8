/*
 * Fills the listen-read sentence list from the host activity's sentenceXMLs. getView inflates a
 * row layout, and initData writes the text, the score badge and the row background. The row at the
 * activity's choosePointitem is highlighted, and a tap on a row reports its position through the
 * callback.
 */
package com.nordaza.code.activity.read.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.SentenceXML;

/**
 * 听读句子列表: sentence text and its score; the row of choosePointitem is highlighted.
 */
public class ReadListenListAdapter extends ExBaseAdapter {
    private ReadListenActivity context = null;
    private ReadListenListAdapterInterface readListenListAdapterInterface = null;

    public interface ReadListenListAdapterInterface {
        void onItemClick(int item);
    }

    public ReadListenListAdapter(ReadListenActivity context, ReadListenListAdapterInterface readListenListAdapterInterface) {
        this.context = context;
        this.readListenListAdapterInterface = readListenListAdapterInterface;
    }

    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view.
        return context.sentenceXMLs == null ? 0 : context.sentenceXMLs.size();
    }

    @Override
    public Object getItem(int position) {
        return context.sentenceXMLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_read_listen_list_item, null);
    }

    @Override
    public void initData(final int position, View view, ViewGroup parent) {
        SentenceXML sentenceXML = context.sentenceXMLs.get(position);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.read_listen_item_layout);
        TextView text = (TextView) view.findViewById(R.id.read_listen_item_text);
        TextView score = (TextView) view.findViewById(R.id.read_listen_item_score);
        text.setText(sentenceXML.getDisplay());
        // The score badge is shown only when the sentence has a course model with a score of 0 or
        // more. For example, a score of -1 or a missing model hides it.
        if (sentenceXML.newCourseModel != null && sentenceXML.newCourseModel.getScore() >= 0) {
            score.setVisibility(View.VISIBLE);
            // The score is turned into a String before it is passed to setText. Its badge
            // background is chosen by SentenceXML from the score value.
            score.setText("" + sentenceXML.newCourseModel.getScore());
            score.setBackgroundResource(SentenceXML.setReadPointScoeListBg(sentenceXML.newCourseModel.getScore()));
        } else {
            // INVISIBLE keeps the badge's space, so the text column lines up whether or not a row
            // is scored.
            score.setVisibility(View.INVISIBLE);
        }
        // The chosen row takes a score-based background when it has a score and the plain blue
        // shape otherwise. Every other row gets resource 0, which removes any background, so only
        // one row stands out.
        if (position == context.choosePointitem && sentenceXML.newCourseModel != null && sentenceXML.newCourseModel.getScore() >= 0) {
            layout.setBackgroundResource(SentenceXML.setReadPointScoeLayoutBg(sentenceXML.newCourseModel.getScore()));
        } else if (position == context.choosePointitem) {
            layout.setBackgroundResource(R.drawable.say_shape_blue_bg);
        } else {
            layout.setBackgroundResource(0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured here, so the click reports the row that was
                // bound.
                readListenListAdapterInterface.onItemClick(position);
            }
        });
    }
}
