/*
 * Lets the logged-in user change their avatar, nickname, phone number and password, or log out,
 * using values saved through UserInfoUtils. Each edit opens an AlertDialog through showDialog,
 * which records the layout in dialogLayout so the shared tv_sure click can choose updateNickName,
 * updatePhone or updatePwd. Those methods check the input, run the server call on a worker thread
 * and hand the reply code to the handler through send. On success the handler updates saved values
 * and views, and it shows a toast either way. The phone change takes two rounds in the same
 * dialog: the current number is verified first, then the new number is bound.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * User info: changing the avatar, nickname, phone number and password, and logging out. The edits
 * open as dialogs.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PICK_PHOTO is a request code for onActivityResult, and the rest are handler message kinds.
     * They must stay distinct from RegisterActivity.GET_CODE, which shares the handler.
     */
    private final int PICK_PHOTO = 1;
    private final int UPDATE_PHOTO = 2;
    private final int UPDATE_NICK_NAME = 3;
    private final int SAFETY_VERIFY = 4;
    private final int UPDATE_PHONE = 5;
    private final int UPDATE_PWD = 6;

    private ImageView photoImageView;
    private TextView nickNameTextView;
    private TextView phoneTextView;
    private View photoLayout, nickNameLayout, phoneLayout, updatePwdTextView, exitTextView;

    /** The open edit dialog, its layout and its views. */
    private Dialog dialog;
    /**
     * Layout id of the open dialog. tv_sure dispatches on it, and any layout other than nickname
     * or phone falls to the password update.
     */
    private int dialogLayout;
    /**
     * Each field is set when its dialog opens and keeps the last dialog's view afterwards.
     */
    private EditText nickEditText, phoneEditText, codeEditText, oldPwdEditText, newPwdEditText, surePwdEditText;
    /** Phone change: true once the current number is confirmed. */
    private boolean verified = false;
    /**
     * Written by the photo-upload worker before it posts UPDATE_PHOTO, then read by the handler
     * for the new head_img.
     */
    private RegisterModel model;

    /**
     * Created with the activity on the main thread, so dialog and view changes happen only here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            // Verification-code replies go to RegisterActivity's shared result display, before the
            // -1 check below.
            if (msg.what == RegisterActivity.GET_CODE) {
                RegisterActivity.showCodeResult(context, msg.arg1);
                return;
            }
            // For every other kind, -1 shows net_error and leaves the dialog open so the user can
            // retry.
            if (msg.arg1 == -1) {
                showToast(R.string.net_error);
                return;
            }
            switch (msg.what) {
                case UPDATE_PHOTO:
                    // Success needs both code 100 and a parsed model. The saved head_img is
                    // replaced and the image reloaded from it.
                    if (msg.arg1 == 100 && model != null) {
                        UserInfoUtils.saveUserInfo(context, "head_img", model.getHead_img());
                        showPhoto();
                        showToast(R.string.upload_success);
                    } else {
                        showToast(R.string.upload_failed);
                    }
                    break;
                case UPDATE_NICK_NAME:
                    if (msg.arg1 == 100) {
                        // msg.obj is the trimmed nickname sent by updateNickName, so the saved
                        // value and the label match what was submitted.
                        UserInfoUtils.saveUserInfo(context, "nick_name", (String) msg.obj);
                        nickNameTextView.setText((String) msg.obj);
                        dialog.dismiss();
                        showToast(R.string.update_su);
                    } else {
                        showToast(R.string.update_fa);
                    }
                    break;
                case SAFETY_VERIFY:
                    if (msg.arg1 == 100) {
                        // 当前号码已验证，输入新号码
                        verified = true;
                        dialog.setTitle(R.string.bound_phone);
                        phoneEditText.setEnabled(true);
                        phoneEditText.setText("");
                        codeEditText.setText("");
                        showToast(R.string.verify_su);
                    } else {
                        showToast(R.string.code_error);
                    }
                    break;
                case UPDATE_PHONE:
                    if (msg.arg1 == 100) {
                        // The new number becomes the saved login_name and the shown phone.
                        UserInfoUtils.saveUserInfo(context, "login_name", (String) msg.obj);
                        phoneTextView.setText((String) msg.obj);
                        dialog.dismiss();
                        showToast(R.string.update_su);
                    } else if (msg.arg1 == 103) {
                        showToast(R.string.phone_exit);
                    } else if (msg.arg1 == 104) {
                        showToast(R.string.code_error);
                    } else {
                        showToast(R.string.update_fa);
                    }
                    break;
                case UPDATE_PWD:
                    if (msg.arg1 == 100) {
                        dialog.dismiss();
                        showToast(R.string.update_su);
                    } else {
                        // Any code other than 100 or -1 is shown as a wrong old password.
                        showToast(R.string.old_error);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_user_info, null);
        photoLayout = getView(view, R.id.ll_photo);
        photoImageView = getView(view, R.id.iv_user_photo);
        nickNameLayout = getView(view, R.id.ll_nick_name);
        nickNameTextView = getView(view, R.id.tv_nick_name);
        phoneLayout = getView(view, R.id.ll_phone);
        phoneTextView = getView(view, R.id.tv_user_phone);
        updatePwdTextView = getView(view, R.id.tv_update_pwd);
        exitTextView = getView(view, R.id.tv_exit_login);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.user_info);
        showPhoto();
        nickNameTextView.setText(UserInfoUtils.getUserInfo(context, "nick_name"));
        phoneTextView.setText(UserInfoUtils.getUserInfo(context, "login_name"));
    }

    @Override
    protected void initListeners() {
        photoLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        updatePwdTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    /**
     * Loads from the saved head_img with default_head as the placeholder. It runs at start and
     * again after a successful upload.
     */
    private void showPhoto() {
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head,
                UserInfoUtils.getUserInfo(context, "head_img"), photoImageView, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_photo://选择头像
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.ll_nick_name:
                View view = showDialog(R.layout.activity_update_nick_name, R.string.update_nick_name);
                nickEditText = getView(view, R.id.et_nick_name);
                // Prefilled with the nickname now shown, so an unchanged submit sends the same
                // name.
                nickEditText.setText(nickNameTextView.getText());
                break;
            case R.id.ll_phone:
                // 先验证当前号码，再绑定新号码
                view = showDialog(R.layout.activity_update_phone, R.string.safety_verify);
                phoneEditText = getView(view, R.id.et_log_phone);
                codeEditText = getView(view, R.id.et_verify_code);
                // Wired each time the dialog opens, because each dialog inflates new views.
                getView(view, R.id.tv_get_verify_code).setOnClickListener(this);
                phoneEditText.setText(phoneTextView.getText());
                // Locked on the current number for the verify round.
                phoneEditText.setEnabled(false);
                // Reset so that reopening the dialog always starts again from verification.
                verified = false;
                break;
            case R.id.tv_update_pwd:
                view = showDialog(R.layout.activity_update_pwd, R.string.update_pwd);
                oldPwdEditText = getView(view, R.id.et_old_pwd);
                newPwdEditText = getView(view, R.id.et_new_pwd);
                surePwdEditText = getView(view, R.id.et_sure_new_pwd);
                break;
            case R.id.tv_get_verify_code:
                // In the verify round this is the current number, and after verification it is the
                // new number typed in.
                String phone = phoneEditText.getText().toString().trim();
                if (RegisterActivity.checkPhone(context, phone)) {
                    RegisterActivity.getVerifyCode(handler, phone);
                }
                break;
            case R.id.tv_sure:
                switch (dialogLayout) {
                    case R.layout.activity_update_nick_name:
                        updateNickName();
                        break;
                    case R.layout.activity_update_phone:
                        updatePhone();
                        break;
                    default:
                        updatePwd();
                        break;
                }
                break;
            case R.id.tv_exit_login://退出登录，清除保存的用户
                // Only these four saved values are cleared, and other saved keys such as
                // choose_city_id stay.
                UserInfoUtils.saveUserInfo(context, "user_id", "");
                UserInfoUtils.saveUserInfo(context, "head_img", "");
                UserInfoUtils.saveUserInfo(context, "nick_name", "");
                UserInfoUtils.saveUserInfo(context, "login_name", "");
                finish();
                break;
        }
    }

    /** Opens an edit dialog with the layout; its tv_sure comes to onClick. */
    private View showDialog(int layout, int title) {
        // Each call makes a new dialog and stores it in the field. tv_sure is looked up in the
        // inflated layout, so every edit layout must contain it.
        View view = View.inflate(context, layout, null);
        dialogLayout = layout;
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).create();
        dialog.show();
        getView(view, R.id.tv_sure).setOnClickListener(this);
        return view;
    }

    private void updateNickName() {
        final String nick_name = nickEditText.getText().toString().trim();
        // The trimmed name must not be empty; spaces alone count as empty.
        if (TextUtils.isEmpty(nick_name)) {
            showToast(R.string.input_nick_name);
            return;
        }
        showProgressDialog(R.string.updating);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // user_id is read inside the worker, when the request is made.
                String result = UserDataManager.updateNickName(nick_name, UserInfoUtils.getUserInfo(context, "user_id"));
                send(UPDATE_NICK_NAME, result, nick_name);
            }
        }).start();
    }

    private void updatePhone() {
        final String user_tel = phoneEditText.getText().toString().trim();
        final String verify_code = codeEditText.getText().toString().trim();
        if (!RegisterActivity.checkPhone(context, user_tel)) {
            return;
        } else if (TextUtils.isEmpty(verify_code)) {
            showToast(R.string.input_verify_code);
            return;
        }
        // The progress text follows the round: verifying before the current number is confirmed,
        // updating after.
        showProgressDialog(verified ? R.string.updating : R.string.verifying);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The round is chosen by verified. False sends the current number to safetyVerify,
                // and true sends the new number with its code to updatePhone.
                if (verified) {
                    String result = UserDataManager.updatePhone(verify_code, user_tel, UserInfoUtils.getUserInfo(context, "user_id"));
                    send(UPDATE_PHONE, result, user_tel);
                } else {
                    // obj is null because a successful verify needs only the reply code.
                    send(SAFETY_VERIFY, UserDataManager.safetyVerify(verify_code, user_tel), null);
                }
            }
        }).start();
    }

    private void updatePwd() {
        final String old_pwd = oldPwdEditText.getText().toString().trim();
        final String new_pwd = newPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(old_pwd)) {
            showToast(R.string.input_old_pwd);
        } else if (TextUtils.isEmpty(new_pwd)) {
            showToast(R.string.input_new_pwd);
        } else if (!new_pwd.equals(surePwdEditText.getText().toString().trim())) {
            showToast(R.string.input_unequal);
        } else {
            showProgressDialog(R.string.updating);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = UserDataManager.updatePwd(new_pwd, old_pwd, UserInfoUtils.getUserInfo(context, "user_id"));
                    send(UPDATE_PWD, result, null);
                }
            }).start();
        }
    }

    /** Worker side: posts the reply's code (and obj) to the handler. */
    private void send(int what, String result, Object obj) {
        // arg1 carries the parsed reply code, and obj the value the handler saves on success.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = JsonParse.getResponceCode(result);
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass, so a cancelled picker or a result with no uri does nothing.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            showProgressDialog(R.string.updating);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = UserDataManager.updatePhoto(getPath(uri), UserInfoUtils.getUserInfo(context, "user_id"));
                    // model is assigned before send, so the handler sees it when UPDATE_PHOTO
                    // arrives.
                    model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
                    send(UPDATE_PHOTO, result, null);
                }
            }).start();
        }
    }

    /** A file: uri gives its path; other uris are copied into the image cache. */
    private String getPath(Uri uri) {
        // A file uri is used in place, and any other uri is copied so the upload gets a file path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
        dir.mkdirs();
        // Named by the current time in milliseconds, so repeated picks do not overwrite each
        // other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // If the copy throws, the stack trace is printed and the same path is still returned.
            FileUtils.copy(getContentResolver().openInputStream(uri), new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
