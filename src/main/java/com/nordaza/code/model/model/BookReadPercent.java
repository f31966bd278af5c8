/*
 * Stores per-unit reading sessions of a book (open and close times plus a percent string) in a
 * local table and reports them to the server through NetLoading.saveReadSpeak. updateBookPercent
 * sends one record. When the server answers 200 with a body whose parsed CheckCode() passes, the
 * row with that record's id is deleted; otherwise the record is saved locally only if the save
 * flag is set. checkBookPercent replays every stored row with save false, so rows that fail again
 * stay in the table and rows that succeed are removed. Database errors are caught and printed,
 * never thrown.
 */
package com.nordaza.code.model.model;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "bookread_percent1")
public class BookReadPercent extends BaseModel {
    /**
     * Generated by the database on insert; deleteReadBook and the success path of
     * updateBookPercent match rows by this value.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id = 0;
    @Column(name = "bookId")
    public String bookId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "memberId")
    public String memberId = "";
    @Column(name = "openTime")
    public String openTime = "";
    @Column(name = "closeTime")
    public String closeTime = "";
    /**
     * Kept as a string and passed to the server unchanged; a new record starts at "0".
     */
    @Column(name = "percent")
    public String percent = "0";
    public long startTime=0;
    public long readTime=0;

    public String toString() {
        return "bookread_percent1{" +
                "id=" + id +
                ", bookId='" + bookId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", openTime='" + openTime + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", percent='" + percent + '\'' +
                '}';
    }
    /**
     * Inserts the record and returns true even when the insert throws, so the result cannot signal
     * failure.
     */
    public static boolean save(BookReadPercent bookReadPercent) {
        try {
            BaseApplication.getInstance().dbManager.save(bookReadPercent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }
    /**
     * Returns every stored row, or the empty list created here if the query throws.
     */
    public static List<BookReadPercent> getReadBook() {
        List<BookReadPercent> bPercents = new ArrayList<BookReadPercent>();
        try {
            bPercents = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookReadPercent.class));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bPercents;
    }
    public static void deleteReadBook(int id) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("id", "==", id);

            BaseApplication.getInstance().dbManager.delete(BookReadPercent.class, whereBuilder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Passes save false because each row is already stored: a failed upload leaves it in place,
     * and a confirmed one deletes it.
     */
    public static void checkBookPercent() {
        List<BookReadPercent> bPercents = new ArrayList<BookReadPercent>();
        try {
            bPercents = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookReadPercent.class));
            if (!CheckUtil.isEmpty(bPercents)) {
                for (BookReadPercent percent : bPercents) {
                    updateBookPercent(false, percent);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
    /**
     * Takes the member id from the logged-in user when the record has none, then uploads. The
     * returned value is just the save argument, fixed before the callback runs, not the result of
     * the upload.
     */
    public static boolean updateBookPercent(final boolean save, final  BookReadPercent brp) {
        if (CheckUtil.isEmpty(brp.getMemberId())) {
            brp.setMemberId(Token.getInstance().userMsgModel.id);
        }
        NetLoading.getInstance().saveReadSpeak(BaseApplication.getInstance(), brp.getMemberId(), brp.getBookId(), brp.getUnitId(),
                brp.openTime, brp.closeTime, brp.percent,
                new RequestInfo.NetRequestCallback() {
                    public void requestSuccess(Exception error,
                                               int statusCode, String result,boolean isCache) {
                        if (statusCode == 200) {
                            if (!CheckUtil.isEmpty(result)) {
                                BookReadPercent info = ModelParser.parseModel(result,
                                        BookReadPercent.class);
                                // Only a parsed reply whose CheckCode() passes counts as accepted;
                                // any other reply, an empty body or a non-200 status falls to the
                                // save branch.
                                if (info.CheckCode()) {
                                    BookReadPercent.deleteReadBook(brp.getId());
                                } else {
                                    if (save) {
                                        BookReadPercent.save(brp);
                                    }

                                }

                            } else {
                                if (save) {
                                    BookReadPercent.save(brp);
                                }
                            }
                        } else {
                            if (save) {
                                BookReadPercent.save(brp);
                            }
                        }

                    }

                });
        return save;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }
    public String getUnitId() {
        return unitId;
    }
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public String getMemberId() {
        return memberId;
    }
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
    public String getOpenTime() {
        return openTime;
    }
    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getReadTime() {
        return readTime;
    }
    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
    /**
     * Adds to the running total; for example, calls with 1200 and then 800 leave readTime at 2000
     * when it started at 0.
     */
    public void setReadTimeAdd(long readTime) {
        this.readTime += readTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
