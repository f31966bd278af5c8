/*
 * Persisted practice question rows, stored per student in the practicequestion1 table, with static
 * helpers that load them from XML question files and from the database. getXMLSentenceData parses
 * the item elements of one question file. For each supported type it returns the current user's
 * stored row with the same id when one exists, and otherwise the freshly parsed object. Every save
 * helper writes through the application's dbManager, prints any exception and returns true. The
 * query helpers filter by sentenceId and the logged-in user's id from Token, or by the needUpdate
 * flag that getAllCouseNoLoadList sets when it assigns unassigned rows to a member.
 */
package com.nordaza.code.model.XML;

import android.text.TextUtils;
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
 * The id column is the primary key (isId = true); studentId is an ordinary column that the queries
 * below filter on.
 */
@Table(name = "practicequestion1")
public class PracticeQuestionXML extends BaseModel {
    @Column(name = "id", isId = true)
    public String id = "";
    /**
     * An empty string marks a row not yet assigned to a member; getAllCouseNoLoadList selects such
     * rows and stamps them with a member id.
     */
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "type")
    public String type = "";
    @Column(name = "name")
    public String name = "";
    /**
     * Matched against the owning PracticeSentenceXML id, because PracticeSentenceXML.getAllList
     * passes each sentence's id to getAllList here.
     */
    @Column(name = "sentenceId")
    public String sentenceId = "";
    @Column(name = "courseId")
    public String courseId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "bookId")
    public String bookId = "";
    @Column(name = "mp3")
    public String mp3 = "";
    @Column(name = "record")
    public String record = "";
    @Column(name = "answer")
    public String answer = "";
    @Column(name = "question")
    public String question = "";
    /**
     * A new object starts at -1 here, while bestScore starts at 0; the XML parser sets neither.
     */
    @Column(name = "score")
    public int score = -1;
    @Column(name = "bestScore")
    public int bestScore = 0;


    @Column(name = "recordNum")
    public int recordNum = 0;
    /**
     * The existing comments describe rows with needUpdate equal to 1 as not yet uploaded;
     * getCouseUpdateNum and getUploadAllList select only those rows.
     */
    @Column(name = "needUpdate")
    public int needUpdate = 0;
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0l;


    @Column(name = "chooseAnswer")
    public String chooseAnswer = "";

    @Column(name = "recordmp3")
    public String recordmp3 = "";

    @Column(name = "clorDisplay")
    public String clorDisplay = "";

    @Column(name = "isDo")
    public int isDo = 0;
    public int location = -1;
    public boolean isRoDoStatus = false;

    public boolean isMyAnswer = true;
    
    public SentenceScoreXML sentenceScoreXML=null;
    public String[] answerList=null;
	public int iLineRightItem = -1;
	public int iLineItem = -1;
	public boolean iChooseLeft = false;
	public boolean iChooseRight = false;
	
	public String[] chooseResultList = null;
	public String[] chooseAnswerList = null;

	/**
	 * Lists all 22 column-mapped fields after the table name; the unannotated in-memory fields are
	 * omitted.
	 */
	@Override
	public String toString() {
		return "practicequestion1[" +
				"id='" + id + '\'' +
				", type='" + type + '\'' +
				", name='" + name + '\'' +
				", courseId='" + courseId + '\'' +
				", unitId='" + unitId + '\'' +
				", bookId='" + bookId + '\'' +
				", mp3='" + mp3 + '\'' +
				", recordmp3='" + recordmp3 + '\'' +
				", sentenceId='" + sentenceId + '\'' +
				", record='" + record + '\'' +
				", answer='" + answer + '\'' +
				", chooseAnswer='" + chooseAnswer + '\'' +
				", question='" + question + '\'' +
				", studentId='" + studentId + '\'' +
				", clorDisplay='" + clorDisplay + '\'' +
				", score=" + score +
				", bestScore=" + bestScore +
				", recordNum=" + recordNum +
				", needUpdate=" + needUpdate +
				", createTime=" + createTime +
				", syncTime=" + syncTime +
				", isDo=" + isDo +
				']';
	}

	/**
	 * Reads the item elements of one question file into a list. Returns null when the file does
	 * not exist or when an exception is thrown before the first parser event is handled; any later
	 * exception ends the loop and returns the items collected so far.
	 */
	public static List<PracticeQuestionXML> getXMLSentenceData(String	xmlFilePath, String fileName) {
		List<PracticeQuestionXML> practiceSentenceBeans = null;
		InputStream inputStream = null;
		try {
			// The three parts are joined with no separator added, so xmlFilePath "u1/" and
			// fileName "q.xml" give the home path followed by "u1/q.xml".
			File xmlFil = new File(BaseApplication.getInstance().getFileHomePath() + xmlFilePath + fileName);
			if (!xmlFil.exists()) {
				return null;
			}
			inputStream = new FileInputStream(xmlFil);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			// The first event after setInput is START_DOCUMENT, so the list exists before any item
			// can be added to it.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						practiceSentenceBeans = new ArrayList<PracticeQuestionXML>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						switch (name) {
							case "data":
								break;
							case "item":
								PracticeQuestionXML practiceSentenceBean = new PracticeQuestionXML();
								// getAttributeValue returns null for a missing attribute, which
								// replaces the empty-string default of that field.
								practiceSentenceBean.setMp3(parser.getAttributeValue(null, "mp3"));
								practiceSentenceBean.setRecord(parser.getAttributeValue(null, "record"));
								practiceSentenceBean.setAnswer(parser.getAttributeValue(null, "answer"));
								practiceSentenceBean.setQuestion(parser.getAttributeValue(null, "question"));
								practiceSentenceBean.setType(parser.getAttributeValue(null, "type"));
								practiceSentenceBean.setSentenceId(parser.getAttributeValue(null, "sentenceId"));
								practiceSentenceBean.setCourseId(parser.getAttributeValue(null, "courseId"));
								practiceSentenceBean.setUnitId(parser.getAttributeValue(null, "unitId"));
								practiceSentenceBean.setId(parser.getAttributeValue(null, "id"));
								// Prefer the stored copy of the question for the current user
								switch (practiceSentenceBean.type){
									// Items of any type not listed here match no case and are
									// dropped. A missing type attribute leaves type null, and
									// switching on a null String throws NullPointerException,
									// which the catch turns into returning the items read so far.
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
										// getQuestion matches both id and the logged-in user's id,
										// so a row already stored for this user replaces the
										// parsed object and carries that user's saved fields, such
										// as score and chooseAnswer.
										PracticeQuestionXML tempPractice= PracticeQuestionXML.getQuestion(practiceSentenceBean.id);
										if(!CheckUtil.isEmpty(tempPractice)){
											practiceSentenceBeans.add(tempPractice);
										}else{
											practiceSentenceBeans.add(practiceSentenceBean);
										}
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
			// Runs on every exit, including the early null return, where inputStream has not been
			// opened.
			IOUtils.closeQuietly(inputStream);
		}
		return practiceSentenceBeans;
	}
	/**
	 * Inserts through dbManager.save; a failure is only printed, and true is returned either way.
	 */
	public static boolean save(PracticeQuestionXML newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.save(newCourseModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Tries replace first and falls back to save when replace throws; save catches its own
	 * exceptions, and this method returns true in every case.
	 */
	public static boolean saveOrUpdate(PracticeQuestionXML newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.replace(newCourseModel);
		} catch (Exception e) {
			save(newCourseModel);
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Replaces the whole list in one dbManager call, with no fallback, unlike saveOrUpdate.
	 */
	public static boolean saveOrUpdateAll(List<PracticeQuestionXML> newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.replace(newCourseModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Tries replaceAll, and on failure retries the same list with replace through saveOrUpdateAll.
	 */
	public static boolean saveOrUpdateList(List<PracticeQuestionXML> newCourseModel) {
		try {
			BaseApplication.getInstance().dbManager.replaceAll(newCourseModel);
		} catch (Exception e) {
			saveOrUpdateAll(newCourseModel);
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Hands unassigned rows (empty studentId) to memberId, skipping any whose sentenceId the
	 * member already has, marks them needUpdate = 1, saves them and returns them. Example:
	 * unassigned sentenceIds A, B and C, with member rows for B, leave A and C, each stamped with
	 * memberId. Returns null when the first query throws.
	 */
	public static List<PracticeQuestionXML> getAllCouseNoLoadList(int isread, String memberId) {
		List<PracticeQuestionXML> list = null;
		try {
			//先检查是否已经已经有对应的id创建了
			list = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("studentId", "==", "")));


			List<PracticeQuestionXML> list1 = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("studentId", "==", memberId)));


			// The filter runs only when both lists are non-empty; with no member rows every
			// unassigned row is kept.
			if(list.size()>0 && list1.size()>0){
				for(int i=0;i<list.size();i++) {
					for (int j = 0; j < list1.size(); j++) {
						if (TextUtils.equals(list.get(i).getSentenceId(), list1.get(j).getSentenceId())) {
							// remove shifts later elements left, so i-- makes the next pass
							// re-check the element now at index i, and break stops comparing the
							// removed row.
							list.remove(i);
							i--;
							break;
						}
					}
				}
			}

			for(int g=0;g<list.size();g++){
				list.get(g).setStudentId(memberId);
				list.get(g).setNeedUpdate(1);
			}

			// Writes the reassigned rows back; if this throws, the list returned already carries
			// the new studentId and needUpdate values in memory.
			BaseApplication.getInstance().dbManager.saveOrUpdateAll(list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Looks up one question row by id for the logged-in user's id from Token; temp stays null if
	 * the query throws. getXMLSentenceData relies on this lookup to prefer stored rows.
	 */
	public static PracticeQuestionXML getQuestion(String questionid) {
		PracticeQuestionXML temp = null;
		try {
			temp = BaseApplication.getInstance().dbManager.findFirst((Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("id", "==", questionid).and("studentId","==",  Token.getInstance().userMsgModel.id))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Loads the logged-in user's questions whose sentenceId matches; returns null if the query
	 * throws.
	 */
	public static List<PracticeQuestionXML> getAllList(String sentenceId) {
		List<PracticeQuestionXML> list = null;
		try {
			list = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("sentenceId", "==", sentenceId).and("studentId","==",  Token.getInstance().userMsgModel.id)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 判断是否需要同步资源
	 */
	public static int getCouseUpdateNum() {
		// Counts needUpdate = 1 rows for every student, not only the logged-in one; stays 0 when
		// the query throws.
		int count = 0;
		try {
			count = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("needUpdate", "==", 1))).size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/** 获取所有未上传的练习题 */
	public static List<PracticeQuestionXML> getUploadAllList() {
		// Uses the same needUpdate = 1 filter as getCouseUpdateNum, with no studentId filter; null
		// if the query throws.
		List<PracticeQuestionXML> list = null;
		try {
			list = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeQuestionXML.class)
					.where(WhereBuilder.b("needUpdate", "==", 1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public String getUnitId() {
		return unitId;
	}

	public SentenceScoreXML getSentenceScoreXML() {
		return sentenceScoreXML;
	}
	public String[] getAnswerList() {
		return answerList;
	}

	public String[] getChooseAnswerList() {
		return chooseAnswerList;
	}

	public String[] getChooseResultList() {
		return chooseResultList;
	}
	public void setiLineRightItem(int iLineRightItem) {
		this.iLineRightItem = iLineRightItem;
	}

	public void setSentenceScoreXML(SentenceScoreXML sentenceScoreXML) {
		this.sentenceScoreXML = sentenceScoreXML;
	}

	public boolean isiChooseLeft() {
		return iChooseLeft;
	}
	public boolean isiChooseRight() {
		return iChooseRight;
	}
	public String getMp3() {
		return mp3;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public String getType() {
		return type;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getRecord() {
		return record;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public String getClorDisplay() {
		return clorDisplay;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setClorDisplay(String clorDisplay) {
		this.clorDisplay = clorDisplay;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * The value 1 is what getCouseUpdateNum and getUploadAllList select; getAllCouseNoLoadList
	 * sets it on each row it assigns.
	 */
	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	/**
	 * getQuestion and getAllList see only rows whose studentId equals the logged-in user's id; an
	 * empty value makes the row a candidate for getAllCouseNoLoadList.
	 */
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public void setRecord(String record) {
		this.record = record;
	}
	public void setAnswerList(String[] answerList) {
		this.answerList = answerList;
	}

	public void setChooseAnswerList(String[] chooseAnswerList) {
		this.chooseAnswerList = chooseAnswerList;
	}
	public int getiLineItem() {
		return iLineItem;
	}

	public void setChooseResultList(String[] chooseResultList) {
		this.chooseResultList = chooseResultList;
	}
	public int getiLineRightItem() {
		return iLineRightItem;
	}

	public void setiChooseLeft(boolean iChooseLeft) {
		this.iChooseLeft = iChooseLeft;
	}

	public void setiChooseRight(boolean iChooseRight) {
		this.iChooseRight = iChooseRight;
	}

	public void setiLineItem(int iLineItem) {
		this.iLineItem = iLineItem;
	}
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getId() {
		return id;
	}

	/**
	 * id is the primary key, and getXMLSentenceData passes it to getQuestion to find a stored
	 * copy.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * getXMLSentenceData keeps only items whose type is 1 to 7, 11, 14 or 15.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSentenceId() {
		return sentenceId;
	}

	/**
	 * Used by the duplicate check in getAllCouseNoLoadList and by the lookup in getAllList, so it
	 * must equal the owning sentence's id.
	 */
	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public int getScore() {
		return score;
	}

	/**
	 * A new object starts at -1, and getXMLSentenceData does not set this field.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	public void setRecordmp3(String recordmp3) {
		this.recordmp3 = recordmp3;
	}

	public void setChooseAnswer(String chooseAnswer) {
		this.chooseAnswer = chooseAnswer;
	}

	public String getChooseAnswer() {
		return chooseAnswer;
	}

	public String getRecordmp3() {
		return recordmp3;
	}

	public int getBestScore() {
		return bestScore;
	}

	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}

    public int getIsDo() {
        return isDo;
    }

    public void setIsDo(int isDo) {
        this.isDo = isDo;
    }
}
