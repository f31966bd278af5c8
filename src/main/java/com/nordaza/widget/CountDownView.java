/*
 * A round text view that shows "跳过" and the seconds left, counting down from SECONDS to 0 with a
 * CountDownTimer created in start(). Each tick updates the text and notifies the listener; when
 * the timer finishes, the view shows 0 and calls onFinish. Calling start() again cancels the
 * previous timer, and detaching from the window cancels the running one.
 */
package com.nordaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 启动页右上角的圆形倒计时（"跳过 3"），start() 后每秒减一，到 0 时回调 onFinish。
 */
public class CountDownView extends TextView {
    /** 倒计时秒数 */
    private static final int SECONDS = 3;

    private CountDownListener listener;
    private CountDownTimer timer;

    public interface CountDownListener {
        void onTick();

        void onFinish();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Semi-transparent black: the ARGB alpha byte is 0x99 out of 0xFF.
        circle.setColor(0x99000000);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        showSeconds(SECONDS);
    }

    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The old timer is cancelled so two timers never write to the text at once.
        if (timer != null) {
            timer.cancel();
        }
        showSeconds(SECONDS);
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks do not land exactly on whole seconds, so the value is rounded up: 2400 ms
                // left shows 3, and 900 ms shows 1.
                showSeconds((int) Math.ceil(millisUntilFinished / 1000.0));
                if (listener != null) {
                    listener.onTick();
                }
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // timer is null if start() was never called.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void showSeconds(int seconds) {
        setText("跳过\n" + seconds);
    }
}
