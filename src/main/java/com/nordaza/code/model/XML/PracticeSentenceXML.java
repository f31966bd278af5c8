/*
 * Persisted practice sentence rows in the practice_sentence table, each holding an in-memory list
 * of its PracticeQuestionXML questions. getXMLSentenceData parses a sentence file and, for each
 * supported type, loads that sentence's questions from the file named by its url under the same
 * xmlFilePath. getAllList rebuilds the same structure from the database: it queries the logged-in
 * user's sentences for a course and attaches the questions whose sentenceId equals each sentence's
 * id. The save helpers catch and print database exceptions and always return true.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * id is the primary key; studentId is compared with the logged-in user's id in getAllList.
 */
@Table(name = "practice_sentence")
public class PracticeSentenceXML extends BaseModel {
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "type")
    public String type = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "courseId")
    public String courseId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "url")
    public String url = "";
    @Column(name = "score")
    public int score = 0;
    @Column(name = "maxscore")
    public int maxscore = 0;
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0;
    @Column(name = "studentId")
    public String studentId = "";
    public boolean isRoDoStatus = false;
	public boolean isMyAnswer = true;


	/**
	 * Starts as an empty list for each instance; both loaders append to it with addAll rather than
	 * replacing it.
	 */
	public List<PracticeQuestionXML> practiceQuestionXMLs=new ArrayList<PracticeQuestionXML>();

	@Override
	public String toString() {
		return "practice_sentence[" +
				"id='" + id + '\'' +
				", type='" + type + '\'' +
				", name='" + name + '\'' +
				", courseId='" + courseId + '\'' +
				", unitId='" + unitId + '\'' +
				", url='" + url + '\'' +
				", studentId='" + studentId + '\'' +
				", score=" + score +
				", maxscore=" + maxscore +
				", createTime=" + createTime +
				", syncTime=" + syncTime +
				']';
	}

	/**
	 * Returns null if the sentence file is missing or an exception is thrown before the first
	 * parser event is handled; otherwise any exception ends the loop and returns the sentences
	 * added so far.
	 */
	public static List<PracticeSentenceXML> getXMLSentenceData(String xmlFilePath, String fileName) {
		List<PracticeSentenceXML> practiceSentenceBeans = null;
		PracticeSentenceXML practiceSentenceBean = null;
		InputStream inputStream = null;
		try {
			// Joined without separators, the same way as in the question parser, so xmlFilePath
			// must end with one.
			File xmlFil = new File(BaseApplication.getInstance().getFileHomePath() + xmlFilePath + fileName);
			if (!xmlFil.exists()) {
				return null;
			}
			inputStream = new FileInputStream(xmlFil);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						practiceSentenceBeans = new ArrayList<PracticeSentenceXML>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						switch (name) {
							case "data":
								break;
							case"item":
								practiceSentenceBean = new PracticeSentenceXML();
								practiceSentenceBean.setId(parser.getAttributeValue(null, "id"));
								practiceSentenceBean.setType(parser.getAttributeValue(null, "type"));
								practiceSentenceBean.setName(parser.getAttributeValue(null, "name"));
								practiceSentenceBean.setCourseId(parser.getAttributeValue(null, "courseId"));
								practiceSentenceBean.setUnitId(parser.getAttributeValue(null, "unitId"));
								// url names the question file, which is resolved below against the
								// same xmlFilePath.
								practiceSentenceBean.setUrl(parser.getAttributeValue(null, "url"));
								// Questions of each sentence are read from the file named by its url
								switch (practiceSentenceBean.type){
									// Items of any other type are skipped. A missing type
									// attribute makes this switch throw NullPointerException,
									// ending the parse through the catch.
									case "1":
									case "2":
									case "3":
									case "4":
									case "5":
									case "6":
									case "7":
									case "11":
									case "14":
									case "15":
										// The question file must exist: a null result makes addAll
										// throw before this sentence is added, and the catch ends
										// the whole parse. Example: with sentences s1, s2 and s3,
										// where s2's file is missing, only s1 is returned.
										practiceSentenceBean.practiceQuestionXMLs.addAll(PracticeQuestionXML.getXMLSentenceData(xmlFilePath, practiceSentenceBean.getUrl()));
										practiceSentenceBeans.add(practiceSentenceBean);
										break;
								}
								break;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return practiceSentenceBeans;
	}
	
	/**
	 * Tries replace first and falls back to save, which itself calls dbManager.saveOrUpdate;
	 * returns true either way.
	 */
	public static boolean saveOrUpdate(PracticeSentenceXML newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.replace(newCourseModel);
		} catch (Exception e) {
			save(newCourseModel);
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Unlike PracticeQuestionXML.save, this calls dbManager.saveOrUpdate rather than
	 * dbManager.save.
	 */
	public static boolean save(PracticeSentenceXML newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.saveOrUpdate(newCourseModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 判断是否需要同步资源
	 */
	public static int getCouseUpdateNum() {
		int count = 0;
		try {
			count = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeSentenceXML.class)
					.where(WhereBuilder.b("needUpdate", "==", 1))).size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Saves items one at a time, so a failure on one item does not stop the rest; a null list
	 * throws NullPointerException here.
	 */
	public static boolean saveOrUpdateList(List<PracticeSentenceXML> newCourseModel) {
		for (PracticeSentenceXML temp : newCourseModel) {
			saveOrUpdate(temp);
		}
		return true;
	}

	/**
	 * Loads the logged-in user's sentences for courseId and fills each one's questions; returns
	 * null if the sentence query throws.
	 */
	public static List<PracticeSentenceXML> getAllList(String courseId) {
		List<PracticeSentenceXML> list = null;
		try {
			list = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeSentenceXML.class)
					.where(WhereBuilder.b("courseId", "==", courseId).and("studentId","==",  Token.getInstance().userMsgModel.id)));
			if(!CheckUtil.isEmpty(list)){
				for(int i=0;i<list.size();i++){
					// Each sentence's id is passed as the question sentenceId. If that query
					// throws, getAllList returns null, addAll throws, and the catch returns the
					// list with the remaining sentences left without questions.
					list.get(i).practiceQuestionXMLs.addAll(PracticeQuestionXML.getAllList(list.get(i).getId()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public String getStudentId() {
		return studentId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCourseId() {
		return courseId;
	}

	public int getScore() {
		return score;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUrl() {
		return url;
	}

	public int getMaxscore() {
		return maxscore;
	}

	public void setMaxscore(int maxscore) {
		this.maxscore = maxscore;
	}

	public List<PracticeQuestionXML> getPracticeQuestionXMLs() {
		return practiceQuestionXMLs;
	}

	/**
	 * Replaces the list reference, so later addAll calls from the loaders append to the list
	 * passed in here.
	 */
	public void setPracticeQuestionXMLs(List<PracticeQuestionXML> practiceQuestionXMLs) {
		this.practiceQuestionXMLs = practiceQuestionXMLs;
	}
}
