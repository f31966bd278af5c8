/*
 * Shows the answer to one common question. The question text arrives as the "title" extra and is
 * shown as the heading. It is then compared with the text of each question resource in QUESTIONS
 * to pick the matching answer. The header offers only a back button, and sharing is turned off.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;

/**
 * 常见问题的答案：extra "title" 为问题（QuestionActivity 中该行的文字），按它找到对应的答案
 */
public class QuestionDetailActivity extends BaseActivity {

    /**
     * 问题与答案
     */
    private static final int[][] QUESTIONS = {
            {R.string.service_question_no_score, R.string.service_answer_no_score},
            {R.string.service_question_score, R.string.service_answer_score},
            {R.string.service_question_commit_score, R.string.service_answer_commit_score},
            {R.string.service_question_more_question, R.string.service_answer_more_question}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_question_detail_activity);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_question_detail_title)).setText(title);
        // The loop does not stop at the first match. If no question matches, the answer view keeps
        // whatever its layout sets.
        for (int[] question : QUESTIONS) {
            if (getString(question[0]).equals(title)) {
                ((TextView) findViewById(R.id.tv_question_detail_answer)).setText(question[1]);
            }
        }
    }

    @Override
    protected void initHeader() {
        showTitle(getString(R.string.user_service_help_question));
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailActivity.this.finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
