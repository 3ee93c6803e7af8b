/*
 * Exercises helper classes on their own: the brand pop-up list shown by WindowUtils, the swipe
 * menu of SwipeRefreshListView, the isTel format check and the response-code reader of JsonParse.
 * The pop-up and format tests need no server, while the swipe test logs in and loads the notice
 * list to get real rows to drag. The swipe is made from hand-built MotionEvents sent to the list
 * in the order down, move, move, up, so its result depends on that sequence and the row's measured
 * width.
 */
package com.albetia.wineeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.imp.OnWindowItemClickListener;
import com.albetia.wineeasy.model.BrandModel;
import com.albetia.wineeasy.model.NoticeListModel;
import com.albetia.wineeasy.utils.WJHFormatUtils;
import com.albetia.wineeasy.utils.WindowUtils;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    @Test
    public void popupListMarksSelectionAndReportsTappedPosition() {
        // A bare activity hosts a single TextView as the pop-up's anchor.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        List<BrandModel> brands = new ArrayList<BrandModel>();
        for (String name : new String[] {"all", "one", "two"}) {
            BrandModel brand = new BrandModel();
            brand.setBrand_name(name);
            brands.add(brand);
        }
        // Only brand 1 is marked selected.
        brands.get(1).setSelectState(true);
        final List<String> calls = new ArrayList<String>();
        WindowUtils.showWindow(anchor, brands, new OnWindowItemClickListener() {
            @Override
            public void onWindowItemClick(int position) {
                calls.add("click " + position);
            }

            @Override
            public void onWindowDismiss() {
                calls.add("dismiss");
            }
        });
        // The shown pop-up is read back from the application's shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = window.getContentView().findViewById(R.id.lv_window);
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(brands.get(i).getBrand_name(), row.getText().toString());
            colors[i] = row.getCurrentTextColor();
        }
        // Only the selected row's text colour differs: rows 0 and 2 match, row 1 does not.
        assertNotEquals(colors[0], colors[1]);
        assertEquals(colors[0], colors[2]);

        // Tapping position 2 calls onWindowItemClick(2) before onWindowDismiss and closes the
        // window.
        list.performItemClick(null, 2, 2);
        assertEquals("[click 2, dismiss]", calls.toString());
        assertFalse(window.isShowing());
    }

    @Test
    public void swipeMenuItemClickReportsItsRow() {
        Context app = RuntimeEnvironment.getApplication();
        // The notice list loads from the server, so it needs the reset data and a logged-in user.
        TestSupport.server();
        TestSupport.loginNewUser(app, "13800000012");
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        final SwipeRefreshListView list = activity.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Advances the main looper by 100 ms so the rows are laid out and have positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int header = list.getHeaderViewsCount();
        String second = ((NoticeListModel) list.getItemAtPosition(header + 1)).getSystem_id();
        // Data rows only; the delete is checked against this count minus one.
        int count = list.getAdapter().getCount() - header;

        // drag the second row to the left: its menu opens; a tap on the menu item asks to delete
        ViewGroup row = (ViewGroup) list.getChildAt(header + 1 - list.getFirstVisiblePosition());
        // The row's vertical middle, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags from 10 px inside the right edge to x = 10, in two moves.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_MOVE, 10, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        View menuItem = row.getChildAt(1);
        assertTrue(menuItem.getWidth() > 0);
        // Open means the row is scrolled left by exactly the menu item's width.
        assertEquals(menuItem.getWidth(), row.getScrollX());
        // A tap at the right edge now hits the menu item; it closes the row back to scrollX 0 and
        // opens the delete dialog.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row.getScrollX());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        // After the confirm, the list reloads with one row fewer.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == count - 1);
        for (int i = header; i < list.getAdapter().getCount(); i++) {
            // The removed notice is the dragged second row, so its id must not remain.
            assertNotEquals(second, ((NoticeListModel) list.getItemAtPosition(i)).getSystem_id());
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state; recycle returns the event
        // once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void isTelAcceptsMainlandMobileNumbersOnly() {
        // Eleven digits starting 13 pass; a 12 prefix, ten digits or a letter fail.
        assertTrue(WJHFormatUtils.isTel("13812345678"));
        assertFalse(WJHFormatUtils.isTel("12812345678"));
        assertFalse(WJHFormatUtils.isTel("1381234567"));
        assertFalse(WJHFormatUtils.isTel("1381234567a"));
    }

    @Test
    public void responseCodeOfReadableUnreadableAndNullBodies() {
        // The code field is read from JSON; a body that is not JSON and a null body both give -1.
        assertEquals(103, JsonParse.getResponceCode("{\"code\":103,\"message\":\"no stock\",\"result\":null}"));
        assertEquals(-1, JsonParse.getResponceCode("<html>502 Bad Gateway</html>"));
        assertEquals(-1, JsonParse.getResponceCode(null));
    }
}
