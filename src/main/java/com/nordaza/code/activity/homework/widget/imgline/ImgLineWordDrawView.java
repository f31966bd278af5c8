/*
 * Draws straight lines over this LinearLayout's content, one for each LineEntity in a held list.
 * The public methods replace, append, update, shift or remove entries, and after changing the list
 * they call invalidate. onDraw then repaints every line from its left point to its right point
 * with one shared Paint. A line's parent and son positions act as its identity for updates and
 * removal.
 */
package com.nordaza.code.activity.homework.widget.imgline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nordaza.code.R;
import com.nordaza.code.model.homework.LineEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgLineWordDrawView extends LinearLayout {

    private Context context = null;
    private float lineWidth = 4;
    private Paint paintLine = null;
    /**
     * Lines in drawing order. The list holds the callers' LineEntity objects themselves, so a Y
     * shift here also changes those objects.
     */
    private List<LineEntity> xyList = null;
    public int blueColor = 0;
    public int greenColor = 0;
    public int width = 0;
    public int height = 0;

    public ImgLineWordDrawView(Context context) {
        super(context);
        this.context = context;
        blueColor = context.getResources().getColor(
                R.color.light_blue);
        greenColor = context.getResources().getColor(
                R.color.green);
        xyList = new ArrayList<LineEntity>();
        // init reads blueColor, so the colors must be loaded before it runs.
        init();
    }

    public ImgLineWordDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        blueColor = context.getResources().getColor(
                R.color.light_blue);
        greenColor = context.getResources().getColor(
                R.color.green);
        xyList = new ArrayList<LineEntity>();

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (!CheckUtil.isEmpty(xyList)) {
            for (int i = 0; i < xyList.size(); i++) {
                LineEntity et = xyList.get(i);

                // A line color of 0, which is also Color.TRANSPARENT, counts as unset and draws in
                // blueColor. The color is set for every line because all lines share paintLine.
                if (xyList.get(i).getLineColor() == 0) {
                    paintLine.setColor(blueColor);
                } else {
                    paintLine.setColor(xyList.get(i).getLineColor());
                }
                canvas.drawLine(et.getLeftX(), et.getLeftY(), et.getRightX(),
                        et.getRightY(), paintLine);
            }
        }

    }

    /**
     * Replaces all lines with the given ones. An empty list is ignored and keeps the current
     * lines; clearPainLine is the way to remove them all.
     */
    public void setPainXYList(List<LineEntity> newxyList) {
        if (!CheckUtil.isEmpty(newxyList)) {
            if (CheckUtil.isEmpty(xyList)) {
                xyList = new ArrayList<LineEntity>();
            }
            xyList.clear();
            xyList.addAll(newxyList);
            invalidate();
        }
    }

    public void setPaintLineList(LineEntity lineEntity) {
        if (!CheckUtil.isEmpty(lineEntity)) {
            // Appends without checking for an entry with the same positions, so two entries with
            // the same pair are both drawn.
            xyList.add(lineEntity);
            invalidate();
        }
    }

    /**
     * Replaces only the first entry whose parent and son positions match, and repaints only when
     * one is found.
     */
    public void updatePainLineXY(LineEntity lineEntity) {
        if (!CheckUtil.isEmpty(xyList)) {
            for (int i = 0; i < xyList.size(); i++) {
                if (xyList.get(i).getParentPosition() == lineEntity
                        .getParentPosition()
                        && xyList.get(i).getSonPosition() == lineEntity
                        .getSonPosition()) {
                    xyList.set(i, lineEntity);
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Each stored entry takes its matching line from lineList, and if several match, the last one
     * wins. Lines with no stored match are not added.
     */
    public void refreshPainLineList(List<LineEntity> lineList) {
        if (!CheckUtil.isEmpty(xyList) && !CheckUtil.isEmpty(lineList)) {
            for (int i = 0; i < xyList.size(); i++) {
                for (int k = 0; k < lineList.size(); k++) {
                    LineEntity line = lineList.get(k);
                    if (xyList.get(i).getParentPosition() == line
                            .getParentPosition()
                            && xyList.get(i).getSonPosition() == line
                            .getSonPosition()) {
                        xyList.set(i, line);
                    }
                }
            }
            invalidate();
        }

    }

    /**
     * Moves every line up by subtracting offset from both Y ends, e.g. leftY 300 with offset 50
     * becomes 250; a negative offset moves lines down.
     */
    public void updatePainLineList(int offset) {
        if (!CheckUtil.isEmpty(xyList)) {
            for (int i = 0; i < xyList.size(); i++) {
                xyList.get(i).setLeftY(xyList.get(i).getLeftY() - offset);
                xyList.get(i).setRightY(xyList.get(i).getRightY() - offset);
            }
            invalidate();
        }
    }

    public void removeLine(LineEntity edit) {
        if (!CheckUtil.isEmpty(edit)) {
            if (!CheckUtil.isEmpty(xyList)) {
                for (int i = 0; i < xyList.size(); i++) {
                    LineEntity et = xyList.get(i);
                    if (et.getParentPosition() == edit.getParentPosition()
                            && et.getSonPosition() == edit.getSonPosition()) {
                        xyList.remove(i);
                        // A removal shifts later items one place left, so stepping back keeps the
                        // next item from being skipped. Every match is removed, e.g. adjacent
                        // matches at 2 and 3 both go.
                        i--;
                    }
                }
                invalidate();
            }
        }
    }

    public void clearPainLine() {
        xyList.clear();
        invalidate();
    }

    private void init() {
        // A LinearLayout skips its own onDraw by default, so without this the lines would never be
        // painted.
        setWillNotDraw(false);
        paintLine = new Paint();
        paintLine.setColor(blueColor);
        paintLine.setAntiAlias(true);
        paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintLine.setStrokeWidth(lineWidth);
    }

    public List<LineEntity> getXyList() {
        return xyList;
    }

}
