/*
 * Robolectric tests of browsing against the TestSupport server, with city id "1" preset. They
 * cover the main screen's browse tab with its classes, brands and filter tabs, and the goods list
 * screens with their filter popups, paging, no-data state and search. They also cover the goods
 * detail for a guest and for a logged-in user, the comment list, and the image browser's page
 * count and save. Helpers build each screen from the extras its callers pass. pick() taps a filter
 * tab and then an entry in the popup. scrollToEnd() stands in for a fling to the last row to
 * trigger the next page. tabs() encodes the five filter tabs as a V/G string.
 */
package com.albetia.wineeasy;

import static com.albetia.wineeasy.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The browse tab, the goods lists, the goods detail, its comments and the image browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private Context app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // City "1" is the one with brands in the server data. One test later switches to "99" to
        // get a city without them.
        UserInfoUtils.saveUserInfo(app, "choose_city_id", "1");
    }

    @Test
    public void browseTabShowsClassesBrandsAndFiltersThatOpenTheGoodsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_good).performClick();
        // Switching tabs needs a short settle before the browse fragment's views can be found.
        TestSupport.settle(50);
        GridView brands = main.findViewById(R.id.gv_shopping);
        ListView classes = main.findViewById(R.id.lv_shopping_left);
        // Five brands means the first class's data has arrived for city 1.
        TestSupport.waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 5);
        String[] names = app.getResources().getStringArray(R.array.main_list);
        // The seven class rows show the main_list string array, in the same order.
        assertEquals(7, classes.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], text(classes.getAdapter().getView(i, null, classes), R.id.tv_shopping));
        }
        // Each letter is one filter tab from one to five: V if visible, G for hidden or gone.
        assertEquals("VVGGV", tabs(main));

        classes.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> brands.getAdapter().getCount() == 3);
        // The content frame's second child holds the title, which now shows the chosen class name.
        assertEquals(names[1], text(((ViewGroup) main.findViewById(R.id.fl_main_content)).getChildAt(1), R.id.tv_base_top_title));
        assertEquals("GVGVV", tabs(main));
        brands.performItemClick(null, 0, 0);
        // extras() lists class, key, order type, min price, max price and title. A brand tap sends
        // its brand as key 201 with order 3 and no prices, which show as "null".
        assertEquals("2 201 3 null null " + names[1], extras(shadowOf(main).getNextStartedActivity()));

        pick(main, R.id.tv_top_four, 1);
        assertEquals("2 44 4 0 0 " + names[1], extras(shadowOf(main).getNextStartedActivity()));
        pick(main, R.id.tv_top_five, 2);
        Intent band = shadowOf(main).getNextStartedActivity();
        // Price entry 2 sends the band 100 to 300 with zeros for key and order. The list opened
        // from that intent shows 4 goods.
        assertEquals("2 0 0 100 300 " + names[1], extras(band));
        ListView banded = Robolectric.buildActivity(GoodListActivity.class, band).setup().get().findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(banded) == 4);
        pick(main, R.id.tv_top_two, 0);
        assertEquals("2 0 0 0 0 " + names[1], extras(shadowOf(main).getNextStartedActivity()));

        // in a city without brands the next class shows none, and no tabs of the class before
        UserInfoUtils.saveUserInfo(app, "choose_city_id", "99");
        // Clicking class 2 after the city changed to "99" must clear the brands and hide the tab
        // bar rather than keep class 1's tabs.
        classes.performItemClick(null, 2, 2);
        TestSupport.waitFor(() -> brands.getAdapter().getCount() == 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_top).getVisibility());
    }

    @Test
    public void goodsListFiltersEntryZeroClearsAndPages() {
        // Class 1 with order type "3" and key "101" opens filtered to a brand. Tab three shows
        // that brand's name.
        GoodListActivity a = goods("1", "3", "101");
        ListView list = a.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 5);
        assertEquals("VVVGV", tabs(a));
        assertEquals("金樽坊", text(a, R.id.tv_top_three));
        pick(a, R.id.tv_top_one, 1);
        TestSupport.waitFor(() -> rows(list) == 7);
        // Picking a flavour shows its name on tab one and returns tab three to the generic brand
        // label, so the brand filter was dropped.
        assertEquals("酱香|" + app.getString(R.string.brand), text(a, R.id.tv_top_one) + "|" + text(a, R.id.tv_top_three));
        pick(a, R.id.tv_top_one, 0);
        // Entry 0 clears the flavour. The full list then pages 10, 20 and 25 rows as the end is
        // reached.
        pageThrough(a, 10, 20, 25);
        assertEquals(app.getString(R.string.flavor), text(a, R.id.tv_top_one));

        pick(a, R.id.tv_top_five, 2);
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("100-300元", text(a, R.id.tv_top_five));
        scrollToEnd(a, list);
        waitToast(R.string.no_more_data);
        // Past the last page the list shows no_more_data and keeps its 10 rows.
        assertEquals(10, rows(list));
        list.performItemClick(null, 3, 0);
        // A row tap opens the detail with that row's goods_id as "id".
        assertEquals(((GoodsModel) list.getAdapter().getItem(3)).getGoods_id(), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        pick(a, R.id.tv_top_five, 4);
        TestSupport.waitFor(() -> rows(list) == 5);
        pick(a, R.id.tv_top_one, 0);
        TestSupport.waitFor(() -> rows(list) == 10);
    }

    @Test
    public void goodsListOtherTabsNoDataStateAndSearch() {
        // Null order type and key leave both extras unset. Class 2 then shows only tabs two to
        // four.
        GoodListActivity a = goods("2", null, null);
        ListView list = a.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("GVVVG", tabs(a));
        pick(a, R.id.tv_top_two, 1);
        TestSupport.waitFor(() -> rows(list) == 4);
        pick(a, R.id.tv_top_four, 1);
        TestSupport.waitFor(() -> rows(list) == 6);
        assertEquals(app.getString(R.string.product) + "|礼盒装", text(a, R.id.tv_top_two) + "|" + text(a, R.id.tv_top_four));

        assertEquals(app.getString(R.string.search), text(a, R.id.tv_base_top_more));
        a.findViewById(R.id.ll_base_top_more).performClick();
        // The search entry opens another goods list screen titled search, which starts with 10
        // rows.
        GoodListActivity s = Robolectric.buildActivity(GoodListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.search), text(s, R.id.tv_base_top_title));
        ListView found = s.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(found) == 10);
        ((EditText) s.findViewById(R.id.et_city_search)).setText("珍藏");
        s.findViewById(R.id.iv_city_search).performClick();
        // The list is hidden while a search runs. Waiting for it to show again avoids counting the
        // old rows.
        TestSupport.waitFor(() -> found.isShown() && rows(found) == 3);
        assertTrue(((GoodsModel) found.getAdapter().getItem(1)).getGoods_name().contains("珍藏"));

        GoodListActivity wine = goods("4", null, null);
        TestSupport.waitFor(() -> rows(wine.findViewById(R.id.srlv_base)) == 10);
        pick(wine, R.id.tv_top_five, 4);
        // Price entry 4 matches nothing in class 4, so the no-data state appears. Entry 0 brings
        // the list back.
        noData(wine);
        pick(wine, R.id.tv_top_five, 0);
        TestSupport.waitFor(() -> wine.findViewById(R.id.srlv_base).isShown());
    }

    @Test
    public void moreSaleAndRecommendedListsArePaged() {
        GoodMoreActivity sale = more("0");
        // The title follows mark, not the "title" extra. more() always passes the sale title, yet
        // mark "1" shows groom.
        assertEquals(app.getString(R.string.sale), text(sale, R.id.tv_base_top_title));
        // The sale list pages 10 at a time up to 33. The last page holds the remaining 3 rows.
        pageThrough(sale, 10, 20, 30, 33);
        GoodMoreActivity groom = more("1");
        assertEquals(app.getString(R.string.groom), text(groom, R.id.tv_base_top_title));
        ListView list = pageThrough(groom, 10, 20, 24);
        // Position 24 is the last of the recommended list's 25 rows after paging.
        list.performItemClick(null, 24, 0);
        assertEquals(((GoodsModel) list.getAdapter().getItem(24)).getGoods_id(),
                shadowOf(groom).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void goodsDetailSendsGuestToLoginThenCollectsAddsBuysAndOpensComments() {
        Activity d = detail("1004");
        // A guest's tap on any of the four actions opens the login screen and does nothing else.
        for (int id : new int[] {R.id.tv_detail_collect, R.id.tv_detail_car, R.id.tv_detail_add, R.id.tv_detail_buy}) {
            d.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(3, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(String.format(app.getString(R.string.yl), "高粱、小麦、水"), text(d, R.id.tv_detail_yl));
        // The field is hidden, as this goods item's data leads the screen to do.
        assertEquals(View.GONE, d.findViewById(R.id.tv_detail_mynd).getVisibility());

        // loginNewUser returns the user's model, and its id is used to query the server directly.
        String user = TestSupport.loginNewUser(app, "13900000011").getUser_id();
        d.findViewById(R.id.tv_detail_collect).performClick();
        waitToast(R.string.collect_suc);
        assertTrue(UserDataManager.getCollectList(user, 1).contains("\"1004\""));
        // A second tap on collect cancels the collection. The server's collect list then answers
        // 101, meaning no data.
        d.findViewById(R.id.tv_detail_collect).performClick();
        waitToast(R.string.cancle_collect);
        assertTrue(UserDataManager.getCollectList(user, 1).contains("\"code\":101"));

        TextView badge = d.findViewById(R.id.tv_car_count);
        for (int n = 1; n <= 2; n++) {
            confirm(d, R.id.tv_detail_add);
            waitToast(R.string.add_su);
            assertEquals(n + " shown", badge.getText() + (badge.isShown() ? " shown" : ""));
            // Both adds show the same toast. Resetting lets the next waitToast see a fresh toast
            // instead of matching the old one.
            ShadowToast.reset();
        }
        // Two adds of the same goods give one cart entry with buy_num 2.
        assertTrue(ShopDataManager.getShopCarList(user).contains("\"buy_num\":\"2\""));
        confirm(d, R.id.tv_detail_buy);
        TestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent buy = shadowOf(d).getNextStartedActivity();
        // Buying now opens the main screen on tab 2 with the goods id, instead of a separate order
        // screen.
        assertEquals(MainActivity.class.getName() + " 2 1004", buy.getComponent().getClassName() + " "
                + buy.getIntExtra("posi", 0) + " " + buy.getStringExtra("goods_id"));
        d.findViewById(R.id.tv_detail_car).performClick();
        assertEquals(2, shadowOf(d).getNextStartedActivity().getIntExtra("posi", 0));
        d.findViewById(R.id.tv_detail_pj).performClick();
        Intent comments = shadowOf(d).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1004", comments.getStringExtra("id"));

        confirm(detail("1005"), R.id.tv_detail_add); // sold out
        waitToast(R.string.no_num);

        // Built directly because detail() waits for a title that an unknown id never gets.
        Activity none = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent(app, GoodDetailActivity.class).putExtra("id", "9999")).setup().get();
        noData(none);
    }

    @Test
    public void commentsArePagedWithRatingAndImages() {
        CommentListActivity c = comments("1004");
        ListView list = c.findViewById(R.id.srlv_base);
        TestSupport.waitFor(() -> rows(list) == 10);
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 has rating 5 and two images. Row 2 has rating 4.5 and no images, so its grid is
        // gone.
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rb_isgdc_level)).getRating(), 0.01);
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_isgdc)).getAdapter().getCount());
        row = list.getAdapter().getView(2, null, list);
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rb_isgdc_level)).getRating(), 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.gv_isgdc).getVisibility());
        scrollToEnd(c, list);
        // Reaching the end loads the last 2 comments, for 12 in all.
        TestSupport.waitFor(() -> rows(list) == 12);

        CommentListActivity none = comments("1001");
        noData(none);
    }

    @Test
    public void imageBrowserFromGoodsPhotoCountsPagesAndSavesTheShownImage() {
        Activity d = detail("1004");
        ViewPager photos = d.findViewById(R.id.viewpager);
        TestSupport.settle(100);
        // ViewPager children need not be in page order. The test taps each one and keeps the
        // intent whose posi is 1.
        Intent open = null;
        for (int i = 0; i < photos.getChildCount(); i++) {
            photos.getChildAt(i).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            open = next.getIntExtra("posi", -1) == 1 ? next : open;
        }
        ImageBrowerActivity b = Robolectric.buildActivity(ImageBrowerActivity.class, open).setup().get();
        // posi 1 is zero-based, so the title reads 2 of 3, and indicator button 1 is the checked
        // one.
        assertEquals("2/3", text(b, R.id.tv_base_top_title));
        assertTrue(((RadioButton) ((ViewGroup) b.findViewById(R.id.scv_view_posi)).getChildAt(1)).isChecked());
        assertEquals(app.getString(R.string.save), text(b, R.id.tv_base_top_more));
        saveShown(b, serverColor("goods_1004_2"));
        ((ViewPager) b.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", text(b, R.id.tv_base_top_title));
        saveShown(b, serverColor("goods_1004_3"));
    }

    @Test
    public void imageBrowserShowsLocalImages() throws Exception {
        // Two solid 16 px files, red then blue. posi 1 opens on the blue one, and islocal means
        // they are read from files.
        ArrayList<String> paths = new ArrayList<String>();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            bitmap.eraseColor(color);
            File file = new File(app.getCacheDir(), color + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        ImageBrowerActivity b = Robolectric.buildActivity(ImageBrowerActivity.class, new Intent(app, ImageBrowerActivity.class)
                .putExtra("posi", 1).putExtra("islocal", true).putStringArrayListExtra("list", paths)
                .putStringArrayListExtra("big", paths)).setup().get();
        assertEquals("2/2", text(b, R.id.tv_base_top_title));
        saveShown(b, Color.BLUE);
    }

    /** Waits for the shown page's image, taps save and checks the saved file shows that colour. */
    private void saveShown(ImageBrowerActivity b, int color) {
        ViewPager pager = b.findViewById(R.id.viewpager);
        // Finds the current page by a tag equal to its position. The wait for the expected pixel
        // covers the image load.
        ImageView page = pager.findViewWithTag(pager.getCurrentItem());
        TestSupport.waitFor(() -> ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1) == color);
        b.findViewById(R.id.tv_base_top_more).performClick();
        String tip = ShadowToast.getTextOfLatestToast();
        // The save toast holds the file path from its first '/'. The check against save_tip
        // confirms the rest of the text.
        String path = tip.substring(tip.indexOf('/'));
        assertEquals(String.format(app.getString(R.string.save_tip), path), tip);
        int saved = BitmapFactory.decodeFile(path).getPixel(5, 5);
        // The summed channel difference under 6 allows for small changes in the saved file while
        // still telling apart colours as different as red and blue.
        assertTrue(Math.abs(Color.red(saved) - Color.red(color)) + Math.abs(Color.green(saved) - Color.green(color))
                + Math.abs(Color.blue(saved) - Color.blue(color)) < 6);
    }

    /** The solid colour of the server replacement's image of this name. */
    private static int serverColor(String name) {
        // & binds tighter than |, so the hash is masked first. Each channel then lies between 0x30
        // and 0xbf, fully opaque, and the result must match the colour the server draws for that
        // name.
        return 0xff000000 | name.hashCode() & 0xbfbfbf | 0x303030;
    }

    private GoodListActivity goods(String classId, String orderType, String keyId) {
        // A null orderType or keyId is stored as a null extra, which later reads back as null.
        return Robolectric.buildActivity(GoodListActivity.class, new Intent(app, GoodListActivity.class)
                .putExtra("class_id", classId).putExtra("title", "t").putExtra("order_type", orderType)
                .putExtra("key_id", keyId).putExtra("next", true)).setup().get();
    }

    /** As the home tab opens the sale ("0") and recommended ("1") lists. */
    private GoodMoreActivity more(String mark) {
        // class_id "0" and the sale title are the same for both marks. Only mark tells the lists
        // apart.
        return Robolectric.buildActivity(GoodMoreActivity.class, new Intent(app, GoodMoreActivity.class).putExtra("class_id", "0")
                .putExtra("mark", mark).putExtra("title", app.getString(R.string.sale)).putExtra("next", true)).setup().get();
    }

    private Activity detail(String id) {
        Activity d = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent(app, GoodDetailActivity.class).putExtra("id", id)).setup().get();
        // A non-empty title means the detail has loaded before the test taps anything.
        TestSupport.waitFor(() -> text(d, R.id.tv_detail_title).length() > 0);
        return d;
    }

    private CommentListActivity comments(String id) {
        return Robolectric.buildActivity(CommentListActivity.class,
                new Intent(app, CommentListActivity.class).putExtra("id", id).putExtra("next", true)).setup().get();
    }

    /** Waits for each row count in turn, scrolling to the end before each later one. */
    private ListView pageThrough(Activity a, int... counts) {
        // The activity must implement OnScrollListener. The first count is waited for as loaded,
        // and each later one after a scroll to the end. For example, 10, 20, 25 means two scrolls.
        ListView list = a.findViewById(R.id.srlv_base);
        for (int i = 0; i < counts.length; i++) {
            int n = counts[i];
            if (i > 0) {
                scrollToEnd((AbsListView.OnScrollListener) a, list);
            }
            TestSupport.waitFor(() -> rows(list) == n);
        }
        return list;
    }

    private void confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        // The action opens a dialog, and its sure button carries out the action.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
    }

    /** Waits for the no-data state. */
    private void noData(Activity a) {
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_loadding_error).isShown());
        // The error view doubles as the no-data state, told apart by its no_data tip text.
        assertEquals(app.getString(R.string.no_data), text(a, R.id.tv_loadding_error_tip));
    }

    private void waitToast(int text) {
        TestSupport.waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The goods list's extras: class, key, order type, min and max price, title. */
    private static String extras(Intent i) {
        assertEquals(GoodListActivity.class.getName(), i.getComponent().getClassName());
        // Every goods list opened from the browse tab must carry next=true.
        assertTrue(i.getBooleanExtra("next", false));
        String s = "";
        for (String k : new String[] {"class_id", "key_id", "order_type", "min_price", "max_price", "title"}) {
            // A missing extra adds "null", so absent filters stay visible in the compared string.
            s += i.getStringExtra(k) + " ";
        }
        return s.trim();
    }

    /** Taps a filter tab, then the popup's entry. */
    private static void pick(Activity a, int tab, int entry) {
        a.findViewById(tab).performClick();
        // The popup is taken from the application's shadow as the most recently shown window. It
        // must be the one the tab just opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) window.getContentView().findViewById(R.id.lv_window)).performItemClick(null, entry, entry);
    }

    /** Scrolls to the last row and comes to rest, as a fling to the end does. */
    private static void scrollToEnd(AbsListView.OnScrollListener a, ListView list) {
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(100);
        // setSelection alone sends no idle state, so the listener is called directly with IDLE.
        // This is the moment the screens check for the end and load the next page.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so views anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String tabs(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.tv_top_one, R.id.tv_top_two, R.id.tv_top_three, R.id.tv_top_four, R.id.tv_top_five}) {
            // Anything not VISIBLE, whether INVISIBLE or GONE, counts as G.
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G");
        }
        return s.toString();
    }
}
