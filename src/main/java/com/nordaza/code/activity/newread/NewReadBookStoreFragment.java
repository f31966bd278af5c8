/*
 * Shows a book store screen with two lists for the current app id: store entries and a hot-read
 * book list, both drawn by one shared adapter. On its first visible load it draws whatever is
 * cached locally, then requests both lists from the network and replaces the cache and the adapter
 * data with each valid reply. Swipe-to-refresh, the no-network retry text and a broadcast with
 * status 0 re-run all or part of that request. Item clicks open a detail screen, a list screen or
 * a choose screen, chosen by the book's free and bought flags. onCreateView must finish before
 * loadData can do anything, because the load touches views made there.
 */
package com.nordaza.code.activity.newread;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.NewReadBookStoreAdapter;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;
import com.nordaza.code.activity.newread.widget.BaseNewReadFragment;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.NewReadBookStoreEntity;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The isPrepared, isVisible and isFirstLoad checks in loadData let the cache-then-network load run
 * at most once per fragment instance, however often loadData is called.
 */
public class NewReadBookStoreFragment extends BaseNewReadFragment {
    private LinearLayout book_store_no_network_layout;
    /**
     * Cleared at the end of the first loadData pass that gets past its checks.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set only after onCreateView has found every view, so loadData never reaches null view
     * fields.
     */
    protected boolean isPrepared = false;


    private RecyclerView new_read_bookstore_recyclerview;
    private LinearLayoutManager manager;
    private SwipeRefreshLayout new_read_bookstore_swiperefreshlayout;
    private NewReadBookStoreAdapter adapter = null;
    /**
     * Replaced as a whole list, never edited in place; itemClick indexes whichever list
     * setDataMethod last gave the adapter.
     */
    private List<NewReadBookStoreEntity> bookList = new ArrayList<>();
    private List<NewReadBook> hotList = new ArrayList<>();
    /**
     * Holds the hot list read from the local store, type 0, in setLocalData.
     */
    private List<NewReadBook> localHotList = new ArrayList<>();
    private TextView no_network_refresh_tv;
    private BaseNewReadActivity bContext;
    private LibraryNewReadFragmentActivity.NewReadInterface newReadInterface;
    /**
     * Keys every cache read, cache write and request; the default of 7 is overwritten from
     * preferences in onCreateView, which uses the same default.
     */
    private int appId = 7;
    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy, so the two calls
     * must stay paired.
     */
    private BookStoreBroadCastReceiver bookStoreBroadCastReceiver;

    /**
     * Used when the system re-creates the fragment; bContext is filled in later, in onCreate.
     */
    public NewReadBookStoreFragment() {

    }

