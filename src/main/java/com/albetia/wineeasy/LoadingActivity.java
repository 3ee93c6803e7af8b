/*
 * Splash screen that creates the image save directory, records the first start, starts the shared
 * location client and, after a delay, opens either city selection or the main screen. initValues
 * reads "count" before writing it, so the delay in showLoad is 3 seconds on the first start and 1
 * second after that.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.io.File;

/**
 * 起始页面 主要功能：启动定位服务，延时后进入选择城市页面或主界面
 *
 */
public class LoadingActivity extends BaseActivity {

    private ImageView imageView;
    private LocationClient mLocationClient;
    private String tempcoor = "bd09ll";
    /** "count" as it was stored before this start; empty on the first start. */
    private String frist;

    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_load, null);
        imageView = (ImageView) getView(contentView, R.id.img_first);

        // The location client belongs to the application object and is shared, so it has to exist
        // before this screen starts.
        mLocationClient = ((WineEasyApplication) getApplication()).mLocationClient;
        addViewToContainer(contentView);
    }

    @Override
    protected void initValues() {
        topHeaderLayout.setVisibility(View.GONE);
        File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // This is read before "1" is saved below, so frist stays empty for the whole first start.
        frist = UserInfoUtils.getUserInfo(context, "count");
        if (TextUtils.isEmpty(frist)) {
            UserInfoUtils.saveUserInfo(this, "count", "1");
        }
        InitLocation();
        showLoad();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 初始化定位SDK
     */
    private void InitLocation() {
        Log.i("easy", "kaishi ");
        LocationClientOption option = new LocationClientOption();
        option.setLocationNotify(true);
        option.setCoorType(tempcoor);
        // 6 * 60 * 1000 = 360000 ms between location updates.
        option.setScanSpan(6 * 60 * 1000);// 定位间隔6分钟
        option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址相关的返回
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 加载首页
     */
    public void showLoad() {
        imageView.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // This runs on its own thread, so the sleep does not block the UI. An
                    // interrupt only ends the wait early, and navigation still happens.
                    if (TextUtils.isEmpty(frist)) {
                        sleep(3000);
                    } else {
                        sleep(1000);
                    }
                } catch (InterruptedException e) {

                }
                Intent intent = new Intent();
                // A stored city skips selection; without one, ChooseCityActivity opens with
                // "frist" set to true.
                if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(LoadingActivity.this, "choose_city"))) {
                    intent.setClass(LoadingActivity.this, ChooseCityActivity.class);
                    intent.putExtra("frist", true);
                } else {
                    intent.setClass(LoadingActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // The splash screen finishes, so Back does not return to it.
                finish();
            }
        };
        thread.start();
    }

}
