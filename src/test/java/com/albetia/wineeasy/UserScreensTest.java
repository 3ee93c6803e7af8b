/*
 * Drives the login, coupon, system notice and delivery address screens under Robolectric, while
 * their requests go to the in-process ShopServer whose answers the assertions depend on. Each test
 * registers a user with its own phone number through TestSupport and adds any extra server data
 * through the app's data managers. It then builds the screens in the order a user reaches them,
 * taking each next activity from the intent the previous one started. Server answers arrive on
 * other threads, so every check that needs one first waits with TestSupport.waitFor. Checks the
 * screen makes locally are read straight after tapFor.
 */
package com.albetia.wineeasy;

import static com.albetia.wineeasy.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.model.MyCouponListModel;
import com.albetia.wineeasy.model.NoticeListModel;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.model.ShopOrderListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Login, coupons, system notices and the delivery address form, through the screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Kept for addCoupons, which the app's data calls cannot do; the other tests change server
     * data through UserDataManager and ShopDataManager.
     */
    private ShopServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginChecksInOrderRefusesWrongPasswordThenSavesUser() {
        // Registering leaves the account on the server, and blanking user_id right after means the
        // login screen starts with no saved user while the account it checks against exists.
        String uid = TestSupport.loginNewUser(app, "13920000001").getUser_id();
        UserInfoUtils.saveUserInfo(app, "user_id", "");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen checks the phone first, then its format, then the password; each tapFor below
        // leaves one field wrong to reach the next message.
        tapFor(a, R.id.tv_login, R.string.input_reg_phone);
        // Ten digits fail locally with the same message the server's refusal gets, which is why
        // the wrong-password case below cannot use tapFor.
        type(a, R.id.et_log_phone, "1392000000");
        type(a, R.id.et_log_pwd, "123456");
        tapFor(a, R.id.tv_login, R.string.error_name_pwd);
        type(a, R.id.et_log_phone, "13920000001");
        type(a, R.id.et_log_pwd, "");
        tapFor(a, R.id.tv_login, R.string.input_reg_pwd);
        type(a, R.id.et_log_pwd, "654321");
        // Counting toasts first makes the wait pass only on the server's answer; the latest toast
        // already reads error_name_pwd from the ten-digit case, so checking its text alone would
        // pass at once.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(app.getString(R.string.error_name_pwd), ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open and saves no user.
        assertFalse(a.isFinishing());
        assertFalse(UserInfoUtils.isLogin(a));

        type(a, R.id.et_log_pwd, "123456");
        a.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals(uid, UserInfoUtils.getUserInfo(a, "user_id"));
        assertEquals("13920000001", UserInfoUtils.getUserInfo(a, "login_name"));
        // The server names a new user 用户 plus the phone's last four digits: 13920000001 gives
        // 用户0001.
        assertEquals("用户0001", UserInfoUtils.getUserInfo(a, "nick_name"));
    }

    @Test
    public void couponsFromUserCenterInThreeStatesAndPaged() {
        // 券1 to 券9 are appended after the coupons every user gets at registration; the counts
        // below show two of those are usable, one used and one expired.
        server.addCoupons(TestSupport.loginNewUser(app, "13920000002").getUser_id(), "1", 9);
        // posi 3 opens the main screen on the page holding tv_my_coupon and tv_system_info.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("posi", 3)).setup().get();
        main.findViewById(R.id.tv_my_coupon).performClick();
        MyCouponListActivity a = Robolectric.buildActivity(MyCouponListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TextView canUse = a.findViewById(R.id.rb_can_use);
        // The first request brings one page of ten rows, and the footer stays while pages come
        // back full.
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals(1, list.getFooterViewsCount());
        // The usable tab's label counts the rows loaded so far: 10 here, 11 after the next page.
        assertEquals("可使用(10)", canUse.getText().toString());
        scrollToEnd(list, a);
        TestSupport.waitFor(() -> rows(list) == 11);
        // The second page holds one row, fewer than ten, so the footer goes.
        assertEquals(0, list.getFooterViewsCount());
        // Two registration coupons, then 券1 to 券9 in the order added, put 券9 at index 10.
        assertEquals("券9", coupon(list, 10).getCoupon_name());
        assertEquals("可使用(11)", canUse.getText().toString());

        a.findViewById(R.id.rb_used).performClick();
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("2", coupon(list, 0).getState());
        // Leaving the usable tab sets its label back to plain text without a count.
        assertEquals(app.getString(R.string.can_use), canUse.getText().toString());
        a.findViewById(R.id.rb_pass_use).performClick();
        // The used tab's single row already satisfies rows == 1, so the wait also checks the state
        // to know the expired tab's answer has replaced it.
        TestSupport.waitFor(() -> rows(list) == 1 && coupon(list, 0).getState().equals("3"));
        assertEquals("已过期(1)", ((TextView) a.findViewById(R.id.rb_pass_use)).getText().toString());
    }

    @Test
    public void noticesPageOpenTheirPageOrTheOrder() {
        String uid = TestSupport.loginNewUser(app, "13920000003").getUser_id();
        // submitOrder needs an address of this user.
        UserDataManager.addDeliveryAddress("1", "8号", "116.4", "39.9", "北京市东城区", "13800000000", "张三", uid);
        String addressId = ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class,
                UserDataManager.getDeliveryAddressList(uid, 1), true).get(0).getAddress_id();
        String orderId = null;
        // Each of the nine rounds puts goods 1001 in the cart, orders and pays it; paying adds one
        // notice whose logo_id is the order id.
        for (int i = 0; i < 9; i++) {
            UserDataManager.addShopCar(uid, "1001");
            String cart = ModelUtils.getModelList("code", "result", ShopCarModel.class,
                    ShopDataManager.getShopCarList(uid), true).get(0).getShop_cart_id();
            orderId = ModelUtils.getModel("code", "result", ShopOrderListModel.class,
                    ShopDataManager.submitOrder(uid, cart, addressId, "", ""), true).getOrder_id();
            ShopDataManager.orderpay(orderId);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("posi", 3)).setup().get();
        main.findViewById(R.id.tv_system_info).performClick();
        NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // Nine order notices plus the two shared ones make eleven: ten on the first page, one on
        // the second.
        TestSupport.waitFor(() -> rows(list) == 10);
        scrollToEnd(list, a);
        TestSupport.waitFor(() -> rows(list) == 11);
        NoticeListModel last = notice(list, 10);
        assertEquals("1", last.getSystem_id());

        // Positions given to the list count its header rows, hence the offset.
        list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("id"));
        NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, next).setup().get();
        WebView web = info.findViewById(R.id.wv_msg_message);
        // The screen builds the notice page and loads it as data, so the wait reads what the
        // WebView last received.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(last.getContent()));
        assertFalse(html.contains("$"));
        // Robolectric's WebView loads nothing and calls no client callbacks, so the test ends the
        // load by hand before checking that the WebView is shown.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(View.VISIBLE, web.getVisibility());

        // Row 0 is the last order's notice: the server lists newest first and, among notices
        // stamped in the same minute, the one added last first.
        assertEquals(orderId, notice(list, 0).getLogo_id());
        // An order notice opens the order's details instead of the notice page.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(ShopOrderDetailsActivity.class, next).setup().get();
        TextView state = d.findViewById(R.id.tv_hssod_order_state);
        // Any state text shows the details screen got the order from the server.
        TestSupport.waitFor(() -> state.getText().length() > 0);
    }

    @Test
    public void deletingTheLastNoticesLeavesTheEmptyState() {
        // A new user sees only the two shared notices.
        TestSupport.loginNewUser(app, "13920000004");
        NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) == 2);
        // n is the number of rows expected after each deletion: one, then none.
        for (int n = 1; n >= 0; n--) {
            final int left = n;
            // Lets the list lay out its rows so getChildAt below finds the first one.
            TestSupport.settle(50);
            ((ViewGroup) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())).getChildAt(1).performClick();
            // Confirming sends the deletion; the server then hides that notice for this user only.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
            TestSupport.waitFor(() -> rows(list) == left);
        }
        assertEquals(app.getString(R.string.delete_su), ShadowToast.getTextOfLatestToast());
        // With no rows left the screen shows its empty state with no_data.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_loadding_error).getVisibility());
        assertEquals(app.getString(R.string.no_data), ((TextView) a.findViewById(R.id.tv_loadding_error_tip)).getText());
    }

    @Test
    public void newAddressChecksEachFieldThenTheLimit() {
        String uid = TestSupport.loginNewUser(app, "13920000005").getUser_id();
        AddDeliveryAddressActivity a = Robolectric.buildActivity(AddDeliveryAddressActivity.class).setup().get();
        // With every field empty the area is checked first.
        tapFor(a, R.id.tv_save, R.string.input_area);
        a.findViewById(R.id.tv_area).performClick();
        // Tapping the area asks for a map pick with request code 1; the result handed back carries
        // the extras the screen reads: la, lo, address and detail.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("la", 39.9).putExtra("lo", 116.4)
                .putExtra("address", "北京市东城区").putExtra("detail", "1号"));
        tapFor(a, R.id.tv_save, R.string.input_delivery_name);
        type(a, R.id.et_delivery_name, "李四");
        // With a name given the phone comes next, and then a ten-digit number fails the format
        // check.
        tapFor(a, R.id.tv_save, R.string.input_delivery_phone);
        type(a, R.id.et_delivery_phone, "1391234567");
        tapFor(a, R.id.tv_save, R.string.phone_format);
        type(a, R.id.et_delivery_phone, "13912345678");
        // Ten addresses added outside the screen reach the server's limit of ten, so the form
        // passes every local check and only the server refuses it.
        for (int i = 0; i < 10; i++) {
            UserDataManager.addDeliveryAddress("0", "" + i, "116.4", "39.9", "北京", "13900000000", "王", uid);
        }
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(app.getString(R.string.address_num_more), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedAddressIsShownLockedThenEditedWithTheMap() {
        String uid = TestSupport.loginNewUser(app, "13920000006").getUser_id();
        // an address that is gone: nothing to show, so its area opens no map
        AddDeliveryAddressActivity gone = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                new Intent(app, AddDeliveryAddressActivity.class).putExtra("id", "0")).setup().get();
        // The server numbers records from 10001, so id "0" finds nothing and the screen shows
        // get_fa.
        TestSupport.waitFor(() -> app.getString(R.string.get_fa).equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.tv_area).performClick();
        assertNull(shadowOf(gone).getNextStartedActivityForResult());
        UserDataManager.addDeliveryAddress("0", "2号", "121.4", "31.2", "上海市南京路", "13900000001", "赵六", uid);
        // Read while it is the user's only address, so get(0) is surely it.
        String id = addresses(uid).get(0).getAddress_id();
        // A second address, the default one; the edit below moves the default onto the first.
        UserDataManager.addDeliveryAddress("1", "3号", "121.4", "31.2", "上海市南京路", "13900000003", "钱七", uid);
        AddDeliveryAddressActivity a = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                new Intent(app, AddDeliveryAddressActivity.class).putExtra("id", id)).setup().get();
        TextView area = a.findViewById(R.id.tv_area);
        TestSupport.waitFor(() -> area.getText().length() > 0);
        // The area line joins address and house number: 上海市南京路 and 2号.
        assertEquals("上海市南京路2号", area.getText().toString());
        assertEquals("赵六", ((TextView) a.findViewById(R.id.et_delivery_name)).getText().toString());
        // Opened with an id, the form is locked: phone disabled and save hidden until editing is
        // turned on.
        assertFalse(a.findViewById(R.id.et_delivery_phone).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());
        area.performClick();
        // A missing extra would read as true and fail this check.
        assertFalse(shadowOf(a).getNextStartedActivityForResult().intent.getBooleanExtra("is_update", true));

        // tv_base_top_more switches the form to editing.
        a.findViewById(R.id.tv_base_top_more).performClick();
        assertTrue(a.findViewById(R.id.et_delivery_phone).isEnabled());
        area.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The real map screen runs on the pick intent, and its result is handed back as the system
        // would.
        Activity map = Robolectric.buildActivity(MapActivity.class, pick.intent).setup().get();
        type(map, R.id.et_map_address, "5号");
        map.findViewById(R.id.tv_base_top_more).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Only the house number changed: 上海市南京路 plus 5号.
        assertEquals("上海市南京路5号", area.getText().toString());
        // After the map, a three-digit phone is still refused before anything is sent.
        type(a, R.id.et_delivery_phone, "139");
        tapFor(a, R.id.tv_save, R.string.phone_format);
        type(a, R.id.et_delivery_phone, "13900000002");
        ((CheckBox) a.findViewById(R.id.cb_default_address)).setChecked(true);
        a.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.update_su), ShadowToast.getTextOfLatestToast());
        // The server lists default addresses first, so the edited one, now the only default, is at
        // index 0.
        DeliveryAdressListModel saved = addresses(uid).get(0);
        assertEquals("5号", saved.getHouse_number());
        assertEquals("13900000002", saved.getTel_phone());
        assertEquals("1", saved.getIs_default());
        // The map step changed only the house number, so the latitude is still 31.2.
        assertEquals(31.2, Double.parseDouble(saved.getLatitude()), 1e-9);
        // the list screen then marks only the address saved last as the default
        ListView shown = Robolectric.buildActivity(DeliveryAddressListActivity.class).setup().get().findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(shown) == 2);
        // Row 1 is 钱七's address, the default before the edit.
        assertEquals("0", ((DeliveryAdressListModel) shown.getItemAtPosition(shown.getHeaderViewsCount() + 1)).getIs_default());
    }

    /**
     * Page 1 of the user's addresses, default first, read through the app's data call with no
     * screen.
     */
    private static List<DeliveryAdressListModel> addresses(String uid) {
        return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class,
                UserDataManager.getDeliveryAddressList(uid, 1), true);
    }

    /** Scrolls the list to its last row and ends the fling, as a user's swipe does. */
    private static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        // The pause lets the list lay out the last row before the screen hears the scroll has
        // stopped.
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(50);
        // The screen is the list's scroll listener, and this idle call is what makes it ask for
        // the next page.
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static MyCouponListModel coupon(ListView list, int row) {
        // getItemAtPosition counts header rows, so row numbers are offset by the header count.
        return (MyCouponListModel) list.getItemAtPosition(list.getHeaderViewsCount() + row);
    }

    private static NoticeListModel notice(ListView list, int row) {
        return (NoticeListModel) list.getItemAtPosition(list.getHeaderViewsCount() + row);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view and checks the toast a local check shows at once. */
    private void tapFor(Activity a, int id, int toast) {
        a.findViewById(id).performClick();
        // settle(0) runs what the click queued on the main thread, so a local check's toast is
        // already shown; one that needs the server would not be, and the assertion would read an
        // older toast.
        TestSupport.settle(0);
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