    /**
     * The system re-creates fragments with the no-argument constructor, so after re-creation
     * newReadInterface stays null. bContext is then taken from the host in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NewReadBookStoreFragment(BaseNewReadActivity brac, LibraryNewReadFragmentActivity.NewReadInterface inter) {
        super(brac, inter);

        this.bContext = brac;
        this.newReadInterface = inter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor path, where the field was never set.
        if (bContext == null && getActivity() instanceof BaseNewReadActivity) {
            bContext = (BaseNewReadActivity) getActivity();
        }

        bookStoreBroadCastReceiver = new BookStoreBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseNewReadActivity.NEW_READ_PAY_ACTION);
        getActivity().registerReceiver(bookStoreBroadCastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(bookStoreBroadCastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_read_bookstore_layout, null);
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        // Read before loadData runs below, so the first load already uses the stored app id.
        appId = PreferencesUtil.getPreferences(String.valueOf("appid"), 7).intValue();

        new_read_bookstore_recyclerview = (RecyclerView) view.findViewById(R.id.new_read_bookstore_recyclerview);
        new_read_bookstore_recyclerview.setItemAnimator(new DefaultItemAnimator());
        manager = new LinearLayoutManager(bContext);
        new_read_bookstore_recyclerview.setLayoutManager(manager);

        new_read_bookstore_swiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.new_read_bookstore_swiperefreshlayout);
        new_read_bookstore_swiperefreshlayout.setColorSchemeResources(R.color.score_blue);
        new_read_bookstore_swiperefreshlayout.setRefreshing(false);
        new_read_bookstore_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new_read_bookstore_swiperefreshlayout.setRefreshing(true);
                // Pull-to-refresh asks for data with isShowBar false; the spinner is turned off in
                // the request callback or in the offline branch of getData.
                getData(false);
            }
        });

        book_store_no_network_layout = (LinearLayout) view.findViewById(R.id.book_store_no_network_layout);

        no_network_refresh_tv = (TextView) view.findViewById(R.id.no_network_refresh_tv);
        no_network_refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry text passes true, unlike the swipe path.
                getData(true);
            }
        });

        isPrepared = true;
        // Attaches an adapter right away, built with the current bookList, which may still be
        // empty, so later data only needs setData and a redraw.
        setDataMethod();
        loadData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The first call creates the adapter and attaches it; later calls give the same adapter the
     * current bookList and redraw everything. setHotReadData follows the same pattern for hotList,
     * so whichever runs first creates the adapter.
     */
    private void setDataMethod() {
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new NewReadBookStoreAdapter(bContext, bookStoreInterface);
            adapter.setData(bookList);
            new_read_bookstore_recyclerview.setAdapter(adapter);
        } else {
            adapter.setData(bookList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setHotReadData() {
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new NewReadBookStoreAdapter(bContext, bookStoreInterface);
            adapter.setHotReadData(hotList);
            new_read_bookstore_recyclerview.setAdapter(adapter);
        } else {
            adapter.setHotReadData(hotList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws cached data before the network call. If the cached store list is non-empty, isShowBar
     * becomes false and the refresh runs quietly; if it is empty, the caller's value is kept. The
     * hot cache never changes isShowBar.
     */
    private void setLocalData(boolean isShowBar) {
        List<NewReadBookStoreEntity> list = NewReadBookStoreEntity.getAll(appId);
        if (!CheckUtil.isEmpty(list)) {
            isShowBar = false;
            bookList = list;
            setDataMethod();
        }

        localHotList = NewReadBook.getHotReadList(0, appId);
        if (!CheckUtil.isEmpty(localHotList)) {
            hotList = localHotList;
            setHotReadData();
        }

        getData(isShowBar);
    }

    /**
     * When the network is up, both requests start and the list is shown. When it is down, no
     * request is made and the view only switches between the list and the no-network layout.
     */
    private void getData(boolean isShowBar) {
        if (BaseActivity.isContentStatus(getActivity())) {
            book_store_no_network_layout.setVisibility(View.GONE);
            new_read_bookstore_recyclerview.setVisibility(View.VISIBLE);

            NetLoading.getInstance().getNewReadBookStoreData(bContext, isShowBar, appId, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String val, boolean netAgain) {
                    if (code == 200) {
                        NewReadBookStoreEntity bookStoreEntity = ModelParser.parseModel(val, NewReadBookStoreEntity.class);
                        // A reply counts only when it parses and CheckCode passes; otherwise
                        // bookList and the cache stay as they were.
                        boolean check = !CheckUtil.isEmpty(bookStoreEntity) && bookStoreEntity.CheckCode();
                        if (check) {
                            bookList = bookStoreEntity.data;
                            // Deleting before saving replaces, rather than merges, the cached
                            // store entries for this app id.
                            NewReadBookStoreEntity.deleteAll(appId);
                            NewReadBookStoreEntity.saveOrUpdateList(bookList, appId);
                            setDataMethod();
                        }
                    }

                    // Runs for every reply, including non-200 codes, so the spinner never stays on
                    // after a reply.
                    if (new_read_bookstore_swiperefreshlayout.isRefreshing()) {
                        new_read_bookstore_swiperefreshlayout.setRefreshing(false);
                    }
                }
            });

            // Started right away, without waiting for the store request; the two callbacks can
            // arrive in either order.
            getHotReadData();
        } else {
            // The no-network layout appears only when both lists are empty. For example, a cached
            // hot list with an empty store list still shows the RecyclerView.
            if (CheckUtil.isEmpty(bookList) && CheckUtil.isEmpty(hotList)) {
                book_store_no_network_layout.setVisibility(View.VISIBLE);
                new_read_bookstore_recyclerview.setVisibility(View.GONE);
            } else {
                book_store_no_network_layout.setVisibility(View.GONE);
                new_read_bookstore_recyclerview.setVisibility(View.VISIBLE);
            }


            if (new_read_bookstore_swiperefreshlayout.isRefreshing()) {
                new_read_bookstore_swiperefreshlayout.setRefreshing(false);
            }
        }
    }

    /**
     * Quiet request with no progress bar and no spinner handling. A valid reply replaces hotList
     * and its type-0 cache for this app id, the same delete-then-save order as the store list.
     */
    private void getHotReadData() {
        NetLoading.getInstance().getNewReadHotRead(bContext, false, appId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String val, boolean netAgain) {
                if (code == 200) {
                    NewReadBook hotReadEntity = ModelParser.parseModel(val, NewReadBook.class);
                    boolean check = !CheckUtil.isEmpty(hotReadEntity) && hotReadEntity.CheckCode();
                    if (check) {
                        hotList = hotReadEntity.data;
                        NewReadBook.delHotRead(0, appId);
                        NewReadBook.saveOrUpdateHotReadList(hotList, 0, appId);
                        setHotReadData();
                    }
                }
            }
        });
    }

