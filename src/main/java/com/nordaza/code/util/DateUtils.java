/*
 * Formats a Date with a caller-given SimpleDateFormat pattern under the Chinese locale; for
 * example, FORMATOR_MD gives 03-15.
 */
package com.nordaza.code.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 月-日，如 03-15 */
    public static final String FORMATOR_MD = "MM-dd";

    public static String getDateStr(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
