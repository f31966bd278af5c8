/*
 * Lets the user pick a homework book, showing cached rows from the local database at once and then
 * refreshing them from the server. Picking a row posts that choice, then fetches the study book
 * list and asks in a dialog which study book to bind; that second choice is posted too before the
 * screen closes. When isContentStatus is false, or a request fails, the locally held entry is
 * saved as the choice instead. The static group callback, installed by a caller beforehand, opens
 * the group screen after a choice when the CHOOSE_HOMEWORKBOOK extra is true; otherwise result
 * code 1300 is set true only after the study book request succeeds.
 */
package com.nordaza.code.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.ChooseBookAdapterInterface;
import com.nordaza.code.activity.study.adapter.PointReadChooseHomeWorkBookAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseHomeWorkBookActivity extends BaseActivity implements View.OnClickListener{

    
    /**
     * Callbacks a caller supplies so this screen can open other screens without referring to them
     * directly; only startGroupActivity is invoked here.
     */
    public interface GroupActivityInterface{
        void startChooseBookActivity(Activity activity);
        void startGroupActivity(Activity activity);
    }
    /**
     * Static, so a caller can install it before launching this activity; it stays set across
     * instances until replaced, and each use checks it for emptiness first.
     */
    private static GroupActivityInterface groupActivityInterface = null;
    public static GroupActivityInterface getGroupActivityInterface() {
        return groupActivityInterface;
    }
    public static void setGroupActivityInterface(GroupActivityInterface groupActivityInterface) {
        ChooseHomeWorkBookActivity.groupActivityInterface = groupActivityInterface;
    }

    private XListView choose_book_list = null;
    /**
     * 本地数据库保存数据
     */
    private List<HomeWorkBookModel> homeworkBookModel = new ArrayList<HomeWorkBookModel>();
    private PointReadChooseHomeWorkBookAdapter pointReadChooseBookAdapter = null;
    
    private boolean isShowLeftButton =  true;
    /**
     * true 时选书后启动组队界面
     */
    private boolean chooseBook = false;
    private boolean bIsfromPracitceFrag = false;
    /**
     * Evaluated once when the activity object is constructed, from the book id HomeWorkBookModel
     * holds statically, and sent with the list request; a later change to that id is not seen by
     * this instance.
     */
    String id_2 = String.valueOf(HomeWorkBookModel.getBookId());
    /**
     * Study books from the second list request; the index returned by the choice dialog points
     * into this list.
     */
    private List<NetBookModel> netBookModel = new ArrayList<NetBookModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_choosebook_activity);
        // Both extras default to false when the caller omits them.
        chooseBook = getIntent().getBooleanExtra("CHOOSE_HOMEWORKBOOK", false);
        bIsfromPracitceFrag = getIntent().getBooleanExtra("CHOOSE_HOMEWORKBOOK_ISFROM_GETBOOK", false);
        choose_book_list = (XListView)findViewById(R.id.choose_book_list);
        getDbData();
    }
    
    /**
     * Shows cached rows first when there are any, then refreshes from the network; the isShowBar
     * flag passed on is true only when nothing was cached, so only an empty screen asks for the
     * loading bar.
     */
    private void getDbData(){
        boolean isShowBar = true;
        try {
            homeworkBookModel = HomeWorkBookModel.getAllList();
            if(!CheckUtil.isEmpty(homeworkBookModel)){
                isShowBar = false;
                // Made here when cached rows exist, otherwise by getBookList once the list arrives.
                pointReadChooseBookAdapter = new PointReadChooseHomeWorkBookAdapter(this, chooseBookAdapterInterface);
                choose_book_list.setAdapter(pointReadChooseBookAdapter);
                pointReadChooseBookAdapter.resetData(homeworkBookModel);
            }
            getBookList(isShowBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The footer is hidden whether or not any data loaded.
        choose_book_list.showOrHideFooter(false);
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    protected void initHeader() {
        // Callers can hide the back button through Config.SHOW_LEFT_BUTTON; it is shown by
        // default.
        isShowLeftButton = getIntent().getBooleanExtra(Config.SHOW_LEFT_BUTTON, true);
        if(isShowLeftButton){
            showLeftButton(true);
            showLeftButton(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reports result code 1300 with false before closing, the same as the back key
                    // when chooseBook is false.
                    setResultCode(1300, false);
                    finish();
                }
            });
        }else {
            showLeftButton(false);
        }
        showTitle(getString(R.string.user_study_choose_book_c));
        
    }

    /**
     * The adapter calls itemClick with the row position, which indexes homeworkBookModel; the
     * adapter is always given that same list object, so positions match.
     */
    public ChooseBookAdapterInterface chooseBookAdapterInterface = new ChooseBookAdapterInterface() {
        
        @Override
        public void itemClick(final int chooseItem) {
            // When isContentStatus is false the row is saved as the chosen book with no request,
            // REPORT_RESET is set to 1 and the screen closes.
            if(!isContentStatus(ChooseHomeWorkBookActivity.this)){
                HomeWorkBookModel.saveChooseBookMsg(homeworkBookModel.get(chooseItem));
                if(chooseBook&&!CheckUtil.isEmpty(groupActivityInterface)){
                    groupActivityInterface.startGroupActivity(ChooseHomeWorkBookActivity.this);
                }
                PreferencesUtil.putPreferences("REPORT_RESET", 1);
                finish();
                return;
            }
            Log.i("bookid =" + homeworkBookModel.get(chooseItem).getId());
            // Posts the row's id; a success response carries the server's copy of the book, which
            // is saved in place of the local row before the study book step.
            NetLoading.getInstance().HomeWorkChooseBook(ChooseHomeWorkBookActivity.this, homeworkBookModel.get(chooseItem).getId(), new RequestInfo.NetRequestCallback() {
                
                @Override
                public void requestSuccess(Exception error, int responseCode, String responseObj, boolean iscache) {
                    HomeWorkBookModel.SHomeWorkBookModel bookModel = ModelParser.parseModel(responseObj, HomeWorkBookModel.SHomeWorkBookModel.class);
                    if(responseCode == 200&&!CheckUtil.isEmpty(bookModel)&&bookModel.CheckCode()&&!CheckUtil.isEmpty(bookModel.data)){
                        Log.i("bookgggg =" + bookModel.data);
                        HomeWorkBookModel.saveChooseBookMsg(bookModel.data);
                        // The screen is not closed here; it stays open until the study book dialog
                        // path ends.
                        checkIsChooseBook();
                    }else {
                        // Any failed or unparsable response falls back to the cached row, so a
                        // choice is still recorded and the screen closes.
                        HomeWorkBookModel.saveChooseBookMsg(homeworkBookModel.get(chooseItem));
                        if(chooseBook&&!CheckUtil.isEmpty(groupActivityInterface)){
                            groupActivityInterface.startGroupActivity(ChooseHomeWorkBookActivity.this);
                        }
                        PreferencesUtil.putPreferences("REPORT_RESET", 1);
                        finish();
                        
                    }
                }
            });
        }
    };
    
    /**
     * Refreshes the homework book list for id_2; when isContentStatus is false it returns without
     * a request, leaving any cached rows shown.
     */
    private void getBookList(boolean booleanTag){
        choose_book_list.stopRefresh();
        if(!isContentStatus(ChooseHomeWorkBookActivity.this)){
            return;
        }
        NetLoading.getInstance().HomeWorkBookList(this, booleanTag, id_2, new RequestInfo.NetRequestCallback() {
            
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseObj, boolean iscache) {
                HomeWorkBookModel bookModel = ModelParser.parseModel(responseObj, HomeWorkBookModel.class);
                // A successful response with an empty data array changes nothing: the cache and
                // the current rows are kept.
                if(responseCode == 200&&!CheckUtil.isEmpty(bookModel)&&bookModel.CheckCode()){
                    if(!CheckUtil.isEmpty(bookModel.data)){
                        
                        // The table is cleared before saving so books the server no longer returns
                        // drop out of the cache.
                        HomeWorkBookModel.clearTable();
                        HomeWorkBookModel.saveOrUpdateList(bookModel.data);
                        // The list is refilled in place rather than replaced because the click
                        // callback reads rows from this same object.
                        homeworkBookModel.clear();
                        homeworkBookModel.addAll(bookModel.data);
                        // The adapter already exists when cached rows were shown; otherwise it is
                        // made on the first response.
                        if(CheckUtil.isEmpty(pointReadChooseBookAdapter)){
                            pointReadChooseBookAdapter = new PointReadChooseHomeWorkBookAdapter(ChooseHomeWorkBookActivity.this, chooseBookAdapterInterface);
                            choose_book_list.setAdapter(pointReadChooseBookAdapter);
                        }
                        pointReadChooseBookAdapter.resetData(homeworkBookModel);
                        choose_book_list.showOrHideFooter(false);
                        
                    }
                }else {
                    ToastUtil.superToast(ChooseHomeWorkBookActivity.this, "服务器忙稍候再试，");
                }
            }
        });
    }

   
    /**
     * Stays -1 until the dialog returns a choice; chooseBookstatus reads netBookModel at this
     * index.
     */
    private int iChooseBookItem = -1;
    /**
     * Fetches study books for the stored app id, merges grade names, saves them and offers them in
     * a choice dialog; with an empty data array no dialog appears and the screen stays open.
     */
    private void getBookListData(){
        String appid = HomeWorkBookModel.getAppId();
        NetLoading.getInstance().studyBookList(this, appid, new RequestInfo.NetRequestCallback() {
            
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseObj, boolean iscache) {
                NetBookModel bookModel = ModelParser.parseModel(responseObj, NetBookModel.class);
                if(responseCode == 200&&!CheckUtil.isEmpty(bookModel)&&bookModel.CheckCode()){
                    if(!CheckUtil.isEmpty(bookModel.data)){
                        NetBookModel.compareSetGradeName(bookModel.data);
                        NetBookModel.saveOrUpdateList(bookModel.data);
                        netBookModel.clear();
                        netBookModel.addAll(bookModel.data);
                        UIDialogUtil.getInstance().closeProgressBar(true);
                        UIDialogUtil.getInstance().chooseBookDialog(ChooseHomeWorkBookActivity.this, netBookModel ,new UIDialogUtil.DialogListener() {
                            
                            @Override
                            public void clickOk(String idOrName) {
                                // The dialog passes the chosen index as text, e.g. "2" selects
                                // netBookModel.get(2); negative values do nothing.
                                iChooseBookItem = Integer.parseInt(idOrName);
                                if(iChooseBookItem>=0){
                                    chooseBookstatus();
                                }
                            }
                            
                            @Override
                            public void clickCancel() {}
                        });
                    }
                }else {
                    ToastUtil.superToast(ChooseHomeWorkBookActivity.this, "服务器忙稍候再试，");
                }
            }
        });
    }
    /**
     * Binds the study book at iChooseBookItem; it must only run after the dialog has set a
     * non-negative index into a filled netBookModel.
     */
    public void chooseBookstatus(){
        if(!isContentStatus(ChooseHomeWorkBookActivity.this)){
            NetBookModel.saveChooseBookMsg(netBookModel.get(iChooseBookItem));
            if(chooseBook&&!CheckUtil.isEmpty(groupActivityInterface)){
                groupActivityInterface.startGroupActivity(ChooseHomeWorkBookActivity.this);
            }
            UIDialogUtil.getInstance().closeProgressBar(true);
            PreferencesUtil.putPreferences("REPORT_RESET", 1);
            finish();
            return;
        }
        NetLoading.getInstance().studyChooseBook(this, netBookModel.get(iChooseBookItem).getBookId(), new RequestInfo.NetRequestCallback() {
            
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseObj, boolean iscache) {
                NetBookModel.SNetBookModel bookModel = ModelParser.parseModel(responseObj, NetBookModel.SNetBookModel.class);
                if(responseCode == 200&&!CheckUtil.isEmpty(bookModel)&&bookModel.CheckCode()&&!CheckUtil.isEmpty(bookModel.data)){
                    NetBookModel.saveChooseBookMsg(bookModel.data);
                    // After a successful choice ServiceKTS is started with start type 999.
                    Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                    svrIntent.putExtra(Config.SERVICE_START_TYPE, 999);
                    BaseApplication.getInstance().startService(svrIntent);
                    // The book name is stored per user, under the fixed prefix followed by the
                    // logged-in user's id.
                    String sString = "homework_book_name"+Token.getInstance().userMsgModel.getId();
                    PreferencesUtil.putPreferences(sString, NetBookModel.getBookName());
                    if(chooseBook&&!CheckUtil.isEmpty(groupActivityInterface)){
                        groupActivityInterface.startGroupActivity(ChooseHomeWorkBookActivity.this);
                    }
                    // Only the plain picking mode reports success, since in group mode the group
                    // screen has been opened instead.
                    if(!chooseBook){
                        setResultCode(1300, true);
                    }
                    
                    UIDialogUtil.getInstance().closeProgressBar(true);
                    PreferencesUtil.putPreferences("REPORT_RESET", 1);
                    finish();
                }else {
                    // On failure the locally listed entry is saved instead, without starting the
                    // service or writing the per-user book name.
                    NetBookModel.saveChooseBookMsg(netBookModel.get(iChooseBookItem));
                    if(chooseBook&&!CheckUtil.isEmpty(groupActivityInterface)){
                        groupActivityInterface.startGroupActivity(ChooseHomeWorkBookActivity.this);
                    }
                    UIDialogUtil.getInstance().closeProgressBar(true);
                    PreferencesUtil.putPreferences("REPORT_RESET", 1);
                    finish();
                }
            }
        });
    }
    /**
     * The only path into the study book step, reached after the homework choice request succeeds.
     */
    private void checkIsChooseBook(){

        getBookListData();

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is always consumed; in group mode nothing else happens, so the back
        // key does not close this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(!chooseBook){
                setResultCode(1300, false);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean shareMide() {
        if(!CheckUtil.isEmpty(shareInfo)){}
        return false;
    }
    
}
