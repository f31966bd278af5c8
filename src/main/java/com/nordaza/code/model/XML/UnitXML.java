/*
 * Maps a unit record to the newunit_log table through column annotations and parses unit lists
 * from XML files under the app's file home path. Each of the five parsers walks the document once
 * with a pull parser, creates its list at START_DOCUMENT and adds one object per item element,
 * reading only attributes. They differ in which attributes they read, in whether the name goes
 * through strDecode, and in how they handle failure. getMapXMLData retries with the read-point
 * parser, while the others return whatever list they had. The last parser builds MusicUnitEntity
 * objects instead of UnitXML.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.musicentity.MusicUnitEntity;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** 单元实体 */
@Table(name = "newunit_log")
public class UnitXML extends BaseModel {
    /**
     * id is the table key; no parser here checks for duplicate ids, so two items with the same id
     * both end up in the list.
     */
    @Column(name = "id", isId = true)
    public int id = 0;
    @Column(name = "unitId")
    public int unitId = 0;
    @Column(name = "name")
    public String name = "";
    @Column(name = "page")
    public String page = "";
    @Column(name = "url")
    public String url = "";
    @Column(name = "cover")
    public String cover = "";
    @Column(name = "mp3")
    public String mp3 = "";
    /**
     * listen, record and lastItem are not read by any parser here, so parsed units keep 0 until
     * they are set elsewhere.
     */
    @Column(name = "listen")
    public int listen = 0;
    
    @Column(name = "record")
    public int record = 0;
    
    @Column(name = "lastItem")
    public int lastItem = 0;
    public UnitXML() {
        super();
    }

    /** 获取听 */
    public int getListen() {
        return listen;
    }

    /** 获取说 */
    public int getRecord() {
        return record;
    }

    /**
     * @param record
     *            the record to set
     */
    public void setRecord(int record) {
        this.record = record;
    }

    /**
     * @param listen
     *            the listen to set
     */
    public void setListen(int listen) {
        this.listen = listen;
    }

    /**
     * @return the page
     */
    public String getPage() {
        return page;
    }

