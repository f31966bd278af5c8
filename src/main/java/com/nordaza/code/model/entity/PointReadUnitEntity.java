/*
 * Stores per-book unit records in the local "pointreadunit" table through the app-wide dbManager.
 * initTable rebuilds the table, and getPointReadUnit reads every row for one book. saveOrUpdate
 * first looks for a row equal on every column via getOnePracticeData before writing. Database
 * errors are printed and swallowed, so callers get empty lists, null or a boolean instead of
 * exceptions. The list and data fields carry no @Column annotation.
 */
package com.nordaza.code.model.entity;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.tools.DbTools;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 点度unit
 */
@Table(name = "pointreadunit")
public class PointReadUnitEntity extends BaseModel {
    public List<PointReadUnitEntity> list = null;
@Column(isId = true,name = "id")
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
@Column(name = "version")
    public String version = "";
@Column(name = "bookId")
    public String bookId = "";
    private List<PointReadUnitEntity> data = null;

    public List<PointReadUnitEntity> getList() {
        return list;
    }
    public void setList(List<PointReadUnitEntity> list) {
        this.list = list;
    }
    public List<PointReadUnitEntity> getData() {
        return data;
    }

    public void setData(List<PointReadUnitEntity> data) {
        this.data = data;
    }

    /**
     * Dropping first discards every stored row, then recreates the table from the current
     * annotations, so use it only for a full reset. If the drop throws, creation is skipped for
     * that call.
     */
    public static void initTable(DbTools dbTools){
        try {
            dbTools.dropTable(PointReadUnitEntity.class);
            dbTools.createTableIfNotExist(PointReadUnitEntity.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Example: bookID "12" returns every row whose bookId column equals "12". If the query throws,
     * the empty list created before the try is returned instead.
     */
    public static List<PointReadUnitEntity> getPointReadUnit(String bookID){
        List<PointReadUnitEntity> temp = new ArrayList<>();
        try {
            temp = (List<PointReadUnitEntity>) BaseApplication.getInstance().dbManager.
                    findAll(Selector.from(PointReadUnitEntity.class)
                    .where(WhereBuilder.b("bookId", "==", bookID)));
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns true when CheckUtil reports the entity as empty (nothing is written) or when the
     * write succeeds. On any exception it retries with a plain save and returns false only if that
     * also fails.
     */
    public static boolean saveOrUpdate(PointReadUnitEntity pointReadUnitEntity){
        try {
            if(!CheckUtil.isEmpty(pointReadUnitEntity)){
                // Copies the id of a matching stored row onto the entity, so the following
                // saveOrUpdate targets that row.
                PointReadUnitEntity tempEntity = getOnePracticeData(pointReadUnitEntity);
                if(!CheckUtil.isEmpty(tempEntity)){
                    pointReadUnitEntity.setId(tempEntity.getId());
                }
                BaseApplication.getInstance().dbManager.saveOrUpdate(pointReadUnitEntity);
            }
        }catch (Exception exception){
            exception.printStackTrace();
            try {
                BaseApplication.getInstance().dbManager.save(pointReadUnitEntity);
            }catch (Exception saveException){
                saveException.printStackTrace();
                return false;
            }
        }
        return  true;
    }

    /**
     * Plain insert whose errors are only printed; unlike saveOrUpdate it reports no outcome to the
     * caller.
     */
    public static void save(PointReadUnitEntity pointReadUnitEntity){
        try {
            BaseApplication.getInstance().dbManager.save(pointReadUnitEntity);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * A row matches only when all eight columns, id included, equal the entity's values. When
     * several rows match, the last in the result list is returned. With no match, or on
     * DbException, the result is null.
     */
    public static PointReadUnitEntity getOnePracticeData(PointReadUnitEntity pointReadUnitEntity){
        PointReadUnitEntity tempEntity = null;
        try {
            List<PointReadUnitEntity> temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(PointReadUnitEntity.class).where(
                    WhereBuilder.b("id", "==", pointReadUnitEntity.getId()).
                            and("name", "==", pointReadUnitEntity.getName()).
                            and("url", "==", pointReadUnitEntity.getUrl()).
                            and("is_free", "==", pointReadUnitEntity.getIs_free()).
                            and("hasCartoon", "==", pointReadUnitEntity.getHasCartoon()).
                            and("swf_url", "==", pointReadUnitEntity.getSwf_url()).
                            and("version", "==", pointReadUnitEntity.getVersion()).
                            and("bookId", "==", pointReadUnitEntity.getBookId())));
            if (!CheckUtil.isEmpty(temp)) {
                tempEntity = temp.get(temp.size() - 1);
            }
        }catch (DbException exception){
            exception.printStackTrace();
        }
        return tempEntity;
    }

    @Override
    public String toString() {
        return "pointreadunit{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", is_free='" + is_free + '\'' +
                ", hasCartoon='" + hasCartoon + '\'' +
                ", swf_url='" + swf_url + '\'' +
                ", version='" + version + '\'' +
                ", bookId='" + bookId + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getHasCartoon() {
        return hasCartoon;
    }

    public void setHasCartoon(String hasCartoon) {
        this.hasCartoon = hasCartoon;
    }

    public String getSwf_url() {
        return swf_url;
    }

    public void setSwf_url(String swf_url) {
        this.swf_url = swf_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
