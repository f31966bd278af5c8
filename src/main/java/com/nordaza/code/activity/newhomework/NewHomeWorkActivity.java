/*
 * Shows two homework lists, practice and teacher-assigned, as fragments in a view pager whose two
 * tab labels are restyled on every page change or tap. On creation it also asks the server whether
 * the chosen book is bought and stores the answer as a 0/1 preference per book and user.
 * jumpIntent opens a task either in HomeWorkActivity or straight in its report. onActivityResult
 * then reads the child's result code to refresh the fragment on the current page or to chain into
 * the report. The static task id fields carry the open task between these two steps.
 */
package com.nordaza.code.activity.newhomework;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.HomeWorkReportActivity;
import com.nordaza.code.activity.newread.adapter.BaseNewReadAdapter;
import com.nordaza.code.activity.newhomework.base.LibraryNewHomeWorkFragmentActivity;
import com.nordaza.code.activity.newhomework.widget.BaseNewHomeWorkViewPager;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewHomeWorkActivity extends LibraryNewHomeWorkFragmentActivity implements View.OnClickListener,
        LibraryNewHomeWorkFragmentActivity.NewHomeWorkInterface {
    public static NewHomeWorkActivity newHomeWorkActivity = null;

    /**
     * Constructs an instance directly, and only when CheckUtil.isEmpty reports the static
     * reference empty, then returns that reference.
     */
    public static NewHomeWorkActivity getInstance(){
        if (CheckUtil.isEmpty(newHomeWorkActivity)) {
            newHomeWorkActivity = new NewHomeWorkActivity();
        }
        return  newHomeWorkActivity;
    }


    private TextView new_home_work_practice_tv;
    private TextView new_home_work_teacher_make_tv;
    private LinearLayout new_home_work_error_layout;
    private LinearLayout new_home_work_title_back;
    private BaseNewHomeWorkViewPager new_home_work_viewpager;
    private BaseNewReadAdapter adapter;

    /**
     * Order matters: index 0 is the practice fragment and index 1 the teacher fragment, matching
     * the positions used by isSelected, onClick and onActivityResult.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private NewHomeWorkPracticeFragment practiceFragment;
    private NewHomeWorkTeacherMakeFragment  teacherMakeFragment;

    /**
     * jumpIntent sets taskid_practice before launching a task, and onActivityResult reads it later
     * to build preference keys and report extras.
     */
    public static String taskid_practice = "";
    public static String taskid_teacher = "";

    /**
     * onCreate assigns this before initView, which compares it to decide whether the back layout
     * shows.
     */
    public static String appid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setNewHomeWorkContentView(R.layout.new_home_work_base_layout);
        appid = "5";
        getPayDataMsg();
        // Clearing first keeps the list at exactly the two fragments that initView appends.
        fragments.clear();
        initView();
    }

    public  static  final  String BOOK_IS_BUY = "BOOK_IS_BUY_HOMEWORK";
    /**
     * Returns early when BaseActivity.isContentStatus rejects this activity. A non-200 reply, a
     * failed CheckCode or empty data writes nothing, so any earlier flag stays. The key is
     * BOOK_IS_BUY, then the book id, then the user id; for example book 12 and user 34 give
     * "BOOK_IS_BUY_HOMEWORK1234".
     */
    public void getPayDataMsg(){
        if (!BaseActivity.isContentStatus(this))
            return;
        NetLoading.getInstance().getPayData(this, NetBookModel.getChooseBookId() + "", 1, false, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int mothead, String jsonResult, boolean isCache) {
                if (mothead == 200) {
                    NewPayEntity tempPay = ModelParser.parseModel(jsonResult, NewPayEntity.class);
                    if (!CheckUtil.isEmpty(tempPay) && tempPay.CheckCode()) {
                        if (!CheckUtil.isEmpty(tempPay.getData())) {
                            // compareTo equal to 0 means the string is exactly "0", which stores
                            // 0. Any other value, such as "1", stores 1.
                            if (tempPay.getData().getHas_buy().compareTo("0") == 0) {
                                PreferencesUtil.putPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()+ Token.getInstance().userMsgModel.getId(), 0);
                            } else {
                                PreferencesUtil.putPreferences(BOOK_IS_BUY + NetBookModel.getChooseBookId()+Token.getInstance().userMsgModel.getId(), 1);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        new_home_work_title_back = (LinearLayout) findViewById(R.id.new_home_work_title_back);
        new_home_work_title_back.setOnClickListener(this);
        // With appid just set to "5" in onCreate, this comparison fails and the back layout starts
        // INVISIBLE, still taking its space in the title bar.
        if (appid.compareTo("2048") == 0){
            new_home_work_title_back.setVisibility(View.VISIBLE);
        }else{
            new_home_work_title_back.setVisibility(View.INVISIBLE);
        }

        new_home_work_practice_tv = (TextView) findViewById(R.id.new_home_work_practice_tv);
        new_home_work_practice_tv.setOnClickListener(this);
        new_home_work_teacher_make_tv = (TextView) findViewById(R.id.new_home_work_teacher_make_tv);
        new_home_work_teacher_make_tv.setOnClickListener(this);
        new_home_work_error_layout = (LinearLayout) findViewById(R.id.new_home_work_error_layout);
        new_home_work_error_layout.setOnClickListener(this);

        new_home_work_viewpager = (BaseNewHomeWorkViewPager) findViewById(R.id.new_home_work_viewpager);
        practiceFragment = new NewHomeWorkPracticeFragment(this, this);
        fragments.add(practiceFragment);

        teacherMakeFragment = new NewHomeWorkTeacherMakeFragment(this, this);
        fragments.add(teacherMakeFragment);

        adapter = new BaseNewReadAdapter(getSupportFragmentManager(), fragments);
        new_home_work_viewpager.setAdapter(adapter);
        // Swipes go through pagerChangeMethod, so the tab styling follows the page as well as
        // taps.
        new_home_work_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerChangeMethod(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the practice tab with matching styling.
        isSelected(0);
        new_home_work_viewpager.setCurrentItem(0, true);
    }

    /**
     * Positions other than 0 and 1 are ignored. Setting the item here asks the pager to move to
     * the page that was just selected.
     */
    private void pagerChangeMethod(int position) {
        if (position == 0) {
            isSelected(0);
            new_home_work_viewpager.setCurrentItem(0, true);
        } else if (position == 1) {
            isSelected(1);
            new_home_work_viewpager.setCurrentItem(1, true);
        }
    }

    /**
     * The selected tab gets white text and a "select" background; the other gets default_blue text
     * and a "noselect" background. Other positions change nothing.
     */
    private void isSelected(int position) {
        if (position == 0) {
            new_home_work_practice_tv.setTextColor(getResources().getColor(R.color.white));
            new_home_work_practice_tv.setBackgroundResource(R.mipmap.icon_new_read_bookself_select);
            new_home_work_teacher_make_tv.setTextColor(getResources().getColor(R.color.default_blue));
            new_home_work_teacher_make_tv.setBackgroundResource(R.mipmap.icon_new_read_bookstore_noselect);
        } else if (position == 1) {
            new_home_work_practice_tv.setTextColor(getResources().getColor(R.color.default_blue));
            new_home_work_practice_tv.setBackgroundResource(R.mipmap.icon_new_read_bookself_noselect);
            new_home_work_teacher_make_tv.setTextColor(getResources().getColor(R.color.white));
            new_home_work_teacher_make_tv.setBackgroundResource(R.mipmap.icon_new_read_bookstore_select);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps move the pager without the smooth-scroll argument used elsewhere in this class.
        // The error layout opens NewErrorHomeWorkListActivity without expecting a result.
        int id = v.getId();
        if (id == R.id.new_home_work_title_back) {
            finish();
        } else if (id == R.id.new_home_work_practice_tv) {
            isSelected(0);
            new_home_work_viewpager.setCurrentItem(0);
        } else if (id == R.id.new_home_work_teacher_make_tv) {
            isSelected(1);
            new_home_work_viewpager.setCurrentItem(1);
        } else if (id == R.id.new_home_work_error_layout) {
            Intent errorIntent = new Intent(this, NewErrorHomeWorkListActivity.class);
            startActivity(errorIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            boolean isBack = data.getBooleanExtra("INTENT_RESULT_BACK", false);
            if (isBack) {
                if (!CheckUtil.isEmpty(teacherMakeFragment)) {
                    teacherMakeFragment.getUserMsg();
                }
            }
        } else if (resultCode == 1002) {
            boolean isBack = data.getBooleanExtra("INTENT_RESULT_BACK", false);
            if (isBack) {
                // The refresh targets whichever page is showing now. On the practice page, the
                // clear-answer flag for the current task is reset to 0 before the list reloads.
                int pos = new_home_work_viewpager.getCurrentItem();
                if (pos == 0) {
                    if (!CheckUtil.isEmpty(practiceFragment)) {
                        PreferencesUtil.putPreferences("IS_CLEAR_USER_ANSWER" + Token.getInstance().userMsgModel.getId() + taskid_practice, 0);
                        practiceFragment.updatePracticeList();
                    }
                } else if (pos == 1) {
                    if (!CheckUtil.isEmpty(teacherMakeFragment)) {
                        teacherMakeFragment.updateTeacherWorkList();
                    }
                }
            }
        } else if (resultCode == 1004) {
            boolean isPut = data.getBooleanExtra("INTENT_RESULT_BACK", false);
            if (isPut) {
                // Chains into the report with request code 3001, passing the task id that belongs
                // to the current page.
                Intent report = new Intent(NewHomeWorkActivity.this, HomeWorkReportActivity.class);
                if (new_home_work_viewpager.getCurrentItem() == 0) {
                    report.putExtra("homework_task_id", taskid_practice);
                } else {
                    report.putExtra("homework_task_id", taskid_teacher);
                }
                startActivityForResult(report, 3001);
            }
        } else if (resultCode == 3001) {
            // After the report, the practice page sets the clear-answer flag to 1, marks the
            // fragment done, and reloads. The teacher page only reloads its homework data.
            if (new_home_work_viewpager.getCurrentItem() == 0) {
                PreferencesUtil.putPreferences("IS_CLEAR_USER_ANSWER" + Token.getInstance().userMsgModel.getId() + taskid_practice, 1);
                if (!CheckUtil.isEmpty(practiceFragment)) {
                    practiceFragment.setHasDone();
                    practiceFragment.getData(false);
                }
            } else {
                if (!CheckUtil.isEmpty(teacherMakeFragment)) {
                    teacherMakeFragment.getHomeWorkData(false);
                }
            }
        } else if (resultCode == 1300){//查询练习题结果
            boolean isBack = data.getBooleanExtra("INTENT_RESULT_BACK", false);
            if (isBack) {
                if (!CheckUtil.isEmpty(practiceFragment)) {
                    if (!CheckUtil.isEmpty(practiceFragment)) {
                        practiceFragment.getData(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both payment flags are reset before the refresh, so a single payment triggers one
        // refresh of pay status and list instead of one on every resume.
        if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1) {
            PayEntity.isSuccess_pay = 2;
            PayEntity.setPayALipayStatus(false);
            if (!CheckUtil.isEmpty(practiceFragment)) {
                practiceFragment.getPayDataMsg();
                practiceFragment.getData(false);
            }
        }
    }

    public boolean isGroupType = true;
    /**
     * Holds the time of the last back press that showed the toast. Starting at 0 makes the first
     * press always show the toast.
     */
    private long back_time = 0;

    // In group mode a second back press within two seconds exits the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats from a held button are skipped. Both branches return true, so the system
        // default back handling never runs for this key. Example: a press at t and another at
        // t+1500 ms exits, while a press at t+2500 ms shows the toast again and restarts the
        // window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.superToast(NewHomeWorkActivity.this, getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    // The analytics agent is told before System.exit ends the process.
                    MobclickAgent.onKillProcess(this);
                    finish();
                    System.exit(0);
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void jumpIntent(HomeWorkListEntity model) {
        // The task id is stored before anything launches, so the later 1002 or 3001 results build
        // their preference keys for this task.
        taskid_practice = model.getTaskid();
        // A redo-flagged task opens the report directly with request 3001; otherwise
        // HomeWorkActivity opens with request 1002. On the practice page, both intents add
        // HOMEWORK_IS_BOOK_PRACTICE.
        if (!CheckUtil.isEmpty(model) && model.getIsDoWorkReDo()) {
            Intent report = new Intent(NewHomeWorkActivity.this, HomeWorkReportActivity.class);
            report.putExtra("homework_task_isunit_id", model.getMunit_id());
            report.putExtra("homework_task_id", model.getTaskid());
            report.putExtra("HomeWorkActivity_put", model);
            if (new_home_work_viewpager.getCurrentItem() == 0) {
                report.putExtra("HOMEWORK_IS_BOOK_PRACTICE", true);
            }
            startActivityForResult(report, 3001);

        } else {
            Intent workIntent = new Intent(NewHomeWorkActivity.this, HomeWorkActivity.class);
            workIntent.putExtra("homework_task_id", model.getTaskid());
            workIntent.putExtra("homework_task_isunit_id", model.getMunit_id());
            workIntent.putExtra("HomeWorkActivity_put", model);
            if (new_home_work_viewpager.getCurrentItem() == 0) {
                workIntent.putExtra("HOMEWORK_IS_BOOK_PRACTICE", true);
            }
            startActivityForResult(workIntent, 1002);
        }
    }

    public static final String UPDATE_PRACTICE = "update_practice";
}
