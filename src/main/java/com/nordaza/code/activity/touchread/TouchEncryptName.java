/*
 * Maps book folder and file names to their encrypted forms and back. A flag chooses plain or
 * encrypted directory prefixes and JSON names. Media names are encoded with DESUtil.encode, with
 * '+' and '/' swapped for '-' and '_' and '=' and line breaks dropped. getDeCode reverses those
 * swaps, restores padding and decodes, and getDecodeInputStream runs it over a whole stream.
 */
package com.nordaza.code.activity.touchread;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DESUtil;
import com.nordaza.code.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TouchEncryptName {


    /**
     * NAME_LIST and ENAME_LIST are parallel: getFileName takes the same index from one or the
     * other, so each index must mean the same file in both.
     */
    public final static String[] NAME_LIST = new String[]{
            "book.json",
            "chapters.json"
    };

    public final static String[] ENAME_LIST = new String[]{
            "hol0zA7e6bA.json",
            "chapters.json"
    };

    /**
     * Indexed by the input length % 4 to append '=' padding; e.g. a 6-character string gives 6 % 4
     * = 2 and gets "==".
     */
    private static final String[] EQUALMSG = new String[]{"", "===",
            "==", "=", "",};

    public static String getPathName(boolean hase, String BOOK_ID) {
        String encryptBase_ = "";
        if (hase) {
            encryptBase_ = "encrypt" + BOOK_ID;
        } else {
            encryptBase_ = BOOK_ID;
        }
        return encryptBase_;
    }

    public static String getFileName(boolean hase, int type) {
        String encryptFileName = "";
        if (hase) {
            // type must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
            encryptFileName = ENAME_LIST[type];
        } else {
            encryptFileName = NAME_LIST[type];
        }
        return encryptFileName;
    }

    public static String getDeCode(String laststr) {
        // Input that CheckUtil.isEmpty rejects is returned unchanged; the swaps below undo those
        // made by getECodeName and getTouchECodeName.
        if (!CheckUtil.isEmpty(laststr)) {
            laststr = laststr.replaceAll("-", "+");
            laststr = laststr.replaceAll("_", "\\/");
            laststr = DESUtil.decode(laststr + EQUALMSG[laststr.length() % 4]);
        }
        return laststr;
    }

    public static String getECodeName(String decode) {
        // Splits at the last '/'; the prefix keeps its slash, and with no '/' the whole string is
        // the file name and the prefix is empty.
        String filename = decode.substring(decode.lastIndexOf("/") + 1, decode.length());
        String s = decode.substring(0, decode.lastIndexOf("/") + 1);
        try {
            if (filename.endsWith(".mp3")) {
                // Upper-casing turns the extension into ".MP3" so the removal below matches it.
                filename = filename.toUpperCase();
            }
            filename = DESUtil.encode(filename.replaceAll(new String(".mp3|.MP3"), ""));
            filename = filename.replaceAll(new String("\\+"), "\\-");
            filename = filename.replaceAll("/", "_");
            filename = filename.replaceAll("=|\n|\r", "");
            filename = filename + ".mp3";
            s = s + filename;
        } catch (Exception e) {
            // On failure only the directory prefix is returned, since s is extended only after
            // encoding succeeds.
            e.printStackTrace();
        }
        return s;
    }

    public static String getTouchECodeName(String decodename) {
        Log.w("getECodeName decode 0::" + decodename);
        if (CheckUtil.isEmpty(decodename)) {
            decodename = "";
        } else {
            try {
                // Names ending in neither .mp3 nor .jpg still get ".jpg" appended after encoding.
                String endstr = ".jpg";
                if (decodename.endsWith(".mp3")) {
                    endstr = ".mp3";
                } else if (decodename.endsWith(".jpg")) {
                    endstr = ".jpg";
                }
                decodename = decodename.replaceAll(endstr, "");
                decodename = DESUtil.encode(decodename);
                decodename = decodename.replaceAll(new String("\\+"), "-");
                decodename = decodename.replaceAll("/", "_");
                decodename = decodename.replaceAll("=|\n|\r", "");
                decodename = decodename + endstr;
                Log.w("getECodeName decode::" + decodename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodename;
    }

    public static InputStream getDecodeInputStream(InputStream is) {
        try {
            String decodeStr = inputStream2String(is);
            decodeStr = TouchEncryptName.getDeCode(decodeStr);
            Log.w("getPointData getDeCode getDecodeInputStream::" + decodeStr);
            is = new ByteArrayInputStream(decodeStr.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one in decoding, yields null rather than a stream.
            return null;
        }
        return is;
    }

    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        // Reads byte by byte to end of stream without closing it, then converts with the platform
        // default charset.
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }
}
