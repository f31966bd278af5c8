/*
 * Keeps one location client that starts locating when the singleton is first built, asking for a
 * fix every second with a 20-second network timeout. Each successful fix goes through the shared
 * listener to saveMapMessage, which caches it in a static field, stores province, city, county and
 * coordinates locally and in preferences, and reports the region to the server. The server reply
 * stops the client. A caller that registered a MapInterface through startMap is called back after
 * the save. All state is static, so getInstance must run before startMap or getAMapLocation can be
 * of use.
 */
package com.nordaza.code.umeng;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.model.entity.CityAndSchool;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AMap {
	private static AMapLocationClient mLocationClient = null;
	/**
	 * One listener serves every fix and reads mapInterface only when a fix arrives, so the most
	 * recently registered callback is the one called.
	 */
	private static AMapLocationListener mLocationListener = new MyLocationListener();
	/**
	 * Callback for the next successful fix; each startMap(m) call replaces it and startMap()
	 * clears it.
	 */
	private static MapInterface mapInterface = null;
	private static AMap aMap = null;
	//数据
	private static AMapLocation mapLocation = null;
	/**
	 * 单例
	 * @return
	 */
	public static synchronized AMap getInstance() {
		// The method is synchronized so two threads cannot both construct the instance and with it
		// a second location client.
		if (CheckUtil.isEmpty(aMap)) {
			aMap = new AMap();
		}
		return aMap;
	}

	private AMap() {
		mLocationClient = new AMapLocationClient(BaseApplication.getInstance());
		AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//声明mLocationOption对象
		AMapLocationClientOption mLocationOption = null;
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(1000);
		//设置网络请求超时时间
		mLocationOption.setHttpTimeOut(20000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// Locating begins here, so the first getInstance call alone starts fixes flowing into
		// saveMapMessage.
		mLocationClient.startLocation();
	}


	/**
	 * Returns the last fix stored by saveMapMessage, or null before any successful fix.
	 */
	public static AMapLocation getAMapLocation() {
		return mapLocation;
	}
	/**
	 * 开始定位,不需要回调
	 */
	public static void startMap() {
		// Clears the callback, so a later fix no longer calls back to an earlier caller, and
		// starts locating again.
		mLocationClient.stopLocation();
		mapInterface = null;
		mLocationClient.startLocation();
	}
	/**
	 * 开始定位,需要回调
	 */
	public static void startMap(MapInterface m) {
		// The client is not stopped first, so this only swaps the callback and restarts locating.
		mapInterface = m;
		mLocationClient.startLocation();
	}
	/**
	 * 定位接口
	 */
	public interface MapInterface {
		/**
		 * 返回地址成功后的回调
		 */
		public void addressBack();
	}

	/**
	 * 高德定位监听
	 */
	public static class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Error code 0 marks a good fix; any other code is only logged, and nothing is
				// saved or called back.
				if (amapLocation.getErrorCode() == 0) {
					//可在其中解析amapLocation获取相应内容。
					amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
					amapLocation.getLatitude();//获取纬度
					amapLocation.getLongitude();//获取经度
					amapLocation.getAccuracy();//获取精度信息
					amapLocation.getAddress();
					amapLocation.getCountry();
					amapLocation.getProvince();
					amapLocation.getCity();
					amapLocation.getDistrict();
					amapLocation.getStreet();
					amapLocation.getStreetNum();
					amapLocation.getCityCode();
					amapLocation.getAdCode();
					amapLocation.getAoiName();
					amapLocation.getBuildingId();
					amapLocation.getFloor();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(amapLocation.getTime());
					df.format(date);//定位时间
					//保存定位数据
					saveMapMessage(amapLocation);
					// Runs after the save, so the callback can already read getAMapLocation and
					// the stored preferences.
					if(!CheckUtil.isEmpty(mapInterface)) {
						mapInterface.addressBack();
					}
				} else {
					Log.w("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}


	}
	/**
	 * 保存地址
	 * @param aMapLocation
	 */
	public static void saveMapMessage(AMapLocation aMapLocation) {
		try{
			// Assigned before the other steps, so getAMapLocation returns the new fix even if a
			// later step throws.
			mapLocation = aMapLocation;
			CityAndSchool entityCity = new CityAndSchool();
			entityCity.setProvince(aMapLocation.getProvince());
			entityCity.setCity(aMapLocation.getCity());
			entityCity.setCounty(aMapLocation.getDistrict());
			entityCity.setLatitude(aMapLocation.getLatitude());
			entityCity.setLongitude(aMapLocation.getLongitude());
			entityCity.saveCitySchoolJson();//保存地址信息
			//添加上首选项
			PreferencesUtil.putPreferences("MEAMAP_MESSAGE_PROVINCE", aMapLocation.getProvince());
			PreferencesUtil.putPreferences("MEAMAP_MESSAGE_CITY", aMapLocation.getCity());
			PreferencesUtil.putPreferences("MEAMAP_MESSAGE_DISTRICT", aMapLocation.getDistrict());
			//告诉服务器自己的地址
			NetLoading.getInstance().userstat(BaseApplication.getInstance().getApplicationContext(),aMapLocation.getProvince(),aMapLocation.getCity(),aMapLocation.getDistrict(),
					new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception error, int statusCode, String result, boolean isCache) {
							// Whatever the status code, the line after this block stops the
							// client, so any server reply ends locating until startMap is called
							// again.
							if(statusCode == 200) {
								mLocationClient.stopLocation();
							}
							mLocationClient.stopLocation();
						}
					});
		}catch (Exception e){
			// Exceptions from saving or posting are printed and swallowed, so the listener keeps
			// receiving fixes.
			e.printStackTrace();
		}
	}

}
