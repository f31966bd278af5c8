/*
 * Stores and looks up the books a user picks, both as rows of the net_book3 table and as parsed
 * server responses whose data list carries several books. Static helpers remember the current
 * choice in preferences under three key families: the general choice, a listening group keyed by
 * material id with the "lis" marker, and a point-read group with the "pointread" marker. The
 * latter two families are scoped by the current user's id from Token and passed through format.
 * Other static helpers wrap the application's dbManager to read, replace and clear the table, and
 * fill grade names from GradeModel. Two network helpers fetch the chosen books or a book's units
 * and route the results into the preference or database helpers.
 */
package com.nordaza.code.model.BookDB;

import android.content.Intent;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.Config;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * desc   : 选择书籍的model
 */
@Table(name="net_book3")
public class NetBookModel extends BaseModel {

    @Column(name = "id",isId = true,autoGen = true)
    public int id;

    /**
     * The identifier written to every "USER_CHOOSE_BOOK" preference key; the save helpers fill it
     * from id when it is empty.
     */
    @Column(name = "bookId")
    public String bookId = "";

    @Column(name = "grade")
    public String grade = "";

    @Column(name = "sequence")
    public String sequence = "";

    @Column(name = "curriculumId")
    public String curriculumId = "";

    @Column(name = "name")
    public String name = "";

    @Column(name = "img")
    public String img = "";

    @Column(name = "photo")
    public String photo = "";

    @Column(name = "content_img")
    public String content_img = "";

    @Column(name = "imghead")
    public String imghead = "";

    @Column(name = "imgcenter")
    public String imgcenter = "";

    @Column(name = "gradeName")
    public String gradeName = "";

    /**
     * getChooseBook branches on this value: "4" goes to the listening group, "0" or "1" to the
     * general choice, and any other value is not stored.
     */
    @Column(name = "type")
    public String type = "";

    @Column(name = "version")
    public String version = "";

    /**
     * Kept as a string; the price getters fall back to "0" when nothing has been saved.
     */
    @Column(name = "price")
    public String price = "";

    @Column(name = "season")
    public String season = "";

    ///教材标题
    @Column(name = "title")
    public String title = "";

    ///是否已购买
    @Column(name = "has_buy")
    public String has_buy = "";

    //教材id信息
    @Column(name = "applicationId")
    public String applicationId = "";

    ///阅读书籍数量
    @Column(name = "count")
    public String count = "";

    ///点赞数
    @Column(name = "like")
    public String like = "";

    ///已关注数量
    @Column(name = "attension")
    public String attension = "";

    /**
     * Stored in the table and has accessors, but toString leaves it out.
     */
    @Column(name = "memberId")
    public String memberId = "";

    ///加密
    @Column(name = "encrypt")
    public String encrypt = "";
    public String userid = "";


    /**
     * Filled when a server response is parsed into this class: getChooseBook walks this list and
     * only uses it when it is not empty.
     */
    public List<NetBookModel> data = null;

    /**
     * Response wrapper for the case where data is a single book rather than a list.
     */
    public class SNetBookModel extends BaseModel {
        public NetBookModel data = null;
    }


    /**
     * desc : 保存选择的书籍信息
     */
    public static void saveChooseBookMsg(NetBookModel dataModel){
        // Mutates the caller's model, so the fallback bookId stays on the object after this call
        // returns.
        if(CheckUtil.isEmpty(dataModel.getBookId())){
            dataModel.setBookId(""+dataModel.getId());
        }
        Log.w("BookId=="+dataModel.getBookId());

        ///选择教材保存id
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK"+Token.getInstance().userMsgModel.id,dataModel.getBookId());
        ///保存书籍名字
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id,dataModel.name);

