/*
 * Drives the city chooser, home tab, main tabs, user center and web pages through Robolectric,
 * checking views, toasts, dialogs and the intents each click starts. Each test first stores state
 * with UserInfoUtils, such as the chosen city and its id, a located city or a logged-in user. It
 * then builds an activity and uses TestSupport to wait for results that arrive after setup. The
 * helpers at the bottom either build a screen and wait for its list, or take the next started
 * intent and check which class it targets.
 */
package com.albetia.wineeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.FileUtils;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

/** The city list, the home tab, the main tabs, the user center and the pages, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Application context used by every test and helper to read and write stored user info and to
     * build intents.
     */
    private Context app;

    @Before
    public void setUp() {
        // Runs TestSupport.server() before each test, so every test starts the same way before it
        // seeds its own stored values.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Undoes any location a test set with LocationClient.setLocation, so the next test doesn't
        // start from it.
        LocationClient.clearLocation();
    }

    @Test
    public void cityListByLettersSearchesAndReturnsThePick() {
        // A stored city_name of 深圳市 is expected to appear as 深圳 followed by not_open. Clicking it
        // must leave the chooser open, unlike the open city in the next test.
        UserInfoUtils.saveUserInfo(app, "city_name", "深圳市");
        ChooseCityActivity a = cities(new Intent(app, ChooseCityActivity.class));
        ListView list = a.findViewById(R.id.hhilv_city);
        // The five cities come back in letter order (B, C, G, H, S). names() skips header views,
        // so only city rows are compared.
        assertEquals(Arrays.asList("北京", "成都", "广州", "杭州", "上海"), names(list));
        // Adapter position 2 is built directly to check that its row shows the index letter C.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("C", ((TextView) row.findViewById(R.id.tv_index_letter)).getText().toString());
        TextView gps = a.findViewById(R.id.tv_city_gps);
        assertEquals("深圳" + app.getString(R.string.not_open), gps.getText().toString());
        gps.performClick();
        assertFalse(a.isFinishing());

        search(a, "bei");
        assertEquals(Arrays.asList("北京"), names(list));
        // An empty key restores all five cities. The unmatched key after it empties the list and
        // shows the no_data toast.
        search(a, "");
        assertEquals(5, names(list).size());
        search(a, "xyz");
        assertEquals(0, names(list).size());
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        search(a, "州");
        assertEquals(Arrays.asList("广州", "杭州"), names(list));
        // Item positions count header views, just as names() skips them. With 广州 and 杭州 left,
        // position 2 picks 杭州, which is confirmed by the stored choice_city and its id "4".
        list.performItemClick(null, 2, 0);
        assertTrue(a.isFinishing());
        // A pick from an ordinary chooser returns result code 121 and finishes. In a first start
        // it opens MainActivity instead, as the next test shows.
        assertEquals(121, shadowOf(a).getResultCode());
        assertEquals("杭州", UserInfoUtils.getUserInfo(app, "choose_city"));
        assertEquals("4", UserInfoUtils.getUserInfo(app, "choose_city_id"));
    }

    @Test
    public void locatedOpenCityIsOfferedOnFirstStart() {
        // The fixed location reports 杭州市. With "frist" set, the chooser offers 杭州, and clicking it
        // opens MainActivity and stores id "4".
        LocationClient.setLocation(30.26, 120.16, "杭州市", "西湖区", "杭州市西湖区");
        ChooseCityActivity a = cities(new Intent(app, ChooseCityActivity.class).putExtra("frist", true));
        TextView gps = a.findViewById(R.id.tv_city_gps);
        // The located-city row starts hidden and only becomes visible once the location is
        // matched, so the test waits for it before reading the text.
        TestSupport.waitFor(() -> gps.getVisibility() == View.VISIBLE);
        assertEquals("杭州", gps.getText().toString());
        gps.performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", UserInfoUtils.getUserInfo(app, "choose_city_id"));
    }

    @Test
    public void cityListLeftWhileLocatingStopsWaitingForTheCity() {
        ActivityController<ChooseCityActivity> c = Robolectric.buildActivity(ChooseCityActivity.class,
                new Intent(app, ChooseCityActivity.class).putExtra("frist", true)).setup();
        ListView list = c.get().findViewById(R.id.hhilv_city);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Destroys the chooser while its location lookup may still be pending. settle(0) then lets
        // anything already queued run before the city is stored.
        c.pause().stop().destroy();
        TestSupport.settle(0);
        // a later fix stores the city
        UserInfoUtils.saveUserInfo(app, "city_name", "杭州市");
        TestSupport.settle(1500);
        // After 1500 ms the destroyed screen must still hide tv_city_gps, so the stored city
        // reaches no screen that has already closed.
        assertEquals(View.GONE, c.get().findViewById(R.id.tv_city_gps).getVisibility());
    }

    @Test
    public void homeShowsTheCityAndItsEntriesOpenTheLists() {
        chooseCity("北京", "1");
        MainActivity main = home();
        // With 北京 (id "1") chosen, home is expected to show three banner pages. The banner has
        // three dots, and the first is checked.
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewGroup dots = main.findViewById(R.id.scv_view_posi);
        assertEquals(3, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        ImageView sale = main.findViewById(R.id.iv_main_sale_one);
        // Waits until the first sale image holds a loaded 64-pixel-wide bitmap rather than its
        // placeholder.
        TestSupport.waitFor(() -> ((BitmapDrawable) sale.getDrawable()).getBitmap().getWidth() == 64);
        ListView groom = main.findViewById(R.id.amlv_main);
        assertEquals(3, groom.getAdapter().getCount());
        // Clicking the arrow in the first recommended row must open GoodDetailActivity with a
        // non-empty id.
        groom.getAdapter().getView(0, null, groom).findViewById(R.id.ll_point_right).performClick();
        assertFalse(opened(main, GoodDetailActivity.class).getStringExtra("id").isEmpty());
        int[] classes = {R.id.tv_main_spirit, R.id.tv_main_foreign, R.id.tv_main_beer, R.id.tv_main_wine,
                R.id.tv_main_yellow, R.id.tv_main_drink, R.id.tv_main_vesse};
        // Each category label passes its 1-based position in this array as class_id and its own
        // label text as title. For example, tv_main_beer, the third entry, sends "3".
        for (int i = 0; i < classes.length; i++) {
            Intent next = click(main, classes[i], GoodListActivity.class);
            assertEquals(String.valueOf(i + 1), next.getStringExtra("class_id"));
            assertEquals(((TextView) main.findViewById(classes[i])).getText().toString(), next.getStringExtra("title"));
        }
        int[] sales = {R.id.iv_main_sale_one, R.id.iv_main_sale_two, R.id.iv_main_sale_three, R.id.iv_main_sale_four};
        // The four sale slots open GoodMoreActivity with class_id "1" to "4" and mark "0". The
        // section headers send mark "0" for sales and "1" for recommended goods.
        for (int i = 0; i < sales.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(sales[i]).getVisibility());
            Intent next = click(main, sales[i], GoodMoreActivity.class);
            assertEquals(String.valueOf(i + 1), next.getStringExtra("class_id"));
            assertEquals("0", next.getStringExtra("mark"));
        }
        assertEquals("0", click(main, R.id.ll_main_sale, GoodMoreActivity.class).getStringExtra("mark"));
        assertEquals("1", click(main, R.id.ll_main_groom, GoodMoreActivity.class).getStringExtra("mark"));
        click(main, R.id.tv_main_store, StoreActivity.class);
        // The city label opens the chooser without "frist" set, so a pick there returns a result
        // instead of starting MainActivity.
        assertFalse(click(main, R.id.tv_main_city, ChooseCityActivity.class).getBooleanExtra("frist", false));
    }

    @Test
    public void aLocatedCityElsewhereOffersTheSwitchWhichReloadsHome() {
        chooseCity("北京", "1");
        // The chosen city is 北京 but the located one is 上海, so building home is expected to show
        // the loca_different dialog.
        UserInfoUtils.saveUserInfo(app, "city_name", "上海市");
        UserInfoUtils.saveUserInfo(app, "district", "浦东新区");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = c.get();
        Dialog dialog = dialog(R.id.tv_dialog_msg);
        assertEquals(app.getString(R.string.loca_different), ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        // Confirming the dialog closes it and opens the chooser for a result. The chooser then
        // offers the located 上海.
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());

        ChooseCityActivity city = cities(choose);
        TextView gps = city.findViewById(R.id.tv_city_gps);
        assertEquals("上海", gps.getText().toString());
        gps.performClick();
        assertEquals(121, shadowOf(city).getResultCode());
        // The chooser's result is fed back by hand, because Robolectric doesn't deliver results
        // between separately built activities. The pause and resume cycle comes before the wait
        // for the new city's two-page banner.
        shadowOf(main).receiveResult(choose, 121, null);
        c.pause().resume();
        ViewPager banner = main.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
    }

    @Test
    public void homeOfACityWithoutDataHidesItsSections() {
        // City id "99" is expected to return no home data. Sale, banner and recommended sections
        // go GONE, while the city label stays shown.
        chooseCity("北京", "99");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View sale = main.findViewById(R.id.ll_main_sale);
        TestSupport.waitFor(() -> sale.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_groom).getVisibility());
        assertTrue(main.findViewById(R.id.tv_main_city).isShown());
        // a later city with adverts brings the banner back with its dots
        chooseCity("上海", "2");
        shadowOf(main).receiveResult(click(main, R.id.tv_main_city, ChooseCityActivity.class), 121, null);
        TestSupport.waitFor(() -> sale.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scv_view_posi).getVisibility());
        // its two sales leave the last two slots empty, which a city with four sales fills again
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_sale_three).getVisibility());
        chooseCity("北京", "1");
        shadowOf(main).receiveResult(click(main, R.id.tv_main_city, ChooseCityActivity.class), 121, null);
        TestSupport.waitFor(() -> main.findViewById(R.id.iv_main_sale_four).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_sale_three).getVisibility());
    }

    @Test
    public void tabsSwitchCartAsksAGuestToLogInAndBackTwiceExits() {
        chooseCity("北京", "1");
        MainActivity main = home();
        // Opening home is expected to show an update dialog for version 1.1. It is cancelled so it
        // doesn't cover the tabs.
        Dialog update = dialog(R.id.tv_update_title);
        assertEquals(app.getString(R.string.check_version_update, "1.1"),
                ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());
        update.findViewById(R.id.tv_update_cancel).performClick();

        main.findViewById(R.id.rb_main_good).performClick();
        // settle(0) lets the tab switch finish before isShown is checked. The home list must hide
        // when the goods tab shows.
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.lv_shopping_left).isShown());
        assertFalse(main.findViewById(R.id.amlv_main).isShown());
        main.findViewById(R.id.rb_main_more).performClick();
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.ll_user_info).isShown());
        assertFalse(main.findViewById(R.id.lv_shopping_left).isShown());

        // A guest tapping the cart tab is sent to LoginActivity. The group keeps rb_main_more
        // checked, and the user center stays on screen.
        click(main, R.id.rb_main_car, LoginActivity.class);
        assertEquals(R.id.rb_main_more, ((RadioGroup) main.findViewById(R.id.rg_main_group)).getCheckedRadioButtonId());
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.ll_user_info).isShown());
        // Once a user is logged in, the same tab shows the cart list lv_scl.
        TestSupport.loginNewUser(app, "13930000001");
        main.findViewById(R.id.rb_main_car).performClick();
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.lv_scl).isShown());
        main.findViewById(R.id.rb_main_first).performClick();
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.amlv_main).isShown());

        // Keys other than back are not consumed. The first back press shows the eixt_soft toast
        // and keeps the screen; a second one finishes it.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.eixt_soft), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void userCenterSendsAGuestToLogInAndClearsTheCache() throws Exception {
        TestSupport.settle(200); // image loads left by earlier tests write to the cache
        // Clears the cache directory and writes one 622-byte file. 622 / 1024 = 0.607, which is
        // expected to show as "0.61" plus the kb unit.
        FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
        new File(ConstantParam.IMAGE_SAVE_CACHE).mkdirs();
        FileOutputStream out = new FileOutputStream(ConstantParam.IMAGE_SAVE_CACHE + "a.png");
        out.write(new byte[622]);
        out.close();
        // The "posi" extra of 3 opens MainActivity on the user center tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("posi", 3)).setup().get();
        TextView size = main.findViewById(R.id.tv_save_size);
        TestSupport.waitFor(() -> size.getText().length() > 0);
        assertEquals("0.61" + app.getString(R.string.kb), size.getText().toString());
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_version_num)).getText().toString());
        // Every entry that needs an account sends a guest to LoginActivity. Feedback opens
        // FeedBackActivity without login.
        for (int id : new int[] {R.id.ll_user_info, R.id.tv_my_order, R.id.tv_my_collect, R.id.tv_my_coupon,
                R.id.tv_deliver_address, R.id.tv_system_info}) {
            click(main, id, LoginActivity.class);
        }
        click(main, R.id.tv_feed_back, FeedBackActivity.class);

        main.findViewById(R.id.ll_clear_save).performClick();
        // The size is computed and cleared after the click returns, so the test waits for the
        // clear_success toast. It then checks size_zero and that the file is gone. A second clear
        // only shows no_clear.
        TestSupport.waitFor(() -> app.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.size_zero), size.getText().toString());
        assertFalse(new File(ConstantParam.IMAGE_SAVE_CACHE + "a.png").exists());
        main.findViewById(R.id.ll_clear_save).performClick();
        assertEquals(app.getString(R.string.no_clear), ShadowToast.getTextOfLatestToast());

        // Shown dialogs stay listed after they close, and MainActivity may already have shown its
        // own update dialog at start. So the test counts update dialogs before the click and waits
        // for the count to rise.
        int updates = updateDialogs();
        main.findViewById(R.id.ll_version_update).performClick();
        TestSupport.waitFor(() -> updateDialogs() > updates);
    }

    @Test
    public void userCenterShowsTheUserAndOpensTheirScreens() {
        RegisterModel user = TestSupport.loginNewUser(app, "13930000002");
        // A stale nick name is stored first. The user center must replace it, on screen and in
        // stored user info, with the logged-in user's nick name.
        UserInfoUtils.saveUserInfo(app, "nick_name", "old");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("posi", 3)).setup();
        MainActivity main = c.get();
        TextView nick = main.findViewById(R.id.tv_user_nick_name);
        TestSupport.waitFor(() -> nick.getText().toString().equals(user.getNick_name()));
        assertEquals(user.getNick_name(), UserInfoUtils.getUserInfo(app, "nick_name"));
        click(main, R.id.tv_my_order, ShopOrderListActivity.class);
        // The collect entry opens MyCollectListActivity with is_collect set to true.
        assertTrue(click(main, R.id.tv_my_collect, MyCollectListActivity.class).getBooleanExtra("is_collect", false));
        click(main, R.id.tv_my_coupon, MyCouponListActivity.class);
        click(main, R.id.tv_deliver_address, DeliveryAddressListActivity.class);
        click(main, R.id.tv_system_info, NoticeListActivity.class);

        Activity info = Robolectric.buildActivity(UserInfoActivity.class, click(main, R.id.ll_user_info, UserInfoActivity.class)).setup().get();
        // Logging out from the user info screen and then resuming the user center must empty the
        // nick name.
        info.findViewById(R.id.tv_exit_login).performClick();
        c.pause().resume();
        assertEquals("", nick.getText().toString());
    }

    @Test
    public void aboutUsAndProtocolPagesLoad() {
        // The about page is opened from the user center and the protocol page from the register
        // screen. Both go to AboutUsActivity with different titles and page names.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("posi", 3)).setup().get();
        page(click(main, R.id.tv_about_us, AboutUsActivity.class), R.string.about_us, "about");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        page(click(reg, R.id.tv_protocol, AboutUsActivity.class), R.string.title_protocol, "protocol");
    }

    private void page(Intent intent, int title, String name) {
        // Checks the title the intent carries and waits for the WebView to load a URL. The
        // expected URL is built by appending the page name and ".html" to the page base.
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals(app.getString(title), ((TextView) a.findViewById(R.id.tv_base_top_title)).getText().toString());
        WebView web = a.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.shop.example/page/" + name + ".html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Stores the chosen city name and its id, which home reads to load that city's data.
     */
    private void chooseCity(String city, String id) {
        UserInfoUtils.saveUserInfo(app, "choose_city", city);
        UserInfoUtils.saveUserInfo(app, "choose_city_id", id);
    }

    /** MainActivity as the start opens it, with the home tab loaded. */
    private MainActivity home() {
        // Home is ready once the recommended list has an adapter. Tests that check a later reload
        // wait for their own change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ListView list = main.findViewById(R.id.amlv_main);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return main;
    }

    private static ChooseCityActivity cities(Intent intent) {
        ChooseCityActivity a = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.hhilv_city);
        // Waits for more than one row, not just for an adapter to exist, so the city list has
        // loaded before anything is asserted.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return a;
    }

    private static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.et_city_search)).setText(key);
        a.findViewById(R.id.iv_city_search).performClick();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts past header views, so indexes match city items only. Each item is read as
        // Indexable for its index name.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((Indexable) list.getAdapter().getItem(i)).getIndexName());
        }
        return names;
    }

    /** Clicks the view and returns the screen it opened, checking its class. */
    private static Intent click(Activity a, int id, Class<?> opened) {
        a.findViewById(id).performClick();
        // Fails the test if the click started an activity of another class.
        return opened(a, opened);
    }

    private static Intent opened(Activity a, Class<?> opened) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // screen started. If nothing was started, next is null and the test errors.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(opened.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for a shown dialog holding the view. */
    private static Dialog dialog(int id) {
        // A one-slot array holds the result, because the lambda can't assign a local variable. The
        // last showing dialog that contains the view wins.
        Dialog[] found = new Dialog[1];
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int updateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts every listed dialog that holds an update title, whether or not it is still
            // showing.
            n += d.findViewById(R.id.tv_update_title) != null ? 1 : 0;
        }
        return n;
    }
}
