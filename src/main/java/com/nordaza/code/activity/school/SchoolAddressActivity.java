/*
 * Lets the user pick a school's region from a downloaded province, city and county tree, or reach
 * it from the device location, then opens SchoolNameActivity with the choice. Start-up runs
 * initView, a network check, then getData, whose response fills tempCity and the list and offers a
 * location lookup. Each row tap goes through setData, which moves down one level using indexCity
 * and the shared listCity/adapter pair, and calls intentMethod once a last level is reached. The
 * location path runs from the AMap callback through AMapHandler and mapShow to intentSchool, which
 * matches the names against tempCity. Results of the next screen and back presses are reported to
 * the caller with a code chosen by the type extra.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.school.adapter.ListViewAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.City;
import com.nordaza.code.model.entity.CityAndSchool;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.umeng.AMap;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolAddressActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Message what sent by the location callback so AMapHandler reads the location; the value 14
     * is used separately to dismiss the popup.
     */
    private static final int START_AMAP = 1;
    private TextView tv_school_address_sheng, tv_school_address_city,
            tv_school_address_county, tv_school_nowaddress;
    public ListView listview;
    private ListViewAdapter adapter = null;
    /**
     * Rows shown now; getData replaces it once with a new list given to the adapter, and
     * afterwards setData only clears and refills that same list before passing it to
     * adapter.setList.
     */
    public List<City> listCity = null;
    /**
     * Parsed city response: data holds provinces, each with a city list whose entries carry a
     * county list; it stays null until a successful response.
     */
    public City tempCity = null;
    /**
     * Row most recently tapped in the list.
     */
    public City city = null;
    public String cityLevel = "", cityName = "";
    /**
     * Position in tempCity.data of the province tapped at level "1"; level "2" taps read their
     * children through it, and a level "2" row only appears after such a tap.
     */
    public int indexCity = -1;
    public int index = 0;
    public String levels = "";
    public View view_province = null, view_city = null;
    public String aMapProvince = "", aMapCity = "", aMapCounty = "";
    private AMapHandler handler = null;
    private LinearLayout ll_school_address_nowaddress = null,
            school_address_layout = null;
    private SchoolAddressThread thread = null;
    /**
     * Read from the "type" intent extra, -1 when absent; 0 reports results with code 1103, 1 with
     * 1108, and any other value reports nothing before finishing.
     */
    private int type = -1;
    /**
     * Ids gathered while tapping down: provinceId at level "1", cityId at level "2" outside the
     * municipalities, countyId at level "3".
     */
    private String provinceId = "",
            cityId = "", countyId = "";
    /**
     * The row setData last added to listCity: an entry of tempCity, or a new City for the rows it
     * makes itself, so the downloaded list is never written to.
     */
    private City cityChild = new City();
    /**
     * Id of the row setData is handling; at level "3" it becomes countyId, or cityId for a
     * municipality district.
     */
    private String id_2 = "";
    private long back_time = 0;
    public boolean isGroupType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_address_activity);
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    // 启动高德地图定位
    private void getLocalAddress() {
        // The callback touches no views; it posts START_AMAP so AMapHandler reads the location and
        // updates views on the thread that created the handler, the one that ran initView.
        AMap.getInstance().startMap(new AMap.MapInterface() {
            @Override
            public void addressBack() {
                Message msg = handler.obtainMessage();
                msg.what = START_AMAP;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 初始化控件
    private void initView() {
        school_address_layout = (LinearLayout) findViewById(R.id.school_address_layout);
        tv_school_address_sheng = (TextView) findViewById(R.id.tv_school_address_sheng);
        tv_school_address_sheng.setOnClickListener(this);
        tv_school_address_city = (TextView) findViewById(R.id.tv_school_address_city);
        tv_school_address_city.setOnClickListener(this);
        tv_school_address_county = (TextView) findViewById(R.id.tv_school_address_county);
        tv_school_address_county.setOnClickListener(this);
        view_province = (View) findViewById(R.id.view_province);
        view_city = (View) findViewById(R.id.view_city);
        ll_school_address_nowaddress = (LinearLayout) findViewById(R.id.ll_school_address_nowaddress);
        // Stays hidden until the user accepts the location prompt.
        ll_school_address_nowaddress.setVisibility(View.GONE);
        tv_school_nowaddress = (TextView) findViewById(R.id.tv_school_nowaddress);
        listview = (ListView) findViewById(R.id.lv_school_address_listview);
        listCity = new ArrayList<City>();
        // Created before getContentStatus starts the request, so handler exists by the time
        // showAmapHint can start a lookup or showPupop can schedule a dismissal.
        handler = new AMapHandler();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Before getData fills listCity the list is empty, so no tap reaches setData while
                // adapter is still null.
                if (position < listCity.size()) {
                    city = listCity.get(position);
                    setData(position, city);
                }
            }
        });
        // resetView paints every tab as inactive; the province tab is then marked as the current
        // one and its divider hidden.
        resetView();
        tv_school_address_sheng.setTextColor(getResources().getColor(
                R.color.layout_background_yellow));
        tv_school_address_sheng.setBackgroundResource(R.color.white);
        view_province.setVisibility(View.GONE);
        getContentStatus();
    }

    // 判断网络状况
    public void getContentStatus() {
        // The city list is requested only with a connection; otherwise a dialog with no-op buttons
        // is shown and the list stays empty.
        if (isContentStatus(SchoolAddressActivity.this)) {
            getData();
        } else {
            UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
                    "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {

                        @Override
                        public void clickOk(String s) {
                        }

                        @Override
                        public void clickCancel() {
                        }
                    });
        }
    }

    // 弹出提示信息，是否需要高德定位地区
    private void showAmapHint() {
        UIDialogUtil.getInstance().startDefaultDialog(this, "提示:",
                "是否要定位到您当前的位置?", null, "是", "否", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String s) {
                        // Shows the status row with a placeholder that AMapHandler later replaces
                        // with the address or a failure note.
                        ll_school_address_nowaddress.setVisibility(View.VISIBLE);
                        tv_school_nowaddress.setText("正在定位...");
                        getLocalAddress();
                    }

                    @Override
                    public void clickCancel() {
                        ll_school_address_nowaddress.setVisibility(View.GONE);
                    }
                });
    }

    // 定位返回的地区和本地城市列表的地区是否一样
    private void intentSchool() {
        if (!CheckUtil.isEmpty(tempCity)) {
            // Drops the last character of the located province, e.g. "北京市" becomes "北京", so it can
            // be compared with list names; mapShow has checked it is non-empty, so the end index
            // is never negative.
            aMapProvince = aMapProvince.substring(0,
                    aMapProvince.length() - 1);
            // For these four names the list keeps districts directly under the province, so
            // aMapCounty is matched against the province's city entries and aMapCity is unused;
            // the province name fills the city slot and the county id is empty. No popup is shown
            // here when nothing matches.
            if (aMapProvince.compareTo("北京") == 0
                    || aMapProvince.compareTo("上海") == 0
                    || aMapProvince.compareTo("天津") == 0
                    || aMapProvince.compareTo("重庆") == 0) {
                // 定位是直辖市列表也有
                for (int i = 0; i < tempCity.data.size(); i++) {
                    if (tempCity.data.get(i).name.compareTo(aMapProvince) == 0) {
                        for (int j = 0; j < tempCity.data.get(i).city.size(); j++) {
                            if (tempCity.data.get(i).city.get(j).name
                                    .compareTo(aMapCounty) == 0) {
                                intentMethod(tempCity.data.get(i).name,
                                        tempCity.data.get(i).name,
                                        tempCity.data.get(i).city.get(j).name,
                                        tempCity.data.get(i).city.get(j).id,
                                        tempCity.data.get(i).city.get(j).level,
                                        tempCity.data.get(i).id,
                                        tempCity.data.get(i).city.get(j).id, "");
                            }
                        }

                    }
                }
            } else {
                // Record how deep the match got, so the popup below can name the first level that
                // was not found.
                boolean isHasProvince = false, isHasCity = false,
                        isHasCounty = false;
                for (int i = 0; i < tempCity.data.size(); i++) {
                    // startsWith rather than equality for the province; city and county names must
                    // match exactly.
                    if (aMapProvince.startsWith(tempCity.data.get(i).name)) {
                        isHasProvince = true;
                        for (int j = 0; j < tempCity.data.get(i).city.size(); j++) {
                            if (tempCity.data.get(i).city.get(j).name
                                    .compareTo(aMapCity) == 0) {
                                isHasCity = true;
                                for (int k = 0; k < tempCity.data.get(i).city.get(j).county.size(); k++) {
                                    if (((City) tempCity.data.get(i).city.get(j).county
                                            .get(k)).name.compareTo(aMapCounty) == 0) {
                                        // Passes the names, the county's id as area id and its
                                        // level as type, plus the province, city and county ids.
                                        intentMethod(
                                                tempCity.data.get(i).name,
                                                tempCity.data.get(i).city.get(j).name,
                                                ((City) tempCity.data.get(i).city.get(j).county
                                                        .get(k)).name,
                                                ((City) tempCity.data.get(i).city.get(j).county
                                                        .get(k)).id,
                                                ((City) tempCity.data.get(i).city.get(j).county
                                                        .get(k)).level,
                                                tempCity.data.get(i).id,
                                                tempCity.data.get(i).city.get(j).id,
                                                ((City) tempCity.data.get(i).city.get(j).county
                                                        .get(k)).id);
                                        isHasCounty = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // The chain reports province first, then city, then county, e.g. a found province
                // and city with no matching district gives the district message.
                if (!isHasCounty) {
                    if (!isHasProvince) {
                        showPupop("列表中不存在该省,请手动选择学校");
                    } else if (!isHasCity) {
                        showPupop("列表中不存在该市,请手动选择学校");
                    } else if (!isHasCounty) {
                        showPupop("列表中不存在该区,请手动选择学校");
                    }
                }
            }
        }
    }

    /**
     * Packs the choice into a CityAndSchool extra under "city_msg" and opens SchoolNameActivity
     * with request code 1100; type carries the level passed in.
     */
    private void intentMethod(String province, String city, String county,
            String areaid, String type, String provinceId_id, String city_id,
            String county_id) {
        Intent intent = new Intent(this, SchoolNameActivity.class);
        CityAndSchool entity = new CityAndSchool();
        entity.setProvince(province);
        entity.setCity(city);
        entity.setCounty(county);
        entity.setAreaId(areaid);
        entity.setType(type);
        entity.setProvinceid(provinceId_id);
        entity.setCityid(city_id);
        entity.setCountyid(county_id);
        intent.putExtra("city_msg", entity);
        startActivityForResult(intent, 1100);

    }

    // 再次对Textview设置值
    private void resetView() {
        // Paints all three tabs as inactive and shows both dividers; callers then highlight the
        // tab for the next level and hide the dividers beside it.
        tv_school_address_sheng.setTextColor(getResources().getColor(
                R.color.white));
        tv_school_address_sheng.setBackgroundResource(R.color.layout_background_yellow);
        tv_school_address_city.setTextColor(getResources().getColor(
                R.color.white));
        tv_school_address_city.setBackgroundResource(R.color.layout_background_yellow);
        tv_school_address_county.setTextColor(getResources().getColor(
                R.color.white));
        tv_school_address_county.setBackgroundResource(R.color.layout_background_yellow);
        view_city.setVisibility(View.VISIBLE);
        view_province.setVisibility(View.VISIBLE);
    }

    // 获取或设置地区的值，进入Activity有个Type类型区分
    private void setData(int position, City city) {
        // 地区level=1,为省;level=2，为市;level=3,为区县
        this.cityLevel = city.level;// 地区级别
        this.cityName = city.name;// 省市区名称
        this.id_2 = city.id;// id
        // Province tap: the city tab becomes current, indexCity records where the province sits in
        // tempCity.data, and the list is refilled with its children.
        if (cityLevel.equals("1")) {// 1
            resetView();
            // 判断是否包含市的那一级，像北京只有区县属于区县级
            tv_school_address_city.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            tv_school_address_city.setBackgroundResource(R.color.white);
            view_province.setVisibility(View.GONE);
            view_city.setVisibility(View.GONE);
            tv_school_address_sheng.setText(cityName);
            provinceId = id_2;
            indexCity = position;
            // A municipality gets one row carrying its own name at level "2" and no id, so the
            // next tap takes the municipality branch of level "2" and lists its districts.
            if (cityName.equals("北京") || cityName.equals("上海")
                    || cityName.equals("天津") || cityName.equals("重庆")) {
                listCity.clear();
                cityChild = new City();
                cityChild.name = tempCity.data.get(position).name;
                cityChild.level = "2";
                listCity.add(cityChild);
                adapter.setList(listCity);
                adapter.notifyDataSetChanged();
            } else if (!CheckUtil.isEmpty(tempCity.data.get(position).city)) {
                listCity.clear();
                for (int i = 0; i < tempCity.data.get(position).city.size(); i++) {
                    cityChild = tempCity.data.get(position).city.get(i);
                    listCity.add(cityChild);
                }
                adapter.setList(listCity);
                adapter.notifyDataSetChanged();
            } else {// 地区到省这一级，没有市和区县，直接把地区信息传给下一个Activity
                // The province's own id and level become the area id and type.
                intentMethod(cityName, "", "", id_2, cityLevel,
                        provinceId, "", "");
            }
        } else if (cityLevel.equals("2")) {// 2
            resetView();
            // 判断是否包含区县
            tv_school_address_county.setTextColor(getResources().getColor(
                    R.color.layout_background_yellow));
            tv_school_address_county.setBackgroundResource(R.color.white);
            view_city.setVisibility(View.GONE);
            // Only the municipality row made at level "1" lands here; cityId is not set in this
            // branch.
            if (cityName.equals("北京") || cityName.equals("上海")
                    || cityName.equals("天津") || cityName.equals("重庆")) {
                tv_school_address_city.setText(cityName);
                listCity.clear();
                if (tempCity.data.get(indexCity).city.size() > 0) {
                    for (int i = 0; i < tempCity.data.get(indexCity).city
                            .size(); i++) {
                        // A copy of the district at level "3", so a tap on it reaches the final
                        // branch while tempCity keeps its levels.
                        cityChild = new City();
                        cityChild.id = tempCity.data.get(indexCity).city.get(i).id;
                        cityChild.name = tempCity.data.get(indexCity).city.get(i).name;
                        cityChild.level = "3";
                        listCity.add(cityChild);
                    }
                    adapter.setList(listCity);
                    adapter.notifyDataSetChanged();
                }
            } else {
                tv_school_address_city.setText(cityName);
                cityId = id_2;
                listCity.clear();
                if (!CheckUtil.isEmpty(tempCity.data.get(indexCity).city
                        .get(position).county)) {
                    for (int i = 0; i < tempCity.data.get(indexCity).city
                            .get(position).county.size(); i++) {
                        cityChild = (City) tempCity.data.get(indexCity).city.get(
                                position).county.get(i);
                        listCity.add(cityChild);
                    }
                    adapter.setList(listCity);
                    adapter.notifyDataSetChanged();
                } else {// 地区到市这一级，没有区县，直接把地区信息传给下一个Activity
                    // The province name is read back from its tab, which the level "1" tap set.
                    intentMethod(tv_school_address_sheng.getText().toString(),
                            cityName, "", id_2, cityLevel, provinceId, cityId,
                            "");
                }
            }
        }
        // A separate if rather than else-if: the branches above never change cityLevel, so only a
        // tapped level "3" row gets here.
        if (cityLevel.equals("3")) {// 3
            tv_school_address_county.setText(cityName);
            // Names come from the tabs; the local cityName shadows the field of the same name and
            // holds the city tab text.
            String privaceName = tv_school_address_sheng.getText().toString(), // 省地区名称

            cityName = tv_school_address_city.getText().toString(),// 市地区名称

            countyName = tv_school_address_county.getText().toString(),// 区县地区名称

            areaid = city.id, level = city.level;
            countyId = id_2;
            // For a municipality the city tab holds its name, so the district is sent with type
            // "2", its id as cityId and an empty countyId.
            if (cityName.equals("北京") || cityName.equals("上海")
                    || cityName.equals("天津") || cityName.equals("重庆")) {
                level = "2";
                cityId = id_2;
                countyId = "";
            }
            intentMethod(privaceName, cityName, countyName, areaid, level,
                    provinceId, cityId, countyId);
        }
    }

    /**
     * 获取所有城市
     */
    private void getData() {
        // Exceptions thrown while starting the request are swallowed, leaving the list empty.
        try {
            NetLoading.getInstance().getCityName(SchoolAddressActivity.this,
                    new RequestInfo.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int code,
                                String result, boolean isCache) {
                            // Only code 200 is parsed; any other shows a busy toast. A body
                            // failing CheckCode or with no provinces leaves the screen empty and
                            // skips the location prompt.
                            if (code == 200) {
                                tempCity = ModelParser.parseModel(result,
                                        City.class);
                                // 通过code判断请求是否成功
                                if (tempCity.CheckCode()) {
                                    if (!CheckUtil.isEmpty(tempCity.data)) {
                                        listCity = new ArrayList<City>();
                                        listCity.addAll(tempCity.data);
                                        adapter = new ListViewAdapter(
                                                SchoolAddressActivity.this,
                                                listCity);
                                        listview.setAdapter(adapter);
                                        // The location prompt comes only once tempCity is ready,
                                        // since intentSchool matches against it.
                                        showAmapHint();
                                    }
                                }

                            } else {
                                ToastUtil.superToast(
                                        SchoolAddressActivity.this,
                                        "服务器繁忙,请稍后再试!");
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    protected void initHeader() {
        showTitle("学校的地区");
        showLeftButton("返回");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button reports false with the type's code, while the hardware
                // back key in onKeyDown reports true.
                if (type == 0) {
                    setResultCode(1103, false);
                } else if (type == 1) {
                    setResultCode(1108,
                            false);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so only a result of 1100 from the next screen
        // is handled; data must then be non-null.
        switch (resultCode) {
            case 1100:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                // When the next screen asks to go back too, this one reports true with the type's
                // code and closes; otherwise the user stays on the current list level.
                if (back) {
                    if (type == 0) {
                        setResultCode(1103, true);
                    } else if (type == 1) {
                        setResultCode(1108,
                                true);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_school_address_sheng:
                break;
            case R.id.tv_school_address_city:
                break;
            case R.id.tv_school_address_county:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取地图上的地址，设置textview值
     */
    private void mapShow() {
        // AMapHandler has already checked that the location is not empty before calling this.
        aMapProvince = AMap.getInstance().getAMapLocation().getProvince();
        aMapCity = AMap.getInstance().getAMapLocation().getCity();
        aMapCounty = AMap.getInstance().getAMapLocation().getDistrict();
        tv_school_nowaddress.setText(aMapProvince + aMapCity + aMapCounty);
        Log.w("url==amap=" + aMapProvince + aMapCity + aMapCounty);
        // All three names are needed; intentSchool also relies on aMapProvince being non-empty
        // before cutting its last character.
        if (!CheckUtil.isEmpty(aMapProvince) && !CheckUtil.isEmpty(aMapCity)
                && !CheckUtil.isEmpty(aMapCounty)) {
            intentSchool();
        } else {
            tv_school_nowaddress.setText("定位失败,请手动选择学校");
        }

    }

    /**
     * Shows a popup only when none is showing; a new SchoolAddressThread then sends message 14
     * after 2 seconds so AMapHandler dismisses it.
     */
    public void showPupop(String msg) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopupwindow(msg, school_address_layout, 100);
            thread = new SchoolAddressThread();
            thread.start();
        }
    }

    /**
     * Waits on its own thread and hands dismissal to handler, which runs on the thread that
     * created it.
     */
    class SchoolAddressThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);// 提示2s后消失
                handler.sendMessage(handler.obtainMessage(14));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class AMapHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_AMAP:
                    tv_school_nowaddress.setText("");
                    // An empty location means the lookup failed; otherwise mapShow reads the
                    // names.
                    if (CheckUtil.isEmpty(AMap.getInstance().getAMapLocation())) {
                        tv_school_nowaddress.setText("定位失败,请手动选择学校");
                    } else {
                        mapShow();
                    }
                    break;
                // Sent by SchoolAddressThread; dismisses the popup if it is still showing.
                case 14:
                    if (popupWindow.isShowing() && popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 点击返回键触发事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event, ignoring repeats from a held key, and returns
        // true so super.onKeyDown is not reached for it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (type == 0) {
                setResultCode(1103, true);
            } else if (type == 1) {
                setResultCode(1108, true);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {

        }
        return false;
    }
}
