/*
 * Maps one study module to the study_module_list table through the annotated fields and reads and
 * writes rows through the application's shared dbManager. Every write and read is tied to the
 * curriculum id that MaterialModel.getMaterialModelId() returns at call time. The list
 * saveOrUpdate deletes that curriculum's rows and then stores each given model stamped with that
 * id, and getAllList reads back only those rows. Database errors are printed and swallowed, so the
 * boolean results do not report failures.
 */
package com.nordaza.code.model.homework;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "study_module_list")
public class StudyModuleModel extends BaseModel{
    /**
     * Generated by the database; it starts at 0 until a save or replace gives it a row id.
     */
    @Column(name = "id",isId = true,autoGen = true)
    public int id = 0;
    private List<StudyModuleModel> data = new ArrayList<StudyModuleModel>();
    @Column(name = "curriculumId")
    private String curriculumId = null;

    @Column(name = "moduleId")
    private String moduleId = null;
    @Column(name = "name")
    private String name = null;
    @Column(name = "type")
    private String type = null;
    @Column(name = "showtype")
    private String showtype = null;
    @Column(name = "display")
    private String display = null;
    @Column(name = "showname")
    private String showname = null;
    @Column(name = "status")
    private String status = null;
    @Column(name = "image")
    private String image = null;
    @Column(name = "readcount")
    private String readcount = null;


    @Override
    public String toString() {
        // Lists every annotated column but leaves out the data list.
        return "study_module_list{" +
                "id=" + id +
                ",curriculumId='" + curriculumId + '\'' +
                ",name='" + name + '\'' +
                ",moduleId='" + moduleId + '\'' +
                ",type='" + type + '\'' +
                ",showtype='" + showtype + '\'' +
                ",display='" + display + '\'' +
                ",showname='" + showname + '\'' +
                ",status='" + status + '\'' +
                ",image='" + image + '\'' +
                ",readcount='" + readcount + '\'' +
                '}';
    }

    /**
     * Plain insert. Any exception is printed and swallowed, so the caller gets no sign that the
     * row was not written.
     */
    public static void save(StudyModuleModel bookWorkModel){
        try {
            BaseApplication.getInstance().dbManager.save(bookWorkModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static boolean saveOrUpdate(List<StudyModuleModel> bookWorkModels){
        // Null or empty input, as CheckUtil.isEmpty judges it, returns false before the database
        // is touched, so existing rows are kept.
        if(CheckUtil.isEmpty(bookWorkModels)){
            return false;
        }
        try {
            // Removes every row of the current curriculum first, so the list replaces that
            // curriculum's modules instead of merging with them.
            BaseApplication.getInstance().dbManager.delete(StudyModuleModel.class, WhereBuilder.b("curriculumId","==",MaterialModel.getMaterialModelId()));
            for (StudyModuleModel bwm : bookWorkModels){
                // Overwrites whatever curriculum id each model had with the id that the delete
                // above and getAllList use; the caller's objects are changed in place.
                bwm.setCurriculumId(MaterialModel.getMaterialModelId());
                saveOrUpdatePracticeData(bwm);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returned even when the delete or a write threw, in which case some or all of the list
        // may be unsaved.
        return true;
    }
    /**
     * Tries replace first and on any exception falls back to a plain insert through save, which
     * swallows its own errors, so the result is true in every case.
     */
    public static boolean saveOrUpdate(StudyModuleModel bookWorkModel){
        try {
            BaseApplication.getInstance().dbManager.replace(bookWorkModel);
        }catch (Exception e){
            save(bookWorkModel);
            e.printStackTrace();
        }
        return true;
    }
    public static List<StudyModuleModel> getAllList(){
        List<StudyModuleModel> list = new ArrayList<>();
        try{
            // Returns only rows whose curriculumId equals the current MaterialModel id; if the
            // query throws, the empty list made above is returned.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(StudyModuleModel.class).where(WhereBuilder.b("curriculumId","==", MaterialModel.getMaterialModelId())));
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Same body as the single-model saveOrUpdate; the list overload calls this one for each model
     * after stamping its curriculum id.
     */
    public static boolean saveOrUpdatePracticeData(StudyModuleModel bookWorkModel){
        try {
            BaseApplication.getInstance().dbManager.replace(bookWorkModel);
        }catch (Exception e){
            save(bookWorkModel);
            e.printStackTrace();
        }
        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<StudyModuleModel> getData() {
        return data;
    }

    public void setData(List<StudyModuleModel> data) {
        this.data = data;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReadcount() {
        return readcount;
    }

    public void setReadcount(String readcount) {
        this.readcount = readcount;
    }
}