    /**
     * Handed to the adapter when it is created, so all item clicks come back here.
     */
    public NewReadBookStoreAdapter.BookStoreInterface bookStoreInterface = new NewReadBookStoreAdapter.BookStoreInterface() {
        @Override
        public void itemClick(int position) {
            Intent detailIntent = new Intent(getActivity(), NewReadLevelDetailActivity.class);
            // position indexes bookList, so the adapter's store rows must stay in step with that
            // list.
            detailIntent.putExtra("new_read_book_detail", (Serializable) bookList.get(position));
            startActivityForResult(detailIntent, 152);
        }

        @Override
        public void moreBookClick() {
            Intent intent = new Intent(getActivity(), NewReadBookListActivity.class);
            intent.putExtra(NewReadBookListActivity.ACTIVITY_TYPE, 0);
            intent.putExtra(NewReadBookListActivity.TITLE_NAME, "人气绘本");
            startActivityForResult(intent, 153);
        }

        @Override
        public void moreBookItemClick(NewReadBook readBook) {
            // compareTo equal to 0 means the strings are equal. Free books ("0") open the choose
            // screen, paid books ("1") depend on has_buy, and any other value does nothing. A null
            // flag would throw.
            if (readBook.getIs_free().compareTo("0") == 0) {         // 免费
                Intent intent = new Intent(getmContext(), NewReadChooseActivity.class);
                intent.putExtra("NEWREADBOOK", readBook);
                startActivity(intent);
            } else if (readBook.getIs_free().compareTo("1") == 0) {  // 收费
                if (readBook.getHas_buy().compareTo("0") == 0) {        // 未购买
                    // For a paid book that was not bought, a dialog shows only when offline, and
                    // its buttons have no action.
                    if (!BaseActivity.isContentStatus(bContext)) {
                        UIDialogUtil.getInstance().showNoWifiHint(bContext, true, null, "\u65e0\u7f51\u7edc\u63d0\u9192",
                                "\u6ca1\u6709\u8054\u7f51\u54e6!\n \u5feb\u628a\u7f51\u7edc\u6253\u5f00\u5427!", "\u77e5\u9053\u4e86", new UIDialogUtil.DialogListener() {
                                    @Override
                                    public void clickOk(String result) {

                                    }

                                    @Override
                                    public void clickCancel() {

                                    }
                                });
                    }
                } else if (readBook.getHas_buy().compareTo("1") == 0) { // 已购买
                    Intent intent = new Intent(getmContext(), NewReadChooseActivity.class);
                    intent.putExtra("NEWREADBOOK", readBook);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Overwritten on every startReadOrGetData call.
     */
    String filePath;

    /**
     * Builds the local path for a book unit. With picType "0", bookId 12 and unitId 3, the path is
     * the home path plus "curriculum_5_book_12_unit_3/map.xml". A non-zero picType is put in front
     * of the name and no map.xml is added. An existing file opens the choose dialog through
     * readInterface; a missing one starts the zip download.
     */
    public void startReadOrGetData(NewReadBook readBook) {
        if (readBook.getPicType().compareTo("0") != 0) {
            filePath = BaseApplication.getInstance().getFileHomePath() + readBook.getPicType() + "1curriculum_5_book_" + readBook.getBookId() + "_unit_" + readBook.getUnitId();
        } else {
            filePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + readBook.getBookId() + "_unit_" + readBook.getUnitId() + "/map.xml";
        }

        File readFile = new File(filePath);
        if (readFile.exists()) {
            if (!CheckUtil.isEmpty(readInterface)) {
                readInterface.openReadChooseDialog(readBook);
            }
        } else {
            FileLoadInfo.downLoadUtilZipRead(getActivity(), false, mContext, readBook.getUnitId(), readBook.getBookId(),
                    readBook.name, readBook, readBook.getPicType(), "1", "");
        }

    }


    @Override
    protected void loadData() {
        // Returns early until the views exist, the fragment is visible and no earlier load has
        // run.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        // Passes true, so a progress bar is asked for only when the cache has no store entries.
        setLocalData(true);

        // Cleared right after the request starts, not when it finishes, so a failed request is not
        // retried on a later visible call.
        isFirstLoad = false;
    }

    public class BookStoreBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only status 0 reloads the hot list; a missing extra gives -1 and is ignored.
            int status = intent.getIntExtra("book_list_status", -1);
            if (status == 0) {
                getHotReadData();
            }
        }
    }
}
