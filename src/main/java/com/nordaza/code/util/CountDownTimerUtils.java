/*
 * Turns a TextView into a resend button with a countdown. While the timer runs, each tick disables
 * clicks and shows the whole seconds left with the first two characters in red. When it ends, the
 * label and background are restored and clicks work again.
 */
package com.nordaza.code.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.nordaza.code.R;

public class CountDownTimerUtils extends CountDownTimer {

	private TextView mTextView;

	/**
	 *
	 * @param textView 倒计时使用的文本
	 * @param millisInFuture 倒计时总时间（如60S，总时间就是60000毫秒）
	 * @param countDownInterval 渐变时间（每次减1S，渐变时间就是1000毫秒）
     */
	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division drops the fraction, so 59,400 ms left shows 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");

		mTextView.setBackgroundResource(R.drawable.tv_register_pause);
		SpannableString spannableString = new SpannableString(mTextView.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		// Colours characters 0 and 1, which are both digits while 10 or more seconds remain.
		spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}

	@Override
	public void onFinish() {
		mTextView.setText("发送认证邮件");
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(R.drawable.tv_register_resume);
	}
}
