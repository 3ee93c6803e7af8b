/*
 * Builds the home screen: a top bar showing the chosen city, an advert pager with position dots,
 * up to four promotion image slots, category shortcuts, a store link and a list of recommended
 * goods. initView inflates and finds the views, and initValues then uses them. initValues reads
 * the stored city, may offer to switch it, sizes the pager and starts getData. getData fetches the
 * home data for the stored city id on a worker thread and posts the response code to handler,
 * which shows or hides sections on the main thread. The model field is written by that thread and
 * read by handler and onClick; a city change that returns result 121 triggers a reload.
 */
package com.albetia.wineeasy.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.wineeasy.ChooseCityActivity;
import com.albetia.wineeasy.GoodListActivity;
import com.albetia.wineeasy.GoodMoreActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.StoreActivity;
import com.albetia.wineeasy.adapter.AdvertAdapter;
import com.albetia.wineeasy.adapter.MainGoodAdapter;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.MainDataModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;

/**
 * 
 *<p><b>备注说明：<b>首页面--fragment</p>
 */
public class MainFragment extends HHBaseDataFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Inflated top bar that replaces the base class header; cityTextView is looked up inside it.
	 */
	private View topView;
	private TextView cityTextView, 
	              bjTextView, yjTextView, beerTextView, ptTextView, hjTextView,
			drinkTextView, jjTextView, storeTextView;
	private AtMostListView listView;

	/**
	 * Header rows that open the full recommended and promotion lists; code 100 shows both and code
	 * 101 hides both.
	 */
	private LinearLayout groomLayout, saleLayout;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	/**
	 * Promotion slots; slot n shows and, when tapped, opens entry n-1 of the model's speciallist.
	 */
	private ImageView oneImageView, twoImageView, threeImageView,
			fourImageView;

	/**
	 * The only message type handler reacts to; the response code travels separately in arg1.
	 */
	private final int GET_DATA = 1;

	/**
	 * Set by setViewPagerHeight to the screen width and half of it, and reused by setImage, so
	 * setImage depends on initValues having run first.
	 */
	private int height = 0;
	private int width = 0;
	private HHImageUtils imageUtils;

	/**
	 * Replaced only when a response has code 100, so any other code leaves the previous load's
	 * data in place.
	 */
	private MainDataModel model;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// 设置顶部信息项，
		topView=View.inflate(context, R.layout.include_main_top, null);
		// The base class supplies topBaseLayout; its own header (topHeaderLayout) is hidden in
		// initValues so that only this bar shows.
		topBaseLayout.addView(topView);
		/*
		 * *******************************************************
		 * -----------------------定义顶部控件--------------------------------
		 */
		cityTextView = getView(topView,R.id.tv_main_city);
		/*
		 * *******************************************************
		 * ------------------------定义中部控件-------------------------------------
		 */
		View mainView = View.inflate(context, R.layout.fragment_main, null);
		viewPager = getView(mainView,R.id.viewpager);
		circleView = getView(mainView,R.id.scv_view_posi);

		saleLayout = getView(mainView,R.id.ll_main_sale);
		groomLayout = getView(mainView,R.id.ll_main_groom);
		oneImageView = getView(mainView,R.id.iv_main_sale_one);
		twoImageView = getView(mainView,R.id.iv_main_sale_two);
		threeImageView = getView(mainView,R.id.iv_main_sale_three);
		fourImageView = getView(mainView,R.id.iv_main_sale_four);
		/*
		 * *******************************************************
		 * ------------------------定义中部控件-------------------------------------
		 */
		bjTextView = getView(mainView,R.id.tv_main_spirit);
		yjTextView = getView(mainView,R.id.tv_main_foreign);
		beerTextView = getView(mainView,R.id.tv_main_beer);
		ptTextView = getView(mainView,R.id.tv_main_wine);
		hjTextView = getView(mainView,R.id.tv_main_yellow);
		drinkTextView = getView(mainView,R.id.tv_main_drink);
		jjTextView = getView(mainView,R.id.tv_main_vesse);
		storeTextView = getView(mainView,R.id.tv_main_store);

		listView = getView(mainView,R.id.amlv_main);

		// Hands the whole body to the base class container, which owns the loading and failure
		// states.
		addViewToContainer(mainView);

	}

	@Override
	protected void initValues() {
		// Hides the base header because topView already supplies the top bar.
		topHeaderLayout.setVisibility(View.GONE);
		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		setCity();
		setViewPagerHeight();
		// 获取数据（产品列表和促销和推荐）
		getData();

	}

	@Override
	protected void initListeners() {
		cityTextView.setOnClickListener(this);
		bjTextView.setOnClickListener(this);
		yjTextView.setOnClickListener(this);
		beerTextView.setOnClickListener(this);
		ptTextView.setOnClickListener(this);
		hjTextView.setOnClickListener(this);
		drinkTextView.setOnClickListener(this);
		jjTextView.setOnClickListener(this);
		groomLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		oneImageView.setOnClickListener(this);
		twoImageView.setOnClickListener(this);
		threeImageView.setOnClickListener(this);
		storeTextView.setOnClickListener(this);
		fourImageView.setOnClickListener(this);
		// Keeps the dots in step with the pager through onPageSelected.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onReloadData() {
		// Retry from the base class refetches without opening a progress dialog, unlike OnRefresh.
		getData();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page index and dot index match because setTopImage adds one radio button per advert in
		// list order.
		circleView.setSelected(position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the stored city each time the screen returns, so a city picked in
		// ChooseCityActivity shows even when no 121 result triggers a reload.
		String city = UserInfoUtils.getUserInfo(context, "choose_city");
		cityTextView.setText(city);
	}

	private void setCity() {
		// 读取缓存中的定位信息，如果有，则判断和当前选择的城市是否一致
		String city = UserInfoUtils.getUserInfo(context, "choose_city");
		cityTextView.setText(city);
		String cname = UserInfoUtils.getUserInfo(context, "city_name");
		String district = UserInfoUtils.getUserInfo(context, "district");
		if(!TextUtils.isEmpty(cname)){
			// The stored city_name loses its last character before the comparison, so a
			// five-character name is compared by its first four. The dialog appears only when
			// neither that prefix nor the district equals the chosen city.
			if (!cname.substring(0, cname.length() - 1).equals(city)
					&& !district.equals(city)) {
				// 如果不相同
				DialogUtils.showOptionDialog(context,
						getString(R.string.loca_different),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog,
									View view) {
								// 切换城市
								Intent intent = new Intent(context,
										ChooseCityActivity.class);
								// Uses the same request code 111 as a tap on the city label;
								// onActivityResult checks only the result code.
								startActivityForResult(intent, 111);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog,
									View view) {
								// 取消
								dialog.dismiss();
							}
						}, true);
			}
		}
	}

	private void setViewPagerHeight() {
		width = ScreenUtils.getScreenWidth(context);
		// The pager is half as tall as it is wide, so a 720-pixel-wide screen gives a 720×360
		// pager.
		height = width / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}
	
	/**
	 * Shows the progress dialog before the fetch; handler dismisses it when the GET_DATA message
	 * arrives.
	 */
	private void OnRefresh(){
		showProgressDialog();
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The network call runs off the main thread. Each call starts its own thread, so two quick
		// calls post two messages, which are handled in arrival order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The city id comes from the same stored user info that holds the chosen city
				// name.
				String cid = UserInfoUtils.getUserInfo(context,
						"choose_city_id");
				String result = UserDataManager.getMain(cid);
				int code = JsonParse.getResponceCode(result);
				Log.i("easy","calen=="+result);
				// Only a 100 response is parsed into a MainDataModel; 101 and failures skip
				// parsing.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							MainDataModel.class, result, true);
				}
				// The code goes in arg1 so handler can branch without parsing the JSON again.
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including fetches started by onReloadData that opened no
			// dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				int code = msg.arg1;
				// Success path: both section headers show, the pager and dots are rebuilt,
				// promotion slots are filled, and a new adapter replaces the recommended list.
				if (code == 100) {
					onFirstLoadSuccess();
					saleLayout.setVisibility(View.VISIBLE);
					groomLayout.setVisibility(View.VISIBLE);
					setTopImage();
					setImage();
					Log.i("easy", "size--" + model.getRecommentlist().size());
					listView.setAdapter(new MainGoodAdapter(context, model
							.getRecommentlist()));
				} else if (code == 101) {
					onFirstLoadSuccess();
					viewPager.setVisibility(View.GONE);
					circleView.setVisibility(View.GONE);
					saleLayout.setVisibility(View.GONE);
					groomLayout.setVisibility(View.GONE);
				}else {
					// Any other code, including one the parser could not read, shows the base
					// class failure state.
					onFirstLoadDataFailed();
				}
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		// One Intent is reused and its target is set per branch; a view id without a case starts
		// nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_main_spirit:
			intent.setClass(context, GoodListActivity.class);
			// Categories pass ids "1" to "7" as strings to GoodListActivity, along with a title
			// and next set to true.
			intent.putExtra("class_id", "1");
			intent.putExtra("title", getString(R.string.spirit));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 进口酒 */
		case R.id.tv_main_foreign:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "2");
			intent.putExtra("title", getString(R.string.foreign));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 啤酒 */
		case R.id.tv_main_beer:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "3");
			intent.putExtra("title", getString(R.string.beer));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 葡萄酒 */
		case R.id.tv_main_wine:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "4");
			intent.putExtra("title", getString(R.string.wine));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 黄酒 */
		case R.id.tv_main_yellow:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "5");
			intent.putExtra("title", getString(R.string.yellow));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 饮料 */
		case R.id.tv_main_drink:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "6");
			intent.putExtra("title", getString(R.string.drink));
			intent.putExtra("next", true);
			startActivity(intent);
			break;

		/* 酒具 */
		case R.id.tv_main_vesse:
			intent.setClass(context, GoodListActivity.class);
			intent.putExtra("class_id", "7");
			intent.putExtra("title", getString(R.string.vesse));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 门店 */
		case R.id.tv_main_store:
			intent.setClass(context, StoreActivity.class);
			startActivity(intent);
			break;
		/* 促销更多 */
		case R.id.ll_main_sale:
			intent.setClass(context, GoodMoreActivity.class);
			// Both "more" rows pass class_id "0"; mark "0" selects promotions here and mark "1"
			// selects recommendations below.
			intent.putExtra("class_id", "0");
			intent.putExtra("mark", "0");
			intent.putExtra("title", getString(R.string.sale));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 促销1 */
		case R.id.iv_main_sale_one:
			intent.setClass(context, GoodMoreActivity.class);
			// The tapped slot's speciallist entry supplies the class id, and its class name
			// followed by the sale string becomes the title.
			intent.putExtra("class_id", model.getSpeciallist().get(0)
					.getClass_id());
			intent.putExtra("mark", "0");
			intent.putExtra("title", model.getSpeciallist().get(0)
					.getClass_name()
					+ getString(R.string.sale));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 促销2 */
		case R.id.iv_main_sale_two:
			intent.setClass(context, GoodMoreActivity.class);
			intent.putExtra("class_id", model.getSpeciallist().get(1)
					.getClass_id());
			intent.putExtra("mark", "0");
			intent.putExtra("title", model.getSpeciallist().get(1)
					.getClass_name()
					+ getString(R.string.sale));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 促销3 */
		case R.id.iv_main_sale_three:
			intent.setClass(context, GoodMoreActivity.class);
			intent.putExtra("class_id", model.getSpeciallist().get(2)
					.getClass_id());
			intent.putExtra("mark", "0");
			intent.putExtra("title", model.getSpeciallist().get(2)
					.getClass_name()
					+ getString(R.string.sale));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 促销4 */
		case R.id.iv_main_sale_four:
			intent.setClass(context, GoodMoreActivity.class);
			intent.putExtra("class_id", model.getSpeciallist().get(3)
					.getClass_id());
			intent.putExtra("mark", "0");
			intent.putExtra("title", model.getSpeciallist().get(3)
					.getClass_name()
					+ getString(R.string.sale));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		/* 推荐更多 */
		case R.id.ll_main_groom:
			intent.setClass(context, GoodMoreActivity.class);
			intent.putExtra("class_id", "0");
			// Unlike the promotion row, no title extra is passed.
			intent.putExtra("mark", "1");
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		case R.id.tv_main_city:
			intent.setClass(context, ChooseCityActivity.class);
			startActivityForResult(intent, 111);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that finishes with result code 121 shows the progress dialog and refetches.
		if(resultCode == 121){
			OnRefresh();
		}
	}
	/**
	 * *******************************************************
	 * --------------------------设置图片---------------------------------
	 */
	private void setTopImage() {
		// A null or empty advert list hides the pager and dots instead of building an adapter.
		if (model.getAdvertlist() != null && model.getAdvertlist().size() > 0) {
			// Old dots are cleared first so that a reload does not append a second set.
			circleView.removeAllButtons();
			// Dots are added only for two or more adverts; with one advert, the pager shows next
			// to an empty dot view.
			if (model.getAdvertlist().size() > 1) {
				circleView.addRadioButtons(model.getAdvertlist().size());
				for (int i = 0; i < model.getAdvertlist().size(); i++) {
					RadioButton rb = (RadioButton) circleView.getChildAt(i);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							15, 15);
					lp.rightMargin = 10;
					rb.setLayoutParams(lp);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
			}
			AdvertAdapter adapter = new AdvertAdapter(context,
					model.getAdvertlist());
			viewPager.setAdapter(adapter);
			viewPager.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.VISIBLE);
		} else {
			viewPager.setVisibility(View.GONE);
			circleView.setVisibility(View.GONE);
		}
	}

	private void setImage() {
		// 布局
		oneImageView.setLayoutParams(new LinearLayout.LayoutParams((width / 11) * 5, height));
		/*
		 * 有4种布局方式，根据speciallist 的个数来选择
		 */
		int s = model.getSpeciallist().size();
		// Slots that an earlier load hid are shown again; the cases below hide the empty ones.
		twoImageView.setVisibility(View.VISIBLE);
		threeImageView.setVisibility(View.VISIBLE);
		fourImageView.setVisibility(View.VISIBLE);
		switch (s) {
		case 0:
			// With no promotions, the whole sale section is hidden even though handler has just
			// shown it.
			saleLayout.setVisibility(View.GONE);
			break;
		case 1:
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(0).getGoods_image(), oneImageView);
			// Unused slots are made INVISIBLE rather than GONE, so they keep their space and the
			// filled slots do not stretch.
			twoImageView.setVisibility(View.INVISIBLE);
			threeImageView.setVisibility(View.INVISIBLE);
			fourImageView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(0).getGoods_image(), oneImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(1).getGoods_image(), twoImageView);
			threeImageView.setVisibility(View.INVISIBLE);
			fourImageView.setVisibility(View.INVISIBLE);
			break;
		case 3:
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(0).getGoods_image(), oneImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(1).getGoods_image(), twoImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(2).getGoods_image(), threeImageView);
			fourImageView.setVisibility(View.INVISIBLE);
			break;
		case 4:
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(0).getGoods_image(), oneImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(1).getGoods_image(), twoImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(2).getGoods_image(), threeImageView);
			imageUtils.loadImage(R.drawable.default_image, model
					.getSpeciallist().get(3).getGoods_image(), fourImageView);
			break;
		}

	}

}
