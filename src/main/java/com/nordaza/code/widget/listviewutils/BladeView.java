/*
 * A vertical strip that draws the 26 letters A–Z in equal slices of its height and reports the
 * letter under the finger. onTouchEvent maps the touch Y to a slice index and stores it in choose;
 * it calls the listener only when the index changes, then redraws. onDraw highlights the letter at
 * choose. Any action other than down or move clears the highlight.
 */
package com.nordaza.code.widget.listviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的 A-Z 字母索引条：按下或滑过某个字母时回调 OnItemClickListener.onItemClick(字母)。
 */
public class BladeView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener onItemClickListener = null;
    /**
     * -1 means no letter is highlighted, so the first touch always reports its letter.
     */
    private int choose = -1;

    public BladeView(Context context) {
        this(context, null);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text takes 80% of the slice height or of the view width, whichever is smaller.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x3B, 0xB4, 0xE8) : Color.DKGRAY);
            // The baseline sits 20% of a slice above the slice bottom: with 40 px slices, letter 0
            // is drawn at y 32.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 520, y 130 gives 130 / 520 * 26 = 6.5, cast to 6, which is "G".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Indexes past either end are ignored, and the != choose check stops repeat
                // callbacks while the finger stays on the same letter.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for down makes the view receive the rest of the gesture.
                return true;
            default:
                choose = -1;
                invalidate();
                return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }
}
