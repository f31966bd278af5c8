/*
 * Describes one listening unit and also serves as the response wrapper. The same class holds a
 * nested data object whose list carries the units, so one type parses both the envelope and its
 * items. The string fields keep the unit's details as text. playStatus, playing and select hold
 * per-item view state that callers set and read alongside those details.
 */
package com.nordaza.code.model.musicentity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 听力的一个单元（音频 mp3、歌词 lrc）：listen/mp3list 的返回（data.list），或从听力包的 map.xml 读出。
 * playStatus、playing、select 是播放列表界面的状态，不来自服务器。
 */
public class MusicUnitEntity extends BaseModel {

    /**
     * Both start null. Callers reach the units through getData().getList() and must check each
     * step for null.
     */
    private MusicUnitEntity data = null;
    private List<MusicUnitEntity> list = null;

    /**
     * Every text field starts as an empty string, so a value absent from the source reads as ""
     * rather than null.
     */
    private String id = "";
    private String bookId = "";
    private String name = "";
    private String mp3 = "";
    private String lrc = "";
    private String img_url = "";
    private String is_free = "";
    /**
     * sequence and mp3_name have setters but no getters in this class, so here they are only ever
     * written.
     */
    private String sequence = "";
    private String mp3_name = "";

    /**
     * These start as 0 and false on every new object, so each freshly parsed list begins with
     * nothing playing or selected.
     */
    private int playStatus = 0;
    private boolean playing = false;
    private boolean select = false;

    public MusicUnitEntity getData() {
        return data;
    }

    public List<MusicUnitEntity> getList() {
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setMp3_name(String mp3_name) {
        this.mp3_name = mp3_name;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
