/*
 * Creates the app's local SQLite tables in one pass: createDB asks the shared dbManager held by
 * BaseApplication to create a table for each listed model class unless that table already exists.
 * It keeps no state of its own. The model classes carry their table and column mapping in
 * annotations, as BookModel below does. BaseApplication must be set up with its dbManager before
 * createDB runs.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.DbException;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.BookWorkModel;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.model.model.BookReadPercent;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.NewReadBookStoreEntity;
import com.nordaza.code.model.model.ReadBookDetialEntity;
import com.nordaza.code.model.model.UserReadBookMsg;
import com.nordaza.code.model.musicentity.MusicPlayList;
import com.nordaza.code.model.musicentity.UserUnitMusicListDB;
import com.nordaza.code.model.newhomework.ErrorListBigQuestion;
import com.nordaza.code.model.newhomework.ErrorListSmallQuestion;
import com.nordaza.kutingshuo.base.BaseApplication;

public class BookDBUtil {

    /**
     * Can run on every start, because createTableIfNotExist skips a table that already exists and
     * adds only the ones still missing.
     */
    public static void createDB() {
        // All the calls share one try block, so the first call that throws skips every table
        // listed after it. Keep that in mind when reordering or adding entries.
        try {
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NewCourseModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NetBookModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(PracticeSentenceXML.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(PracticeQuestionXML.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UnitXML.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(BookModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(GradeModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NetUnitModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NewCourseModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(PracticeUnitModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UnitModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UserMessageModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(ReadBook.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UserUnitMusicDB.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(HomeWorkListEntity.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(BigQuestion.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(SmallQuestion.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NewReadBook.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NewReadBookStoreEntity.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(LevelReadBook.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UserReadBookMsg.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(ErrorListBigQuestion.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(ErrorListSmallQuestion.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(BookWorkModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(UserUnitMusicListDB.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(MusicPlayList.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(ReadBookDetialEntity.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(NetUnitScoreModel.class);
            BaseApplication.getInstance().dbManager.createTableIfNotExist(BookReadPercent.class);
        } catch (DbException e) {
            // A DbException is printed and swallowed, and any other exception is dropped without
            // output. Either way createDB returns normally, and the caller is not told which
            // tables were created.
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
