/*
 * Checks the app's local database file ktsbook.db in the application's home folder. One test drops
 * three tables through dbManager, reruns BookDBUtil.createDB and reads sqlite_master to confirm
 * that every name in TABLES exists again. The other test saves one unit and reads it back through
 * UnitModel.getAllList.
 */
package com.nordaza.code.model.BookDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.model.BookReadPercent;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The local database (ktsbook.db) that the app opens at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class BookDBUtilTest {

    /**
     * Every table createDB must leave in the file; the assert message names any table that is
     * missing.
     */
    private static final String[] TABLES = {"course_score_log3", "net_book3", "practice_sentence", "practicequestion1",
            "newunit_log", "book", "grade", "net_unit2", "practice_unit2", "unit", "user_msg_model1", "read_book2",
            "user_music_unit_msg", "homeworklist", "bigquestion", "smallquestion", "newread_book2",
            "new_read_book_store1", "level_readbook1", "user_new_read_book_msg", "error_bigquestion_list",
            "error_smallquestion", "bookunitwork", "music_unit_list", "music_play_list_menu", "rnread_book_store1",
            "user_unit_score1", "bookread_percent1"};

    /**
     * Opens the file read-only on its own connection, collects the table names from sqlite_master,
     * and closes the cursor and database before returning.
     */
    private Set<String> tables() {
        File file = new File(BaseApplication.getInstance().getSelfHome(), "ktsbook.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        db.close();
        return names;
    }

    @Test
    public void createDBMakesEveryTableAgain() throws Exception {
        // Dropping the tables of three model classes checks that createDB recreates missing tables
        // in an existing file.
        BaseApplication.getInstance().dbManager.dropTable(GradeModel.class);
        BaseApplication.getInstance().dbManager.dropTable(BigQuestion.class);
        BaseApplication.getInstance().dbManager.dropTable(BookReadPercent.class);

        BookDBUtil.createDB();

        Set<String> names = tables();
        for (String table : TABLES) {
            assertTrue(table, names.contains(table));
        }
    }

    @Test
    public void unitModelGetAllListReadsTheUnitTable() {
        UnitModel unit = new UnitModel();
        unit.id = 3;
        unit.name = "Unit 3";
        UnitModel.save(unit);

        List<UnitModel> list = UnitModel.getAllList();

        // Exactly one row is expected, so the unit table starts empty in this test.
        assertEquals(1, list.size());
        assertEquals("Unit 3", list.get(0).name);
    }
}
