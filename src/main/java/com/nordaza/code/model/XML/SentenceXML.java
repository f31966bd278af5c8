/*
 * Holds one sentence entry of a course and builds lists of them from XML files under the app's
 * file home path, one object per item element with its attributes copied into fields. Once its
 * attributes are set, each entry gets a linked NewCourseModel, either looked up by its id or built
 * from its ids and the chosen book. Static helpers map a score to a color string or a resource id
 * in three bands: up to 59, 60 to 79, and 80 and above. The read-point parser falls back to the
 * plain parser when it fails.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.android.volley.db.annotation.Table;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** 句子实体 */
@Table(name = "sentence")
public class SentenceXML extends BaseModel {
    /**
     * id, unitId and courseId come from item attributes and feed createNewCourseModel.
     */
    public int id = 0;
    public int unitId = 0;
    public int courseId = 0;
    public String img = "";
    public String img_url = "";
    public String display = "";
    public String record = "";
    public String mp3 = "";
    
    /** 是否显示播放工具栏*/
    public boolean isShowPlayTools = false;

    /**
     * Each sentence starts with its own score holder created with isEnd false; setSentenceScoreXML
     * can replace it.
     */
    public SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(false);
    public NewCourseModel newCourseModel = null;
    public SentenceXML() {
        super();
    }
    /**
     * The argument only goes to the new NewCourseModel; this.id stays 0, and display is set to
     * "read".
     */
    public SentenceXML(int id) {
        super();
        display = "read";
        newCourseModel = new NewCourseModel(id);
    }

    /**
     * Must run after id, unitId and courseId are set, because both the lookup and the new model
     * use them; it does nothing when a model is already attached.
     */
    public void createNewCourseModel() {
        if (CheckUtil.isEmpty(newCourseModel)) {
            newCourseModel = NewCourseModel.getCouseModel(id);
            if (CheckUtil.isEmpty(newCourseModel)) {
                newCourseModel = new NewCourseModel();
                newCourseModel.unitId = unitId;
                newCourseModel.courseId = courseId;
                newCourseModel.curriculumId = id;
                // If the chosen book id is not a decimal number, parseInt throws out of this
                // method, leaving the new model assigned with its unit, course and curriculum ids;
                // the parsers catch it and stop.
                newCourseModel.bookId = Integer.parseInt(NetBookModel
                        .getChooseBookId());
            }
        }
    }

