/*
 * Parses a score XML string into a caller-supplied SentenceScoreXML. Each property element becomes
 * a PropertyXML with a running id, and each number element adds an integer to the number list.
 * Parsing appends to the lists already present and returns the same object, so results build up if
 * one object is passed twice.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.android.volley.db.annotation.Table;
import com.nordaza.code.base.BaseModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** 句子成绩实体 */
@Table(name = "sentencescore")
public class SentenceScoreXML extends BaseModel {
    /**
     * The only constructor shown sets this from its argument, so the default true is always
     * replaced.
     */
    public boolean isEnd = true;
    public String name = "";
    public String returntype = "xml";// 返回类型XML
    public List<Integer> number = new ArrayList<Integer>();// number

    /**
     * Holds one entry per property element, in document order; ids restart at 0 after each closing
     * array tag.
     */
    public List<PropertyXML> mArray = new ArrayList<PropertyXML>();

    public SentenceScoreXML(boolean isEnds) {
        this.isEnd = isEnds;
    }

    /**
     * Any exception, including a null string or a null target object, is printed and stops
     * parsing; entries added before it stay, and the same object is returned.
     */
    public static SentenceScoreXML getXMLData(String strXml,SentenceScoreXML sentenceScoreXML) {
        try {
            InputStream is = new ByteArrayInputStream(strXml.getBytes("UTF-8")); // 设置要解析的XML格式的数据

            XmlPullParser parser = Xml.newPullParser(); // 获得解析器
            parser.setInput(is, "UTF-8"); // 解析XML

            int eventType = parser.getEventType(); // 得到第一个事件类型

            SentenceScoreXML tempElement=sentenceScoreXML;
            PropertyXML tempPropertyXML = null;
            
            String name;// 节点名称
            int i = 0;// 属性id
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG: // 开始读取某个标签

                    name = parser.getName(); // 得到当前标签的名字，可以判断是哪个标签

                    switch (name) {
                    case "property":
                        tempPropertyXML = new PropertyXML();
                        tempPropertyXML.id = i;
                        // Steps one event forward and reads its text. nextText needs a start tag
                        // there, so the value must sit in a child element that follows at once:
                        // <property><v> 7 </v></property> gives number 7 after trim.
                        parser.next();
                        tempPropertyXML.number = Integer.parseInt(parser.nextText().trim());
                        tempElement.mArray.add(tempPropertyXML);
                        i++;
                        break;
                    case "number":
                        // There is no trim here, so whitespace around the digits makes the integer
                        // parse throw and ends the parse.
                        tempElement.number.add(new Integer(parser.nextText()));
                        break;
                    default:
                        break;
                    }
                    break;

                case XmlPullParser.END_TAG: // 结束元素事件
                    name = parser.getName();
                    switch (name){
                    case "array":
                        // 每个array内的属性id重新计数
                        i = 0;
                        break;
                    case "property":
                        break;
                    }
                    break;
                }
                eventType = parser.next(); // 进入下一个元素并触发相应事件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentenceScoreXML;
    }
    /**
     * @param isEnds
     *            要设置的 isEnd
     */
    public void setEnd(boolean isEnds) {
        isEnd = isEnds;
    }

    /**
     * @return the isEnd
     */
    public boolean isEnd() {
        return isEnd;
    }

    /***************************************************************************
     * 内部类 
     * PropertyXML
     **************************************************************************/ 
    public static class PropertyXML implements Serializable {
       public int id = 0;
       public int number = 0;
       public PropertyXML() {
           super();
       }
       public PropertyXML(int id, int number) {
           super();
           this.id = id;
           this.number = number;
       }
    }
}
