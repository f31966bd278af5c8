/*
 * Holds app-wide state in one lazily created instance. That state covers user and purchase flags,
 * lists of string maps, dictation and sentence scores, subtitle and video settings, and the
 * SharedPreferences handle. Callers get the object through getInstance, then use plain setters and
 * getters that store and return the exact references given, so lists are shared, not copied. It
 * also parses read-aloud sentence JSON into readCheckList and offers storage helpers: StatFs
 * measurements, folder size sums, byte-count formatting, and file or directory-tree deletion.
 * setPref must run before getPref or getEditor return anything but null.
 */
package com.quavevik.ccmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AShared {

    private static final String TAG = "Singlton AS";
    private static final String ERROR = "ERROR";
    /**
     * Assigned once under the class lock; volatile makes the fully built object visible to threads
     * that read it in the unlocked first check of getInstance.
     */
    private static volatile AShared Instance = null;
    Context ctx;

    private AShared() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a thread that waited on the lock from creating a second instance.
     */
    public static AShared getInstance() {
        if (Instance == null) {
            synchronized (AShared.class) {
                if (Instance == null) {
                    Instance = new AShared();
                }
            }
        }
        return Instance;
    }

    public boolean clickable = true;
    public String ApplicationKey = "Highlights";
    public String changeId = "";
    public String modifyLevel = "";
    public String paymentListSuccess = "";
    public String cType = "";
    public String coinCnt = "";
    public String freeType = "notfree";
    public String extensiveMenu = "basic";
    public int reCnt = 0;

    public HashMap<String,String> myPage = new HashMap<String,String>();
    public String mp3Exist = "";


    public int width, height;

    private SharedPreferences.Editor editor;
    private SharedPreferences pref;

    /**
     * Each list starts empty and is replaced wholesale by its setter; the getter returns that same
     * object, so a change made by any caller is seen by every other caller.
     */
    private ArrayList<HashMap<String,String>> hearingList = new ArrayList<HashMap<String,String>>();
    private ArrayList<HashMap<String,String>> extenslist = new ArrayList<HashMap<String,String>>();
    private ArrayList<HashMap<String,String>> payList = new ArrayList<HashMap<String,String>>();
    private ArrayList<HashMap<String,String>> cashList = new ArrayList<HashMap<String,String>>();
    private ArrayList<String> interestlist = new ArrayList<String>();
    private int level = 0;

    public int softKeyboardHeight = 220;
    private boolean isSoftKeyboard = false;
    public int thumbnailDelayTime = 0;
    public int studyEnd=0;

    private int netWorkCheck=0;
    private HashMap<String,String> sentResultList = new HashMap<String,String>();
    private float density;

    private int dictationTotal;
    private int dictationPoint;
    private int sentencePoint;

    //비디오 플레이어의 현재 시간 중간 쉐어드로 받아오기위해
    private long videoPosition;
    private int subtitleFontSize = 20;
    /**
     * Caches one Editor from the given preferences and getEditor hands back that same Editor, so
     * edits made through it are stored only once a caller commits or applies them.
     */
    public void setPref(SharedPreferences pref_) {
        this.pref = pref_;
        this.editor = pref.edit();
    }
    public SharedPreferences getPref() {
        return this.pref;
    }

    public SharedPreferences.Editor getEditor() {
        return this.editor;
    }

    public void setHearingList(ArrayList<HashMap<String,String>> _hearing) {
        this.hearingList = _hearing;
    }

    public ArrayList<HashMap<String,String>> getHearingList() {
        return this.hearingList;
    }

    public void setExtensiveList(ArrayList<HashMap<String,String>> _extensive) {
        this.extenslist = _extensive;
    }

    public ArrayList<HashMap<String,String>> getExtensiveList() {
        return this.extenslist;
    }
    public void setPaymentList(ArrayList<HashMap<String,String>> _payment) {
        this.payList = _payment;
    }

    public ArrayList<HashMap<String,String>> getPaymentList() {
        return this.payList;
    }

    public void setCashList(ArrayList<HashMap<String,String>> _payment) {
        this.cashList = _payment;
    }

    public ArrayList<HashMap<String,String>> getCashList() {
        return this.cashList;
    }

    public void setInterestList(ArrayList<String> _interest) {
        this.interestlist = _interest;
    }

    public ArrayList<String> getInterestList() {
        return this.interestlist;
    }

    public void setLevel(int _level) {
        this.level = _level;
    }

    public int getLevel() {
        return this.level;
    }

    public void setDensity(float _density) {
        this.density = _density;
    }

    public float getDensity() {
        return this.density;
    }


    public boolean getSoftKeyboard() {
        return this.isSoftKeyboard;
    }

    public void setSoftKeyboard(boolean b) {
        this.isSoftKeyboard = b;

    }
    public int getNetWorkCheck(){
        return netWorkCheck;
    }

    public void setNetWorkCheck(int net){
        netWorkCheck = net;
    }

    public int getDictationTotal() {
        return dictationTotal;
    }

    public void setDictationTotal(int dic) {
        this.dictationTotal = dic;
    }

    public int getDictationPoint() {
        return dictationPoint;
    }

    public void setDictationPoint(int dic) {
        this.dictationPoint = dic;
    }

    public int getSentencePoint() {
        return sentencePoint;
    }

    public void setSentencePoint(int sen) {
        this.sentencePoint = sen;
    }

    /**
     * Stores the passed map itself, and getSentResultList returns that same map.
     */
    public void sentResultList(HashMap<String,String> sentlist){
        sentResultList = sentlist;
    }

    public HashMap<String,String> getSentResultList(){
        return sentResultList;
    }

    public long getVideoPosition(){
        return videoPosition;
    }

    public void setVideoPosition(long p){
        videoPosition = p;
    }

    public int getSubtitleFontSize() {
        return subtitleFontSize;
    }

    public void setSubtitleFontSize(int size){
        subtitleFontSize = size;
    }

    public String getSoundName(){
        return soundName;
    }
    public void setSoundName(String name){
        soundName = name;
    }
    public void setSaveDateName(String date){
        saveDate = date;
    }

    public String getSaveDateName(){
        return saveDate;
    }

    /**
     * fileName is assigned only in setFileDir, so this is null until setFileDir has run.
     */
    public String getFileName(){
        return fileName;
    }

    public void setsaveGrade(String grade){ saveGrade = grade; }
    public String getsaveGrade(){return saveGrade;}

    public void setsaveCompSentence(String grade){ saveCompSentence = grade; }
    public String getsaveCompSentence(){return saveCompSentence;}

    public void setsaveSentence(String grade){ saveSentence = grade; }
    public String getsaveSentence(){return saveSentence;}

    public void setsavePassCnt(String grade){ savePassCnt = grade; }
    public String getsavePassCnt(){return savePassCnt;}

    public void setsaveStep(String grade){ saveStep = grade; }
    public String getsaveStep(){return saveStep;}

    String saveGrade,saveCompSentence,saveSentence,savePassCnt,saveStep;

    private String fileDir;
    private String fileName;
    private String soundName;
    private String saveDate;

    public String getFineDir(){
        return fileDir;
    }

    public void setFileDir(String path){
        // Keeps the whole path as fileDir and the part from the last slash onward, slash included,
        // as fileName. For example, "/data/clip" gives fileName "/clip", so
        // fileDir+fileName+"_kr.txt" becomes "/data/clip/clip_kr.txt". A path with no slash gives
        // -1 here and makes substring throw StringIndexOutOfBoundsException.
        int s = path.lastIndexOf("/");
         fileDir = path;
        fileName = path.substring(s,path.length());//파일명 잘라서 넣음

    }
    private String httpString;
    public String getHttpString() {
        return httpString;
    }

    public void setHttpString(String httpString) {
        this.httpString = httpString;
    }

    public int getCurrentSync() {
        return currentSync;
    }

    public void setCurrentSync(int sync) {
        currentSync = sync;
    }

    private int currentSync = 0;
    /**
     * Within this class only readCheckList is refilled, by setReadAloudSentence; all three getters
     * return the live lists rather than copies.
     */
    private ArrayList<Sentence> sentList = new ArrayList();
    private ArrayList<Sentence> sentCheckList = new ArrayList();
    private ArrayList<Sentence> readCheckList = new ArrayList();
    public ArrayList<Sentence> getSentList(){
        return sentList;
    }
    public ArrayList<Sentence> getSentCheckList(){
        return sentCheckList;
    }
    public ArrayList<Sentence> getReadCheckList(){
        return readCheckList;
    }
    public int screenWidth = 0;
    public void setScreenWidth(int screenWidth){
        this.screenWidth = screenWidth;

    }

    public int getScreenWidth(){
        if(this.screenWidth==0){

        }
        return this.screenWidth;
    }





    /**
     * Reads the stream line by line with the platform default charset, drops lines that are empty
     * or a single space, and ends every kept line with "\n", so "a\n\nb" yields "a\nb\n". An
     * IOException mid-read returns what was gathered so far. The stream is closed in every case,
     * and the growing buffer is logged after each line.
     */
    public static String convertStreamToString(InputStream is)
            throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // blank lines are skipped
                if(line.equals("")||line.equals(" ")){

                }else{
                    sb.append(line + "\n");
                }
                Log.i("sb", sb.toString());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public void setSubtitles(InputStream in,InputStream in_kr){

        InputStreamReader stream;
        InputStreamReader stream_kr;
        BufferedReader breader;
        BufferedReader breader_kr;

        try {
            stream = new InputStreamReader(in, "utf-8");
            stream_kr = new InputStreamReader(in_kr, "utf-8");
            breader = new BufferedReader(stream);
            breader_kr = new BufferedReader(stream_kr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubtitles() {
        BufferedReader breader;
        BufferedReader breader_kr;

        try {
            File file = new File(fileDir,"sync.txt");
            FileInputStream fis = new FileInputStream(file);

            breader = new BufferedReader(new InputStreamReader(fis));
            breader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileInputStream fis_kr = new FileInputStream(fileDir+fileName+"_kr.txt");
            breader_kr = new BufferedReader(new InputStreamReader(fis_kr));
            breader_kr.close();
        } catch (IOException e) {
            breader_kr = null;
        }
    }

    /**
     * Rebuilds readCheckList from the "info" array, turning the sync_start and sync_end seconds
     * strings into milliseconds ("2.5" becomes 2500) and copying the start into both sync and
     * sync_start. The list is cleared first and filled entry by entry, so a JSONException on a
     * later entry leaves earlier sentences in place. A non-numeric time or page_num throws
     * NumberFormatException out of the method.
     */
    public void setReadAloudSentence(JSONObject jsonObject){
        this.readCheckList.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonSync = jsonArray.getJSONObject(i);
                Sentence sentence = new Sentence();
                sentence.sent = jsonSync.getString("sentence");
                sentence.sent_kr = jsonSync.getString("translation");
                sentence.sync = (long) (Float.parseFloat(jsonSync.getString("sync_start")) * 1000);
                sentence.sync_start = sentence.sync;
                sentence.sync_end = (long) (Float.parseFloat(jsonSync.getString("sync_end")) * 1000);
                // num, select_word and select_word_length are read as JSON ints, while page_num
                // arrives as a string and is parsed.
                sentence.num = jsonSync.getInt("num");
                sentence.page_num = Integer.parseInt(jsonSync.getString("page_num"));
                sentence.select_num = jsonSync.getInt("select_word");
                sentence.select_sentence_length = jsonSync.getInt("select_word_length");
                this.readCheckList.add(sentence);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSubtitles(String path){
        BufferedReader breader;
        BufferedReader breader_kr;

        try {
            FileInputStream fis = new FileInputStream(fileDir+"/sync.txt");

            breader = new BufferedReader(new InputStreamReader(fis));
            breader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileInputStream fis_kr = new FileInputStream(fileDir+fileName+"_kr.txt");
            breader_kr = new BufferedReader(new InputStreamReader(fis_kr));
            breader_kr.close();
        } catch (IOException e) {
            breader_kr = null;
        }
    }

    public void JSONParser(JSONObject jsonObject){
        try {
            JSONArray jsonSyncArr = jsonObject.getJSONArray("syncList");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public JSONObject contentJSON;

    public JSONObject syncDeserialize(int sentPos,int wordPos) {
        for(int i = 0 ; i<sentList.size(); i++){
        }
        return contentJSON;
    }


    /**
     * Computes filesystem size at the path as block count times block size, both held in long
     * before multiplying so large volumes do not overflow int. Returns -1 whenever external
     * storage is not mounted, whatever path is passed.
     */
    public long TotalMemory(String s) {
        long Total;
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(s);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            Total = totalBlocks * blockSize;
            if (Total < 0) {
                Total = -Total;
            }
        } else {
            Total = -1;
        }
        return Total;
    }

    /**
     * Unlike TotalMemory and BusyMemory, this skips the external-storage check and always measures
     * the path, returning the bytes available to the app.
     */
    public long FreeMemory(String s) {
        long FreeBlocks;
        StatFs stat = new StatFs(s);
        FreeBlocks = stat.getAvailableBlocks();
        long Free = FreeBlocks * stat.getBlockSize();
        if (Free < 0) {
            Free = -Free;
        }
        return Free;
    }

    /**
     * Used space is total bytes minus available bytes: 1,000 blocks of 4,096 bytes with 250
     * available gives 750 times 4,096, which is 3,072,000. Returns -1 when external storage is not
     * mounted.
     */
    public long BusyMemory(String s) {
        long Free, Size, Busy;
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(s);
            Size = (long) stat.getBlockCount() * stat.getBlockSize();
            Free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            Busy = Size - Free;
            if (Busy < 0) {
                Busy = -Busy;
            }
        } else {
            Busy = -1;
        }
        return Busy;
    }

    /**
     * True only for the MEDIA_MOUNTED state, so read-only, removed or unmounted media all count as
     * unavailable.
     */
    public boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * The two internal-size methods measure the path without checking the external-storage state
     * and pass the byte count straight to formatSize.
     */
    public String getAvailableInternalMemorySize(String s) {
        StatFs stat = new StatFs(s);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return formatSize(availableBlocks * blockSize);
    }

    public String getTotalInternalMemorySize(String s) {
        StatFs stat = new StatFs(s);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * The external-size methods return the ERROR string instead of a formatted size when external
     * storage is not mounted, so callers that display the result must expect that text.
     */
    public String getBusyExternalMemorySize(String s) {
        long Free, Size, Busy;
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(s);
            Size = (long) stat.getBlockCount() * stat.getBlockSize();
            Free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            Busy = Size - Free;
            return formatSize(Busy);
        } else {
            return ERROR;
        }
    }

    public String getAvailableExternalMemorySize(String s) {
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(s);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return formatSize(availableBlocks * blockSize);
        } else {
            return ERROR;
        }
    }

    public String getTotalExternalMemorySize(String s) {
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(s);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return formatSize(totalBlocks * blockSize);
        } else {
            return ERROR;
        }
    }

    /**
     * Sums file lengths under the path, recursing into each subdirectory. listFiles returns null
     * for a path that is not a directory or cannot be listed, which counts as 0, so passing a
     * plain file also gives 0 rather than its length.
     */
    public long folderMemoryCheck(String a_path)
    {
        File f_path = new File(a_path);
        long return_totalSize = 0;
        File[] child_file_list = f_path.listFiles();

        if(child_file_list==null)
            return return_totalSize;
        for(File child_file : child_file_list)
        {
            if(child_file.isDirectory()) {
                return_totalSize += folderMemoryCheck(child_file.getAbsolutePath());
            } else {
                return_totalSize += child_file.length();
            }
        }

        return return_totalSize;
    }

    /**
     * Divides by 1024 up to three times while the value stays at or above 1024, truncating at each
     * step, then appends the unit reached. For example, 5,368,709,120 gives 5GB, 1,536 gives 1KB,
     * and 700 gives 700 with no suffix. Negative input is formatted by its magnitude.
     */
    public String formatSize(long size) {
        String suffix = null;
        if (size < 0) {
            size = -size;
        }
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts a comma every three digits from the right: "1000" gets one at offset 1 to become
        // "1,000", then the offset drops to -2 and the loop stops. After the unit divisions,
        // commas appear only for values from 1,000 to 1,023 or for large GB counts.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Deletes depth first, removing files and emptied subdirectories before the directory itself,
     * since File.delete removes only an empty directory. If the path cannot be listed, the method
     * returns at once, so a plain file passed here stays in place. Failed deletes are ignored.
     */
    public void DeleteDirectory(String a_path)
    {
        File f_path = new File(a_path);
        File[] child_file_list = f_path.listFiles();

        if(child_file_list == null)
            return;

        for(File child_file : child_file_list) {
            if(child_file.isDirectory()) {
                DeleteDirectory(child_file.getAbsolutePath());
            } else {
                child_file.delete();
            }
        }
        f_path.delete();
    }

    /**
     * Removes one file or empty directory; File.delete signals failure by returning false, and
     * that result is discarded here.
     */
    public void Delete(String s) {
        File f = new File(s);
        if(f != null){
            f.delete();
        }
    }
}
