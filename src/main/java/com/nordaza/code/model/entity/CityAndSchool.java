/*
 * Serializable holder for a chosen province, city and county with their ids, plus a located
 * latitude and longitude, filled through setters while the user picks a school. saveCitySchoolJson
 * writes the whole object as Gson JSON under CITY_SCHOOL_JSON, so what has been set by the time of
 * that call is what gets stored.
 */
package com.nordaza.code.model.entity;

import com.google.gson.Gson;
import com.nordaza.code.util.PreferencesUtil;

import java.io.Serializable;

/**
 * 选择的省市区（以及定位得到的经纬度），在选择学校的页面之间传递。
 */
public class CityAndSchool implements Serializable {

    /** saveCitySchoolJson 保存的首选项 */
    public static final String CITY_SCHOOL_JSON = "CITY_SCHOOL_JSON";

    private String province = "";
    private String city = "";
    private String county = "";
    private String areaId = "";
    private String type = "";
    private String provinceid = "";
    private String cityid = "";
    private String countyid = "";
    /**
     * The coordinates have setters but no getters here, so they reach readers only through the
     * saved JSON or the serialized object, and they stay 0 when no location was set.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * 以 json 保存到首选项
     */
    public void saveCitySchoolJson() {
        // Gson writes each instance field under its Java name (provinceid, cityid and so on), so
        // whoever reads the entry back must parse with those same names; each call writes under
        // the same key.
        PreferencesUtil.putPreferences(CITY_SCHOOL_JSON, new Gson().toJson(this));
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
