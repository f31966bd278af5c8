/*
 * Lets the user choose a grade from six tabs and a class number from a grid, confirms the pair in
 * a dialog, then joins the user to that class and updates their region. Grade taps go through
 * onClick and class taps through the grid listener. Each path stores its index (gradeIndex or
 * classIndex) and calls confrimGradeAndClass, which shows the dialog only once both are set, so
 * either can be picked first. joinClass chains joinClassNoClass and updateProvinceCityCounty, and
 * the screen finishes with result code 1102 only when both return status 200.
 */
package com.nordaza.code.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.school.adapter.GridViewClassAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.controllers.NavigationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JoinClassActivity extends BaseActivity implements
        View.OnClickListener {

    private GridView gv_school_class_name, gv_school_grade_name;

    /**
     * Class labels shown in the grid; the list always ends with the "更多" entry, which expands the
     * list instead of selecting a class.
     */
    private List<String> classList = null;

    private List<String> gradeList = null;

    private GridViewClassAdapter classAdapter = null;

    /**
     * Zero-based grid position of the chosen class, or -1 when none is chosen; the server receives
     * classIndex + 1.
     */
    private int classIndex = -1;

    /**
     * Chosen grade from 1 to 6, or -1 when none is chosen; it feeds both the confirmation text and
     * the year sent by joinClass.
     */
    private int gradeIndex = -1;

    /**
     * School id sent with the join request; it is empty when the caller passed the "noid" marker.
     */
    private String schoolID = "";

    private TextView tv_grade_one = null, tv_grade_two = null,
            tv_grade_three = null, tv_grade_four = null, tv_grade_five = null,
            tv_grade_six = null;

    /**
     * Five image views paired with the grade tabs; selecting grade n hides the ones numbered n-1
     * and n where they exist, and resetView shows them all again.
     */
    private ImageView iv_grade_one = null, iv_grade_two = null,
            iv_grade_three = null, iv_grade_four = null, iv_grade_five = null;
    /**
     * Grade preselected from the CHOOSE_BOOK_GRADE_LEVEL preference; when it is empty, no tab is
     * highlighted at start.
     */
    private String grade = "";
    String userid = "";
    /**
     * Region ids read from the intent and passed unchanged to updateProvinceCityCounty after a
     * successful join.
     */
    private String province_id = "";
    private String city_id = "";
    private String county_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_join_class_activity);

        // The schoolid extra is dereferenced directly by compareTo, so callers must supply it,
        // passing "noid" when there is no school.
        schoolID = getIntent().getStringExtra("schoolid");
        province_id = getIntent().getStringExtra("province_id");
        city_id = getIntent().getStringExtra("city_id");
        county_id = getIntent().getStringExtra("county_id");
        if (schoolID.compareTo("noid") == 0) {
            schoolID = "";
        }
        grade = PreferencesUtil.getPreferences("CHOOSE_BOOK_GRADE_LEVEL", "");
        initView();

    }

    private void initView() {

        tv_grade_one = (TextView) findViewById(R.id.tv_grade_one);
        tv_grade_one.setOnClickListener(this);

        tv_grade_two = (TextView) findViewById(R.id.tv_grade_two);
        tv_grade_two.setOnClickListener(this);

        tv_grade_three = (TextView) findViewById(R.id.tv_grade_three);
        tv_grade_three.setOnClickListener(this);

        tv_grade_four = (TextView) findViewById(R.id.tv_grade_four);
        tv_grade_four.setOnClickListener(this);

        tv_grade_five = (TextView) findViewById(R.id.tv_grade_five);
        tv_grade_five.setOnClickListener(this);

        tv_grade_six = (TextView) findViewById(R.id.tv_grade_six);
        tv_grade_six.setOnClickListener(this);

        iv_grade_one = (ImageView) findViewById(R.id.iv_grade_one);
        iv_grade_two = (ImageView) findViewById(R.id.iv_grade_two);
        iv_grade_three = (ImageView) findViewById(R.id.iv_grade_three);
        iv_grade_four = (ImageView) findViewById(R.id.iv_grade_four);
        iv_grade_five = (ImageView) findViewById(R.id.iv_grade_five);

        gv_school_class_name = (GridView) findViewById(R.id.gv_school_class_name);
        // The adapter is installed before the click listener, which reads classList and
        // classAdapter on each tap; the default grade is applied last and does not open the
        // confirmation dialog.
        setData();
        gridviewItemClick();
        setDefaultGrade();
    }

    private void setDefaultGrade() {
        // Integer.valueOf throws on a non-numeric stored value; a number outside 1 to 6 matches no
        // case, so every tab stays reset and gradeIndex stays -1.
        if (!CheckUtil.isEmpty(grade)) {
            resetView();
            switch (Integer.valueOf(grade)) {
                // Each case matches the same branch of onClick but does not call
                // confrimGradeAndClass, so a preselected grade alone never shows the dialog.
                case 1:
                    resetView();
                    tv_grade_one.setBackgroundResource(R.color.white);
                    tv_grade_one.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_one.setVisibility(View.GONE);
                    gradeIndex = 1;
                    break;

                case 2:
                    resetView();
                    tv_grade_two.setBackgroundResource(R.color.white);
                    tv_grade_two.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_one.setVisibility(View.GONE);
                    iv_grade_two.setVisibility(View.GONE);
                    gradeIndex = 2;
                    break;

                case 3:
                    resetView();
                    tv_grade_three.setBackgroundResource(R.color.white);
                    tv_grade_three.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_three.setVisibility(View.GONE);
                    iv_grade_two.setVisibility(View.GONE);
                    gradeIndex = 3;
                    break;

                case 4:
                    resetView();
                    tv_grade_four.setBackgroundResource(R.color.white);
                    tv_grade_four.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_three.setVisibility(View.GONE);
                    iv_grade_four.setVisibility(View.GONE);
                    gradeIndex = 4;
                    break;

                case 5:
                    resetView();
                    tv_grade_five.setBackgroundResource(R.color.white);
                    tv_grade_five.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_five.setVisibility(View.GONE);
                    iv_grade_four.setVisibility(View.GONE);
                    gradeIndex = 5;
                    break;

                case 6:
                    resetView();
                    tv_grade_six.setBackgroundResource(R.color.white);
                    tv_grade_six.setTextColor(getResources().getColor(
                            R.color.layout_background_yellow));
                    iv_grade_five.setVisibility(View.GONE);
                    gradeIndex = 6;
                    break;
            }
        }
    }

    private void setView(TextView tv, ImageView iv) {
        resetView();
        tv.setBackgroundResource(R.color.white);
        tv.setTextColor(getResources().getColor(
                R.color.layout_background_yellow));
        iv.setVisibility(View.GONE);
    }

    /**
     * Returns all six tabs to the gray unselected look and makes all five image views visible; the
     * sixth tab has no image view of its own.
     */
    private void resetView() {
        tv_grade_one.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_one.setTextColor(getResources().getColor(R.color.white));
        iv_grade_one.setVisibility(View.VISIBLE);

        tv_grade_two.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_two.setTextColor(getResources().getColor(R.color.white));
        iv_grade_two.setVisibility(View.VISIBLE);

        tv_grade_three.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_three.setTextColor(getResources().getColor(R.color.white));
        iv_grade_three.setVisibility(View.VISIBLE);

        tv_grade_four.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_four.setTextColor(getResources().getColor(R.color.white));
        iv_grade_four.setVisibility(View.VISIBLE);

        tv_grade_five.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_five.setTextColor(getResources().getColor(R.color.white));
        iv_grade_five.setVisibility(View.VISIBLE);

        tv_grade_six.setBackgroundResource(R.color.join_class_gray_bg);
        tv_grade_six.setTextColor(getResources().getColor(R.color.white));
    }

    private void setData() {
        // Starts with classes 1 to 20 plus the trailing "更多" entry (21 items), with no cell
        // highlighted (index -1).
        classList = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            classList.add(i + "班");
        }
        classList.add("更多");
        classAdapter = new GridViewClassAdapter(this, classList, -1);
        gv_school_class_name.setAdapter(classAdapter);
    }

    private void gridviewItemClick() {
        gv_school_class_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the last cell ("更多") rebuilds the list with five more classes: from 21
                // items, position 20 gives classes 1 to 25 plus "更多". Growth is capped at 100: at
                // 96 items, position 95 gives 1 to 100 plus "更多" (101 items). After that, size <=
                // 100 fails and a tap on position 100 goes to the else branch.
                if ((position == classList.size() - 1)
                        && classList.size() <= 100) {
                    // The same list object is cleared and refilled; setList and
                    // notifyDataSetChanged then redraw the grid with the longer list.
                    classList.clear();
                    for (int i = 1; i <= position + 5 && i <= 100; i++) {
                        classList.add(i + "班");
                    }
                    classList.add("更多");
                    classAdapter.setList(classList);
                    classAdapter.notifyDataSetChanged();
                } else {
                    // Any other cell selects that class and highlights it before the confirmation
                    // is attempted.
                    classIndex = position;
                    classAdapter.setIndex(position);
                    classAdapter.notifyDataSetChanged();
                    confrimGradeAndClass();
                }

            }
        });
    }

    private String parseNowTime() {
        // Four-digit current year, formatted with the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String time = format.format(new Date());
        return time;
    }

    private String parseTimeMonth() {
        // Two-digit month from 01 to 12; Integer.valueOf in joinClass parses the leading zero
        // without trouble.
        SimpleDateFormat format = new SimpleDateFormat("MM");
        String time = format.format(new Date());
        return time;
    }

    private void confrimGradeAndClass() {
        // Both a class and a grade are required. classIndex 100 is the position of "更多" once the
        // list holds 100 classes, so that tap never opens the dialog.
        if (classIndex >= 0 && gradeIndex >= 0 && classIndex != 100) {
            // Shows the one-based class number: grid position 4 with grade 3 reads as grade 3,
            // class 5.
            String msg = "您的班级是:" + gradeIndex + "年级" + (classIndex + 1) + "班";
            UIDialogUtil.getInstance().startDefaultDialog(this, "请确定", msg,
                    null, "返回修改", "OK,提交", new UIDialogUtil.DialogListener() {

                        @Override
                        public void clickOk(String id) {
                            classIndex = -1;
                            gradeIndex = -1;
                            resetView();
                            classAdapter.setIndex(-1);
                            classAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void clickCancel() {
                            joinClass();
                        }
                    });
        }
    }

    private void joinClass() {
        // The logged-in user id comes from preferences; if none is stored, only a toast is shown
        // and no request is sent.
        userid = PreferencesUtil.getPreferences("USER_ID_LOGIN",
                "");
        if (CheckUtil.isEmpty(userid)) {
            ToastUtil.superToast(this, "用户id为空");
        } else {
            if (!isContentStatus(this)) {
                // With no connectivity, a hint dialog with empty callbacks is shown; both
                // selections are kept, so the user can confirm again later.
                UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
                        "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {

                            @Override
                            public void clickOk(String id) {

                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
            } else {
                // The grade sent to the server is a year computed from the current date and
                // gradeIndex, not the grade number itself; this local variable shadows the
                // preference-backed field.
                int month = Integer.valueOf(parseTimeMonth());
                int time = Integer.valueOf(parseNowTime());
                String grade = "";
                // Months after August add one. Grade 3 in October gives the current year minus 2,
                // while grade 3 in March gives the current year minus 3.
                if (month > 8) {
                    grade = String.valueOf(time - gradeIndex + 1);
                } else {
                    grade = String.valueOf(time - gradeIndex);
                }
                NetLoading.getInstance().joinClassNoClass(this, userid,
                        String.valueOf(classIndex + 1), grade, schoolID,
                        new RequestInfo.NetRequestCallback() {

                            @Override
                            public void requestSuccess(Exception error,
                                                       int statusCode, String content, boolean isFromCache) {
                                // The region update is sent only inside this success branch, so
                                // the two requests always run in order; only the status code is
                                // checked, not the error argument.
                                if (statusCode == 200) {
                                    NetLoading.getInstance()
                                            .updateProvinceCityCounty(
                                                    JoinClassActivity.this,
                                                    userid,
                                                    province_id,
                                                    city_id,
                                                    county_id,
                                                    new RequestInfo.NetRequestCallback() {

                                                        @Override
                                                        public void requestSuccess(
                                                                Exception error,
                                                                int statusCode,
                                                                String content,
                                                                boolean isFromCache) {
                                                            if (statusCode == 200) {
                                                                // Result 1102 with true reports a finished join; the
                                                                // static NavigationActivity.updateUserInfo flag is
                                                                // set before the screen closes.
                                                                setResultCode(1102,
                                                                        true);
                                                                NavigationActivity.updateUserInfo = true;
                                                                finish();
                                                            } else {
                                                                // If the join succeeded but the region update did
                                                                // not, the same busy message is shown and the
                                                                // activity stays open.
                                                                ToastUtil
                                                                        .superToast(
                                                                                JoinClassActivity.this,
                                                                                "服务器繁忙,请稍候再试!");
                                                            }
                                                        }
                                                    });
                                } else {

                                    ToastUtil.superToast(JoinClassActivity.this,
                                            "服务器繁忙,请稍候再试!");
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Each branch resets every tab, highlights the tapped one, hides its paired image views,
        // records the grade, then attempts the confirmation, which appears only if a class is
        // already chosen.
        if (i == R.id.tv_grade_one) {// 一年级
            resetView();
            tv_grade_one.setBackgroundResource(R.color.white);
            tv_grade_one.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_one.setVisibility(View.GONE);
            gradeIndex = 1;
            confrimGradeAndClass();

        } else if (i == R.id.tv_grade_two) {// 二年级
            resetView();
            tv_grade_two.setBackgroundResource(R.color.white);
            tv_grade_two.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_one.setVisibility(View.GONE);
            iv_grade_two.setVisibility(View.GONE);
            gradeIndex = 2;
            confrimGradeAndClass();

        } else if (i == R.id.tv_grade_three) {// 三年级
            resetView();
            tv_grade_three.setBackgroundResource(R.color.white);
            tv_grade_three.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_three.setVisibility(View.GONE);
            iv_grade_two.setVisibility(View.GONE);
            gradeIndex = 3;
            confrimGradeAndClass();

        } else if (i == R.id.tv_grade_four) {// 四年级
            resetView();
            tv_grade_four.setBackgroundResource(R.color.white);
            tv_grade_four.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_three.setVisibility(View.GONE);
            iv_grade_four.setVisibility(View.GONE);
            gradeIndex = 4;
            confrimGradeAndClass();

        } else if (i == R.id.tv_grade_five) {// 五年级
            resetView();
            tv_grade_five.setBackgroundResource(R.color.white);
            tv_grade_five.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_five.setVisibility(View.GONE);
            iv_grade_four.setVisibility(View.GONE);
            gradeIndex = 5;
            confrimGradeAndClass();

        } else if (i == R.id.tv_grade_six) {// 六年级
            resetView();
            tv_grade_six.setBackgroundResource(R.color.white);
            tv_grade_six.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            iv_grade_five.setVisibility(View.GONE);
            gradeIndex = 6;
            confrimGradeAndClass();

        }

    }

    @Override
    protected void initHeader() {
        showTitle("加入班级");
        showLeftButton("选择学校");
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through the header button reports 1102 with false, so the caller can
                // tell a cancel from a finished join.
                setResultCode(1102, false);
                finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {

        }
        return false;
    }
}
