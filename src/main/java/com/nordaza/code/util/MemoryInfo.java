/*
 * Reads total RAM from /proc/meminfo and free RAM from ActivityManager, and uses them to decide
 * whether memory-heavy work may run. The answer is cached in the application's bMemoryCanUsed
 * flag, and getMemortCanUsed returns false without measuring whenever that flag is already false.
 */
package com.nordaza.code.util;

import android.app.ActivityManager;
import android.content.Context;

import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {

    /**
     * 获取手机总内存
     * @param context
     * @return
     */
    public static long getTotalMemorySize( Context context) {
        try{
            String dir = "/proc/meminfo";
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Keeps the text from "MemTotal:" onward, expecting that entry on the file's first
            // line.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            // Strips non-digits, e.g. "MemTotal: 3884088 kB" becomes 3884088 kB, then multiplies
            // by 1024 to get bytes.
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""))*1024l;
        }catch (IOException e){
            e.printStackTrace();
        }
        // On IOException the total is 1 byte, which getMemortCanUsed treats as a device of 1024 MB
        // or less.
        return 1;
    }

    /**
     * 获取手机可用内存
     * @param context
     * @return
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = null;
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Gives 1 when the memory info could not be obtained, otherwise availMem in bytes.
        return CheckUtil.isEmpty(memoryInfo) ? 1:memoryInfo.availMem;
    }

    /**
     * 手机内存是判断否可用
     * @param context
     * @return true :可用 false:禁用
     */
    public static boolean getMemortCanUsed(Context context) {
        if(BaseApplication.getInstance().bMemoryCanUsed) {
            long mem = getAvailableMemory(context);
            // Converts bytes to MB; e.g. 3,977,306,112 bytes gives 3793 MB, above 1024, so memory
            // counts as usable without checking free memory.
            long total = getTotalMemorySize(context)/1024l /1024l;
            if(total <= 1024) {
                // 52428800 bytes is 50 MB; devices of 1024 MB or less need more free memory than
                // this.
                if( mem> ( 52428800) ){    //大于50M能使用
                    BaseApplication.getInstance().bMemoryCanUsed = true;
                } else {
                    BaseApplication.getInstance().bMemoryCanUsed = false;
                }
            } else {
                //大于1G能使用
                BaseApplication.getInstance().bMemoryCanUsed = true;
            }
            return BaseApplication.getInstance().bMemoryCanUsed;
        }
        return false;
    }
}
