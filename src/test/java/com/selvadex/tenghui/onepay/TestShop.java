package com.selvadex.tenghui.onepay;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Test helpers: the shop stand-in on the port of the app's server_url, and main-looper waits. */
public final class TestShop {

    private static ShopServer server;

    /** Starts the stand-in with fresh state, stopping the one of an earlier test. */
    public static ShopServer startServer() {
        if (server != null) {
            server.stop();
        }
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = ShopServer.start(url.getPort());
        return server;
    }

    /** Logs in as the stand-in's seeded user through LoginActivity, as a person would. */
    public static void login() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_user_name_or_phone_num)).setText("demo");
        ((TextView) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.tv_login).performClick();
        until(login::isFinishing);
    }

    /** Runs main-looper tasks until done holds: replies come in from OkHttp's threads. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The text of the latest CommonToast, or null when none showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text0)).getText().toString();
    }

    /** The text of the TextViews under view that show on screen, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(screenText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }
}
