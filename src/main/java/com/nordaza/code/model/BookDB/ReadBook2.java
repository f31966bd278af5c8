/*
 * Maps one textbook row of the read_book table and holds static helpers that read and write those
 * rows through the application's shared dbManager. The annotated fields are the stored columns,
 * with id as the key; tradeNo, isDownLoad, isSelect and data carry no @Column. The filtered
 * queries, the cart update and the type-limited delete read the current student id from Token at
 * call time and match it against studentId, so they depend on a user being loaded there. Each
 * dbManager call is wrapped in a catch that prints the exception, so callers get a null list or an
 * unchanged table instead of an exception.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.Token;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材表
 */
@Table(name = "read_book")
public class ReadBook2 extends BaseModel
{
    /**
     * String primary key of read_book; it starts as an empty string until set.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "photo")
    public String photo = "";
    @Column(name = "introduction")
    public String introduction = "";
    @Column(name = "product_id")
    public String product_id = "";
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
     * Compared with 0 in getSelfBookList, with 1 in getStoreBookList and with the type argument in
     * deleteBookList; it defaults to 0, so a new book falls into the self list once saved.
     */
    @Column(name = "iIsMyBook")
    public int iIsMyBook=0;

    /**
     * A row appears in getCartBookList only while this is 1; delCartBookList sets it back to 0.
     */
    @Column(name = "isShoppingCar")
    public int isShoppingCar=0;

    @Column(name = "unitnum")
    public int unitnum = 0;
    @Column(name = "readnum")
    public int readnum = 0;
    /**
     * Starts at -1 rather than 0, unlike the other int columns.
     */
    @Column(name = "aveScore")
    public int aveScore = -1;

    public String tradeNo = "";

    public boolean isDownLoad = false;

    public boolean isSelect = false;

    /**
     * Nested list of the same type, not a column; it starts as an empty list.
     */
    public List<ReadBook2> data = new ArrayList<ReadBook2>();

    public ReadBook2() {
    }

    @Override
    public String toString() {
        // Builds a one-line read_book[...] text of column values, quoting the string fields and
        // leaving the ints bare.
        return "read_book[" +
                "id='" + id + '\'' +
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
                ']';
    }

    /**
     * 保存
     */
    public static boolean save(ReadBook2 newCourseModel) {
        // Returns true whether or not the save throws; a failure is only printed.
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存或更新
     */
    public static boolean saveOrUpdate(ReadBook2 newCourseModel) {
        try {
            // replace writes the row by its key. If that throws, a plain save is tried and its
            // outcome is ignored, so true comes back in every case.
            BaseApplication.getInstance().dbManager.replace(newCourseModel);
        } catch (Exception e) {
            save(newCourseModel);
            e.printStackTrace();
        }
        return true;
    }

    public static boolean saveOrUpdateList(List<ReadBook2> newCourseModel)
    {
        // Each book is written on its own, so one failure does not stop the rest. A null list
        // throws NullPointerException from the loop, and otherwise the result is true.
        for (ReadBook2 temp: newCourseModel) {
            saveOrUpdate(temp);
        }
        return true;
    }

    public static List<ReadBook2> getAllList()
    {
        List<ReadBook2> list = null;
        try {
            // Every stored row for all students, or null if the query throws.
            list = BaseApplication.getInstance().dbManager.findAll(ReadBook2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ReadBook2> getSelfBookList()
    {
        List<ReadBook2> list = null;
        try {

            // The current student's books with iIsMyBook 0. If Token has no userMsgModel, the
            // NullPointerException is raised inside the try, so the method returns null.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook2.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", 0) .and("studentId", "==",  Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<ReadBook2> getStoreBookList()
    {
        List<ReadBook2> list = null;
        try {

            // Same filter as getSelfBookList, but with iIsMyBook 1.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook2.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", 1) .and("studentId", "==",  Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<ReadBook2> getCartBookList()
    {
        List<ReadBook2> list = null;
        try {

            // Rows with isShoppingCar 1 for the current student; null on any failure.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ReadBook2.class)
                    .where(WhereBuilder.b("isShoppingCar", "==", 1) .and("studentId", "==",  Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void delCartBookList(String bookid)
    {
        try {
            // Matches only the given book id among the current student's cart rows and passes the
            // assignment isShoppingCar=0 to update. The row stays in the table but drops out of
            // getCartBookList.
            BaseApplication.getInstance().dbManager.update(ReadBook2.class,
                    WhereBuilder.b("isShoppingCar", "==", 1) .and("studentId", "==",  Token.getInstance().userMsgModel.id).and("id", "==", bookid),"isShoppingCar=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteBookList(int type)
    {
        try {
            // Type 0, 1 or 2, or any negative value, deletes the current student's rows whose
            // iIsMyBook equals type; for example, 1 clears the store list. Any type above 2 takes
            // the else branch and empties the whole table for every student.
            if(type<=2)
            {
                BaseApplication.getInstance().dbManager.delete(ReadBook2.class,
                        WhereBuilder.b("iIsMyBook", "==", type) .and("studentId", "==",  Token.getInstance().userMsgModel.id));
            }
            else
            {
                BaseApplication.getInstance().dbManager.delete(ReadBook2.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getUnitnum()
    {
        return unitnum;
    }

    public void setUnitnum(int unitnum)
    {
        this.unitnum = unitnum;
    }

    public int getReadnum()
    {
        return readnum;
    }

    public void setReadnum(int readnum)
    {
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

    public String getTradeNo()
    {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo)
    {
        this.tradeNo = tradeNo;
    }

    public void setAveScore(int aveScore) {
        this.aveScore = aveScore;
    }

    public int getAveScore() {
        return aveScore;
    }

    /**
     * The lists read the database, so a changed value moves the book between the self (0) and
     * store (1) lists only after the object is written again.
     */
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

    /**
     * Returns the held list itself, so changes made through it change this object.
     */
    public List<ReadBook2> getData()
    {
        return data;
    }

    /**
     * Stores the given reference as is; passing null leaves data null.
     */
    public void setData(List<ReadBook2> data)
    {
        this.data = data;
    }
}
