/*
 * Lists one row per sentence of the report activity's practiceModel, and each row holds a
 * PracticeReportGridview driven by a CellAdapter with one numbered cell per question. Cell numbers
 * run on across rows: getView adds up getCellCount over all earlier sentences to find the row's
 * first number. isOneCell is shared by getCellCount and getCellBg, so a sentence of type "3" or
 * "9" gets one cell whose colour comes from the sum of its questions' scores. A cell tap goes to
 * itemClick(item, sub) with the row index and the cell index.
 */
package com.nordaza.code.activity.practice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeReportActivity;
import com.nordaza.code.activity.practice.gridview.PracticeReportGridview;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * 成绩单列表: one row per sentence of the report's practiceModel, with one numbered cell per question
 * (a line-matching sentence, type "3" or "9", is one cell). A cell is grey when not done, blue for a
 * done look-and-answer question (type "4", no key), green from 60 points up and red below. A tap on a
 * cell reports the sentence and question.
 */
public class PracticeReportListAdapter extends BaseAdapter {

    /**
     * The adapter only calls the two-argument itemClick and drops its return value.
     */
    public interface PracticeReportAdapterInterf {
        boolean itemClick(int item, int iSubItem);

        boolean itemClick(int item);
    }

    private PracticeReportActivity context = null;
    private PracticeReportAdapterInterf reportInterf = null;

    public PracticeReportListAdapter(PracticeReportActivity context, PracticeReportAdapterInterf reportInterf) {
        this.context = context;
        this.reportInterf = reportInterf;
    }

    /**
     * The list is read from the activity on every call and never cached here.
     */
    private List<PracticeSentenceXML> getSentences() {
        return context.practiceModel.practiceSentenceXMLs;
    }

    private static boolean isOneCell(PracticeSentenceXML sentence) {
        return sentence.type.compareTo("3") == 0 || sentence.type.compareTo("9") == 0;
    }

    private static int getCellCount(PracticeSentenceXML sentence) {
        // Math.min(1, size) means a matching sentence with no questions gets 0 cells, not an empty
        // cell.
        return isOneCell(sentence) ? Math.min(1, sentence.getPracticeQuestionXMLs().size()) : sentence.getPracticeQuestionXMLs().size();
    }

    @Override
    public int getCount() {
        // The model and its list are checked before any use, so every other method can rely on
        // getCount being above 0.
        return CheckUtil.isEmpty(context.practiceModel) || CheckUtil.isEmpty(getSentences()) ? 0 : getSentences().size();
    }

    @Override
    public Object getItem(int position) {
        return getSentences().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (CheckUtil.isEmpty(convertView)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.practice_report_list_item, parent, false);
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        PracticeSentenceXML sentence = getSentences().get(position);
        ((TextView) convertView.findViewById(R.id.practice_report_item_title)).setText((position + 1) + ". " + sentence.getName());
        // numbers run on across the sentences
        int first = 1;
        // For example, if earlier sentences hold 3 questions and a type "3" sentence with 4 rows,
        // then row 2 starts at 1 + 3 + 1 = 5; this walk costs one step per earlier row on every
        // bind.
        for (int i = 0; i < position; i++) {
            first += getCellCount(getSentences().get(i));
        }
        PracticeReportGridview gridview = (PracticeReportGridview) convertView.findViewById(R.id.practice_report_item_gridview);
        // A new CellAdapter is made on every bind, so a recycled row never keeps an old row index
        // or first number.
        gridview.setAdapter(new CellAdapter(position, first));
        gridview.setTag(position);
        return convertView;
    }

    private class CellAdapter extends BaseAdapter {

        /**
         * item is the sentence index, and first is the number shown on cell 0.
         */
        private final int item;
        private final int first;

        CellAdapter(int item, int first) {
            this.item = item;
            this.first = first;
        }

        @Override
        public int getCount() {
            return getCellCount(getSentences().get(item));
        }

        @Override
        public Object getItem(int position) {
            // For a one-cell sentence this returns only the first question of the group.
            return getSentences().get(item).getPracticeQuestionXMLs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (CheckUtil.isEmpty(convertView)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.practice_report_grid_item, parent, false);
                RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
            }
            TextView cell = (TextView) convertView.findViewById(R.id.practice_report_grid_item_tv);
            // For example, with first 5, cell 1 shows "6".
            cell.setText("" + (first + position));
            cell.setBackgroundResource(getCellBg(getSentences().get(item), position));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(reportInterf)) {
                        // For a one-cell sentence the cell index is always 0.
                        reportInterf.itemClick(item, position);
                    }
                }
            });
            return convertView;
        }
    }

    private static int getCellBg(PracticeSentenceXML sentence, int sub) {
        // A look-and-answer sentence is coloured only by isDo, and its score is never read.
        if (sentence.type.compareTo("4") == 0) {
            return sentence.getPracticeQuestionXMLs().get(sub).isDo == 1 ? R.mipmap.icon_practice_report_blue : R.drawable.practice_report_undo_bg;
        }
        // -1 means not done, and the check below turns it into the grey background.
        int score = -1;
        if (isOneCell(sentence)) {
            // the rows of a matching question add up
            for (PracticeQuestionXML question : sentence.getPracticeQuestionXMLs()) {
                if (question.getScore() >= 0) {
                    // Negative scores are skipped, and the first score of 0 or more replaces -1
                    // with 0 before adding, so scores -1, 40 and 30 give 70 (green), while all
                    // negative scores keep -1 (grey).
                    score = (score < 0 ? 0 : score) + question.getScore();
                }
            }
        } else {
            score = sentence.getPracticeQuestionXMLs().get(sub).getScore();
        }
        if (score < 0) {
            return R.drawable.practice_report_undo_bg;
        }
        // A score of exactly 60 is already green.
        return score >= 60 ? R.mipmap.icon_practice_score_green : R.mipmap.icon_practice_score_red;
    }
}
