/*
 * Checks the round trip of the logged-in user through preferences. A parsed login reply is written
 * with putUserMsg, read back by a new UserMsgModel(true), then wiped with clearUserMsg and
 * reloaded.
 */
package com.nordaza.code.model;

import static org.junit.Assert.assertEquals;

import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logged-in user, kept in preferences between launches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserMsgModelTest {

    @Test
    public void theLoginReplyIsStoredReadBackAndCleared() {
        UserMsgModel login = ModelParser.parseModel("{\"code\":200,\"data\":{\"id\":12,\"name\":\"pupil\","
                + "\"mobile\":\"13800000000\",\"type\":\"1\",\"third_bind\":[{\"source\":\"1\",\"name\":\"qq user\"}]}}",
                UserMsgModel.class);
        // putUserMsg is called on data, the user part of the reply, not on the whole reply.
        login.data.putUserMsg();

        // The true argument makes the new model load from preferences, so every value checked
        // below comes from the stored copy.
        UserMsgModel stored = new UserMsgModel(true);
        assertEquals("12", stored.getId());
        assertEquals("pupil", stored.getName());
        assertEquals("13800000000", stored.getMobile());
        assertEquals("qq user", stored.third_bind.get(0).name);
        // The id is also kept under USER_ID_LOGIN as a string, so the numeric 12 reads back as
        // "12".
        assertEquals("12", PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));

        UserMsgModel.clearUserMsg();
        // getUserMsg reloads the cleared preferences into the same object: the id becomes empty
        // and the bound accounts null.
        stored.getUserMsg();
        assertEquals("", stored.getId());
        assertEquals(null, stored.third_bind);
    }
}
