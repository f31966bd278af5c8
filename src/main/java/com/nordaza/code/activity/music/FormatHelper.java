/*
 * Turns millisecond counts into zero-padded minutes:seconds text and shortens titles longer than a
 * limit, ending them with "...".
 */
package com.nordaza.code.activity.music;

public class FormatHelper {

	/**
	 * 把毫秒转成 分钟:秒的格式
	 * 
	 * @return 时间长度两部分之间是":"连接起来
	 */
	public static String formatDuration(int msec) {
		int ss = 1000;

		// Integer division drops leftover milliseconds: 125999 ms gives 125 s, which splits into 2
		// min 5 s and prints as "02:05".
		int second = msec / ss;

		int sec = second % 60;
		int min = second / 60;
		String str = "";
		// Minutes never wrap into hours, so 3700 s prints as "61:40"; only values under 10 get a
		// leading zero.
		str += ((min >= 10) ? (min) : ("0" + min));
		str += ":";
		str += ((sec >= 10) ? (sec) : ("0" + sec));

		return str;
	}

	/**
	 * 把文件名超出指定显示的，进行截取
	 */
	public static String formatTitle(String strTitle, int num) {
		int size = num;
		// A title shorter than num is kept whole; "Lesson" with num 3 becomes "Les...". strTitle
		// must be non-null.
		if (strTitle.length() < num) {
			size = strTitle.length();
		}

		String subString = strTitle.substring(0, size);

		if (size < strTitle.length()) {
			subString += "...";
		}

		return subString;
	}
	
	/**
	 * 把毫秒转成 分钟:秒的格式
	 * 
	 * @return 时间长度两部分之间是":"连接起来
	 */
	public static String formatDuration(long msec) {
		long ss = 1000;
	
		long second = msec / ss;
	
		long sec = second % 60;
		long min = second / 60;
		String str = "";
		str += ((min >= 10) ? (min) : ("0" + min));
		str += ":";
		str += ((sec >= 10) ? (sec) : ("0" + sec));
		return str;
	}

}
