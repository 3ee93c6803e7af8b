/*
 * Runs the "more" tab: a user header with avatar and nick name, menu entries that open other
 * screens, a version check and an image-cache size readout with a clear action. Network and file
 * work runs on new threads, and results come back to one Handler as CLEAR_SAVE or GET_USER_INFO
 * messages; only that Handler changes views from those results. The worker threads and the Handler
 * share the fields size (cache size) and model (fetched user info). initValues and initListeners
 * use the views that initView looks up, so initView has to run first.
 */
package com.albetia.wineeasy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.AppUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.RoundImageView;
import com.albetia.wineeasy.AboutUsActivity;
import com.albetia.wineeasy.DeliveryAddressListActivity;
import com.albetia.wineeasy.FeedBackActivity;
import com.albetia.wineeasy.LoginActivity;
import com.albetia.wineeasy.MyCollectListActivity;
import com.albetia.wineeasy.MyCouponListActivity;
import com.albetia.wineeasy.NoticeListActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.ShopOrderListActivity;
import com.albetia.wineeasy.UserInfoActivity;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.model.VersionUpdateModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

/**
 * 用户中心：用户信息、版本更新、清理缓存、关于我们
 */
public class UserCenterFragment extends HHBaseFragment implements View.OnClickListener {
	/** 保存文件可占用空间的大小 */
	private float size = 0;
	/** 清理缓存 */
	private final int CLEAR_SAVE = 0;
	/** 获取用户信息 */
	private final int GET_USER_INFO = 1;

	private RoundImageView userPhotoImageView;
	private TextView nickNameTextView, orderTextView, collectTextView, couponTextView, addressTextView,
			feedBackTextView, systemInfoTextView, versionNumTextView, sizeTextView, aboutUsTextView;
	private LinearLayout updateLayout, clearLayout, userInfoLayout;

	/**
	 * Filled by getNewVersionInfo from the server reply; it is checked for null before its fields
	 * are copied.
	 */
	private VersionUpdateModel updateModel;

	/**
	 * Written by the getUserInfo thread before it posts its message; the Handler reads it only
	 * when the reply code is 100.
	 */
	private RegisterModel model;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there and may touch views. Every message first dismisses the progress
	 * dialog, even a size measurement that never showed one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case CLEAR_SAVE:
				// obj carries the isSize flag given to clear: true means size was just measured,
				// false means the cache folder was deleted.
				boolean is_size = (Boolean) msg.obj;
				if (is_size) {
					String showSize;
					// size holds kilobytes here. For example, 2560 becomes 2.50 followed by the Mb
					// string, while 512 shows as 512.00 with the kb string. The megabyte value is
					// stored back into size, and afterwards only the zero test in onClick reads
					// it.
					if (size >= 1024) {
						size = size / 1024;
						String sizeFormat = String.format("%.2f", size);
						showSize = sizeFormat + getString(R.string.Mb);
					} else {
						String sizeFormat = String.format("%.2f", size);
						showSize = sizeFormat + getString(R.string.kb);
					}
					sizeTextView.setText(showSize);
				} else {
					// 清理缓存
					sizeTextView.setText(R.string.size_zero);
					TipUtils.showToast(context, R.string.clear_success);
					// Resetting to zero makes a second tap on the clear row show the no_clear
					// toast instead of clearing again.
					size = 0;
				}

