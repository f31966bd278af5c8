/*
 * Base activity for reading-library screens that checks whether a book unit's unpacked files exist
 * under the app's file home path, then either opens a reading screen or starts a zip download.
 * Read, text and highlight folders are built as an optional picType prefix plus "1" or "2",
 * followed by "curriculum_5_book_<bookId>_unit_<unitId>". The map.xml inside is parsed into the
 * shared netUnitModel before ReadBookActivity or LookAndSayActivity is launched. A receiver
 * registered in onCreate and unregistered in onDestroy reopens the choose screen for a book
 * carried by the broadcast. Child screens return through onActivityResult with request codes 151,
 * 160 and 1105, and their extras decide whether this activity finishes or reopens the choose
 * screen.
 */
package com.nordaza.code.activity.newread.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.newread.NewReadChooseActivity;
import com.nordaza.code.activity.newread.ReadBookActivity;
import com.nordaza.code.activity.newread.ReadEndActivity;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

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

public abstract class LibraryBaseNewReadActivity extends BaseActivity implements LibraryNewReadFragmentActivity.NewReadInterface, UIDialogUtil.ReadBookChooseInterface {


    /**下载广播*/
    protected BookStoreBroadcast bookStoreBroadcast = new BookStoreBroadcast();

    /**当前的本地*/
    public static NewReadBook localNewReadbook = null;

    /**
     * Holds 7 until onCreate replaces it from preferences; it is sent with the share-data request
     * in openShareDialog.
     */
    private int appId = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取 appid
        appId = PreferencesUtil.getPreferences(String.valueOf
                ("appid"), 7);

        //注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.ACTION_NEW_LIB_READACTIVITY);
        // Receiving Config.ACTION_NEW_LIB_READACTIVITY runs BookStoreBroadcast.onReceive, which
        // calls back into this activity.
        registerReceiver(bookStoreBroadcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(bookStoreBroadcast);
    }

    @Override
    protected void initHeader() {

    }

    @Override
    public void downloadBook() {

    }

    @Override
    public void openReadChooseDialog(NewReadBook newReadBook) {
        // An empty book ends here without starting anything.
        if (CheckUtil.isEmpty(newReadBook)) {
            return;
        }
        // 加载历史阅读信息
        NewReadBook.loadHistoryBookMsg(newReadBook);

        Intent intent = new Intent(this, NewReadChooseActivity.class);
        intent.putExtra("NEWREADBOOK", newReadBook);
        startActivity(intent);
    }

