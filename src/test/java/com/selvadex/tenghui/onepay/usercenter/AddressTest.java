/*
 * Robolectric tests for the delivery address screens, run against a local shop server that each
 * test starts and then logs in to. The addresses helper walks from the user centre through the
 * personal data screen to the address list and keeps that list's controller and ListView in
 * fields. The back helper pauses and resumes that controller and counts the reloaded rows, so a
 * test must call addresses before back. The pick, pickArea and save helpers fill in and submit the
 * add or edit form, whose checks and area pickers the tests cover along with adding, editing,
 * deleting and a failed reload.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static com.selvadex.tenghui.onepay.usercenter.AccountTest.click;
import static com.selvadex.tenghui.onepay.usercenter.AccountTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Kept so the last test can stop the server and make the list's reload fail.
     */
    private ShopServer server;
    /**
     * Set by addresses() and read by back() and the tests; it is a controller rather than a plain
     * activity so that back() can pause and resume it.
     */
    private ActivityController<ReceivedCommodityAddressActivity> addresses;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        TestShop.login();
    }

    /** The address list reached from the user centre's personal data screen, loaded. */
    private ReceivedCommodityAddressActivity addresses() throws Exception {
        MainActivity main = userCentre().get();
        click(main, R.id.tv_usercenter_my_detail);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);
        // "demo" is the name of the user TestShop.login signed in as.
        assertEquals("demo", text(data, R.id.tv_user_name));
        click(data, R.id.tv_address_manage);
        // The personal data screen finishes when it opens the list, so the list is built here from
        // the intent that screen started.
        assertTrue(data.isFinishing());
        addresses = Robolectric.buildActivity(ReceivedCommodityAddressActivity.class, shadowOf(data).getNextStartedActivity()).setup();
        rows = (ListView) addresses.get().findViewById(R.id.xls_address);
        // The server holds two addresses at first: one added address makes three in the first
        // test, and an edit keeps two in the second.
        TestShop.until(() -> rows(rows) == 2 && !rows.isLayoutRequested());
        return addresses.get();
    }

    /** Back on the list after the form finished: it loads again, under a spinner that closes with the reply. */
    private void back(int count) throws Exception {
        // Pausing and resuming stands in for coming back from the form; the list loads again on
        // resume.
        addresses.pause().resume();
        // The spinner must be closed as well as the count matched, so that the rows come from the
        // new reply and not from the earlier one.
        TestShop.until(() -> !ShadowDialog.getLatestDialog().isShowing() && rows(rows) == count);
    }

    /** Opens the picker of row and taps the entry at position once the area tree is there. */
    private static void pick(Activity form, int row, int position) throws Exception {
        click(form, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_select_address);
        // The picker's entries arrive from the server, so clicking position before the adapter has
        // that many entries would miss.
        TestShop.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        // A pick closes its dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Province, city and region must be picked in this order, because the city and region pickers
     * refuse to open until the level above is set. Position 1 at each level gives 浙江省宁波市江北区, as
     * the first test checks.
     */
    private static void pickArea(Activity form) throws Exception {
        pick(form, R.id.ll_select_province, 1);
        pick(form, R.id.ll_select_city, 1);
        pick(form, R.id.ll_select_region, 1);
    }

    private static void save(Activity form, String toast) throws Exception {
        // tapUntilToast is handed the form's save button together with the toast expected for the
        // form's current state.
        tapUntilToast(form.findViewById(R.id.tv_add_address), toast);
    }

    @Test
    public void personalDataLeadsToAddressesWhereANewDefaultIsAdded() throws Exception {
        click(addresses(), R.id.btn_add_address);
        // The freshly loaded list shows no "点击加载更多" footer text.
        assertFalse(TestShop.screenText(rows).contains("点击加载更多"));
        AddAddressActivity form = next(addresses.get(), AddAddressActivity.class);
        type(form, R.id.ed_real_name, "王五");
        type(form, R.id.et_phone_num, "13512345678");
        pickArea(form);
        assertEquals("浙江省宁波市江北区", text(form, R.id.tv_select_province) + text(form, R.id.tv_select_city) + text(form, R.id.tv_select_region));
        type(form, R.id.et_detailed_address, "中山路8号");
        save(form, "保存成功!");
        assertTrue(form.isFinishing());

        back(3);
        // The new address is shown at item 1 with the default label, and the address at item 2,
        // 张三's, is now labelled 地址二.
        assertEquals("地址一（默认地址）\n王五\n13512345678\n浙江省宁波市江北区中山路8号\n", item(rows, 1));
        assertTrue(item(rows, 2).startsWith("地址二\n张三\n"));
    }

    @Test
    public void anAddressIsEditedAndDeleted() throws Exception {
        addresses();
        // Position 2 opens the edit form for 李四's address.
        rows.performItemClick(null, 2, 2);
        // Built as a controller, unlike next(), so that the form can be sent through stop and
        // restart below.
        ActivityController<AddAddressActivity> edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(addresses.get()).getNextStartedActivity()).setup();
        AddAddressActivity form = edit.get();
        assertEquals("编辑收货地址", text(form, R.id.tv_title_text));
        assertEquals("李四", text(form, R.id.ed_real_name));
        type(form, R.id.ed_real_name, "李小四");
        pickArea(form);
        click(form, R.id.rb_default_address);
        edit.pause().stop().restart().start().resume(); // away and back: the edits stay
        save(form, "保存成功!");
        // An edit adds no row, so the list still holds two.
        back(2);
        // The edited address is now the default: the new name and area are shown, while the phone
        // and street keep their old values.
        assertEquals("地址一（默认地址）\n李小四\n13912345678\n浙江省宁波市江北区文三路90号\n", item(rows, 1));

        // Once 李四's address is the default, position 2 holds 张三's.
        rows.performItemClick(null, 2, 2);
        form = next(addresses.get(), AddAddressActivity.class);
        assertEquals("张三", text(form, R.id.ed_real_name));
        click(form, R.id.btn_title_right_button);
        // The delete button asks for confirmation first, and only the dialog's positive button
        // sends the request.
        tapUntilToast(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "删除成功");
        assertTrue(form.isFinishing());
        back(1);
    }

    @Test
    public void formRefusesMissingOrInvalidFieldsAndListReportsFailure() throws Exception {
        // Opened directly with no intent extras, the form is in add mode and empty, so each save
        // meets the first check still failing.
        AddAddressActivity form = Robolectric.setupActivity(AddAddressActivity.class);
        // The checks run in a fixed order (name, phone present, phone length, phone validity,
        // province, city, region, street), and each save shows only the first failure.
        save(form, "请填写真实姓名");
        type(form, R.id.ed_real_name, "王五");
        save(form, "请填写手机号码");
        // Ten digits fail the length check; with eleven digits, the next value fails the validity
        // check because it starts with 12.
        type(form, R.id.et_phone_num, "1351234567");
        save(form, "手机号码位数不正确");
        type(form, R.id.et_phone_num, "12512345678");
        save(form, "不是有效的手机号码");
        type(form, R.id.et_phone_num, "13512345678");
        save(form, "请选择省份");
        // Without a province the city picker opens no dialog and only shows a toast; the region
        // picker does the same without a city.
        click(form, R.id.ll_select_city);
        assertEquals("请选择省份", TestShop.toast());
        pick(form, R.id.ll_select_province, 0);
        click(form, R.id.ll_select_region);
        assertEquals("请选择城市", TestShop.toast());
        save(form, "请选择城市");
        pick(form, R.id.ll_select_city, 0);
        save(form, "请选择地区");
        pick(form, R.id.ll_select_region, 0);
        save(form, "填写详细地址");
        // Choosing a different province clears the city and region already chosen.
        pick(form, R.id.ll_select_province, 1);
        assertEquals("", text(form, R.id.tv_select_city) + text(form, R.id.tv_select_region));
        click(form, R.id.ll_select_province);
        // Cancelling keeps the province from the pick before it: with position 1 still in place,
        // city 0 and region 0 read 浙江省杭州市西湖区.
        ShadowDialog.getLatestDialog().cancel(); // closed without a pick
        pick(form, R.id.ll_select_city, 0);
        pick(form, R.id.ll_select_region, 0);
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_select_province) + text(form, R.id.tv_select_city) + text(form, R.id.tv_select_region));
        // Clears earlier toasts, so the wait below can only pass on the toast from the failed
        // reload.
        ShadowToast.reset();

        addresses();
        server.stop();
        addresses.pause().resume();
        TestShop.until(() -> "获取收货地址失败".equals(TestShop.toast()));
        // After the failed reload the list still shows the two rows it loaded before.
        assertEquals(2, rows(rows));
    }
}
