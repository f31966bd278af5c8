/*
 * Shows the level detail screen for one picture-book store entry taken from the launching Intent.
 * It first fills the list from locally saved levels for the entry's curriculum id, then asks the
 * server for the latest book list, saves it locally and refreshes the same adapter. Tapping a
 * level's "more" opens NewReadBookListActivity for that level, and tapping a book goes through the
 * base class's readBookClickCheck. A LEVEL_ACTION broadcast, the retry button and a resume after
 * payment all re-run the network load. Opening highlights copies a book's JSON files into the
 * cache, runs DRMAsyncTask over the book directory, then loads sync.txt subtitles and starts
 * VideoSVGActivity.
 */
package com.nordaza.code.activity.newread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.NewReadLevelDetailAdapter;
import com.nordaza.code.activity.newread.base.LibraryBaseNewReadActivity;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.NewReadBookStoreEntity;
import com.nordaza.code.model.model.ReadBookDetialEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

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

/**
 *   绘本级别详情页面
 */
public class NewReadLevelDetailActivity extends LibraryBaseNewReadActivity {

    /** 外部接收本页面的 Action */
    public static final String LEVEL_ACTION = "level_action";
    /** RecyclerView 的 adapter */
    public NewReadLevelDetailAdapter adapter = null;

    /**
     * Read from the Intent in onCreate, or replaced by an empty entity if reading it throws; later
     * code takes the curriculum id, name and tip from it.
     */
    private NewReadBookStoreEntity storeEntity = null;
    /**
     * Starts empty so onCreate can fall back to a fixed title when the entry has no name.
     */
    public String title = "";

    public String applicationId="";
    /** Intent 中传入书店条目的 key */
    public static final String NEW_READ_BOOK_DETAIL = "new_read_book_detail";

    /** 列表展现需要的数据 */
    public List<LevelReadBook> levelReadBookList = new ArrayList<>();

    /** 广播 */
    private LevelDetailBroadCast broadCast = new LevelDetailBroadCast();

