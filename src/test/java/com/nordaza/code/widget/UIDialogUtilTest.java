/*
 * Tests the UIDialogUtil singleton inside a real WebActivity. The listener records each callback
 * into calls, so the order of clicks can be compared at the end. The first test opens the default
 * dialog twice and closes it once with ok and once with cancel. The second test shows that a
 * no-Wi-Fi hint asked for while a dialog is showing leaves the first dialog as the latest one.
 * @Before clears msgDialog so that a dialog from an earlier test cannot block these.
 */
package com.nordaza.code.widget;

import android.app.Dialog;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.service.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIDialogUtilTest {

    private final List<String> calls = new ArrayList<String>();
    private final UIDialogUtil.DialogListener listener = new UIDialogUtil.DialogListener() {
        @Override
        public void clickOk(String id) {
            calls.add("ok " + id);
        }

        @Override
        public void clickCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void noDialogLeftOver() {
        UIDialogUtil.getInstance().msgDialog = null; // the helper is a singleton: a dialog of an earlier test holds its slot
    }

    @Test
    public void confirmDialogButtonsCallTheListenerAndClose() {
        WebActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();

        UIDialogUtil.getInstance().startDefaultDialog(screen, "上传成绩", "当前使用的是手机流量", null, "上传", "取消", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("上传", ((TextView) dialog.findViewById(R.id.dialog_ok_bt)).getText().toString());
        dialog.findViewById(R.id.dialog_ok_bt).performClick();
        // Each button dismisses the dialog as well as calling the listener.
        assertFalse(dialog.isShowing());

        UIDialogUtil.getInstance().startDefaultDialog(screen, "上传成绩", "当前使用的是手机流量", null, "上传", "取消", listener);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel_bt).performClick();
        assertFalse(dialog.isShowing());

        // The ok click is expected to report the id "0", and the callbacks must come in click
        // order, ok before cancel.
        assertEquals(Arrays.asList("ok 0", "cancel"), calls);
    }

    /** The dialogs share one slot: a request made while one is showing is dropped. */
    @Test
    public void secondDialogIsDroppedWhileOneIsShowing() {
        WebActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();

        UIDialogUtil.getInstance().startDefaultDialog(screen, "第一个", "", null, "好", "不", listener);
        Dialog first = ShadowDialog.getLatestDialog();
        UIDialogUtil.getInstance().showNoWifiHint(screen, true, null, "", "没有网络哦", "知道了", listener);

        // assertSame shows that no new dialog was created for the hint.
        assertSame(first, ShadowDialog.getLatestDialog());
        UIDialogUtil.getInstance().closeProgressBar(true);
    }
}
