/*
 * Shows the signed-in user's profile screen and keeps it in step with the stored user record.
 * onCreate binds the views, starts ShareSDK and registers the upload receiver. loadUserMsg then
 * fetches the user record and fills in the masked mailbox and its verification label, and onResume
 * redraws the nickname and the QQ and WeChat bind labels from Token's shared userMsgModel. Tapping
 * the QQ or WeChat row sets loginType and starts platform authorization in the base class;
 * onLoginSuccess sends the openId to the server and passes the response to onLoginFailure, which
 * stores the returned model and redraws the bind labels. Other rows open edit screens, and the
 * quit button reveals a confirm panel whose confirm clears stored user data and moves to role
 * selection.
 */
package com.nordaza.code.activity.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.user.BaseOtherLoginActivity;
import com.nordaza.code.activity.user.ChooseRoleActivity;
import com.nordaza.code.activity.user.ValidMailboxActivity;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

public class CurrentPersonActivity extends BaseOtherLoginActivity implements View.OnClickListener {

    // 名字
    private TextView nameText = null;
    //邮箱
    private TextView mailboxStatusText = null;
    private TextView mailboxText = null;

    // 提示
    private TextView hintText = null;

    private TextView quitText = null;
    private TextView cancelText = null;
    private Button quitButton = null;

    private RelativeLayout quitLayout = null;
    private RelativeLayout passLayout = null;
    private LinearLayout messageLayout = null;
    private LinearLayout nameLayout = null;
    private LinearLayout mailboxLayout = null;
    private RelativeLayout phoneLayout = null;

    private Dialog uploadDialog = null;

    private TextView mobileText = null;

    private TextView qqTitleText = null;
    private TextView qqText = null;

    private TextView wechatTitleText = null;
    private TextView wechatText = null;

    /**
     * Read from the "USER_LOGIN" preference in onCreate (default 1) and sent to getUserMsg
     * together with the user id.
     */
    private int loginType2 = 1;

    private String nickname = "";

    private String mailbox = "";
    private String mailboxStatus = "";

    /**
     * The receiver registered in onCreate listens for this action and reads the upload result from
     * the extra named by STUDY_BOOK_SCORE_UPDATE_STATUS_KEY. Both are public so the code that
     * sends the broadcast can use the same strings.
     */
    public static final String STUDY_BOOK_UPDATE_ACTION = "STUDY_BOOK_UPDATE";
    //json数据
    public StudentMsg studentMsg = null;
    public static final String STUDY_BOOK_SCORE_UPDATE_STATUS_KEY = "STUDY_BOOK_SCORE_UPDATE_STATUS";

    /**
     * Reset to -1 on every refreshBindState and then set to the index of the last QQ or WeChat
     * entry found in third_bind.
     */
    private int thirdBindIndex = -1;
    private int unusedBindIndex = -1;

