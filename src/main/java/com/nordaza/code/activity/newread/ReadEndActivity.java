/*
 * Shows the end-of-book screen for a picture book passed in through the intent: its cover and a
 * status badge, a three-column grid of related books, and buttons to reread, practise, leave or
 * share. onCreate reads the book and builds the views, and every onResume reloads the related
 * list, first from the local store and then from the network. Reading and practice both build a
 * content folder name from picType, bookId and unitId, load that folder's map.xml into the shared
 * netUnitModel, and start the reader or the practice screen; a missing practice folder starts a
 * download instead. All results handed back to the caller are built by setResultReadItem, and the
 * highlights path copies .json files into the app cache, runs a DRM task, loads subtitles and
 * opens the video screen.
 */
package com.nordaza.code.activity.newread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.ReadMoreAdapter;
import com.nordaza.code.activity.newread.base.LibraryBaseNewReadActivity;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.StatusBarUtils;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

public class ReadEndActivity extends LibraryBaseNewReadActivity implements View.OnClickListener {
    private ImageView readbook_bookimg = null;
    private ImageView readbook_status_img;
    private NewReadBook newReadBook = null;
    /**
     * True when the intent says this page was reached from the reader; openReadBook then finishes
     * back to that reader instead of starting a new one when the same book is chosen.
     */
    private boolean isFromReadBook = false;
    /**
     * Shared by openReadBook and openTextView: each call clears and refills its unit list before
     * putting it into an intent, so the data from the most recent call is what gets sent.
     */
    public NetUnitModel netUnitModel = new NetUnitModel();
    /**
     * Replaced in onCreate by the stored "appid" preference, with 7 as the fallback when none is
     * stored; sent with every related-list and share request.
     */
    private int appId = 7;
    /**
     * Holds the related-books list; resetMoreData treats null as the sign that the locally cached
     * list has not been loaded yet.
     */
    private NewReadBook newReadBookMore = null;
    private ReadMoreAdapter moreAdapter = null;
    private XRecyclerView read_more_book_recycle = null;
    /**
     * Absolute path of the practice folder whose existence openTextView checks.
     */
    String PfilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readend_activity);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.statusBarColor);
        appId = PreferencesUtil.getPreferences(String.valueOf("appid"), 7).intValue();
        readbook_bookimg = (ImageView) findViewById(R.id.readbook_bookimg);
        readbook_status_img = (ImageView) findViewById(R.id.readbook_status_img);
        findViewById(R.id.readbook_end_reread).setOnClickListener(this);
        findViewById(R.id.readbook_end_practice).setOnClickListener(this);
        findViewById(R.id.readbook_end_back_self).setOnClickListener(this);
        // The book this screen is about; when the extra is missing, the cover and badge setup
        // below is skipped.
        newReadBook = (NewReadBook) getIntent().getSerializableExtra("READ_END_PARTITON");
        isFromReadBook = getIntent().getBooleanExtra("READ_END_PARTITON_ISREAD", false);
        if (!CheckUtil.isEmpty(newReadBook)) {
            ImageLoading.getInstance().downLoadImage(readbook_bookimg, newReadBook.getPhoto(), R.mipmap.default_book_img, 0);
            // The status string picks the badge: "0" recommend, "1" limited-free, "2" bought; any
            // other value, or an empty status, hides the badge.
            if (!CheckUtil.isEmpty(newReadBook.getStatus())) {
                readbook_status_img.setVisibility(View.VISIBLE);
                if (newReadBook.getStatus().compareTo("0") == 0) {
                    readbook_status_img.setImageResource(R.mipmap.icon_readbook_recommend);
                } else if (newReadBook.getStatus().compareTo("1") == 0) {
                    readbook_status_img.setImageResource(R.mipmap.icon_readbook_limitfree);
                } else if (newReadBook.getStatus().compareTo("2") == 0) {
                    readbook_status_img.setImageResource(R.mipmap.icon_readbook_bought);
                } else {
                    readbook_status_img.setVisibility(View.GONE);
                }
            } else {
                readbook_status_img.setVisibility(View.GONE);
            }
        }
        // Only prepares the grid; its data is loaded on every onResume through resetMoreData.
        initMoreItem();
    }