				break;
			case GET_USER_INFO:
				// arg1 is the code from JsonParse.getResponceCode. -1 shows a network error, 100
				// saves and shows the fresh profile, and any other code changes nothing.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// 刷新成功，则处理信息
					// 保存到sharePrefrence中
					UserInfoUtils.saveUserInfoByLogIn(context, model);
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head,
							model.getHead_img(), userPhotoImageView, true);
					nickNameTextView.setText(model.getNick_name());
					break;
				default:
					break;
				}
			default:
				break;
			}
		};
	};

	/**
	 * Shows the app's version name, sets the title and hides the back button. It then measures the
	 * cache size without a progress dialog.
	 */
	@Override
	protected void initValues() {
		// 版本号
		versionNumTextView.setText(AppUtils.getVerName(context, context.getPackageName()));
		// 标题设置
		titleBaseTextView.setText(R.string.more);
		// 后退按钮隐藏
		backBaseTextView.setVisibility(View.INVISIBLE);
		// 计算缓存大小
		clear(true);
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated with no parent, then attached through addViewToContainer.
		View view = View.inflate(context, R.layout.fragment_user_center, null);
		userInfoLayout = getView(view, R.id.ll_user_info);
		userPhotoImageView = getView(view, R.id.iv_user_photo);
		nickNameTextView = getView(view, R.id.tv_user_nick_name);

		orderTextView = getView(view, R.id.tv_my_order);
		collectTextView = getView(view, R.id.tv_my_collect);
		couponTextView = getView(view, R.id.tv_my_coupon);
		addressTextView = getView(view, R.id.tv_deliver_address);
		feedBackTextView = getView(view, R.id.tv_feed_back);
		systemInfoTextView = getView(view, R.id.tv_system_info);
		updateLayout = getView(view, R.id.ll_version_update);
		versionNumTextView = getView(view, R.id.tv_version_num);
		clearLayout = getView(view, R.id.ll_clear_save);
		sizeTextView = getView(view, R.id.tv_save_size);
		aboutUsTextView = getView(view, R.id.tv_about_us);
		addViewToContainer(view);
	}

	@Override
	public void onResume() {
		super.onResume();

		
		// When logged out, clears the header. When logged in, it first shows the values already
		// stored by UserInfoUtils, and getUserInfo refreshes them from the server; the Handler
		// replaces them only on code 100.
		if (!UserInfoUtils.isLogin(context)) {
			userPhotoImageView.setImageResource(R.drawable.default_head);
			nickNameTextView.setText("");
		}else {
			
			getUserInfo();
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head,
					UserInfoUtils.getUserInfo(context, "head_img"), userPhotoImageView, true);
			nickNameTextView.setText(UserInfoUtils.getUserInfo(context, "nick_name"));
		}

	}

	@Override
	protected void initListeners() {
		userInfoLayout.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		couponTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		systemInfoTextView.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutUsTextView.setOnClickListener(this);

	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// The server call runs off the main thread. The result is parsed twice, once into model
		// and once for its response code.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 用户id
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");

				String result = UserDataManager.getUserInfo(user_id);

				// model is set before the message is sent, so the Handler sees the new value when
				// it handles GET_USER_INFO.
				model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);

				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "info result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Most entries need a login and send a logged-out user to LoginActivity instead. Feedback
		// and about-us open without a check, and version update and clear-cache do not start an
		// activity.
		switch (v.getId()) {

		case R.id.ll_user_info:

			if (!UserInfoUtils.isLogin(context)) {

				intent = new Intent(context, LoginActivity.class);
			} else {

				intent = new Intent(context, UserInfoActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_my_order:

			if (!UserInfoUtils.isLogin(context)) {
				// 跳转登陆页面
				intent = new Intent(context, LoginActivity.class);
			} else {
				// 我的订单页面
				intent = new Intent(context, ShopOrderListActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_my_collect:

			if (!UserInfoUtils.isLogin(context)) {

				intent = new Intent(context, LoginActivity.class);
			} else {

				intent = new Intent(context, MyCollectListActivity.class);
				// MyCollectListActivity receives is_collect set to true.
				intent.putExtra("is_collect", true);
			}
			startActivity(intent);
			break;

		case R.id.tv_my_coupon:

			if (!UserInfoUtils.isLogin(context)) {

				intent = new Intent(context, LoginActivity.class);
			} else {

				intent = new Intent(context, MyCouponListActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_deliver_address:

			if (!UserInfoUtils.isLogin(context)) {

				intent = new Intent(context, LoginActivity.class);
			} else {

				intent = new Intent(context, DeliveryAddressListActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_feed_back:

			intent = new Intent(context, FeedBackActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_system_info:
			// 系统消息
			if (!UserInfoUtils.isLogin(context)) {

				intent = new Intent(context, LoginActivity.class);
			} else {

				intent = new Intent(context, NoticeListActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.ll_version_update:

			versionUpdate();

			break;
		case R.id.ll_clear_save:
			// size is zero before the first measurement ends, when the folder is empty, and after
			// a clear, so no clear thread starts in those cases.
			if (size == 0) {
				TipUtils.showToast(context, R.string.no_clear);
			} else {
				clear(false);
			}
			break;
		case R.id.tv_about_us:

			intent = new Intent(context, AboutUsActivity.class);
			// AboutUsActivity receives the extra mark with the value "1".
			intent.putExtra("mark", "1");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 版本更新
	 */
	public void versionUpdate() {
		// Gives VersionUtils a download path for the apk under BASE_CACHR_DIR and supplies how to
		// fetch version data; getNewVersion then drives the check.
		VersionUtils versionUtils = new VersionUtils(context, ConstantParam.BASE_CACHR_DIR + "WineEasy.apk", true) {

			@Override
			public VersionModel getNewVersionInfo() {
				// Asks the server for version data with the argument "2" and maps the reply's
				// fields onto a VersionModel.
				String result = UserDataManager.versinUpdate("2");
				updateModel = ModelUtils.getModel("code", "result", VersionUpdateModel.class, result, true);

				VersionModel model = new VersionModel();
				Log.i("chh", "result ===" + result);
				// If parsing yields null, an empty VersionModel is returned.
				if (updateModel != null) {
					model.setAddress(updateModel.getAddress());
					model.setEditionName(updateModel.getVersion_name());
					model.setUpdateContent(updateModel.getUpdate_content());
					model.setUpdateTime(updateModel.getUpdate_time());
					model.setEditionNum(updateModel.getVersion_num());
				}
				return model;
			}
		};

		versionUtils.getNewVersion();
	}

	/**
	 * 计算或清除缓存
	 * 
	 * @param isSize
	 *            true 计算缓存大小，false 清除缓存
	 */
	private void clear(final boolean isSize) {

		// The progress dialog is shown only for clearing; the Handler dismisses it when the
		// CLEAR_SAVE message arrives.
		if (!isSize) {
			TipUtils.showProgressDialog(context, R.string.clearing);

		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isSize) {
					// Divides the folder size by 1024, so a value of 1536000 is stored as 1500 and
					// shown as 1.46 Mb.
					size = FileUtils.getFileSize(ConstantParam.IMAGE_SAVE_CACHE) / 1024L;

				} else {
					FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
				}

				// Both branches post CLEAR_SAVE, with the flag telling the Handler whether to show
				// a size or a cleared state.
				Message msg = handler.obtainMessage();
				msg.obj = isSize;
				msg.what = CLEAR_SAVE;
				handler.sendMessage(msg);
			}
		}).start();

	}
}
