/*
 * Shows the current time, an AM/PM label and the date, computed from a fresh Calendar in the
 * default locale. While the view is attached, a broadcast receiver for clock ticks and changes to
 * time, time zone and locale, together with a content observer on system settings, triggers
 * updateTime through handlers. The registered flag stops double registration, and detaching undoes
 * it on the same appContext. onFinishInflate looks up the views and must come before attachment,
 * since updateTime writes to them.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SystemClockView extends RelativeLayout {

    private static final String TAG = SystemClockView.class.getName();
    /**
     * Bound to the thread that builds the view; the receiver posts its redraws through it.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The time zone has changed.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                calendar = Calendar.getInstance();
            } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                // Locale changes reload the AM/PM strings before the redraw posted below.
                timeModeHolder.refreshAmPm();
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    updateTime();
                }
            });
        }
    };
    private Calendar calendar;
    private String timeFormat;
    private TextView timeView;
    private TextView dateView;
    private TimeModeHolder timeModeHolder;
    private ContentObserver settingsObserver;
    private Context appContext;
    private boolean registered = false;

    public SystemClockView(Context context) {
        this(context, null);

        // The delegated constructor already stored context; this replaces it with the application
        // context, while the two-argument path keeps the context it was given.
        appContext = context.getApplicationContext();
    }

    public SystemClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        appContext = context;
    }

    private void updateDate() {
        // In an English locale this prints a date such as "Mon, Jan 5"; names follow the default
        // locale.
        String dateFormat = "EE, MMM d";

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String date = sdf.format(calendar.getTime());

        dateView.setText(date);
    }

    /**
     * 24-hour clocks use "HH:mm" and hide the label; 12-hour clocks use "hh:mm", so 13:05 shows as
     * "01:05" with the PM label visible.
     */
    private void updateTimeFormat() {
        boolean is24Hour = DateFormat.is24HourFormat(getContext());

        String timeFormat = "HH:mm";
        if (!is24Hour) {
            timeFormat = "hh:mm";
        }

        int visibility = is24Hour ? View.GONE : View.VISIBLE;
        timeModeHolder.timeModeView.setVisibility(visibility);

        this.timeFormat = timeFormat;
    }

    public final void updateTime() {
        calendar = Calendar.getInstance();
        updateTimeFormat();
        // Reloads the labels before one is chosen below, so a locale switch shows up here too.
        timeModeHolder.refreshAmPm();

        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        String time = sdf.format(calendar.getTime());
        timeView.setText(time);

        // AM_PM is Calendar.AM or Calendar.PM and picks the label cached in the holder.
        int amPm = calendar.get(Calendar.AM_PM);
        timeModeHolder.timeModeView.setText(amPm == Calendar.AM
                ? timeModeHolder.amText : timeModeHolder.pmText);

        updateDate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter filter = new IntentFilter();
        // Without this guard a second attach before detach would register the receiver and
        // observer twice.
        if (!registered) {
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // Registered on appContext; onDetachedFromWindow must unregister on the same context.
            appContext.registerReceiver(timeReceiver, filter);

            settingsObserver = new SettingsObserver();
            appContext.getContentResolver()
                    .registerContentObserver(Settings.System.CONTENT_URI, true,
                            settingsObserver);

            registered = true;
        }
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            appContext.unregisterReceiver(timeReceiver);
            appContext.getContentResolver().unregisterContentObserver(settingsObserver);
            registered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        timeView = (TextView) findViewById(R.id.time);
        dateView = (TextView) findViewById(R.id.date_tvv);

        timeModeHolder = new TimeModeHolder(this);

        // At inflate time only the date and format are set; the time text first appears when
        // attachment calls updateTime.
        calendar = Calendar.getInstance();
        updateTimeFormat();
        updateDate();
    }

    /**
     * Keeps the AM/PM label view and its strings, taken from DateFormatSymbols for the default
     * locale.
     */
    static final class TimeModeHolder {

        TextView timeModeView;
        String amText, pmText;

        TimeModeHolder(View parent) {
            timeModeView = (TextView) parent.findViewById(R.id.time_mode);

            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] amPmStrings = symbols.getAmPmStrings();

            // Calendar.AM and Calendar.PM index the array from getAmPmStrings.
            amText = amPmStrings[Calendar.AM];
            pmText = amPmStrings[Calendar.PM];
        }

        final void refreshAmPm() {
            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] amPmStrings = symbols.getAmPmStrings();

            amText = amPmStrings[Calendar.AM];
            pmText = amPmStrings[Calendar.PM];
        }
    }

    final class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            // A Handler made here runs onChange on the thread that creates the observer.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            updateTimeFormat();
            updateTime();
        }
    }
}
