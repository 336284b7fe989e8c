package com.tendcloud.appcpa;

import android.util.Log;

/** Stand-in for the TalkingData ad-tracking SDK (not available here): it only logs the events. */
public final class TalkingDataAppCpa {

    private TalkingDataAppCpa() {
    }

    public static void onRegister(String userId) {
        Log.i("TalkingDataAppCpa", "register " + userId);
    }

    public static void onLogin(String userId) {
        Log.i("TalkingDataAppCpa", "login " + userId);
    }
}
