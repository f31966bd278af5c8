/*
 * Shows the student's wrong-question book: cached questions from local storage are displayed
 * first, then the list is fetched from the server and the cache is rebuilt. Two lists are kept:
 * errorListQuestion feeds the adapter and the type-two store, while bigQuestionList carries user
 * answers into the other store; after a successful fetch both point at the same filtered list.
 * After each data change, setAdapterMethod pushes the list to the adapter and refreshes the count
 * label and practice button. Tapping a row or the practice button opens HomeWorkActivity with task
 * id "-1"; returning from the report screen wipes both stores and fetches again.
 */
package com.nordaza.code.activity.newhomework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.BaseWorkActivity;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.HomeWorkReportActivity;
import com.nordaza.code.activity.newhomework.adapter.ErrorListAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.model.homework.SmallQuestion;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class NewErrorHomeWorkListActivity extends BaseActivity implements View.OnClickListener {

    private TextView error_list_count_tv = null;

    private SwipeRefreshLayout error_list_swiperefresh;
    private RecyclerView error_list_recyclerview;

    private LinearLayout error_list_reset_tv = null;

    private ErrorListAdapter adapter;

    /**
     * Handed to getErrorHomeWorkList. It is cleared before a pull-to-refresh and when cached rows
     * are already on screen, and set back to true after returning from the report.
     */
    private boolean isShowBar = true;

    /**
     * List whose small questions carry the user's answers; it is written to the store through
     * saveDataToDB.
     */
    private List<BigQuestion> bigQuestionList = new ArrayList<>();

    /**
     * List the adapter displays and the count is summed from; it is written to the type-two store
     * through saveErrorQuestionData.
     */
    private List<BigQuestion> errorListQuestion = new ArrayList<>();

    /**
     * Static, so the base URL from the last successful fetch is shared with other classes through
     * getHome_url even after this activity is gone.
     */
    public static String home_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_error_home_work_activity_layout);
        initView();
    }

    private void initView() {
        error_list_count_tv = (TextView) findViewById(R.id.error_list_count_tv);

        error_list_swiperefresh = (SwipeRefreshLayout) findViewById(R.id.error_list_swiperefresh);
        error_list_swiperefresh.setColorSchemeResources(R.color.score_blue);
        error_list_swiperefresh.setEnabled(true);
        error_list_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                error_list_swiperefresh.setRefreshing(true);
                isShowBar = false;
                getData();
            }
        });

        error_list_recyclerview = (RecyclerView) findViewById(R.id.error_list_recyclerview);
        error_list_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        error_list_recyclerview.setItemAnimator(new DefaultItemAnimator());

        error_list_reset_tv = (LinearLayout) findViewById(R.id.error_list_reset_tv);
        error_list_reset_tv.setVisibility(View.GONE);
        error_list_reset_tv.setOnClickListener(this);

        // Creates the adapter with the still-empty list, so the recycler has an adapter and the
        // label reads 0 before any data arrives.
        setAdapterMethod();

        setLocalData();
    }

    private void setLocalData() {
        // Cached data is loaded straight into both fields, so the first screen reflects the last
        // saved state without a network round trip.
        bigQuestionList = BigQuestion.getWrongAllList();

        errorListQuestion = BigQuestion.getWrongAllListTypeTwo();

        // Cached rows are shown immediately, so the first fetch runs with the flag cleared.
        if (!CheckUtil.isEmpty(errorListQuestion)) {
            isShowBar = false;
            setAdapterMethod();
        }

        // Fetches in every case, so the cache shown above is always followed by a server refresh.
        getData();
    }

    private void stopRefresh() {
        if (error_list_swiperefresh.isRefreshing())
            error_list_swiperefresh.setRefreshing(false);
    }

    private void getData() {
        // When this check fails, no request is sent and only the swipe spinner is stopped.
        if (isContentStatus(this)) {
            NetLoading.getInstance().getErrorHomeWorkList(this, isShowBar, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, final int callBackID, final String result, final boolean p3) {
                    // Only callback 200 updates data; any other result keeps the current list and
                    // cache.
                    if (callBackID == 200) {
                        BigQuestion bigQuestion = ModelParser.parseModel(result, BigQuestion.class);
                        // If parsing fails or CheckCode rejects the response, both lists and both
                        // stores stay as they were.
                        if (!CheckUtil.isEmpty(bigQuestion)) {
                            if (bigQuestion.CheckCode()) {
                                if (!CheckUtil.isEmpty(bigQuestion.getData()) && !CheckUtil.isEmpty(bigQuestion.getData().getList())) {
                                    home_url = bigQuestion.getData().getBase_url();

                                    BaseWorkActivity.saveHomeWorkIdUrl(home_url, "-1");

                                    // home_url ends up as the value stored under this preference
                                    // key, or an empty string if none is there, rather than the
                                    // raw server value.
                                    home_url = PreferencesUtil.getPreferences("bigQuestion_BASE_URL-1", "");

                                    errorListQuestion = bigQuestion.getData().getList();

                                    List<BigQuestion> temp = new ArrayList<BigQuestion>();

                                    // Drops big questions with no small questions; for example,
                                    // server entries with 3, 0 and 2 small questions leave a list
                                    // of two.
                                    for (int i = 0; i < errorListQuestion.size(); i++) {
                                        if (!CheckUtil.isEmpty(errorListQuestion.get(i).getInfo()))
                                            temp.add(errorListQuestion.get(i));
                                    }

                                    errorListQuestion = temp;
                                    // Both fields now alias one list, so the answers
                                    // compareLocalData writes also appear in the entries the
                                    // adapter shows.
                                    bigQuestionList = temp;
                                    saveErrorQuestionData();
                                    // Merges the saved answers before the adapter refresh, so rows
                                    // are bound with the merged answers.
                                    compareLocalData();
                                    setAdapterMethod();
                                } else {
                                    // A valid response with no data or an empty list empties both
                                    // stores and shows a zero count.
                                    errorListQuestion = new ArrayList<BigQuestion>();
                                    bigQuestionList = errorListQuestion;
                                    saveErrorQuestionData();
                                    saveDataToDB();
                                    setAdapterMethod();
                                }
                            }
                        }
                    }
                    // Runs for every callback, including non-200 ones, so the swipe spinner never
                    // stays on after a response.
                    stopRefresh();
                }
            });
        } else {
            stopRefresh();
        }
    }

    private void saveErrorQuestionData() {
        // The type-two store is always cleared first, so saving replaces it rather than adding to
        // it.
        BigQuestion.delWrongAllTypeTwo();
        if (!CheckUtil.isEmpty(errorListQuestion))
            BigQuestion.saveErrorQuestionList(errorListQuestion);
        else
            BigQuestion.delWrongAllTypeTwo();
    }

    private void compareLocalData() {
        // Wipes every answer on the fresh list, so only answers found in local storage survive the
        // merge below.
        for (int i = 0; i < bigQuestionList.size(); i++) {
            if (!CheckUtil.isEmpty(bigQuestionList.get(i).getInfo())) {
                for (int j = 0; j < bigQuestionList.get(i).getInfo().size(); j++) {
                    bigQuestionList.get(i).getInfo().get(j).setUseranswer("");
                }
            }
        }

        // Read before saveDataToDB overwrites the store, so it still holds the previously saved
        // answers.
        List<BigQuestion> localBigQuestion = BigQuestion.getWrongAllList();

        if (!CheckUtil.isEmpty(localBigQuestion) && !CheckUtil.isEmpty(bigQuestionList)) {
            for (int i = 0; i < localBigQuestion.size(); i++) {
                for (int j = 0; j < bigQuestionList.size(); j++) {
                    // Matches big questions by id, then small questions by id; for example, a
                    // stored big "7" with small "a" answered "B", against a server big "7" holding
                    // "a" and "b", yields a="B" and b="".
                    if (localBigQuestion.get(i).getBigid().compareTo(bigQuestionList.get(j).getBigid()) == 0) {
                        if (!CheckUtil.isEmpty(localBigQuestion.get(i).getInfo()) && !CheckUtil.isEmpty(bigQuestionList.get(j).getInfo())) {
                            for (int k = 0; k < localBigQuestion.get(i).getInfo().size(); k++) {
                                for (int h = 0; h < bigQuestionList.get(j).getInfo().size(); h++) {
                                    if (localBigQuestion.get(i).getInfo().get(k).getSmallid().compareTo(bigQuestionList.get(j).getInfo().get(h).getSmallid()) == 0) {
                                        bigQuestionList.get(j).getInfo().get(h).setUseranswer(localBigQuestion.get(i).getInfo().get(k).getUseranswer());
                                        // Only the first server small question with the same id
                                        // takes the answer.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Persists the merged list, replacing the stored answers with the new set.
        saveDataToDB();
    }

    private void setWrongNum(int num) {
        if (!CheckUtil.isEmpty(error_list_count_tv)) {
            error_list_count_tv.setText("错题数 (" + num + ")");
        }
    }

    private void setAdapterMethod() {
        // The adapter is built once; later calls only swap its data and redraw.
        if (!CheckUtil.isEmpty(adapter)) {
            adapter.setData(errorListQuestion);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ErrorListAdapter(this, new ErrorListAdapter.ErrorListItemClickInterface() {
                @Override
                public void itemClick(int location) {
                    // Reads the field at click time, so the position indexes the list most
                    // recently handed to the adapter.
                    HomeWorkListEntity tempEntity = HomeWorkListEntity.getErrorData(errorListQuestion.get(location).getBigid());
                    // Without a saved entry for this big question, a new one is built that starts
                    // at this row's first small question.
                    if (CheckUtil.isEmpty(tempEntity)) {
                        tempEntity = new HomeWorkListEntity();
                        tempEntity.setTaskid("-1");
                        tempEntity.setName("错题本");
                        tempEntity.setHas_done("1");
                        tempEntity.setBookID(errorListQuestion.get(location).getBigid());
                        tempEntity.setStudentId(Token.getInstance().userMsgModel.getId());
                        tempEntity.setChooseItem(location);
                        tempEntity.setChooseSubItem(0);
                    }

                    toHomeWorkList(tempEntity);
                }
            });
            adapter.setData(errorListQuestion);
            error_list_recyclerview.setAdapter(adapter);
        }

        error_list_reset_tv.setVisibility(View.GONE);

        if (!CheckUtil.isEmpty(errorListQuestion)) {
            // Counts small questions, not rows; for example, two big questions with 3 and 2 small
            // questions give "(5)".
            int smallNum = 0;
            for (int i = 0; i < errorListQuestion.size(); i++) {
                if (!CheckUtil.isEmpty(errorListQuestion.get(i).getInfo())) {
                    smallNum = smallNum + errorListQuestion.get(i).getInfo().size();
                }
            }
            setWrongNum(smallNum);

            // The practice button appears only when at least one small question exists.
            if (smallNum > 0)
                error_list_reset_tv.setVisibility(View.VISIBLE);
        } else {
            setWrongNum(0);
            error_list_reset_tv.setVisibility(View.GONE);
        }

    }

    public void saveDataToDB() {
        // The store is cleared before saving, so the saved list replaces the previous one.
        BigQuestion.delWrongAll();

        if (!CheckUtil.isEmpty(bigQuestionList))
            BigQuestion.saveErrorList(bigQuestionList);
        else {
            BigQuestion.delWrongAll();
        }
    }

    @Override
    protected void initHeader() {
        showTitle("错题本");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void toHomeWorkList(HomeWorkListEntity homeWorkListEntity) {
        Intent intent = new Intent(this, HomeWorkActivity.class);
        intent.putExtra("homework_task_id", "-1");
        intent.putExtra("HomeWorkActivity_put", homeWorkListEntity);

        // The answer screen's result comes back through onActivityResult under this request code.
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked on the result code alone, whatever the request code was. The report is opened
        // only when the returned intent sets INTENT_RESULT_BACK.
        if (resultCode == 1004) {
            boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
            if (back) {
                Intent intent = new Intent(this, HomeWorkReportActivity.class);
                intent.putExtra("homework_task_id", "-1");//传递一个task_id 错题本取-1
                startActivityForResult(intent, 3001);//报告页面点击返回按钮,返回这个页面,更新错题数量
            }
        } else if (requestCode == 3001) {
            // Returning from the report clears both stores before fetching, so compareLocalData
            // finds no old answers and the fetch runs with the flag set.
            BigQuestion.delWrongAll();
            BigQuestion.delWrongAllTypeTwo();
            isShowBar = true;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.error_list_reset_tv) {// 做错题
            // A saved entry under id "0" holds the progress of the whole-book practice.
            HomeWorkListEntity tempWork = HomeWorkListEntity.getErrorData("0");
            HomeWorkListEntity temp = new HomeWorkListEntity();
            temp.setTaskid("-1");
            temp.setName("错题本");
            temp.setBookID("0");
            temp.setHas_done("0");
            temp.setStudentId(Token.getInstance().userMsgModel.getId());
            temp.setChooseItem(0);
            temp.setChooseSubItem(0);

            if (!CheckUtil.isEmpty(tempWork)) {
                // Resumes at the saved item and sub-item only while that practice has has_done
                // "0"; otherwise it starts at item 0.
                if ("0".compareTo(tempWork.getHas_done()) == 0) {
                    temp.setChooseItem(tempWork.getChooseItem());
                    temp.setChooseSubItem(tempWork.getChooseSubItem());
                }
            }
            toHomeWorkList(temp);
        }
    }

    public static String getHome_url() {
        return home_url;
    }

    public static void setHome_url(String home_url) {
        NewErrorHomeWorkListActivity.home_url = home_url;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key press finishes the activity; repeated presses from a held key go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {

        }
        // Reports false whatever shareInfo holds.
        return false;
    }
}
