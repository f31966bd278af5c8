/*
 * Base activity that caches scaled Bitmaps in a map keyed by string and tracks screen orientation.
 * The getters load only on a cache miss: the one-argument forms call the subclass's
 * setBitMap(String), and the sized form scales the file at PATH_DIR plus the key. PATH_DIR is
 * static, so setting it affects every subclass. setScreenType is recorded by checkOrigScreen and
 * updated by setScreenTypeCon when the configuration changes.
 */
package com.nordaza.code.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ImageUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBitmapActivity extends BaseActivity {
    public static String PATH_DIR = "";

    protected Map<String, Bitmap> bitMap = new HashMap<String, Bitmap>();
    private int orignOrientation = -1;

    protected int setScreenType = 0;

    /**
     * 清除bitMap
     */
    protected void clearMap() {
        if (!CheckUtil.isEmpty(bitMap)) {
            bitMap.clear();
        }
    }

    /**
     * 设置缓存图片
     *
     * @param keyString key值
     * @param setSizeX  宽
     * @param setSizeY  高
     */
    public void setBitMap(final String keyString, final int setSizeX, final int setSizeY) {
        // The path is the app file home, then PATH_DIR, then the key: home "/h/", PATH_DIR "img/"
        // and key "a.png" give "/h/img/a.png".
        bitMap.put(keyString, ImageUtil.scaleThumbnail(false, BaseApplication.getInstance().getFileHomePath() + PATH_DIR + keyString, setSizeX, setSizeY));
    }

    /**
     * 设置缓存图片
     *
     * @param keyString key值
     * @param setSizeX  宽
     * @param setSizeY  高
     */
    public void setBitMapStr(final String keyString, final int setSizeX, final int setSizeY) {
        // Unlike the sized setBitMap, this path is PATH_DIR plus the key, with no home prefix.
        bitMap.put(keyString, ImageUtil.scaleThumbnail(false, PATH_DIR + keyString, setSizeX, setSizeY));
        if (!CheckUtil.isEmpty(bitMap)) {
            // If the first load gave an empty result, all cached bitmaps are dropped and the load
            // is tried once more; a second failed result is still stored under the key.
            if (CheckUtil.isEmpty(bitMap.get(keyString))) {
                clearMap();
                bitMap.put(keyString, ImageUtil.scaleThumbnail(false, PATH_DIR + keyString, setSizeX, setSizeY));
            }
        }
    }

    public abstract void setBitMap(final String keyString);

    /**
     * 获得bitMap
     */
    public Bitmap getBitMap(final String keyString) {
        // The check is on the key, not the value, so a key stored with an empty bitmap is not
        // loaded again.
        if (!bitMap.containsKey(keyString)) {
            setBitMap(keyString);
        }
        return bitMap.get(keyString);
    }

    /**
     * 获得bitMap
     */
    public Bitmap getBitMap(final String keyString, final int setSizeX, final int setSizeY) {
        Log.d("getBitMap" + keyString + "s::" + setSizeX + "y::" + setSizeY);
        if (!bitMap.containsKey(keyString)) {
            setBitMapStr(keyString, setSizeX, setSizeY);
        }

        return bitMap.get(keyString);
    }


    /**
     * 设置缓存图片
     *
     * @param path      路径
     * @param keyString key值
     * @param setSizeX  宽
     * @param setSizeY  高
     */
    public void setHomeBitMap(final String path, final String keyString, final int setSizeX, final int setSizeY) {
        bitMap.put(keyString, ImageUtil.scaleThumbnail(false, path, setSizeX, setSizeY));
    }

    /**
     * 获得bitMap
     */
    public Bitmap getHomeBitMap(final String keyString) {
        if (!bitMap.containsKey(keyString)) {
            setBitMap(keyString);
        }
        return bitMap.get(keyString);
    }

    protected void checkOrigScreen() {
        orignOrientation = getRequestedOrientation();

        // Holds a Configuration orientation constant, which getScreenIsPorirait and
        // setScreenTypeCon compare against.
        setScreenType = this.getResources().getConfiguration().orientation;
    }

    /**
     * 是否为竖屏
     *
     * @return (t ：竖 f ：横)
     */
    public boolean getScreenIsPorirait() {
        return setScreenType == Configuration.ORIENTATION_PORTRAIT ? true : false;
    }

    /**
     * 判断屏幕状态 用于移动屏幕
     *
     * @param con 当前
     * @return 屏幕方向是否改变
     */
    public boolean setScreenTypeCon(Configuration con) {
        boolean result = false;
        // Returns true only when the orientation differs from the recorded one, and records the
        // new value, so a second call with the same orientation returns false.
        if (setScreenType != con.orientation) {
            result = true;
            setScreenType = con.orientation;
        }
        return result;
    }

    public static String getPathDir() {
        return PATH_DIR;
    }

    public static void setPathDir(String pathDir) {
        PATH_DIR = pathDir;
    }
}