        // From here on the keys carry no user id, so choosing a book as another user overwrites
        // these values. Only the book id and name above are kept per user.
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_GRADE",dataModel.gradeName);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG",dataModel.photo);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_BUY",dataModel.has_buy);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_PRICE",dataModel.price);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_TYPE",dataModel.type);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG_HEAD",dataModel.imghead);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG_CENTER",dataModel.imgcenter);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_GRADE_LEVEL",dataModel.grade);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_COUNT",dataModel.count);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_LIKE",dataModel.like);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_ATTENSION",dataModel.attension);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_MATERIAL_ID",dataModel.curriculumId);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_ENCRYPT",dataModel.encrypt);
    }

    /**
     * desc : 获取选择书籍信息
     */
    public static String getChooseBookId(){
        // Reads the global "RN_BOOK" key, not the per-user key saveChooseBookMsg writes, and
        // returns "0" when it is absent.
        return PreferencesUtil.getPreferences("RN_BOOK","0");
    }

    ///获取书籍名字
    public static String getBookName(){
        // Returns "0", not the empty string, when this user has no saved name.
        return PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id,"0");
    }

    /**
     * desc : 保存精灵说数据
     */
    public static void saveListenData(String material_id,NetBookModel dataModel){
        // A null or empty model returns without touching preferences, so the previous listening
        // choice stays in place.
        if(CheckUtil.isEmpty(dataModel)){
            return;
        }

        if(CheckUtil.isEmpty(dataModel.getBookId())){
            dataModel.setBookId(""+dataModel.getId());
        }

        // Keys are built as prefix, user id, "lis", material id, then format's trailing 4. For
        // user 12 and material "m5" this gives "USER_CHOOSE_BOOK12lism54". The getters must build
        // the same string to find the value.
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.bookId);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.name);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_GRADE"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.grade);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_TYPE"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.type);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PRICE"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.price);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.has_buy);

            // The listening group stores only photo as its image. It does not store img, imghead,
            // imgcenter, content_img or encrypt.
            PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PHOTO"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.photo);

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_COUNT"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.count);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_LIKE"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.like);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ATTENSION"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.attension);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_MATERIAL_ID"+Token.getInstance().userMsgModel.id+"lis"+material_id),dataModel.curriculumId);
    }

    /**
     * 不分教材（material_id 为空）的精灵说数据，refreshListenData 清除的就是这一组
     */
    public static void saveListenData(NetBookModel dataModel){
        saveListenData("",dataModel);
    }

    /**
     * desc : 保存点读数据
     */
    public static void savePointReadData(NetBookModel dataModel){
        // Same guard as the listening save: nothing is written for an empty model.
        if(CheckUtil.isEmpty(dataModel)){
            return;
        }

        if(CheckUtil.isEmpty(dataModel.getBookId())){
            dataModel.setBookId(""+dataModel.getId());
        }

        // The point-read group has no material id, so each user holds one point-read book at a
        // time. For user 12 the key is "USER_CHOOSE_BOOK12pointread4".
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"pointread"),dataModel.bookId);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.name);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_GRADE"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.grade);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_TYPE"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.type);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PRICE"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.price);
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.has_buy);

            PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PHOTO"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.photo);

        // Unlike the listening group, point-read also keeps the content image and the encrypt
        // flag.
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_CONTENT_IMG"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.content_img);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_COUNT"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.count);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_LIKE"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.like);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ATTENSION"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.attension);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_MATERIAL_ID"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.curriculumId);
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ENCRYPT"+Token.getInstance().userMsgModel.id+"pointread"),dataModel.encrypt);
    }

    /**
     * desc : 清空本地点读数据
     */
    public static void refreshPointReadData(){
        // Each key is overwritten with an empty string rather than removed, using the same
        // format-built key that savePointReadData writes.
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_GRADE"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_TYPE"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PRICE"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"pointread"),"");

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PHOTO"+Token.getInstance().userMsgModel.id+"pointread"),"");

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_CONTENT_IMG"+Token.getInstance().userMsgModel.id+"pointread"),"");

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_COUNT"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_LIKE"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ATTENSION"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_MATERIAL_ID"+Token.getInstance().userMsgModel.id+"pointread"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ENCRYPT"+Token.getInstance().userMsgModel.id+"pointread"),"");
    }

    /**
     * desc : 清空本地精灵说数据
     */
    public static void refreshListenData(){
        // Keys here have no material id, so only the group saved with an empty material_id
        // (saveListenData(dataModel)) is blanked. Groups saved under a real material id are kept.
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_GRADE"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_TYPE"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PRICE"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"lis"),"");

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_PHOTO"+Token.getInstance().userMsgModel.id+"lis"),"");

        // Also blanks the content image and encrypt keys under the "lis" marker, though the
        // listening save does not write them.
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_CONTENT_IMG"+Token.getInstance().userMsgModel.id+"lis"),"");

        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_COUNT"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_LIKE"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ATTENSION"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_MATERIAL_ID"+Token.getInstance().userMsgModel.id+"lis"),"");
        PreferencesUtil.putPreferences(format("CHOOSE_BOOK_ENCRYPT"+Token.getInstance().userMsgModel.id+"lis"),"");
    }

    /**
     * desc : 点读选择书籍信息
     */
    public static String getPointreadBookId(){
        // Returns "" when no point-read book has been saved for the current user.
        String result = PreferencesUtil.getPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"pointread"),"");
        return result;
    }

    /**
     * desc : 精灵说选择书籍信息
     */
    public static String getListenBookId(String material_id){
        // A material id with no saved choice yields "", which callers can use to tell that nothing
        // was picked for that material.
        String bookId = PreferencesUtil.getPreferences(format("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id+"lis"+material_id),"");
        return bookId;
    }

    /**
     * Shorthand for the listening group with no material id, the one getChooseBook fills for type
     * "4" books.
     */
    public static String getListenBookId(){
        return getListenBookId("");
    }

    /**
     * 获取书籍名称
     */
    public static String getListenBookName(String material_id){
        String name = PreferencesUtil.getPreferences(format("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id+"lis"+material_id),"");
        return name;
    }

    /**
     * 获取是否已经购买
     */
    public static String getListenBookHasBuy(String material_id){
        // Defaults to "0" when nothing has been saved, unlike the id and name getters, which
        // default to "".
        String is_hasbuy = PreferencesUtil.getPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"lis"+material_id),"0");
        return is_hasbuy;
    }

    public static String getListenBookHasBuy(){
        return getListenBookHasBuy("");
    }

    /**
     * 获取是否已经购买
     */
    public static String getPointReadBookHasBuy(){
        String is_hasbuy = PreferencesUtil.getPreferences(format("USER_CHOOSE_BOOK_NAME_BUY"+Token.getInstance().userMsgModel.id+"pointread"),"0");
        return is_hasbuy;
    }

    /**
     * 获取书籍图片
     */
    public static String getListenBookPhoto(String material_id){
        // Defaults to "0", so callers get "0" rather than an empty path when no photo has been
        // saved.
        String temp_photo = PreferencesUtil.getPreferences(format("CHOOSE_BOOK_PHOTO"+Token.getInstance().userMsgModel.id+"lis"+material_id),"0");
        return temp_photo;
    }

    public static String getListenBookPhoto(){
        return getListenBookPhoto("");
    }

    /**
     * desc : 点读选择书籍价格
     */
    public static String getPointReadBookPrice(){
        // Reads the point-read price, falling back to "0".
        String price = PreferencesUtil.getPreferences(format("CHOOSE_BOOK_PRICE" + Token.getInstance().userMsgModel.id+"pointread"),"0");
        return price;
    }

    /**
     * desc : 精灵说数据选择书籍价格
     */
    public static String getListenBookPrice(String material_id){
        // Same key layout as the listening save: "CHOOSE_BOOK_PRICE", user id, "lis", material id,
        // then the appended 4.
        return PreferencesUtil.getPreferences(format("CHOOSE_BOOK_PRICE" + Token.getInstance().userMsgModel.id+"lis"+material_id),"0");
    }

    public static String getListenBookPrice(){
        return getListenBookPrice("");
    }

    /**
     * desc :设置保存的Tag
     */
    public static String format(String value){
        // The int is joined by string concatenation, so "ABC" becomes "ABC4". All per-user
        // listening and point-read keys go through this, so any change here moves every key
        // already stored.
        return value+4;
    }

    @Override
    public String toString() {
        // Prints the table name as a label and lists the stored columns except memberId and
        // encrypt.
        return "net_book3{" +
                "id=" + id +
                ", bookId='" + bookId + '\'' +
                ", grade='" + grade + '\'' +
                ", sequence='" + sequence + '\'' +
                ", curriculumId='" + curriculumId + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", photo='" + photo + '\'' +
                ", content_img='" + content_img + '\'' +
                ", imghead='" + imghead + '\'' +
                ", imgcenter='" + imgcenter + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", price='" + price + '\'' +
                ", season='" + season + '\'' +
                ", title='" + title + '\'' +
                ", has_buy='" + has_buy + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", count='" + count + '\'' +
                ", like='" + like + '\'' +
                ", attension='" + attension + '\'' +
                '}';
    }

    public void setHas_buy(String has_buy) {
        this.has_buy = has_buy;
    }

    public void setImgcenter(String imgcenter) {
        this.imgcenter = imgcenter;
    }

    public void setImghead(String imghead) {
        this.imghead = imghead;
    }

    public String getHas_buy() {
        return has_buy;
    }

    public String getImgcenter() {
        return imgcenter;
    }

    public String getImghead() {
        return imghead;
    }

    public String getPrice() {
        return price;
    }

    public String getSeason() {
        return season;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoto(){
        return photo;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getBookId() {
        return bookId;
    }

    public String getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getSequence() {
        return sequence;
    }

    public List<NetBookModel> getData() {
        return data;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setData(List<NetBookModel> data) {
        this.data = data;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getAttension() {
        return attension;
    }

    public void setAttension(String attension) {
        this.attension = attension;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getEncrypt() {
        return encrypt;
    }

    /**
     * The check for an empty value comes first, so an empty or missing flag counts as not
     * encrypted. Only the exact string "1" returns true; values like "01" or "true" return false.
     */
    public boolean isEncrypt(){
        if(CheckUtil.isEmpty(encrypt)){
            return false;
        }

        if(encrypt.compareTo("1") == 0){
            return true;
        }

        return false;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }


    /************************************
     ************ db methods 封装 ************
     ************************************/

    /**
     * desc : 获取所有缓存课程中心model
     */
    public static List<NetBookModel> getAllList(){
        // Returns null rather than an empty list when the query throws, so callers must check for
        // null.
        List<NetBookModel> temp = null;
        try{
            temp = BaseApplication.getInstance().dbManager.findAll(NetBookModel.class);

        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * desc : 获取所有缓存课程中心model
     */
    public static List<NetBookModel> getAllList(String appid){
        // The where clause matches rows whose applicationId equals appid.
        List<NetBookModel> temp = null;
        // Same null-on-failure rule as the unfiltered query.
        try{
            temp = BaseApplication.getInstance().dbManager.findAll(Selector.from(NetBookModel.class).where(WhereBuilder.b("applicationId", "=", appid)));
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * desc : (精灵说)清空缓存课程中心数据库数据
     */
    public  static boolean clearTable() {
        // Reports true even when the delete throws; the exception is only printed.
        try {
            BaseApplication.getInstance().dbManager.deleteAll(NetBookModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * desc : 存入到数据库
     *
     * @params [newCourseModel]
     */
    public static boolean save(NetBookModel newCourseModel) {
        // Always returns true, so callers cannot learn from the result whether the row was
        // written.
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * desc : 替换数据
     *
     * @params [newCourseModel]
     */
    public static boolean saveOrUpdate(NetBookModel newCourseModel) {
        // When replace throws, the model is passed to save instead, whose own catch swallows any
        // second failure. The result is true in every case.
        try {
            BaseApplication.getInstance().dbManager.replace(newCourseModel);
        } catch (Exception e) {
            save(newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    public static boolean saveOrUpdateList(List<NetBookModel> newCourseModel){
        try {
            // The whole table is emptied before the new list is written, so books missing from the
            // list are dropped. If replaceAll then throws, the table stays empty and true is still
            // returned.
            BaseApplication.getInstance().dbManager.deleteAll(NetBookModel.class);

            BaseApplication.getInstance().dbManager.replaceAll(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * desc : 比较设置年级名称
     */
    public static void compareSetGradeName(List<NetBookModel> bookList){
        // Grades are loaded before the emptiness checks, so an empty book list still costs one
        // grade query.
        List<GradeModel> list = GradeModel.getAllList();
        if(CheckUtil.isEmpty(bookList) || CheckUtil.isEmpty(list)){
            return;
        }
        // Each book is checked against every grade until the first match, so the cost grows with
        // books times grades. Books with no matching grade keep their current gradeName.
        for(NetBookModel bd:bookList){
            for(GradeModel gd:list){
                // Grade ids are ints, so they are turned into strings before comparing. A book
                // whose grade is "3" takes the name of the grade with id 3.
                if(bd.grade.compareTo(""+gd.getId())==0){
                    bd.gradeName= gd.name;
                    break;
                }
            }
        }
    }

    /**
     * desc : 本地没有所选课本时，从服务器取回用户选过的课本（课本、早晚听）存到本地
     */
    public static void getChooseBook(){
        // The request runs asynchronously, so the preferences are not updated when this method
        // returns. Only the success callback is given, and its exception argument is not read.
        com.nordaza.code.net.NetLoading.getInstance().getNewStudyBook(BaseApplication.getInstance().context, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                NetBookModel netBookModel = ModelParser.parseModel(result, NetBookModel.class);
                // Nothing is stored unless the HTTP code is 200, the parse succeeded, the body's
                // own code passes CheckCode, and data is not empty.
                if (code == 200 && !CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode() && !CheckUtil.isEmpty(netBookModel.data)) {
                    // Books are handled in list order, so when two books share a type the later
                    // one overwrites the earlier choice.
                    for (NetBookModel info : netBookModel.data) {
                        // A type "4" book goes to the listening group with an empty material id,
                        // the group that getListenBookId() with no argument reads.
                        if (info.getType().compareTo("4") == 0) {//早晚听
                            saveListenData(info);
                        } else if (info.getType().compareTo("0") == 0 || info.getType().compareTo("1") == 0) {
                            saveChooseBookMsg(info);
                        }
                    }
                }
            }
        });
    }

    /**
     * desc : 获取教材同步章节
     *
     * @params [id]
     */
    public static  void getUnitList(String id){
        // An empty id sends no request, and in that case the service below is not started either.
        if(!CheckUtil.isEmpty(id)){
            com.nordaza.code.net.NetLoading.getInstance().getBookUnitList(BaseApplication.getInstance().context, id, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    NetUnitModel netUnitModel= ModelParser.parseModel(result, NetUnitModel.class);
                    if(code == 200 && !CheckUtil.isEmpty(netUnitModel) && netUnitModel.CheckCode()){
                        if(!CheckUtil.isEmpty(netUnitModel.data)){
                            // switchSaveVersion runs on the unit list before saveOrUpdateList
                            // writes it.
                            NetUnitModel.switchSaveVersion(netUnitModel.data);
                            NetUnitModel.saveOrUpdateList(netUnitModel.data);
                        }
                    }
                    // The service is started after every response, whether or not the units were
                    // parsed and saved. Start type 1000 is passed as the extra.
                    Intent svrIntent=new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                    svrIntent.putExtra(Config.SERVICE_START_TYPE, 1000);
                    BaseApplication.getInstance().startService(svrIntent);

                }
            });
        }
    }

}
