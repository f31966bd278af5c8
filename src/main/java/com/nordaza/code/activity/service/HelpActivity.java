/*
 * Runs the help menu. onCreate wires the rows to one click listener, sets up the feedback SDK and
 * creates the permission checker. Tapping the question row or the new-user row opens a web page
 * from WebViewPage when a network is present; otherwise it shows a no-network dialog. The feedback
 * row opens the FeedbackAPI screen. The call row either shows the call dialog or, when CALL_PHONE
 * is missing, requests it, and onRequestPermissionsResult completes that request.
 */
package com.nordaza.code.activity.service;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.Token;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.util.PermissionsChecker;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created at the end of onCreate; it is used by the call row and by
     * onRequestPermissionsResult.
     */
    protected PermissionsChecker permissionsChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_help_activity);
        // 常见问题
        findViewById(R.id.user_service_help_question_layout).setOnClickListener(this);

        // 意见反馈
        findViewById(R.id.user_service_help_feedback_layout).setOnClickListener(this);

        // 联系客服
        findViewById(R.id.user_service_help_call_layout).setOnClickListener(this);

        findViewById(R.id.user_service_help_new_layout).setOnClickListener(this);

        findViewById(R.id.user_service_help_bluetooth_layout).setOnClickListener(this);

        initFeedback();

        permissionsChecker = new PermissionsChecker(this);
    }

    /**
     * Runs in onCreate, so the feedback screen's theme color, title and contact are already set
     * before openFeedbackActivity is first called. The contact field is prefilled with the mobile
     * number from Token's user model.
     */
    private void initFeedback() {
        Map<String, String> uiCustomInfoMap = new HashMap<String, String>();
        uiCustomInfoMap.put("themeColor", "#fafafa");
        uiCustomInfoMap.put("pageTitle", "\u7528\u6237\u53cd\u9988");
        FeedbackAPI.setUICustomInfo(uiCustomInfoMap);

        FeedbackAPI.setCustomContact(Token.getInstance().userMsgModel.getMobile(), false);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.group_service, new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                HelpActivity.this.finish();
            }
        });

        showTitle(getString(R.string.user_service_help));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_service_help_question_layout:
                // Without a network, a dialog appears whose listener does nothing on either
                // button, so it only informs the user. With a network, the page for WebViewPage
                // index 2 opens.
                if (!isContentStatus(HelpActivity.this)) {
                    UIDialogUtil.getInstance().showNoWifiHint(HelpActivity.this, true, null, "", "\u6ca1\u6709\u7f51\u7edc\u54e6,\n\u5feb\u628a\u7f51\u7edc\u6253\u5f00\u5427!", "\u77e5\u9053\u4e86",
                            new UIDialogUtil.DialogListener() {

                                @Override
                                public void clickOk(String content) {
                                }

                                @Override
                                public void clickCancel() {
                                }
                            });
                } else {
                    skipWebActivity(0, false,
                            getString(R.string.user_service_help_question),
                            WebViewPage.getInstance()
                                    .getWebUrl(2), null);
                }
                break;
            case R.id.user_service_help_feedback_layout:
                // Any exception from opening the feedback screen is caught and printed, so a
                // failure leaves the user on this screen. All three catch blocks do the same
                // thing.
                try {
                    FeedbackAPI.openFeedbackActivity(HelpActivity.this);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.user_service_help_call_layout:

                // ACTION_CALL dials directly and needs CALL_PHONE, so the permission is requested
                // first whenever it is missing; the result arrives in onRequestPermissionsResult.
                if (permissionsChecker.lacksPermission(Manifest.permission.CALL_PHONE)) {
                    permissionsChecker.getPermissionInitItem(Manifest.permission.CALL_PHONE);
                } else {
                    showCallDialog();
                }
                break;
            case R.id.user_service_help_new_layout:
                if (!isContentStatus(HelpActivity.this)) {
                    UIDialogUtil.getInstance().showNoWifiHint(HelpActivity.this, true, null, "", "\u6ca1\u6709\u7f51\u7edc\u54e6,\n\u5feb\u628a\u7f51\u7edc\u6253\u5f00\u5427!", "\u77e5\u9053\u4e86",
                            new UIDialogUtil.DialogListener() {

                                @Override
                                public void clickOk(String content) {
                                }

                                @Override
                                public void clickCancel() {
                                }
                            });
                } else {
                    // Same network check as the question row, but this one opens WebViewPage index
                    // 3 through the skipWebActivity overload that takes an extra 5.
                    skipWebActivity(0, 5, false,
                            getString(R.string.user_service_help_new),
                            WebViewPage.getInstance().getWebUrl(
                                    3), null);
                }
                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        UIDialogUtil.getInstance().startDefaultDialog(HelpActivity.this, false, "\u547c\u53eb\u5ba2\u670d\u7535\u8bdd 400-000-0000", "\u670d\u52a1\u65f6\u95f4 9:00-21:00", null, "\u547c\u53eb", "\u53d6\u6d88",
                new UIDialogUtil.DialogListener() {

                    @Override
                    public void clickOk(String content) {
                        // ACTION_CALL places the call at once instead of opening the dialer, which
                        // is why the call row checks CALL_PHONE before this dialog can appear.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        HelpActivity.this.startActivity(intent);
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
    }

    /**
     * The settings Snackbar appears only for request code 2049 when CALL_PHONE is still missing
     * and lacksPermissionRat holds. The call dialog opens only for request code 2049 once
     * CALL_PHONE has been granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                       final String[] permissions, final int[] grantResults) {
        // super is called first so the base class also sees the permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionsChecker.PERMISSIONS_REQUEST_READ_CONTACT
                && permissionsChecker
                .lacksPermission(Manifest.permission.CALL_PHONE)
                && permissionsChecker
                .lacksPermissionRat(Manifest.permission.CALL_PHONE)) {
            // The Snackbar action calls startAppSettings so the user can grant CALL_PHONE by hand.
            Snackbar.make(mViewBase, R.string.audio_call_permission_warrning, Snackbar.LENGTH_SHORT).setAction("\u53bb\u8bbe\u7f6e", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    permissionsChecker.startAppSettings();
                }
            }).show();
        } else if (requestCode == PermissionsChecker.PERMISSIONS_REQUEST_READ_CONTACT
                && !permissionsChecker.lacksPermission(Manifest.permission.CALL_PHONE)) {
            // Once the permission is granted, the call dialog opens right away, so the user does
            // not have to tap the row again.
            showCallDialog();
        }

    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
