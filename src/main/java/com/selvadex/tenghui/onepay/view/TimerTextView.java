/*
 * A TextView that counts down a time set through setTimes, showing it as two-digit hours, minutes
 * and the lowest unit separated by colons. The caller must post or call run to start it.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Each run ticks once, updates the text and posts itself again 10 ms later while running is true
 * and time is left.
 */
public class TimerTextView extends TextView implements Runnable {
    private long seconds;
    private long minutes;
    private long hours;

    private String secondText;
    private String minuteText;
    private String hourText;

    /**
     * Once it turns false, later run calls do nothing.
     */
    private boolean running = true;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void tick() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            // The lowest unit wraps to 99 and borrows a minute, and minutes wrap to 59 and borrow
            // an hour; 01:00:00 ticks to 00:59:99.
            seconds = 99;

            if (minutes < 0) {
                hours--;
                minutes = 59;
            }
        }
    }

    @Override
    public void run() {
        if (running && (hours > 0 || minutes > 0 || seconds > 0)) {
            tick();

            if (seconds < 10) {
                secondText = "0" + seconds;
            }
            else {
                secondText = "" + seconds;
            }

            if (minutes < 10) {
                minuteText = "0" + minutes;
            }
            else {
                minuteText = "" + minutes;
            }

            if (hours < 10) {
                hourText = "0" + hours;
            }
            else {
                hourText = "" + hours;
            }
            setText(hourText + ":" + minuteText + ":" + secondText);
            // Reaching zero stops the loop, but this run still posts once more and that run
            // returns at once.
            if (hours == 0 && minutes == 0 && seconds == 0) {
                running = false;
            }
            postDelayed(this, 10);
        }
    }

    /**
     * times must hold at least three entries: hours, minutes and the lowest unit.
     */
    public void setTimes(long[] times) {
        hours = times[0];
        minutes = times[1];
        seconds = times[2];
    }

}
