/*
 * Shows the splash screen full screen for three seconds, then StartPageJumper opens the guide on
 * first start or MainActivity otherwise.
 */
package com.selvadex.tenghui.onepay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

/**
 * 启动页
 */

public class StartPageActivity extends AppCompatActivity {
    Intent nextIntent;
    boolean firstStart;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nextIntent = new Intent();
        //判断是否为第一次启动
        firstStart = SharedPreferencesUtil.getBoolean(this,
                "firstStart", "firstStart", true);
        // firstStart and nextIntent are set before the delay because StartPageJumper reads both;
        // on the first run the key is absent, so the default of true applies.
        handler.postDelayed(new StartPageJumper(this), 3000);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps the jumper from opening another screen after this one
        // is destroyed early.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
