/*
 * Converts point-read data names and content between plain and encoded forms. getPathName and
 * getFileName pick a directory or a fixed file name. getECodeName and getTouchECodeName turn a
 * plain name into an encoded, filename-safe one by swapping + and / for - and _ and dropping '='
 * and line breaks. getDeCode and getDecodeInputStream undo those swaps, restore the padding and
 * call DESUtil on text read from a stream.
 */
package com.nordaza.code.activity.pointread;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DESUtil;
import com.nordaza.code.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptName {
	
	/**
	 * Indexed by the type argument of getFileName; each entry pairs with the one at the same index
	 * in ENAME_LIST, so both arrays must keep the same order and length.
	 */
	public static final String[] NAME_LIST = {"catalogue.json","DialogButtonConfig.xml", "bg.jpg"};
	public static final String[] ENAME_LIST = {"I0pt1Z51HSsriM9zmzbEIA.json","jtn4xG9E3WM2DM4THYP8x3rrtIzrIPUe.xml","yTlLAO4mc_4.jpg"};
	/**
	 * Padding chosen by length % 4: a 10-character string gives 10 % 4 = 2 and gets "==", reaching
	 * 12.
	 */
	private static final String[] EQUALMSG = {"", "===", "==", "=", ""};
	/**
	 * 获取点读数据文件路径名
	 * @param isencrypt true ： 加密所得目录，false ： 非加密所得目录
	 */
	public static String getPathName(boolean isencrypt, String bookId){
		if(isencrypt){
			return "encrypt" + bookId;
		}
		return bookId;
	}
	
	/**
	 * 获取点读数据文件名
	 * @param isencrypt true ： 加密所得目录，false ： 非加密所得目录
	 */
	public static String getFileName(boolean isencrypt, int type){
		if(isencrypt){
			return ENAME_LIST[type];
		}
		return NAME_LIST[type];
	}
	
	public static String getDeCode(String laststr){
		if(!CheckUtil.isEmpty(laststr)){
			laststr = laststr.replaceAll("-", "+");
			laststr = laststr.replaceAll("_", "/");
			laststr = laststr + EQUALMSG[laststr.length() % 4];
			laststr = DESUtil.decode(laststr);
			Log.w("getPointData getDeCode laststr1::" + laststr);
		}
		return laststr;
	}
	
	public static String getECodeName(String decode){
		Log.w("getECodeName decode 0::" + decode);
		// With no '/' lastIndexOf gives -1, so filename is the whole string and the prefix s is
		// empty.
		String filename = decode.substring(decode.lastIndexOf("/") + 1, decode.length());
		String s = decode.substring(0, decode.lastIndexOf("/") + 1);
		try {
			if(filename.endsWith(".mp3")){
				filename = filename.toUpperCase();
			}
			filename = DESUtil.encode(filename.replaceAll(new String(".mp3|.MP3"), ""));
			filename = filename.replaceAll(new String("\\+"), "-");
			filename = filename.replaceAll("/", "_");
			filename = filename.replaceAll("=|\n|\r", "");
			// The suffix is always lowercase .mp3; if anything in the try throws, s stays just the
			// directory prefix.
			s = s + filename + ".mp3";
			Log.w("getECodeName decode::" + s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static String getTouchECodeName(String decode){
		Log.w("getECodeName decode 0::" + decode);
		try {
			String endstr = ".jpg";
			// Any name not ending in .mp3 keeps the .jpg default, so it comes back with .jpg
			// appended.
			if(decode.endsWith(".mp3")){
				endstr = ".mp3";
			}
			else if(decode.endsWith(".jpg")){
				endstr = ".jpg";
			}
			decode = decode.replaceAll(endstr, "");
			// Unlike getECodeName, the whole string including any directory part is encoded here.
			decode = DESUtil.encode(decode);
			decode = decode.replaceAll(new String("\\+"), "-");
			decode = decode.replaceAll("/", "_");
			decode = decode.replaceAll("=|\n|\r", "");
			decode = decode + endstr;
			Log.w("getECodeName decode::" + decode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decode;
	}
	
	public static InputStream getDecodeInputStream(InputStream is){
		try {
			String decodeStr = inputStream2String(is);
			decodeStr = getDeCode(decodeStr);
			Log.w("getPointData getDeCode getDecodeInputStream::" + decodeStr);
			is = new ByteArrayInputStream(decodeStr.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the original stream is returned, though it may already have been read
		// through.
		return is;
	}
	
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i;
		// Reads one byte at a time until end of stream; the stream is not closed here, and
		// toString decodes with the platform default charset.
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}
}
