/*
 * Robolectric tests for share orders: posting one with photos from a won goods row, the failures
 * of that post, the share feed with its detail and comments, and commenting without a login. setUp
 * only starts the server, because one test browses the feed without logging in, so the tests log
 * in themselves. reportForm logs in, opens the won goods list and the share form, and keeps
 * MainActivity and that list in fields for later steps. Each time startServer is called again, the
 * server forgets the session; starting and then stopping it makes the next request fail.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.row;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest {

    /**
     * Set by reportForm or the feed tests; the posting test later opens the user's own feed from
     * it.
     */
    private MainActivity main;
    /**
     * The won goods list from reportForm; the posting test hands it the intent that the finished
     * form starts.
     */
    private AcquiredCommodityActivity won;

    @Before
    public void setUp() {
        TestShop.startServer();
    }

    /** Writes a photo to file, as a camera would: into a folder that must exist. */
    private static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap compressed as JPEG at quality 90, so the file holds a real
            // image; try-with-resources closes the stream.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Logs in and opens the share form from the won goods row of period 103 (received, not shared). */
    private ReportShareOrderActivity reportForm() throws Exception {
        TestShop.login();
        main = userCentre().get();
        won = open(main, 1, AcquiredCommodityActivity.class);
        ListView list = (ListView) won.findViewById(R.id.xls_shopping_acquired);
        TestShop.until(() -> rows(list) == 3);
        // The header count plus one selects the second data row, the one for period 103.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_saidan).performClick();
        return next(won, ReportShareOrderActivity.class);
    }

    private static Intent photoDialog(ReportShareOrderActivity report, int option) throws Exception {
        GridView grid = (GridView) report.findViewById(R.id.gv_picture);
        // Waits until the grid has laid out a child for every adapter item, so that the last child
        // exists to be clicked.
        TestShop.until(() -> grid.getChildCount() == grid.getAdapter().getCount());
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
        // option is the id of the dialog entry for the gallery or the camera.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Returns the intent the form started for a result, so that the caller can check it and
        // answer it.
        return shadowOf(report).getNextStartedActivityForResult().intent;
    }

    private static void pickFromGallery(ReportShareOrderActivity report) throws Exception {
        Intent pick = photoDialog(report, R.id.tv_choice_local_picture);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into Robolectric's media store gives a content URI and a file path for the
        // photo.
        Uri uri = report.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor cursor = report.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photo = new File(cursor.getString(0));
            // jpeg() writes into this path, so its folder is created first.
            photo.getParentFile().mkdirs();
            // Opening the URI now yields the JPEG's bytes.
            shadowOf(report.getContentResolver()).registerInputStream(uri, new FileInputStream(jpeg(photo)));
        }
        byte[] original = Files.readAllBytes(photo.toPath());
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The bytes are read before the result is delivered and compared after it.
        assertArrayEquals(original, Files.readAllBytes(photo.toPath())); // the gallery keeps its photo
    }

    private static void submit(ReportShareOrderActivity report, String text) {
        type(report, R.id.et_comment, text);
        report.findViewById(R.id.tv_report_comment).performClick();
    }

    @Test
    public void postShareOrderWithGalleryAndCameraPhotos() throws Exception {
        ReportShareOrderActivity report = reportForm();
        submit(report, "");
        // Text is checked before photos, so the empty comment is reported first.
        assertEquals("评论内容不能为空", TestShop.toast());
        submit(report, "很好用");
        assertEquals("请上传图片", TestShop.toast());

        pickFromGallery(report);
        // The camera option is tested with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the camera gets the file URI as before Android 11: Robolectric's media store scans no files
        report.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        Intent camera = photoDialog(report, R.id.tv_photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output is written to the path taken from the file URI in EXTRA_OUTPUT, as
        // the camera app would write it.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A camera result carries no data intent; the form finds the photo at the path it chose.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        // After one gallery photo and one camera photo, the grid's adapter holds 3 items.
        assertEquals(3, ((GridView) report.findViewById(R.id.gv_picture)).getAdapter().getCount());

        submit(report, "很好用");
        TestShop.until(() -> "晒单评论成功！".equals(TestShop.toast()));
        Intent back = shadowOf(report).getNextStartedActivity();
        assertEquals(AcquiredCommodityActivity.class.getName(), back.getComponent().getClassName());
        // singleTask: the system hands the intent to the open list, which reloads
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, report.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The intent is handed by hand to the list that reportForm opened.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(won, back);
        ListView list = (ListView) won.findViewById(R.id.xls_shopping_acquired);
        // After it reloads, the second row reads as shared.
        TestShop.until(() -> rows(list) == 3 && "已晒单".equals(text(row(list, 1), R.id.tv_saidan)));
        submit(report, "很好用");
        // A second post for the same goods is refused by the server with a toast.
        TestShop.until(() -> "该商品已\u55ee单".equals(TestShop.toast()));

        // Entry 3 of the user centre opens this user's feed, which now holds 2 orders, the new one
        // first.
        ShareOrderActivity mine = open(main, 3, ShareOrderActivity.class);
        ListView feed = (ListView) mine.findViewById(R.id.xls_share_order);
        TestShop.until(() -> rows(feed) == 2);
        assertEquals("很好用", text(row(feed, 0), R.id.tv_comment));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.iv_picture_2).getVisibility()); // two photos
    }

    @Test
    public void shareOrderReportsRefusedUploadAndFailure() throws Exception {
        ReportShareOrderActivity report = reportForm();
        pickFromGallery(report);
        TestShop.startServer(); // the server forgot the session
        submit(report, "很好用");
        TestShop.until(() -> "请先登录".equals(TestShop.toast()));
        // The new server's session is empty and it is then stopped, so this request cannot
        // connect.
        TestShop.startServer().stop();
        submit(report, "很好用");
        TestShop.until(() -> "发表评论失败".equals(TestShop.toast()));
    }

    /**
     * Opens the detail of the first data row and returns the started detail screen.
     */
    private ShareOrderDetailsActivity firstOrder(ListView feed, Activity from) throws Exception {
        feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
        return next(from, ShareOrderDetailsActivity.class);
    }

    private static void comment(ShareOrderDetailsActivity details, String text) {
        type(details, R.id.et_comment_content, text);
        details.findViewById(R.id.tv_report_comment).performClick();
    }

    @Test
    public void shareOrderFeedDetailsAndComment() throws Exception {
        TestShop.login();
        main = userCentre().get();
        ShareOrderActivity mine = open(main, 3, ShareOrderActivity.class);
        ListView feed = (ListView) mine.findViewById(R.id.xls_share_order);
        TestShop.until(() -> rows(feed) == 1);
        // The footer's view is taken from the last adapter position; tapping it asks for more, and
        // the server has none.
        feed.getAdapter().getView(feed.getAdapter().getCount() - 1, null, feed).performClick();
        TestShop.until(() -> "没有更多晒单记录".equals(TestShop.toast()));

        ShareOrderDetailsActivity details = firstOrder(feed, mine);
        View screen = details.getWindow().getDecorView();
        ListView comments = (ListView) details.findViewById(R.id.xls_share_order_details);
        // The lucky number is awaited with the comments because the detail screen fills in after
        // its own request; it has 8 characters.
        TestShop.until(() -> rows(comments) == 2 && text(screen, R.id.tv_lucky_number).length() == 8);
        assertEquals("纯牛奶 250ml×12盒", text(screen, R.id.tv_acquire_commodity));
        assertEquals("第一次中奖，牛奶很新鲜！", text(screen, R.id.tv_recollections));
        assertEquals("羡慕，我也要中！", text(row(comments, 0), R.id.tv_content_comment));
        // Other users are shown by a masked phone number.
        assertEquals("158****1111", text(row(comments, 0), R.id.tv_user_name_comment));

        comment(details, "");
        assertEquals("请输入评论内容", TestShop.toast());
        comment(details, "我也想要");
        TestShop.until(() -> rows(comments) == 3);
        assertEquals("评论成功", TestShop.toast());
        // A successful comment clears the input box and is added at the top, under the current
        // user's name.
        assertEquals("", text(screen, R.id.et_comment_content));
        assertEquals("demo", text(row(comments, 0), R.id.tv_user_name_comment));
        comment(details, "再来一条");
        TestShop.until(() -> "已评论不能重复评论".equals(TestShop.toast()));
        // The repeated comment is refused and adds no row.
        assertEquals(3, rows(comments));
    }

    @Test
    public void commentNeedsLoginAndReportsFailures() throws Exception {
        // No login here, so the shortcut on the home screen opens the feed as a guest.
        main = Robolectric.setupActivity(MainActivity.class);
        // The shortcut view is only there once the home screen has finished building, so it is
        // waited for before the click.
        TestShop.until(() -> main.findViewById(R.id.ll_share_order) != null);
        main.findViewById(R.id.ll_share_order).performClick();
        ShareOrderActivity all = next(main, ShareOrderActivity.class);
        ListView feed = (ListView) all.findViewById(R.id.xls_share_order);
        TestShop.until(() -> rows(feed) == 2); // everyone's, as the home shortcut opens it
        assertEquals("阿强", text(row(feed, 1), R.id.tv_user_name));
        ShareOrderDetailsActivity details = firstOrder(feed, all);
        comment(details, "我也想要");
        // A guest's comment is not sent; the login screen is opened instead.
        next(details, LoginActivity.class);

        TestShop.login();
        TestShop.startServer(); // the server forgot the session
        comment(details, "我也想要");
        // The one-element array lets the polling lambda store the started intent, since a captured
        // local variable cannot be assigned.
        Intent[] login = new Intent[1];
        TestShop.until(() -> (login[0] = shadowOf(details).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());

        // A new server that is then stopped makes the comment request fail, which shows a toast
        // rather than opening the login screen.
        TestShop.startServer().stop();
        comment(details, "我也想要");
        TestShop.until(() -> "发表评论失败".equals(TestShop.toast()));
    }
}
