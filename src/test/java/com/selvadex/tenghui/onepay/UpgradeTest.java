/*
 * Tests the upgrade prompt that MainActivity shows when it starts against the local shop server.
 * setUp starts the server through TestShop and marks the first start as done. It also resets
 * UpgradeManager's static singleton and sets the installed versionCode to 0, so the server's
 * version counts as newer in every test. upgradeDialog launches MainActivity and polls until a
 * dialog holding the upgrade button is shown. Each test then clicks upgrade or cancel, or stops
 * the server before launch so that the version check fails.
 */
package com.selvadex.tenghui.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;

import com.selvadex.tenghui.onepay.upgrade.UpgradeManager;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestShop.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Written before any activity is set up, so the preference is already stored when
        // MainActivity is created.
        SharedPreferencesUtil.putBoolean(app, "firstStart", "firstStart", false);
        // A new process: no manager yet, and an installed version older than the shop's latest (1).
        ReflectionHelpers.setStaticField(UpgradeManager.class, "sInstance", null);
        // Robolectric's mutable package info is edited in place, so later PackageManager lookups
        // for the app's own package see versionCode 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
    }

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first one whose layout
     * holds the upgrade button. It returns null when none has it, which the failed-check test
     * relies on.
     */
    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_upgrade) != null) {
                return dialog;
            }
        }
        return null;
    }

    private Dialog upgradeDialog() throws Exception {
        // Kept in the main field so tests can later check its finishing state and its
        // DownloadManager.
        main = Robolectric.setupActivity(MainActivity.class);
        TestShop.until(() -> offer() != null);
        return offer();
    }

    @Test
    public void newerVersionOffersUpgradeThatDownloadsTheShopsApk() throws Exception {
        upgradeDialog().findViewById(R.id.tv_upgrade).performClick();
        assertEquals("下载中，请稍后", TestShop.toast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // One click must queue exactly one download request.
        assertEquals(1, downloads.getRequestCount());
        // The request is looked up by the id kept in UpgradeManager's private mDownFlags field.
        // This only works because getInstance returns the singleton created during this test,
        // which the static reset in setUp guarantees.
        assertEquals("http://localhost:28080/download/onepay-2.0.apk",
                shadowOf(downloads.getRequest(ReflectionHelpers.<Long>getField(UpgradeManager.getInstance(null), "mDownFlags"))).getUri().toString());
    }

    @Test
    public void cancelDismissesTheOfferAndClosesTheApp() throws Exception {
        Dialog dialog = upgradeDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancel both dismisses the dialog and finishes MainActivity.
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedVersionCheckAsksToRetryAndKeepsTheAppOpen() throws Exception {
        // Stopping the server before launch makes the version request fail. The custom toast is
        // matched by its text together with the R.id.text0 view that showedCustomToast checks.
        server.stop();
        main = Robolectric.setupActivity(MainActivity.class);
        TestShop.until(() -> ShadowToast.showedCustomToast("获取新版本失败,请重试！", R.id.text0));
        assertFalse(main.isFinishing());
        assertEquals(null, offer());
    }
}
