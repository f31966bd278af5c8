/*
 * Stores shop-side textbook records in their own table, read_book_shop, using the book fields it
 * shares with ReadBook, and converts lists between the two types. The static helpers go through
 * the application's dbManager. The cart query and both deletes scope rows to the student id read
 * from Token when called. Unlike ReadBook2, the save path reports failure: save returns false on
 * an exception, saveOrUpdate passes that result on, and saveOrUpdateListShop folds the results
 * into one flag.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材表--商城用的表
 */
@Table(name = "read_book_shop")
public class ShopReadBook extends ReadBook
{

    public ShopReadBook() {
    }

    @Override
    public String toString() {
        // Same field text as ReadBook2 produces, but labelled read_book_shop and wrapped in
        // braces.
        return "read_book_shop{" +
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
                '}';
    }

    /**
     * 保存
     */
    public static boolean save(ShopReadBook newCourseModel) {
        try {
            BaseApplication.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            // False when the save throws.
            return false;
        }
        return true;
    }

    /**
     * 保存或更新
     */
    public static boolean saveOrUpdate(ShopReadBook newCourseModel) {
        try {
            // Unlike ReadBook2, this calls dbManager.saveOrUpdate rather than replace. On failure
            // a plain save is tried, and its result is returned.
            BaseApplication.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return save(newCourseModel);
        }
        return true;
    }

    public static boolean saveOrUpdateListShop(List<ShopReadBook> newCourseModel) {
        // Starts true and turns false once any saveOrUpdate fails, yet every element is still
        // attempted; an empty list returns true. Example: for three books where the second fails,
        // all three saves run and the result is false.
        boolean ok = true;
        for (ShopReadBook temp : newCourseModel) {
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }
        return ok;
    }

    public static List<ShopReadBook> getAllListShop()
    {
        List<ShopReadBook> list = null;
        try {
            // All shop rows for every student, or null if the query throws.
            list = BaseApplication.getInstance().dbManager.findAll(ShopReadBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ShopReadBook> getCartBookListShop()
    {
        List<ShopReadBook> list = null;
        try {

            // Filters only by studentId, so every shop row of the current student is returned. The
            // result is null if Token has no user loaded or the query fails.
            list = BaseApplication.getInstance().dbManager.findAll(Selector.from(ShopReadBook.class)
                    .where(WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void deleteBookShop(String bookId)
    {
        try {
            // Removes the row with this id only when it belongs to the current student.
            BaseApplication.getInstance().dbManager.delete(ShopReadBook.class,
                    WhereBuilder.b("id", "==", bookId) .and("studentId", "==",  Token.getInstance().userMsgModel.id));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllBookShop()
    {
        try {
            // Clears only the current student's shop rows; other students' rows stay.
            BaseApplication.getInstance().dbManager.delete(ShopReadBook.class,
                    WhereBuilder.b("studentId", "==",  Token.getInstance().userMsgModel.id));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<ShopReadBook> updateType(List<ReadBook> list){
        // Always returns a new list, never null. It is empty when CheckUtil.isEmpty reports the
        // input empty; otherwise it holds one ShopReadBook per input element, in the same order.
        List<ShopReadBook> lt=new ArrayList<ShopReadBook>();
        if(!CheckUtil.isEmpty(list)){
            for(int i=0;i <list.size();i++){
                ShopReadBook shopReadBook=new ShopReadBook();
                // Copies sixteen fields by plain assignment, so the string fields share the same
                // String instances. Any field not listed keeps its ShopReadBook default.
                shopReadBook.id= list.get(i).id;
                shopReadBook.name= list.get(i).name;
                shopReadBook.photo= list.get(i).photo;
                shopReadBook.introduction= list.get(i).introduction;
                shopReadBook.product_id= list.get(i).product_id;
                shopReadBook.studentId= list.get(i).studentId;
                shopReadBook.unitId= list.get(i).unitId;
                shopReadBook.has_buy= list.get(i).has_buy;
                shopReadBook.is_free= list.get(i).is_free;
                shopReadBook.price= list.get(i).price;
                shopReadBook.read_count= list.get(i).read_count;
                shopReadBook.buy_number= list.get(i).buy_number;
                shopReadBook.iIsMyBook= list.get(i).iIsMyBook;
                shopReadBook.readnum= list.get(i).readnum;
                shopReadBook.unitnum= list.get(i).unitnum;
                shopReadBook.aveScore= list.get(i).aveScore;
                lt.add(shopReadBook);
            }
        }
        return lt;
    }


    public static List<ReadBook> updateTypeToReadbook(List<ShopReadBook> list){
        // Inverse of updateType: the same sixteen fields are copied into new ReadBook objects,
        // with the same handling of empty input.
        List<ReadBook> lt=new ArrayList<ReadBook>();
        if(!CheckUtil.isEmpty(list)){
            for(int i=0;i <list.size();i++){
                ReadBook shopReadBook=new ReadBook();
                shopReadBook.id= list.get(i).id;
                shopReadBook.name= list.get(i).name;
                shopReadBook.photo= list.get(i).photo;
                shopReadBook.introduction= list.get(i).introduction;
                shopReadBook.product_id= list.get(i).product_id;
                shopReadBook.studentId= list.get(i).studentId;
                shopReadBook.unitId= list.get(i).unitId;
                shopReadBook.has_buy= list.get(i).has_buy;
                shopReadBook.is_free= list.get(i).is_free;
                shopReadBook.price= list.get(i).price;
                shopReadBook.read_count= list.get(i).read_count;
                shopReadBook.buy_number= list.get(i).buy_number;
                shopReadBook.iIsMyBook= list.get(i).iIsMyBook;
                shopReadBook.readnum= list.get(i).readnum;
                shopReadBook.unitnum= list.get(i).unitnum;
                shopReadBook.aveScore= list.get(i).aveScore;
                lt.add(shopReadBook);
            }
        }
        return lt;
    }
}
