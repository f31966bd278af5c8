/*
 * Shows the logged-in user's teacher-assigned homework as a pinned-header list, and keeps that
 * list in step with local storage and the server. On the first visible load it shows the locally
 * stored teacher list, then requests the server list. The server response is flattened, merged
 * with each matching stored row's progress, written back to storage and pushed into one lazily
 * created adapter. A banner driven by a per-user join-class preference invites the user to join or
 * verify a class. Pull-to-refresh re-requests both the user's class status and the homework list.
 */
package com.nordaza.code.activity.newhomework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkJoinClassActivity;
import com.nordaza.code.activity.homework.adapter.HomeWorkUnitListAdapter;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.code.activity.newhomework.base.LibraryNewHomeWorkFragmentActivity;
import com.nordaza.code.activity.newhomework.widget.BaseNewHomeWorkFragment;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewHomeWorkTeacherMakeFragment extends BaseNewHomeWorkFragment {

    /**
     * Gate for loadData: the local list is loaded once, only after onCreateView has set isPrepared
     * and while the inherited isVisible flag is true.
     */
    protected boolean isFirstLoad = true;
    protected boolean isPrepared = false;

    private LinearLayout new_homework_list_no_join_class_layout;
    private TextView new_homework_list_join_class_tv;

    private PinnedHeaderListView new_homework_teacher_list_listview;
    private SwipeRefreshLayout new_homework_teacher_list_swiperefresh;
    private NewHomeWorkActivity activity;
    /**
     * Backing list for the adapter; setLocalData and setListAdapter replace it outright, while the
     * network callback clears and refills it in place.
     */
    private List<HomeWorkListEntity> workListEntities = new ArrayList<HomeWorkListEntity>();
    private HomeWorkUnitListAdapter adapter = null;
    /**
     * Read from the "USER_LOGIN" preference (default 1) and sent with the user-info request in
     * getUserMsg.
     */
    private int type = 1;
    /**
     * initView already applies the join-class banner, so the first onResume skips isJoinClass and
     * later resumes re-read the stored state.
     */
    private boolean isFirstInto = true;
    private LibraryNewHomeWorkFragmentActivity.NewHomeWorkInterface newHomeWorkInterface;


    public NewHomeWorkTeacherMakeFragment() {

    }

    /**
     * The system recreates fragments through the empty constructor, so newHomeWorkInterface
     * stays null after such a recreation. activity is then taken from the host in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NewHomeWorkTeacherMakeFragment(NewHomeWorkActivity brac, LibraryNewHomeWorkFragmentActivity.NewHomeWorkInterface inter) {
        this.activity = brac;
        this.newHomeWorkInterface = inter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers creation through the empty constructor, where no activity was passed in.
        if (activity == null && getActivity() instanceof NewHomeWorkActivity) {
            activity = (NewHomeWorkActivity) getActivity();
        }
        type = PreferencesUtil.getPreferences("USER_LOGIN", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstInto) {
            isJoinClass();
        } else {
            isFirstInto = false;
        }
        // Fetches again on resume while nothing is shown, e.g. when the cache was empty and the
        // earlier request failed or returned no groups.
        if (CheckUtil.isEmpty(workListEntities)) {
            getHomeWorkData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_home_work_teacher_make_layout, null);
        initView(view);
        // Set before loadData so the gate can pass on this first view creation if the fragment is
        // already visible.
        isPrepared = true;
        loadData();
        return view;
    }

    private void initView(View view) {
        new_homework_list_no_join_class_layout = (LinearLayout) view.findViewById(R.id.new_homework_list_no_join_class_layout);
        // Stays hidden until isJoinClass reads the stored membership state.
        new_homework_list_no_join_class_layout.setVisibility(View.GONE);
        new_homework_list_join_class_tv = (TextView) view.findViewById(R.id.new_homework_list_join_class_tv);
        new_homework_list_join_class_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeWorkJoinClassActivity.class);
                startActivityForResult(intent,1000);
            }
        });

        new_homework_teacher_list_listview = (PinnedHeaderListView) view.findViewById(R.id.new_homework_teacher_list_listview);

        new_homework_teacher_list_swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.new_homework_teacher_list_swiperefresh);
        new_homework_teacher_list_swiperefresh.setColorSchemeResources(R.color.score_blue);


        // setAdapterMethod runs here with the still-empty list so the list view has its adapter
        // and pinned header before any data arrives.
        swipeRefresh();
        isJoinClass();
        setAdapterMethod();
    }

    private void setLocalData() {
        boolean isShowBar = true;
        // The loading bar is shown only when there is no cached list to display meanwhile.
        workListEntities = HomeWorkListEntity.getTeacherList();
        if (!CheckUtil.isEmpty(workListEntities)) {
            isShowBar = false;
            setAdapterMethod();
        }
        // The server request runs whether or not the cache had rows; with cached rows it runs
        // without the loading bar.
        getHomeWorkData(isShowBar);
    }

    private void setListAdapter(List<HomeWorkListEntity> list) {
        if (!CheckUtil.isEmpty(list)) {
            // Stamps user id, current book id and type 1 on each fresh entry so they can be
            // compared with stored rows on the same keys.
            for (int k = 0; k < list.size(); k++) {
                list.get(k).setStudentId(Token.getInstance().userMsgModel.id);
                list.get(k).setBookID(HomeWorkBookModel.getBookId() + "");
                list.get(k).setType(1);
            }
            List<HomeWorkListEntity> localList = HomeWorkListEntity.getTeacherList();
            if (!CheckUtil.isEmpty(localList)) {
                for (int i = 0; i < localList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        // A stored row matches when user id, book id and task id are all equal;
                        // its new flag, done/total counts and chosen items carry over, so progress
                        // survives a refresh.
                        if (localList.get(i).getStudentId().compareTo(list.get(j).getStudentId()) == 0
                                && localList.get(i).getBookID().compareTo(list.get(j).getBookID()) == 0
                                && localList.get(i).getTaskid().compareTo(list.get(j).getTaskid()) == 0) {

                            list.get(j).setIsNew(localList.get(i).getIsNew());
                            list.get(j).setCount_done(localList.get(i).getCount_done());
                            list.get(j).setCount_all(localList.get(i).getCount_all());
                            list.get(j).setChooseItem(localList.get(i).getChooseItem());
                            // 判断两次的工作是否一样，一样的话就不清除已经存储的
                            if (localList.get(i).getHas_done().compareTo(list.get(j).getHas_done()) != 0) {
                                // Stored questions are removed by task id and user id, so the
                                // task's questions must be loaded again.
                                BigQuestion.deleteTask(localList.get(i).getTaskid(), localList.get(i).getStudentId());
                            }
                            list.get(j).setChooseSubItem(localList.get(i).getChooseSubItem());
                        }
                    }
                }
            }
            workListEntities = list;
            // All stored teacher rows are wiped before the merged list is saved, so tasks the
            // server no longer returns also leave the cache.
            HomeWorkListEntity.delTeacherHomeworkDataWYYZY();
            for (HomeWorkListEntity hme : workListEntities) {
                HomeWorkListEntity.saveOrUpdateTeacherData(hme);
            }
            setAdapterMethod();
        } else if (list != null) {
            workListEntities = list;
            HomeWorkListEntity.delTeacherHomeworkDataWYYZY();
            setAdapterMethod();
        }
    }

    private void setAdapterMethod() {
        // The adapter is built once; later calls only swap in the current list and redraw.
        if (CheckUtil.isEmpty(adapter)) {
            adapter = new HomeWorkUnitListAdapter(activity, workListEntities, new HomeWorkUnitListAdapter.HomeWorkUnitListInterface() {
                @Override
                public void itemClick(int position, HomeWorkListEntity entity) {
                    // Remembered so updateTeacherWorkList can find this row again after the task
                    // screen returns.
                    localPosition = position;
                    NewHomeWorkActivity.taskid_teacher = entity.getTaskid();
                    // Online, the task always opens; offline it opens only if questions for this
                    // task and user are already stored, otherwise a no-network toast is shown.
                    if (BaseActivity.isContentStatus(activity)) {
                        setIsNew(entity, position);
                        activity.jumpIntent(entity);
                    } else {
                        List<BigQuestion> lt = BigQuestion.getAllList(entity.getTaskid(), Token.getInstance().userMsgModel.id);
                        if (!CheckUtil.isEmpty(lt)) {
                            setIsNew(entity, position);
                            activity.jumpIntent(entity);
                        } else {
                            ToastUtil.superToast(getActivity(), "没有联网哦");
                        }
                    }
                }
            });
            new_homework_teacher_list_listview.setAdapter(adapter);
            new_homework_teacher_list_listview.setOnScrollListener(adapter);
            View headerView = LayoutInflater.from(activity).inflate(R.layout.homework_listview_header_item_layout, new_homework_teacher_list_listview, false);
            new_homework_teacher_list_listview.setPinnedHeaderView(headerView);
        } else {
            adapter.setData(workListEntities);
            adapter.notifyDataSetChanged();
        }
    }

    private void setIsNew(HomeWorkListEntity entity, int position) {
        // Clears the new flag on both the clicked entity and the row at the same position, then
        // stores it, so the badge stays cleared after a reload.
        if (entity.getIsNew() == 1) {
            entity.setIsNew(0);
            if (!CheckUtil.isEmpty(workListEntities) && position < workListEntities.size()) {
                workListEntities.get(position).setIsNew(0);
            }
            HomeWorkListEntity.saveOrUpdateTeacherData(entity);
        }
    }

    private void stopRefresh() {
        if (new_homework_teacher_list_swiperefresh.isRefreshing()) {
            new_homework_teacher_list_swiperefresh.setRefreshing(false);
        }
    }

    public  void getHomeWorkData(boolean isShowBar) {
        Log.d("getHomeWorkData time" + System.currentTimeMillis());
        // Offline no request is made; the refresh spinner is then stopped by the else branch in
        // onRefresh.
        if (BaseActivity.isContentStatus(activity)) {
            NetLoading.getInstance().getNewHomeWorkList(activity,isShowBar, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String response, boolean isCache) {
                    // A non-200 status, failed code check or empty data leaves the list as it was,
                    // but the spinner is still stopped below.
                    if (statusCode == 200) {
                        HomeWorkListEntity homeWorkListEntity = ModelParser.parseModel(response, HomeWorkListEntity.class);
                        if (!CheckUtil.isEmpty(homeWorkListEntity) && homeWorkListEntity.CheckCode()) {
                            if (!CheckUtil.isEmpty(homeWorkListEntity.data)) {
                                // Each response group holds its own task list; they are flattened
                                // in order, e.g. groups of 3 and 2 tasks give 5 rows.
                                workListEntities.clear();
                                for (int i = 0;i < homeWorkListEntity.data.size();i++ ) {
                                    if (!CheckUtil.isEmpty(homeWorkListEntity.data.get(i).getList())) {
                                        for (int j = 0;j < homeWorkListEntity.data.get(i).getList().size();j++) {
                                            workListEntities.add(homeWorkListEntity.data.get(i).getList().get(j));
                                        }
                                    }
                                }
                                setListAdapter(workListEntities);
                            }
                        }
                    }
                    stopRefresh();
                    Log.d("requestSuccess1" + "  time" + System.currentTimeMillis());
                }
            });
        }
    }

    public void isJoinClass() {
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        // Per-user key filled by getUserMsg: 0 means no class, 1 means class not verified, 2 means
        // joined; the default -1 or any other value hides the banner.
        int isJoinClass = PreferencesUtil.getPreferences(userId + "is_join_class", -1);
        if (isJoinClass == 0) {
            new_homework_list_no_join_class_layout.setVisibility(View.VISIBLE);
            new_homework_list_join_class_tv.setText("还没有加入班级哦，点击加入");
        } else if (isJoinClass == 1) {
            new_homework_list_no_join_class_layout.setVisibility(View.VISIBLE);
            new_homework_list_join_class_tv.setText("班级未认证，点击认证");
        } else if (isJoinClass == 2) {
            new_homework_list_join_class_tv.setText("");
            new_homework_list_no_join_class_layout.setVisibility(View.GONE);
        } else {
            new_homework_list_no_join_class_layout.setVisibility(View.GONE);
        }
    }

    public void getUserMsg() {
        final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        if (BaseActivity.isContentStatus(activity)) {
            NetLoading.getInstance().getUserMsg(activity, userId, type, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String response, boolean isCache) {
                    if (statusCode == 200) {
                        StudentMsg studentMsg = ModelParser.parseModel(response, StudentMsg.class);
                        if (!CheckUtil.isEmpty(studentMsg) && !CheckUtil.isEmpty(studentMsg.data)) {
                            // A class id other than "0" counts as joined; otherwise a school id of
                            // "0" means no class at all, and any other school id means the class
                            // still needs verifying.
                            if (studentMsg.data.getClassId().compareTo("0") != 0) {
                                PreferencesUtil.putPreferences(userId + "is_join_class", 2);
                                new_homework_list_no_join_class_layout.setVisibility(View.GONE);
                            } else {
                                new_homework_list_no_join_class_layout.setVisibility(View.VISIBLE);
                                if (studentMsg.data.getSchoolId().compareTo("0") == 0) {
                                    new_homework_list_join_class_tv.setText("还没有加入班级哦，点击加入");
                                    PreferencesUtil.putPreferences(userId + "is_join_class", 0);
                                } else {
                                    new_homework_list_join_class_tv.setText("班级未认证，点击认证");
                                    PreferencesUtil.putPreferences(userId + "is_join_class", 1);
                                }
                            }
                        }
                        // Re-applies the stored state after any 200 response, including one that
                        // failed to parse, which leaves the banner unchanged.
                        isJoinClass();
                    }
                }
            });
        }
    }

    private void swipeRefresh() {
        // Pull-to-refresh is only enabled while the list is scrolled to its very top
        new_homework_teacher_list_listview.setOnTouchListener(new View.OnTouchListener() {
            // Kept across touch events, so when the list has no children the last computed value
            // is reused.
            boolean enable = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (new_homework_teacher_list_listview != null && new_homework_teacher_list_listview.getChildCount() > 0) {
                        boolean firstItemVisible = new_homework_teacher_list_listview.getFirstVisiblePosition() == 0;
                        // A top of 0 means the first row sits flush with the list top, so the list
                        // cannot scroll further up.
                        boolean topOfFirstItemVisible = new_homework_teacher_list_listview.getChildAt(0).getTop() == 0;

                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    // While the list is empty the enabled state is not touched, so an empty list
                    // can still be pulled to refresh.
                    if (!CheckUtil.isEmpty(workListEntities)) {
                        new_homework_teacher_list_swiperefresh.setEnabled(enable);
                    }
                }
                // Returning false leaves scrolling and clicks to the list itself.
                return false;
            }
        });
        new_homework_teacher_list_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new_homework_teacher_list_swiperefresh.setRefreshing(true);
                if (BaseActivity.isContentStatus(activity)) {
                    // Both requests go out together; the spinner is stopped only by the homework
                    // list callback.
                    getUserMsg();
                    getHomeWorkData(false);
                } else {
                    new_homework_teacher_list_swiperefresh.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     */
    private static int localPosition = 0;
    public void updateTeacherWorkList() {
        // Reads the stored rows for the last opened task; the last row in the result supplies the
        // new progress.
        List<HomeWorkListEntity> workList = HomeWorkListEntity.selectOne(NewHomeWorkActivity.taskid_teacher);
        if (!CheckUtil.isEmpty(adapter) && !CheckUtil.isEmpty(workList)) {
            HomeWorkListEntity hEntity = workList.get(workList.size() - 1);
            if (!CheckUtil.isEmpty(workListEntities) && localPosition < workListEntities.size()) {
                // Progress is copied only if the row at the remembered position still holds that
                // task; otherwise the adapter is just refreshed with unchanged data.
                if (workListEntities.get(localPosition).getTaskid().compareTo(hEntity.getTaskid()) == 0) {
                    workListEntities.get(localPosition).setCount_done(hEntity.getCount_done());
                    workListEntities.get(localPosition).setCount_all(hEntity.getCount_all());
                    workListEntities.get(localPosition).setChooseItem(hEntity.getChooseItem());
                    workListEntities.get(localPosition).setChooseSubItem(hEntity.getChooseSubItem());
                }
                if (!CheckUtil.isEmpty(adapter)) {
                    adapter.setData(workListEntities);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Returns early until the view exists and the fragment is visible, and after the first
        // successful run.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        setLocalData();
        // Cleared after loading, so later visibility changes do not reload; new data then comes
        // from onResume, pull-to-refresh or updateTeacherWorkList.
        isFirstLoad = false;
    }
}