    @Override
    public void openReadBook(NewReadBook newReadBook) {
        // A book flagged to move to the end page goes straight to ReadEndActivity with request
        // code 160. Otherwise the unit's map.xml is loaded and ReadBookActivity is started with
        // code 151.
        if (newReadBook.getIsMoveToEndPage() == 1) {
            // 跳转到阅读结束页面
            Intent intent = new Intent(this, ReadEndActivity.class);
            intent.putExtra("READ_END_PARTITON", newReadBook);
            startActivityForResult(intent, 160);

        } else {
            try {
                // picType "0" uses the bare folder name, and any other picType is prefixed with
                // itself and "1". For example, picType "3", book 12 and unit 5 give
                // "31curriculum_5_book_12_unit_5".
                if (newReadBook.getPicType().compareTo("0") == 0) {
                    mapStrRead = "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
                } else {
                    mapStrRead = newReadBook.getPicType() + "1" + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
                }
                // If the parsed list is empty, nothing is launched and no message is shown.
                List<UnitXML> unitXMLList = UnitXML.getMapXMLData(mapStrRead + "/map.xml");
                if (!CheckUtil.isEmpty(unitXMLList)) {
                    // netUnitModel is reused between calls, so its list is cleared before the new
                    // unit's entries are added.
                    netUnitModel.unitXMLs.clear();
                    netUnitModel.unitXMLs.addAll(unitXMLList);
                    netUnitModel.isDownload = 1;
                    netUnitModel.setBookId(newReadBook.getBookId());
                    // The first UnitXML then receives the numeric unit id. Integer.parseInt throws
                    // on a non-numeric id, and the surrounding catch only prints it, so no screen
                    // opens.
                    netUnitModel.setId(newReadBook.getUnitId());
                    ((UnitXML) netUnitModel.getUnitXMLs().get(0)).unitId = Integer.parseInt(netUnitModel.id);
                    Intent intentReadBook = new Intent(this, ReadBookActivity.class);
                    intentReadBook.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK", netUnitModel);
                    intentReadBook.putExtra("SHOPPING_CART_LIST", newReadBook);
                    startActivityForResult(intentReadBook, 151);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relative folder name of the unit last opened for reading; openReadBook rebuilds it on every
     * call.
     */
    String mapStrRead;

    /**
     * For picType "0" this checks the unit's map.xml file, and for other picTypes it checks the
     * prefixed folder itself. An existing path opens the choose screen; a missing one starts the
     * zip download with type "1" and fileInterface.
     */
    public void startReadOrGetData(NewReadBook newReadBook) {
        if (newReadBook.getPicType().compareTo("0") != 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType() + "1" +"curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        } else {
            filePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() + "/" + "map.xml";
        }
        File file = new File(filePath);
        if (file.exists()) {
            openReadChooseDialog(newReadBook);
        } else {
            FileLoadInfo.downLoadUtilZipRead(this, false,fileInterface, newReadBook.getUnitId(), newReadBook.getBookId(), newReadBook.name, newReadBook,newReadBook.getPicType(),"1","");
        }
    }

    /**
     * Download callbacks shared by startReadOrGetData and openTextView. Only the network-status
     * dialog is forwarded (to BaseActivity), and the other two callbacks do nothing.
     */
    FileLoadInfo.DownLoadFileInterface fileInterface = new FileLoadInfo.DownLoadFileInterface() {
        @Override
        public void dialogNetStatusDialog(Context context, String path) {
            BaseActivity.dialogNetStatusDialog(context, path);
        }

        @Override
        public void getUnitSencentdataMsg(String path) {
        }

        @Override
        public void fragmengSendBroadcast(ReadBook book) {
        }
    };

    String mapStr;
    String filePath;
    public String strTitle;
    public String cachaFile;
    public String sourceFilePath;
    public String bookName;
    /**
     * Absolute folder checked by openTextView; for non-zero picTypes it is built with "2" where
     * the read path uses "1".
     */
    String PfilePath;
    /**
     * Single unit model reused by openReadBook and openTextView; each call overwrites its list,
     * book id and unit id before passing it to the next activity.
     */
    public NetUnitModel netUnitModel = new NetUnitModel();


    /***
     * 查看原文
     */
    @Override
    public void openTextView(NewReadBook newReadBook) {

        // The text view uses the "2" variant of the unit folder, so it is checked separately from
        // the read files. For example, picType "3" gives "32curriculum_5_book_..." under the file
        // home path.
        if (newReadBook.getPicType().compareTo("0") == 0) {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        } else {
            PfilePath = BaseApplication.getInstance().getFileHomePath() + newReadBook.getPicType()+"2"+"curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        }
        File file = new File(PfilePath);
        if (file.exists()) {
            if(newReadBook.getPicType().compareTo("0") == 0){
                mapStr = "curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() ;
            }else{
                mapStr = newReadBook.getPicType()+"2"+"curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId() ;
            }
            // Parses map.xml the same way openReadBook does, but hands the first UnitXML to
            // LookAndSayActivity with request code 1105.
            List<UnitXML> unitXMLList = UnitXML.getMapXMLData(mapStr +"/map.xml");
            if (!CheckUtil.isEmpty(unitXMLList)) {
                netUnitModel.unitXMLs.clear();
                netUnitModel.unitXMLs.addAll(unitXMLList);
                netUnitModel.isDownload = 1;
                netUnitModel.setBookId(newReadBook.getBookId());
                netUnitModel.setId(newReadBook.getUnitId());
                ((UnitXML) netUnitModel.getUnitXMLs().get(0)).unitId = Integer.parseInt(netUnitModel.id);
                Intent intent = new Intent(this, LookAndSayActivity.class);
                intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
                intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, newReadBook.name);
                intent.putExtra("PICKTYPE", newReadBook.picType);
                intent.putExtra(Config.LOOKANDSAY_FROM, "1");//"点读中心判断"
                intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, newReadBook.getBookId());
                intent.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModel.getUnitXMLs().get(0));
                startActivityForResult(intent, 1105);
            }
        } else {
            // A missing folder starts the download with type "2", matching the folder name checked
            // above.
            FileLoadInfo.downLoadUtilZipRead(this, false,fileInterface, newReadBook.getUnitId(), newReadBook.getBookId(), newReadBook.name, newReadBook,newReadBook.picType,"2","");
        }

    }



    /***
     * 荧光笔
     */
    @Override
    public void openHighlights(NewReadBook newReadBook) {
        // Highlights always use the "1" prefix, even for picType "0", so "0" gives
        // "01curriculum_5_book_..." rather than the bare folder used for reading.
        strTitle = newReadBook.getPicType()+"1"+"curriculum_5_book_" + newReadBook.getBookId() + "_unit_" + newReadBook.getUnitId();
        // The cache copy lives under cacheDir/Highlights/<folder name>.
        cachaFile = getCacheDir().getAbsolutePath() + "/Highlights/" + strTitle;
        sourceFilePath = BaseApplication.getInstance().getFileHomePath();
        // copy must run first: besides copying the JSON files, it sets bookName, which onReading
        // passes on to VideoSVGActivity.
        copy(sourceFilePath + strTitle, cachaFile);
        onReading(strTitle);
    }

    /**把 json 文件拷贝到缓存目录，并记录书名文件*/
    public int copy(String fromFile, String toFile) {
        // Returns -1 when the source folder is missing and 0 otherwise; failures reported by
        // CopySdcardFile do not change the return value.
        File root = new File(fromFile);
        if (!root.exists()) {
            return -1;
        }
        File[] currentFiles;
        currentFiles = root.listFiles();
        File targetDir = new File(toFile);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        // Subfolders are copied recursively, and at each level .json files are copied. The last
        // entry, file or folder, whose name contains none of png, .svg, .json or .txt becomes
        // bookName, so the later one in listFiles order wins.
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                copy(currentFiles[i].getPath() + "/", toFile + "/" + currentFiles[i].getName() + "/");
            }
            if (currentFiles[i].getName().contains(".json")) {
                CopySdcardFile(currentFiles[i].getPath(), toFile + "/" + currentFiles[i].getName());
            } else {
                if (currentFiles[i].getName().indexOf("png") == -1 && !currentFiles[i].getName().contains("" + ".svg") && !currentFiles[i].getName().contains
                        (".json") && !currentFiles[i].getName().contains(".txt")) {
                    bookName = currentFiles[i].getName();
                }
            }

        }
        return 0;
    }


