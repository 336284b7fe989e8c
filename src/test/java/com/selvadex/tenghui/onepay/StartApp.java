package com.selvadex.tenghui.onepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app for the start script, which runs the shop stand-in beside it: StartPageActivity
 * under Robolectric through the splash (and the guide on a first start) to MainActivity, printing
 * what each screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity start = Robolectric.setupActivity(StartPageActivity.class);
        show(start);
        // Runs the splash's delayed switch so its next intent exists.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Only a first start leads to the guide; otherwise next already targets MainActivity.
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            show(guide);
            ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
            guide.findViewById(R.id.tv_guide).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView grid = (ListView) main.findViewById(R.id.home_page_fragment_xls);
        TestShop.until(() -> TestShop.rows(grid) > 0);
        // Gives posted UI work a further second of looper time before printing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main);
        // getHeaderViewsCount is the list position of the first goods row, so this scrolls past
        // every header.
        grid.setSelection(grid.getHeaderViewsCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("(scrolled to the goods)");
        show(main);
    }

    private static void show(Activity activity) {
        // Prints the class name, then the text of each TextView visible on screen, one per line.
        System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                + TestShop.screenText(activity.getWindow().getDecorView()));
    }
}
