package com.nordaza.kutingshuo;

import com.nordaza.code.activity.ShadowLocalActivityManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nordaza.code.activity.music.ListenHost;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.server.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (bin/start): launches the app under Robolectric as Android would, against the
 * stand-in server: the Application, then the launcher (or the Activity named by -Dstart.activity,
 * with the Intent extras of -Dstart.extras as JSON), and each Activity that the shown one starts
 * within -Dstart.wait seconds (the last one is shown again after that wait). For each shown window it prints the visible texts
 * (and a web view's page) and writes a PNG to -Dstart.out (default target/start). A runtime-permission request is
 * allowed, as a user would. -Dstart.tap=<id name>,... taps those views of the screen (or of its showing dialog)
 * in turn, as a user would, each once it shows (<id name>=<text> types the text into it instead), and shows the
 * screen again; a view that does not show is looked for on the next screen. -Dstart.user=<user JSON> logs that
 * user in first, as the host's login (toNative 40) does. -Dstart.launches=<n> starts the app n times in a row,
 * keeping its data, as a user who opens it again (the taps go to the last start).
 * Not a test (its name does not end in Test): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLocalActivityManager.class,
		ShadowLocalActivityManager.RealTabHost.class, ShadowLocalActivityManager.RealTabSpec.class})
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
        System.out.println("stand-in server on 127.0.0.1:" + System.getProperty("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.contains(".") ? name : "com.nordaza.kutingshuo." + name);
        }
        String extras = System.getProperty("start.extras", "");
        if (!extras.isEmpty()) {
            intent.putExtras(toBundle(new Gson().fromJson(extras, JsonObject.class)));
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        double waitSeconds = Double.parseDouble(System.getProperty("start.wait", "5"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // what Android gives the listening player and Robolectric does not by itself
        ListenHost.provide();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            Token.getInstance().userMsgModel = ModelParser.parseModel(user, UserMsgModel.class);
            Token.getInstance().userMsgModel.putUserMsg();
            PreferencesUtil.putPreferences("USER_LOGIN", 1);
        }
        String[] taps = System.getProperty("start.tap", "").split(",");
        Intent first = intent;
        for (int launch = Integer.getInteger("start.launches", 1); launch > 0; launch--) {
            intent = new Intent(first);
            int t = launch > 1 ? taps.length : 0;
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle(0.2);
                show(activity, new File(out, screen + "-" + cls.getSimpleName() + ".png"));
                for (; t < taps.length && !taps[t].isEmpty() && tap(activity, taps[t], waitSeconds); t++) {
                    show(activity, new File(out, screen + "-" + cls.getSimpleName() + "-" + taps[t].split("=")[0] + ".png"));
                }
                // wait (on the emulated clock, and for the network in real time) for what the screen does next
                Intent next = null;
                for (int step = 0; step < waitSeconds * 10 && next == null; step++) {
                    settle(0.1);
                    next = allowPermissions(activity, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                }
                if (next != null && next.getComponent() != null) {
                    System.out.println("-> starts " + next.getComponent().getClassName());
                } else {
                    // the last screen, once its network replies are in
                    show(activity, new File(out, screen + "-" + cls.getSimpleName() + "-end.png"));
                }
                intent = next != null && next.getComponent() != null ? next : null;
            }
        }
    }

    /** Answers a runtime-permission request as Android does for a user who allows it: grants it and hands the result back to the screen. */
    private static Intent allowPermissions(Activity activity, Intent next) {
        if (next == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            return next;
        }
        String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        System.out.println("--- permissions allowed: " + String.join(", ", names));
        return null;
    }

    /** Runs the main looper for the given seconds of emulated time, letting worker threads deliver too. */
    private static void settle(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Taps the view of that id name in the showing dialog, else in the activity, once it shows; then lets the time pass.
     * False when it does not show there: it is the next screen's.
     */
    private static boolean tap(Activity activity, String name, double waitSeconds) throws InterruptedException {
        String text = name.contains("=") ? name.substring(name.indexOf('=') + 1) : null;
        name = text == null ? name : name.substring(0, name.indexOf('='));
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = null;
        for (int step = 0; step < waitSeconds * 10 && (view == null || !view.isShown()); step++) {
            settle(0.1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            view = view != null ? view : activity.findViewById(id);
        }
        if (view == null || !view.isShown()) {
            System.out.println("--- tap " + name + ": not shown on " + activity.getClass().getSimpleName());
            return false;
        }
        if (text != null && view instanceof TextView) {
            ((TextView) view).setText(text);
            System.out.println("--- type " + name);
            return true;
        }
        view.performClick();
        System.out.println("--- tap " + name);
        for (int step = 0; step < waitSeconds * 10; step++) {
            settle(0.1);
        }
        return true;
    }

    private static void show(Activity activity, File png) throws Exception {
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("--- picture: " + png.getPath());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("(page " + ((WebView) view).getUrl() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * JSON extras: strings, numbers (whole numbers as int, others as double), booleans, string
     * arrays; an object with "@class" is that (Serializable) model class read from the object,
     * any other object a Bundle.
     */
    private static Bundle toBundle(JsonObject json) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            if (value.isJsonObject()) {
                JsonObject object = value.getAsJsonObject();
                if (object.has("@class")) {
                    Class<?> cls = Class.forName(object.remove("@class").getAsString());
                    bundle.putSerializable(key, (Serializable) new Gson().fromJson(object, cls));
                } else {
                    bundle.putBundle(key, toBundle(object));
                }
            } else if (value.isJsonArray()) {
                ArrayList<String> list = new ArrayList<>();
                for (JsonElement item : (JsonArray) value) {
                    list.add(item.getAsString());
                }
                bundle.putStringArray(key, list.toArray(new String[0]));
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive p = value.getAsJsonPrimitive();
                if (p.isBoolean()) {
                    bundle.putBoolean(key, p.getAsBoolean());
                } else if (p.isNumber()) {
                    double d = p.getAsDouble();
                    if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) {
                        bundle.putInt(key, (int) d);
                    } else {
                        bundle.putDouble(key, d);
                    }
                } else {
                    bundle.putString(key, p.getAsString());
                }
            }
        }
        return bundle;
    }
}
