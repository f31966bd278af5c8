/*
 * Maps rows of the read_book2 table to book objects and offers static helpers over the
 * application's shared database manager. Most queries and deletes are limited to the logged-in
 * student through the id in Token's userMsgModel. They sort rows by the integer iIsMyBook
 * category, which getSelfBookList reads at 0 and getStoreBookList at 1, or by the isShoppingCar
 * flag. The bookid-scoped helpers take the book from NetBookModel.getChooseBookId, so
 * saveOrUpdateSelfBookList stamps each incoming book with that id and its category before deleting
 * any matching row and replacing it. Read methods return null when the query throws; write methods
 * print the exception and carry on.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "read_book2")
public class ReadBook extends BaseModel {
    /**
     * Row key; delCartBookList also matches its argument against this column.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "bookid")
    public String bookid = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "photo")
    public String photo = "";
    @Column(name = "introduction")
    public String introduction = "";
    @Column(name = "product_id")
    public String product_id = "";
    /**
     * The student filters in every helper match on this column, yet no helper in this class sets
     * it; the value comes from whatever object is passed in.
     */
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "has_buy")
    public String has_buy = "";
    @Column(name = "is_free")
    public String is_free = "";
    @Column(name = "price")
    public String price = "";
    @Column(name = "read_count")
    public String read_count = "";
    @Column(name = "buy_number")
    public String buy_number = "";
    /**
     * Category of the row for one student: getSelfBookList reads 0 and getStoreBookList reads 1,
     * while deleteBookList treats any value up to 2 as a category.
     */
    @Column(name = "iIsMyBook")
    public int iIsMyBook = 0;
    /**
     * 1 marks a book in the cart; delCartBookList clears it to 0 without deleting the row.
     */
    @Column(name = "isShoppingCar")
    public int isShoppingCar = 0;
    @Column(name = "unitnum")
    public int unitnum = 0;
    @Column(name = "readnum")
    public int readnum = 0;
    /**
     * Defaults to -1, unlike the other int columns, which start at 0.
     */
    @Column(name = "aveScore")
    public int aveScore = -1;
    @Column(name = "picType")
    public String picType = "";


    public String tradeNo = "";

    public boolean isDownLoad = false;

    public boolean isSelect  = false;

    @Override
    public String toString() {
        return "read_book2{" +
                "id='" + id + '\'' +
                ", bookid='" + bookid + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", introduction='" + introduction + '\'' +
                ", product_id='" + product_id + '\'' +
                ", studentId='" + studentId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", has_buy='" + has_buy + '\'' +
                ", is_free='" + is_free + '\'' +
                ", price='" + price + '\'' +
                ", read_count='" + read_count + '\'' +
                ", buy_number='" + buy_number + '\'' +
                ", iIsMyBook=" + iIsMyBook +
                ", readnum=" + readnum +
                ", unitnum=" + unitnum +
                ", aveScore=" + aveScore +
                ", picType=" + picType +
                '}';
    }

    /**
     * Inserts through the shared manager and returns true even if save throws.
     */
    public static boolean save(ReadBook newCourseModel) {
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Calls replace and falls back to save if it throws. The fallback's own failure is only
     * printed, and the result is always true.
     */
    public static boolean saveOrUpdate(ReadBook newCourseModel) {
        try {//if replace fails, save instead
            BaseApplication.getInstance().dbManager.replace(newCourseModel);
        } catch (Exception e) {
            save(newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the list element by element through saveOrUpdate and always returns true.
     */
    public static boolean saveOrUpdateList(List<ReadBook> newCourseModel) {
        for (ReadBook temp : newCourseModel) {
            saveOrUpdate(temp);
        }
        return true;
    }

    /**
     * Every row of every student, or null if the query throws.
     */
    public static List<ReadBook> getAllList() {
        List<ReadBook> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(ReadBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows with iIsMyBook 0 for the current student, across all bookid values.
     */
    public static List<ReadBook> getSelfBookList() {
        List<ReadBook> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", 0).and("studentId", "==", Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Like getSelfBookList, but for the given category and only the currently chosen bookid. For
     * example, bookType 1 with chosen book 7 returns the student's category-1 rows whose bookid is
     * 7.
     */
    public static List<ReadBook> getSelfBookListPassBookid(int bookType) {
        List<ReadBook> list = null;
        String bookid = NetBookModel.getChooseBookId();
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", bookType).and("studentId", "==", Token.getInstance().userMsgModel.id))
                    .and("bookid","==",bookid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Does nothing for a list that CheckUtil.isEmpty rejects. Each element is changed in place
     * before saving: its bookid becomes the chosen book and its iIsMyBook the given category. The
     * objects the caller holds therefore carry those values afterwards.
     */
    public static void saveOrUpdateSelfBookList(List<ReadBook> infoBean,int iIsMyBook) {
        String bookid = NetBookModel.getChooseBookId();
        if(!CheckUtil.isEmpty(infoBean)){
            for (ReadBook readBook:infoBean){
                readBook.setBookid(bookid);
                readBook.setiIsMyBook(iIsMyBook);
                saveOrUpdateData(readBook,iIsMyBook);
            }
        }
    }

    /**
     * First deletes the row with this book's id under the same category, student and bookid, then
     * calls replace to write it. If either step throws, it falls back to save. Because the delete
     * runs first, the row with matching keys is gone before the write.
     */
    public static void saveOrUpdateData(ReadBook readBook,int iIsMyBook) {
        try {
            BaseApplication.getInstance().dbManager.delete(ReadBook.class, WhereBuilder
                    .b("iIsMyBook", "==", iIsMyBook)
                    .and("studentId", "==", Token.getInstance().userMsgModel.id)
                    .and("bookid", "==", readBook.getBookid())
                    .and("id", "==", readBook.getId()));
            BaseApplication.getInstance().dbManager.replace(readBook);
        } catch (Exception e) {
            save(readBook);
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of one category for the current student and one bookid; only DbException
     * is caught here.
     */
    public static void delBookList(int iIsMyBook,String bookid){
        try {
            BaseApplication.getInstance().dbManager.delete(ReadBook.class, WhereBuilder
                    .b("iIsMyBook", "==", iIsMyBook)
                    .and("studentId", "==", Token.getInstance().userMsgModel.id)
                    .and("bookid", "==", bookid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows with iIsMyBook 1 for the current student.
     */
    public static List<ReadBook> getStoreBookList() {
        List<ReadBook> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", 1).and("studentId", "==", Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows flagged as in the cart for the current student, whatever their iIsMyBook.
     */
    public static List<ReadBook> getCartBookList() {
        List<ReadBook> list = null;
        try {
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook.class)
                    .where(WhereBuilder.b("isShoppingCar", "==", 1).and("studentId", "==", Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets isShoppingCar to 0 on the current student's cart row whose id column equals the
     * argument. The row itself stays, so it still appears in the category queries.
     */
    public static void delCartBookList(String bookid) {
        try {
            BaseApplication.getInstance().dbManager.update(ReadBook.class, WhereBuilder
                            .b("isShoppingCar", "==", 1)
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("id", "==", bookid),
                    "isShoppingCar=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values up to 2 delete only that category for the current student. Any larger value deletes
     * every row in the table for all students. For example, 1 clears the student's category-1
     * books, while 3 empties read_book2.
     */
    public static void deleteBookList(int iIsMyBook) {
        try {
            if (iIsMyBook <= 2) {
                BaseApplication.getInstance().dbManager.delete(ReadBook.class, WhereBuilder
                        .b("iIsMyBook", "==", iIsMyBook)
                        .and("studentId", "==", Token.getInstance().userMsgModel.id));
            } else {
                BaseApplication.getInstance().dbManager.delete(ReadBook.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not a column; holds a list of books, read and written through getData and setData.
     */
    public List<ReadBook> data = new ArrayList<ReadBook>();

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public int getUnitnum() {
        return unitnum;
    }

    public void setUnitnum(int unitnum) {
        this.unitnum = unitnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getHas_buy() {
        return has_buy;
    }

    public void setHas_buy(String has_buy) {
        this.has_buy = has_buy;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

    public int getiIsMyBook() {
        return iIsMyBook;
    }

    public int getIsShoppingCar() {
        return isShoppingCar;
    }

    public void setIsShoppingCar(int isShoppingCar) {
        this.isShoppingCar = isShoppingCar;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setAveScore(int aveScore) {
        this.aveScore = aveScore;
    }

    public int getAveScore() {
        return aveScore;
    }

    public void setiIsMyBook(int iIsMyBook) {
        this.iIsMyBook = iIsMyBook;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<ReadBook> getData() {
        return data;
    }

    public void setData(List<ReadBook> data) {
        this.data = data;
    }
}
