/*
 * Holds one book's practice content: a sentence list loaded from XML files under PATH_DIR, plus
 * units and a book id. loadPracticeData replaces the sentence list. setPracticeItemTime stamps
 * times on the question chosen by the static indexes in PracticeBaseActivity, so those indexes
 * must be set before it runs. PATH_DIR and the three int counters are static and shared by every
 * instance.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.activity.practice.PracticeBaseActivity;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习模块
 */

public class PracticeModel extends BaseModel {
    public List<PracticeUnitModel> practiceUnitModels = new ArrayList<>();
    public String bookId = "";//bookid

    public static String PATH_DIR = "curriculum_8_book_69_exercise_unit_267/";//文件夹目录
    public List<PracticeSentenceXML> practiceSentenceXMLs = new ArrayList<>();

    /**
     * Clearing first means a blank filePath leaves the list empty instead of holding the previous
     * content. Otherwise the list is replaced by what PracticeSentenceXML.getXMLSentenceData reads
     * using PATH_DIR and filePath.
     */
    public void loadPracticeData(String couseID,String filePath){
        if(!CheckUtil.isEmpty(practiceSentenceXMLs)){
            practiceSentenceXMLs.clear();
        }
        if(CheckUtil.isEmpty(practiceSentenceXMLs)){
            if(!CheckUtil.isEmpty(filePath)) {
                practiceSentenceXMLs = PracticeSentenceXML.getXMLSentenceData(PATH_DIR,filePath);
            }
        }
    }

    public List<PracticeSentenceXML> getPracticeSentenceXMLs() {
        return practiceSentenceXMLs;
    }

    public void setPracticeSentenceXMLs(List<PracticeSentenceXML> practiceSentenceXMLs) {
        this.practiceSentenceXMLs = practiceSentenceXMLs;
    }

    public List<PracticeUnitModel> getPracticeUnitModels() {
        return practiceUnitModels;
    }

    public void setPracticeUnitModels(List<PracticeUnitModel> practiceUnitModels) {
        this.practiceUnitModels = practiceUnitModels;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public static int isMyAnswer = 0;//对错 1对 0错
    public static int currentProcess = 0;
    public static int maxDuration = 0;

    public String getPathDir() {
        return PATH_DIR;
    }

    /**
     * Writes the static field, so the new directory applies to every instance and to all later
     * loads.
     */
    public void setPathDir(String pathDir) {
        PATH_DIR = pathDir;
    }

    /**
     * The first call for a question sets createTime while it is 1 or less; each later call
     * refreshes syncTime instead. Example: createTime 0 becomes the system time, and the next call
     * leaves createTime alone and updates syncTime. Both indexes must point inside their lists.
     * The method returns false in every case.
     */
    public boolean setPracticeItemTime(){
        if(PracticeBaseActivity.iChooseItem >= 0 && PracticeBaseActivity.iChooseSubItem >= 0 && !CheckUtil.isEmpty(practiceSentenceXMLs) &&
                !CheckUtil.isEmpty(practiceSentenceXMLs.get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem))){
            if(practiceSentenceXMLs.get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).createTime > 1f){
                practiceSentenceXMLs.get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).syncTime = BaseApplication.getInstance().getSystemTime();
            }else {
                practiceSentenceXMLs.get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).createTime = BaseApplication.getInstance().getSystemTime();
            }
        }
        return false;
    }
}
