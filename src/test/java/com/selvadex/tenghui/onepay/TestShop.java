package com.selvadex.tenghui.onepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.usercenter.UserCenterFragment;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Test helpers: the shop stand-in on the port of the app's server_url, main-looper waits and screen steps. */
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
        login("demo", "demo1234");
    }

    /** Logs in as name with password through LoginActivity, as a person would. */
    public static void login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_user_name_or_phone_num, name);
        type(login, R.id.et_password, password);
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

    /** Clears the toasts, taps button and waits until the latest toast says toast. */
    public static void tapUntilToast(View button, String toast) throws Exception {
        ShadowToast.reset();
        button.performClick();
        until(() -> toast.equals(toast()));
    }

    /** The text of the TextView id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id of activity. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types text into the field id of activity. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The number of data rows of list, header and footer rows left out. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Data row i of list, made by its adapter. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The screen that from started next, checked to be of class screen, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** The screen intent starts, checked to be of class screen, set up. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * MainActivity on its user centre tab, as in a new process: the static login flag of
     * UserCenterFragment and LoginActivity's WeChat handle outlive a test, and the first start is over.
     */
    public static ActivityController<MainActivity> userCentre() throws Exception {
        Field flag = UserCenterFragment.class.getDeclaredField("isLoggedIn");
        flag.setAccessible(true);
        flag.setBoolean(null, LoginStateUtil.isLoggedIn());
        Field weChat = LoginActivity.class.getDeclaredField("wxApi");
        weChat.setAccessible(true);
        weChat.set(null, null);
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstStart", "firstStart", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_user_center).performClick();
        until(() -> main.get().findViewById(R.id.recycleview_usercenter) != null);
        return main;
    }

    /** Taps entry position of the user centre menu of main and returns the intent it started. */
    public static Intent menu(MainActivity main, int position) throws Exception {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycleview_usercenter);
        menu.scrollToPosition(position);
        until(() -> menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The screen that entry position of the user centre menu opens, checked to be of class screen, set up. */
    public static <T extends Activity> T open(MainActivity main, int position, Class<T> screen) throws Exception {
        return open(menu(main, position), screen);
    }
}
