/*
 * Robolectric tests for the settings screen and the feedback form, run against a local shop server
 * with a logged-in user. The first test opens each settings entry in turn (about, service
 * agreement, feedback, version dialog) from the one SetActivity. The second test shows that blank
 * feedback is refused and that a request to a stopped server leaves the form open.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static com.selvadex.tenghui.onepay.usercenter.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stopped by the second test so that the feedback request fails.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        TestShop.login();
    }

    @Test
    public void settingsOpenAboutAgreementFeedbackAndVersion() throws Exception {
        // Entry 6 of the user centre opens the settings screen.
        SetActivity set = open(userCentre().get(), 6, SetActivity.class);

        click(set, R.id.rl_about_we);
        AboutUsActivity about = next(set, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title_text));
        assertTrue(TestShop.screenText(about.getWindow().getDecorView()).contains("版本 2.0"));
        click(set, R.id.rl_service_protocol);
        WebView web = (WebView) next(set, ServiceAgreementActivity.class).findViewById(R.id.wv);
        // The agreement screen's WebView loads this address, and the shadow records the last URL
        // it was given.
        assertEquals("http://www.service.example/?/mobile/mobile/terms_app", shadowOf(web).getLastLoadedUrl());

        click(set, R.id.rl_opinion_feedback);
        OpinionFeedbackActivity feedback = next(set, OpinionFeedbackActivity.class);
        type(feedback, R.id.et_feedback, "希望多上新品");
        tapUntilToast(feedback.findViewById(R.id.btn_submit_feedback), "提交成功，感谢您的反馈");
        // A successful submission closes the feedback form.
        assertTrue(feedback.isFinishing());

        click(set, R.id.rl_current_version);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The version text is gathered from the views under the title and trimmed before it is
        // compared.
        assertEquals("您好！当前为最新版本2.0", AccountTest.texts(dialog.findViewById(R.id.tv_set_version_title)).trim());
        dialog.findViewById(R.id.tv_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndReportsAFailedRequest() throws Exception {
        OpinionFeedbackActivity feedback = Robolectric.setupActivity(OpinionFeedbackActivity.class);
        // Three spaces count as empty: the toast is there right after one tap, with no request
        // made.
        type(feedback, R.id.et_feedback, "   ");
        click(feedback, R.id.btn_submit_feedback);
        assertEquals("请输入反馈内容", TestShop.toast());
        server.stop();
        type(feedback, R.id.et_feedback, "希望多上新品");
        tapUntilToast(feedback.findViewById(R.id.btn_submit_feedback), "提交失败");
        // A failed submission keeps the form open, so the text is not lost.
        assertFalse(feedback.isFinishing());
    }
}