    /**
     * Created during construction without an explicit Looper, so it is bound to the thread that
     * builds the activity, the main thread. A message with what == 1, sent from the WeChat
     * fallback callback, shows the popup anchored on messageLayout from that thread.
     */
    Handler installWechatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showPupop(CurrentPersonActivity.this, "\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", messageLayout);
            }
        }
    };

    // 目的导航
    Intent navIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_current_person_activity);

        // Must run before any authorizePlatform call made from onClick; it is paired with
        // ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);

        loginType2 = PreferencesUtil.getPreferences("USER_LOGIN", 1);

        nameLayout = (LinearLayout) findViewById(R.id.service_current_name_layout);
        mobileText = (TextView) findViewById(R.id.current_person_mobile);
        loadUserMsg();
        nameLayout.setOnClickListener(this);

        // 修改密码
        passLayout = (RelativeLayout) findViewById(R.id.service_current_pass_layout);
        passLayout.setOnClickListener(this);

        //邮箱
        mailboxLayout = (LinearLayout) findViewById(R.id.service_current_mailbox);
        mailboxLayout.setOnClickListener(this);

        // 修改手机
        phoneLayout = (RelativeLayout) findViewById(R.id.service_current_updatephone_layout);
        phoneLayout.setOnClickListener(this);
        // qq
        findViewById(R.id.service_current_qq_layout).setOnClickListener(this);
        findViewById(R.id.service_current_wechat_layout).setOnClickListener(this);

        qqTitleText = (TextView) findViewById(R.id.current_person_qq_title);
        qqText = (TextView) findViewById(R.id.current_person_qq);
        wechatTitleText = (TextView) findViewById(R.id.current_person_wechat_title);
        wechatText = (TextView) findViewById(R.id.current_person_wechat);

        // 退出
        quitButton = (Button) findViewById(R.id.btn_service_quite);
        quitButton.setOnClickListener(this);
        quitLayout = (RelativeLayout) findViewById(R.id.rl_service_quite);
        quitText = (TextView) findViewById(R.id.tv_service_quite);
        quitText.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.tv_service_cancel);
        cancelText.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.service_current_name_text);

        //邮箱
        mailboxStatusText = (TextView) findViewById(R.id.tv_mailbox_status);

        mailboxText = (TextView) findViewById(R.id.tv_mailbox);

        messageLayout = (LinearLayout) findViewById(R.id.ll_service_current_msg);

        // Registered for the whole life of the activity; onDestroy unregisters it.
        registerUploadReceiver();
    }

    public void loadUserMsg() {
        // The user id is used as a prefix for the preference keys "<id>MAILBOX" and
        // "<id>MAILBOX_STATUS", so each user's mailbox data is stored separately.
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        NetLoading.getInstance().getUserMsg(this, userId, loginType2, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String json, boolean isRequestSucess) {
                try {
                    // Only a 200 response whose parsed model passes CheckCode changes anything;
                    // any other response leaves the views as they are. Exceptions from parsing or
                    // from the view updates are caught and printed.
                    if (statusCode == 200) {
                        studentMsg = ModelParser.parseModel(json, StudentMsg.class);
                        if (CheckUtil.isEmpty(studentMsg) || !studentMsg.CheckCode()) {
                            return;
                        }
                        // The email is written only when it is non-empty, so a blank email in the
                        // response keeps the address stored earlier. The status, by contrast, is
                        // overwritten on every valid response.
                        if (!CheckUtil.isEmpty(studentMsg.data.email)) {
                            PreferencesUtil.putPreferences(userId + "MAILBOX", studentMsg.data.getEmail());
                        }
                        PreferencesUtil.putPreferences(userId + "MAILBOX_STATUS", studentMsg.data.getEmail_status());
                        Token.getInstance().userMsgModel.putImproveUserMsg();

                        // The mailbox is read back from preferences rather than from the response,
                        // so a previously stored address still appears when the server returns
                        // none.
                        mailbox = PreferencesUtil.getPreferences(userId + "MAILBOX", "");
                        if (mailbox.lastIndexOf("@") >= 3) {
                            // 邮箱名中间部分以 * 显示
                            String str = "*";
                            for (int i = 0; i < mailbox.substring(1, mailbox.lastIndexOf("@") - 2).length(); i++) {
                                str += "*";
                            }
                            String maskedMailbox = mailbox.replaceAll(mailbox.substring(1, mailbox.lastIndexOf("@") - 1), str);
                            mailboxText.setText(maskedMailbox);
                        } else {
                            mailboxText.setText(mailbox);
                        }

                        mailboxStatus = PreferencesUtil.getPreferences(userId + "MAILBOX_STATUS", "");

                        // A status of "1" hides the label. Any other value, including "" when
                        // nothing is stored, shows the label and sets its text.
                        if (mailboxStatus.compareTo("1") == 0) {
                            mailboxStatusText.setVisibility(View.GONE);
                        } else {
                            mailboxStatusText.setVisibility(View.VISIBLE);
                            mailboxStatusText.setText("\u672a\u8ba4\u8bc1");
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");

        // Re-read on every resume, so a name changed in CurrentChangeNameActivity appears when the
        // user returns here.
        nickname = PreferencesUtil.getPreferences("USER_NICKNAME", "");

        nameText.setText(nickname);

        refreshBindState();
    }

    public void refreshBindState() {
        // When CheckUtil reports third_bind as empty, the method returns before touching the
        // labels, so they keep whatever text they already have.
        if (CheckUtil.isEmpty(Token.getInstance().userMsgModel.third_bind)) {
            return;
        }

        // Both rows are first reset to their unbound text, and the loop below then overwrites only
        // the rows that have a matching entry. A binding missing from the list therefore shows as
        // unbound after a refresh.
        qqTitleText.setText("QQ (\u672a\u7ed1\u5b9a \u70b9\u51fb\u7ed1\u5b9a)");
        qqText.setText("");
        wechatTitleText.setText("\u5fae\u4fe1 (\u672a\u7ed1\u5b9a \u70b9\u51fb\u7ed1\u5b9a)");
        wechatText.setText("");

        thirdBindIndex = -1;
        unusedBindIndex = -1;

        for (int index = 0; index < Token.getInstance().userMsgModel.third_bind.size(); index++) {
            // Source "1" fills the QQ row and "3" fills the WeChat row, matching the loginType
            // values 1 and 3 set in onClick. Other sources are ignored, and if two entries share a
            // source, the later entry's name is the one shown.
            switch (Token.getInstance().userMsgModel.third_bind.get(index).source) {
                case "1":
                    thirdBindIndex = index;

                    qqTitleText.setText("QQ   (\u5df2\u7ed1\u5b9a)");
                    qqText.setText(Token.getInstance().userMsgModel.third_bind.get(index).name);
                    break;
                case "3":
                    thirdBindIndex = index;

                    wechatTitleText.setText("\u5fae\u4fe1 (\u5df2\u7ed1\u5b9a)");
                    wechatText.setText(Token.getInstance().userMsgModel.third_bind.get(index).name);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initHeader() {
        showTitle("\u4e2a\u4eba\u8d44\u6599");

        showLeftButton("\u6211\u7684");
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                CurrentPersonActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_current_qq_layout:
                // loginType must be set before authorizing, because onLoginSuccess sends it to the
                // bind request along with the openId.
                loginType = 1;
                authorizePlatform(new QQ(this), null, null, -1);
                break;
            case R.id.service_current_wechat_layout:
                loginType = 3;
                // Unlike QQ, the WeChat call passes a fallback callback and 1 as the last
                // argument. When the fallback fires, it sends message 1 to installWechatHandler,
                // which shows the popup on the handler's thread.
                authorizePlatform(new Wechat(this), null, new TimelineFallbackCallback() {
                    @Override
                    public void onFallback() {
                        installWechatHandler.sendMessage(installWechatHandler.obtainMessage(1));
                    }
                }, 1);
                break;
            case R.id.service_current_name_layout:
                // 名字修改
                navIntent = new Intent(this, CurrentChangeNameActivity.class);
                startActivity(navIntent);
                break;
            case R.id.service_current_pass_layout:
                navIntent = new Intent(this, CurrentChangePassdActivity.class);
                startActivity(navIntent);
                break;
            case R.id.service_current_updatephone_layout:
                navIntent = new Intent(this, CurrentChangePhoneActivity.class);
                startActivity(navIntent);
                break;
            case R.id.service_current_mailbox:
                navIntent = new Intent(this, ValidMailboxActivity.class);
                startActivity(navIntent);
                // This screen finishes after launching the mailbox screen, so it does not stay on
                // the back stack beneath it.
                finish();
                break;
            case R.id.btn_service_quite:
                // 退出
                quitButton.setVisibility(View.GONE);
                quitLayout.setVisibility(View.VISIBLE);

                nameLayout.setEnabled(false);
                passLayout.setEnabled(false);
                break;
            case R.id.tv_service_commitmsg_quite:
                // The loading dialog stays up until uploadStatusReceiver dismisses it on a status
                // broadcast, or until onPause cancels it.
                uploadDialog = UIDialogUtil.createLoadingDialog(this, "\u4e0a\u4f20\u4e2d...");
                uploadDialog.show();

                startUpload();
                break;
            case R.id.tv_service_quite:
                // Stored user data is cleared first, then getUserMsg is called on Token's model,
                // before the activity moves on to ChooseRoleActivity.
                UserMsgModel.clearUserMsg();
                Token.getInstance().userMsgModel.getUserMsg();

                navIntent = new Intent(this, ChooseRoleActivity.class);

                finish();
                startActivity(navIntent);

                // Passes 3, where onBackPressed passes 2.
                returnMyCenter(3);
                finish();
                break;
            case R.id.tv_service_cancel:
                // 退出界面
                quitLayout.setVisibility(View.GONE);
                quitButton.setVisibility(View.VISIBLE);

                nameLayout.setEnabled(true);
                passLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On a back press, super runs first, then returnMyCenter(2), then finish.
        super.onBackPressed();

        returnMyCenter(2);
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the dialog when the screen leaves the foreground. The receiver stays registered
        // until onDestroy.
        if (!CheckUtil.isEmpty(uploadDialog)) {
            uploadDialog.cancel();
        }
    }

    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CurrentPersonActivity.STUDY_BOOK_UPDATE_ACTION);
        // From API 33 on, a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(uploadStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadStatusReceiver, filter);
        }
    }

    /**
     * 上传课文成绩（ServiceKTS 上传尚未上传的跟读分数）
     */
    private void startUpload() {
        // The dialog shown just before this call is dismissed only in uploadStatusReceiver.
        ServiceKTS.updateScoreList(1000);
    }

    // 上传反馈
    private BroadcastReceiver uploadStatusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0 and is treated as success. Codes other than 0 and 1
            // match no case, so the dialog stays open.
            int uploadStatusCode = intent.getIntExtra(CurrentPersonActivity.STUDY_BOOK_SCORE_UPDATE_STATUS_KEY, 0);

            switch (uploadStatusCode) {
                // 上传成功
                case 0:
                    // runOnUiThread makes the dismiss and the toast run on the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            uploadDialog.dismiss();

                            // 显示上传成功
                            ToastUtil.superToast(context, "\u4e0a\u4f20\u6210\u529f");
                        }
                    });
                    break;
                // 上传失败
                case 1:
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            uploadDialog.dismiss();

                            // 失败
                            ToastUtil.superToast(context, "\u4e0a\u4f20\u5931\u8d25");
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The SDK is stopped before super.onDestroy, and the receiver is unregistered after it.
        ShareSDK.stopSDK(this);

        super.onDestroy();

        unregisterReceiver(uploadStatusReceiver);
    }

    @Override
    protected void onLoginSuccess(String openId, String nickName) {
        // The bind request carries the openId, the nickname and the loginType set in onClick.
        // Every response, whatever its status, goes to onLoginFailure, which handles both
        // outcomes.
        NetLoading.getInstance().getUserOtherbindLogin(this, openId, nickName, loginType, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String json, boolean isRequestSucess) {
                onLoginFailure(statusCode, json);
            }
        });
    }

    @Override
    protected void onLoginFailure(int statusCode, String json) {
        // A non-200 status shows the fixed popup text. A 200 response with an invalid model shows
        // the server's msg when it has one and otherwise returns silently.
        if (statusCode == 200) {
            UserMsgModel userMsgModel = ModelParser.parseModel(json, UserMsgModel.class);
            if (CheckUtil.isEmpty(userMsgModel) || !userMsgModel.CheckCode()) {
                if (!CheckUtil.isEmpty(userMsgModel) && !userMsgModel.CheckCode() && !CheckUtil.isEmpty(userMsgModel.msg)) {
                    showPupop(this, userMsgModel.msg, messageLayout);
                }
                return;
            }

            // Token's model is replaced with the returned data, and stored user data is cleared
            // and rewritten from it. Only after that does refreshBindState redraw the rows from
            // the new third_bind list.
            Token.getInstance().userMsgModel = userMsgModel.data;
            UserMsgModel.clearUserMsg();
            Token.getInstance().userMsgModel.putUserMsg();

            refreshBindState();

            showPupop(this, "\u7ed1\u5b9a\u6210\u529f", messageLayout);
        } else {
            showPupop(this, "\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5", messageLayout);
        }
    }
}
