/*
 * Checks and requests a fixed set of seven runtime permissions for one Activity. A permission
 * counts as lacking when checkCallingOrSelfPermission does not report it granted, and the
 * lacksPermissions overloads stop at the first missing one. getPermissionInit and
 * getPermissionInitItem request through ActivityCompat with codes 2048 and 2049, which the
 * Activity's onRequestPermissionsResult can use to tell the replies apart. startAppSettings opens
 * the system details screen for this app so the user can grant permissions there.
 */
package com.nordaza.code.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * 权限检查
 */
public class PermissionsChecker {
    
	public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2048;
	public static final int PERMISSIONS_REQUEST_READ_CONTACT = 2049;
    private final Activity mContext;
    
    /**
     * The set used by the no-argument checks and by getPermissionInit.
     */
    static final String[] PERMISSIONS = new String[]{
    	"android.permission.RECORD_AUDIO",
    	"android.permission.ACCESS_FINE_LOCATION",
    	"android.permission.CALL_PHONE",
    	"android.permission.WRITE_EXTERNAL_STORAGE",
    	"android.permission.READ_PHONE_STATE",
    	"android.permission.ACCESS_COARSE_LOCATION",
    	"android.permission.READ_EXTERNAL_STORAGE",
    };
    
    public PermissionsChecker(Activity context) {
        mContext = context;
    }
    
    // 判断权限集合
    
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }
    public boolean lacksPermissions() {
        for (String permission : PERMISSIONS) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断权限的运行
     * @return
     */
    public boolean lacksPermissionsCompat(){
        for (String permission : PERMISSIONS) {
            // True only for a permission that is missing and that the system would show a
            // rationale for, i.e. one denied before without "don't ask again".
            if (lacksPermission(permission)&&lacksPermissionRat(permission)) {
                return true;
            }
        }
        return false;
    }
    public boolean lacksPermissionRat(String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission);
    }
    // 判断是否缺少权限
    public boolean lacksPermission(String permission) {
        return mContext.checkCallingOrSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 获取权限(单个)
     * @param per
     */
    public void getPermissionInitItem(String per){
        if(lacksPermission(per)){
            String[] pers = {per};
            // Only the one missing permission is requested, under code 2049.
            ActivityCompat.requestPermissions(mContext,pers,PERMISSIONS_REQUEST_READ_CONTACT);
            return;
        }
    }
    /**
     * 权限(所有)
     */
    public void getPermissionInit(){
        // 缺少权限时, 请求所有权限
        if (lacksPermissions(PERMISSIONS)) {
            // When any one is missing, the whole array is requested, including permissions already
            // granted.
            ActivityCompat.requestPermissions(mContext, PERMISSIONS,PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }
    // 启动应用的设置
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The action needs a "package:" URI with this app's package name to open the right app's
        // details.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
}
