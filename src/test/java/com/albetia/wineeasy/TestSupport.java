/*
 * Keeps the Robolectric tests in step with the server and the screens' worker threads. Each test
 * calls server() first so it starts from seed data, then loginNewUser to register on that server
 * and save the login the screens read. Screens post their results to the main looper, which runs
 * queued work here only when idled. waitFor and settle therefore idle it repeatedly and sleep in
 * between so the workers can move on. rows gives waitFor a list count that cannot match before the
 * list has an adapter.
 */
package com.albetia.wineeasy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Test helper: starts the server replacement once per JVM, and waits for the screens' worker
 * threads by idling the main looper until a condition holds.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The server replacement, started once and reset to its seed data. */
    public static ShopServer server() {
        // Each call returns the running server, which reset puts back to its seed data.
        ShopServer server = ShopServer.start();
        server.reset();
        return server;
    }

    /** Registers a new user (password "123456") on the server and saves it as LoginActivity does. */
    static RegisterModel loginNewUser(Context context, String phone) {
        // Asks for a code first so lastVerifyCode has one for this phone.
        UserDataManager.getVerifyCode(phone);
        RegisterModel user = ModelUtils.getModel("code", "result", RegisterModel.class, UserDataManager.register(
                "0", "0", "t", ShopServer.start().lastVerifyCode(phone), "123456", phone), true);
        // Saves the login as LoginActivity would, plus the phone as login_name.
        UserInfoUtils.saveUserInfoByLogIn(context, user);
        UserInfoUtils.saveUserInfo(context, "login_name", phone);
        return user;
    }

    /** The list's data rows (without header and footer rows); -1 before it has an adapter. */
    static int rows(ListView list) {
        // Returning -1 keeps a wait for 0 rows from passing before the adapter is set.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idles before each check so results already posted are delivered first.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // Sleeps so worker threads can move on between checks.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // A timeout or a failure inside the condition is rethrown as is; other exceptions are
            // wrapped as failures.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the worker threads and the main looper settle for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The last idle means settle(0) skips the loop but still idles once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
