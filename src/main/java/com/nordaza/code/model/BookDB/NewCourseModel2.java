/*
 * Maps one row of the course_score_log2 table, which holds a student's score, listen count, record
 * count and media paths for a course item, and wraps the app-wide database manager in static query
 * and save helpers. Rows built from a ScoreList take their student from the logged-in user, and
 * the lookups by course also filter on that user. getAllList, the update queries and deleteAll
 * cover every student. Every helper catches its exceptions and only prints them, so a failed read
 * yields null (or 0 for the count) and a failed write is invisible to the caller.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 听说整体关卡基础Model
 * 
 */
@Table(name = "course_score_log2")
public class NewCourseModel2 extends BaseModel{
    
    /**
     * Primary key; the ScoreList constructor fills it from sentenceId, so two entries for the same
     * sentence share one key.
     */
    @Column(name = "id", isId = true)
	public int id = 0;
    /**
     * saveOrUpdate deletes every row with this curriculumId and studentId before writing, so it is
     * the grouping key for that method.
     */
    @Column(name = "curriculumId")
    public int curriculumId = 0;
    @Column(name = "bookId")
    public int bookId = 0;
    @Column(name = "unitId")
    public int unitId = 0;
    @Column(name = "courseId")
    public int courseId = 0;
    @Column(name = "score")
    public int score = -1;	//-1没有分数
    @Column(name = "bestScore")
    public int bestScore = 0; //最高分
    @Column(name = "listen")//统计听的次数
    public int listen = 0;
    @Column(name = "progress")//进度
    public int progress = 0;
    @Column(name = "record")//录音数量
    public int record = 0;
    /**
     * Set from the logged-in user in the ScoreList constructor; getCouseModel and getCouseList
     * only match rows of the current user.
     */
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0;
    
    @Column(name = "clorDisplay")
    public String clorDisplay = "";
    
    @Column(name = "topimage")
    public String topimage = "";
    @Column(name = "centerimg")
    public String centerimg = "";
    
    @Column(name = "recordmp3")
    public String recordmp3 = "";
    @Column(name = "bestrecordmp3")
    public String bestrecordmp3 = "";

    /**
     * Rows with 1 here are the ones getAllCouseUpdateList returns and getCouseUpdateNum counts;
     * any other value keeps a row out of both.
     */
    @Column(name = "needUpdate")
    public int needUpdate = 0;
    
    @Column(name = "isread")	//1已经阅读 0未阅读
	public int isread = 0;
    
    /**
     * Blank courseId and sentenceId are rewritten to "0" on the passed item itself before parsing,
     * so sentenceId "" with courseId "12" gives id 0 and courseId 12. score, listen, record and
     * created have no such guard, so an empty or non-numeric value throws NumberFormatException,
     * while their "-1" defaults parse to -1. Token.getInstance().userMsgModel must be set, or
     * reading its id throws NullPointerException.
     */
    public NewCourseModel2(ScoreList item){
    	if(CheckUtil.isEmpty(item.courseId)){
    		item.courseId = "0";
    	}
    	if(CheckUtil.isEmpty(item.sentenceId)){
    		item.sentenceId = "0";
    	}
    	this.id = new Integer(item.sentenceId);
        this.score = new Integer(item.score);
        this.listen = new Integer(item.listen);
        this.record = new Integer(item.record);
        this.studentId = Token.getInstance().userMsgModel.id;
        this.createTime = new Long(item.created);
        this.courseId = new Integer(item.courseId);
    }
    
	
    public NewCourseModel2(){
    	
    }
    
    public NewCourseModel2(int item){
    	
    }
    
    /**
     * Score entry with every value held as a string, the input of the converting constructor; data
     * can carry a list of such entries. As a non-static inner class, each instance needs an
     * enclosing NewCourseModel2.
     */
    public class ScoreList extends BaseModel{
    	public String sentenceId = "";
        public String score = "-1";//分数
        public String created = "-1";//提交时间
        public String listen = "-1";//听次数
        public String record = "-1";//录音
        public String courseId = "-1";
        public List<ScoreList> data = new ArrayList<ScoreList>();
    }

	@Override
	public String toString() {
		return "course_score_log2 [id=" + id + ", curriculumId=" + curriculumId + ", bookId=" + bookId + ", unitId="
				+ unitId + ", courseId=" + courseId + ", listen=" + listen + ", record=" + record + ", score= "
				+ score + ", bestScore=" + bestScore + ", createTime=" + createTime + ", progress=" + progress
				+ ", syncTime=" + syncTime + ", studentId='" + studentId + '\'' + ", clorDisplay='" + clorDisplay
				+ '\'' + ", topimage='" + topimage + '\'' + ", centerimg='" + centerimg + '\'' + ", bestrecordmp3='"
				+ bestrecordmp3 + '\'' + ", recordmp3='" + recordmp3 + '\'' + ", needUpdate=" + needUpdate
				+ ", isread=" + isread + ']';
	}

