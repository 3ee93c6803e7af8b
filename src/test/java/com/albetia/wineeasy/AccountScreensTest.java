/*
 * End-to-end tests of the account screens: register, forgotten password, and the user info
 * screen's avatar, nickname, phone, password and log-out. Each test taps through real activities
 * and dialogs built by Robolectric against the ShopServer from TestSupport. Verification codes are
 * read back from that server after the screen's "get code" request. Outcomes are checked on the
 * screens (toasts, finishing, label text) and also against the server, by calling UserDataManager
 * directly to log in or fetch the user. Because replies come asynchronously, every step that waits
 * on the server goes through TestSupport.waitFor.
 */
package com.albetia.wineeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Register, forgotten password and the user's own info, through the screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Kept so that code() can ask the server for the last verification code it issued for a phone.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void registerFromLoginSavesUserAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tap only records the start request. The register screen is built by hand from that
        // recorded intent.
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        reg.findViewById(R.id.tv_protocol).performClick();
        // The protocol link opens a page screen with mark "2".
        assertEquals("2", shadowOf(reg).getNextStartedActivity().getStringExtra("mark"));
        String phone = "13910000001";
        type(reg, R.id.et_log_phone, phone);
        type(reg, R.id.et_verify_code, code(reg, phone));
        type(reg, R.id.et_log_pwd, "pw1234");
        type(reg, R.id.et_sure_pwd, "pw1234");
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        // The screen finishing is the sign that registration succeeded. A refused attempt leaves
        // it open.
        finishAfter(reg, R.id.tv_register);
        assertTrue(UserInfoUtils.isLogin(reg));
        assertEquals(phone, UserInfoUtils.getUserInfo(reg, "login_name"));
        // Logging in with UserDataManager, outside the screens, proves the server stored the new
        // account and its password. Code 100 means success.
        assertEquals(100, JsonParse.getResponceCode(UserDataManager.login("0", "0", "t", "pw1234", phone)));
    }

    @Test
    public void registerRefusesUntickedProtocolWrongCodeAndTakenPhone() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "13910000002";
        type(reg, R.id.et_log_phone, phone);
        String code = code(reg, phone);
        type(reg, R.id.et_verify_code, code);
        type(reg, R.id.et_log_pwd, "pw1234");
        type(reg, R.id.et_sure_pwd, "pw1234");
        reg.findViewById(R.id.tv_register).performClick();
        // The unticked protocol is refused locally with a toast and no request, so settling
        // pending work is enough and there is no waitFor.
        assertToast(reg, R.string.red_protocal);
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        // Appending a digit makes the code wrong while leaving everything else valid.
        type(reg, R.id.et_verify_code, code + "9");
        // The wrong-code toast comes from the server's answer. Counting toasts lets the test wait
        // for a new one rather than reading a stale toast.
        int shown = ShadowToast.shownToastCount();
        reg.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(text(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertFalse(UserInfoUtils.isLogin(reg));
        // a number someone has registered already
        TestSupport.loginNewUser(reg, "13910000012");
        // The same screen is reused. Only the phone and its code change, and the password fields
        // and tick box stay set from above.
        type(reg, R.id.et_log_phone, "13910000012");
        type(reg, R.id.et_verify_code, code(reg, "13910000012"));
        reg.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(() -> text(R.string.phone_exit).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordThenLoginWithNewPassword() {
        String phone = "13910000003";
        TestSupport.loginNewUser(RuntimeEnvironment.getApplication(), phone);
        // loginNewUser leaves a saved user. Its user_id is blanked before the login screen runs,
        // so the final isLogin reflects the login through the screens.
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "user_id", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_log_phone, phone);
        type(forget, R.id.et_verify_code, code(forget, phone));
        type(forget, R.id.et_new_pwd, "new222");
        type(forget, R.id.et_sure_new_pwd, "new222");
        // The reset screen finishes only after the server accepted the new password. The login
        // screen opened earlier is then used with that password.
        finishAfter(forget, R.id.tv_submit);
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_pwd, "new222");
        finishAfter(login, R.id.tv_login);
        assertTrue(UserInfoUtils.isLogin(login));
    }

    @Test
    public void avatarPickedIsUploadedAndSaved() {
        UserInfoActivity info = loggedIn("13910000004");
        info.findViewById(R.id.ll_photo).performClick();
        // ForResult is needed so the picked image can be delivered back to this activity through
        // receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/1");
        // The three bytes only let the activity open the picked URI. Nothing checks the image
        // content.
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        String before = UserInfoUtils.getUserInfo(info, "head_img");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload is asynchronous. The saved head_img changing from its old value marks the
        // end, and the new value is a server URL.
        TestSupport.waitFor(() -> !before.equals(UserInfoUtils.getUserInfo(info, "head_img")));
        assertTrue(UserInfoUtils.getUserInfo(info, "head_img").startsWith("http://api.shop.example/"));
    }

    @Test
    public void nicknameChangeRefusesEmpty() {
        UserInfoActivity info = loggedIn("13910000005");
        info.findViewById(R.id.ll_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText("");
        dialog.findViewById(R.id.tv_sure).performClick();
        // An empty nickname is refused locally with a toast and leaves the dialog open for the
        // second try.
        assertToast(info, R.string.input_nick_name);
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText("Amber");
        dialog.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Amber", ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
        // The nickname is read back from the server as well as the screen, so a label-only change
        // would fail.
        RegisterModel user = ModelUtils.getModel("code", "result", RegisterModel.class,
                UserDataManager.getUserInfo(UserInfoUtils.getUserInfo(info, "user_id")), true);
        assertEquals("Amber", user.getNick_name());
    }

    @Test
    public void phoneChangeConfirmsOldNumberThenNew() {
        UserInfoActivity info = loggedIn("13910000006");
        info.findViewById(R.id.ll_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView phone = dialog.findViewById(R.id.et_log_phone);
        // The phone dialog opens pre-filled with the current number.
        assertEquals("13910000006", phone.getText().toString());
        ((TextView) dialog.findViewById(R.id.et_verify_code)).setText(code(dialog, "13910000006"));
        dialog.findViewById(R.id.tv_sure).performClick();
        // The field becomes editable only after the old number's code is accepted. The wait marks
        // the move to the new-number step.
        TestSupport.waitFor(phone::isEnabled);
        phone.setText("13910000016");
        ((TextView) dialog.findViewById(R.id.et_verify_code)).setText(code(dialog, "13910000016"));
        dialog.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("13910000016", UserInfoUtils.getUserInfo(info, "login_name"));
        assertEquals("13910000016", ((TextView) info.findViewById(R.id.tv_user_phone)).getText().toString());
        // "123456" is the password loginNewUser gives a user. Logging in with the new number shows
        // the server moved the account.
        assertEquals(100, JsonParse.getResponceCode(UserDataManager.login("0", "0", "t", "123456", "13910000016")));
    }

    @Test
    public void passwordChangeChecksOldPassword() {
        UserInfoActivity info = loggedIn("13910000007");
        info.findViewById(R.id.tv_update_pwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_old_pwd)).setText("wrong1");
        ((TextView) dialog.findViewById(R.id.et_new_pwd)).setText("new333");
        ((TextView) dialog.findViewById(R.id.et_sure_new_pwd)).setText("new333");
        dialog.findViewById(R.id.tv_sure).performClick();
        // A wrong old password is refused by the server with the old_error toast, and the dialog
        // stays open for the retry.
        TestSupport.waitFor(() -> text(R.string.old_error).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.et_old_pwd)).setText("123456");
        dialog.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(100, JsonParse.getResponceCode(UserDataManager.login("0", "0", "t", "new333", "13910000007")));
    }

    @Test
    public void logOutFromUserCenterSendsEntriesToLogin() {
        TestSupport.loginNewUser(RuntimeEnvironment.getApplication(), "13910000008");
        // posi 3 opens the main screen on the user center tab, where ll_user_info is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("posi", 3)).setup().get();
        main.findViewById(R.id.ll_user_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        // Logging out finishes the info screen. The same user center entry must then lead to login
        // instead of user info.
        finishAfter(info, R.id.tv_exit_login);
        assertFalse(UserInfoUtils.isLogin(main));
        main.findViewById(R.id.ll_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A fresh user logged in, then the info screen as the user center opens it. */
    private UserInfoActivity loggedIn(String phone) {
        // The user is saved before the screen is built, because the info screen reads the saved
        // user when it is created.
        TestSupport.loginNewUser(RuntimeEnvironment.getApplication(), phone);
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** Taps "get code" in the screen or dialog and returns the code the server sent. */
    private String code(Object screen, String phone) {
        // The toast count is taken before the tap, so the wait needs a newer toast and an earlier
        // one cannot satisfy it.
        int shown = ShadowToast.shownToastCount();
        find(screen, R.id.tv_get_verify_code).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(text(R.string.get_verify_code_su), ShadowToast.getTextOfLatestToast());
        return server.lastVerifyCode(phone);
    }

    private static android.view.View find(Object screen, int id) {
        // Dialogs and activities share no findViewById supertype, so the screen is cast by its
        // runtime type. Anything else throws a ClassCastException.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void finishAfter(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitFor(activity::isFinishing);
    }

    private static void assertToast(Activity activity, int id) {
        // Lets pending work run before the latest toast is read. It suits only checks made
        // locally, without a server reply.
        TestSupport.settle(0);
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
