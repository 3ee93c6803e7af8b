/*
 * Checks the user-center side screens, meaning collections, delivery addresses and feedback,
 * together with the map pick, the store list and the goods detail page. Every test runs against
 * reset server data and a newly saved login. Tests seed data through UserDataManager or
 * UserInfoUtils, drive a screen by clicks or swipe-menu taps, and read the server back through the
 * addresses helper or a direct call. The location given to LocationClient is set on the class, so
 * tearDown clears it after every test. Worker-thread loads are awaited with TestSupport.waitFor,
 * and a parent screen gets a child's answer through receiveResult.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.model.StoreModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.baidu.location.LocationClient;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user-center side screens, the map pick, the stores and the goods detail page. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private Context app;
    private String userId;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // lets the app's own start-up location report run before the test sets its values
        TestSupport.settle(50);
        userId = TestSupport.loginNewUser(app, "13900000007").getUser_id();
    }

    @After
    public void tearDown() {
        // Clears the location the map test sets so it cannot reach later tests.
        LocationClient.clearLocation();
    }

    @Test
    public void collectListOpensGoodsAndDeletes() {
        // Collects goods 1001, then 1002.
        UserDataManager.getCollect("1001", userId);
        UserDataManager.getCollect("1002", userId);
        Activity a = Robolectric.buildActivity(MyCollectListActivity.class,
                new Intent(app, MyCollectListActivity.class).putExtra("is_collect", true)).setup().get();
        ListView list = a.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 2);
        // The first row opens goods 1002, the later collection, so the list shows the newest
        // first.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("id"));
        // A fresh row view is built from the adapter to check its add-to-cart button, which shows
        // in this collect mode.
        View add = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_add_shop);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add finishes on a worker, so the test waits for the success toast.
        TestSupport.waitFor(() -> app.getString(R.string.add_su).equals(ShadowToast.getTextOfLatestToast()));

        // Deleting row 0, goods 1002, must leave only 1001 both in the list and on the server.
        swipeDelete(list, 0);
        TestSupport.waitFor(() -> rows(list) == 1);
        List<GoodsModel> left = ModelUtils.getModelList("code", "result", GoodsModel.class,
                UserDataManager.getCollectList(userId, 1), true);
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getGoods_id());
    }

    @Test
    public void addressListAddsEditsDeletesAndReloads() {
        addAddress("家");
        ActivityController<DeliveryAddressListActivity> c = Robolectric.buildActivity(
                DeliveryAddressListActivity.class, new Intent(app, DeliveryAddressListActivity.class)).setup();
        Activity a = c.get();
        ListView list = a.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 1);

        // The top button opens the add screen without an id, meaning a new address.
        a.findViewById(R.id.tv_base_top_more).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddDeliveryAddressActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("id"));
        // Tapping a row opens the same screen with that row's id, for editing.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        String id = addresses().get(0).getAddress_id();
        assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        addAddress("公司");
        // Pausing and resuming makes the list reload, so the address added behind its back shows
        // as a second row.
        c.pause().resume();
        TestSupport.waitFor(() -> rows(list) == 2);
        swipeDelete(list, 0);
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals(1, addresses().size());
    }

    @Test
    public void addressListInChooseModeReturnsTheTappedAddress() {
        addAddress("家");
        Activity a = Robolectric.buildActivity(DeliveryAddressListActivity.class,
                new Intent(app, DeliveryAddressListActivity.class).putExtra("choose_address", true)).setup().get();
        ListView list = a.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 1);
        // In choose mode a tap finishes with RESULT_OK and the address_id instead of opening the
        // edit screen.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(addresses().get(0).getAddress_id(), shadowOf(a).getResultIntent().getStringExtra("address_id"));
    }

    @Test
    public void mapPickFillsTheNewAddressWhichIsSaved() {
        // Set before the screens are built so the map reads this point.
        LocationClient.setLocation(39.915, 116.411, "北京市", "东城区", "北京市东城区王府井大街1号");
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                new Intent(app, AddDeliveryAddressActivity.class)).setup().get();
        add.findViewById(R.id.tv_area).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), pick.getComponent().getClassName());

        Activity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        TextView address = map.findViewById(R.id.tv_map_address);
        // The map fills its address from the location once it loads.
        TestSupport.waitFor(() -> address.getText().length() > 0);
        // The first confirm is refused because no house number is typed.
        map.findViewById(R.id.tv_base_top_more).performClick();
        assertEquals(app.getString(R.string.input_house_num), ShadowToast.getTextOfLatestToast());
        ((EditText) map.findViewById(R.id.et_map_address)).setText("3号楼101");
        map.findViewById(R.id.tv_base_top_more).performClick();
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        // The pick returns la as a double, with the typed house number as detail.
        assertEquals(39.915, result.getDoubleExtra("la", 0), 1e-9);
        assertEquals("3号楼101", result.getStringExtra("detail"));

        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, result);
        // The add screen joins the map address and the house number: "北京市东城区王府井大街1号" + "3号楼101".
        assertEquals("北京市东城区王府井大街1号3号楼101", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        ((EditText) add.findViewById(R.id.et_delivery_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_delivery_phone)).setText("13900000008");
        // Saving runs on a worker; the stored address keeps the house number and the picked
        // longitude 116.411.
        add.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor(add::isFinishing);
        DeliveryAdressListModel saved = addresses().get(0);
        assertEquals("3号楼101", saved.getHouse_number());
        assertEquals(116.411, Double.parseDouble(saved.getLongitude()), 1e-9);
    }

    @Test
    public void mapOfASavedAddressOnlyShows() {
        // Here la and lo go in as strings, and only_show_map is expected to hide the confirm
        // button and lock the house number field.
        Intent intent = new Intent(app, MapActivity.class).putExtra("address_info", "上海市南京路1号")
                .putExtra("address_num", "2号").putExtra("la", "31.2").putExtra("lo", "121.4")
                .putExtra("only_show_map", true).putExtra("is_update", false);
        Activity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("上海市南京路1号", ((TextView) map.findViewById(R.id.tv_map_address)).getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.tv_base_top_more).getVisibility());
        assertFalse(map.findViewById(R.id.et_map_address).isEnabled());
    }

    @Test
    public void feedBackRefusesEmptyThenSends() {
        // Clears the saved user_id, so the feedback must go through without one.
        UserInfoUtils.saveUserInfo(app, "user_id", "");
        Activity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        // Empty text only shows the toast and keeps the screen open.
        assertEquals(app.getString(R.string.feed_back_text), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_feed_back)).setText("送货很快");
        a.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.feed_succece), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storesOfTheCityNearestFirstAndSearch() {
        // The saved city 1 and point decide which stores load and their distances: four come back,
        // 望京店 nearest.
        UserInfoUtils.saveUserInfo(app, "choose_city_id", "1");
        UserInfoUtils.saveUserInfo(app, "la", "39.99");
        UserInfoUtils.saveUserInfo(app, "lo", "116.47");
        Activity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("望京店", ((StoreModel) list.getAdapter().getItem(0)).getStore_name());
        // Each distance must be no smaller than the one before; starting at 0 also rules out a
        // negative first distance.
        double last = 0;
        for (int i = 0; i < 4; i++) {
            double d = Double.parseDouble(((StoreModel) list.getAdapter().getItem(i)).getDistance());
            assertTrue(d >= last);
            last = d;
        }
        View row = list.getAdapter().getView(0, null, list);
        // The phone line is built from the phone string through String.format.
        assertEquals(String.format(app.getString(R.string.phone), "010-64720003"),
                ((TextView) row.findViewById(R.id.tv_detail_phone)).getText().toString());

        ((EditText) a.findViewById(R.id.et_city_search)).setText("中关村");
        // Searching 中关村 narrows the list to the single 中关村店 after a reload.
        a.findViewById(R.id.iv_city_search).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("中关村店", ((StoreModel) list.getAdapter().getItem(0)).getStore_name());
    }

    @Test
    public void goodsDetailOpensItsPage() {
        Activity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent(app, GoodDetailActivity.class).putExtra("id", "1001")).setup().get();
        TextView title = detail.findViewById(R.id.tv_detail_title);
        // The title fills once the goods loads on a worker.
        TestSupport.waitFor(() -> title.getText().length() > 0);
        detail.findViewById(R.id.tv_detail_detail).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The detail page opens on the message screen, titled spxq, with its web view loading the
        // goods 1001 page.
        Activity a = Robolectric.buildActivity(MessageDetailActivity.class, page).setup().get();
        assertEquals(app.getString(R.string.spxq), ((TextView) a.findViewById(R.id.tv_base_top_title)).getText().toString());
        WebView web = a.findViewById(R.id.wv_msg_message);
        assertEquals("http://api.shop.example/page/goods_1001.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the row's swipe menu item "delete", then the dialog's sure. */
    private static void swipeDelete(ListView list, int index) {
        // Gives the list time to lay out its rows before a child is looked up.
        TestSupport.settle(50);
        // Turns adapter position header count + index into a child index by taking off the first
        // visible position.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
        // Child 1 of a row is its swipe menu item, clicked directly without a swipe.
        row.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
    }

    private void addAddress(String name) {
        // Each address gets the given name and "北京市" + name as its text.
        UserDataManager.addDeliveryAddress("0", "1号", "116.4", "39.9", "北京市" + name, "13900000009", name, userId);
    }

    private List<DeliveryAdressListModel> addresses() {
        // Only page 1 of the user's addresses.
        return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class,
                UserDataManager.getDeliveryAddressList(userId, 1), true);
    }
}
