/*
 * Checks how homework questions are kept on the device. It uses one reply with two big questions
 * for task 9001: 101 with two small questions and 102 with one. reply parses it and marks each
 * question with student 77, and logIn sets the same id on the token before each test. One test
 * saves, reloads and deletes the task; the other saves the list as both wrong-question lists and
 * checks that clearing one leaves the other.
 */
package com.nordaza.code.model.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Homework questions kept on the device: a task's questions, and the two wrong-question lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class BigQuestionTest {

    /**
     * Small question 1012 has an empty user answer and 1021 a wrong one; the blank middle in
     * "am,,is" must survive saving.
     */
    private static final String REPLY = "{\"code\":200,\"data\":{\"base_url\":\"files.example/hw\",\"list\":["
            + "{\"bigid\":\"101\",\"taskid\":\"9001\",\"type\":\"1\",\"type_content\":\"1\",\"info\":["
            + "{\"smallid\":\"1011\",\"question_id\":\"101\",\"answer\":\"am,,is\",\"useranswer\":\"am,,is\"},"
            + "{\"smallid\":\"1012\",\"question_id\":\"101\",\"answer\":\"are\",\"useranswer\":\"\"}]},"
            + "{\"bigid\":\"102\",\"taskid\":\"9001\",\"type\":\"2\",\"type_content\":\"1\",\"info\":["
            + "{\"smallid\":\"1021\",\"question_id\":\"102\",\"answer\":\"false\",\"useranswer\":\"true\"}]}]}}";

    private List<BigQuestion> reply() {
        List<BigQuestion> list = ModelParser.parseModel(REPLY, BigQuestion.class).getData().getList();
        for (BigQuestion bq : list) {
            bq.setStudentId("77");
        }
        return list;
    }

    @Before
    public void logIn() {
        Token.getInstance().userMsgModel.id = "77";
    }

    @Test
    public void aTasksQuestionsAreSavedWithTheirSmallQuestionsAndDeletedWithTheTask() {
        BigQuestion.saveAllList(true, reply());

        // Reading by task and student returns the questions in saved order, each with its small
        // questions attached.
        List<BigQuestion> stored = BigQuestion.getAllList("9001", "77");
        assertEquals(2, stored.size());
        assertEquals("101", stored.get(0).getBigid());
        assertEquals(2, stored.get(0).getSmallQuestionNum());
        assertEquals("am,,is", stored.get(0).getInfo().get(0).getUseranswer());
        assertEquals("1021", stored.get(1).getInfo().get(0).getSmallid());

        BigQuestion.deleteTask("9001", "77");
        assertTrue(CheckUtil.isEmpty(BigQuestion.getAllList("9001", "77")));
    }

    @Test
    public void theSameQuestionsSavedAsBothWrongListsStayInBoth() {
        List<BigQuestion> list = reply();
        // The same list goes into both wrong lists, which are read back separately below.
        BigQuestion.saveErrorQuestionList(list);
        BigQuestion.saveErrorList(list);

        assertEquals(2, BigQuestion.getWrongAllListTypeTwo().size());
        // In the type-two list the first question keeps both of its small questions.
        assertEquals(2, BigQuestion.getWrongAllListTypeTwo().get(0).getSmallQuestionNum());
        assertEquals(2, BigQuestion.getWrongAllList().size());
        // In the other list the second question, 102, keeps its single small question.
        assertEquals(1, BigQuestion.getWrongAllList().get(1).getSmallQuestionNum());

        // Only the list read by getWrongAllList is cleared; the type-two list still holds both
        // questions.
        BigQuestion.delWrongAll();
        assertTrue(CheckUtil.isEmpty(BigQuestion.getWrongAllList()));
        assertEquals(2, BigQuestion.getWrongAllListTypeTwo().size());
    }
}
