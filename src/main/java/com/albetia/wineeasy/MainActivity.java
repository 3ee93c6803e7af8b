/*
 * Hosts four tab fragments (home, goods list, shopping cart, user center) under a RadioGroup and
 * switches between them by showing one and hiding the rest. It also registers the device for push
 * and checks for a new version. The starting tab comes from the "posi" extra; it is checked in the
 * RadioGroup and also shown directly. The cart tab needs a login: without one, the previous tab is
 * checked again and the login screen opens. Back has to be pressed twice within 3 seconds to
 * leave.
 */
package com.albetia.wineeasy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.fragment.MainFragment;
import com.albetia.wineeasy.fragment.ShopCarListFragment;
import com.albetia.wineeasy.fragment.ShoppingFragment;
import com.albetia.wineeasy.fragment.UserCenterFragment;
import com.albetia.wineeasy.model.VersionUpdateModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 主要功能：切换首页、商品列表、购物车和个人信息页面，注册推送并检查版本更新
 */
public class MainActivity extends BaseActivity implements OnCheckedChangeListener {

    private RadioGroup radioGroup;
    /**
     * Fragments in tab order. Index i must match the RadioGroup's i-th child, because tabs are
     * looked up by child position.
     */
    private List<Fragment> list;
    private FragmentManager manager;
    /**
     * Index of the fragment last shown. showFragment sets it, and it is used to pause that
     * fragment and to restore the tab after a refused cart switch.
     */
    private int currentFrag = 0;
    /**
     * Time of the last back press that showed the exit hint. It is 0 until then, so the first
     * press always shows the hint.
     */
    private long exitTime;
    private VersionUpdateModel updateModel;

    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_main, null);
        radioGroup = (RadioGroup) getView(contentView, R.id.rg_main_group);
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);
        list = new ArrayList<Fragment>();
        list.add(0, new MainFragment());
        list.add(1, new ShoppingFragment());
        list.add(2, new ShopCarListFragment());
        list.add(3, new UserCenterFragment());
        manager = getSupportFragmentManager();
        int posi = getIntent().getIntExtra("posi", 0);
        // "posi" is used as a child index, so it must be between 0 and 3.
        radioGroup.check(radioGroup.getChildAt(posi).getId());
        setChooseFragment(posi);
        showFragment(posi);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String clientid = tm.getDeviceId();
        // Registers with the same "_user"-suffixed device id that login sends. The callbacks are
        // empty, so the outcome is ignored.
        XGPushManager.registerPush(getApplicationContext(), clientid + "_" + "user",
                new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                    }
                });
        // Opening this screen from goods details skips the version check.
        if (!getIntent().getBooleanExtra("from_goods_details", false)) {
            versionUpdate();//版本更新
        }
    }

    /**
     * Both state overrides are empty and do not call super, so nothing is saved to or restored
     * from the Bundle here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 添加或恢复指定位置的碎片
     */
    private void setChooseFragment(int posi) {
        Fragment fragment = list.get(posi);
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment at currentFrag, the one being left, has onPause called directly. A target
        // that is already added gets onResume; a new target is added to fl_main_content instead.
        list.get(currentFrag).onPause();
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            transaction.add(R.id.fl_main_content, fragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏和显示碎片
     */
    private void showFragment(int index) {
        // Each fragment gets its own transaction: the one at index is shown and all the others are
        // hidden. For example, index 2 shows the cart and hides 0, 1 and 3.
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            FragmentTransaction transaction = manager.beginTransaction();
            if (index == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentFrag = index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_first://首页
                setChooseFragment(0);
                showFragment(0);
                break;
            case R.id.rb_main_good://商品列表
                setChooseFragment(1);
                showFragment(1);
                break;
            case R.id.rb_main_car://购物车
                if (UserInfoUtils.isLogin(context)) {
                    setChooseFragment(2);
                    showFragment(2);
                } else {
                    // Checking the previous tab's button again fires onCheckedChanged with that
                    // id, which shows the current fragment again while the login screen opens.
                    radioGroup.check(radioGroup.getChildAt(currentFrag).getId());
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rb_main_more://个人信息
                setChooseFragment(3);
                showFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * 版本更新
     */
    public void versionUpdate() {
        VersionUtils versionUtils = new VersionUtils(context, ConstantParam.BASE_CACHR_DIR + "WineEasy.apk", false) {

            @Override
            public VersionModel getNewVersionInfo() {
                String result = UserDataManager.versinUpdate("2");
                // When parsing gives no model, an empty VersionModel is returned.
                updateModel = ModelUtils.getModel("code", "result", VersionUpdateModel.class, result, true);
                VersionModel versionModel = new VersionModel();
                if (updateModel != null) {
                    versionModel.setAddress(updateModel.getAddress());
                    versionModel.setEditionName(updateModel.getVersion_name());
                    versionModel.setUpdateContent(updateModel.getUpdate_content());
                    versionModel.setUpdateTime(updateModel.getUpdate_time());
                    versionModel.setEditionNum(updateModel.getVersion_num());
                }
                return versionModel;
            }
        };
        versionUtils.getNewVersion();
    }

    /**
     * 拦截按键事件，返回键需连按两次才退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is handled. Every back key event is consumed;
        // other keys are dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            dialog();
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    protected void dialog() {
        long nowTime = System.currentTimeMillis();
        // Example: with exitTime at 10000, a press at 14000 (4000 > 3000) shows the hint and sets
        // exitTime to 14000. A press at 15500, 1500 ms later, finishes the activity.
        if ((nowTime - exitTime) > 3000) {
            Toast toast = Toast.makeText(this, R.string.eixt_soft, Toast.LENGTH_SHORT);
            toast.show();
            exitTime = nowTime;
        } else {
            finish();
        }
    }
}
