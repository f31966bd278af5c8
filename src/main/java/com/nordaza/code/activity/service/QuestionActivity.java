/*
 * Lists frequently asked questions as four rows, each opening QuestionDetailActivity. The only
 * data handed over is a "title" extra holding that row's displayed text, read at click time. The
 * header's left button simply finishes the screen.
 */
package com.nordaza.code.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.kutingshuo.R;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	private TextView noScoreText;
	private TextView scoreText;
	private TextView commitScoreText;
	private TextView moreQuestionText;
	private RelativeLayout noScoreLayout;
	private RelativeLayout scoreLayout;
	private RelativeLayout commitScoreLayout;
	private RelativeLayout moreQuestionLayout;
	/**
	 * Reused for every row and overwritten on each tap.
	 */
	private Intent navIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_question_activity);

		noScoreText = (TextView) findViewById(R.id.tv_service_question_no_score);
		scoreText = (TextView) findViewById(R.id.tv_service_question_score);
		commitScoreText = (TextView) findViewById(R.id.tv_service_question_commit_score);
		moreQuestionText = (TextView) findViewById(R.id.tv_service_question_more_question);
		
		noScoreLayout = (RelativeLayout) findViewById(R.id.rl_service_question_no_scorce);
		noScoreLayout.setOnClickListener(this);
		scoreLayout = (RelativeLayout) findViewById(R.id.rl_service_question_score);
		scoreLayout.setOnClickListener(this);
		commitScoreLayout = (RelativeLayout) findViewById(R.id.rl_service_qusetion_commit_score);
		commitScoreLayout.setOnClickListener(this);
		moreQuestionLayout = (RelativeLayout) findViewById(R.id.rl_service_question_more_question);
		moreQuestionLayout.setOnClickListener(this);
	}

	@Override
	protected void initHeader() {
		showTitle("常见问题");
		showLeftButton("帮助");

		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				QuestionActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The id is compared through an if/else chain, and a click from any other view matches no
		// branch and does nothing. Each branch reads its TextView's current text, so the detail
		// title always equals what the row shows.
		int id = v.getId();
		if(R.id.rl_service_question_no_scorce == id){
			navIntent = new Intent(this,QuestionDetailActivity.class);
			navIntent.putExtra("title", noScoreText.getText().toString());
			startActivity(navIntent);
		}else if(R.id.rl_service_question_score == id){
			navIntent = new Intent(this,QuestionDetailActivity.class);
			navIntent.putExtra("title", scoreText.getText().toString());
			startActivity(navIntent);
		}else if(R.id.rl_service_qusetion_commit_score == id){
			navIntent = new Intent(this,QuestionDetailActivity.class);
			navIntent.putExtra("title", commitScoreText.getText().toString());
			startActivity(navIntent);
		}else if(R.id.rl_service_question_more_question == id){
			navIntent = new Intent(this,QuestionDetailActivity.class);
			navIntent.putExtra("title", moreQuestionText.getText().toString());
			startActivity(navIntent);
		}
		
	}

	@Override
	public boolean shareMide() {
		return false;
	}

}
