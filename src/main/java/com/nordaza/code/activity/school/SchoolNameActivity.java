/*
 * Shows the schools of one area, as a pinned-header list with a letter bar, and passes the chosen
 * one on to JoinClassActivity. onCreate reads the area from the CityAndSchool sent as "city_msg".
 * requestData fetches the schools, appends the A to Z groups into schoolList in letter order, and
 * hands that list to setData, which builds the adapter once and refreshes it on later calls. A
 * missing, failed or empty result is replaced by a single "其它" entry. Tapping an item opens a
 * confirmation dialog whose clickCancel runs sendData, which starts JoinClassActivity with request
 * code 1102. Back and the header buttons return result 1100 to the caller.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.CityAndSchool;
import com.nordaza.code.model.entity.SchoolNameEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.listviewutils.BladeView;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.code.widget.listviewutils.adapter.SchoolListAdapter;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @函数功能: 选择学校
 */
public class SchoolNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 打印TAG
     */
    protected static final String TAG = null;

    /**
     * listView的适配器
     */
    private SchoolListAdapter sAdapter = null;

    /**
     * Pinned-header list; the letter bar scrolls it with setSelection.
     */
    private PinnedHeaderListView mListView;
    /**
     * A letter's offset here is its slot in counts, e.g. "C" maps to index 2.
     */
    private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 导航装的26个字母
     */
    private String[] sections = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 每个字母对应的条目数量
     */
    private int[] counts;

    /**
     * 省
     */
    private String provinceName = "";
    /**
     * 市
     */
    private String cityName = "";
    /**
     * 区，县
     */
    private String countyName = "";

    /**
     * 这个区域对应的ID
     */
    private String areaId = "";
    /**
     * School type from the incoming entity; requestData sends it to the server minus one, so "3"
     * goes out as "2".
     */
    private String type = "";

    /**
     * Most recent parsed server response, kept after the success callback returns.
     */
    private SchoolNameEntity tempSchool = null;
    /**
     * Gathers every school from all letter groups; it is created in onCreate before requestData,
     * because the callback appends to it.
     */
    private List<SchoolNameEntity> schoolList = null;

    /**
     * 最终展示的list
     */
    private List<SchoolNameEntity> sList = new ArrayList<SchoolNameEntity>();
    /**
     * Letter index bar; it stays hidden until setData has at least one item to show.
     */
    private BladeView mLetterListView = null;
    private RelativeLayout school_name_layout = null;

    /**
     * Area ids sent on to JoinClassActivity unchanged.
     */
    private String province_id = "";
    private String city_id = "";
    private String county_id = "";
    private CityAndSchool entity = null;

    /**
     * Set when a list item is tapped; sendData reads its id unless the name is "其它".
     */
    public SchoolNameEntity schoolItem = null;
    public String schoolName = "";
    //退出的时间
    private long back_time = 0;
    /**
     * When true, back needs two presses within two seconds and then ends the whole process instead
     * of returning to the caller.
     */
    public boolean isGroupType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_name_activity);

        // The caller must put a CityAndSchool under "city_msg"; if the extra is absent this is
        // null and the next line throws NullPointerException.
        entity = (CityAndSchool) getIntent().getSerializableExtra("city_msg");
        provinceName = entity.getProvince();
        cityName = entity.getCity();
        countyName = entity.getCounty();
        areaId = entity.getAreaId();
        type = entity.getType();

        province_id = entity.getProvinceid();
        city_id = entity.getCityid();
        county_id = entity.getCountyid();

        // Views are bound before the request starts, because the network callbacks reach
        // mLetterListView through setData.
        findView();
        schoolList = new ArrayList<>();
        requestData();
    }

    private void findView() {
        school_name_layout = (RelativeLayout) findViewById(R.id.school_name_layout);
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
        mLetterListView.setVisibility(View.GONE);
        mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (s != null) {
                    int position = 0;
                    // Linear scan for the first entry whose sort key equals the tapped letter; if
                    // none matches, position stays 0 and the list jumps to the top, e.g. tapping
                    // "M" with no M schools.
                    for (int i = 0; i < sList.size(); i++) {
                        if (sList.get(i).getSortKey().compareTo(s) == 0) {
                            position = i;
                            break;
                        }
                    }
                    mListView.setSelection(position);
                }
            }
        });
    }

    /**
     * @函数功能: 提交选择的学校，进入加入班级页面
     */
    private void sendData() {
        // Without a connection only a notice is shown, and both of its callbacks are empty, so
        // nothing is submitted.
        if (!isContentStatus(SchoolNameActivity.this)) {
            UIDialogUtil.getInstance().showNoWifiHint(SchoolNameActivity.this, true, null, "",
                    "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                        @Override
                        public void clickOk(String idOrName) {

                        }

                        @Override
                        public void clickCancel() {

                        }
                    });
            return;
        }
        String strid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        // Goes on only if a login user id is stored; otherwise the tap does nothing.
        if (!CheckUtil.isEmpty(strid)) {
            Intent intent = new Intent(SchoolNameActivity.this, JoinClassActivity.class);
            // Choosing "其它" sends the "noid" marker instead of a school id; the province, city and
            // county ids go with either.
            if (schoolName.compareTo("其它") == 0) {
                intent.putExtra("schoolid", "noid");
            } else {
                intent.putExtra("schoolid", schoolItem.id);
            }
            intent.putExtra("province_id", province_id);
            intent.putExtra("city_id", city_id);
            intent.putExtra("county_id", county_id);
            startActivityForResult(intent, 1102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; only 1102 together with INTENT_RESULT_BACK true
        // passes 1100/true up to this activity's caller and closes it.
        switch (resultCode) {
            case 1102: {
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (back) {
                    setResultCode(1100, true);
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    private void setData() {
        // A non-empty list shows the letter bar; the first call creates the adapter and later
        // calls only swap in the new list.
        if (sList.size() > 0 && sList != null) {
            mLetterListView.setVisibility(View.VISIBLE);
            if (sAdapter == null) {
                sAdapter = new SchoolListAdapter(sList, SchoolNameActivity.this, new SchoolListAdapter.SchoolNameInterface() {
                    @Override
                    public void itemClick(SchoolNameEntity sItem) {
                        schoolItem = sItem;
                        schoolName = schoolItem.name;
                        // The dialog shows city, county and school together; clickOk is empty and
                        // clickCancel is the path that submits through sendData.
                        UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "请确定\n您的学校是:", cityName + countyName + schoolName, null,
                                "返回修改", "OK,提交", new UIDialogUtil.DialogListener() {
                                    @Override
                                    public void clickOk(String textViewStr) {

                                    }

                                    @Override
                                    public void clickCancel() {
                                        sendData();
                                    }
                                });
                    }
                });
                mListView.setAdapter(sAdapter);
                // The adapter also receives scroll events, so it can drive the pinned header view
                // that is inflated next.
                mListView.setOnScrollListener(sAdapter);
                mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.list_group_item, mListView, false));

            } else if (sAdapter != null) {
                sAdapter.setData(sList);
                sAdapter.notifyDataSetChanged();
            }
        } else {
            // The empty case ends after one step: listviewNoData supplies one entry and calls
            // setData again, which then takes the non-empty branch.
            mLetterListView.setVisibility(View.GONE);
            listviewNoData();
        }
    }

    @Override
    protected void initHeader() {
        showTitle("孩子的学校");
        showLeftButton("修改地区");
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result 1100 with false tells the caller that the user went back to change the
                // area rather than finishing.
                setResultCode(1100, false);
                finish();
            }
        });
        showRightButton("没有我的学校?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "添加学校，请拨打", "400-000-0000", null,
                        "拨打电话", "知道了", new UIDialogUtil.DialogListener() {
                            @Override
                            public void clickOk(String textViewStr) {
                                try {
                                    // ACTION_CALL needs the CALL_PHONE permission at runtime; if
                                    // it is not granted the user only gets a toast, and no
                                    // permission prompt is raised here.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                    if (ActivityCompat.checkSelfPermission(SchoolNameActivity.this,
                                            android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ToastUtil.superToast(SchoolNameActivity.this, "通话权限不足，请在权限设置中打开通话权限");
                                    } else {
                                        startActivity(intent);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void clickCancel() {
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void setDataToSchoolList(List<SchoolNameEntity> list) {
        // Null or empty letter groups are skipped, so letters with no schools add nothing, and the
        // A to Z call order keeps the result grouped alphabetically.
        if (CheckUtil.isEmpty(list) == false && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                schoolList.add(list.get(i));
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Both areaId and type are required; returning here leaves the list empty with the letter
        // bar hidden.
        if (CheckUtil.isEmpty(areaId) || CheckUtil.isEmpty(type)) {
            ToastUtil.superToast(SchoolNameActivity.this, "信息不完整");
            return;
        }

        // Integer.valueOf throws NumberFormatException if type is not numeric.
        NetLoading.getInstance().getSchoolName(SchoolNameActivity.this, areaId, String.valueOf(Integer.valueOf(type) - 1),
                new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception err, int postion, String strEntity, boolean isFromNet) {
                        // The callback's int argument carries the status code; only 200 is parsed,
                        // and the Exception argument is not read.
                        if (postion == 200) {
                            tempSchool = (SchoolNameEntity) ModelParser.parseModel(strEntity, SchoolNameEntity.class);
                            // Any response whose CheckCode fails, or that has no data block, falls
                            // back to the single "其它" entry.
                            if (tempSchool.CheckCode() == true) {
                                if (tempSchool.data != null) {
                                    setDataToSchoolList(tempSchool.data.A);
                                    setDataToSchoolList(tempSchool.data.B);
                                    setDataToSchoolList(tempSchool.data.C);
                                    setDataToSchoolList(tempSchool.data.D);
                                    setDataToSchoolList(tempSchool.data.E);
                                    setDataToSchoolList(tempSchool.data.F);
                                    setDataToSchoolList(tempSchool.data.G);
                                    setDataToSchoolList(tempSchool.data.H);
                                    setDataToSchoolList(tempSchool.data.I);
                                    setDataToSchoolList(tempSchool.data.J);
                                    setDataToSchoolList(tempSchool.data.K);
                                    setDataToSchoolList(tempSchool.data.L);
                                    setDataToSchoolList(tempSchool.data.M);
                                    setDataToSchoolList(tempSchool.data.N);
                                    setDataToSchoolList(tempSchool.data.O);
                                    setDataToSchoolList(tempSchool.data.P);
                                    setDataToSchoolList(tempSchool.data.Q);
                                    setDataToSchoolList(tempSchool.data.R);
                                    setDataToSchoolList(tempSchool.data.S);
                                    setDataToSchoolList(tempSchool.data.T);
                                    setDataToSchoolList(tempSchool.data.U);
                                    setDataToSchoolList(tempSchool.data.V);
                                    setDataToSchoolList(tempSchool.data.W);
                                    setDataToSchoolList(tempSchool.data.X);
                                    setDataToSchoolList(tempSchool.data.Y);
                                    setDataToSchoolList(tempSchool.data.Z);

                                    // sList now refers to the same list object as schoolList, so a
                                    // change through either name shows in both.
                                    sList = schoolList;
                                    setData();
                                } else {
                                    listviewNoData();
                                }
                            } else {
                                listviewNoData();
                            }
                        } else {
                            ToastUtil.superToast(SchoolNameActivity.this, "连接服务器失败");
                        }
                    }
                });
    }

    private void listviewNoData() {
        List<SchoolNameEntity> list = new ArrayList<>();
        // The fallback entry has sort key "Q", so tapping Q on the letter bar finds it.
        SchoolNameEntity item = new SchoolNameEntity("", "其它", "", "Q");
        list.add(item);
        sList = list;
        setData();
    }

    /**
     * 数据全部拿出来之后进行list init
     * data
     */
    private void dataSortList(List<SchoolNameEntity> allList) {
        // Sorts by sort key, copies the result into sList, and counts entries per letter into
        // counts; a key outside A to Z makes indexOf return -1, and the increment then throws
        // ArrayIndexOutOfBoundsException.
        if (allList != null) {
            mLetterListView.setVisibility(View.VISIBLE);
            Collections.sort(allList, new MyComparator());
            if (CheckUtil.isEmpty(sList) == false && sList.size() > 0) {
                sList.clear();
            }
            sList.addAll(allList);
            int no = 0;
            counts = new int[sections.length];

            counts[no] = 0;
            for (int x = 0; x < allList.size(); x++) {
                String firstCharacter = allList.get(x).getSortKey();
                int index = ALL_CHARACTER.indexOf(firstCharacter);
                counts[index]++;
            }
        } else {
            mLetterListView.setVisibility(View.GONE);
        }
    }

    /**
     * 按排序字母升序比较
     */
    public class MyComparator implements Comparator<SchoolNameEntity> {
        /**
         * Plain String comparison of sort keys, so "A" sorts before "B"; Collections.sort is
         * stable, so entries with equal keys keep their input order.
         */
        public int compare(SchoolNameEntity o1, SchoolNameEntity o2) {
            return ((SchoolNameEntity) o1).getSortKey().compareTo(((SchoolNameEntity) o2).getSortKey());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the first key-down of a press counts; auto-repeat events go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                // The first press shows a toast and records its time, and a second press within
                // 2000 ms exits; e.g. presses at 0 and 1500 ms exit, while a press at 2500 ms
                // shows the toast again and restarts the window.
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.superToast(SchoolNameActivity.this, getResources()
                            .getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    // Analytics is told before System.exit so it can save its data first.
                    MobclickAgent.onKillProcess(SchoolNameActivity.this);
                    finish();
                    System.exit(0);
                }
            } else {
                setResultCode(1100, false);
                finish();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public boolean shareMide() {
        // Whatever shareInfo holds, this returns false.
        if (CheckUtil.isEmpty(shareInfo) == false) {
        }
        return false;
    }
}
