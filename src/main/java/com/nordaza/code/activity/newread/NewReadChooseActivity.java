/*
 * Shows one picture book's cover, status badge, difficulty, reading progress and follow-read
 * score, and lets the user open the book in the reader or the follow-read page, or fetch its share
 * data. initView builds the whole screen from the launching intent plus the stored user record.
 * That is why returning from the reader (151) or the follow-read page (1105) only calls initView
 * again. Both open paths look for an unpacked unit directory under the app's file home and start a
 * zip download when it is missing. onClick records the chosen mode in choose first, so that the
 * receiver registered in onCreate can reopen the same mode when its broadcast arrives. Books of
 * picType "2" are handled differently: their JSON files are copied to a cache folder, a
 * DRMAsyncTask processes the unit, and then the video/SVG player starts.
 */
package com.nordaza.code.activity.newread;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.model.BookReadPercent;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.UserReadBookMsg;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReadChooseActivity extends Activity implements View.OnClickListener {
    /************************
     * define view
     ***************************/
    protected ReadBookBroadcast readBookBroadcast = new ReadBookBroadcast();
    private LinearLayout readbook_titlebar_layout = null;
    private LinearLayout readbook_titlebar_left_button = null;
    private LinearLayout dialog_readbook_title_share = null;
    private TextView dialog_readbook_bookname = null;
    private TextView dialog_readbook_bookread_num = null;
    private ImageView dialog_readbook_bookimg = null;
    private ImageView dialog_readbook_status_iv = null;
    private Button readbook_choose_newread = null;
    private Button readbook_choose_text = null;
    private RatingBar new_read_book_list_item_ratingbar = null;
    private NewReadBook newReadBook = null;
    /**
     * Starts at 7, and initView replaces it with the stored "appid" preference (default 7). It is
     * sent with the share-data request.
     */
    private int appId = 7;
    /**
     * 0 means the reader was chosen last and 1 means the follow-read page. onClick sets it before
     * opening, and ReadBookBroadcast reads it to decide which page to reopen.
     */
    private int choose = 0;
    /**
     * Scratch paths that each open or download call rebuilds. filePath and mapStrRead serve the
     * reader; PfilePath and mapStr serve the follow-read page.
     */
    private String filePath = null;
    private String mapStr = null;
    private String PfilePath = null;
    private String mapStrRead = null;

    /**
     * openNewReadBook sets sourceFilePath, strTitle and cachaFile just before calling copy and
     * onReading. onReading and its DRM completion callback read them back from these fields.
     */
    public String sourceFilePath = null;
    public String strTitle = null;
    public String cachaFile = null;
    /**
     * copy fills this with the last non-asset file name it finds, and it is passed to
     * VideoSVGActivity as "bookName".
     */
    public String bookName = null;
    /**
     * Both open paths reuse this one model. Its unit list is cleared and refilled before each
     * launch, so units from an earlier call do not carry over.
     */
    public NetUnitModel netUnitModel = new NetUnitModel();
    /**
     * Download callbacks handed to FileLoadInfo. Only the network-status callback acts, by
     * forwarding to BaseActivity's dialog; the other two do nothing.
     */
    FileLoadInfo.DownLoadFileInterface fileInterface = new FileLoadInfo.DownLoadFileInterface() {

        @Override
        public void getUnitSencentdataMsg(String filename) {
        }

        @Override
        public void fragmengSendBroadcast(ReadBook mCByte) {
        }

        @Override
        public void dialogNetStatusDialog(Context context, String filename) {
            BaseActivity.dialogNetStatusDialog(context, filename);
        }
    };
    public ShareData shareInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_readbook_choose);
        initView();
        // Registered here and unregistered in onDestroy, so the receiver stays live while this
        // activity is stopped behind another page and can still reopen a page.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Config.ACTION_NEWREADBOOK);
        registerReceiver(readBookBroadcast, intentFilter);
        // 更新当前最新评分结果
        BaseActivity.updateReadScoreList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        //更新我的书架
        BookReadPercent.checkBookPercent();
    }

    /**
     * Looks up the views, rebuilds newReadBook from the intent, and overlays the stored progress
     * and score. onActivityResult calls it again to refresh the button labels after reading or
     * follow-read.
     */
    private void initView() {

        readbook_titlebar_layout = (LinearLayout) findViewById(R.id.readbook_titlebar_layout);
        readbook_titlebar_layout.setOnClickListener(this);

        readbook_titlebar_left_button = (LinearLayout) findViewById(R.id.readbook_titlebar_left_button);
        readbook_titlebar_left_button.setOnClickListener(this);
        dialog_readbook_title_share = (LinearLayout) findViewById(R.id.dialog_readbook_title_share);
        dialog_readbook_title_share.setOnClickListener(this);
        dialog_readbook_bookname = (TextView) findViewById(R.id.dialog_readbook_bookname);
        dialog_readbook_bookread_num = (TextView) findViewById(R.id.dialog_readbook_bookread_num);
        readbook_choose_newread = (Button) findViewById(R.id.readbook_choose_newread);
        readbook_choose_newread.setOnClickListener(this);
        readbook_choose_text = (Button) findViewById(R.id.readbook_choose_text);
        readbook_choose_text.setOnClickListener(this);
        dialog_readbook_bookimg = (ImageView) findViewById(R.id.dialog_readbook_bookimg);
        dialog_readbook_bookimg.setOnClickListener(this);
        dialog_readbook_status_iv = (ImageView) findViewById(R.id.dialog_readbook_status_iv);
        dialog_readbook_status_iv.setOnClickListener(this);
        new_read_book_list_item_ratingbar = (RatingBar) findViewById(R.id.new_read_book_list_item_ratingbar);
        appId = PreferencesUtil.getPreferences(String.valueOf("appid"), 7).intValue();
        // The launching intent must carry a book under "NEWREADBOOK", because everything
        // below dereferences it. The older shelf (read.BookSelfFragment / BookStoreFragment)
        // passes its ReadBook, whose id is the book id.
        Serializable extraBook = getIntent().getSerializableExtra(
                "NEWREADBOOK");
        // A ReadBook is copied field by field into a fresh NewReadBook, with getId() as the book
        // id. Fields not listed here, such as difficulty and status, are not copied. Any other
        // extra is cast directly.
        if (extraBook instanceof ReadBook) {
            ReadBook readBook = (ReadBook) extraBook;
            newReadBook = new NewReadBook();
            newReadBook.bookId = readBook.getId();
            newReadBook.name = readBook.name;
            newReadBook.photo = readBook.photo;
            newReadBook.introduction = readBook.introduction;
            newReadBook.product_id = readBook.product_id;
            newReadBook.unitId = readBook.unitId;
            newReadBook.has_buy = readBook.has_buy;
            newReadBook.is_free = readBook.is_free;
            newReadBook.price = readBook.price;
            newReadBook.read_count = readBook.read_count;
            newReadBook.buy_number = readBook.buy_number;
            newReadBook.picType = readBook.picType;
        } else {
            newReadBook = (NewReadBook) extraBook;
        }

        // 获取图书信息，并刷新相关信息
        UserReadBookMsg userReadBookMsg = UserReadBookMsg.getUserMsg(newReadBook.getBookId());
        Log.w("url==userReadBookMsg" + userReadBookMsg);
        // A stored record overrides the score and the reading progress. Without one, the values
        // carried in the intent's book are kept.
        if (!CheckUtil.isEmpty(userReadBookMsg)) {
            // A record without an average score (avescore "") keeps the book's own score.
            if (!CheckUtil.isEmpty(userReadBookMsg.getAvescore())) {
                // avescore is parsed as a decimal integer; for example "85" becomes 85 for the
                // follow-read label.
                newReadBook.setAveScore(Integer.parseInt(userReadBookMsg.getAvescore()));
            }
            newReadBook.setReadbookpercent(userReadBookMsg.getProgress());
        }
        Log.w("url==newreadbook" + newReadBook);
        // The cover download only starts when a photo URL exists, with default_book_img passed
        // alongside it.
        if (!CheckUtil.isEmpty(newReadBook.getPhoto())) {
            ImageLoading.getInstance().downLoadImage(dialog_readbook_bookimg,
                    newReadBook.getPhoto(), R.mipmap.default_book_img, 0);
        }
        // An empty status, or any value other than "0", "1" or "2", hides the badge.
        if (!CheckUtil.isEmpty(newReadBook.getStatus())) {
            dialog_readbook_status_iv.setVisibility(View.VISIBLE);
            // 0：推荐、1：限免、2：已购买
            if (newReadBook.getStatus().compareTo("0") == 0) {
                dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_recommend);
            } else if (newReadBook.getStatus().compareTo("1") == 0) {
                dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_limitfree);
            } else if (newReadBook.getStatus().compareTo("2") == 0) {
                dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_bought);
            } else {
                dialog_readbook_status_iv.setVisibility(View.GONE);
            }
        } else {
            dialog_readbook_status_iv.setVisibility(View.GONE);
        }
        dialog_readbook_bookname.setText(newReadBook.getName());
        dialog_readbook_bookread_num.setText(newReadBook.getRead_count() + "人已阅读");
        // Difficulty is raised to at least 0.5 stars: "0" or "0.3" become "0.5", while "3.5" stays
        // 3.5. A null or non-numeric value throws, the exception is swallowed, and the rating bar
        // keeps its previous value.
        try {
            if (Float.parseFloat(newReadBook.getDifficulty()) <= 0.5f) {
                newReadBook.setDifficulty("0.5");
            }
            new_read_book_list_item_ratingbar.setRating(Float.parseFloat(newReadBook
                    .getDifficulty()));
        } catch (Exception e1) {
        }
        // Progress is truncated for the label, so 37.8 shows as 37%. At 0 or below, the layout's
        // default button text stays.
        if (newReadBook.getReadbookpercent() > 0) {
            readbook_choose_newread.setText("阅读（已读" + (int) newReadBook.getReadbookpercent() + "%）");
        }
        // A score of 0 still shows; only a negative score leaves the default text.
        if (newReadBook.getAveScore() >= 0) {
            readbook_choose_text.setText("跟读（得分" + newReadBook.getAveScore() + "分）");
        }

    }

    /**
     * Ends the Umeng page session begun in onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 从左上角关闭界面或虚拟按键关闭界面
        BookReadPercent.checkBookPercent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(readBookBroadcast);
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        if (mId == R.id.readbook_titlebar_left_button) {
            this.finish();
            MobclickAgent.onEvent(this, "read_backButtonClick_click");
        } else if (mId == R.id.dialog_readbook_title_share) {
            // 分享
            MobclickAgent.onEvent(this, "read_share_click");
            openShareDialog(newReadBook);
        } else if (mId == R.id.readbook_choose_newread) {
            // choose is set before the open call, so a broadcast arriving after a download reopens
            // this same page.
            choose = 0;
            openNewReadBook(newReadBook);
            MobclickAgent.onEvent(this, "read_reading_click");
        } else if (mId == R.id.readbook_choose_text) {
            choose = 1;
            openTextView(newReadBook);
            MobclickAgent.onEvent(this, "read_exercise_click");
        } else if (mId == R.id.readbook_choose_native) {
            ToastUtil.superToast(this, "教研团队正在努力设计中，敬请期待...");
        } else if (mId == R.id.readbook_choose_practice) {
            ToastUtil.superToast(this, "教研团队正在努力设计中，敬请期待...");
        }
    }

    @SuppressWarnings("deprecation")
    public void downLoadReadBook(NewReadBook mNewReadBook) {
        // Builds the same unit path as openNewReadBook and starts the read ("1") zip download only
        // when nothing exists there; unlike openNewReadBook, it never opens the book. A picType
        // other than "0", "1" or "2" reuses filePath from the previous call.
        if (newReadBook.getPicType().compareTo("1") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType()
                    + "1" + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_"
                    + newReadBook.getUnitId();
        } else if (newReadBook.getPicType().compareTo("0") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_"
                    + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() + "/map.xml";
        } else if (newReadBook.getPicType().compareTo("2") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType()
                    + "1" + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_"
                    + newReadBook.getUnitId();
        }
        File readFile = new File(filePath);
        if (!readFile.exists()) {
            FileLoadInfo.downLoadUtilZipRead(this, false, fileInterface, newReadBook.getUnitId(),
                    newReadBook.getBookId(), newReadBook.name, newReadBook, newReadBook.getPicType(),
                    "1", "");
        }
    }

    @SuppressWarnings("deprecation")
    public void openNewReadBook(NewReadBook mNewReadBook) {
        // For picType "1" or "2", the path is the unit directory prefixed with the picType and
        // "1". For example, picType "1", book 12 and unit 3 give home +
        // "11curriculum_5_book_12_unit_3". For "0" it is the map.xml inside the unprefixed
        // directory.
        if (newReadBook.getPicType().compareTo("1") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType()
                    + "1" + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_"
                    + newReadBook.getUnitId();
        } else if (newReadBook.getPicType().compareTo("0") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_"
                    + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() + "/map.xml";
        } else if (newReadBook.getPicType().compareTo("2") == 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType()
                    + "1" + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_"
                    + newReadBook.getUnitId();
        }
        // The existence test uses the field newReadBook, while the launches below use the
        // parameter. Every call in this class passes the field, so both describe the same book.
        if (!CheckUtil.isEmpty(filePath) && (new File(filePath).exists())) {
            if (newReadBook.getPicType().compareTo("2") != 0) {
                // A book flagged to move to its end page opens ReadEndActivity with request 160
                // instead of the reader.
                if (mNewReadBook.getIsMoveToEndPage() == 1) {
                    Intent intent = new Intent(this, ReadEndActivity.class);
                    intent.putExtra("READ_END_PARTITON", mNewReadBook);
                    startActivityForResult(intent, 160);
                } else {
                    try {
                        // mapStrRead repeats the unit directory name without the file-home prefix,
                        // and UnitXML.getMapXMLData receives it with "/map.xml" appended.
                        if (mNewReadBook.getPicType().compareTo("0") == 0) {
                            mapStrRead = "curriculum_5_book_" + mNewReadBook.getBookId()
                                    + "_unit_" + mNewReadBook.getUnitId();
                        } else {
                            mapStrRead = mNewReadBook.getPicType() + "1"
                                    + "curriculum_5_book_" + mNewReadBook.getBookId() + "_unit_"
                                    + mNewReadBook.getUnitId();
                        }

                        List<UnitXML> mUnitXMLs = UnitXML.getMapXMLData(mapStrRead + "/map.xml");
                        // If the map yields no units, nothing is launched and the user stays on
                        // this screen. Any exception in this block is only printed.
                        if (!CheckUtil.isEmpty(mUnitXMLs)) {
                            netUnitModel.unitXMLs.clear();
                            netUnitModel.unitXMLs.addAll(mUnitXMLs);
                            netUnitModel.isDownload = 1;
                            netUnitModel.setBookId(mNewReadBook.getBookId());
                            netUnitModel.setId(mNewReadBook.getUnitId());
                            // The first unit takes its unitId from the model's id, which setId
                            // just filled from the book; for example, unit "3" becomes 3. A
                            // non-numeric id throws into the catch below, and nothing opens.
                            netUnitModel.getUnitXMLs().get(0).unitId = Integer
                                    .parseInt(netUnitModel.id);
                            Intent intentRead = new Intent(this, ReadBookActivity.class);
                            intentRead.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK",
                                    netUnitModel);
                            intentRead.putExtra("SHOPPING_CART_LIST", mNewReadBook);
                            // Request 151 makes onActivityResult rerun initView, which refreshes
                            // the read-progress label.
                            startActivityForResult(intentRead, 151);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // picType "2" content is played from a cache copy. strTitle is the prefixed unit
                // directory and cachaFile is its mirror under the cache's Highlights folder. copy
                // runs before onReading because onReading and its callback read these fields.
                strTitle = mNewReadBook.getPicType() + "1" + "curriculum_5_book_"
                        + mNewReadBook.getBookId() + "_unit_" + mNewReadBook.getUnitId();
                cachaFile = getCacheDir().getAbsolutePath() + "/Highlights/" + strTitle;
                sourceFilePath = BaseApplication.getInstance().getFileHomePath();
                copy(sourceFilePath + strTitle, cachaFile);
                onReading(strTitle);

            }
        } else {
            // The unit is not unpacked yet, so the read ("1") zip download starts. When the
            // ACTION_NEWREADBOOK broadcast arrives with choose 0, the receiver calls this method
            // again.
            FileLoadInfo.downLoadUtilZipRead(this, false, fileInterface, newReadBook.getUnitId(),
                    newReadBook.getBookId(), newReadBook.name, newReadBook, newReadBook.getPicType(),
                    "1", "");
        }
    }

    /**
     * Copies only entries whose names contain ".json", recursing into subdirectories, and returns
     * -1 when fromFile does not exist, else 0. The last file whose name contains none of "png",
     * ".svg", ".json" or ".txt" is stored in bookName. If no such file exists, bookName keeps its
     * previous value.
     */
    public int copy(String fromFile, String toFile) {
        // 要复制的文件目录
        File[] currentFiles;
        File root = new File(fromFile);
        // 如同判断SD卡是否存在或者文件是否存在
        // 如果不存在则 return出去
        if (!root.exists()) {
            return -1;
        }
        // 如果存在则获取当前目录下的全部文件 填充数组
        currentFiles = root.listFiles();
        // 目标目录
        File targetDir = new File(toFile);
        // 创建目录
        if (!targetDir.exists()) {
            // The target directory is created even if no JSON file ends up copied into it.
            targetDir.mkdirs();
        }
        // 遍历要复制该目录下的全部文件
        for (int i = 0; i < currentFiles.length; i++) {
            // A subdirectory is recursed into and then still goes through the name checks below.
            if (currentFiles[i].isDirectory())// 如果当前项为子目录
                // 进行递归
                copy(currentFiles[i].getPath() + "/",
                        toFile + "/" + currentFiles[i].getName() + "/");

            // The test is on the name only, so a name such as "sync.json.bak" is copied too.
            // CopySdcardFile's return value is ignored here.
            if (currentFiles[i].getName().contains(".json")) {
                // 否则直接copy到这个目录中
                CopySdcardFile(currentFiles[i].getPath(), toFile + "/"
                        + currentFiles[i].getName());
            } else if (!currentFiles[i].isDirectory() && currentFiles[i].getName().indexOf("png") == -1
                    && !currentFiles[i].getName().contains(".svg")
                    && !currentFiles[i].getName().contains(".json")
                    && !currentFiles[i].getName().contains(".txt")) {
                // For example, entries page1.png, book.mp4 and data.json copy data.json and set
                // bookName to "book.mp4". The check looks for "png" anywhere in the name, not only
                // ".png".
                bookName = currentFiles[i].getName();
            }

        }
        return 0;
    }

    /**
     * Streams one file through a 1024-byte buffer until read reports no more bytes, and returns 0
     * on success. Any exception closes both streams quietly and returns -1, which can leave a
     * partly written target file.
     */
    public int CopySdcardFile(String fromFile, String toFile) {

        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from the reader (151) and the follow-read page (1105) both rebuild the screen
        // with fresh progress and score. Other request codes, such as 160 from ReadEndActivity,
        // change nothing here.
        if (requestCode == 151) {
            initView();
        } else if (requestCode == 1105) {
            // 从跟读页面返回，也刷新界面
            initView();
        }
    }

    /**
     * Reopens the page recorded in choose. Since the filter registered in onCreate holds only
     * ACTION_NEWREADBOOK, choose 0 reopens the reader and any other value reopens the follow-read
     * page.
     */
    public class ReadBookBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 下载完成后打开阅读或跟读页面
            if (action.compareTo(Config.ACTION_NEWREADBOOK) == 0 && choose == 0) {
                openNewReadBook(newReadBook);
            } else {
                openTextView(newReadBook);
            }
        }
    }

    // 对绘本解压缩方法掉用播放的方法
    public void onReading(String strTitle) {
        // fact_path is the same source directory that copy read from. DRMAsyncTask receives it
        // together with the cache directory, and the player starts only in the completion
        // callback.
        String fact_path = sourceFilePath + strTitle;
        File originDir = new File(fact_path);
        File cacheDir = new File(cachaFile);
        DRMAsyncTask drmAsyncTask = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                // sync.txt is read from the cache directory and parsed as JSON into JsonParsing's
                // subtitles. A missing file or bad JSON is only printed, and the player still
                // opens with whatever subtitles JsonParsing held before.
                File strPath = new File(cachaFile + "/sync.txt");
                try {
                    FileInputStream fis = new FileInputStream(strPath);
                    String c = BaseActivity.convertStreamToString(fis);

                    JSONObject jsonObj;

                    jsonObj = new JSONObject(c);

                    JsonParsing.getInstance().setSubtitles(jsonObj);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // VideoSVGActivity receives the file home, the unit directory name and the
                // bookName that copy found.
                Intent intent = new Intent(NewReadChooseActivity.this, VideoSVGActivity.class);
                intent.putExtra("sourceFilePath", sourceFilePath);
                intent.putExtra("title", strTitle);
                intent.putExtra("bookName", bookName);
                startActivity(intent);
            }
        });

        drmAsyncTask.execute(originDir, cacheDir);

    }

    // 跟读（判断图书）
    public void openTextView(NewReadBook mNewReadBook) {
        // Follow-read directories use "2" where the reader uses "1": picType "1", book 12 and unit
        // 3 give home + "12curriculum_5_book_12_unit_3". For picType "0", this checks the
        // unprefixed directory itself, which is the folder holding the reader's map.xml.
        if (mNewReadBook.getPicType().compareTo("0") == 0) {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_"
                    + mNewReadBook.getBookId() + "_unit_" + mNewReadBook.getUnitId();
        } else {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + mNewReadBook.getPicType()
                    + "2" + "curriculum_5_book_" + mNewReadBook.getBookId() + "_unit_"
                    + mNewReadBook.getUnitId();
        }
        File readFile = new File(PfilePath);
        if (readFile.exists()) {
            if (mNewReadBook.getPicType().compareTo("0") == 0) {
                mapStr = "curriculum_5_book_" + mNewReadBook.getBookId() + "_unit_"
                        + mNewReadBook.getUnitId();
            } else {
                mapStr = mNewReadBook.getPicType() + "2" + "curriculum_5_book_"
                        + mNewReadBook.getBookId() + "_unit_" + mNewReadBook.getUnitId();
            }
            // mapStr names the same directory relative to the file home, and its map.xml supplies
            // the units. An empty result launches nothing.
            List<UnitXML> mUnitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");

            if (!CheckUtil.isEmpty(mUnitXMLs)) {
                netUnitModel.unitXMLs.clear();
                netUnitModel.unitXMLs.addAll(mUnitXMLs);
                netUnitModel.isDownload = 1;
                netUnitModel.setBookId(mNewReadBook.getBookId());
                netUnitModel.setId(mNewReadBook.getUnitId());
                // As in openNewReadBook, the first unit's unitId is parsed from the book's unit
                // id.
                netUnitModel.getUnitXMLs().get(0).unitId = Integer.parseInt(netUnitModel.id);
                // LookAndSayActivity receives only the first unit, plus the book's name, id and
                // picType. Request 1105 makes onActivityResult refresh the score label.
                Intent intentListen = new Intent(this, LookAndSayActivity.class);
                intentListen.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
                intentListen.putExtra("PICKTYPE", mNewReadBook.picType);
                intentListen.putExtra(Config.LOOKANDSAY_FROM, "1");
                // 设置书名称
                intentListen.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, mNewReadBook.name);
                intentListen.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,
                        mNewReadBook.getBookId());
                intentListen.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModel.getUnitXMLs()
                        .get(0));
                startActivityForResult(intentListen, 1105);
            }
        } else {
            // The directory is missing, so the follow-read ("2") zip download starts. The
            // broadcast receiver reopens this page when choose is 1.
            FileLoadInfo.downLoadUtilZipRead(this, false, fileInterface, mNewReadBook.getUnitId(),
                    mNewReadBook.getBookId(), mNewReadBook.name, mNewReadBook,
                    mNewReadBook.picType, "2", "");
        }

    }

    public void openShareDialog(final NewReadBook mNewReadBook) {

        // Share data is fetched only when BaseActivity.isContentStatus passes and the book is set;
        // otherwise a network-problem toast shows. Other failures each show a toast, and the toast
        // for a non-200 response includes the status code.
        if (BaseActivity.isContentStatus(this) && !CheckUtil.isEmpty(mNewReadBook)) {
            NetLoading.getInstance().getReadbookShareData(this, mNewReadBook.getBookId(), appId,
                    new RequestInfo.NetRequestCallback() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void requestSuccess(Exception e, int status, String json,
                                boolean isCache) {
                            if (status == 200) {
                                ShareData mShareData = ModelParser.parseModel(json, ShareData.class);
                                if (!CheckUtil.isEmpty(mShareData) && mShareData.CheckCode()
                                        && !CheckUtil.isEmpty(mShareData.data)) {
                                    // ShareData that passes CheckCode but whose data has no id
                                    // shows a "no share info" toast instead of sharing.
                                    if (CheckUtil.isEmpty(mShareData.data.getId())) {
                                        ToastUtil.superToast(NewReadChooseActivity.this,
                                                "该本书没有分享信息!");
                                    } else {
                                        // The parsed data is kept in shareInfo and passed,
                                        // together with the book id as a string, to
                                        // BaseActivity.shareReadBookMethod.
                                        shareInfo = mShareData.data;
                                        Log.w("shareInfo" + json);
                                        BaseActivity.shareReadBookMethod(NewReadChooseActivity.this,
                                                shareInfo, String.valueOf(mNewReadBook.getBookId()),
                                                5, "-1");
                                    }
                                } else {
                                    ToastUtil.superToast(NewReadChooseActivity.this,
                                            "info 数据访问失败");
                                }
                            } else {
                                ToastUtil.superToast(NewReadChooseActivity.this, "info " + "分享信息获取失败错误码:"
                                        + status);
                            }
                        }
                    });
        } else {
            ToastUtil.superToast(this, "当前网络有问题,请联网刷新页面!");
        }
    }
}
