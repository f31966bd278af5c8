/*
 * Maps rows of the practice_unit table to objects and wraps the app's shared database manager in
 * static helpers for loading, saving and clearing them. Reads come back as lists, either every row
 * or only those matching one bookId, and return null when the query throws. Writes first try
 * replace and fall back to save on an exception. switchSaveVersion can be run on a list before it
 * is written, so that each empty oldversion takes the current version. Other helpers build fixed
 * sample units and start a network request for the unit list, whose result arrives through the
 * caller's callback.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/*
* practice-dboperate
* */
@Table(name = "practice_unit")
public class PracticeUnitModel2 extends BaseModel {
    public List<UnitXML> unitXMLs = new ArrayList<>();
    public PracticeUnitModel2 data = null;
    public List<PracticeUnitModel2> list = new ArrayList<PracticeUnitModel2>();
    /**
     * Marked isId, so this string is the row key.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "url")
    public String url = "";
    @Column(name = "is_free")
    public String is_free = "";
    @Column(name = "hasCartoon")
    public String hasCartoon = "";
    @Column(name = "swf_url")
    public String swf_url = "";
    @Column(name = "bookId")
    public String bookId = "";
    @Column(name = "version")
    public String version = "";
    @Column(name = "oldversion")
    public String oldversion = "";
    @Column(name = "mp3")
    public String mp3 = "";
    /**
     * Download flag kept as an int column rather than a boolean.
     */
    @Column(name = "isDownload")
    public int isDownload = 0;

    public PracticeUnitModel2() {

    }

    /**
     * Any nonzero value counts as downloaded, so 1 and 2 both give true; only 0 gives false.
     */
    public boolean getDownLoadStatus() {
        return isDownload != 0;
    }

    /**
     * Reads every row through the given DbTools rather than the shared manager. Returns null, not
     * an empty list, if the query throws.
     */
    public static List<PracticeUnitModel2> getAllList(DbTools dbTools) {
        List<PracticeUnitModel2> list = null;
        try {
            list = dbTools.findAll(PracticeUnitModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns true even when the delete throws, since the exception is only printed.
     */
    public static boolean deleteAll(DbTools dbTools) {
        try {
            dbTools.deleteAll(PracticeUnitModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same as deleteAll but runs on the application-wide dbManager instead of a passed-in DbTools;
     * it also always returns true.
     */
    public static boolean clearTable() {
        try {
            BaseApplication.getInstance().dbManager.deleteAll(PracticeUnitModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Not annotated as a column; it is set through setOpen and read through isOpen.
     */
    public boolean isOpen = false;

    public PracticeUnitModel2(String bookId,String id,String name){
        setBookId(bookId);
        this.id =id;
        this.name=name;
    }
    /**
     * The argument is ignored: every instance built here gets the same fixed bookId, id and name.
     */
    public PracticeUnitModel2(boolean isNull){
        setBookId("149");
        this.id ="1619";
        this.name="text";
    }
    /**
     * Builds ten sample units. The first comes from the fixed constructor, then nine follow with
     * bookId 12 for i from 49 to 57, e.g. id 49 named test49 up to id 57 named test57.
     */
    public static List<PracticeUnitModel2> getTestList(){
        List<PracticeUnitModel2> listTempTest = new ArrayList<PracticeUnitModel2>();
        listTempTest.add(new PracticeUnitModel2(true));
        for(int i=49;i<=57;i++){
            listTempTest.add(new PracticeUnitModel2("12","" + i,"test" + i ));
        }
        return listTempTest;
    }
    @Override
    public String toString() {
        return "practice_unit [" +"id='" + id + '\''
                + ", name='" + name + '\''
                + ", url='" + url + '\'' + ", is_free='" + is_free + '\''
                + ", hasCartoon='" + hasCartoon
                + '\'' + ", swf_url='" + swf_url + '\'' + ", bookId='"
                + bookId + '\'' + ", version='" + version
                + '\'' + ", oldversion='" + oldversion + '\'' + ", mp3='"
                + mp3 + '\'' + ", isDownload=" + isDownload + ']';
    }

    /**
     * Selects the rows whose bookId column equals the given string, using the shared manager.
     * Returns null if the query throws.
     */
    public static List<PracticeUnitModel2> getAllList(String bookId) {
        List<PracticeUnitModel2> list = null;
        try {
            list = BaseApplication.getInstance().dbManager
                    .findAll(Selector
                            .from(PracticeUnitModel2.class)
                            .where(
                                    WhereBuilder.b("bookId", "==",bookId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts through the shared manager; returns false only when save throws.
     */
    public static boolean save(PracticeUnitModel2 newCourseModel) {
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Tries replace first and calls save if it throws. The result is true in both cases, even if
     * the fallback save also fails.
     */
    public static boolean saveOrUpdate(PracticeUnitModel2 newCourseModel) {
        try {//if replace fails, save instead
            BaseApplication.getInstance().dbManager.replace(newCourseModel);
        } catch (Exception e) {
            save(newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes each element in order through saveOrUpdate and always returns true; a null list
     * throws from the loop itself.
     */
    public static boolean saveOrUpdateList(List<PracticeUnitModel2> newCourseModel) {
        for (PracticeUnitModel2 temp : newCourseModel) {
            if(CheckUtil.isEmpty(temp.bookId)){
            }
            saveOrUpdate(temp);
        }
        return true;
    }

    /**
     * For each unit whose oldversion is empty, copies version into it, e.g. version 3 with an
     * empty oldversion leaves both at 3. A unit that already has an oldversion is unchanged. Only
     * the objects change; nothing is written to the database.
     */
    public static void switchSaveVersion(List<PracticeUnitModel2> newCourseModel) {
        for (PracticeUnitModel2 temp : newCourseModel) {
            if (CheckUtil.isEmpty(temp.oldversion)) temp.setOldversion(temp.version);
        }
    }

    /**
     * Starts the network fetch of the practice unit list with a null second argument. Results go
     * to callback and are not stored in this table here.
     */
    public static void updateUnitList(RequestInfo.NetRequestCallback callback) {
        NetLoading.getInstance().getPracticeUnitList(BaseApplication.context, null, callback);
    }



    public PracticeUnitModel2 getData() {
        return data;
    }

    public List<PracticeUnitModel2> getList() {
        return list;
    }

    public void setList(List<PracticeUnitModel2> list) {
        this.list = list;
    }

    public void setData(PracticeUnitModel2 data) {
        this.data = data;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getOldversion() {
        return oldversion;
    }

    public String getVersion() {
        return version;
    }

    public void setIsDownload(int mIsDownload) {
        this.isDownload = mIsDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setOldversion(String oldversion) {
        this.oldversion = oldversion;
    }

    public List<UnitXML> getUnitXMLs() {
        return unitXMLs;
    }

    public void setUnitXMLs(List<UnitXML> unitXMLs) {
        this.unitXMLs = unitXMLs;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean CheckCode() {
        return super.CheckCode();
    }

    @Override
    public boolean CheckCodeMsg() {
        return super.CheckCodeMsg();
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getName() {
        return name;
    }


    public String getId() {
        return id;
    }

    public String getHasCartoon() {
        return hasCartoon;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getSwf_url() {
        return swf_url;
    }

    public String getUrl() {
        return url;
    }

    public void setHasCartoon(String hasCartoon) {
        this.hasCartoon = hasCartoon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSwf_url(String swf_url) {
        this.swf_url = swf_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
