/*
 * Collects a phone number, a verification code and a password entered twice, checks them in
 * checkInput, and registers on a worker thread. Replies come back as messages to one main-thread
 * handler, which dispatches GET_CODE to showCodeResult and SUBMIT to onSubmitResult. The static
 * checkPhone, getVerifyCode and showCodeResult take their context and handler as arguments so
 * other screens can call them. The protected fields, submit and onSubmitResult are what
 * ForgetPwdActivity overrides. On success the parsed model and login name are saved before the
 * screen closes.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WJHFormatUtils;

/**
 * Registration: phone number, verification code, password and its confirmation, agreement to the
 * user protocol. ForgetPwdActivity reuses the code request and checks.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

    /**
     * Protected so a subclass's initView can bind these to its own layout.
     */
    protected EditText phoneEditText;
    protected EditText codeEditText;
    protected EditText pwdEditText;
    protected EditText surePwdEditText;
    protected TextView getCodeTextView;
    protected TextView submitTextView;
    /**
     * Stays null when a layout lacks it; the checks and listener setup skip it then.
     */
    private CheckBox protocolBox;
    private TextView protocolTextView;
    /**
     * Package-private and static so the static getVerifyCode can tag its message without an
     * instance.
     */
    static final int GET_CODE = 1;
    protected final int SUBMIT = 2;
    /**
     * Written by the worker thread before its message is sent, and read by onSubmitResult only on
     * success.
     */
    private RegisterModel model;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every reply, whether for the code or the submit, closes the progress dialog first.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_CODE:
                    showCodeResult(context, msg.arg1);
                    break;
                case SUBMIT:
                    onSubmitResult(msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_register, null);
        phoneEditText = getView(contentView, R.id.et_log_phone);
        codeEditText = getView(contentView, R.id.et_verify_code);
        getCodeTextView = getView(contentView, R.id.tv_get_verify_code);
        pwdEditText = getView(contentView, R.id.et_log_pwd);
        surePwdEditText = getView(contentView, R.id.et_sure_pwd);
        protocolBox = getView(contentView, R.id.cb_protocol);
        protocolTextView = getView(contentView, R.id.tv_protocol);
        submitTextView = getView(contentView, R.id.tv_register);
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.user_register);
    }

    @Override
    protected void initListeners() {
        getCodeTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        // Null-checked because layouts without the protocol link leave the field null.
        if (protocolTextView != null) {
            protocolTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code://获取验证码
                String phone = phoneEditText.getText().toString().trim();
                // The code is requested only for a phone that passes checkPhone.
                if (checkPhone(context, phone)) {
                    getVerifyCode(handler, phone);
                }
                break;
            case R.id.tv_protocol://用户协议
                Intent intent = new Intent(context, AboutUsActivity.class);
                intent.putExtra("mark", "2");
                startActivity(intent);
                break;
            // Any other clicked view is the submit button, whose id differs between the register
            // and reset layouts.
            default://注册或提交
                if (checkInput()) {
                    submit();
                }
                break;
        }
    }

    /** Phone present and well formed, else its toast. */
    static boolean checkPhone(Context context, String phone) {
        // Empty is checked before format, so a blank field gets the input prompt rather than the
        // format error.
        if (TextUtils.isEmpty(phone)) {
            TipUtils.showToast(context, R.string.input_reg_phone);
        } else if (!WJHFormatUtils.isTel(phone)) {
            TipUtils.showToast(context, R.string.phone_format);
        } else {
            return true;
        }
        return false;
    }

    /** Sends the code to the phone; the reply comes to handler as GET_CODE. */
    static void getVerifyCode(final Handler handler, final String phone) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on its own thread; only the handler's message reaches the UI.
                String result = UserDataManager.getVerifyCode(phone);
                Message msg = handler.obtainMessage();
                msg.what = GET_CODE;
                msg.arg1 = JsonParse.getResponceCode(result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    static void showCodeResult(Context context, int code) {
        switch (code) {
            // -1 is reported as a network error, 100 as sent, and any other code as a failure.
            case -1:
                TipUtils.showToast(context, R.string.net_error);
                break;
            case 100:
                TipUtils.showToast(context, R.string.get_verify_code_su);
                break;
            default:
                TipUtils.showToast(context, R.string.get_fa);
                break;
        }
    }

    /** Phone, code, password, confirmation in order; the first failure shows its toast. */
    protected boolean checkInput() {
        // Stops at the first failing check, so only one toast shows; checkPhone has already shown
        // its own.
        if (!checkPhone(context, phoneEditText.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
            showToast(R.string.input_verify_code);
        } else if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
            showToast(R.string.input_reg_pwd);
        } else if (!pwdEditText.getText().toString().trim().equals(surePwdEditText.getText().toString().trim())) {
            showToast(R.string.input_unequal);
        } else if (protocolBox != null && !protocolBox.isChecked()) {
            showToast(R.string.red_protocal);
        } else {
            return true;
        }
        return false;
    }

    protected void submit() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read on the main thread, before the worker starts.
        final String clientid = tm.getDeviceId();
        final String login_name = phoneEditText.getText().toString().trim();
        final String verify_code = codeEditText.getText().toString().trim();
        final String login_pwd = pwdEditText.getText().toString().trim();
        showProgressDialog(R.string.registering);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Location as LoginActivity sends it: "0" when missing or negative.
                String la = UserInfoUtils.getUserInfo(context, "la");
                String lo = UserInfoUtils.getUserInfo(context, "lo");
                // Both values fall back together: if either is empty or below zero, both are sent
                // as 0.
                if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)
                        || Float.valueOf(la) < 0 || Float.valueOf(lo) < 0) {
                    la = "0";
                    lo = "0";
                }
                // The client id sent is the device id followed by _user.
                String result = UserDataManager.register(la, lo, clientid + "_" + "user", verify_code, login_pwd, login_name);
                // The model is parsed even when registration fails, but it is used only for code
                // 100.
                model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
                Message msg = handler.obtainMessage();
                msg.what = SUBMIT;
                msg.arg1 = JsonParse.getResponceCode(result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    protected void onSubmitResult(int code) {
        switch (code) {
            case -1:
                showToast(R.string.net_error);
                break;
            case 100://注册成功，保存用户信息
                showToast(R.string.register_su);
                // Saves the parsed model as the logged-in user, then the trimmed phone as
                // login_name.
                UserInfoUtils.saveUserInfoByLogIn(context, model);
                UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
                finish();
                break;
            // 103 shows phone_exit and 104 shows code_error.
            case 103:
                showToast(R.string.phone_exit);
                break;
            case 104:
                showToast(R.string.code_error);
                break;
            default:
                showToast(R.string.register_fa);
                break;
        }
    }
}