    /**
     * First row for this courseId that belongs to the logged-in user, or null when none matches or
     * the query throws.
     */
    public static NewCourseModel2 getCouseModel(int courseId){
    	NewCourseModel2 courseModel = null;
    	try {
    		courseModel = BaseApplication.getInstance().dbManager.findFirst(Selector.from(NewCourseModel2.class)
    				.where(WhereBuilder.b("courseId", "==", courseId).and("studentId", "==", Token.getInstance().userMsgModel.id)));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return courseModel;
    }
    
    /**
     * Every row of the table regardless of student; null when the query throws.
     */
    public static List<NewCourseModel2> getAllList(){
    	List<NewCourseModel2> couseList = null;
    	try {
    		couseList = BaseApplication.getInstance().dbManager.findAll(NewCourseModel2.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return couseList;
    }
    
    /**
     * Same as getAllList() but run on the given database manager instead of the application's.
     */
    public static List<NewCourseModel2> getAllList(DbTools dbManager){
    	List<NewCourseModel2> couseList = null;
    	try {
    		couseList = dbManager.findAll(NewCourseModel2.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return couseList;
    }
    
    /**
     * Rows with needUpdate == 1 whose isread equals the argument, across all students; isRead 0,
     * for example, returns flagged rows not yet read. null on failure.
     */
    public static List<NewCourseModel2> getAllCouseUpdateList(int isRead){
    	List<NewCourseModel2> couseList = null;
    	try {
    		couseList = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel2.class)
    				.where(WhereBuilder.b("needUpdate", "==", 1).and("isread", "==", isRead)));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return couseList;
    }
    
    /**
     * Counts needUpdate == 1 rows of every student by loading them and taking the list size; an
     * exception anywhere in that chain leaves the result at 0.
     */
    public static int getCouseUpdateNum(){
    	int number = 0;
    	try {
    		number = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel2.class)
    				.where(WhereBuilder.b("needUpdate", "==", 1))).size();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return number;
    }
    
    /**
     * Like getCouseModel but returns every matching row of the logged-in user instead of only the
     * first.
     */
    public static List<NewCourseModel2> getCouseList(int courseId){
    	List<NewCourseModel2> couseList = null;
    	try {
    		couseList = BaseApplication.getInstance().dbManager.findAll(Selector.from(NewCourseModel2.class)
    				.where(WhereBuilder.b("courseId", "==", courseId).and("studentId", "==", Token.getInstance().userMsgModel.id)));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return couseList;
    }
    
    /**
     * Plain insert with no update path; returns true even when it fails, which shows only as a
     * printed stack trace.
     */
    public static boolean save1(NewCourseModel2 couseModel){
    	try {
    		BaseApplication.getInstance().dbManager.save(couseModel);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
        return true;
    }
    
    /**
     * Tries the library's insert-or-update first and falls back to a plain insert through save1 if
     * that throws; the result is true either way.
     */
    public static boolean save(NewCourseModel2 couseModel){
    	try {
    		BaseApplication.getInstance().dbManager.saveOrUpdate(couseModel);
		} catch (Exception e) {
			save1(couseModel);
			ThrowableExtension.printStackTrace(e);
		}
    	return true;
    }
    
    /**
     * Removes all rows sharing this model's curriculumId and studentId, then writes the model with
     * replace. Because the delete runs first, rows with ids 5 and 7 under curriculum 3 are gone
     * before a model with id 9 is written, leaving it the only row for that curriculum and
     * student. If replace throws, the save fallback is tried, and the earlier delete stays in
     * effect.
     */
    public static boolean saveOrUpdate(NewCourseModel2 couseModel){
    	try {
    		BaseApplication.getInstance().dbManager.delete(NewCourseModel2.class, WhereBuilder.b("curriculumId", "==", couseModel.curriculumId).and("studentId", "==", couseModel.studentId));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	try {
    		BaseApplication.getInstance().dbManager.replace(couseModel);
		} catch (Exception e1) {
			save(couseModel);
			ThrowableExtension.printStackTrace(e1);
		}
    	
    	return true;
    }
    
    /**
     * Empties the table for all students through the given manager; returns true even when the
     * delete throws.
     */
    public static boolean deleteAll(DbTools db){
    	try {
    		db.deleteAll(NewCourseModel2.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return true;
    }


	public void setIsread(int isread) {
		this.isread = isread;
	}
	
	public int getIsread() {
		return isread;
	}


	public void setRecordmp3(String recordmp3) {
		this.recordmp3 = recordmp3;
	}


	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}


	public String getRecordmp3() {
		return recordmp3;
	}


	public int getNeedUpdate() {
		return needUpdate;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getStudentId() {
		return studentId;
	}


	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}


	public void setProgress(int progress) {
		this.progress = progress;
	}


	public int getProgress() {
		return progress;
	}


	public String getClorDisplay() {
		return clorDisplay;
	}


	public void setClorDisplay(String clorDisplay) {
		this.clorDisplay = clorDisplay;
	}


	public void setBestrecordmp3(String bestrecordmp3) {
		this.bestrecordmp3 = bestrecordmp3;
	}


	public String getBestrecordmp3() {
		return bestrecordmp3;
	}


	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	
	
	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}


	public void setBookId(int bookId) {
		this.bookId = bookId;
	}


	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}


	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}


	public void setCurriculumId(int curriculumId) {
		this.curriculumId = curriculumId;
	}


	public void setListen(int listen) {
		this.listen = listen;
	}


	public void setRecord(int record) {
		this.record = record;
	}


	public void setScore(int score) {
		this.score = score;
	}


	public int getCourseId() {
		return courseId;
	}


	public int getCurriculumId() {
		return curriculumId;
	}


	public int getBestScore() {
		return bestScore;
	}


	public int getBookId() {
		return bookId;
	}


	public int getListen() {
		return listen;
	}


	public int getRecord() {
		return record;
	}


	public int getScore() {
		return score;
	}


	public int getUnitId() {
		return unitId;
	}


	public long getCreateTime() {
		return createTime;
	}

	
	public long getSyncTime() {
		return syncTime;
	}


	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}


	public String getCenterimg() {
		return centerimg;
	}


	public String getTopimage() {
		return topimage;
	}


	public void setCenterimg(String centerimg) {
		this.centerimg = centerimg;
	}


	public void setTopimage(String topimage) {
		this.topimage = topimage;
	}   
	
	
}
