/*
 * Defines the alarm content authority and its derived content URI.
 */
package com.nordaza.code.base;

public class AlarmConfig {

    public static final String ALARM = "com.nordaza.code.activity.music.alarm.kts";
    /**
     * Resolves to the content URI with path /alarm under ALARM.
     */
    public static final String ALARM_CONTENT = "content://" + ALARM + "/alarm";

}
