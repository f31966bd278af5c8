/*
 * A TextView that, while stroke is on, draws its text twice per frame: first as an outline in
 * strokeColor and strokeWidth, then filled in its own colours over it. setStroke stores the
 * settings and requests a redraw.
 */
package com.quavevik.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws an outline of the given width and colour around its text (subtitle style).
 */
public class TextViewOutline extends TextView {
    private boolean stroke = false;
    private float strokeWidth = 0f;
    private int strokeColor;
    /**
     * True only during the colour swaps inside onDraw, where it suppresses invalidate.
     */
    private boolean drawingStroke = false;

    public TextViewOutline(Context context) {
        super(context);
    }

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(boolean enabled, float width, int color) {
        stroke = enabled;
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // the colour swaps in onDraw must not schedule another draw
        if (!drawingStroke)
            super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stroke) {
            // The current colours are saved so the fill pass can restore them.
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // setTextColor triggers invalidate, which the override above swallows while
            // drawingStroke is set.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // The fill style is restored so the second pass fills the glyphs over the outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        // Runs in both cases; with stroke off it is the only pass.
        super.onDraw(canvas);
    }
}
