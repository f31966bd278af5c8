/*
 * Maps one row of the practice_unit2 table that describes a unit of a book: name, URLs, free flag,
 * current and old version, and download state, keyed by a string id. It also offers static helpers
 * over the database manager. The DbTools writes fall back from replace to insert-or-update to a
 * plain insert, and each step is reached only when the one before throws. The application-manager
 * writes go from replace straight to a plain insert. Every helper catches and prints its
 * exceptions, so failures never reach the caller.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.android.volley.ext.tools.DbTools;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟读单元基础Model
 * 
 */
@Table(name = "practice_unit2")
public class PracticeUnitModel extends BaseModel{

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
    
    @Column(name = "isDownload")
    public int isDownload = 0;	//1已经下载  0未下载
    
    public boolean isOpen = false;
    
    public PracticeUnitModel(){
    	
    }
    
    public PracticeUnitModel(String bookId ,String id,String name){
    	this.bookId = bookId;
    	this.id = id;
    	this.name = name;
    	this.url = "";
    }
    
    /**
     * Ignores its argument and always builds the same fixed unit named "text"; getTestList puts it
     * first.
     */
    public PracticeUnitModel(boolean isText){
    	this.bookId = "149";
    	this.id = "1619";
    	this.name = "text";
    	this.url = "";
    }

    /**
     * Any value other than 0 counts as downloaded, so 1 and 2 both give true.
     */
    public boolean getDownLoadStatus(){
    	return isDownload == 0 ? false: true;
    }
    
	@Override
	public String toString() {
		return "practice_unit2 [" +
				"id='" + id + '\'' +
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
				']';
	}
	
