/*
 * Robolectric tests that drive the shared library code through real activities and views. They
 * cover the loading and failed states with a tap to retry, the pull-to-refresh list header, the
 * POST helper that sends its parameters as Base64 JSON, mapping a response onto models, the image
 * loader's disk cache, and the version check's tip, dialog and install intent. Network answers
 * come from the TestSupport server or from a local HttpServer. Loads finish off the test's own
 * flow, so each result is awaited with TestSupport.waitFor rather than checked at once.
 */
package com.albetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.view.RefreshListView;
import com.albetia.wineeasy.AboutUsActivity;
import com.albetia.wineeasy.MyCouponListActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.TestSupport;
import com.albetia.wineeasy.model.AboutUsModel;
import com.albetia.wineeasy.model.CityListModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @Test
    public void failedLoadShowsFailedStateAndATapReloads() {
        // The server is prepared before the activity is built, so the first request made during
        // setup gets an answer.
        TestSupport.server();
        // mark "3" names no page: the server answers 101 and the screen counts it as failed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)
                .putExtra("mark", "3");
        // setup() runs the activity through create, start and resume, and the page request starts
        // during that.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.ll_loadding);
        View failed = activity.findViewById(R.id.ll_loadding_error);
        View content = activity.findViewById(R.id.ll_base_container);
        // The answer arrives asynchronously, so the test waits for the failed view before checking
        // that the content container stays hidden.
        TestSupport.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(activity.getString(R.string.loadding_error_tip),
                ((TextView) activity.findViewById(R.id.tv_loadding_error_tip)).getText().toString());

        // The retry reads "mark" from the activity's intent again. Switching it to "1" before the
        // tap is what turns the second attempt into a success.
        activity.getIntent().putExtra("mark", "1");
        // Tapping the failed view swaps to the loading state at once. That is why the next two
        // checks run before any answer has come back.
        failed.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
        TestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        WebView webView = activity.findViewById(R.id.webview);
        // The web view is handed the URL from the page model, not a page body.
        assertEquals("http://api.shop.example/page/about.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pullDownAtTheTopRefreshes() {
        TestSupport.server();
        // The coupon list's own first load ends in the error view. The test waits for that, so the
        // refresh below starts from a list that has finished loading.
        MyCouponListActivity activity = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        RefreshListView listView = activity.findViewById(R.id.listview);
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_loadding_error).getVisibility() == View.VISIBLE);
        // RefreshListView adds exactly one header, the refresh header used below.
        assertEquals(1, listView.getHeaderViewsCount());
        TextView title = activity.findViewById(R.id.refreshing_header_htv_title);

        // A 50 px pull (from 10 to 60) keeps the header at "pull to refresh". Moving to 400
        // crosses into "release to refresh", and lifting there starts the refresh.
        touch(listView, MotionEvent.ACTION_DOWN, 10);
        touch(listView, MotionEvent.ACTION_MOVE, 60);
        assertEquals(activity.getString(R.string.pull_refresh), title.getText().toString());
        touch(listView, MotionEvent.ACTION_MOVE, 400);
        assertEquals(activity.getString(R.string.realse_refresh), title.getText().toString());
        touch(listView, MotionEvent.ACTION_UP, 400);
        assertEquals(activity.getString(R.string.refresh_ing), title.getText().toString());
        // the screen reloads in onRefresh and calls onRefreshComplete when the answer is in
        TestSupport.waitFor(() -> title.getText().toString().equals(activity.getString(R.string.pull_refresh)));
        // The header layout's parent is the header view itself. Its padding is what shows it or
        // pushes it out of sight.
        View header = (View) activity.findViewById(R.id.refreshing_header_layout_container).getParent();
        // A negative top padding means the header has been pushed back above the list once the
        // refresh completed.
        assertTrue(header.getPaddingTop() < 0);
    }

    /**
     * Sends the event straight to onTouchEvent, skipping dispatch and interception. x is fixed at
     * 50, so only y matters, and the event is recycled once the view has handled it.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aRequestSendsItsParamsAsBase64Json() throws Exception {
        // Port 0 lets the system pick a free port. The one-element array lets the handler lambda
        // hand the request body back to the test.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String[] body = new String[1];
        http.createContext("/", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Code 101 is sent as-is so the test can check that the helper returns the raw body
            // text unchanged.
            byte[] out = "{\"code\":101}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        try {
            String reply = GetPostUtils.getDataByPostEnstry("http://localhost:" + http.getAddress().getPort() + "/x",
                    Collections.singletonMap("city", "上海 ok!"), android.util.Base64.NO_WRAP);
            assertEquals("{\"code\":101}", reply);
        } finally {
            // Stopping inside finally frees the port even when the call or the assertion fails.
            http.stop(0);
        }
        // The body is a single form field "para". Its value is the URL-encoded Base64 of the JSON
        // parameters, and NO_WRAP keeps it free of line breaks.
        assertTrue(body[0].startsWith("para="));
        String para = URLDecoder.decode(body[0].substring(5), StandardCharsets.UTF_8);
        assertFalse(para.contains("\n"));
        JsonObject json = JsonParser.parseString(
                new String(Base64.getDecoder().decode(para), StandardCharsets.UTF_8)).getAsJsonObject();
        // NO_PADDING without NO_WRAP still ends the line with a newline
        String value = json.get("city").getAsString().trim();
        // "上海 ok!" is 10 UTF-8 bytes, and 10 mod 3 = 1. Padded Base64 would end in "==", so the
        // missing '=' shows that padding was dropped. java.util.Base64's decoder accepts the
        // unpadded text.
        assertFalse(value.endsWith("="));
        assertEquals("上海 ok!", new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));

        // Nothing answers on port 1. The failed connection comes back as null rather than as an
        // exception.
        assertNull(GetPostUtils.getDataByPostEnstry("http://localhost:1/", Collections.<String, String>emptyMap(), android.util.Base64.NO_WRAP));
    }

    @Test
    public void aResponseMapsOntoModelsWithNoDataAndFailureApart() {
        // Code 100 maps the "result" array onto models.
        List<CityListModel> cities = ModelUtils.getModelList("code", "result", CityListModel.class,
                "{\"code\":100,\"message\":\"\",\"result\":[{\"city_id\":\"7\",\"city_name\":\"上海\"}]}", true);
        assertEquals("上海", cities.get(0).getCity_name());
        // Code 101 gives an empty list, which means no data.
        assertEquals(0, ModelUtils.getModelList("code", "result", CityListModel.class,
                "{\"code\":101,\"message\":\"\",\"result\":\"\"}", true).size());
        // A body that is not JSON gives null. This is how callers tell a failure apart from an
        // empty result.
        assertNull(ModelUtils.getModelList("code", "result", CityListModel.class, "not found", true));

        AboutUsModel model = ModelUtils.getModel("code", "result", AboutUsModel.class,
                "{\"code\":100,\"result\":{\"url\":\"http://api.shop.example/page/about.html\"}}", true);
        assertEquals("http://api.shop.example/page/about.html", model.getUrl());
        // Unlike the list form, getModel returns null both for code 101 and for a null body.
        assertNull(ModelUtils.getModel("code", "result", AboutUsModel.class, "{\"code\":101,\"result\":\"\"}", true));
        assertNull(ModelUtils.getModel("code", "result", AboutUsModel.class, null, true));
    }

    @Test
    public void anImageLoadsFromItsUrlAndTheSecondTimeFromTheCache() throws Exception {
        TestSupport.server();
        File cache = Files.createTempDirectory("images").toFile();
        // The cache directory is passed with a trailing "/" because the loader is given a path
        // prefix.
        HHImageUtils images = HHImageUtils.getInstance(cache.getPath() + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://api.shop.example/img/base_test.png";

        ImageView first = new ImageView(activity);
        images.loadImage(R.drawable.default_image, url, first, true);
        // The placeholder (48 px wide) is set before the download. The fetched image (64 px wide)
        // replaces it later.
        assertEquals(48, width(first));
        TestSupport.waitFor(() -> width(first) == 64);
        File[] cached = cache.listFiles();
        // One image load leaves exactly one file in the cache directory. The test then overwrites
        // that file below.
        assertEquals(1, cached.length);

        // a different picture under the cached name shows that the second load reads the cache
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", cached[0]);
        ImageView second = new ImageView(activity);
        images.loadImage(R.drawable.default_image, url, second);
        // Width 20 can only come from the rewritten file, so this proves the second load read the
        // cache instead of the network.
        TestSupport.waitFor(() -> width(second) == 20);
    }

    private static int width(ImageView view) {
        // Assumes the view holds a BitmapDrawable. Any other drawable type throws a
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theVersionCheckOffersAnUpdateOnlyForAHigherNumber() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's versionCode is 1
        check(activity, "1", true, "");
        // An equal version number with showTip on only shows the "latest version" toast. No dialog
        // is opened.
        TestSupport.waitFor(() -> activity.getString(R.string.new_last_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // The save path is a file name inside a fresh temp directory. The download is written
        // there, and its length is checked at the end.
        File apk = new File(Files.createTempDirectory("apk").toFile(), "WineEasy.apk");
        check(activity, "2", false, apk.getPath());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title formats the edition name "1.1", not the number "2".
        assertEquals(activity.getString(R.string.check_version_update, "1.1"),
                ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.tv_update_sure)).getText().toString());
        dialog.findViewById(R.id.tv_update_sure).performClick();
        // Tapping update downloads the file and then starts the install. The test waits because
        // the download runs in the background.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the saved path, so the path given to VersionUtils is where
        // the file ends up.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
    }

    private static void check(Activity activity, final String number, boolean showTip, String savePath) {
        // The anonymous subclass replaces getNewVersionInfo, so the version data is fixed by the
        // test. Only the number differs between the two calls, and the download address is still
        // fetched.
        new VersionUtils(activity, savePath, showTip) {
            @Override
            public VersionModel getNewVersionInfo() {
                VersionModel model = new VersionModel();
                model.setEditionNum(number);
                model.setEditionName("1.1");
                model.setUpdateContent("fixes");
                model.setAddress("http://api.shop.example/download/WineEasy.apk");
                return model;
            }
        }.getNewVersion();
    }
}
