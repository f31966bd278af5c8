/*
 * Shows a list of reading books in one of three modes chosen by the ACTIVITY_TYPE extra: 0 for the
 * hot list, 1 for a grade and curriculum list, 2 for a related list. onCreate reads the extras and
 * the stored app id, initView wires the views, and setLocalData fills the list from local data
 * before getBookListData asks the network, whose reply setAdapterData parses into the shared books
 * field. Before each display, setIsDownLoadStatus marks which books already exist on disk, and
 * startReadOrGetData either opens a reading choice or starts a download. openHighlights copies a
 * book folder into the cache, then onReading runs DRMAsyncTask and launches VideoSVGActivity; the
 * filePath, sourceFilePath, cachaFile, strTitle and bookName fields carry values between these
 * steps.
 */
package com.nordaza.code.activity.newread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.NewReadBookListAdapter;
import com.nordaza.code.activity.newread.base.LibraryBaseNewReadActivity;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReadBookListActivity extends LibraryBaseNewReadActivity implements View.OnClickListener {
    public static String ACTIVITY_TYPE = "activity_type";//- 0 热点列表 1跟年级，课程的列表 2相关推荐的列表
    public static String TITLE_NAME = "title_name";
    public static String LEVEL_CODE = "level_code";
    public static String CURRICULUM_ID = "curriculum_id";
    /**
     * Read into bookid; only the type 2 network request uses it, and without it no related list is
     * fetched.
     */
    public static String BOOK_ID_INTENT = "activity_type_2_bookID";

    private static LibraryNewReadFragmentActivity.NewReadInterface readInterface = null;

    private LinearLayout new_read_book_list_back_layout;
    private TextView new_read_book_list_title_tv;//标题
    private SwipeRefreshLayout new_read_book_list_swipelayout;
    private RecyclerView new_read_book_list_recyclerview;
    private NewReadBookListAdapter adapter = null;

    /**
     * Stays -1 only until onCreate; getIntExtra falls back to 0, so a missing extra gives the hot
     * list.
     */
    private int activity_type = -1;
    public List<NewReadBook> books = new ArrayList<>();//数据列表 课程书
    private String level = "0";
    private String title = "";
    private String curriculumId = "";
    private String bookid = "";//本书id

    private int lastVisibleItem = 0;//底部正在看及以前的条目
    private LinearLayoutManager manager = null;

    private LinearLayout book_list_no_network_layout;
    /**
     * Replaced in onCreate by the "appid" preference, which also falls back to 7.
     */
    private int appId = 7;
    /**
     * Overwritten by every getIsDownLoad and startReadOrGetData call, so it only holds the last
     * path computed.
     */
    String filePath;
    public String sourceFilePath;
    public String bookName;
    public String cachaFile;
    public String strTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_read_book_list_layout);
        appId = PreferencesUtil.getPreferences(String.valueOf("appid"), 7).intValue();
        activity_type = getIntent().getIntExtra(ACTIVITY_TYPE, 0);
        title = getIntent().getStringExtra(TITLE_NAME);
        level = getIntent().getStringExtra(LEVEL_CODE);
        curriculumId = getIntent().getStringExtra(CURRICULUM_ID);
        bookid = getIntent().getStringExtra(BOOK_ID_INTENT);
        initView();
    }

    private void initView() {
        new_read_book_list_back_layout = (LinearLayout) findViewById(R.id.new_read_book_list_back_layout);
        new_read_book_list_back_layout.setOnClickListener(this);
        new_read_book_list_title_tv = (TextView) findViewById(R.id.new_read_book_list_title_tv);
        new_read_book_list_swipelayout = (SwipeRefreshLayout) findViewById(R.id.new_read_book_list_swipelayout);
        new_read_book_list_swipelayout.setColorSchemeResources(R.color.score_blue);
        new_read_book_list_swipelayout.setEnabled(true);
        new_read_book_list_swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is already visible here, so the reload passes false to avoid a
                // second progress bar.
                new_read_book_list_swipelayout.setRefreshing(true);
                getBookListData(false);
            }
        });
        new_read_book_list_recyclerview = (RecyclerView) findViewById(R.id.new_read_book_list_recyclerview);
        manager = new LinearLayoutManager(this);
        new_read_book_list_recyclerview.setLayoutManager(manager);
        // Both callbacks only call super; scrolling triggers no extra loading.
        new_read_book_list_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        new_read_book_list_title_tv.setText(title);
        book_list_no_network_layout = (LinearLayout) findViewById(R.id.book_list_no_network_layout);
        findViewById(R.id.no_network_refresh_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual retry from the no-network view passes true, so a progress bar is shown
                // while loading.
                getBookListData(true);
            }
        });
        // Runs last because it can touch the recycler view, swipe layout and no-network layout
        // found above.
        setLocalData();
    }

    /**
     * 先设置本地数据
     */
    private void setLocalData() {
        // Stays true only when no local books were found, so the network load shows a progress bar
        // only over an empty screen.
        boolean isShowBar = true;
        List<NewReadBook> readBooks = null;
        if (activity_type == 0) {//热点
            readBooks = NewReadBook.getHotReadList(0, appId);
        } else if (activity_type == 1 && !CheckUtil.isEmpty(level) && !CheckUtil.isEmpty(curriculumId)) {//课程
            readBooks = NewReadBook.getGradeBookList(level, curriculumId, 1);
        } else if (activity_type == 2) {//相关
            // The local related list is read with the mode value 2 and the app id, not with
            // bookid.
            readBooks = NewReadBook.getHotReadList(2, appId);
        }
        if (!CheckUtil.isEmpty(readBooks)) {
            books = readBooks;
            isShowBar = false;
            // Download flags are set before the adapter sees the list so each row shows the right
            // state.
            setIsDownLoadStatus();
            // The adapter is built once; later calls reuse it and only swap data and notify.
            if (CheckUtil.isEmpty(adapter)) {
                adapter = new NewReadBookListAdapter(this, new NewReadBookListAdapter.BookListInterface() {
                    @Override
                    public void itemClick(int position, NewReadBook newReadBook) {
                        // Stores the tapped book in the inherited localNewReadbook before the
                        // inherited check runs.
                        localNewReadbook = newReadBook;
                        readBookClickCheck(newReadBook);
                    }
                });
                adapter.setData(books);
                new_read_book_list_recyclerview.setAdapter(adapter);
            } else {
                adapter.setData(books);
                adapter.notifyDataSetChanged();
            }
        }
        // The network fetch always follows the local fill, so cached rows show first and are
        // replaced when the reply arrives.
        getBookListData(isShowBar);
    }


    /**
     * 获取相关数据 列表
     */
    private void getBookListData(boolean isShow) {
        // When the inherited isContentStatus check fails, no request is sent and the else branch
        // below runs.
        if (isContentStatus(NewReadBookListActivity.this)) {
            book_list_no_network_layout.setVisibility(View.GONE);
            new_read_book_list_recyclerview.setVisibility(View.VISIBLE);
            if (activity_type == 0) {//热点
                NetLoading.getInstance().getNewReadHotRead(this, isShow, appId, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int responseCode, String responseMsg, boolean isCache) {
                        // Each callback passes the activity_type field, so setAdapterData picks
                        // the parser for the current mode.
                        setAdapterData(responseCode, responseMsg, activity_type);
                    }
                });
            } else if (activity_type == 1 && !CheckUtil.isEmpty(level) && !CheckUtil.isEmpty(curriculumId)) {//课程
                // Both level and curriculumId must be non-empty; otherwise no request is made for
                // mode 1.
                NetLoading.getInstance().getNewReadLevelDetail(this, isShow, appId, level, curriculumId, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int responseCode, String responseMsg, boolean isCache) {
                        setAdapterData(responseCode, responseMsg, activity_type);
                    }
                });
            } else if (activity_type == 2 && !CheckUtil.isEmpty(bookid)) {//相关
                NetLoading.getInstance().ReadRelateList(this, bookid, appId, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int responseCode, String responseMsg, boolean isCache) {
                        setAdapterData(responseCode, responseMsg, activity_type);
                    }
                });
            }
        } else {
            // The no-network view appears only when there is nothing to show, so a list loaded
            // from local data stays visible offline.
            if (new_read_book_list_swipelayout.isRefreshing())
                new_read_book_list_swipelayout.setRefreshing(false);
            if (CheckUtil.isEmpty(books)) {
                book_list_no_network_layout.setVisibility(View.VISIBLE);
                new_read_book_list_recyclerview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取网络数据
     *
     * @param responseCode
     * @param responseMsg
     */

    private void setAdapterData(int responseCode, String responseMsg, int activity_type) {
        // Any code other than 200 leaves books and the adapter untouched and only stops the
        // spinner below.
        if (responseCode == 200) {
            if (activity_type == 1) {//拿到第一个组中的数据更新
                LevelReadBook bookList = ModelParser.parseModel(responseMsg, LevelReadBook.class);
                // If parsing fails or CheckCode is false, the earlier books are kept, yet the
                // adapter is still refreshed below.
                if (!CheckUtil.isEmpty(bookList) && bookList.CheckCode()) {
                    // Only the first group is used: with data of groups A (five books) and B,
                    // books becomes A's five books.
                    if (!CheckUtil.isEmpty(bookList.getData()) && !CheckUtil.isEmpty(bookList.getData().get(0).getList())) {
                        books = bookList.getData().get(0).getList();
                    } else {
                        // Empties the current list in place when the reply carries no books, so
                        // the screen shows an empty list.
                        books.clear();
                    }
                }
            } else if (activity_type == 0||activity_type==2) {//热点、相关
                NewReadBook bookList = ModelParser.parseModel(responseMsg, NewReadBook.class);
                if (!CheckUtil.isEmpty(bookList) && bookList.CheckCode()) {
                    if (!CheckUtil.isEmpty(bookList.getData())) {
                        books = bookList.getData();
                    } else {
                        books.clear();
                    }
                }
            }
            // Freshly parsed books carry no download flags yet, so they are computed before
            // display.
            setIsDownLoadStatus();
            if (CheckUtil.isEmpty(adapter)) {
                adapter = new NewReadBookListAdapter(this, new NewReadBookListAdapter.BookListInterface() {
                    @Override
                    public void itemClick(int position, NewReadBook newReadBook) {
                        localNewReadbook = newReadBook;
                        readBookClickCheck(newReadBook);
                    }
                });
                adapter.setData(books);
                new_read_book_list_recyclerview.setAdapter(adapter);
            } else {//设置状态
                adapter.setData(books);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs for every response, including failures, so a pull-to-refresh spinner never stays
        // on.
        if (new_read_book_list_swipelayout.isRefreshing())
            new_read_book_list_swipelayout.setRefreshing(false);
    }
    /**
     * Checks a local path built from the book: with picType "2", bookId "12" and unitId "3" it is
     * the home path plus "21curriculum_5_book_12_unit_3"; with picType "0" it is the home path
     * plus "curriculum_5_book_12_unit_3/map.xml". getPicType must not return null here.
     */
    public boolean getIsDownLoad(NewReadBook newReadBook) {
        if (!newReadBook.getPicType().equals("0")) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType() + "1curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        } else {
            filePath = BaseApplication.getInstance().getFileHomePath()
                    + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() + "/map.xml";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }
    /**
     * 有没有下载的状态
     */
    public void setIsDownLoadStatus() {
        // Sets every flag explicitly, true or false, so a book removed from disk loses a stale
        // true flag.
        if (!CheckUtil.isEmpty(books)) {
            for (int i = 0; i < books.size(); i++) {
                if (getIsDownLoad(books.get(i))) {
                    books.get(i).setDownLoad(true);
                } else {
                    books.get(i).setDownLoad(false);
                }
            }
        }
    }
    /**
     * 开始阅读或者下载
     *  @param newReadbook
     */
    @Override
    public void startReadOrGetData(NewReadBook newReadbook) {
        // Uses the same path rule as getIsDownLoad, so a book marked as downloaded in the list
        // opens here instead of downloading.
        if (!newReadbook.getPicType().equals("0")) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadbook.getPicType() + "1curriculum_5_book_" + newReadbook.getBookId() + "_unit_" + newReadbook.getUnitId();
        } else {
            filePath = BaseApplication.getInstance().getFileHomePath()
                    + "curriculum_5_book_" + newReadbook.getBookId() + "_unit_" + newReadbook.getUnitId() + "/map.xml";
        }
        File file = new File(filePath);
        if (file.exists()) {
            openReadChooseDialog(newReadbook);
        } else {
            // Starts a download with fileInterface as its callback; when the file exists the
            // inherited openReadChooseDialog is used instead.
            FileLoadInfo.downLoadUtilZipRead(this, false, fileInterface, newReadbook.getUnitId(), newReadbook.getBookId(), newReadbook.name, newReadbook, newReadbook.getPicType(), "1",  "");

        }
    }
    /**
     * Only dialogNetStatusDialog does work, forwarding to the static BaseActivity helper; the
     * other two callbacks are empty.
     */
    FileLoadInfo.DownLoadFileInterface fileInterface = new FileLoadInfo.DownLoadFileInterface() {
        @Override
        public void getUnitSencentdataMsg(String book_id) {
        }

        @Override
        public void dialogNetStatusDialog(Context context, String string) {
            BaseActivity.dialogNetStatusDialog(context, string);
        }

        @Override
        public void fragmengSendBroadcast(ReadBook fileLoadModel) {
        }
    };
    @Override
    public void isDownLoadEnd(boolean isDown) {
        // Recomputes all flags from disk and refreshes the adapter if one exists, so a finished
        // download changes its row.
        setIsDownLoadStatus();
        if (!CheckUtil.isEmpty(adapter)) {
            adapter.setData(books);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void initHeader() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The payment flags are reset before reloading so the next onResume does not reload and
        // broadcast again.
        if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1) {
            PayEntity.isSuccess_pay = 2;
            PayEntity.setPayALipayStatus(false);
            getBookListData(true);
            // Mode 0 broadcasts NEW_READ_PAY_ACTION with book_list_status 0, and mode 1 broadcasts
            // "level_action", so other screens can refresh after a payment.
            if (!CheckUtil.isEmpty(activity_type) && activity_type == 0) {
                Intent intent = new Intent();
                intent.setAction(BaseNewReadActivity.NEW_READ_PAY_ACTION);
                intent.putExtra("book_list_status", 0);
                sendBroadcast(intent);
            } else if (activity_type == 1) {
                Intent intent = new Intent();
                intent.setAction("level_action");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_read_book_list_back_layout) {
            closeActivity();
        }
    }

    /**
     * 退出界面
     */
    private void closeActivity() {
        // The result is set before finish so the value -2 reaches the caller.
        setResultReadItem(-2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, goes through closeActivity; held-key
        // repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void openHighlights(NewReadBook newReadBook) {
        // The same folder name as the non-"0" path in getIsDownLoad, so the folder copied is the
        // one that download check looks for.
        strTitle = newReadBook.getPicType() + "1curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        // With strTitle "21curriculum_5_book_12_unit_3" the cache target is the app cache dir plus
        // "/Highlights/21curriculum_5_book_12_unit_3".
        cachaFile = getCacheDir().getAbsolutePath()
                + "/Highlights/"
                + strTitle;
        sourceFilePath = BaseApplication.getInstance().getFileHomePath();
        // Must run before onReading, because copy sets bookName, which onReading puts into the
        // launch intent.
        copy(sourceFilePath + strTitle, cachaFile);
        onReading(strTitle);
    }
    /**
     * Walks the source directory: it returns -1 if the source does not exist, creates the target
     * directory, recurses into subdirectories, copies only names containing ".json" and records
     * one other name in bookName; otherwise it returns 0.
     */
    @Override
    public int copy(String fromFile, String toFile) {
        // 要复制的文件目录
        File[] currentFiles;
        File root = new File(fromFile);
        // 如同判断SD卡是否存在或者文件是否存在
        // 如果不存在则 return出去

        if (!root.exists()) {
            return -1;
        }
        // 如果存在则获取当前目录下的全部文件


        currentFiles = root.listFiles();
        // 目标目录
        File targetDir = new File(toFile);
        // 创建目录
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // 遍历要复制该目录下的全部文件
        for (int i = 0; i < currentFiles.length; i++) {
            // For a subdirectory "img", recursion copies from its path plus "/" into toFile plus
            // "/img/", and the name checks below still run for the directory entry itself.
            if (currentFiles[i].isDirectory())// 如果当前项为子目录 进行递归
            {
                copy(currentFiles[i].getPath() + "/", toFile + "/"
                        + currentFiles[i].getName() + "/");

            }

            // Files whose names lack ".json" are never copied to the target.
            if (currentFiles[i].getName().contains(".json")) {
                CopySdcardFile(currentFiles[i].getPath(),
                        toFile + "/" + currentFiles[i].getName());
            } else if (currentFiles[i].getName().indexOf("png") == -1
                    && !currentFiles[i].getName().contains(".svg")
                    && !currentFiles[i].getName().contains(".json")
                    && !currentFiles[i].getName().contains(".txt")) {
                // Each entry whose name lacks "png", ".svg", ".json" and ".txt" overwrites
                // bookName, so the last such entry wins; for "a.json", "b.png" and "book.mp3" it
                // copies a.json and sets bookName to "book.mp3".
                bookName = currentFiles[i].getName().toString();
            }

        }
        return 0;

    }

    /**
     * Copies one file through a 1024-byte buffer, returning 0 on success and -1 after closing both
     * streams quietly on any exception.
     */
    @Override
    public int CopySdcardFile(String fromFile, String toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at the end of the stream and blocks rather than return 0 for this
            // buffer, so the loop stops only at the end of the file.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            IOUtils.closeQuietly(fosfrom);
            IOUtils.closeQuietly(fosto);
            return -1;
        }

    }

    /**
     * Reads the sourceFilePath and cachaFile fields, so openHighlights must set them before this
     * runs.
     */
    @Override
    public void onReading(final String strTitle) {

        // The source folder is the home path plus the title, the same folder copy read from.
        String fact_path = sourceFilePath + strTitle;

        final File originDir = new File(fact_path);

        File cacheDir = new File(cachaFile);
        // The listener runs when the task finishes; it loads subtitles from the cache folder and
        // then opens the player.
        DRMAsyncTask drmAsyncTask = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                // sync.txt is read from the cache folder, not the source folder.
                File strPath = new File(cachaFile + "/sync.txt");

                FileInputStream fis;
                try {
                    fis = new FileInputStream(strPath);
                    String str = BaseActivity.convertStreamToString(fis);
                    JSONObject jsonObject = new JSONObject(str);

                    // The parsed JSON is handed to the shared JsonParsing instance, which the next
                    // screen can read.
                    JsonParsing.getInstance().setSubtitles(jsonObject);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The player is started even when sync.txt is missing or not valid JSON, since
                // those errors are only printed.
                Intent intent = new Intent(
                        NewReadBookListActivity.this,
                        VideoSVGActivity.class);
                intent.putExtra("sourceFilePath", sourceFilePath);
                intent.putExtra("title", strTitle);
                intent.putExtra("bookName", bookName);
                startActivity(intent);

            }
        });
        // The task receives the source folder first and the cache folder second.
        drmAsyncTask.execute(originDir, cacheDir);
    }

    @Override
    public boolean shareMide() {
        if(!CheckUtil.isEmpty(shareInfo)){

        }
        return false;
    }
}
