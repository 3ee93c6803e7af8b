/*
 * Reuses the registration screen's handler, code button and input checks, but inflates the
 * password-reset layout and sends phone, code and new password to the reset call. The inherited
 * handler routes SUBMIT replies to onSubmitResult here, which maps reset codes to messages and
 * closes the screen on 100.
 */
package com.albetia.wineeasy;

import android.os.Message;
import android.view.View;

import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;

/**
 * 找回密码：手机号、验证码、新密码及确认，与注册相同的检查。
 */
public class ForgetPwdActivity extends RegisterActivity {

    @Override
    protected void initView() {
        // This layout binds no protocol checkbox or link, so those parent fields stay null and the
        // parent skips their listener and check.
        View contentView = View.inflate(context, R.layout.activity_forget_pwd, null);
        phoneEditText = getView(contentView, R.id.et_log_phone);
        codeEditText = getView(contentView, R.id.et_verify_code);
        getCodeTextView = getView(contentView, R.id.tv_get_verify_code);
        pwdEditText = getView(contentView, R.id.et_new_pwd);
        surePwdEditText = getView(contentView, R.id.et_sure_new_pwd);
        submitTextView = getView(contentView, R.id.tv_submit);
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.find_pwd);
    }

    @Override
    protected void submit() {
        final String user_tel = phoneEditText.getText().toString().trim();
        final String verify_code = codeEditText.getText().toString().trim();
        final String new_pwd = pwdEditText.getText().toString().trim();
        showProgressDialog(R.string.submiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The argument order is new password, code, then phone.
                String result = UserDataManager.forgetPwd(new_pwd, verify_code, user_tel);
                Message msg = handler.obtainMessage();
                msg.what = SUBMIT;
                msg.arg1 = JsonParse.getResponceCode(result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onSubmitResult(int code) {
        switch (code) {
            case -1:
                showToast(R.string.net_error);
                break;
            case 100:
                showToast(R.string.update_su);
                finish();
                break;
            // 103 shows no_exist and 104 shows code_error.
            case 103:
                showToast(R.string.no_exist);
                break;
            case 104:
                showToast(R.string.code_error);
                break;
            default:
                showToast(R.string.update_fa);
                break;
        }
    }
}
