/*
 * Shows the user's bookshelf as a pull-to-refresh list, first from the local database and then
 * from the server. onResume and pull-to-refresh both run getData, which loads stored books, shows
 * them if any, and starts the network request. On success the server books are merged with the
 * stored reading progress, saved back and shown again. Tapping a book either opens an already
 * unpacked unit or downloads it through the hosting activity's download callback. The shared list
 * field is used by the load, the merge and the click handler.
 */
package com.nordaza.code.activity.read;

import android.content.Intent;
import android.view.View;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.NewReadChooseActivity;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.bookself.BookSelfListviewAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始读--书库
 *
 */
public class BookSelfFragment extends BaseFragment implements XListView.OnRefreshListener {
    private XListView bookself_listview = null;
    private BookSelfListviewAdapter adapter = null;
    /**
     * Holds the books on screen; getData replaces it with the database list, the server callback
     * refills it in place, and item clicks index into it by position.
     */
    private List<ReadBook> bookselfList = new ArrayList<ReadBook>();
    /**
     * Each getInstance call creates a new fragment and overwrites this static reference with it.
     */
    public static BookSelfFragment instance;

    public static BookSelfFragment getInstance(ReadActivity mContext) {
        // Sets the context shared by all BaseFragment instances, which startReadOrGetData later
        // uses for its download callback; the no-argument overload leaves it unchanged.
        BaseFragment.mContext = mContext;
        instance = new BookSelfFragment();
        return instance;
    }