    // copy单个文件
    public int CopySdcardFile(String fromFile, String toFile) {

        // Copies in 1024-byte chunks until read returns a non-positive count; returns 0 on success
        // and -1 on any exception.
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();

            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * 开始拷贝到内存
     */
    public void onReading(final String strTitle) {
        // Reads from the file home folder rather than from the cache copy. DRMAsyncTask receives
        // the origin and cache folders, and its completion callback does the rest.
        String fact_path = sourceFilePath + strTitle;
        File originDir = new File(fact_path);
        File cacheDir = new File(cachaFile);
        DRMAsyncTask drmAsyncTask = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener
                () {
            @Override
            public void onDRMComplete() {
                String str;
                // Expects sync.txt in the cache folder once the task has finished; its JSON
                // becomes the subtitle data held by the JsonParsing singleton.
                File strPath = new File(cachaFile + "/sync.txt");
                try {
                    FileInputStream fis = new FileInputStream(strPath);
                    str = convertStreamToString(fis);
                    JSONObject jsonObject = new JSONObject(str);
                    JsonParsing.getInstance().setSubtitles(jsonObject);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // VideoSVGActivity starts even if reading or parsing sync.txt failed, because each
                // exception is only printed.
                Intent video = new Intent(LibraryBaseNewReadActivity.this, VideoSVGActivity.class);
                video.putExtra("sourceFilePath", sourceFilePath);
                video.putExtra("title", strTitle);
                video.putExtra("bookName", bookName);
                startActivity(video);
            }
        });
        drmAsyncTask.execute(originDir, cacheDir);
    }

    // 根据是否免费及购买状态打开书本
    protected void readBookClickCheck(NewReadBook newReadBook) {
        // Free books (is_free "0") and bought paid books open the choose screen directly. A paid
        // book not yet bought shows a no-network dialog when offline and otherwise does nothing
        // here.
        if (CheckUtil.isEmpty(newReadBook)) {
            return;
        }

        if (newReadBook.getIs_free().compareTo("0") == 0) {
            Intent intent = new Intent(this, NewReadChooseActivity.class);
            intent.putExtra("NEWREADBOOK", newReadBook);
            startActivity(intent);


        } else if (newReadBook.getIs_free().compareTo("1") == 0) {
            // 未购买时只提示网络状态
            if (newReadBook.getHas_buy().compareTo("0") == 0) {

                if (!isContentStatus(this)) {
                    UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "无网络提醒", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                        @Override
                        public void clickOk(String time) {

                        }

                        @Override
                        public void clickCancel() {

                        }
                    });
                }

            } else {
                Intent intent = new Intent(this, NewReadChooseActivity.class);
                intent.putExtra("NEWREADBOOK", newReadBook);
                startActivity(intent);

            }
        }
    }

    /***
     * 分享功能
     */
    @Override
    public void openShareDialog(NewReadBook newReadBook) {

        // Returns without a message when offline, before the empty-book check.
        if (!BaseActivity.isContentStatus(this)) {
            return;
        }

        final NewReadBook chooseBook = newReadBook;

        if (CheckUtil.isEmpty(chooseBook)) {

            return ;
        }

        // Requests share info for this book's id and appId; the result arrives in requestSuccess.
        NetLoading.getInstance().getReadbookShareData(this, chooseBook.getBookId(), appId,
                new RequestInfo.NetRequestCallback() {

                    @Override
                    public void requestSuccess(Exception exception, int statusCode, String resultCode, boolean parseIsLegal) {
                        // Only HTTP 200 is parsed; any other code shows a toast with the status
                        // code.
                        if (statusCode == 200) {
                            ShareData info = ModelParser.parseModel(resultCode, ShareData.class);
                            // A null model, a failed CheckCode or missing data all count as a
                            // failed fetch.
                            if (CheckUtil.isEmpty(info) || !info.CheckCode() || CheckUtil.isEmpty(info.data)) {

                                ToastUtil.superToast(LibraryBaseNewReadActivity.this, "info 数据访问失败");
                                return;
                            }

                            if (CheckUtil.isEmpty(info.data.getId())) {
                                ToastUtil.superToast(LibraryBaseNewReadActivity.this, "该本书没有分享信息!");
                            } else {
                                // shareInfo is kept on the activity and passed to
                                // shareReadBookMethod together with
                                // NetBookModel.getChooseBookId().
                                shareInfo = info.data;

                                shareReadBookMethod(LibraryBaseNewReadActivity.this, shareInfo, NetBookModel.getChooseBookId(), 2, "-1");
                            }
                        } else {
                            ToastUtil.superToast(LibraryBaseNewReadActivity.this, "info 分享信息获取失败错误码:" + statusCode);
                        }
                    }
                });
    }


    /**
     * Result read by this activity's caller: the item value plus INTENT_RESULT_BACK set to true.
     * Back sends -1, and -10 is forwarded from a child.
     */
    protected void setResultReadItem(int item) {
        Intent intent = new Intent();
        intent.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, item);
        intent.putExtra("INTENT_RESULT_BACK", true);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes are handled alike: 151 from ReadBookActivity, 160 from
        // ReadEndActivity and 1105 from LookAndSayActivity.
        switch (requestCode) {

            case 151:
            case 160:
            case 1105:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                int swapItem = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
                // A result without INTENT_RESULT_BACK is ignored. An item of -10 is passed on to
                // this activity's caller and closes this activity; -2 stops here; any other value
                // reopens the choose screen for localNewReadbook if it is set.
                if (back) {

                    // close progressbar value
                    UIDialogUtil.getInstance().closeProgressBar(true);
                    if (swapItem == -10) {

                        // show book
                        BaseNewReadActivity.jumpToBookSelf = true;
                        setResultReadItem(swapItem);
                        BaseNewReadActivity.jumpToBookSelf = true;
                        finish();

                    } else if (swapItem != -2 && !CheckUtil.isEmpty(localNewReadbook)) {

                        openReadChooseDialog(localNewReadbook);
                    }
                }

                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultReadItem(-1);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key on its first press (repeat count 0) sets result -1 and finishes before the
        // event reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResultReadItem(-1);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tells subclasses that a download has finished; BookStoreBroadcast passes true after
     * reopening the choose screen.
     */
    public abstract void isDownLoadEnd(boolean isEnd);

    /**
     * 下载结束
     */
    public class BookStoreBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The finished book arrives as the serializable "msg" extra; if it is empty, nothing
            // opens and isDownLoadEnd is not called.
            NewReadBook newReadBook = (NewReadBook) intent.getSerializableExtra("msg");

            if (!CheckUtil.isEmpty(newReadBook)) {
                openReadChooseDialog(newReadBook);
                isDownLoadEnd(true);
            }

        }
    }
}
