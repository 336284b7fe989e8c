/*
 * Checks the server for a newer app version, caches the reply, downloads the new package and
 * installs it. syncVersion sends the installed versionCode, and VersionCheckCallback passes the
 * reply to saveVersionInfo, which fills code, name, message and url and writes them to shared
 * preferences. isNeedUpgrade and getUpgradePath read those fields and fall back to the stored
 * values when the fields are empty. download enqueues a DownloadManager job, keeps its id in
 * mDownFlags and registers a receiver once. On completion the receiver posts
 * findLocationPathAndInstall, which starts the installer only if the archive's package name and
 * signature set match the installed app.
 */
package com.selvadex.tenghui.onepay.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.base.IKeep;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.http.LoadingRequestHelper;
import com.selvadex.tenghui.onepay.util.LogInitializer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeManager implements IKeep {

    /**
     * TAG also names the preferences file that caches the version reply.
     */
    public static final String TAG = "UpgradeManager";

    public static final String API_URL = "api/accountoperation/Versiondetection";

    public static final String KEY_CODE = "versionCode";
    public static final String KEY_DOWNURL = "downloadUrl";
    public static final String KEY_NAME = "versionName";
    public static final String KEY_MESSAGE = "message";

    /**
     * This is the application context, so the singleton holds no activity. VersionCheckCallback
     * reads it directly to get the installed versionCode.
     */
    Context mContext;

    /**
     * Holds the server's version code, where 0 means not loaded yet, which makes isNeedUpgrade
     * read the stored value. It is package-private so VersionCheckCallback can read it after
     * saveVersionInfo.
     */
    int code;
    private String message;
    private String name;
    private String url;

    private DownloadCompleteReceiver mReceiver;
    /**
     * Holds the id from the latest enqueue. Each download call overwrites it, so only the most
     * recent download's completion leads to an install.
     */
    private long mDownFlags;
    private SharedPreferences mPreferences;

    /**
     * The Handler is bound to the looper of the thread that creates the manager, and the receiver
     * posts the install step onto it.
     */
    private Handler mHandler = new Handler();
    private static UpgradeManager sInstance;

    /**
     * Returns null while no instance exists and c is null. Once an instance exists, later context
     * arguments are ignored.
     */
    public static UpgradeManager getInstance(Context c) {
        if (sInstance == null) {
            synchronized (UpgradeManager.class) {
                if (sInstance == null && c != null) {
                    sInstance = new UpgradeManager(c);
                }
            }
        }
        return sInstance;
    }

    public UpgradeManager(Context c) {
        mContext = c.getApplicationContext();
    }

    public void syncVersion(final VersionCheckListener l) {
        LoadingRequestHelper client = new LoadingRequestHelper();
        // If the package lookup fails this stays 0, and the request is still sent.
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CommonRequest request = new CommonRequest.RequestBuilder()
                .path(API_URL)
                .param("Mobiletype", "1")
                .param(KEY_CODE, versionCode)
                .callback(new VersionCheckCallback(this, l)).build();

        client.submit(request);
    }

    public boolean isNeedUpgrade() {
        boolean needUpgrade = false;
        // Example: installed code 5 and stored code 6 give true. With nothing stored, code stays
        // 0, and the comparison is false for any installed code of 0 or more.
        if (code == 0) {
            code = getPreferences().getInt(KEY_CODE, 0);
        }

        try {
            if (mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode < code) {
                needUpgrade = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return needUpgrade;
    }

    public String getUpgradePath() {
        // Returns "" when neither the field nor the preferences hold a URL.
        if (TextUtils.isEmpty(url)) {
            url = getPreferences().getString(KEY_DOWNURL, "");
        }
        return url;
    }

    private SharedPreferences getPreferences() {
        // Opens the private preferences file once and reuses it on later calls.
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public void download(String downloadUrl) {
        DownloadManager downloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadUrl));
        request.setTitle("下载一元易购");
        request.allowScanningByMediaScanner();
        mDownFlags = downloadManager.enqueue(request);
        // Every call enqueues a new download, but the receiver is registered only while mReceiver
        // is null, so repeated calls share one registration.
        if (mReceiver == null) {
            mReceiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for every download that DownloadManager finishes, so the id
            // check ignores the others. A missing id extra reads as -1.
            if (TextUtils.equals(intent.getAction(),
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                    -1) == mDownFlags) {
                // The install step is posted to mHandler rather than run inside onReceive.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        findLocationPathAndInstall();
                    }
                });
            }
        }

    }

    final void findLocationPathAndInstall() {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by mDownFlags limits the cursor to this download's row.
        query.setFilterById(mDownFlags);
        Cursor cursor = manager.query(query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String filepath = cursor
                        .getString(cursor
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                File file = new File(filepath);
                LogInitializer.log(TAG, filepath);
                // If the file is not there, the loop goes on and the receiver stays registered.
                if (file.exists()) {
                    // Once an existing file is found, the receiver is removed whether or not the
                    // signature check passes. The installer opens only when it passes.
                    if (hasSameSignature(file)) {
                        installAPK(file);
                    }
                    unregisterReceiver();
                    break;
                }
            }
            // The cursor is closed after the loop, both after a break and when the rows run out.
            cursor.close();
        }
    }

    /**
     * Overwrites all four fields and persists them with commit, a synchronous write, so the cached
     * values are still there in a later process.
     */
    final void saveVersionInfo(String data) {
        SharedPreferences preferences = getPreferences();
        JSONObject json = JSON.parseObject(data);
        name = json.getString(KEY_NAME);
        code = json.getInteger(KEY_CODE);
        message = json.getString(KEY_MESSAGE);
        url = json.getString(KEY_DOWNURL);
        preferences.edit().putString(KEY_NAME, name).putInt(KEY_CODE, code)
                .putString(KEY_MESSAGE, message).putString(KEY_DOWNURL, url).commit();
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        // Setting mReceiver to null lets the next download call register a fresh receiver.
        mReceiver = null;
    }

    private void installAPK(File file) {
        installAPK(Uri.fromFile(file));
    }

    /**
     * First rejects an archive that cannot be read, has no signatures or carries another package
     * name. It then compares the archive's signatures with the installed ones as sets, so order
     * does not matter. For example {A,B} against {B,A} is true, and {A} against {A,B} is false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !TextUtils.equals(archive.packageName, mContext.getPackageName())) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installAPK(Uri fileUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public interface VersionCheckListener {

        /**
         * status is the server or HTTP status. message receives the message or the response text.
         */
        void onVersionFailed(String status, String message);

        /**
         * Receives the installed code and the server's code. Deciding whether to upgrade is left
         * to the listener.
         */
        void onVersionChecked(int currentVersion, int newVersion);
    }

    /**
     * Unregisters the receiver and clears the singleton, so the next getInstance builds a new
     * manager.
     */
    private void release() {
        unregisterReceiver();
        sInstance = null;
    }

}