    /** 展示内容布局 */
    public RecyclerView new_read_level_detail_recyclerview;
    /** 展示没网布局 */
    private LinearLayout level_book_no_network_layout;
    private TextView no_network_refresh_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the receiver is registered and the adapter is created over the empty
        // list before setLocalData, so later loads take the notifyDataSetChanged path of
        // setAdapterMethod.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_read_level_detail_layout);
        applicationId = "5";
        IntentFilter filter = new IntentFilter(LEVEL_ACTION);
        // Paired with unregisterReceiver in onDestroy; keeping these two calls together stops the
        // receiver from outliving the activity.
        registerReceiver(broadCast, filter);
        try {
            // getSerializableExtra returns null when the extra is absent; the isEmpty guard then
            // leaves title empty.
            storeEntity = (NewReadBookStoreEntity) getIntent().getSerializableExtra(NEW_READ_BOOK_DETAIL);
            if (!CheckUtil.isEmpty(storeEntity)) {
                title = storeEntity.getName();
            }
        } catch (Exception e) {
            // A failed cast or read leaves an empty entity rather than null, so later getters have
            // an object to call.
            storeEntity = new NewReadBookStoreEntity();
            e.printStackTrace();
        }
        if (!CheckUtil.isEmpty(title)) {
            showTitle(title);
        } else {
            showTitle("丽声绘本");
        }
        new_read_level_detail_recyclerview = (RecyclerView) findViewById(R.id.new_read_level_detail_recyclerview);
        new_read_level_detail_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        new_read_level_detail_recyclerview.setItemAnimator(new DefaultItemAnimator());
        level_book_no_network_layout = (LinearLayout) findViewById(R.id.level_book_no_network_layout);
        no_network_refresh_tv = (TextView) findViewById(R.id.no_network_refresh_tv);
        // Retry from the no-network layout loads with the progress bar shown.
        no_network_refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(true);
            }
        });
        // Called with the still-empty list only to create and attach the adapter.
        setAdapterMethod(levelReadBookList);
        setLocalData();
    }

    /**
     * 根据课程id 获取本地数据, 进行赋值操作
     */
    private void setLocalData(){
        // Nothing is loaded, locally or from the network, unless the entry has a curriculum id;
        // the list then stays empty.
        if (!CheckUtil.isEmpty(storeEntity.getCurriculumId())) {
            boolean isShowBar = true;
            // The curriculum id is passed as a string together with the arguments 1 and 0 to read
            // the levels saved earlier by saveOrUpdateGradeReadList.
            List<LevelReadBook> localList = LevelReadBook.getLevelReadBookList(storeEntity.getCurriculumId()+"", 1, 0 );
            if(!CheckUtil.isEmpty(localList)){
                setAdapterMethod(localList);
                // With cached levels on screen, the refresh runs without a progress bar; for
                // example three saved levels show at once and getData(false) follows.
                isShowBar = false;
            }
            getData(isShowBar);
        }
    }


    /**
     *  获取网络请求,网络请求最新书籍
     */
    private void getData(final boolean isShowBar){
        // Base-class connectivity check; with no connection no request is made.
        boolean isToNetWork=isContentStatus(this);
        if(isToNetWork){
            level_book_no_network_layout.setVisibility(View.GONE);
            new_read_level_detail_recyclerview.setVisibility(View.VISIBLE);
            NetLoading.getInstance().getRNNewReadBookDetail(NewReadLevelDetailActivity.this, isShowBar, storeEntity.getCurriculumId(), new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, int code, String info, boolean fromCache) {
                    // Any other response code is ignored and the current list stays on screen.
                    if (code == 200) {
                        ReadBookDetialEntity readBookDetialEntity = ModelParser.parseModel(info, ReadBookDetialEntity.class);
                        Log.w(info);
                        if(!CheckUtil.isEmpty(readBookDetialEntity) && readBookDetialEntity.CheckCode()) {
                            // A response without data ends here, leaving both the screen and local
                            // storage unchanged.
                            if (CheckUtil.isEmpty(readBookDetialEntity.getData())) {
                                Log.w("saveOrUpdateGradeRead0 bookDetialEntity null" + readBookDetialEntity.getData());
                                return;
                            }else{
                                Log.w("saveOrUpdateGradeRead0 bookDetialEntity" + readBookDetialEntity.getData());
                            }
                            // These three checks only write logs and change no state; the get(0)
                            // calls are reached only in branches where the list is not empty.
                            if (CheckUtil.isEmpty(readBookDetialEntity.getData().getBooklist())) {
                                Log.w("saveOrUpdateGradeRead1 getBooklist null" + readBookDetialEntity.getData().getBooklist());
                            }else{
                                Log.w("saveOrUpdateGradeRead1 getBooklist" + readBookDetialEntity.getData().getBooklist());
                            }
                            if (CheckUtil.isEmpty(readBookDetialEntity.getData().getBooklist())
                                    || CheckUtil.isEmpty(readBookDetialEntity.getData().getBooklist().get(0))) {
                                Log.w("saveOrUpdateGradeRead2 get getBooklist null");
                            }else{
                                Log.w("saveOrUpdateGradeRead2 get getBooklist" + readBookDetialEntity.getData().getBooklist().get(0));
                                if (CheckUtil.isEmpty(readBookDetialEntity.getData().getBooklist().get(0).getList())) {
                                    Log.w("saveOrUpdateGradeRead3 get getList null");
                                }else{
                                    Log.w("saveOrUpdateGradeRead3 get getList" + readBookDetialEntity.getData().getBooklist().get(0).getList().get(0));
                                }
                            }
                            // Only a null book list stops here; an empty but non-null list is
                            // saved and shown, which clears the screen.
                            if (readBookDetialEntity.getData().getBooklist() == null) {
                                return;
                            }
                            // Saved before display so that the next setLocalData for this
                            // curriculum finds the new list.
                            LevelReadBook.saveOrUpdateGradeReadList(readBookDetialEntity.getData().getBooklist(),0);
                            setAdapterMethod(readBookDetialEntity.getData().getBooklist());
                            levelReadBookList.clear();
                            levelReadBookList.addAll(readBookDetialEntity.getData().getBooklist());
                        }
                    }
                }
            });
        } else {
            // Offline, the no-network layout replaces the list only when nothing is shown yet; a
            // cached list stays visible.
            if (CheckUtil.isEmpty(levelReadBookList)){
                level_book_no_network_layout.setVisibility(View.VISIBLE);
                new_read_level_detail_recyclerview.setVisibility(View.GONE);
            }

        }
    }


    /**
     * adapter 初始化设置逻辑
     */
    public void setAdapterMethod(List<LevelReadBook> levelReadBooks) {
        // The adapter is built once; the tip is read from storeEntity only at that time.
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new NewReadLevelDetailAdapter(this, storeEntity.getTip(), new NewReadLevelDetailAdapter.LevelDetailInterface() {
                @Override
                public void moreSelect(int position) {
                    // Clamps a stale position to the last item; for example with 3 levels a
                    // position of 5 becomes 2, and with no levels it becomes 0.
                    if (position >= levelReadBookList.size()) {
                        position = levelReadBookList.size() - 1;
                        if (position <= 0) {
                            position = 0;
                        }
                    }
                    Log.w(position + "pos");
                    String title = levelReadBookList.get(position).getLevelName();
                    String level = levelReadBookList.get(position).getLevelId();
                    Intent intent = new Intent(NewReadLevelDetailActivity.this, NewReadBookListActivity.class);
                    intent.putExtra(NewReadBookListActivity.ACTIVITY_TYPE, 1);
                    intent.putExtra(NewReadBookListActivity.TITLE_NAME, title);
                    intent.putExtra(NewReadBookListActivity.LEVEL_CODE, level);
                    intent.putExtra(NewReadBookListActivity.CURRICULUM_ID, storeEntity.getCurriculumId());
                    // Opened for a result with request code 151.
                    startActivityForResult(intent, 151);
                }

                @Override
                public void moreItemClick(NewReadBook newReadBook) {
                    // Stored in the base-class field before the click check so later base-class
                    // steps can use the selected book.
                    localNewReadbook = newReadBook;
                    readBookClickCheck(newReadBook);
                }
            });
            // The adapter is handed levelReadBookList itself, so the field and the adapter share
            // one list and refilling it changes what the adapter shows.
            levelReadBookList.clear();
            levelReadBookList.addAll(levelReadBooks);
            adapter.setData(levelReadBookList);
            new_read_level_detail_recyclerview.setAdapter(adapter);
        }else{
            // Same shared list, so notifying the adapter is enough to redraw.
            levelReadBookList.clear();
            levelReadBookList.addAll(levelReadBooks);
            adapter.setData(levelReadBookList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either payment flag triggers a reload; both are reset first (isSuccess_pay 1 becomes 2,
        // the Alipay status false) so later resumes do not fetch again.
        if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay==1) {
            PayEntity.isSuccess_pay=2;
            PayEntity.setPayALipayStatus(false);
            getData(true);
        }
    }


    @Override
    public void isDownLoadEnd(boolean isEnd) {

    }

    @Override
    protected void initHeader() {
        showLeftButton("返回");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sets the base-class result with -1 before closing.
                setResultReadItem(-1);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadCast);
    }
    
    public class LevelDetailBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast reloads run without the progress bar.
            getData(false);
        }

    }

    @Override
    public void openHighlights(NewReadBook readBook) {

        // The same name is used as a directory under the home path and under the cache, so source
        // and copy line up.
        strTitle = readBook.getPicType() + "1curriculum_5_book_"
                + readBook.getBookId() + "_unit_" + readBook.getUnitId();
        // Cache directory that copy fills and that onReading and its listener read from.
        cachaFile=getCacheDir().getAbsolutePath()+ "/Highlights/" + strTitle;//参数2
        sourceFilePath= BaseApplication.getInstance().getFileHomePath();//参数1
        // copy must run before onReading, since it fills the cache and sets bookName used in the
        // VideoSVGActivity extras.
        copy(sourceFilePath + strTitle,cachaFile);
        onReading(strTitle);
    }

    @Override
    public void openShareDialog(final NewReadBook readBook) {
        // Needs a connection and a book; otherwise nothing happens and no message is shown.
        if(isContentStatus(NewReadLevelDetailActivity.this)&&!CheckUtil.isEmpty(readBook)){
            NetLoading.getInstance().getReadbookShareData(NewReadLevelDetailActivity.this, readBook.getBookId(), 0, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int responseCode, String result,boolean isCache) {

                    if(responseCode == 200){
                        ShareData info = ModelParser.parseModel(result,ShareData.class);

                        if(!CheckUtil.isEmpty(info) && info.CheckCode() && !CheckUtil.isEmpty(info.data)){
                            // Share data without an id shows a toast instead of the share dialog.
                            if(CheckUtil.isEmpty(info.data.getId())){
                                ToastUtil.superToast(NewReadLevelDetailActivity.this,"该本书没有分享信息!");
                            } else {
                                shareInfo = info.data;
                                // Kept in shareInfo, then passed to the base-class share method
                                // with the book id as a string, 5 and "-1".
                                shareReadBookMethod(NewReadLevelDetailActivity.this,shareInfo,String.valueOf(readBook.getBookId()), 5,"-1");
                            }
                        }else{
                            ToastUtil.superToast(NewReadLevelDetailActivity.this,"info 数据访问失败");
                        }
                    }else{
                        ToastUtil.superToast(NewReadLevelDetailActivity.this,"info 分享信息获取失败错误码:"+responseCode);
                    }
                }
            });
        }

    }

    @Override
    public int copy(String fromFile, String toFile) {
        // Returns -1 only when the source path is missing; otherwise 0, whatever happens to single
        // files.
        File root = new File(fromFile);
        if (!root.exists()) {   //判断root是否存在
            return -1;
        }
        File[] currentFiles;
        currentFiles= root.listFiles();
        // 目标目录
        File targetDir = new File(toFile);
        if(!targetDir.exists()){    //判断targetDir是否存在
            targetDir.mkdirs();
        }

        for (int i = 0; i < currentFiles.length; i++) {
            // Subdirectories are copied recursively; the name checks below still run on the
            // directory entry itself.
            if (currentFiles[i].isDirectory()) {
                copy(currentFiles[i].getPath()+"/", toFile+"/"+currentFiles[i].getName()+"/");
            }

            // Only names containing ".json" are copied; for example "sync.json" is copied,
            // "cover.png" and "notes.txt" are skipped, and "audio.mp3" becomes bookName. When
            // several names qualify, the last one listed wins.
            if(currentFiles[i].getName().contains(".json")){
                CopySdcardFile(currentFiles[i].getPath(),toFile + "/" +currentFiles[i].getName());
            } else if(currentFiles[i].getName().indexOf("png") == -1 && !currentFiles[i].getName().contains(".svg") && !currentFiles[i].getName().contains(".json")&& !currentFiles[i].getName().contains(".txt")){
                bookName = currentFiles[i].getName();
            }
        }

        return 0;
    }

    //文件拷贝

    @Override
    public int CopySdcardFile(String fromFile, String toFile) {
        // Returns 0 after a full copy and -1 on any exception; the finally block closes both
        // streams again even after the explicit close.
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] =new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return  0;
        } catch (Exception ex) {
            return -1;
        } finally {
            IOUtils.closeQuietly(fosfrom);
            IOUtils.closeQuietly(fosto);
        }
    }

    @Override
    public void onReading(String strTitle) {
        // The DRM task reads from the book directory under the home path and writes into
        // cachaFile, which openHighlights must set first.
        String fact_path = sourceFilePath + strTitle;
        File originDir = new File(fact_path);
        File cacheDir = new File(cachaFile);
        DRMAsyncTask drmAsyncTask = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                File strPath;
                // Subtitles come from sync.txt in the cache; a missing file or bad JSON only
                // prints a stack trace and the player still starts.
                strPath = new File(cachaFile+ "/sync.txt");
                FileInputStream fis;
                try {
                    fis = new FileInputStream(strPath);
                    String str = convertStreamToString(fis);
                    JSONObject jsonObject=new JSONObject(str);
                    JsonParsing.getInstance().setSubtitles(jsonObject);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The player gets the home path, the directory name and the bookName found by
                // copy.
                Intent intent = new Intent(NewReadLevelDetailActivity.this,VideoSVGActivity.class);
                intent.putExtra("sourceFilePath",sourceFilePath);
                intent.putExtra("title",strTitle);
                intent.putExtra("bookName",bookName);
                startActivity(intent);
            }
        });

        // The origin directory is passed first and the cache directory second.
        drmAsyncTask.execute(originDir,cacheDir);
    }

    @Override
    public boolean shareMide() {
        // Always returns false, whether or not shareInfo is set.
        if(!CheckUtil.isEmpty(shareInfo)){

        }
        return false;
    }
}
