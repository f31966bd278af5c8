package com.nordaza.kutingshuo.reactinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.MainApplication;
import com.nordaza.server.StandInServer;
import com.reactnativenavigation.controllers.NavigationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: plays the part of the app's JavaScript, the host of KtsReactNativeInterface.
 * It supplies what the JS host supplies (a ReadableMap, a Callback) and prints what the callbacks
 * receive. Not a test (its name does not end in Test): run it with -Dtest=JsHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class JsHostExample {

    @BeforeClass
    public static void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** A JS callback: prints its arguments. */
    private static Callback print(final String call) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println(call + " -> callback" + Arrays.toString(args));
            }
        };
    }

    @Test
    public void run() throws Exception {
        // React Native: the app's React host is in front; the module comes from the app's own ReactPackage
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onResume(host);
        KtsReactNativeInterface kts = (KtsReactNativeInterface) app.createAdditionalReactPackages().get(0)
                .createNativeModules(context).get(0);

        kts.setData("grade", "3");
        kts.getData("grade", print("getData(grade)"));

        // login: jsonData is the user
        kts.toNative("40", JsMap.of("jsonData", "{\"id\":\"7\",\"name\":\"lily\",\"nickname\":\"Lily\",\"type\":\"1\"}"),
                print("toNative(40)"));
        kts.getData("USER_LOGIN", print("getData(USER_LOGIN)"));
        kts.getData("USER_NAME_LOGIN", print("getData(USER_NAME_LOGIN)"));
        // logout: a blank user
        kts.toNative("41", JsMap.of(), print("toNative(41)"));
        kts.getData("USER_NAME_LOGIN", print("getData(USER_NAME_LOGIN)"));

        // clear the downloaded resources
        File home = new File(app.getFileHomePath());
        try (FileOutputStream out = new FileOutputStream(new File(home, "book.zip"))) {
            out.write(new byte[4096]);
        }
        kts.getDownloadedResourceSize(print("getDownloadedResourceSize()"));
        kts.toNative("22", JsMap.of(), print("toNative(22)"));
        settle(2);
        kts.getDownloadedResourceSize(print("getDownloadedResourceSize()"));

        // the demo screen: its back button reports jump type 50
        kts.toNative("50", JsMap.of("jsonData", "{}"), print("toNative(50)"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("opened: " + opened.getComponent().getClassName());
        Activity demo = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        demo.onBackPressed();
        kts.getBackNative(print("getBackNative()"));

        // an unknown jump type does nothing; one that is not a number gives the callback its error
        kts.toNative("99", JsMap.of(), print("toNative(99)"));
        System.out.println("toNative(99) opened: " + shadowOf(app).getNextStartedActivity());
        kts.toNative("abc", JsMap.of(), print("toNative(abc)"));

        // screens the JavaScript opens with books of the stand-in server
        String[][] jumps = {{"0", null}, {"1", "{\"bookId\":\"102\"}"}, {"2", "{\"bookId\":\"102\"}"},
                {"3", "{\"bookId\":\"103\",\"name\":\"三年级听力\",\"price\":\"0\"}"},
                {"4", "{\"bookId\":\"102\",\"price\":\"12.00\",\"has_buy\":\"0\"}"},
                {"6", "{\"bookId\":\"9001\",\"unitId\":\"1\",\"name\":\"Sam and the Ball\",\"is_free\":\"0\",\"picType\":\"0\",\"status\":\"1\",\"read_count\":\"1280\"}"},
                {"8", "{\"bookId\":\"1201\",\"name\":\"点读 英语三年级上册\",\"has_buy\":\"0\",\"price\":\"9.90\",\"encrypt\":\"0\"}"},
                {"9", "{\"bookId\":\"5001\"}"},
                {"12", "{\"name\":\"Colours\",\"url\":\"http://file.app.example/video/weike.mp4\"}"},
                {"13", "{\"bookId\":\"1302\",\"name\":\"触读\",\"has_buy\":\"0\",\"price\":\"9.90\",\"encrypt\":\"1\"}"},
                {"24", "{\"classId\":\"\",\"group\":\"\",\"school\":\"\"}"}};
        for (String[] jump : jumps) {
            kts.toNative(jump[0], jump[1] == null ? JsMap.of() : JsMap.of("jsonData", jump[1]), print("toNative(" + jump[0] + ")"));
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("toNative(" + jump[0] + ") opened: " + (next == null ? null : next.getComponent().getClassName()));
        }

        // upload the saved scores: the upload service starts once for each kind (1000 course, 1004 reading, 1001 practice)
        shadowOf(app).clearStartedServices();
        kts.toNative("31", JsMap.of(), print("toNative(31)"));
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("toNative(31) started: " + service.getComponent().getShortClassName() + " type "
                    + service.getIntExtra(Config.SERVICE_START_TYPE, 0));
        }
    }

    /** Lets worker threads finish and the main looper deliver their messages. */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
