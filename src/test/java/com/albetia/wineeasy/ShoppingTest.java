/*
 * Drives the cart tab, order confirmation, payment, order list and order details screens under
 * Robolectric, each test starting from reset server data and a newly registered user. Tests seed
 * state by calling UserDataManager and ShopDataManager directly, then open a screen with the
 * extras its caller would send. They click its views and check both the screen and what the server
 * returns through the cart, orders and details helpers. Work the screens finish on worker threads
 * is awaited with TestSupport.waitFor or settle. A child screen's answer is handed back to its
 * parent with receiveResult.
 */
package com.albetia.wineeasy;

import static com.albetia.wineeasy.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.model.ShopOrderDetailsModel;
import com.albetia.wineeasy.model.ShopOrderListModel;
import com.alipay.sdk.app.PayTask;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Cart tab, order confirmation, payment, order list and order details against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    private Context app;
    /**
     * Id of the user registered in setUp, used by every direct server call so the data matches
     * what the screens load for the saved login.
     */
    private String userId;

    @Before
    public void setUp() {
        // Resets the server first, so the cart and orders seen by each test hold only what that
        // test adds.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        userId = TestSupport.loginNewUser(app, "13900000008").getUser_id();
    }

    @Test
    public void cartTabChecksChangesCountDeletesAndSettles() {
        UserDataManager.addShopCar(userId, "1001");
        UserDataManager.addShopCar(userId, "1002");
        // as the goods detail's "buy" opens it
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("posi", 2).putExtra("goods_id", "1002").putExtra("from_goods_details", true)).setup().get();
        ListView list = main.findViewById(R.id.lv_scl);
        TextView num = main.findViewById(R.id.tv_scl_total_num), money = main.findViewById(R.id.tv_scl_total_money);
        // Both rows load, but only the goods_id 1002 row passed from the goods detail starts
        // checked, so the checked count reads 1.
        TestSupport.waitFor(() -> rows(list) == 2);
        assertEquals(app.getString(R.string.shop_car_total_num, "1"), num.getText().toString());

        // Gives the list time to lay out its rows so getChildAt finds them.
        TestSupport.settle(50);
        // Child 1 is taken to be the 1002 row, the same entry as cart().get(1) below.
        list.getChildAt(1).findViewById(R.id.tv_iscl_count).performClick();
        // The dialog's add raises that row from 1 to 2 and its sure sends the change, so the
        // checked count becomes 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_choose_sure).performClick();
        TestSupport.waitFor(() -> num.getText().toString().equals(app.getString(R.string.shop_car_total_num, "2")));
        assertEquals(app.getString(R.string.common_total_money, "316.00"), money.getText().toString());
        // The server itself now holds buy_num 2, so the change was saved and not only shown.
        assertEquals("2", cart().get(1).getBuy_num());

        // With only the 1002 row checked, pay opens the confirm screen with just that cart id.
        main.findViewById(R.id.tv_scl_pay).performClick();
        Intent sure = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopSureOrderActivity.class.getName(), sure.getComponent().getClassName());
        assertEquals(cart().get(1).getShop_cart_id(), sure.getStringExtra("shop_cart_ids"));

        // Checking all adds goods 1001's one piece to the two of 1002: 1 + 2 = 3, shown at once
        // without a wait.
        main.findViewById(R.id.ck_scl).performClick();
        assertEquals(app.getString(R.string.shop_car_total_num, "3"), num.getText().toString());
        // With every row checked, delete and its confirm dialog empty both the list and the server
        // cart.
        main.findViewById(R.id.tv_scl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        TestSupport.waitFor(() -> rows(list) == 0);
        assertTrue(cart().isEmpty());

        // A cart change made outside the screen appears only after the refresh_car_list broadcast
        // reloads the list.
        UserDataManager.addShopCar(userId, "1003");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_car_list"));
        TestSupport.waitFor(() -> rows(list) == 1);
        // This all-check click is expected to leave the new row unchosen, so pay shows the
        // choose_pay_goods toast instead of starting a screen.
        main.findViewById(R.id.ck_scl).performClick();
        main.findViewById(R.id.tv_scl_pay).performClick();
        assertEquals(app.getString(R.string.choose_pay_goods), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sureOrderRefusesWithoutAddressThenSubmitsAndOpensPay() {
        UserDataManager.addShopCar(userId, "1001");
        Activity a = Robolectric.buildActivity(ShopSureOrderActivity.class, new Intent(app, ShopSureOrderActivity.class)
                .putExtra("shop_cart_ids", cart().get(0).getShop_cart_id())).setup().get();
        ListView list = a.findViewById(R.id.lv_sso);
        TextView total = a.findViewById(R.id.tv_sso_total_money);
        TestSupport.waitFor(() -> rows(list) == 1);
        // Submitting before an address is chosen stops at the toast.
        a.findViewById(R.id.tv_sso_sure).performClick();
        assertEquals(app.getString(R.string.choose_address), ShadowToast.getTextOfLatestToast());

        // The address is added on the server, and receiveResult hands its id back as the address
        // list in choose mode would.
        String addressId = addAddress();
        a.findViewById(R.id.rl_icac_choose_address).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliveryAddressListActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("choose_address", false));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("address_id", addressId));
        // The chosen address loads on a worker, so the test waits for its panel to show.
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_icac_show_address).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.rl_fsso_you_hui).performClick();
        // The coupon pick is started for a result, and its intent is used to build the coupon list
        // itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity coupons = Robolectric.buildActivity(MyCouponListActivity.class, pick).setup().get();
        ListView couponList = coupons.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(couponList) > 0);
        TestSupport.settle(50);
        // the first usable coupon, 10 off
        couponList.getChildAt(couponList.getHeaderViewsCount() - couponList.getFirstVisiblePosition()).performClick();
        // A tap on a coupon finishes the coupon list with its result set.
        assertTrue(coupons.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The total drops by the coupon as soon as the result arrives, with no wait, reading
        // 58.00.
        assertEquals(app.getString(R.string.common_total_money, "58.00"), total.getText().toString());
        ((EditText) a.findViewById(R.id.tv_fsso_memo)).setText("afternoon");

        a.findViewById(R.id.tv_sso_sure).performClick();
        // Submission runs on a worker; the confirm screen finishes once the order exists and the
        // pay screen is started.
        TestSupport.waitFor(a::isFinishing);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The user has no other order, so get(0) is the one just submitted.
        ShopOrderListModel order = orders().get(0);
        assertEquals(order.getOrder_id(), pay.getStringExtra("order_id"));
        assertEquals(order.getOrder_no(), pay.getStringExtra("order_sn"));
        // The amount handed to pay is the total after the coupon.
        assertEquals("58.00", pay.getStringExtra("order_moeny"));
        assertFalse(pay.getStringExtra("order_name").isEmpty());
        // The typed memo reaches the server, and the submitted entry has left the cart.
        assertEquals("afternoon", details(order.getOrder_id()).getMemo());
        assertTrue(cart().isEmpty());
    }

    @Test
    public void alipayUnpaidAnswerKeepsOrderUnpaidAndScreenOpen() throws Exception {
        ShopOrderListModel order = makeOrder();
        Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent(order)).setup().get();
        // Read by reflection so the test can see the pay answer queued before the looper delivers
        // it.
        Handler handler = ReflectionHelpers.getField(pay, "handler");
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // the pay answer (what 10000) waits in the main looper's queue until the test idles it
        for (int i = 0; i < 500 && !handler.hasMessages(10000); i++) {
            Thread.sleep(20);
        }
        // The loop polls at most 500 times at 20 ms, about 10 s, and never idles the looper, so
        // the message is still undelivered here.
        assertTrue(handler.hasMessages(10000));
        // settle(0) skips its timed loop but idles once, which delivers the answer.
        TestSupport.settle(0);
        assertFalse(pay.isFinishing());
        // The order keeps state "0"; after a paid order the direct pay test reads "1".
        assertEquals("0", details(order.getOrder_id()).getOrder_state());
        // Status "9000" lets the next pay finish the screen; the finally puts back "6001" even if
        // the wait fails, since the status is set on the PayTask class and would carry into later
        // tests.
        PayTask.setTestResultStatus("9000");
        try {
            pay.findViewById(R.id.tv_pay_sure).performClick();
            TestSupport.waitFor(pay::isFinishing);
        } finally {
            PayTask.setTestResultStatus("6001");
        }
    }

    @Test
    public void directPayOpensDetailsAndOrderIsPaid() {
        ShopOrderListModel order = makeOrder();
        Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent(order)).setup().get();
        // The direct option is chosen before sure.
        pay.findViewById(R.id.rb_pay_direct).performClick();
        pay.findViewById(R.id.tv_pay_sure).performClick();
        TestSupport.waitFor(pay::isFinishing);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ShopOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Direct pay marks the order "1" on the server, which the details screen shows as
        // wait_send with its pay button hidden.
        assertEquals("1", details(order.getOrder_id()).getOrder_state());

        Activity d = Robolectric.buildActivity(ShopOrderDetailsActivity.class, next).setup().get();
        TextView state = d.findViewById(R.id.tv_hssod_order_state);
        TestSupport.waitFor(() -> state.getText().length() > 0);
        assertEquals(app.getString(R.string.soda_order_state, app.getString(R.string.wait_send)), state.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void orderListShowsNewestFirstAndOpensDetails() {
        makeOrder();
        // Made second, so it is the newest of the two orders.
        ShopOrderListModel newest = makeOrder();
        Activity a = Robolectric.buildActivity(ShopOrderListActivity.class, new Intent(app, ShopOrderListActivity.class))
                .setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) == 2);
        TestSupport.settle(50);
        // With the list at its top, child index header count holds the first data row, which must
        // show the newest order's number.
        TextView no = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_iso_order_num);
        assertEquals(app.getString(R.string.soda_order_number, newest.getOrder_no()), no.getText().toString());
        // Adapter position header count is the first data row, whose click opens that order's
        // details.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newest.getOrder_id(), next.getStringExtra("order_id"));
    }

    @Test
    public void detailsOfUnpaidOrderPayAndReloadOnResult() {
        ShopOrderListModel order = makeOrder();
        Activity d = Robolectric.buildActivity(ShopOrderDetailsActivity.class, new Intent(app, ShopOrderDetailsActivity.class)
                .putExtra("order_id", order.getOrder_id())).setup().get();
        View payButton = d.findViewById(R.id.tv_submit);
        // The pay button shows only once the unpaid order has loaded.
        TestSupport.waitFor(() -> payButton.getVisibility() == View.VISIBLE);
        TextView number = d.findViewById(R.id.tv_hssod_order_number);
        assertEquals(app.getString(R.string.soda_order_number, order.getOrder_no()), number.getText().toString());

        payButton.performClick();
        // Pay is started for a result with from_order_details set, and carries the order's total
        // fees as the amount.
        Intent pay = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("from_order_details", false));
        assertEquals(order.getOrder_id(), pay.getStringExtra("order_id"));
        assertEquals(order.getOrder_total_fees(), pay.getStringExtra("order_moeny"));

        // The order is paid on the server directly; the RESULT_OK result makes the screen reload
        // and hide its pay button.
        ShopDataManager.orderpay(order.getOrder_id());
        shadowOf(d).receiveResult(pay, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> payButton.getVisibility() == View.GONE);
    }

    private List<ShopCarModel> cart() {
        // Parses the server's code/result answer into the user's cart entries, in the order the
        // server returns them.
        return ModelUtils.getModelList("code", "result", ShopCarModel.class, ShopDataManager.getShopCarList(userId), true);
    }

    private List<ShopOrderListModel> orders() {
        // Only page 1 of the user's orders.
        return ModelUtils.getModelList("code", "result", ShopOrderListModel.class,
                ShopDataManager.getOrderList(userId, 1), true);
    }

    private ShopOrderDetailsModel details(String orderId) {
        return ModelUtils.getModel("code", "result", ShopOrderDetailsModel.class,
                ShopDataManager.getOrderDetails(userId, orderId), true);
    }

    private String addAddress() {
        // Adds an address with fixed values; the id returned is the first on page 1, which callers
        // take as the one just added.
        UserDataManager.addDeliveryAddress("1", "8号", "116.4", "39.9", "北京市东城区", "13800000000", "张三", userId);
        return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class,
                UserDataManager.getDeliveryAddressList(userId, 1), true).get(0).getAddress_id();
    }

    /** An unpaid order of one goods, made through the server. */
    private ShopOrderListModel makeOrder() {
        // Relies on the cart holding nothing else, so cart().get(0) is the entry just added; each
        // call also adds one more address.
        UserDataManager.addShopCar(userId, "1002");
        return ModelUtils.getModel("code", "result", ShopOrderListModel.class, ShopDataManager.submitOrder(userId,
                cart().get(0).getShop_cart_id(), addAddress(), "", ""), true);
    }

    /** The extras ShopSureOrderActivity gives PayActivity. */
    private Intent payIntent(ShopOrderListModel order) {
        // Passes the order's total fees as the amount and a fixed order_name.
        return new Intent(app, PayActivity.class).putExtra("order_id", order.getOrder_id())
                .putExtra("order_sn", order.getOrder_no()).putExtra("order_name", "goods")
                .putExtra("order_moeny", order.getOrder_total_fees());
    }
}
