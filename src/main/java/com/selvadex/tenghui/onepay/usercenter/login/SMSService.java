/*
 * Started service that holds the countdown state: 120 seconds, plus an intent carrying the action
 * that both activities' MsgReceiver filter on. Each start command posts countdownTask on handler.
 * onBind returns null, so the service is only started, never bound.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class SMSService extends Service {
    protected InputMethodManager inputMethodManager;
    int countdownSeconds = 120;
    Intent broadcastIntent = new Intent("com.example.communication.RECEIVER");
    @SuppressLint("HandlerLeak")
    Handler handler = new SmsCountdownHandler(this);
    Runnable countdownTask = new SmsCountdownRunnable(this);

    private void startCountdown() {
        handler.post(countdownTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        startCountdown();
        return super.onStartCommand(intent, flags, startId);
    }
}
