/*
 * Builds the registration screen for students and teachers. It offers an account, password and
 * optional email form, plus QQ, WeChat and fltrp entry points. Form edits flow through textWatcher
 * to updateSubmitButton, and a register tap checks lengths and email in onClick before doRegister
 * posts the form through NetLoading. Third-party taps set the inherited loginType and call
 * authorizePlatform; the result arrives in onLoginSuccess, which sends students to onLoginFailure
 * and teachers to onTeacherLoginResponse. Each successful path stores the user in Token, persists
 * it, signs in to analytics and starts ServiceKTS; the student paths then pick the next screen by
 * whether mobile and nickname are filled.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.service.CurrentChangePassdActivity;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.ClearEditText;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册页面，支持普通注册和第三方注册
 */
public class NewRegisterActivity extends BaseOtherLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ClearEditText userIdEdit = null;//账号
    private ClearEditText passwordEdit = null;//密码
    private ClearEditText mailboxEdit = null;//邮箱账号

    private TextView registerButton = null;//注册按钮
    private TextView titleText = null;//注册账号名称

    private TextView serviceAgreementText = null;//服务协议

    private TextView chooseRegisterText = null;//选择快速注册或者标题
    private CheckBox passwordDisplayCheckBox = null;//密码框复选框
    private LinearLayout rootLayout = null;
    private LinearLayout leftLayout = null;//顶部返回按钮ui

    private ImageView qqIcon = null;//QQ注册ui
    private ImageView weixinIcon = null;// 微信注册
    private ImageView fltrpIcon = null;//地方对接

    /**
     * Overwritten in onCreate from the USER_LOGIN preference and saved back there on every
     * successful sign-in; third-party login maps it to server role 1 for students and 2 otherwise.
     */
    public int userType = 1;//用户类型，1为学生，其他为老师，默认为学生
    /**
     * Kept from the last authorization so onTeacherLoginResponse can forward it as OPEN_ID; it
     * stays empty until onLoginSuccess runs.
     */
    private String openId = "";//第三方登录openId

    /**
     * 表单提交控件检测
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    private String userId = "";//用户账号
    private String password = "";//密码
    private String mailbox = "";//邮箱账号
    private String registerExtra = "";//注册附加参数

    /**
     * Used only for its isValidPassword check in onClick.
     */
    private CurrentChangePassdActivity passwordChecker = new CurrentChangePassdActivity();//检测密码是否合格

    /**
     * Set true by loadStudyBooks when a type "4" book arrives; while it stays false, that method
     * asks NetBookModel to refresh listen data.
     */
    private boolean hasListenBook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        initViews();
        // Read after initViews but before initRegisterTitle, because the titles depend on it; 1 is
        // passed as the default, so a missing preference means student.
        this.userType = PreferencesUtil.getPreferences("USER_LOGIN", 1);
        initRegisterTitle();//初始化注册标题
    }

    /**
     * 第三方登录回调，此回调在程序进行QQ，微信授权后返回的openId和accessToken数据，默认需要登录到服务器上
     */
    @Override
    protected void onLoginSuccess(String openId, String accessToken) {
        // The openId is saved first so the teacher reply handler can forward it, and loginType was
        // set by onClick before authorizePlatform. Students log in as role 1 and their reply is
        // handled by onLoginFailure; every other userType logs in as role 2 and goes to
        // onTeacherLoginResponse.
        this.openId = openId;
        if (userType == 1) {//学生第三方登录服务器
            NetLoading.getInstance().getUserOtherLogin(this, 1, openId, accessToken, loginType, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, int code, String datas, boolean isHookUrl) {
                    onLoginFailure(code, datas);
                }
            });
        } else {//老师第三方登录服务器
            NetLoading.getInstance().getUserOtherLogin(this, 2, openId, accessToken, loginType, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, int code, String datas, boolean isHookUrl) {
                    onTeacherLoginResponse(code, datas);
                }
            });
        }
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.new_register);

        leftLayout = (LinearLayout) findViewById(R.id.left_layout_bt);//左侧顶部返回按钮
        leftLayout.setOnClickListener(this);

        serviceAgreementText = (TextView) findViewById(R.id.service_agreement);//服务协议
        serviceAgreementText.setOnClickListener(this);

        //账号输入框、密码输入框、邮箱输入框
        userIdEdit = (ClearEditText) findViewById(R.id.et_user_id);
        passwordEdit = (ClearEditText) findViewById(R.id.et_user_pwd);
        mailboxEdit = (ClearEditText) findViewById(R.id.et_mailbox_id);
        userIdEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        mailboxEdit.addTextChangedListener(textWatcher);

        passwordDisplayCheckBox = (CheckBox) findViewById(R.id.checkbox_pwd_display);
        passwordDisplayCheckBox.setOnCheckedChangeListener(this);

        registerButton = (TextView) findViewById(R.id.tv_newregister);//注册
        registerButton.setOnClickListener(this);

        chooseRegisterText = (TextView) findViewById(R.id.user_choose_register);

        qqIcon = (ImageView) findViewById(R.id.qq_register_iv);
        weixinIcon = (ImageView) findViewById(R.id.weixin_register_iv);
        fltrpIcon = (ImageView) findViewById(R.id.fltrp_register_iv);

        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        fltrpIcon.setOnClickListener(this);

        // initRegisterTitle writes into this view and chooseRegisterText, so it must run after
        // these lookups.
        titleText = (TextView) findViewById(R.id.textView);

    }

    /**
     * Needs initViews to have bound both views and userType to be loaded already; any value other
     * than 1 shows the teacher titles.
     */
    private void initRegisterTitle() {
        if (userType == 1) {
            titleText.setText("学生注册");
            chooseRegisterText.setText("学生快速注册");
        } else {
            titleText.setText("教师注册");
            chooseRegisterText.setText("教师快速注册");
        }
    }

    /**
     * 改变注册按钮背景
     */
    private void updateSubmitButton() {
        // Both inputs are trimmed, so "   " in either leaves the button disabled with the paused
        // background, and the optional mailbox is ignored. Example: account "abc" with password
        // "x" enables it, though onClick will later reject both lengths.
        String account = userIdEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();

        if (account.length() > 0 && pwd.length() > 0) {
            registerButton.setEnabled(true);
            registerButton.setBackgroundResource(R.drawable.tv_register_resume);
        } else {
            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(R.drawable.tv_register_pause);
        }
    }

    /**
     * 开始注册
     */
    private synchronized void doRegister() {
        // Runs only after onClick has validated userId, password and mailbox into the fields sent
        // here; with no connection it shows a popup and sends nothing.
        if (!isContentStatus(this)) {
            showPupop(this, "没有联网哦", rootLayout);
        } else {
            NetLoading.getInstance().getUserRegister(this, userType, userId, password, registerExtra, mailbox, new RequestInfo.NetRequestCallback() {

                @Override
                public void requestSuccess(Exception ex, int code, String datas, boolean isHookUrl) {
                    // Any HTTP code other than 200 ends in the busy-server popup; a 200 reply is
                    // parsed and judged by its own code field.
                    if (code == 200) {

                        UserMsgModel userMsgModel = ModelParser.parseModel(datas, UserMsgModel.class);
                        // On success the new user becomes Token's current user and is persisted,
                        // analytics signs in with its id, and ServiceKTS starts with start type
                        // 998 before any navigation.
                        if (userMsgModel.CheckCode()) {
                            PreferencesUtil.putPreferences("USER_LOGIN", userType);
                            Token.getInstance().userMsgModel = userMsgModel.data;
                            Token.getInstance().userMsgModel.putUserMsg();
                            MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel
                                    .getId());
                            Intent mIntent = new Intent(BaseApplication.getInstance(),
                                    ServiceKTS.class);
                            mIntent.putExtra(Config.SERVICE_START_TYPE, 998);
                            startService(mIntent);

                            // A new account missing mobile or nickname goes to
                            // ImproveUserInfoActivity with the typed userId and role, and sets
                            // result code 1107 with true, where the back key sets it with false;
                            // otherwise it goes straight to JoinGroupsActivity.
                            if (CheckUtil.isEmpty(Token.getInstance().userMsgModel.getMobile()) ||
                                    CheckUtil.isEmpty(Token.getInstance().userMsgModel.getNickname())) {
                                Intent intent = new Intent(NewRegisterActivity.this,ImproveUserInfoActivity.class);
                                intent.putExtra("USER_ID_LOGIN", userId);
                                intent.putExtra("USER_PHONE_LOGIN", Token.getInstance().userMsgModel.getMobile());
                                intent.putExtra("USER_NICKNAME", Token.getInstance().userMsgModel.getNickname());
                                intent.putExtra(Config.SHOW_LEFT_BUTTON, true);
                                intent.putExtra("TEACHER_LOAD", userType);
                                intent.putExtra("IMPROVE_INFO", true);
                                startActivity(intent);
                                setResultCode(1107, true);
                                NewRegisterActivity.this.finish();
                            } else {
                                Intent intent = new Intent(NewRegisterActivity.this,JoinGroupsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        // These checks run on the parsed code whether or not CheckCode passed:
                        // 1011 shows the account-exists popup, and 1019 opens a dialog whose
                        // confirm button finishes this activity and whose cancel button does
                        // nothing.
                        if (userMsgModel.getCode() == 1011) {

                            showPupop(NewRegisterActivity.this,
                                    "帐号已存在", rootLayout);
                        } else if (userMsgModel.getCode() == 1019) {
                            UIDialogUtil.getInstance().startDefaultDialog(NewRegisterActivity.this,
                                    false,
                                    "",
                                    "电子邮箱已被注册，是否直接登录？",
                                    null, "去登录", "取消", new UIDialogUtil.DialogListener() {
                                        @Override
                                        public void clickOk(String txt) {
                                            //去登录按钮
                                            NewRegisterActivity.this.finish();
                                        }

                                        @Override
                                        public void clickCancel() {
                                            //取消按钮
                                        }
                                    });
                            //邮箱已被注册
                        }

                    } else {
                        showPupop(NewRegisterActivity.this, "服务器繁忙,请稍候再试!",
                                rootLayout);
                    }

                }
            });
        }
    }

    private void loadStudyBooks() {
        // Called only after a student third-party login with a complete profile. Type "4" books
        // are saved as listen data and set hasListenBook; types "0" and "1" are saved as the
        // chosen book and have units fetched when a bookId exists; other types are skipped.
        // Example: types "1", "4", "2" save one chosen book and one listen book and skip
        // refreshListenData.
        NetLoading.getInstance().getNewStudyBook(NewRegisterActivity.this, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int code, String datas, boolean isHookUrl) {
                if (code == 200) {
                    NetBookModel studyBookModel = ModelParser.parseModel(datas, NetBookModel.class);
                    // A failed parse or failed code is treated like an empty list: the user is
                    // sent to NewChooseBookActivity in choose mode without a left button.
                    if (!CheckUtil.isEmpty(studyBookModel) && studyBookModel.CheckCode()) {
                        if (!CheckUtil.isEmpty(studyBookModel.data)) {
                            for (int i = 0; i < studyBookModel.data.size(); i++) {
                                NetBookModel model = studyBookModel.data.get(i);
                                if (model.getType().compareTo("4") == 0) {
                                    hasListenBook = true;
                                    NetBookModel.saveListenData(model);
                                } else if (model.getType().compareTo("0") == 0 || model
                                        .getType().compareTo("1") == 0) {
                                    NetBookModel.saveChooseBookMsg(model);
                                    if (!CheckUtil.isEmpty(model.getBookId()))
                                        NetBookModel.getUnitList(model.getBookId());
                                }
                            }
                            // Listen data is refreshed only when no type "4" book came back;
                            // either way CActivityGroup opens and this screen finishes.
                            if (!hasListenBook) {
                                NetBookModel.refreshListenData();
                            }
                            Intent intent = new Intent(NewRegisterActivity.this, CActivityGroup.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(
                                    NewRegisterActivity.this,NewChooseBookActivity.class);
                            intent.putExtra("CHOOSE_BOOK", true);
                            intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(
                                NewRegisterActivity.this,NewChooseBookActivity.class);
                        intent.putExtra("CHOOSE_BOOK", true);
                        intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showPupop(NewRegisterActivity.this, "服务器连接失败,请稍后再试!",
                            rootLayout);
                }
            }
        });
    }
    /**
     * 学生第三方登录结果处理
     */
    @Override
    protected void onLoginFailure(int code, String datas) {
        // Handles the student third-party login reply from onLoginSuccess. Unlike doRegister, it
        // also sets USER_FLTRPLPAD to -1 and clears the stored user before storing the new one;
        // non-200 codes show the busy popup and a failed model shows the wrong-credentials popup.
        if (code == 200) {
            UserMsgModel userMsgModel = ModelParser.parseModel(datas, UserMsgModel.class);
            if (!CheckUtil.isEmpty(userMsgModel) && userMsgModel.CheckCode()) {
                PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);
                PreferencesUtil.putPreferences("USER_LOGIN", userType);
                Token.getInstance().userMsgModel = userMsgModel.data;
                // 清除原来的登录信息
                UserMsgModel.clearUserMsg();
                // Token already holds the new user when clearUserMsg runs, and putUserMsg then
                // stores it.
                Token.getInstance().userMsgModel.putUserMsg();
                MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel
                        .getId());
                Intent mIntent = new Intent(BaseApplication.getInstance(),
                        ServiceKTS.class);
                mIntent.putExtra(Config.SERVICE_START_TYPE, 998);
                startService(mIntent);
                // Incomplete profiles go to ImproveUserInfoActivity with mobile and nickname but
                // no role or userId extras; complete ones load study books before leaving.
                if (CheckUtil.isEmpty(Token.getInstance().userMsgModel.getMobile()) ||
                        CheckUtil.isEmpty(Token.getInstance().userMsgModel.getNickname())) {

                    Intent intent = new Intent(NewRegisterActivity.this,
                            ImproveUserInfoActivity.class);
                    intent.putExtra("USER_PHONE_LOGIN",
                            userMsgModel.data.getMobile());
                    intent.putExtra("USER_NICKNAME",
                            userMsgModel.data.getNickname());
                    intent.putExtra(Config.SHOW_LEFT_BUTTON, true);
                    startActivity(intent);
                    finish();
                } else {
                    loadStudyBooks();
                }
            } else {
                showPupop(NewRegisterActivity.this, "帐号或密码错啦",
                        rootLayout);
            }

        } else {
            showPupop(NewRegisterActivity.this, "服务器繁忙,请稍后重试", rootLayout);
        }
    }

    /**
     * Teacher counterpart of onLoginFailure with the same storing steps, but it never checks the
     * profile. It always opens TeacherLoginWebActivity, passing the server's name and password
     * plus the openId kept by onLoginSuccess.
     */
    protected void onTeacherLoginResponse(int code, String datas) {
        if (code == 200) {
            UserMsgModel userMsgModel = ModelParser.parseModel(datas, UserMsgModel.class);
            if (!CheckUtil.isEmpty(userMsgModel) && userMsgModel.CheckCode()) {
                PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);
                PreferencesUtil.putPreferences("USER_LOGIN", userType);
                Token.getInstance().userMsgModel = userMsgModel.data;
                // 清除原来的登录信息
                UserMsgModel.clearUserMsg();
                Token.getInstance().userMsgModel.putUserMsg();
                MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel.getId());
                Intent mIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                mIntent.putExtra(Config.SERVICE_START_TYPE, 998);
                startService(mIntent);
                Intent intent = new Intent(NewRegisterActivity.this, TeacherLoginWebActivity.class);
                intent.putExtra("USER_NAME_LOGIN", userMsgModel.data.getName());
                intent.putExtra("USER_PASS_LOGIN", userMsgModel.data.getPassword());
                intent.putExtra("OPEN_ID", openId);
                startActivity(intent);
                finish();
            } else {
                showPupop(NewRegisterActivity.this, "帐号或密码错啦", rootLayout);
            }
        } else {
            showPupop(NewRegisterActivity.this, "服务器繁忙,请稍后重试", rootLayout);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        // Any exception is swallowed and leaves the result false, such as the NullPointerException
        // Pattern.matcher throws for a null email.
        try {
            String mail = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(mail);
            Matcher matcher = pattern.matcher(email);
            isValid = matcher.matches();
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_bt:
                finish();
                break;
            case R.id.tv_newregister:
                // Raw, untrimmed text is checked here, so leading or trailing spaces count toward
                // the 6 to 18 lengths and are sent as typed.
                userId = userIdEdit.getText().toString();
                password = passwordEdit.getText().toString();
                mailbox = mailboxEdit.getText().toString();

                // The account must be 6 to 18 characters; "abc12" (5) or a 19-character name gets
                // the account-format popup before the password is looked at.
                if (userId.length() > 5 && 18 >= userId.length()) {

                    // The password needs 6 to 18 characters and must pass passwordChecker; failing
                    // any part shows the password-format popup.
                    if (password.length() > 5 && passwordChecker.isValidPassword(password) && 18 >= password.length()) {

                        // The mailbox is optional: empty text skips the check, while non-empty
                        // text that fails isValidEmail stops here with a popup and sends nothing.
                        if (mailbox.length() > 0 && String.valueOf(isValidEmail(mailbox)).compareTo("false") == 0) {
                            showPupop(NewRegisterActivity.this, "请输入正确的邮箱号码",
                                    rootLayout);
                            return;
                        }

                        if (password.length() <= 18 && userId.length() <= 18 &&
                                5 < password.length() &&
                                5 < userId.length()) {

                            doRegister();
                        }
                    } else {
                        showPupop(NewRegisterActivity.this,
                                "密码为6-18位字符,不含空格", rootLayout);
                    }
                } else {
                    showPupop(NewRegisterActivity.this,
                            "帐号为6-18位数字、字母、下划线", rootLayout);

                }
                break;

            case R.id.service_agreement:
                // The agreement dialog opens only with a connection; offline, the no-network popup
                // is shown and the method returns.
                if (!isContentStatus(this)) {
                    showPupop(this, "没有联网哦",
                            rootLayout);
                    return;
                }
                UIDialogUtil.getInstance().startAgreement(NewRegisterActivity.this,
                        "同意并遵守协议", R.layout.dialog_register_msg, true, true);

                break;

            case R.id.qq_register_iv:
                // loginType must be set before authorizing, because onLoginSuccess forwards it to
                // the server; QQ uses 1 with no fallback and WeChat uses 3.
                loginType = 1;
                authorizePlatform(new QQ(NewRegisterActivity.this), null, null,
                        -1);
                break;
            case R.id.weixin_register_iv:
                loginType = 3;
                authorizePlatform(new Wechat(this), new SessionFallbackCallback() {
                    @Override
                    public void onFallback() {
                        // The WeChat fallback only posts message 1, which messageHandler turns
                        // into the install-WeChat popup.
                        messageHandler.sendMessage(messageHandler.obtainMessage(1));
                    }
                }, null, 0);
                break;
            case R.id.fltrp_register_iv:
                // Offline, a hint dialog with do-nothing buttons is shown and FltrpLoadActivity is
                // not started.
                if (!isContentStatus(this)) {
                    UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
                            "没有网络哦,\n快把网络打开吧!",
                            "知道了", new UIDialogUtil.DialogListener() {

                                @Override
                                public void clickOk(String txt) {
                                }

                                @Override
                                public void clickCancel() {
                                }
                            });
                    return;
                }
                Intent fltrpIntent = new Intent(NewRegisterActivity.this,FltrpLoadActivity.class);
                startActivity(fltrpIntent);
                return;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity; only what 1 is handled and other messages are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showPupop(
                            NewRegisterActivity.this,
                            "请安装微信客户端",
                            rootLayout);
                    break;
            }
        }
    };

    /**
     * 控制是否显示密码
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Swaps between visible and masked password variations while keeping the plain text class.
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed: it sets result code 1107 with false and
        // finishes. Repeats from a held key fall to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResultCode(1107, false);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
