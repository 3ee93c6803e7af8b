/*
 * Runs the app from its launch screen against the TestSupport server and a location fixed with
 * LocationClient.setLocation. Each screen it reaches is built from the intent the previous one
 * started, and its visible texts are printed. launch() waits for the next started activity.
 * print() walks the view tree, and for list views it renders each adapter row with getView. The
 * first start goes through the city list to the home screen. A saved choose_city goes straight to
 * the home screen.
 */
package com.albetia.wineeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.wineeasy.utils.UserInfoUtils;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: LoadingActivity as the launcher opens it, then the screens it leads to, each printed
 * with the texts it shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsCityListThenHome() {
        TestSupport.server();
        // The location is set before the launch so the city screen receives it. It is cleared at
        // the end so later tests start without it.
        LocationClient.setLocation(39.9, 116.4, "北京市", "东城区", "北京市东城区");
        Intent next = launch(LoadingActivity.class, null);
        assertEquals(ChooseCityActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key is spelled "frist" here and in the screen code. A first start sets it to
        // true.
        assertTrue(next.getBooleanExtra("frist", false));

        final ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, next).setup().get();
        final ListView cities = city.findViewById(R.id.hhilv_city);
        // More than one adapter row means the city list has arrived from the server.
        TestSupport.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        print(city);
        cities.performItemClick(null, 1, 0);
        assertTrue(city.isFinishing());
        next = shadowOf(city).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView home = main.findViewById(R.id.amlv_main);
        TestSupport.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        TextView cityLabel = main.findViewById(R.id.tv_main_city);
        // Choosing a city saves it as choose_city, and the home screen shows that saved value.
        assertEquals(UserInfoUtils.getUserInfo(main, "choose_city"), cityLabel.getText().toString());
        print(main);
        LocationClient.clearLocation();
    }

    @Test
    public void storedCityLeadsToMain() {
        TestSupport.server();
        // The activity is built without setup only to get a Context for saving the preference
        // before the real launch.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).get();
        UserInfoUtils.saveUserInfo(loading, "choose_city", "x");
        Intent next = launch(LoadingActivity.class, null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the screen, waits for the screen it opens, and returns that Intent. */
    private static Intent launch(Class<? extends Activity> cls, Intent intent) {
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity);
        final Intent[] next = new Intent[1];
        // The lambda stores each polled intent in the array. The one that ends the wait is the one
        // returned.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Prints the screen's class and the texts it shows. */
    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views are skipped along with their whole subtree, so the printout holds only what
        // the screen shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // List rows are rendered from the adapter rather than taken from child views, so rows not
        // laid out yet are printed too.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