    public static BookSelfFragment getInstance() {
        instance = new BookSelfFragment();
        return instance;
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.study_read_bookself_fragment_layout, null);
    }

    @Override
    public void initWidget(View view) {

        bookself_listview = (XListView) view.findViewById(R.id.bookself_listview);
        bookself_listview.setOnRefreshListener(this);
        bookself_listview.setRefreshTime("2000");
        bookself_listview.showOrHideFooter(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PayEntity.isPayALipayStatus()) {
        }
        // Runs on every resume, so the list is rebuilt from the database and the server each time
        // the screen comes back.
        getData();
    }

    private void setData(List<ReadBook> bselfList) {
        // Once the adapter exists, only its data is swapped and redrawn; the first call creates it
        // and attaches it to the list view.
        if (!CheckUtil.isEmpty(adapter)) {
            adapter.setData(bselfList);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BookSelfListviewAdapter(getActivity(), new BookSelfListviewAdapter.BookSelfListviewAdapterInterface() {
                @Override
                public void itemClick(int position) {
                    // Clicks look up the book in the shared field using the adapter position.
                    if (CheckUtil.isEmpty(bookselfList)) return;

                    startReadOrGetData(bookselfList.get(position));
                }
            });
            adapter.setData(bselfList);
            bookself_listview.setAdapter(adapter);
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        getData();
        bookself_listview.stopRefresh();
    }

    @Override
    public void getData() {
        bookselfList.clear();
        // Reads with the same 0 argument that saveOrUpdateSelfBookList is given in
        // getBookSelfList, so the load sees what the last successful request stored.
        bookselfList = ReadBook.getSelfBookListPassBookid(0);
        boolean isShow = true;
        // isShow stays true only when nothing is stored locally.
        if (!CheckUtil.isEmpty(bookselfList)) {
            setData(bookselfList);
            isShow = false;
        }
        // 从服务器获取图书
        getBookSelfList(isShow);
    }

    /*开始/进入看书*/
    public void startReadOrGetData(ReadBook readBook) {
        // With id 12 and unit 3 this checks <home>curriculum_5_book_12_unit_3/map.xml. If it
        // exists the unit is already unpacked and reading starts; otherwise the unit's zip (PathType
        // "1", unpacked into that folder) is downloaded through the activity's callback.
        String readFileUrl = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + readBook.getId() + "_unit_" + readBook.getUnitId() + "/map.xml";
        File readFileUrlTemp = new File(readFileUrl);
        if (readFileUrlTemp.exists()) {
            readBookInterface.readAndNumAdd(readBook);
        } else {
            // mContext is the static context set through getInstance(ReadActivity), so the
            // download reports through that activity's downLoadFileInterface.
            FileLoadInfo.downLoadUtilZipRead(getActivity(), false, mContext.downLoadFileInterface,
                    readBook.getUnitId(), readBook.getId(), readBook.name, readBook, readBook.getPicType(), "1", "");
        }
    }

    /**
     * 获取书架中的书
     */
    private void getBookSelfList(final boolean isShow) {
        // When offline, the no-network dialog appears only if there are no stored books; otherwise
        // the local list stays on screen silently.
        if (!BaseActivity.isContentStatus(getActivity())) {
            if (CheckUtil.isEmpty(bookselfList)) {
                BaseActivity.dialogNetStatusDialog(getActivity(), "没有网络哦,\n快把网络打开吧!");
            }
            return;
        }
        try {
            // The second argument is true only while ReadActivity.getiPage() returns 0.
            NetLoading.getInstance().getBookSelfList(getActivity(), ReadActivity.getiPage() == 0, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception exception, int code, String result, boolean isCache) {
                    if (code == 200) {
                        ReadBook datalist = ModelParser.parseModel(result, ReadBook.class);
                        // A missing model, a failed CheckCode or an empty data list passes null to
                        // the adapter, and nothing is saved.
                        if (CheckUtil.isEmpty(datalist) || !datalist.CheckCode() || CheckUtil.isEmpty(datalist.data)) {
                            setData(null);
                            return;
                        }
                        // With stored books, each server book first gets defaults (iIsMyBook 0,
                        // the current user's id, aveScore -1). It then takes unitnum, readnum and
                        // aveScore from the first stored book whose id compares equal. For
                        // example, stored book 7 with readnum 3 and aveScore 85 passes those
                        // values to server book 7, while a new server book 9 keeps aveScore -1.
                        if (!CheckUtil.isEmpty(bookselfList)) {
                            for (int i1 = 0; i1 < datalist.data.size(); i1++) {
                                datalist.data.get(i1).iIsMyBook = 0;
                                datalist.data.get(i1).studentId = Token.getInstance().userMsgModel.id;
                                datalist.data.get(i1).aveScore = -1;
                                if (!CheckUtil.isEmpty(bookselfList)) {
                                    for (int i2 = 0; i2 < bookselfList.size(); i2++) {
                                        if (datalist.data.get(i1).id.compareTo(bookselfList.get(i2).id) == 0) {
                                            datalist.data.get(i1).setUnitnum(bookselfList.get(i2).getUnitnum());
                                            datalist.data.get(i1).setReadnum(bookselfList.get(i2).getReadnum());
                                            datalist.data.get(i1).setAveScore(bookselfList.get(i2).getAveScore());
                                            break;
                                        }
                                    }
                                }
                            }
                            // The server response decides which books remain; stored books absent
                            // from it drop out of the list shown and saved.
                            bookselfList.clear();
                            bookselfList.addAll(datalist.data);
                        } else {
                            // Without stored books there is nothing to merge, so every server book
                            // just gets the same defaults.
                            bookselfList.clear();
                            bookselfList.addAll(datalist.data);
                            for (int i1 = 0; i1 < bookselfList.size(); i1++) {
                                bookselfList.get(i1).iIsMyBook = 0;
                                bookselfList.get(i1).studentId = Token.getInstance().userMsgModel.id;
                                bookselfList.get(i1).aveScore = -1;
                            }
                        }
                        // Persists the merged list so the next getData can show it at once, before
                        // the server answers.
                        ReadBook.saveOrUpdateSelfBookList(bookselfList, 0);
                        setData(bookselfList);
                    } else {
                        // Any status other than 200 only shows a toast and leaves the current list
                        // on screen.
                        ToastUtil.superToast(getActivity(), "服务器繁忙,请稍候再试!");
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
