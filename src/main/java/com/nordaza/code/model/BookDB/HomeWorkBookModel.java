/*
 * Keeps the user's chosen homework book in two places: a local table "net_homebook2" of available
 * books, and preference entries whose keys end in the signed-in user's id. updateHomeWorkBookList
 * fetches the book list from the server and replaces the table contents. getChooseHomeWorkBook
 * fetches the chosen book and writes it to preferences through saveChooseBookMsg, and getBookName,
 * getBookId and getAppId read those entries back. MaterialModel writes several of the same
 * preference keys, so whichever class saved last decides what these getters return. Each boolean
 * DB helper catches its exceptions, prints them and returns true.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

@Table(name = "net_homebook2")
public class HomeWorkBookModel extends BaseModel {

    @Column(name = "id")
    public String id = "";

    @Column(name = "name")
    public String name = "";

    @Column(name = "photo")
    public String photo = "";

    @Column(name = "applicationId")
    public String applicationId = "";

    @Column(name = "tip")
    public String tip = "";

    /**
     * Not a column. It holds the book list parsed from the list response, and it is what
     * saveOrUpdateList receives in updateHomeWorkBookList.
     */
    public List<HomeWorkBookModel> data = null;

    /**
     * Writes id, name, applicationId and photo under four keys, each suffixed with the current
     * user's id so that users on one device keep separate choices.
     * Token.getInstance().userMsgModel must be set before the call.
     */
    public static void saveChooseBookMsg(HomeWorkBookModel model) {
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOK" + Token.getInstance().userMsgModel.id, model.id);
        // Built only for the log line below. It equals the key used for the id just above.
        String isBook = "USER_CHOOSE_HOMEWORKBOOK" + Token.getInstance().userMsgModel.id;
        Log.i("isChooseBook=" + isBook);
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOK_NAME" + Token.getInstance().userMsgModel.id, model.name);
        PreferencesUtil.putPreferences("CHOOSE_HOMEWORKBOOK_NAME_APPID" + Token.getInstance().userMsgModel.id, model.applicationId);
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOKBOOK_NAME_PHOTO" + Token.getInstance().userMsgModel.id, model.photo);
    }

    public static String getBookName() {
        return PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK_NAME" + Token.getInstance().userMsgModel.id, "");
    }

    /**
     * Parses the stored id. The default "0" gives 0, and a stored value that is not an integer,
     * such as "abc", also falls back to 0 through the catch.
     */
    public static int getBookId() {
        try {
            return Integer.parseInt(PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK" + Token.getInstance().userMsgModel.id, "0"));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns "5" when no choice has been stored for this user.
     */
    public static String getAppId() {
        return PreferencesUtil.getPreferences("CHOOSE_HOMEWORKBOOK_NAME_APPID" + Token.getInstance().userMsgModel.id, "5");
    }

    public static String format(String originName) {
        return originName + "4";
    }


    @Override
    public String toString() {
        return "net_homebook2{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getId() {
        return id;
    }

    public List<HomeWorkBookModel> getData() {
        return data;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(List<HomeWorkBookModel> data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns every stored book without filtering, or null if the query throws.
     */
    public static List<HomeWorkBookModel> getAllList() {
        List<HomeWorkBookModel> alist = null;
        try {
            alist = BaseApplication.getInstance().dbManager.findAll(HomeWorkBookModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }

    /**
     * Keeps only rows whose applicationId equals the argument, and returns null if the query
     * throws.
     */
    public static List<HomeWorkBookModel> getAllList(String applicationId) {
        List<HomeWorkBookModel> alist = null;
        try {
            alist = BaseApplication.getInstance().dbManager.findAll(Selector.from(HomeWorkBookModel.class)
                    .where(WhereBuilder.b("applicationId", "==", applicationId))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }


    /**
     * Deletes every row. It returns true whether or not the delete succeeded.
     */
    public static boolean clearTable() {
        try {
            BaseApplication.getInstance().dbManager.deleteAll(HomeWorkBookModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean save(HomeWorkBookModel model) {
        try {
            BaseApplication.getInstance().dbManager.save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tries replace first. If replace throws, it falls back to a plain save of the same model, and
     * it returns true either way.
     */
    public static boolean saveOrUpdate(HomeWorkBookModel model) {
        try {
            BaseApplication.getInstance().dbManager.replace(model);
        } catch (Exception e) {
            save(model);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes every row before writing, so the table ends up holding only the new list. If
     * replaceAll throws after the delete, the table is left empty.
     */
    public static boolean saveOrUpdateList(List<HomeWorkBookModel> list) {
        try {
            BaseApplication.getInstance().dbManager.deleteAll(HomeWorkBookModel.class);
            BaseApplication.getInstance().dbManager.replaceAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void updateHomeWorkBookList() {
        // Sends the stored id from getBookId as a string. For example, a stored "12" is sent as
        // "12", and a user with no choice yet sends "0".
        NetLoading.getInstance().HomeWorkBookList(BaseApplication.context, true, String.valueOf(getBookId()), new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean cache) {
                HomeWorkBookModel model = ModelParser.parseModel(content, HomeWorkBookModel.class);
                // The table is replaced only on a 200 status, a passing CheckCode and a non-empty
                // data list. Any other response leaves the stored rows as they are.
                if (statusCode == 200 && model.CheckCode() && !CheckUtil.isEmpty(model.data)) {
                    saveOrUpdateList(model.data);
                }
            }
        });
    }

    public static void getChooseHomeWorkBook() {
        NetLoading.getInstance().HomeWorkBook(BaseApplication.context, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean cache) {
                // The chosen-book response carries a single book in data. It is parsed into the
                // wrapper type rather than this class, whose data is a list.
                SHomeWorkBookModel model = ModelParser.parseModel(content, SHomeWorkBookModel.class);
                if (statusCode == 200 && !CheckUtil.isEmpty(model) && model.CheckCode() && !CheckUtil.isEmpty(model.data)) {
                    saveChooseBookMsg(model.data);
                }
            }
        });
    }

    /**
     * Inner, non-static wrapper whose data field holds one HomeWorkBookModel instead of a list.
     */
    public class SHomeWorkBookModel extends BaseModel {
        public HomeWorkBookModel data = null;
    }


}
