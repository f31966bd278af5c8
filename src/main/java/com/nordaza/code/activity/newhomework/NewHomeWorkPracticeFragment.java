/*
 * Shows the practice tasks of the currently chosen book as an expandable list of units, each
 * holding tasks, and launches a task when it is tapped. onCreateView reads the cached purchase
 * flag, builds the views, then loadData calls setLocalData, which shows the database copy first
 * and then calls getData to fetch the list from the network. getData replaces modelList, merges
 * locally saved progress into it (compareLocalData), saves it and refreshes the adapter through
 * setAdapter. getPayDataMsg runs alongside: it stores the purchase state under a per-book,
 * per-user preference key and pushes it, with the names of non-free units, into the adapter.
 * Tapping a task records its position, may reset its progress (isRedo) and starts
 * HomeWorkActivity; updatePracticeList later copies that task's progress back from the database,
 * and isFirstLoad decides whether onResume reloads after a book change.
 */
package com.nordaza.code.activity.newhomework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.ChooseHomeWorkBookActivity;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.newhomework.adapter.NewHomeWorkPracticeExpandAdapter;
import com.nordaza.code.activity.newhomework.base.LibraryNewHomeWorkFragmentActivity;
import com.nordaza.code.activity.newhomework.widget.BaseNewHomeWorkFragment;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.model.homework.BookWorkModel;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewHomeWorkPracticeFragment extends BaseNewHomeWorkFragment {

    /**
     * Becomes true only after the views exist, so loadData cannot reach setLocalData while the
     * list and swipe layout are still null.
     */
    private boolean isPrepared = false;
    /**
     * Consumed by whichever of loadData or onResume runs first; set back to true before choosing a
     * book and in payMethod, so the next onResume checks again whether the book changed.
     */
    private boolean isFirstLoad = true;

    /**
     * Static, so every instance shares it; it mirrors the 0/1 purchase preference of the current
     * book and user.
     */
    public static boolean isHasBuy = false;
    public static String appid = "";
    private List<BookWorkModel> modelList = new ArrayList<BookWorkModel>();
    /**
     * Static name of the book whose list was last loaded; onResume compares it with the current
     * book name to detect a change.
     */
    private static String localBookName = "";
    /**
     * Key prefix; the full key is prefix + chosen book id + user id, e.g. book 12 and user 34 give
     * "BOOK_IS_BUY_HOMEWORK1234".
     */
    private static final String BOOK_IS_BUY = "BOOK_IS_BUY_HOMEWORK";
    private TextView homework_choosebook_name = null;
    private LinearLayout ll_changebook = null;
    private SwipeRefreshLayout bookwork_list_swiperefresh = null;
    private ExpandableListView new_home_work_practice_expandview;
    private NewHomeWorkPracticeExpandAdapter adapter;
    /**
     * Newline-joined names of the units that are not free, rebuilt by getShowTextList and handed
     * to the adapter together with isHasBuy.
     */
    private String showtext = "";
    /**
     * taskId, munit_id, parentPosition and childPosition describe the last tapped task; isRedo,
     * setHasDone and updatePracticeList read them after that tap.
     */
    private String taskId = "";
    private String munit_id = "";
    private int parentPosition = 0;
    private int childPosition = 0;
    private NewHomeWorkActivity activity;
    private LibraryNewHomeWorkFragmentActivity.NewHomeWorkInterface newHomeWorkInterface;

    public NewHomeWorkPracticeFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so after such a
     * recreation newHomeWorkInterface stays null. activity is then taken from the host in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NewHomeWorkPracticeFragment(NewHomeWorkActivity homeWorkActivity, LibraryNewHomeWorkFragmentActivity.NewHomeWorkInterface homeWorkInterface) {
        activity = homeWorkActivity;
        newHomeWorkInterface = homeWorkInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_home_work_practice_layout, null);
        // The purchase request starts before the views exist; its callback only touches the
        // adapter when one has been created.
        getPayDataMsg();
        localBookName = NetBookModel.getBookName();
        // The cached flag is read first so the adapter created in initView has a purchase state
        // before the network answers; a missing entry defaults to 0, i.e. not bought.
        int temp = PreferencesUtil.getPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()
                + Token.getInstance().userMsgModel.getId(), 0);
        isHasBuy = temp != 0;
        initView(view);
        // Must be set before loadData, which returns without loading while isPrepared is false.
        isPrepared = true;
        // Assigned after initView, so the appid check in initView sees the value the static field
        // held before this line.
        appid = "5";
        loadData();
        return view;
    }

    private void initView(View view) {
        new_home_work_practice_expandview = (ExpandableListView) view.findViewById(R.id.new_home_work_practice_expandview);
        // Pull-to-refresh is only allowed while the list is scrolled fully to the top, so a
        // downward drag in the middle scrolls the list instead of refreshing.
        new_home_work_practice_expandview.setOnTouchListener(new View.OnTouchListener() {
            boolean enable = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // getChildAt(0) is only read when the list has children; otherwise enable
                    // keeps its previous value.
                    if (new_home_work_practice_expandview != null && new_home_work_practice_expandview.getChildCount() > 0) {
                        // 判断是否滚到顶部
                        boolean firstItemVisible = new_home_work_practice_expandview.getFirstVisiblePosition() == 0;
                        boolean topOfFirstItemVisible = new_home_work_practice_expandview.getChildAt(0).getTop() == 0;
                        // 开启刷新需要满足的条件：顶部滚到头
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    // With an empty list the enabled state is left as it is (true from initView),
                    // so an empty list can still be pulled to reload.
                    if (!CheckUtil.isEmpty(modelList)) {
                        bookwork_list_swiperefresh.setEnabled(enable);
                    }
                }
                // Returning false leaves the event to the list, so scrolling and clicks keep
                // working.
                return false;
            }
        });
        homework_choosebook_name = (TextView) view.findViewById(R.id.homework_choosebook_name);
        ll_changebook = (LinearLayout) view.findViewById(R.id.ll_changebook);
        // compareTo returning 0 means the strings are equal; only then is the change-book row
        // hidden.
        if (appid.compareTo("2048") == 0) {
            ll_changebook.setVisibility(View.GONE);
        } else {
            ll_changebook.setVisibility(View.VISIBLE);
        }
        bookwork_list_swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.bookwork_list_swiperefresh);
        bookwork_list_swiperefresh.setColorSchemeResources(R.color.score_blue);
        bookwork_list_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off by stopRefresh in getData's callback, not here.
                bookwork_list_swiperefresh.setRefreshing(true);
                getPayDataMsg();
                getData(false);
            }
        });
        bookwork_list_swiperefresh.setEnabled(true);
        view.findViewById(R.id.homework_choosebook_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChooseHomeWorkBookActivity.class);
                intent.putExtra("CHOOSE_HOMEWORKBOOK_ISFROM_GETBOOK", true);
                // Request code 1300 identifies this launch when its result comes back.
                startActivityForResult(intent, 1300);
                // 标示数据重新获取
                isFirstLoad = true;
            }
        });
        if (!CheckUtil.isEmpty(homework_choosebook_name)) {
            homework_choosebook_name.setText("当前教材:" + NetBookModel.getBookName());
        }
        setAdapter();
    }

    /**
     * Requires the views to have been created; before onCreateView the label is still null.
     */
    public void updateBookMsg() {
        homework_choosebook_name.setText("当前教材:" + NetBookModel.getBookName());
    }

    /**
     * Marks the last tapped task done in memory only, without saving it; parentPosition and
     * childPosition must still be valid for modelList.
     */
    public void setHasDone() {
        ((HomeWorkListEntity) modelList.get(parentPosition).getList().get(childPosition)).setHas_done("1");
    }

    /**
     * 获取支付数据，包括相关数据
     */
    public void getPayDataMsg() {
        // Does nothing unless BaseActivity.isContentStatus passes for the host; payMethod treats
        // the failing case as no network.
        if (BaseActivity.isContentStatus(activity)) {
            NetLoading.getInstance().getPayData(activity, "" + NetBookModel.getChooseBookId(), 1, false, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    if (code == 200) {
                        NewPayEntity tempPay = ModelParser.parseModel(result, NewPayEntity.class);
                        if (!CheckUtil.isEmpty(tempPay) && tempPay.CheckCode() && !CheckUtil.isEmpty(tempPay.getData())) {
                            // has_buy "0" stores 0 and any other value stores 1; the value is read
                            // straight back so isHasBuy and the preference always agree.
                            if (tempPay.getData().getHas_buy().compareTo("0") == 0) {
                                PreferencesUtil.putPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()
                                        + Token.getInstance().userMsgModel.getId(), 0);
                            } else {
                                PreferencesUtil.putPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()
                                        + Token.getInstance().userMsgModel.getId(), 1);
                            }
                            int temp = PreferencesUtil.getPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()
                                    + Token.getInstance().userMsgModel.getId(), 0);
                            isHasBuy = temp != 0;
                            // showtext is rebuilt from the current modelList before the adapter
                            // receives it.
                            getShowTextList();
                            if (!CheckUtil.isEmpty(adapter)) {
                                adapter.setIsBuyData(isHasBuy, showtext);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts after a book choice or payment set isFirstLoad; if the book name is unchanged,
        // only the label is refreshed.
        if (isFirstLoad) {
            if (!CheckUtil.isEmpty(homework_choosebook_name)) {
                homework_choosebook_name.setText("当前教材:" + NetBookModel.getBookName());
            }
            // 如果教材变了，就要重新获取网络数据
            if (!CheckUtil.isEmpty(NetBookModel.getBookName())
                    && NetBookModel.getBookName().compareTo(localBookName) != 0) {
                localBookName = NetBookModel.getBookName();
                getPayDataMsg();
                getData(false);
            }
            isFirstLoad = false;
        }
    }

    /**
     * Safe to call whether or not a refresh is running, so every result path of getData can call
     * it.
     */
    private void stopRefresh() {
        if (bookwork_list_swiperefresh.isRefreshing()) {
            bookwork_list_swiperefresh.setRefreshing(false);
        }
    }

    /**
     * When the database holds units they are shown at once and the network fetch runs without a
     * progress bar; with nothing cached the fetch shows one.
     */
    private void setLocalData() {
        List<BookWorkModel> localModel = BookWorkModel.getPracticeList();
        boolean isShowBar = true;
        if (!CheckUtil.isEmpty(localModel)) {
            modelList.clear();
            modelList.addAll(localModel);
            setAdapter();
            isShowBar = false;
        }
        getData(isShowBar);
    }

    /**
     * 获取网络数据
     */
    public void getData(boolean isShowBar) {
        // When the status check fails the list is left unchanged and only the spinner is stopped.
        if (BaseActivity.isContentStatus(activity)) {
            NetLoading.getInstance().getBookHomeWorkList(getActivity(), isShowBar, Token.getInstance().userMsgModel.getId(),
                    new RequestInfo.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                            if (code == 200) {
                                BookWorkModel booktempWorkModel = ModelParser.parseModel(result, BookWorkModel.class);
                                // Non-empty data replaces the list, merges local progress, saves
                                // and redraws; an empty answer clears the list with a toast; a
                                // non-200 code keeps the old list and only toasts.
                                if (!CheckUtil.isEmpty(booktempWorkModel) && !CheckUtil.isEmpty(booktempWorkModel.getData())) {
                                    // 获取到网络数据后，需要和本地数据库进行比较，覆盖已做题数。再更新数据库
                                    modelList.clear();
                                    modelList.addAll(booktempWorkModel.getData());
                                    // 更新修改本地同步练习数据
                                    compareLocalData();
                                    setAdapter();
                                } else {
                                    modelList.clear();
                                    setAdapter();
                                    ToastUtil.superToast(getActivity(), "当前课本无试题信息!");
                                }
                            } else {
                                ToastUtil.superToast(getActivity(), "请稍候重试!");
                            }
                            // Reached on every callback path, so a pull-to-refresh always ends.
                            stopRefresh();
                        }
                    });
        } else {
            stopRefresh();
        }
    }

    /**
     * 与之前本地已存在的数据进行比较
     * 将做题数比较网络数据与做题数比较，更新，然后再更新到数据库。
     */
    private void compareLocalData() {
        if (!CheckUtil.isEmpty(modelList)) {
            List<HomeWorkListEntity> localList = new ArrayList<HomeWorkListEntity>();
            for (int i = 0; i < modelList.size(); i++) {
                // The current student id is written into each unit before the list is saved.
                modelList.get(i).setStudentId(Token.getInstance().userMsgModel.id);
                if (!CheckUtil.isEmpty(modelList.get(i).getList())) {
                    localList.clear();
                    // The list is reloaded from the database for each unit; the clear above only
                    // empties the previous unit's list object.
                    localList = HomeWorkListEntity.getPracticeList(modelList.get(i).getBookId(),
                            modelList.get(i).getMunit_id(), Token.getInstance().userMsgModel.id);
                    if (!CheckUtil.isEmpty(localList)) {
                        for (int j = 0; j < modelList.get(i).getList().size(); j++) {
                            // Each server task is compared with every local task of the same
                            // student, book, unit and task id; local progress overwrites the
                            // server's, and with duplicates the last match wins. Example: server
                            // task "t1" with count "0" and local "t1" with count "3" shows 3.
                            for (int k = 0; k < localList.size(); k++) {
                                if (localList.get(k).getStudentId().compareTo(Token.getInstance().userMsgModel.id) == 0
                                        && localList.get(k).getBookID().compareTo(modelList.get(i).getBookId()) == 0
                                        && localList.get(k).getMunit_id().compareTo(modelList.get(i).getMunit_id()) == 0
                                        && localList.get(k).getTaskid().compareTo(modelList.get(i).getList()
                                        .get(j).getTaskid()) == 0) {
                                    modelList.get(i).getList().get(j).setCount_done(localList
                                            .get(k).getCount_done());
                                    modelList.get(i).getList().get(j).setChooseSubItem(localList
                                            .get(k).getChooseSubItem());
                                    modelList.get(i).getList().get(j).setChooseItem(localList
                                            .get(k).getChooseItem());
                                }
                            }
                        }
                    }
                }
            }
            // 更新后重新保存起来。
            BookWorkModel.saveOrUpdate(modelList);
        }
    }

    /**
     * showtext is recomputed on every call; the first call creates and attaches the adapter, later
     * calls reuse it and notify. initView calls this before any data arrives, so the adapter
     * starts with the empty modelList.
     */
    private void setAdapter() {
        getShowTextList();
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new NewHomeWorkPracticeExpandAdapter(activity, new NewHomeWorkPracticeExpandAdapter.BookHomeWorkInterface() {
                @Override
                public void onBookUnitWorkClick(final int group, final int subitem) {
                    // The indices come from the adapter and are checked against modelList, which a
                    // refresh may have replaced since the list was drawn.
                    if (!CheckUtil.isEmpty(modelList) && group >= 0 && group < modelList.size()
                            && !CheckUtil.isEmpty(modelList.get(group).getList()) && subitem >= 0
                            && subitem < modelList.get(group).getList().size()) {
                        taskId = modelList.get(group).getList().get(subitem).getTaskid();
                        munit_id = modelList.get(group).getMunit_id();
                        parentPosition = group;
                        childPosition = subitem;
                        // isRedo runs before the launch, so the entity passed to HomeWorkActivity
                        // already carries any reset progress.
                        isRedo(group, subitem);
                        jumpIntentMethod(modelList.get(group).getList().get(subitem));
                    }
                }

                @Override
                public void payMethod() {
                    // With content status the list is only flagged for a reload on the next
                    // resume; otherwise a no-network dialog is shown whose buttons do nothing.
                    if (BaseActivity.isContentStatus(activity)) {
                        // 标示数据重新获取
                        isFirstLoad = true;
                    } else {
                        UIDialogUtil.getInstance().showNoWifiHint(activity, true, null,
                                "无网络提醒", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                                    @Override
                                    public void clickOk(String idOrName) {
                                    }

                                    @Override
                                    public void clickCancel() {
                                    }
                                });
                    }
                }
            });
            adapter.setData(modelList);
            adapter.setIsBuyData(isHasBuy, showtext);
            new_home_work_practice_expandview.setAdapter(adapter);
        } else {
            adapter.setData(modelList);
            adapter.setIsBuyData(isHasBuy, showtext);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The clear flag defaults to 1 under a key built from user id and the taskId just stored by
     * the click handler. Only tasks with has_done "1" are touched: has_done becomes "0", and when
     * the flag is 1 the chosen items and count are reset and the entity is saved. Example: a done
     * task with count "10" and no stored flag restarts at "0".
     */
    private void isRedo(int group, int subitem) {
        int isClear = PreferencesUtil.getPreferences("IS_CLEAR_USER_ANSWER"
                + Token.getInstance().userMsgModel.getId() + taskId, 1);
        if (modelList.get(group).getList().get(subitem).getHas_done().compareTo("1") == 0) {
            HomeWorkListEntity tempEntity = modelList.get(group).getList().get(subitem);
            if (!CheckUtil.isEmpty(tempEntity)) {
                tempEntity.setHas_done("0");
                if (isClear == 1) {
                    tempEntity.setChooseItem(0);
                    tempEntity.setChooseSubItem(0);
                    tempEntity.setCount_done("0");
                }
                modelList.get(group).getList().set(subitem, tempEntity);
                HomeWorkListEntity.saveOrUpdatePracticeData(tempEntity);
            }
        }
    }

    public void jumpIntentMethod(HomeWorkListEntity entity) {
        // The task id is also kept in a static field of NewHomeWorkActivity.
        NewHomeWorkActivity.taskid_practice = entity.getTaskid();
        Intent intent = new Intent(activity, HomeWorkActivity.class);
        intent.putExtra("homework_task_id", entity.getTaskid());
        intent.putExtra("homework_task_isunit_id", entity.getMunit_id());
        intent.putExtra("HomeWorkActivity_put", entity);
        intent.putExtra("HOMEWORK_IS_BOOK_PRACTICE", true);
        intent.putExtra("is_from_homework_practice", true);
        // Request code 1002 identifies the task launch when its result comes back.
        startActivityForResult(intent, 1002);
    }

    /**
     * Example: units A (free), B and C (not free) give "B\nC\n"; an empty list gives "".
     */
    private void getShowTextList() {
        showtext = "";
        if (!CheckUtil.isEmpty(modelList)) {
            for (BookWorkModel bookWorkModel : modelList) {
                if (!bookWorkModel.checkIsFree()) {
                    showtext = showtext + bookWorkModel.getName() + "\n";
                }
            }
        }
    }

    /**
     * Reads the first database row for the last tapped task and unit. Progress is copied only if
     * the task at the saved position still has that id, so a list replaced in the meantime is not
     * given another task's progress; the adapter is then notified.
     */
    public void updatePracticeList() {
        List<HomeWorkListEntity> workList = HomeWorkListEntity.selectOne(taskId, munit_id);
        if (!CheckUtil.isEmpty(adapter) && !CheckUtil.isEmpty(workList)) {
            HomeWorkListEntity hEntity = workList.get(0);
            if (!CheckUtil.isEmpty(modelList) && parentPosition < modelList.size()
                    && childPosition < modelList.get(parentPosition).getList().size()) {
                if (modelList.get(parentPosition).getList().get(childPosition).getTaskid().compareTo(
                        hEntity.getTaskid()) == 0) {
                    modelList.get(parentPosition).getList().get(childPosition)
                            .setCount_done(hEntity.getCount_done());
                    modelList.get(parentPosition).getList().get(childPosition)
                            .setCount_all(hEntity.getCount_all());
                    modelList.get(parentPosition).getList().get(childPosition)
                            .setChooseItem(hEntity.getChooseItem());
                    modelList.get(parentPosition).getList().get(childPosition)
                            .setChooseSubItem(hEntity.getChooseSubItem());
                }
                if (!CheckUtil.isEmpty(adapter)) {
                    adapter.setData(modelList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Called here from onCreateView; isVisible is a field of the base fragment, and
        // isFirstLoad is cleared so the local-then-network load happens once.
        if (isPrepared && isVisible && isFirstLoad) {
            setLocalData();
            isFirstLoad = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor: the host activity is taken only when it is a
        // NewHomeWorkActivity, otherwise activity stays null.
        if (activity == null && getActivity() instanceof NewHomeWorkActivity) {
            activity = (NewHomeWorkActivity) getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
