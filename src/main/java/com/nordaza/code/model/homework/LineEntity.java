/*
 * Mutable state for one line drawn in a matching question: the endpoint coordinates, a colour
 * value, a flag saying which ends still need coordinates, and the list positions of the two items
 * it joins. It has no logic of its own; callers set and read it through the accessors.
 */
package com.nordaza.code.model.homework;

/**
 * 连线题中的一条线：左右端点坐标、颜色，以及两端在列表中的位置。
 */
public class LineEntity {

    private int leftX = 0;
    private int leftY = 0;
    private int rightX = 0;
    private int rightY = 0;
    private int lineColor = 0;
    private int isResetXY = -1;//-1 两端已定位，0 左端待定位，1 右端待定位，2 两端待定位
    /**
     * Both positions default to -1, which is never a valid list index, so -1 marks an end not yet
     * tied to an item.
     */
    private int parentPosition = -1;
    private int sonPosition = -1;

    public LineEntity() {
    }

    /**
     * Leaves isResetXY and both positions at -1, so a line built this way starts with both ends
     * placed and no item links.
     */
    public LineEntity(int leftX, int leftY, int rightX, int rightY, int lineColor) {
        this.leftX = leftX;
        this.leftY = leftY;
        this.rightX = rightX;
        this.rightY = rightY;
        this.lineColor = lineColor;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getLeftY() {
        return leftY;
    }

    public void setLeftY(int leftY) {
        this.leftY = leftY;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getRightY() {
        return rightY;
    }

    public void setRightY(int rightY) {
        this.rightY = rightY;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getIsResetXY() {
        return isResetXY;
    }

    public void setIsResetXY(int isResetXY) {
        this.isResetXY = isResetXY;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getSonPosition() {
        return sonPosition;
    }

    public void setSonPosition(int sonPosition) {
        this.sonPosition = sonPosition;
    }
}
