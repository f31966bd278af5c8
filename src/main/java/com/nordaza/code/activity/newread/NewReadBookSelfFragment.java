/*
 * Shows a list of LevelReadBook entries for the stored app id in a RecyclerView, first from the
 * local cache and then from a network fetch whose result replaces both the list and the cache.
 * onCreate sets the host context and registers a broadcast receiver, and onDestroy unregisters it.
 * onCreateView builds the views, marks the fragment prepared and calls loadData, which runs
 * setLocalData only once and only while the fragment is visible. Pull-to-refresh, the no-network
 * retry button and status-2 broadcasts all re-run getData, which switches between the list, the
 * empty-shelf layout and the no-network layout. Item clicks are routed through setAdapterMethod's
 * adapter callback to NewReadChooseActivity.
 */
package com.nordaza.code.activity.newread;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.NewReadBookSelfAdapter;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;
import com.nordaza.code.activity.newread.widget.BaseNewReadFragment;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.model.LevelReadBook;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewReadBookSelfFragment extends BaseNewReadFragment {

    private RecyclerView new_read_bookself_recyclerview;
    private LinearLayoutManager mLayoutManager;
    //下拉刷新
    private SwipeRefreshLayout new_read_bookself_swiperefreshlayout;
    //fragment 懒加载
    protected boolean isFirstLoad = true;
    /**
     * Becomes true only at the end of onCreateView, so loadData does nothing until the views it
     * touches exist.
     */
    protected boolean isPrepared = false;
    protected boolean isResumeBack = false;
    //适配器
    private NewReadBookSelfAdapter adapter = null;

    /**
     * The list the adapter currently shows; getData checks whether it is empty to decide if the
     * no-network layout may replace it.
     */
    public List<LevelReadBook> levelReadBookList = new ArrayList<LevelReadBook>();
    private RelativeLayout book_self_no_book_layout;
    private LinearLayout book_self_no_network_layout ;//无网络界面
    private LinearLayout ll_add_readbook;//添加书籍
    private LinearLayout go_to_bookstore;
    private BaseNewReadActivity bContext;
    private LibraryNewReadFragmentActivity.NewReadInterface newReadInterface;
    /**
     * Static, so one listener set through the setter is shared by every instance of this fragment;
     * the click handlers skip the call while it is empty.
     */
    private static NewReadBookSelfFragmentInterface newReadBookSelfFragmentInterface = null;
    /**
     * Default of 7 is replaced in onCreateView by the "appid" preference, which also falls back to
     * 7; it keys both the cache and the network request.
     */
    private int appId = 7;
    private List<NewReadBook> localBookData = new ArrayList<NewReadBook>();

    /**
     * Android recreates fragments through the no-argument constructor below, which leaves
     * newReadInterface null. bContext is then taken from the host in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NewReadBookSelfFragment(BaseNewReadActivity brac, LibraryNewReadFragmentActivity.NewReadInterface inter){
        super(brac,inter);
        this.bContext = brac;
        newReadInterface = inter;
    }

    public NewReadBookSelfFragment(){

    }

    public static NewReadBookSelfFragmentInterface getNewReadBookSelfFragmentInterface() {
        return newReadBookSelfFragmentInterface;
    }

    public static void setNewReadBookSelfFragmentInterface(NewReadBookSelfFragmentInterface newReadBookSelfFragmentInterface) {
        NewReadBookSelfFragment.newReadBookSelfFragmentInterface = newReadBookSelfFragmentInterface;
    }

    //fragment 懒加载
    @Override
    protected void loadData() {
        // Needs all three flags: prepared by onCreateView, visible per the base class flag, and
        // not yet loaded, so the cached load and first fetch happen once per instance.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        setLocalData();

        isFirstLoad = false;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  LayoutInflater.from(getActivity()).inflate(R.layout.new_read_bookself_layout, null);
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        // Read before any load so setLocalData and getData use the same app id.
        this.appId = PreferencesUtil.getPreferences(String.valueOf("appid"), 7).intValue();
        this.book_self_no_book_layout = (RelativeLayout)view.findViewById(R.id.book_self_no_book_layout);
        this.new_read_bookself_recyclerview = (RecyclerView)view.findViewById(R.id.new_read_bookself_recyclerview);
        this.mLayoutManager = new LinearLayoutManager(bContext);;
        this.new_read_bookself_recyclerview.setLayoutManager(mLayoutManager);
        //设置动画
        this.new_read_bookself_recyclerview.setItemAnimator(new DefaultItemAnimator());
        this.new_read_bookself_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //列表滚动到顶部时才允许下拉刷新
                int topRowVerticalPosition =
                       (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first visible row's top is at or below
                // the list top; an empty list yields 0 and so stays enabled.
                new_read_bookself_swiperefreshlayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        this.new_read_bookself_swiperefreshlayout =  (SwipeRefreshLayout)view.findViewById(R.id.new_read_bookself_swiperefreshlayout);
        new_read_bookself_swiperefreshlayout.setColorSchemeResources(R.color.score_blue);
        new_read_bookself_swiperefreshlayout.setRefreshing(false);
        new_read_bookself_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                new_read_bookself_swiperefreshlayout.setRefreshing(true);
                // Passes false, the same flag setLocalData uses when a cached list already exists.
                getData(false);
            }
        });
         view.findViewById(R.id.go_to_bookstore).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(!CheckUtil.isEmpty(newReadBookSelfFragmentInterface)){
                     newReadBookSelfFragmentInterface.startToStoreFragment(bContext);
                 }
             }
         });

        view.findViewById(R.id.ll_add_readbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CheckUtil.isEmpty(newReadBookSelfFragmentInterface)){
                    newReadBookSelfFragmentInterface.startToStoreFragment(bContext);
                }
            }
        });


        book_self_no_network_layout = (LinearLayout)view.findViewById(R.id.book_self_no_network_layout);
        view.findViewById(R.id.no_network_refresh_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the no-network layout passes true, as setLocalData does when nothing
                // is cached.
                getData(true);
            }
        });
        // Created before loadData so a message posted during loading has a handler to reach.
        handler = new NewReadBookSelfFragment.BookSelfHandler();
        isPrepared = true;
        loadData();
        // Runs even when loadData returned early (fragment not yet visible), so the RecyclerView
        // always gets an adapter, empty at first; when the cache was already loaded this call only
        // re-sets the same list.
        setAdapterMethod(levelReadBookList);
        return view;
    }

    private BookSelfBroadcast mbroadcastReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves bContext null, so it is filled from the host activity
        // when that activity is a BaseNewReadActivity.
        if (bContext == null && getActivity() instanceof BaseNewReadActivity) {
            bContext = (BaseNewReadActivity) getActivity();
        }
        mbroadcastReceiver=new BookSelfBroadcast();
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("DOWNLOAD_SECCESSFUL");
        // Registered on the activity here and unregistered in onDestroy; the two must stay paired
        // or the receiver outlives the fragment.
        getActivity().registerReceiver(mbroadcastReceiver, mFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mbroadcastReceiver);
    }

    String filePath;
    /**
     * Builds the expected local path, opens the read-choose dialog when it exists and otherwise
     * starts a download. With picType "0", bookId 12 and unitId 3 the path is home +
     * "curriculum_5_book_12_unit_3/map.xml"; any other picType p gives home + p + "1" +
     * "curriculum_5_book_12_unit_3" with no file name.
     */
    public void startReadOrGetData(NewReadBook readBook) {
        String port = "";
        // compareTo is used as string equality: 0 means the picType is exactly "0".
        if (readBook.getPicType().compareTo("0") != 0) {
            port = "1";
            filePath = BaseApplication.getInstance().getFileHomePath()
                    + readBook.getPicType() + port + "curriculum_5_book_" + readBook.getBookId()
                    + "_unit_" + readBook.getUnitId();
        } else {

            filePath = BaseApplication.getInstance().getFileHomePath()
                    + "curriculum_5_book_" + readBook.getBookId()
                    + "_unit_" + readBook.getUnitId() + "/map.xml";
        }

        File readFile = new File(filePath);
        if (readFile.exists()) {
            if(!CheckUtil.isEmpty(readInterface)){
                readInterface.openReadChooseDialog(readBook);
            }
        } else {
            FileLoadInfo.downLoadUtilZipRead(getActivity(), false, mContext, readBook.getUnitId(), readBook.getBookId(), readBook.name, readBook, readBook.getPicType(),"1","");
        }
    }

    /**
     * Only the first branch touches the network; the flag is forwarded unchanged to NetLoading.
     */
    private void getData(boolean iswipe) {
        if(BaseActivity.isContentStatus(bContext)){
            book_self_no_network_layout.setVisibility(View.GONE);
            new_read_bookself_recyclerview.setVisibility(View.VISIBLE);
            NetLoading.getInstance().getNewReadBookSelfData(bContext,iswipe,appId, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int errorType, String msg, boolean runOnUiThread) {
                    // Views and data change only for errorType 200; any other result just stops
                    // the refresh spinner below.
                    if (errorType == 200) {
                        LevelReadBook levelReadBook = ModelParser.parseModel(msg, LevelReadBook.class);
                        // A parsed response with empty data shows the empty-shelf layout and hides
                        // the list; a null parse or a non-empty list hides that layout instead.
                        if(!CheckUtil.isEmpty(levelReadBook) && CheckUtil.isEmpty(levelReadBook.getData())){
                            book_self_no_network_layout.setVisibility(View.GONE);
                            new_read_bookself_recyclerview.setVisibility(View.GONE);
                            book_self_no_book_layout.setVisibility(View.VISIBLE);
                        } else {
                            book_self_no_book_layout.setVisibility(View.GONE);
                        }
                        // Only a response passing CheckCode replaces the shown list and overwrites
                        // the cache, so an empty but valid response also clears both.
                        if (!CheckUtil.isEmpty(levelReadBook) && levelReadBook.CheckCode()) {
                            Log.i("levelReadBook=="+levelReadBook.getData());
                            setAdapterMethod(levelReadBook.getData());
                            saveDataToLocal(levelReadBook.getData());
                        }
                    }

                    // Stops the spinner whatever the status, so a failed request does not leave it
                    // running.
                    if(new_read_bookself_swiperefreshlayout.isRefreshing()){
                        new_read_bookself_swiperefreshlayout.setRefreshing(false);
                    }

                }
            });
        }else{
                if(new_read_bookself_swiperefreshlayout.isRefreshing()){
                    new_read_bookself_swiperefreshlayout.setRefreshing(false);
                }
               // With a cached or earlier list already shown, losing the network keeps that list
               // on screen instead of the no-network layout.
               if(CheckUtil.isEmpty(levelReadBookList)){
                   book_self_no_network_layout.setVisibility(View.VISIBLE);
                   new_read_bookself_recyclerview.setVisibility(View.GONE);
               }
        }
    }


    private void setLocalData() {
        // This local list shadows the field, which is replaced only when the cache returned
        // something.
        List<LevelReadBook> levelReadBookList = LevelReadBook.getBookSelfList(this.appId);

        // true when nothing is cached, false when cached rows are already on screen; getData is
        // called in both cases.
        boolean iswipe =true;
        if(!CheckUtil.isEmpty(levelReadBookList)){
            iswipe = false;
            this.levelReadBookList = levelReadBookList;
            setAdapterMethod(levelReadBookList);
        }
        getData(iswipe);
    }


    private void saveDataToLocal(List<LevelReadBook> levelReadBookList){
        // Deletes before saving so the cache for this app id holds exactly the new list, not a
        // merge with older rows.
        LevelReadBook.delBookSelfList(appId);
        LevelReadBook.saveOrUpdateBookSelfList(levelReadBookList,appId);
    }


    /**
     * The first call creates the adapter with its click callbacks and attaches it; later calls
     * reuse it, swapping the data and calling notifyDataSetChanged.
     */
    public void setAdapterMethod(List<LevelReadBook> levelReadBooks) {
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new NewReadBookSelfAdapter(bContext, new NewReadBookSelfAdapter.BookSelfInterface() {
                @Override
                public void itemClick(int position) {

                }

                @Override
                public void onItemClick(NewReadBook newReadBook) {
                    if(!CheckUtil.isEmpty(newReadBook)){
                        // is_free "0" opens NewReadChooseActivity directly with the book in the
                        // "NEWREADBOOK" extra.
                        if (newReadBook.getIs_free().compareTo("0") == 0) {
                            Intent intent = new Intent(getmContext(), NewReadChooseActivity.class);
                            intent.putExtra("NEWREADBOOK", newReadBook);
                            startActivity(intent);
                        } else if (newReadBook.getIs_free().compareTo("1") == 0) {
                            // For is_free "1", has_buy "0" only shows a no-network dialog when
                            // isContentStatus fails; any other has_buy value opens
                            // NewReadChooseActivity like a free book.
                            if (newReadBook.getHas_buy().compareTo("0") == 0) {
                                if (!BaseActivity.isContentStatus(bContext)){
                                    //没有网络了
                                    UIDialogUtil.getInstance().showNoWifiHint(bContext, true, null, "无网络提醒", "没有联网哦!\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                                        @Override
                                        public void clickOk(String idOrName) {

                                        }

                                        @Override
                                        public void clickCancel() {

                                        }
                                    });
                                }
                            } else {
                                Intent intent = new Intent(getmContext(), NewReadChooseActivity.class);
                                //传入newReadBook
                                intent.putExtra("NEWREADBOOK", newReadBook);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // The field is updated alongside the adapter so getData's emptiness check sees what is
            // on screen.
            this.levelReadBookList = levelReadBooks;
            adapter.setData(levelReadBooks);
            this.new_read_bookself_recyclerview.setAdapter(adapter);
        } else {
            this.levelReadBookList = levelReadBooks;
            adapter.setData(levelReadBooks);
            adapter.notifyDataSetChanged();
        }
    }

    private BookSelfHandler handler;
    class BookSelfHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 shows and caches the contents of the books field, the same two steps as a
            // successful fetch.
            if (msg.what == 1) {
                setAdapterMethod(books);
                saveDataToLocal(books);
            }
        }
    }

    private List<LevelReadBook> books = new ArrayList<LevelReadBook>();
    public class BookSelfBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "msg" extra defaults to -1 when missing, which matches neither branch and is
            // ignored.
            int status = intent.getIntExtra("msg",-1);
            // Status 1 only redraws the current rows; status 2 refetches the list from the
            // network.
            if(status==1){
                if(!CheckUtil.isEmpty(adapter))
                adapter.notifyDataSetChanged();
            }else if(status==2){
                getData(false);
            }
        }
    }


    /**
     * Implemented by whoever can switch to the store view; both the go-to-store and add-book
     * buttons call it with the host activity.
     */
    public interface NewReadBookSelfFragmentInterface {
        public void startToStoreFragment(BaseNewReadActivity bContext);
    }
}
