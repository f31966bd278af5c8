// Stand-in for AMap location's result (com.amap.api.location.AMapLocation): an android Location
// with AMap's address fields and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

/**
 * Unlike AMap's class, which has public setters for these, only the error code and text can be
 * set; address fields stay empty, location type 0.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "";
    private int locationType;
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String cityCode = "";
    private String adCode = "";
    private String aoiName = "";
    private String buildingId = "";
    private String floor = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public int getLocationType() { return locationType; }
    public String getAddress() { return address; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getAoiName() { return aoiName; }
    public String getBuildingId() { return buildingId; }
    public String getFloor() { return floor; }
}