    /**
     * @param page
     *            the page to set
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the cover
     */
    public String getCover() {
        return cover;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param cover
     *            the cover to set
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * @return the mp3
     */
    public String getMp3() {
        return mp3;
    }

    /**
     * @param mp3
     *            the mp3 to set
     */
    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
    /**
     * @return the unitId
     */
    public int getUnitId() {
        return unitId;
    }

    /**
     * @param unitId
     *            the unitId to set
     */
    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 解析单元xml
     */
    public static List<UnitXML> getXMLData(String name) {
        // Null until START_DOCUMENT is seen, so a failure before that returns null.
        List<UnitXML> unitXMLs = null;
        UnitXML tempUnitXML = null;
        InputStream is = null;

        try {
            // A fixed subfolder is put before the name here, while the other parsers append the
            // name to the home path directly.
            String xmlName = "curriculum_13_book_110_unit_2610/" + name;
            // There is no exists check, so a missing file throws FileNotFoundException, which the
            // catch prints before null is returned.
            File xmlFile = new File(BaseApplication.getInstance().getFileHomePath()
                    + xmlName);

            is = new FileInputStream(xmlFile); // 设置要解析的XML格式的数据

            XmlPullParser parser = Xml.newPullParser(); // 获得解析器
            parser.setInput(is, "UTF-8"); // 解析XML

            int eventType = parser.getEventType(); // 得到第一个事件类型

            // Each pass handles the current event and then next() advances, so items are appended
            // in document order until END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT: // 文档开始
                    unitXMLs = new ArrayList<UnitXML>();
                    break;
                case XmlPullParser.START_TAG: // 开始读取某个标签

                    switch (parser.getName()) {
                    case "item"://item节点
                        tempUnitXML = new UnitXML();
                        // new Integer throws on a missing or non-numeric id or unitId, and new
                        // String throws on a null attribute; the catch then returns the items
                        // parsed so far.
                        tempUnitXML.setId(new Integer(parser.getAttributeValue(null,"id")));
                        tempUnitXML.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                        // Only the name goes through strDecode; the other strings are copied as
                        // read.
                        tempUnitXML.setName(strDecode(parser.getAttributeValue(null,"name")));
                        tempUnitXML.setPage(new String(parser.getAttributeValue(null,"page")));
                        tempUnitXML.setUrl(new String(parser.getAttributeValue(null,"url")));
                        tempUnitXML.setCover(new String(parser.getAttributeValue(null,"cover")));
                        tempUnitXML.setMp3(new String(parser.getAttributeValue(null,"mp3")));
                        unitXMLs.add(tempUnitXML);
                        break;
                    case "data"://data节点
                        break;
                    }
                    break;

                // Closing tags need no handling, because every value is read from the item's start
                // tag.
                case XmlPullParser.END_TAG: // 结束元素事件
                    if("item".equals(parser.getName())) {
                    }
                    else if("data".equals(parser.getName())) {
                        
                    }
                    break;
                }
                eventType = parser.next(); // 进入下一个元素并触发相应事件
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return unitXMLs;
    }

    /**
     * 解析朗读单元xml
     */
    public static List<UnitXML> getMapReadPointXMLData(String name) {
        // Returns null when the file does not exist, since the list is made only inside the exists
        // branch.
        List<UnitXML> unitXMLs = null;
        UnitXML tempUnitXML = null;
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
                        unitXMLs = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempUnitXML = new UnitXML();
                            // The id comes through the getAttributeValue helper, not through the
                            // parser's two-argument call used for the other attributes.
                            tempUnitXML.setId(new Integer(getAttributeValue(parser, "id")));
                            tempUnitXML.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                            // The name goes through strDecode here, as in getXMLData.
                            tempUnitXML.setName(strDecode(parser.getAttributeValue(null,"name")));
                           
                            // page, cover and mp3 are not read, so they keep their empty-string
                            // defaults.
                            tempUnitXML.setUrl(new String(parser.getAttributeValue(null,"url")));
                           
                            unitXMLs.add(tempUnitXML);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;

                    case XmlPullParser.END_TAG: // 结束元素事件
                        break;
                    }
                    eventType = parser.next(); // 进入下一个元素并触发相应事件
                }
            }
           
        } catch (Exception e) {
            // Returns the list built so far; getMapXMLData uses this method as its retry.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return unitXMLs;
    }
    
    /**
     * 解析地图单元xml，解析出错时按朗读格式重新解析
     */
    public static List<UnitXML> getMapXMLData(String name) {
        // Uses the same file and item loop as the read-point parser, but reads all seven item
        // attributes and copies the name without strDecode.
        List<UnitXML> unitXMLs = null;
        UnitXML tempUnitXML = null;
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
                        unitXMLs = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempUnitXML = new UnitXML();
                            tempUnitXML.setId(new Integer(getAttributeValue(parser, "id")));
                            // unitId still uses the two-argument parser call, so a missing unitId
                            // throws and triggers the fallback below.
                            tempUnitXML.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                            tempUnitXML.setName(new String(parser.getAttributeValue(null,"name")));
                            // An item without page, cover or mp3 makes new String(null) throw,
                            // which sends the whole file to getMapReadPointXMLData; for example, a
                            // file whose items carry only id, unitId, name and url is handled that
                            // way.
                            tempUnitXML.setPage(new String(parser.getAttributeValue(null,"page")));
                            tempUnitXML.setUrl(new String(parser.getAttributeValue(null,"url")));
                            tempUnitXML.setCover(new String(parser.getAttributeValue(null,"cover")));
                            tempUnitXML.setMp3(new String(parser.getAttributeValue(null,"mp3")));
                            unitXMLs.add(tempUnitXML);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;

                    case XmlPullParser.END_TAG: // 结束元素事件
                        break;
                    }
                    eventType = parser.next(); // 进入下一个元素并触发相应事件
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback result replaces any partial list, and its names go through strDecode
            // while the first pass keeps them raw. The fallback opens its own stream, and finally
            // closes this one after the fallback returns.
            unitXMLs = getMapReadPointXMLData(name);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return unitXMLs;
    }
    
    /**
     * 解析练习单元xml
     */
    public static List<UnitXML> getPracticeXMLData(String name) {
        // Reads only id, unitId, name and url, with the name raw; on error it keeps the partial
        // list and does not retry.
        List<UnitXML> unitXMLs = null;
        UnitXML tempUnitXML = null;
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
                        // Created before any item, so an existing file with no items gives an
                        // empty list, not null.
                        unitXMLs = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempUnitXML = new UnitXML();
                            tempUnitXML.setId(new Integer(parser.getAttributeValue(null,"id")));
                            tempUnitXML.setUnitId(new Integer(parser.getAttributeValue(null,"unitId")));
                            tempUnitXML.setName(new String(parser.getAttributeValue(null,"name")));
                           
                            tempUnitXML.setUrl(new String(parser.getAttributeValue(null,"url")));
                           
                            unitXMLs.add(tempUnitXML);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;

                    case XmlPullParser.END_TAG: // 结束元素事件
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
            // Prints the error; the items read before it are still returned.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return unitXMLs;
    }
    /** music xml 解析 list*/
    public static List<MusicUnitEntity> getMusicXmlData(String name){
        // Builds MusicUnitEntity objects, reading all eight attributes as strings, so no number
        // parsing happens. Only a missing attribute, through new String(null), or malformed XML
        // ends the parse early.
        List<MusicUnitEntity> tempUnitXMLs = null;
        MusicUnitEntity tempUnitXML = null;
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
                        // Created at START_DOCUMENT; a missing file leaves it null.
                        tempUnitXMLs = new ArrayList<MusicUnitEntity>();
                        break;
                    case XmlPullParser.START_TAG: // 开始读取某个标签

                        switch (parser.getName()) {
                        case "item"://item节点
                            tempUnitXML = new MusicUnitEntity();
                            // id, bookId and sequence stay strings here, unlike the UnitXML ids,
                            // so a non-numeric value is accepted.
                            tempUnitXML.setId(new String(parser.getAttributeValue(null,"id")));
                            tempUnitXML.setName(new String(parser.getAttributeValue(null,"name")));
                            tempUnitXML.setBookId(new String(parser.getAttributeValue(null,"bookId")));
                            tempUnitXML.setMp3(new String(parser.getAttributeValue(null,"mp3")));
                            tempUnitXML.setLrc(new String(parser.getAttributeValue(null,"lrc")));
                            tempUnitXML.setImg_url(new String(parser.getAttributeValue(null,"img_url")));
                            tempUnitXML.setSequence(new String(parser.getAttributeValue(null,"sequence")));
                            tempUnitXML.setMp3_name(new String(parser.getAttributeValue(null,"mp3_name")));
                           
                            // Items are added in document order; the sequence value is stored but
                            // not used for ordering here.
                            tempUnitXMLs.add(tempUnitXML);
                            break;
                        case "data"://data节点
                            break;
                        }
                        break;

                    case XmlPullParser.END_TAG: // 结束元素事件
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
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        // May be null, after a missing file or an early failure, or a partial list, after a
        // failure that follows some items.
        return tempUnitXMLs;
    }
}
