/*
 * Lets the user pick a daily time and schedules a repeating wake-up alarm that opens an activity
 * by action string, with the alarm state kept in preferences. onCreate reads the target action and
 * book id from the intent and restores the last saved time, 7:00 by default. Save stores the time,
 * book and action and then calls AlarmManager; Close clears the flag and cancels the PendingIntent
 * built for the stored action; showState refreshes the label after each. Leaving by the back row
 * or the Back key returns Config.INTENT_MUSIC_TO_ALARM as the result code.
 */
package com.nordaza.code.activity.music.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nordaza.code.R;
import com.nordaza.code.base.AlarmConfig;
import com.nordaza.code.base.Config;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.util.Calendar;

/**
 * 早晚听课文闹钟：每天到点打开听力播放器（"alarm"=true），播放 CHOOSE_LISTEN_BOOK_ALARM 存的那本书。
 * 闹铃 URL（"ALARM_URL "）是播放器在清单里声明的 action，决定到点打开哪个播放器。
 */
public class DeskClockMainActivity extends Activity implements View.OnClickListener {
    /**
     * The trailing space is part of the key, so senders must use this constant and not a retyped
     * string.
     */
    public static final String ALARM_URL = "ALARM_URL ";
    public static final String CHOOSE_LISTEN_BOOK = "CHOOSE_LISTEN_BOOK";
    private static final String ALARM_ON = "listen_alarm_on";
    private static final String ALARM_HOUR = "listen_alarm_hour";
    private static final String ALARM_MINUTE = "listen_alarm_minute";
    /**
     * Remembers which action the alarm was set with, so cancel can rebuild a matching
     * PendingIntent even when this screen was opened for another player.
     */
    private static final String ALARM_SAVED_URL = "listen_alarm_url";

    private TimePicker alarm_time_picker = null;
    private TextView alarm_state_tv = null;
    private String alarmUrl = AlarmConfig.ALARM;
    private String bookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deskclock_main_layout);
        // A missing or empty extra keeps the default AlarmConfig.ALARM.
        if (!CheckUtil.isEmpty(getIntent().getStringExtra(ALARM_URL))) {
            alarmUrl = getIntent().getStringExtra(ALARM_URL);
        }
        // May be null; setAlarm then leaves the stored alarm book unchanged.
        bookId = getIntent().getStringExtra(CHOOSE_LISTEN_BOOK);

        alarm_time_picker = (TimePicker) findViewById(R.id.alarm_time_picker);
        alarm_time_picker.setIs24HourView(true);
        alarm_time_picker.setCurrentHour(PreferencesUtil.getPreferences(ALARM_HOUR, 7));
        alarm_time_picker.setCurrentMinute(PreferencesUtil.getPreferences(ALARM_MINUTE, 0));
        alarm_state_tv = (TextView) findViewById(R.id.alarm_state_tv);
        findViewById(R.id.alarm_back_layout).setOnClickListener(this);
        findViewById(R.id.alarm_save_bt).setOnClickListener(this);
        findViewById(R.id.alarm_close_bt).setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alarm_save_bt) {
            setAlarm(alarm_time_picker.getCurrentHour(), alarm_time_picker.getCurrentMinute());
        } else if (id == R.id.alarm_close_bt) {
            cancelAlarm();
        } else if (id == R.id.alarm_back_layout) {
            setResult(Config.INTENT_MUSIC_TO_ALARM);
            finish();
        }
    }

    /**
     * 定每天 hour:minute 的闹钟；已过的时间定到明天。
     */
    public void setAlarm(int hour, int minute) {
        if (!CheckUtil.isEmpty(bookId)) {
            PreferencesUtil.putPreferences(Config.CHOOSE_LISTEN_BOOK_ALARM, bookId);
        }
        PreferencesUtil.putPreferences(ALARM_HOUR, hour);
        PreferencesUtil.putPreferences(ALARM_MINUTE, minute);
        PreferencesUtil.putPreferences(ALARM_ON, true);
        PreferencesUtil.putPreferences(ALARM_SAVED_URL, alarmUrl);

        // Today at hour:minute:00.000. For example, at 08:30 a choice of 07:00 has already passed,
        // so it moves to 07:00 tomorrow; a time exactly equal to now also counts as passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires at the same time every day. Setting it again with the same action replaces the
        // earlier alarm, because the rebuilt PendingIntent matches the old one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent());
        showState();
    }

    public void cancelAlarm() {
        PreferencesUtil.putPreferences(ALARM_ON, false);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Falls back to the current action when no action was saved.
        alarmManager.cancel(getAlarmIntent(PreferencesUtil.getPreferences(ALARM_SAVED_URL, alarmUrl)));
        showState();
    }

    private PendingIntent getAlarmIntent() {
        return getAlarmIntent(alarmUrl);
    }

    private PendingIntent getAlarmIntent(String url) {
        Intent intent = new Intent(url);
        intent.setPackage(getPackageName());
        // The "alarm" extra tells the opened activity that the alarm started it; the action itself
        // is repeated in the ALARM_URL extra.
        intent.putExtra("alarm", true);
        intent.putExtra(ALARM_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent; from API 23
        // FLAG_IMMUTABLE is added, because newer Android versions require an explicit mutability
        // flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 is used for every action, so pending intents differ only by action; that
        // is how cancel finds the one that was set.
        return PendingIntent.getActivity(this, 0, intent, flags);
    }

    private void showState() {
        if (PreferencesUtil.getPreferences(ALARM_ON, false)) {
            // The time comes from preferences, not from the picker, so the label shows what was
            // last saved.
            alarm_state_tv.setText(getString(R.string.alarm_state_on,
                    PreferencesUtil.getPreferences(ALARM_HOUR, 7), PreferencesUtil.getPreferences(ALARM_MINUTE, 0)));
        } else {
            alarm_state_tv.setText(R.string.alarm_state_off);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Config.INTENT_MUSIC_TO_ALARM);
        super.onBackPressed();
    }
}
