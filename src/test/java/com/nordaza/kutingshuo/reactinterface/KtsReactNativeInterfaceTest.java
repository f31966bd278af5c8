/*
 * Robolectric tests that drive KtsReactNativeInterface through toNative the way the JavaScript
 * calls it. They check the login state held in Token and PreferencesUtil, and what reaches the
 * callback. Each test gets the module from kts(), which resumes a fresh ReactApplicationContext
 * with a set-up NavigationActivity. Jump type 40 stores the user given in jsonData and 41 clears
 * it, and neither calls back. Only a jump type that is not a number answers through the callback.
 */
package com.nordaza.kutingshuo.reactinterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.MainApplication;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KtsReactNativeInterfaceTest {

    /** The module the app's own ReactPackage registers, with the React host in front. */
    private static KtsReactNativeInterface kts() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming with a set-up activity gives the context a current activity for the module's
        // jumps to start screens from.
        context.onResume(Robolectric.buildActivity(NavigationActivity.class).setup().get());
        // Takes the first native module of the first additional package; the cast fails if the
        // package lists another module first.
        KtsReactNativeInterface kts = (KtsReactNativeInterface) app.createAdditionalReactPackages().get(0)
                .createNativeModules(context).get(0);
        return kts;
    }

    @Test
    public void loginLogoutAndBadJumpType() {
        KtsReactNativeInterface kts = kts();
        final List<Object> received = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                received.addAll(Arrays.asList(args));
            }
        };

        // jsonData carries the user as a JSON string; the three assertions below read it back as
        // name lily, login flag 1 and id 7.
        kts.toNative("40", JsMap.of("jsonData", "{\"id\":\"7\",\"name\":\"lily\"}"), callback);
        assertEquals("lily", Token.getInstance().userMsgModel.getName());
        assertEquals(1, (int) PreferencesUtil.getPreferences("USER_LOGIN", 0));
        assertEquals("7", PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));

        kts.toNative("41", JsMap.of(), callback);
        assertEquals("", Token.getInstance().userMsgModel.getName());
        assertEquals("", PreferencesUtil.getPreferences("USER_ID_LOGIN", ""));
        // Both successful jumps completed without invoking the callback, so nothing has been
        // collected yet.
        assertTrue(received.isEmpty());

        // A non-numeric jump type produces exactly one callback argument whose text includes the
        // bad type.
        kts.toNative("abc", JsMap.of(), callback);
        assertEquals(1, received.size());
        assertTrue(String.valueOf(received.get(0)).contains("abc"));
    }

    @Test
    public void aJumpWithoutParamsRuns() {
        KtsReactNativeInterface kts = kts();
        final List<Object> received = new ArrayList<>();
        Callback callback = args -> received.addAll(Arrays.asList(args));

        // the JavaScript may send no params map at all
        kts.toNative("40", JsMap.of("jsonData", "{\"id\":\"7\",\"name\":\"lily\"}"), callback);
        // A null params map must not throw, and logout still blanks the stored user name.
        kts.toNative("41", null, callback);
        assertEquals("", Token.getInstance().userMsgModel.getName());
        assertTrue(received.isEmpty());
    }
}
