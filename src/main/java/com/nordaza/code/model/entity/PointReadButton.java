/*
 * Serializable description of one tap area on a point-read page: an int id, a position and size
 * kept as strings, and the sound file to play. It has only plain setters, so callers fill it field
 * by field and can pass it between screens.
 */
package com.nordaza.code.model.entity;

import java.io.Serializable;

/**
 * 点读页上的一个按钮（DialogButtonConfig.xml 中的 button）：位置、大小（设计稿坐标，文字）和声音文件。
 */
public class PointReadButton implements Serializable {

    private int id = 0;
    /**
     * Position and size are strings, so callers must parse them before any layout math; the empty
     * default would fail a numeric parse.
     */
    private String x = "";
    private String y = "";
    private String width = "";
    private String height = "";
    private String soundpath = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSoundpath() {
        return soundpath;
    }

    public void setSoundpath(String soundpath) {
        this.soundpath = soundpath;
    }
}