    /**
     * Deletes every row but keeps the table; unlike initTable the schema is untouched.
     */
    public static boolean clearTable(){
    	try {
    		BaseApplication.getInstance().dbManager.deleteAll(PracticeUnitModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return true;
    }
    
    /**
     * Drops and recreates the table, discarding all rows and rebuilding the columns from the
     * annotations. Both calls share one try, so if the drop throws the create is skipped.
     */
    public static void initTable(){
    	try {
    		BaseApplication.getInstance().dbManager.dropTable(PracticeUnitModel.class);
    		BaseApplication.getInstance().dbManager.createTableIfNotExist(PracticeUnitModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    }
    
    /**
     * Same as initTable() but on the supplied manager.
     */
    public static void initTable(DbTools dbTools){
    	try {
    		dbTools.dropTable(PracticeUnitModel.class);
    		dbTools.createTableIfNotExist(PracticeUnitModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    }
    
    
    
    
    
    /**
     * Replaces the whole table with the given list: all rows are deleted first, then each entry is
     * copied into a single reused PracticeUnitModel and written with replace. A failing entry is
     * printed and skipped so the rest are still written. A null list fails at size() and is caught
     * by the outer try, which leaves the table empty.
     */
    public static boolean saveOrUpdateList(DbTools dbTools, List<PracticeUnitModel2> list){
    	try {
    		dbTools.deleteAll(PracticeUnitModel.class);
		} catch (Exception e1) {
			ThrowableExtension.printStackTrace(e1);
		}
    	PracticeUnitModel item = null;
    	try {
    		item = new PracticeUnitModel();
    		for(int i = 0; i < list.size(); i++){
        		try {
        			item.saveValues(list.get(i));
        			saveOrUpdate(dbTools, item);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
        	}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return true;
    }
    
    /**
     * Plain insert on the given manager, the last step of the DbTools fallback chain.
     */
    public static boolean save1(DbTools dbTools, PracticeUnitModel couseModel){
    	try {
    		dbTools.save(couseModel);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
        return true;
    }
    
    /**
     * Insert-or-update, falling back to a plain insert through save1 when it throws.
     */
    public static boolean save(DbTools dbTools, PracticeUnitModel couseModel){
    	try {
    		dbTools.saveOrUpdate(couseModel);
		} catch (Exception e) {
			save1(dbTools,couseModel);
			ThrowableExtension.printStackTrace(e);
		}
    	return true;
    }
    
    /**
     * replace first; if that throws, save tries insert-or-update and then a plain insert.
     */
    public static boolean saveOrUpdate(DbTools dbTools, PracticeUnitModel couseModel){
    	try {
    		dbTools.replace(couseModel);
		} catch (Exception e) {
			save(dbTools,couseModel);
			ThrowableExtension.printStackTrace(e);
		}
    	
    	return true;
    }
    
    /**
     * Builds sample data without touching the database: the fixed unit, then ids 49 through 57 in
     * book "12" named test49 to test57, ten units in all.
     */
    public static List<PracticeUnitModel> getTestList(){
    	List<PracticeUnitModel> listTemp = new ArrayList<PracticeUnitModel>();
    	listTemp.add(new PracticeUnitModel(true));
    	for(int i = 49; i <= 57; i++){
    		listTemp.add(new PracticeUnitModel("12" ,i+"","test"+i));
    	}
    	return listTemp;
    }
    
    
	/**
	 * Copies every column field from the given item; isOpen, data, list and unitXMLs keep this
	 * instance's values.
	 */
	public void saveValues(PracticeUnitModel2 item){
		this.id = item.id;
		this.name = item.name;
		this.url = item.url;
		this.is_free = item.is_free;
		this.hasCartoon = item.hasCartoon;
		this.swf_url = item.swf_url;
		this.bookId = item.bookId;
		this.version = item.version;
		this.oldversion = item.oldversion;
		this.mp3 = item.mp3;
		this.isDownload = item.isDownload;
	}
    
    /**
     * Rows whose bookId equals the argument, or null if the query throws.
     */
    public static List<PracticeUnitModel> getAllList(String bookId){
    	List<PracticeUnitModel> couseList = null;
    	try {
    		couseList = BaseApplication.getInstance().dbManager.findAll(Selector.from(PracticeUnitModel.class)
    				.where(WhereBuilder.b("bookId", "==", bookId)));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    	return couseList;
    }
    
    /**
     * Plain insert on the application's manager; saveOrUpdate below falls back to it.
     */
    public static boolean save(PracticeUnitModel couseModel){
    	try {
    		BaseApplication.getInstance().dbManager.save(couseModel);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
        return true;
    }
    
    /**
     * replace on the application's manager; if it throws, a plain insert is tried instead.
     */
    public static boolean saveOrUpdate(PracticeUnitModel couseModel){
    	
    	
    	try {
    		BaseApplication.getInstance().dbManager.replace(couseModel);
		} catch (Exception e) {
			save(couseModel);
			ThrowableExtension.printStackTrace(e);
		}
    	
    	return true;
    }
    
    /**
     * Before saving, any unit with an empty bookId gets the currently chosen book's id, and this
     * changes the passed items themselves. Unlike the DbTools overload, existing rows stay in
     * place.
     */
    public static boolean saveOrUpdateList(List<PracticeUnitModel> list){
    	for(PracticeUnitModel item : list){
    		if(CheckUtil.isEmpty(item.bookId)){
    			item.bookId = NetBookModel.getChooseBookId();
    		}
    		PracticeUnitModel.saveOrUpdate(item);
    	}
    	return true;
    }
    
    /**
     * Only changes the objects in memory: each unit whose oldversion is empty takes its current
     * version. So version "3" with oldversion "" ends with oldversion "3", while an oldversion of
     * "2" is kept. Nothing is saved, so the list has to be written afterwards for the change to
     * reach the database.
     */
    public static void switchSaveVersion(List<PracticeUnitModel> list){
    	for(PracticeUnitModel item : list){
    		if(CheckUtil.isEmpty(item.oldversion)){
    			item.oldversion = item.version;
    		}
    	}
    }
    
    /**
     * Only starts the network request for the book's unit list; the result goes to callback, and
     * this method writes nothing to the database itself.
     */
    public static void updateUnitList(RequestInfo.NetRequestCallback callback, String bookId){
    	NetLoading.getInstance().getPracticeUnitList(BaseApplication.getInstance().context, bookId, callback);
    }
    
    
    public PracticeUnitModel getData() {
		return data;
	} 
    
    public void setData(PracticeUnitModel data) {
		this.data = data;
	} 
    
    public List<PracticeUnitModel> getList() {
		return list;
	}
    
    public void setList(List<PracticeUnitModel> list) {
		this.list = list;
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
    
    public List<UnitXML> getUnitXMLs() {
		return unitXMLs;
	}
    public void setUnitXMLs(List<UnitXML> unitXMLs) {
		this.unitXMLs = unitXMLs;
	}
    
    
    public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
    public boolean isOpen() {
		return isOpen;
	}


	public List<UnitXML> unitXMLs = new ArrayList<UnitXML>();
    public PracticeUnitModel data = null;
    public List<PracticeUnitModel> list = new ArrayList<PracticeUnitModel>();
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