    /**
     * @param sentenceScoreXML the sentenceScoreXML to set
     */
    public void setSentenceScoreXML(SentenceScoreXML sentenceScoreXML) {
        this.sentenceScoreXML = sentenceScoreXML;
    }
    /**
     * @return the sentenceScoreXML
     */
    public SentenceScoreXML getSentenceScoreXML() {
        return sentenceScoreXML;
    }
    /**
     * @param isShowPlayTools the isShowPlayTools to set
     */
    public void setShowPlayTools(boolean isShowPlayTools) {
        this.isShowPlayTools = isShowPlayTools;
    }
    /**
     * @param img_url the img_url to set
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    /**
     * @return the newCourseModel
     */
    public NewCourseModel getNewCourseModel() {
        return newCourseModel;
    }
    /**
     * @param newCourseModel the newCourseModel to set
     */
    public void setNewCourseModel(NewCourseModel newCourseModel) {
        this.newCourseModel = newCourseModel;
    }
    /**
     * @return the img_url
     */
    public String getImg_url() {
        return img_url;
    }
    @Override
    public boolean CheckCodeMsg() {
        if (!super.CheckCodeMsg()) {
            return false;
        }
        return true;
    }
    /**
     * @return the isShowPlayTools
     */
    public boolean isShowPlayTools() {
        return isShowPlayTools;
    }
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    /**
     * @return the unitId
     */
    public int getUnitId() {
        return unitId;
    }
    /**
     * @param unitId the unitId to set
     */
    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }
    /**
     * @return the mp3
     */
    public String getMp3() {
        return mp3;
    }
    /**
     * @param mp3 the mp3 to set
     */
    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
    /**
     * @return the img
     */
    public String getImg() {
        return img;
    }
    /**
     * @param img the img to set
     */
    public void setImg(String img) {
        this.img = img;
    }
    /**
     * @return the courseId
     */
    public int getCourseId() {
        return courseId;
    }
    /**
     * @param courseId the courseId to set
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
    /**
     * @return the display
     */
    public String getDisplay() {
        return display;
    }
    /**
     * @param display the display to set
     */
    public void setDisplay(String display) {
        this.display = display;
    }
    /**
     * @return the record
     */
    public String getRecord() {
        return record;
    }
    /**
     * @param record the record to set
     */
    public void setRecord(String record) {
        this.record = record;
    }

    /**
     * 解析句子xml
     * @param name xml name
     */
    public static List<SentenceXML> getXMLSentenceData(String name) {
        // Stays null unless the file exists and the parser reports START_DOCUMENT, so callers must
        // handle a null result for a missing file.
        List<SentenceXML> sentenceXMLs = null;
        SentenceXML tempSection = null;
        InputStream is = null;
        
        try {
            // The name is appended directly to the home path, so it must carry any separator or
            // subfolder itself.
            File xmlFile = new File(BaseApplication.getInstance().getFileHomePath()
                    + name);

            if (xmlFile.exists()) {
                is = new FileInputStream(xmlFile); // 设置要解析的XML格式的数据

                XmlPullParser parser = Xml.newPullParser(); // 获得解析器
                parser.setInput(is, "UTF-8"); // 解析XML

                int eventType = parser.getEventType(); // 得到第一个事件类型

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始
                        // Created on the first event, which is START_DOCUMENT right after
                        // setInput, so a file with no item elements gives an empty list rather
                        // than null.
                        sentenceXMLs = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempSection = new SentenceXML();
                            // A missing or non-numeric numeric attribute makes new Integer throw,
                            // and a missing string attribute makes new String throw; either ends
                            // the parse with the items read so far.
                            tempSection.setId(new Integer(parser.getAttributeValue(null,"id")));
                            tempSection.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                            tempSection.setCourseId(new Integer(parser.getAttributeValue(null,"courseId")));
                            tempSection.setImg(new String(parser.getAttributeValue(null,"img")));
                            tempSection.setDisplay(new String(parser.getAttributeValue(null,"display")));
                            tempSection.setRecord(new String(parser.getAttributeValue(null,"record")));
                            tempSection.setMp3(new String(parser.getAttributeValue(null,"mp3")));
                            // Called last so the id fields it reads are already filled.
                            tempSection.createNewCourseModel();
                            sentenceXMLs.add(tempSection);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;

                    case XmlPullParser.END_TAG: // 结束元素事件
                        // Closing tags need no work, because every item is complete at its start
                        // tag since all its data is in attributes.
                        if("item".equals(parser.getName())) {
                        }
                        else if("data".equals(parser.getName())) {
                        }
                        break;
                    }
                    eventType = parser.next(); // 进入下一个元素并触发相应事件
                }
            }
        } catch (Exception e) {
            // The list built so far is still returned, holding the items before the failure.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return sentenceXMLs;
    }
    
    /**
     * 句子跟读
     */
    public static List<SentenceXML> getReadPointXMLSentenceData(String name) {
        // Reads the same item attributes as getXMLSentenceData plus img_url; no END_TAG handling
        // is needed because items are collected at their start tags.
        List<SentenceXML> sentenceXMLs = null;
        SentenceXML tempSection = null;
        InputStream is = null;
        
        try {
            File xmlFile = new File(BaseApplication.getInstance().getFileHomePath()
                    + name);

            if (xmlFile.exists()) {
                is = new FileInputStream(xmlFile); // 设置要解析的XML格式的数据

                XmlPullParser parser = Xml.newPullParser(); // 获得解析器
                parser.setInput(is, "UTF-8"); // 解析XML

                int eventType = parser.getEventType(); // 得到第一个事件类型

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始
                        sentenceXMLs = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempSection = new SentenceXML();
                            tempSection.setId(new Integer(parser.getAttributeValue(null,"id")));
                            tempSection.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                            tempSection.setCourseId(new Integer(parser.getAttributeValue(null,"courseId")));
                            tempSection.setImg(new String(parser.getAttributeValue(null,"img")));
                            tempSection.setDisplay(new String(parser.getAttributeValue(null,"display")));
                            tempSection.setRecord(new String(parser.getAttributeValue(null,"record")));
                            tempSection.setMp3(new String(parser.getAttributeValue(null,"mp3")));
                            // If an item lacks img_url, new String(null) throws, and the catch
                            // below reparses the whole file without that attribute.
                            tempSection.setImg_url(new String(parser.getAttributeValue(null,"img_url")));
                            tempSection.createNewCourseModel();
                            sentenceXMLs.add(tempSection);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;
                    }
                    eventType = parser.next(); // 进入下一个元素并触发相应事件
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reopens and reparses the file, so its list replaces any partial one
            // built here; finally still closes this method's stream after the fallback returns.
            return getXMLSentenceData(name);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return sentenceXMLs;
    }
    
    /**
     * 设置句子阅读评分颜色等级
     * 
     * @param score
     *            评分
     * @return
     */
    public static String setWorldColor(int score) {
        // Scores of 80 and above keep this default. For example, 85 returns it, 75 falls in the
        // middle band and 40 in the first; negative scores also fall in the first band.
        String workColor = "#8FC31F";
        if (score <= 59) {

            workColor = "#EA5514";
        } else if (score >= 60 && score <= 79) {

            workColor = "#F39800";
        }
        return workColor;
    }
    
    /**
     * 设置句子阅跟读评分颜色等级
     * 
     * @param score
     *            评分
     * @return
     */
    public static int setReadPointScoreBg(int score) {
        // Uses the same bands as setWorldColor but returns a mipmap resource id instead of a color
        // string; for example, 60 gives the yellow background.
        int workColor = R.mipmap.study_readpoint_sentence_score_bg_blue;
        if (score <= 59) {

            workColor = R.mipmap.study_readpoint_sentence_score_bg_read;
        } else if (score >= 60 && score <= 79) {
            workColor = R.mipmap.study_readpoint_sentence_score_bg_yellow;
        }
        return workColor;
    }
    /**
     * 设置句子列表跟读背景等级
     * 
     * @param score
     *            评分
     * @return
     */
    public static int setReadPointScoeListBg(int score) {
        // Uses the same three bands for the course list score image; 59 gives the read resource
        // and 80 the blue one.
        int workColor = R.mipmap.study_unit_course_list_score_blue;
        if (score <= 59) {

            workColor = R.mipmap.study_unit_course_list_score_read;
        } else if (score >= 60 && score <= 79) {
            workColor = R.mipmap.study_unit_course_list_score_yellow;
        }
        return workColor;
    }
    /**
     * 设置句子列表跟读布局背景等级
     * 
     * @param score
     *            评分
     * @return
     */
    public static int setReadPointScoeLayoutBg(int score) {
        // Uses the same three bands and returns a drawable shape for the list item layout; for
        // example, 79 gives the yellow shape.
        int workColor = R.drawable.study_shap_unitcourse_blue_bg;
        if (score <= 59) {

            workColor = R.drawable.study_shap_unitcourse_red_bg;
        } else if (score >= 60 && score <= 79) {
            workColor = R.drawable.study_shap_unitcourse_yellow_bg;
        }
        return workColor;
    }
}
