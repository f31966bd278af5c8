/*
 * Feeds a list view one TextView per lyric sentence; the row at currentSentenceIndex is drawn
 * larger (18 sp instead of 15 sp) and in the playing colour. Callers set the list and the index
 * and then refresh the list view themselves, since neither setter notifies it.
 */
package com.nordaza.code.activity.music.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.musicentity.LyricSentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词列表：每句一行，当前句高亮。
 */
public class LyricAdapter extends BaseAdapter {
    private Context context = null;
    private List<LyricSentence> lyric = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until an index is set.
     */
    private int currentSentenceIndex = -1;

    public LyricAdapter(Context context) {
        this.context = context;
    }

    public void setLyric(List<LyricSentence> lyric) {
        // null becomes an empty list so getCount returns 0 instead of failing; a given list is
        // kept by reference, not copied.
        this.lyric = lyric == null ? new ArrayList<LyricSentence>() : lyric;
    }

    public void setCurrentSentenceIndex(int index) {
        currentSentenceIndex = index;
    }

    @Override
    public int getCount() {
        return lyric.size();
    }

    @Override
    public Object getItem(int position) {
        return lyric.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so size and colour are set on every call, not only on creation; a
        // recycled row that was highlighted goes back to normal.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // 8 dp converted to pixels for this screen's density, e.g. 16 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(lyric.get(position).getContentText());
        boolean current = position == currentSentenceIndex;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? 18 : 15);
        textView.setTextColor(context.getResources().getColor(current ? R.color.music_playing_text_color : R.color.pull_title_color));
        return textView;
    }
}