/*
* 初始化更多列表
* */
    public void initMoreItem() {
        // Both the section and its "more" link start hidden; resetMoreData shows the section only
        // after a successful network response, and nothing here shows the link.
        findViewById(R.id.read_more_book_layout).setVisibility(View.GONE);
        findViewById(R.id.read_more_book_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.read_more_book_title)).setText("看完此绘本的人还看了");
        findViewById(R.id.read_more_book_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full related-books list (list type 2) for the current book id, titled
                // the same as this section.
                Intent intent = new Intent(ReadEndActivity.this, NewReadBookListActivity.class);
                intent.putExtra(NewReadBookListActivity.ACTIVITY_TYPE, 2);
                intent.putExtra(NewReadBookListActivity.BOOK_ID_INTENT, newReadBook.getBookId());
                intent.putExtra(NewReadBookListActivity.TITLE_NAME, "看完此绘本的人还看了");
                startActivityForResult(intent, 151);
            }
        });
        read_more_book_recycle = (XRecyclerView) findViewById(R.id.read_more_book_recycle);
        // Tapping a related book goes through readBookClickCheck from the base activity.
        moreAdapter = new ReadMoreAdapter(this, new ReadMoreAdapter.MoreItemInterface() {
            @Override
            public void onItemClick(NewReadBook eBook) {
                readBookClickCheck(eBook);
            }
        });
        read_more_book_recycle.setItemAnimator(new DefaultItemAnimator());
        // Three books per row.
        read_more_book_recycle.setLayoutManager(new GridLayoutManager(this, 3));
        moreAdapter.resetData();
        read_more_book_recycle.setAdapter(moreAdapter);
    }
    /**
     * 刷新More界面数据
     */
    private void resetMoreData() {
        // Without a book id there is nothing to query, so the section keeps whatever state it
        // already had.
        if (CheckUtil.isEmpty(newReadBook) || CheckUtil.isEmpty(newReadBook.getBookId())) {
            return;
        }

        // Only while newReadBookMore is still null is the locally stored hot list for list type 2
        // shown at once, so the grid has rows before the request returns; later resumes skip this
        // and keep the previous data.
        if (CheckUtil.isEmpty(newReadBookMore)) {
            newReadBookMore = new NewReadBook();
            newReadBookMore.setData(NewReadBook.getHotReadList(2, appId));
            if (!CheckUtil.isEmpty(newReadBookMore.getData())) {
                moreAdapter.resetData(newReadBookMore.data);
            }
        }

        NetLoading.getInstance().ReadRelateList(this, newReadBook.getBookId(),appId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                // Success needs HTTP 200 plus a parsed model with a non-empty data list; the list
                // is then saved under the same type and appId as the cache read above, so the next
                // first load shows it. Every other outcome hides the whole section, though the
                // adapter keeps its earlier rows.
                if (code == 200) {
                    newReadBookMore = ModelParser.parseModel(result, NewReadBook.class);
                    if (!CheckUtil.isEmpty(newReadBookMore) && !CheckUtil.isEmpty(newReadBookMore.data)) {
                        findViewById(R.id.read_more_book_layout).setVisibility(View.VISIBLE);
                        NewReadBook.saveOrUpdateHotReadList(newReadBookMore.getData(), 2, appId);
                        moreAdapter.resetData(newReadBookMore.data);
                        return;
                    }
                }
                findViewById(R.id.read_more_book_layout).setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        resetMoreData();
        // shareInfo is set only by a successful openShareDialog response, so this prompt appears
        // only on resumes after share data has been fetched.
        if (isHasShare()) {
            showShareMsg("绘本,让小孩子领略大世界的\n" + " 快捷方式,立即邀请小伙伴一起来阅读吧");
        }
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.string_back,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // -1 is the plain-back result, the same value the back key sends.
                setResultReadItem(-1);
                finish();
            }

        });
        showTitle("");
        showRightImgButton(R.mipmap.icon_black_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog(newReadBook);
            }
        });
    }


    /***
     * 设置返回给上一界面的结果
     *
     */
    @Override
    protected void setResultReadItem(int readItem) {
        // Every way out of this screen goes through here: the caller reads PRACTICE_LOAD_FROM_ITEM
        // and the INTENT_RESULT_BACK flag, and RESULT_OK is set for every value, including -1.
        Intent intent = new Intent();
        intent.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, readItem);
        intent.putExtra("INTENT_RESULT_BACK", true);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultReadItem(-1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key sets the -1 result and finishes; repeat events
        // from a held key fall straight through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResultReadItem(-1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int iid = v.getId();
        if (iid == R.id.readbook_end_reread) {
            // The end-page flag is reset to 0 and saved before the reader is opened, so the stored
            // copy no longer carries the end-page value when the reader starts.
            newReadBook.setIsMoveToEndPage(0);
            NewReadBook.saveOrUpdateMsg(newReadBook, 0);
            openReadBook(newReadBook);
            MobclickAgent.onEvent(this, "readDone_readAgain_click");
        } else if (iid == R.id.readbook_end_practice) {
            openTextView(newReadBook);
            MobclickAgent.onEvent(this, "readDone_startPractice_click");

        } else if (iid == R.id.readbook_end_back_self) {
            // -10 is passed up to the caller; onActivityResult forwards the same value when a
            // child screen returns it.
            setResultReadItem(-10);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 160 is acted on, and of its values only -10,
        // which is passed on up and closes this screen as well.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:
                    int swapItem = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);

                    switch (swapItem) {
                        case -10:
                            setResultReadItem(-10);
                            finish();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

    }

    @Override
    public void openReadBook(NewReadBook eBook) {
        // When this screen came from the reader and the chosen book has the same id as the current
        // one, result 0 sends the user back to that reader instead of stacking a second one;
        // eBook's book id must be non-null, as compareTo is called on it.
        if (isFromReadBook && !CheckUtil.isEmpty(newReadBook.getBookId()) && eBook.getBookId().compareTo(newReadBook.getBookId()) == 0) {
            setResultReadItem(0);
            finish();
        } else {
            try {
                // Folder naming: picType "0" uses the bare name, other types prefix picType and
                // "1"; e.g. picType "3", bookId "12", unitId "4" gives
                // "31curriculum_5_book_12_unit_4". openTextView uses "2" in the same place.
                if (eBook.getPicType().compareTo("0") == 0) {
                    mapStrRead = "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId();
                } else {
                    mapStrRead = eBook.getPicType() + "1" + "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId();
                }

                // An empty or missing unit list opens nothing and leaves the screen as it is.
                List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStrRead + "/map.xml");
                if (!CheckUtil.isEmpty(unitXMLs)) {
                    netUnitModel.unitXMLs.clear();
                    netUnitModel.unitXMLs.addAll(unitXMLs);
                    netUnitModel.isDownload = 1;
                    netUnitModel.setBookId(eBook.getBookId());
                    netUnitModel.setId(eBook.getUnitId());
                    // The first unit takes the numeric form of the unit id; a non-numeric id
                    // throws here and the catch below only logs it, so no reader is started.
                    netUnitModel.getUnitXMLs().get(0).unitId = Integer.parseInt(netUnitModel.id);
                    Intent Intent = new Intent(ReadEndActivity.this, ReadBookActivity.class);
                    Intent.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK", netUnitModel);
                    Intent.putExtra("SHOPPING_CART_LIST", eBook);
                    startActivityForResult(Intent, 151);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Relative folder names for practice (mapStr) and reading (mapStrRead); map.xml is looked up
     * under them.
     */
    String mapStr;
    String mapStrRead;

    @Override
    public void openTextView(NewReadBook eBook) {
        // The practice folder puts "2" after picType where reading uses "1"; picType "0" again
        // keeps the bare name.
        if (eBook.getPicType().compareTo("0") == 0) {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId()
            ;
        } else {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + eBook.getPicType() + "2" + "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId()
            ;
        }
        //文件存在就直接读取，不存在就先下载
        File rFile = new File(PfilePath);
        // Existence is checked on the absolute path under getFileHomePath, while UnitXML is given
        // only the relative folder name.
        if (rFile.exists()) {
            if (eBook.getPicType().compareTo("0") == 0) {
                mapStr = "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId();
            } else {
                mapStr = eBook.getPicType() + "2" + "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId();
            }

            List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLs)) {
                netUnitModel.unitXMLs.clear();
                netUnitModel.unitXMLs.addAll(unitXMLs);
                netUnitModel.isDownload = 1;
                netUnitModel.setBookId(eBook.getBookId());
                netUnitModel.setId(eBook.getUnitId());
                // The unit id must be numeric here; parseInt throws NumberFormatException out of
                // this method otherwise, as there is no catch around it.
                netUnitModel.getUnitXMLs().get(0).unitId = Integer.parseInt(netUnitModel.id);
                Intent Intent = new Intent(this, LookAndSayActivity.class);
                Intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
                Intent.putExtra(Config.LOOKANDSAY_FROM, "1");
                Intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, eBook.name);
                Intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, eBook.getBookId());
                Intent.putExtra("PICKTYPE", eBook.picType);
                // Only the first unit is handed to the practice screen, cast to Serializable for
                // the extra.
                Intent.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModel.getUnitXMLs().get(0));
                startActivity(Intent);
            }
        } else {
            // When the folder is missing the zip is downloaded with type "2"; this call does not
            // open practice afterwards, and download callbacks go to fileInterface.
            FileLoadInfo.downLoadUtilZipRead(this, false, fileInterface, eBook.getUnitId(), eBook.getBookId(), eBook.name, eBook, eBook.picType, "2", "");
        }
    }

    /**
     * Download callbacks: only the network-status dialog is handled, by passing it to
     * BaseActivity.
     */
    FileLoadInfo.DownLoadFileInterface fileInterface = new FileLoadInfo.DownLoadFileInterface() {
        @Override
        public void getUnitSencentdataMsg(String str) {

        }

        @Override
        public void dialogNetStatusDialog(Context context, String btnClickEvent) {
            BaseActivity.dialogNetStatusDialog(context, btnClickEvent);
        }

        @Override
        public void fragmengSendBroadcast(ReadBook eBook) {

        }


    };

    @Override
    public void isDownLoadEnd(boolean isTrue) {

    }

    @Override
    public  int copy(String fromFile,String toFile) {
        // Mirrors the folder tree of fromFile under toFile, recursing into subfolders, but copies
        // only entries whose name contains ".json"; returns -1 only when the source is missing and
        // 0 otherwise, whatever the individual copies return.
        int result = -1;
        File root = new File(fromFile);
        // 源文件不存在则直接返回
        if (!root.exists()) {
            return -1;
        }
        File[] currentFiles;
        // 列出所有文件
        currentFiles = root.listFiles();
        File targetDir = new File(toFile);
        // 此处需要判断文件是否存在，不存在需要新建一下
        if(!targetDir.exists()){
            // mkdirs also creates any missing parent folders; its result is not checked.
            targetDir.mkdirs();
        }
        // 遍历要复制该目录下的全部文件
        for (int i=0;i<currentFiles.length;i++) {
            if (currentFiles[i].isDirectory()){// 如果当前项为子目录 进行递归
                // Paths are built with trailing slashes, so nested targets come out like
                // "x/sub//b.json"; java.io.File collapses the doubled separator.
                copy(currentFiles[i].getPath()+"/",toFile+"/"+currentFiles[i].getName()+"/");
            }

            // Directories also reach these checks after the recursion, so a folder name can become
            // bookName.
            if(currentFiles[i].getName().contains(".json")){//json文件直接复制
                CopySdcardFile(currentFiles[i].getPath(), toFile + "/" + currentFiles[i].getName());
            }else
            if(currentFiles[i].getName().indexOf("png")==-1
                    && !currentFiles[i].getName().contains(".svg")
                    &&!currentFiles[i].getName().contains(".json")
                    && !currentFiles[i].getName().contains(".txt")
                    )//给书名进行赋值，就是将其他无关数据除去，进行数据的赋值
            {
                // Any entry whose name contains none of "png", ".svg", ".json" or ".txt" becomes
                // bookName; with several such entries the last one listed wins, and listFiles
                // gives no ordering.
                bookName = currentFiles[i].getName();
            }
        }
        result = 0;//复制成功
        return result;

    }

    @Override
    public  int CopySdcardFile(String fromFile, String toFile)
    {

        InputStream fosfrom = null;
        OutputStream fosto = null;
        try
        {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            // Copies in 1024-byte chunks until read reports end of stream; 0 is returned on
            // success and -1 on any exception, with both streams closed quietly in finally.
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0)
            {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        }
        catch (Exception ex)
        {
            return -1;
        }
        finally
        {
            IOUtils.closeQuietly(fosfrom);
            IOUtils.closeQuietly(fosto);
        }
    }

    //复制原始数据地址
    public String sourceFilePath;
    //复制的新目录   私有目录
    public String cachaFile;
    public String bookName;


    public String strTitle;


    @Override
    public void openHighlights(NewReadBook eBook) {
        // Highlights always use the picType-prefixed "1" form, without the bare-name case that
        // openReadBook has for picType "0".
        strTitle = eBook.getPicType() + "1" + "curriculum_5_book_" + eBook.getBookId() + "_unit_" + eBook.getUnitId()
        ;
        //private目录
        cachaFile = getCacheDir().getAbsolutePath()
                + "/Highlights/" + strTitle;
        //原始文件地址
        sourceFilePath = BaseApplication.getInstance().getFileHomePath();
        //复制
        copy(sourceFilePath + strTitle, cachaFile);
        // copy must run first: it sets bookName, and onReading reads sourceFilePath and cachaFile,
        // which are set just above.
        onReading(strTitle);
    }

    @Override
    public void onReading(final String strTitle) {
        // The DRM task receives the original folder and the cache copy; its listener runs once the
        // task completes.
        String fact_path = sourceFilePath + strTitle;
        File originDir = new File(fact_path);
        File cacheDir = new File(cachaFile);
        DRMAsyncTask drmAsyncTask = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {

                // Subtitles come from sync.txt in the cache copy and are stored in the JsonParsing
                // singleton; a missing file or bad JSON is only logged, and the video screen still
                // opens.
                File strPath = new File(cachaFile + "/sync.txt");
                FileInputStream in;
                try {
                    in = new FileInputStream(strPath);
                    String content = BaseActivity.convertStreamToString(in);
                    JSONObject jsonObject = new JSONObject(content);
                    JsonParsing.getInstance().setSubtitles(jsonObject);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ReadEndActivity.this, VideoSVGActivity.class);
                // The video screen gets the source root rather than the cache folder, plus the
                // folder title and the bookName found by copy.
                intent.putExtra("sourceFilePath", sourceFilePath);
                intent.putExtra("title", strTitle);
                intent.putExtra("bookName", bookName);
                startActivity(intent);

            }
        });

        drmAsyncTask.execute(originDir, cacheDir);
    }




    /**
     * 分享
     */
    public ShareData shareInfo = null;


    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
            // Shares the last fetched shareInfo to WeChat Moments and reports true; with no
            // fetched data nothing is sent and false is returned.
            shareMethod(0, shareInfo, newReadBook.getBookId(), "0", 5, "-", SHARE_MEDIA.WEIXIN_CIRCLE);
            return true;
        }
        return false;
    }

    @Override
    public void openShareDialog(NewReadBook eBook) {
        // Skips the request when isContentStatus reports false or no book is given.
        if(!BaseActivity.isContentStatus(this) || CheckUtil.isEmpty(eBook)) {
            return;
        }
        NetLoading.getInstance().getReadbookShareData(this, eBook.getBookId(),appId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                if (code == 200) {
                    ShareData info = ModelParser.parseModel(result, ShareData.class);
                    // A response is used only if it parses, passes CheckCode and has data with a
                    // non-empty id; that data is kept in shareInfo, which also turns on the share
                    // prompt in onResume.
                    if (!CheckUtil.isEmpty(info) && info.CheckCode() && !CheckUtil.isEmpty(info.data)) {
                        if (CheckUtil.isEmpty(info.data.getId())) {
                            ToastUtil.superToast(ReadEndActivity.this, "该本书没有分享信息!");
                            return;
                        } else {
                            shareInfo = info.data;
                            BaseActivity.shareReadBookMethod(ReadEndActivity.this , shareInfo, String.valueOf(eBook.getBookId()), 5, "-1");
                        }
                    } else {
                        ToastUtil.superToast(ReadEndActivity.this, "info 数据访问失败");
                    }
                } else {
                    // Non-200 replies show the status code in a toast.
                    ToastUtil.superToast(ReadEndActivity.this, "info 分享信息获取失败错误码:" + code);

                }
            }
        });
    }

    public boolean isHasShare() {
        // Drives the share prompt in onResume and mirrors the check in shareMide.
        return !CheckUtil.isEmpty(shareInfo);
    }
}
