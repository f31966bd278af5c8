/*
 * Stores the units of each book in the net_unit2 table through the app-wide dbManager, and fetches
 * unit lists from the network. Reads filter rows by bookId and sort them by sortid.
 * saveOrUpdateList replaces a book's whole unit list. The single-row writes print any exception
 * and return true whether or not they succeeded. updateUnitList takes the book id kept in
 * preferences and passes the caller's callback to NetLoading, so the network response goes
 * straight to that callback. unitXMLs, data and isOpen carry no @Column annotation; they are used
 * as in-memory state alongside the stored columns.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:单元
 */
@Table(name = "net_unit2")
public class NetUnitModel extends BaseModel {
    public List<UnitXML> unitXMLs = new ArrayList<>();
    public List<NetUnitModel> data = new ArrayList<NetUnitModel>();
    /**
     * sortid is the id column and is generated by the database (autoGen). It is also the sort key
     * in getAllList, so units come back in the order they were saved.
     */
    @Column(name = "sortid", isId = true,autoGen = true)
    public int sortid=0;
    @Column(name = "id")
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
    //最新版本
    @Column(name = "version")
    public String version = "";
    //上个版本
    @Column(name = "oldversion")
    public String oldversion = "";
    @Column(name = "mp3")
    public String mp3 = "";

    //是否解析完成，下载成功就生成listen.xml
    @Column(name = "isDownload")
    public int isDownload = 0;
    @Column(name = "lastPage")
    public int lastPage = 0;
    public boolean isOpen = false;

    public NetUnitModel() {
    }

    public boolean getDownLoadStatus() {
        // Any nonzero value counts as downloaded, so 1 and -1 both give true and only 0 gives
        // false.
        return isDownload != 0 ? true : false;
    }

    @Override
    public String toString() {

        return "net_unit2{" +
                "sortid=" + sortid +
                ",id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", is_free='" + is_free + '\'' +
                ", hasCartoon='" + hasCartoon + '\'' +
                ", swf_url='" + swf_url + '\'' +
                ", bookId='" + bookId + '\'' +
                ", version='" + version + '\'' +
                ", oldversion='" + oldversion + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", isDownload=" + isDownload +
                ", lastPage=" + lastPage +
                '}';
    }

    /**
     * The boolean argument is never read. It only separates this constructor from the empty one,
     * and it fills name, id and bookId with fixed sample values.
     */
    public NetUnitModel(boolean s) {
        this.name = "Text";
        this.id = "1619";
        this.bookId = "148";
    }


    /**
     * Deletes every row in net_unit2. It returns true even when the delete throws, so the result
     * says nothing about success.
     */
    public static boolean clearTable() {
        try {
            BaseApplication.getInstance().dbManager.deleteAll(
                    NetUnitModel.class);
        } catch (Exception e) {
            e.printStackTrace();

        }


        return true;
    }

    //适配bookID 找到对应得书的单元列表
    public static List<NetUnitModel> getAllList(String bookId) {

        List<NetUnitModel> courseModel = null;
        try {
            // Only rows whose bookId equals the argument are returned, sorted by sortid. The
            // boolean passed to orderBy sets the direction. The method returns null if the query
            // throws.
            courseModel = BaseApplication.getInstance().dbManager.findAll(Selector.from(NetUnitModel.class).where(WhereBuilder.b("bookId", "==", bookId)).orderBy("sortid",true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseModel;
    }

    // 单序保存
    public static boolean save(NetUnitModel newCourseModel) {
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 单序保存
    public static boolean saveOrUpdate(NetUnitModel newCourseModel) {
        try {
            // If saveOrUpdate throws, the plain save below is tried once. Any failure there is
            // also swallowed inside save.
            BaseApplication.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            save(newCourseModel);
        }
        return true;
    }

    // 单序保存
    public static boolean update(NetUnitModel newCourseModel) {
        try {
            // Returns true even when the update throws.
            BaseApplication.getInstance().dbManager.update(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 批量保存
    public static boolean saveOrUpdateList(List<NetUnitModel> newCourseModel) {
        // Replaces one book's whole unit list. Rows with the first item's bookId (or the chosen
        // book's id when that is blank) are deleted, then every item is saved. An empty list
        // throws on get(0) and the catch swallows it, so nothing changes.
        try {

            String delBookId = newCourseModel.get(0).getBookId();
            if (CheckUtil.isEmpty(delBookId)) {
                delBookId = NetBookModel.getChooseBookId() + "";
            }
            //移除原来bookid的单元列表
            BaseApplication.getInstance().dbManager.delete(
                    NetUnitModel.class,
                    WhereBuilder.b("bookId", "==", delBookId));
            // The delete above used the first item's bookId, or the currently chosen book when
            // that id is blank, matching how blanks are filled here.
            for (NetUnitModel temp : newCourseModel) {

                if (CheckUtil.isEmpty(temp.bookId)) {
                    temp.bookId = NetBookModel.getChooseBookId() + "";
                }
                // saveOrUpdate and save both catch their own exceptions, so a failing item does
                // not stop the loop. For example, if the first item's bookId is blank and the
                // chosen book is 7, rows with bookId "7" are deleted and every blank item is saved
                // with bookId "7".
                saveOrUpdate(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    //切换版本
    public static void switchSaveVersion(List<NetUnitModel> newCourseModel) {
        // Changes only the objects in memory and writes nothing to the database. A blank
        // oldversion takes the current version, so version "3" with oldversion "" becomes
        // oldversion "3". A non-blank oldversion such as "2" is kept.
        for (NetUnitModel temp : newCourseModel) {
            if (CheckUtil.isEmpty(temp.oldversion)) {
                temp.oldversion = temp.version;
            }
        }
    }

    //查询UnitList
    public static void updateUnitList(RequestInfo.NetRequestCallback response) {
        // When no book is stored under RN_BOOK, an empty string is sent as the book id.
        String mbook = PreferencesUtil.getPreferences("RN_BOOK", "");
        NetLoading.getInstance().getBookUnitList(BaseApplication.getInstance().context, mbook, response);
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public List<UnitXML> getUnitXMLs() {
        // The empty-or-null case is replaced with a new list held in the field, so items the
        // caller adds to the returned list stay on this object.
        if (CheckUtil.isEmpty(unitXMLs)) {
            unitXMLs = new ArrayList<UnitXML>();
        }
        return unitXMLs;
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

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setOldversion(String oldversion) {
        this.oldversion = oldversion;
    }

    public void setUnitXMLs(List<UnitXML> unitXMLs) {
        this.unitXMLs = unitXMLs;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        // A blank id is reported as "0", while the field itself keeps its blank value.
        return CheckUtil.isEmpty(id) ? "0" : id;
    }

    public List<NetUnitModel> getData() {
        return data;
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

    public void setData(List<NetUnitModel> data) {
        this.data = data;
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
