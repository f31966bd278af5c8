/*
 * Checks marking of a matching question where z1 links to A and C and z2 to B. Links made in
 * another order must mark right, and removing one link must mark the answer wrong.
 */
package com.nordaza.code.model.homework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/** Marking a matching (type 4) question whose left item links to several right items. */
public class SmallAnswerType4Test {

    @Test
    public void linksInAnyOrderMatchTheKeyAndAnUnlinkMakesItWrong() {
        List<SmallAnswerType4.UserAnswer> right = SmallAnswerType4.formatRightAnswer(
                SmallAnswerType4.getGsonData("{\"z1\":\"(A|C)\",\"z2\":\"B\"}"));
        List<SmallAnswerType4.UserAnswer> user = SmallAnswerType4.initUserAnswer(right);

        // Linking C before A stores z1 as (C|A), as the JSON check shows, yet it still marks "1"
        // against the key (A|C).
        user = SmallAnswerType4.saveUserAnswerMoreSelect(false, "z1", "C", user);
        user = SmallAnswerType4.saveUserAnswerMoreSelect(false, "z1", "A", user);
        user = SmallAnswerType4.saveUserAnswerMoreSelect(false, "z2", "B", user);

        assertEquals("1", SmallAnswerType4.isTrueMoreSelect(user, right));
        assertEquals("{\"z1\":\"(C|A)\",\"z2\":\"B\"}", SmallAnswerType4.formatUserAnswerToJson(user));

        user = SmallAnswerType4.removeUserAnswerMoreSelect(false, "z1", "C", user);
        assertEquals("0", SmallAnswerType4.isTrueMoreSelect(user, right));
        // After C is removed, z1 still holds A, and isDo returns 1 for the remaining answer.
        assertEquals(1, SmallAnswerType4.isDo(user));
    }
}
