/*
 * Common base for server response models: the integer code and msg of the JSON envelope. It also
 * has a Gson serializer and two static helpers, one for URL-decoding text and one for reading XML
 * attributes without a namespace.
 */
package com.nordaza.code.base;

import com.google.gson.Gson;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 所有数据模型的基类：服务器返回的 {"code":int,"msg":String,"data":...} 信封。
 */
public class BaseModel implements Serializable {

	/** 服务器返回成功时的 code */
	public static final int CODE_OK = 200;

	public int code;
	public String msg;

	public int getCode() {
		return code;
	}

	/** 服务器返回成功 */
	public boolean CheckCode() {
		return code == CODE_OK;
	}

	/** 服务器返回成功（失败时 msg 带原因） */
	public boolean CheckCodeMsg() {
		// Same test as CheckCode. On failure, callers read msg themselves.
		return CheckCode();
	}

	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/** 解码 URL 编码的文字（如 xml 中的 name 属性） */
	public static String strDecode(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Decoding as UTF-8 turns "+" into a space and percent escapes into characters.
			// Malformed input is returned unchanged.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	public static String getAttributeValue(XmlPullParser parser, String name) {
		// Passing a null namespace looks up the attribute by its plain name.
		return parser.getAttributeValue(null, name);
	}
}
