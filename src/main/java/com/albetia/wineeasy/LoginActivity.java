/*
 * Login screen that checks a phone number and password, then sends them with the stored location
 * and a device-based client id to the server on a worker thread. The reply comes back through a
 * Handler on the main thread. The worker parses the response into model and passes the response
 * code in arg1 of a LOGIN message. On success the handler stores the user and closes the screen;
 * otherwise it shows an error toast. The register and forgotten-password links open their own
 * screens.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WJHFormatUtils;

/**
 * 登录界面 主要功能：用户登录并获取用户信息，若用户不存在，可先进入注册界面注册新用户，或进入找回密码界面找回密码。
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    private EditText phoneEditText;
    private EditText pwdEditText;
    private TextView loginTextView;
    private TextView forgetPwdTextView;
    private TextView registerTextView;
    /**
     * Message kind for the login reply; it is the only value handleMessage acts on.
     */
    private final int LOGIN = 1;
    /**
     * The worker thread writes this before it sends the message, so the handler reads the parsed
     * reply of the same request.
     */
    private RegisterModel model;
    /**
     * The handler is created on the main thread, so handleMessage runs there and may touch views
     * and dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every message, before the code is checked.
            dismissProgressDialog();
            switch (msg.what) {
                case LOGIN:
                    switch (msg.arg1) {
                        // -1 is shown as a network error and 100 as success; any other code is
                        // treated as a wrong name or password.
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100://登录成功！
                            UserInfoUtils.saveUserInfoByLogIn(context, model);
                            // The trimmed phone number is read from the field again when the reply
                            // arrives and is stored as "login_name".
                            UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
                            finish();
                            break;
                        default:
                            showToast(R.string.error_name_pwd);
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_login, null);
        phoneEditText = (EditText) getView(contentView, R.id.et_log_phone);
        pwdEditText = (EditText) getView(contentView, R.id.et_log_pwd);
        loginTextView = (TextView) getView(contentView, R.id.tv_login);
        forgetPwdTextView = (TextView) getView(contentView, R.id.tv_forget_pwd);
        registerTextView = (TextView) getView(contentView, R.id.tv_register);
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.user_login);
    }

    @Override
    protected void initListeners() {
        forgetPwdTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login://登录
                login();
                break;
            case R.id.tv_register://注册
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_pwd://忘记密码
                // This reuses the intent variable declared in the register case, which shares the
                // switch's scope.
                intent = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //  登录
    public void login() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String clientid = tm.getDeviceId();
        Log.i("chh", "clientid ====" + clientid + "_user");
        final String login_pwd = pwdEditText.getText().toString().trim();
        final String login_name = phoneEditText.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty phone, phone format, then
        // empty password.
        if (TextUtils.isEmpty(login_name)) {
            showToast(R.string.input_reg_phone);
        } else if (!WJHFormatUtils.isTel(login_name)) {
            showToast(R.string.error_name_pwd);
        } else if (TextUtils.isEmpty(login_pwd)) {
            showToast(R.string.input_reg_pwd);
        } else {
            showProgressDialog(R.string.logining);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String la = UserInfoUtils.getUserInfo(context, "la");
                    String lo = UserInfoUtils.getUserInfo(context, "lo");
                    Log.i("chh", "la is==" + la);
                    Log.i("chh", "lo is==" + lo);
                    // Missing coordinates are sent as "0", and a stored value below zero resets
                    // both; e.g. la "-33.8" with lo "151.2" sends "0" and "0". Float.valueOf
                    // expects the stored values to be numeric.
                    if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
                        la = "0";
                        lo = "0";
                    } else {
                        float la_location = Float.valueOf(la);
                        float lo_location = Float.valueOf(lo);
                        if (la_location < 0 || lo_location < 0) {
                            la = "0";
                            lo = "0";
                        }
                    }
                    // The client id sent is the device id followed by "_user", the same form
                    // MainActivity uses to register for push.
                    String result = UserDataManager.login(la, lo, clientid + "_" + "user", login_pwd, login_name);
                    int code = JsonParse.getResponceCode(result);
                    Log.i("chh", "login result ===" + result);
                    Log.i("chh", "login_name" + login_name);
                    model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
                    Message msg = handler.obtainMessage();
                    msg.what = LOGIN;
                    msg.arg1 = code;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }
}
