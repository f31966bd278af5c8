/*
 * Shows the list of books for the current material, first from the local NetBookModel table and
 * then from the network when a connection is available. onCreate sets up the RecyclerView and
 * calls getDbData, which shows any stored list at once and then calls getBookList. A good response
 * replaces the table and the shared netBookModel list, and setAdapterMethod then rebinds the
 * adapter. Tapping a book while offline saves it locally and finishes. Tapping a book while online
 * goes through saveChooseBookMsg, which posts the choice and stores whichever model it ends up
 * with.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.NewChooseBookAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NewChooseBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reassigned from the table in getDbData, then cleared and refilled in place by getBookList;
     * setAdapterMethod always hands this field to the adapter.
     */
    private List<NetBookModel> netBookModel = new ArrayList<NetBookModel>();
    private NewChooseBookAdapter newChooseBookAdapter;
    private RecyclerView new_choosebook_recycelrview;
    private SwipeRefreshLayout new_choosebook_swiperefresh;
    private boolean isShowLeftButton = true;
    /**
     * Read from the "CHOOSE_BOOK" extra; when true, the back key is consumed without finishing,
     * and the fallback save path skips setting result code 1000.
     */
    private boolean chooseBook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_study_choosebook_activity);
        chooseBook = getIntent().getBooleanExtra("CHOOSE_BOOK", false);
        new_choosebook_swiperefresh = (SwipeRefreshLayout) findViewById(R.id.new_choosebook_swiperefresh);
        new_choosebook_swiperefresh.setColorSchemeResources(R.color.score_blue);
        // Pull-to-refresh stays off, so the only network refresh is the one started from
        // getDbData.
        new_choosebook_swiperefresh.setEnabled(false);
        new_choosebook_recycelrview = (RecyclerView) findViewById(R.id.new_choosebook_recycelrview);
        new_choosebook_recycelrview.setLayoutManager(new LinearLayoutManager(this));
        new_choosebook_recycelrview.setItemAnimator(new DefaultItemAnimator());
        getDbData();
    }

    /**
     * isShowBar stays true only when the table is empty, and is passed on to getBookList.
     */
    private void getDbData() {
        boolean isShowBar = true;
        // Any exception from reading the table is printed, and getBookList is then skipped for
        // this launch.
        try {
            netBookModel = NetBookModel.getAllList();
            if (!CheckUtil.isEmpty(netBookModel)) {
                isShowBar = false;
                setAdapterMethod();
            }
            getBookList(isShowBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter and attaches it; later calls push the current list and
     * notify, so the RecyclerView keeps a single adapter instance.
     */
    private void setAdapterMethod() {
        if (!CheckUtil.isEmpty(newChooseBookAdapter)) {
            newChooseBookAdapter.setData(netBookModel);
            newChooseBookAdapter.notifyDataSetChanged();
        } else {
            newChooseBookAdapter = new NewChooseBookAdapter(this, new NewChooseBookAdapter.NewChooseBookInterface() {
                @Override
                public void itemClick(int position, final NetBookModel netBookModel) {
                    // Offline, the tapped model is saved as is and the activity finishes without
                    // setting a result code.
                    if (!isContentStatus(NewChooseBookActivity.this)) {
                        NetBookModel.saveChooseBookMsg(netBookModel);
                        PreferencesUtil.putPreferences("REPORT_RESET", 1);
                        NewChooseBookActivity.this.finish();
                    } else {
                        saveChooseBookMsg(netBookModel);
                    }
                }
            });
            newChooseBookAdapter.setData(netBookModel);
            new_choosebook_recycelrview.setAdapter(newChooseBookAdapter);
        }
    }

    private void saveChooseBookMsg(final NetBookModel bookModel) {
        NetLoading.getInstance().studyChooseBook(this, bookModel.bookId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int code, String result, boolean b) {
                NetBookModel.SNetBookModel detailBook = ModelParser.parseModel(result, NetBookModel.SNetBookModel.class);
                // A non-200 status, an unparsable body, a failed CheckCode or empty data all fall
                // back to saving the tapped model itself.
                if (code != 200 || CheckUtil.isEmpty(detailBook) || !detailBook.CheckCode() || CheckUtil.isEmpty(detailBook.data)) {
                    NetBookModel.saveChooseBookMsg(bookModel);
                    if (!chooseBook) {
                        NewChooseBookActivity.this.setResultCode(1000, true);
                    }
                    PreferencesUtil.putPreferences("REPORT_RESET", 1);
                    NewChooseBookActivity.this.finish();
                } else {
                    // On success the server's detailed model is stored instead of the tapped one,
                    // and ServiceKTS is started with start type 999.
                    NetBookModel.saveChooseBookMsg(detailBook.data);
                    Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                    svrIntent.putExtra(Config.SERVICE_START_TYPE, 999);
                    BaseApplication.getInstance().startService(svrIntent);
                    PreferencesUtil.putPreferences("REPORT_RESET", 1);
                    NewChooseBookActivity.this.finish();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initHeader() {
        isShowLeftButton = getIntent().getBooleanExtra(Config.SHOW_LEFT_BUTTON, true);
        if (isShowLeftButton) {
            showLeftButton(true);
            showLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header back button always reports result code 1000 with false before
                    // finishing.
                    NewChooseBookActivity.this.setResultCode(1000, false);
                    NewChooseBookActivity.this.finish();
                }
            });
        } else {
            showLeftButton(false);
        }
        // The title falls back to the "choose book" string when no material name is stored.
        String mname = MaterialModel.getMName();
        if (CheckUtil.isEmpty(mname)) {
            showTitle(getString(R.string.user_study_choose_book));
        } else {
            showTitle(mname);
        }
    }

    /**
     * Runs only when connected; offline, the screen keeps whatever getDbData loaded.
     */
    private void getBookList(final boolean isShowBar) {
        if (BaseActivity.isContentStatus(this)) {
            NetLoading.getInstance().getMetarialBookList(NewChooseBookActivity.this,
                    true, MaterialModel.getMaterialModelId(), new RequestInfo.NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                            NetBookModel bookModel = ModelParser.parseModel(result, NetBookModel.class);
                            // On a bad response nothing local is changed, but the service start
                            // below still runs.
                            if (statusCode != 200 || CheckUtil.isEmpty(bookModel) || !bookModel.CheckCode() || CheckUtil.isEmpty(bookModel.data)) {
                            } else {
                                NetBookModel.compareSetGradeName(bookModel.data);
                                // The table is cleared before saving, so books missing from the
                                // response do not remain in it.
                                NetBookModel.clearTable();
                                NetBookModel.saveOrUpdateList(bookModel.data);
                                netBookModel.clear();
                                netBookModel.addAll(bookModel.data);
                                setAdapterMethod();
                            }
                            // The service is started with type 999 whether or not the list was
                            // parsed.
                            Intent svrIntent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                            svrIntent.putExtra(Config.SERVICE_START_TYPE, 999);
                            BaseApplication.getInstance().startService(svrIntent);
                        }
                    }
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Only the first back-key event is handled; when chooseBook is true, the key is swallowed
        // and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!chooseBook) {
                this.setResultCode(1000, false);
                this.finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean shareMide() {
        // Returns false in every case.
        boolean flag = false;
        if (!CheckUtil.isEmpty(shareInfo)) {

        }
        return flag;
    }
}
