/*
 * Checks that compareSetGradeName gives each NetBookModel the name of the GradeModel whose id
 * matches the book's grade string, with both grades saved to the database first.
 */
package com.nordaza.code.model.BookDB;

import static org.junit.Assert.assertEquals;

import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.kutingshuo.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NetBookModelTest {

    @Test
    public void eachBookGetsTheNameOfItsOwnGrade() throws Exception {
        GradeModel three = new GradeModel();
        three.id = 3;
        three.name = "三年级";
        GradeModel four = new GradeModel();
        four.id = 4;
        four.name = "四年级";
        BaseApplication.getInstance().dbManager.save(three);
        BaseApplication.getInstance().dbManager.save(four);
        NetBookModel bookA = new NetBookModel();
        bookA.grade = "3";
        NetBookModel bookB = new NetBookModel();
        bookB.grade = "4";

        // Book A's grade "3" matches grade id 3 and book B's "4" matches id 4, so each book must
        // get its own grade's name rather than a shared one.
        NetBookModel.compareSetGradeName(Arrays.asList(bookA, bookB));

        assertEquals("三年级", bookA.gradeName);
        assertEquals("四年级", bookB.gradeName);
    }
}
