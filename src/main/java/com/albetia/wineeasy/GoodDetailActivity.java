/*
 * Shows one product's detail page. The goods id comes from the launching intent, a worker thread
 * fetches the detail, and the handler fills the views on the main thread. Collecting and cart
 * requests work the same way: a worker thread makes the request and sends a message. The message's
 * what picks the branch and its arg1 carries the server's response code. The model field is shared
 * between threads: the load thread writes it, while setData, the click handlers and the cart
 * request read it, so they rely on a successful load having happened first.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.wineeasy.adapter.GoodDetailAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.GoodDetailModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;

public class GoodDetailActivity extends BaseDataActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Shares the handler's switch with GET_DATA (1) and COLLECT (2), so the three values must stay
	 * distinct.
	 */
	private static final int ADD_SHOP_CAR = 4;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	private ImageView imageView;
	private TextView titleTextView, marketTextView, vipTextView, countTextView,
			cpcsTextView, ylTextView, bzqTextView, myndTextView, ppTextView,
			cdcqTextView, bjxxTextView, jjdTextView, ggTextView, jhlTextView,
			pjTextView, xqTextView, collecTextView, carTextView, addTextView,
			buyTextView;
	
	private TextView carNumTextView;
	/**
	 * Goods id from the intent extra "id"; it is sent with the detail and collect requests and
	 * passed on to the comment list.
	 */
	private String id = "";

	/**
	 * Stays null until a load answers 100; a later load with any other code leaves the previous
	 * model in place.
	 */
	private GoodDetailModel model;
	private final int GET_DATA = 1;
	private final int COLLECT = 2;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every result closes the progress dialog, whichever request sent it.
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case GET_DATA:
				// 100 fills the page, 101 shows the no-data state, and any other code, including a
				// network failure, shows the failed state.
				if (code == 100) {
					setData();
					onFirstLoadSuccess();
				} else if (code == 101) {
					onFirstLoadNoData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			// One collect request answers in both directions: 100 means now collected and 103
			// means no longer collected. Updating is_collect keeps the model in step with the icon
			// for the next setData.
			case COLLECT:
				if (code == 100) {
					showToast(R.string.collect_suc);
					model.setIs_collect("1");
					collecTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.collected, 0, 0);
				} else if (code == 101) {
					showToast(R.string.collect_fail);
				} else if (code == 103) {
					showToast(R.string.cancle_collect);
					model.setIs_collect("0");
					collecTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.detail_colloct, 0, 0);
				} else if (code == 104) {
					showToast(R.string.cancle_collect_fail);
				} else if (code == -1) {
					showToast(R.string.net_error);
				} else {
					showToast(R.string.data_error);
				}
				break;
			case ADD_SHOP_CAR:
				switch (msg.arg1) {
				case 100:
					// arg2 is the type passed to addShopCar. 1 (buy) jumps to MainActivity at posi
					// 2 with this goods id; 0 (add) stays on this page.
					if(msg.arg2==1){
						Intent intent = new Intent();
						intent.setClass(context, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("posi", 2);
						intent.putExtra("goods_id", model.getGoods_id());
						intent.putExtra("from_goods_details", true);
						startActivity(intent);
					}else {
						// The badge shows the cart count, one more for each add.
						carNumTextView.setVisibility(View.VISIBLE);
						// Pre-increment so the new count is shown, e.g. a badge of 3 becomes 4.
						carNumTextView.setText((++number)+"");
						showToast(R.string.add_su);
						// The local broadcast lets a registered cart list reload without this
						// screen knowing about it.
						Intent intent=new Intent("refresh_car_list");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
					break;
				// 103 gets its own message; any other unknown code falls to the generic add
				// failure.
				case 103:
					TipUtils.showToast(context, R.string.no_num);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.add_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * width is the screen width, used for the square image area. number is the cart count on the
	 * badge: each load sets it from shop_cart_num (it keeps its previous value if parsing fails),
	 * and each plain add raises it by one.
	 */
	private int width = 0, number = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_good_detail, null);
		viewPager = getView(view, R.id.viewpager);
		circleView = getView(view, R.id.scv_view_posi);
		imageView = getView(view, R.id.iv_nature_defailt);
		titleTextView = getView(view, R.id.tv_detail_title);
		marketTextView = getView(view, R.id.tv_detail_market);
		vipTextView = getView(view, R.id.tv_detail_vip);
		countTextView = getView(view, R.id.tv_detail_count);
		cpcsTextView = getView(view, R.id.tv_detail_cpcs);
		ylTextView = getView(view, R.id.tv_detail_yl);
		bzqTextView = getView(view, R.id.tv_detail_bzq);
		myndTextView = getView(view, R.id.tv_detail_mynd);
		ppTextView = getView(view, R.id.tv_detail_pp);
		cdcqTextView = getView(view, R.id.tv_detail_cdcq);
		bjxxTextView = getView(view, R.id.tv_detail_bjxx);
		jjdTextView = getView(view, R.id.tv_detail_jjd);
		ggTextView = getView(view, R.id.tv_detail_gg);
		jhlTextView = getView(view, R.id.tv_detail_jhl);
		pjTextView = getView(view, R.id.tv_detail_pj);
		xqTextView = getView(view, R.id.tv_detail_detail);
		collecTextView = getView(view, R.id.tv_detail_collect);
		carTextView = getView(view, R.id.tv_detail_car);
		addTextView = getView(view, R.id.tv_detail_add);
		buyTextView = getView(view, R.id.tv_detail_buy);
		carNumTextView=getView(view, R.id.tv_car_count);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		titleBaseTextView.setText(R.string.spxq);
		id = intent.getStringExtra("id");
		// Sizes the pager before the request starts, so it is already square when the images
		// arrive.
		setViewPagerHeight();
		getData();
	}


	@Override
	protected void initListeners() {
		pjTextView.setOnClickListener(this);
		xqTextView.setOnClickListener(this);
		collecTextView.setOnClickListener(this);
		carTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		buyTextView.setOnClickListener(this);
		// Page changes move the circle indicator to the matching dot.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		circleView.setSelected(arg0);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Repeats the first-load request; its result goes through the same GET_DATA branch.
		getData();
	}

	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				// With nobody logged in the request uses uid "0", so the detail can still be
				// fetched.
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(uid)) {
					uid = "0";
				}
				String result = UserDataManager.getGoodDetail(id, uid);
				Log.i("easy", "resss==" + result);
				int code = JsonParse.getResponceCode(result);
				// Parses the model only on 100, so setData, which the handler calls only on 100,
				// always sees the newly parsed model.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							GoodDetailModel.class, result, true);
				}
				// arg1 carries the response code and what routes it to the load branch.
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setViewPagerHeight() {
		width = ScreenUtils.getScreenWidth(context);
		// Square area, e.g. a 1080 px wide screen gives a 1080×1080 pager.
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, width));
	}
	private void setData(){
		setTopImage();
		titleTextView.setText(model.getGoods_name());
		// Strikes through the market price, which sits beside the plain member price.
		marketTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		marketTextView.setText(model.getMarket_price());
		vipTextView.setText(model.getMember_price());
		countTextView.setText(model.getSale_num());
		// Every optional attribute below follows this rule: an empty or null value hides its line,
		// otherwise the value is put into its format string.
		if (TextUtils.isEmpty(model.getMaterials())) {
			ylTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.yl),
					model.getMaterials());
			ylTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getShelf_life())) {
			bzqTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.bzq),
					model.getShelf_life());
			bzqTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getMalt_density())) {
			myndTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.mynd),
					model.getMalt_density());
			myndTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getBrand_name())) {
			ppTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.pp),
					model.getBrand_name());
			ppTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getArea_name())) {
			cdcqTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.cdcq),
					model.getArea_name());
			cdcqTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getFlavor_name())) {
			bjxxTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.bjxx),
					model.getFlavor_name());
			bjxxTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getAlcohol_degree())) {
			jjdTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.jjd),
					model.getAlcohol_degree());
			jjdTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getGoods_spec())) {
			ggTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.gg),
					model.getGoods_spec());
			ggTextView.setText(string);
		}
		if (TextUtils.isEmpty(model.getNet_content())) {
			jhlTextView.setVisibility(View.GONE);
		} else {
			String string = String.format(
					getString(R.string.jhl),
					model.getNet_content());
			jhlTextView.setText(string);
		}
		// "0" means not collected; any other value shows the collected icon.
		if (model.getIs_collect().equals("0")) {
			collecTextView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.detail_colloct, 0, 0);
		} else {
			collecTextView
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.collected, 0, 0);
		}
		// If shop_cart_num cannot be parsed, number keeps its earlier value.
		try {
			number = Integer.parseInt(model.getShop_cart_num());
		} catch (Exception e) {
		}
		// A count of zero hides the badge entirely.
		if (number == 0) {
			carNumTextView.setVisibility(View.GONE);
		} else {
			carNumTextView.setVisibility(View.VISIBLE);
			carNumTextView.setText(number+"");
		}
	}

	private void setTopImage() {
		if (model.getGoodsphotolist() != null
				&& model.getGoodsphotolist().size() > 0) {
			// Dots are built only for two or more photos; a single photo gets the pager without an
			// indicator.
			if (model.getGoodsphotolist().size() > 1) {
				circleView.removeAllButtons();
				circleView.addRadioButtons(model.getGoodsphotolist().size());
				for (int i = 0; i < model.getGoodsphotolist().size(); i++) {
					RadioButton rb = (RadioButton) circleView.getChildAt(i);
					// Each dot is 15×15 pixels (LayoutParams take pixels) with a 10 px gap to its
					// right.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							15, 15);
					lp.rightMargin = 10;
					rb.setLayoutParams(lp);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
			}
			GoodDetailAdapter adapter = new GoodDetailAdapter(context,
					model.getGoodsphotolist());
			viewPager.setAdapter(adapter);
		} else {
			// With no photos, the fallback image takes the same square size and the pager is
			// hidden.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
			imageView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		}
	}

	private void addShopCar(final int type) {
		// Reads the user id on the UI thread before the worker starts. The type travels unchanged
		// to the handler in arg2.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.adding);
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManager.addShopCar(user_id,
						model.getGoods_id());
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "add result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_SHOP_CAR;
				msg.arg1 = code;
				msg.arg2=type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Collect, cart, add and buy require login and otherwise open LoginActivity; the comment
		// list and detail page do not.
		case R.id.tv_detail_collect:
			if (UserInfoUtils.isLogin(context)) {
				collect();
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_car:
			if (UserInfoUtils.isLogin(context)) {
				// Goes to MainActivity at posi 2 without a goods id, unlike the buy path.
				intent.setClass(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("posi", 2);
				intent.putExtra("from_goods_details", true);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_add:
			if (UserInfoUtils.isLogin(context)) {
				// Add and buy show the same confirmation; they differ only in the type passed to
				// addShopCar (0 stays here, 1 goes to the cart).
				DialogUtils.showOptionDialog(context,
						getString(R.string.sure_add_shop_car),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
								addShopCar(0);
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_buy:
			if (UserInfoUtils.isLogin(context)) {
				DialogUtils.showOptionDialog(context,
						getString(R.string.sure_add_shop_car),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
								addShopCar(1);
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);

			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_pj:
			intent.setClass(context, CommentListActivity.class);
			// Passes the goods id together with next=true to the comment list.
			intent.putExtra("id", id);
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		case R.id.tv_detail_detail:
			intent.setClass(context, MessageDetailActivity.class);
			intent.putExtra("title", getString(R.string.spxq));
			// Opens the goods' detail URL from the model, reusing this screen's title.
			intent.putExtra("url", model.getDetail_url());
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	private void collect() {
		// The progress dialog shown here is closed by the handler when the COLLECT message
		// arrives.
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getCollect(id, uid);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = COLLECT;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
