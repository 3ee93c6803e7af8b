/*
 * Confirms an order made from the selected cart rows, given as comma-separated shop_cart_ids.
 * getData loads the whole cart and the address list on a worker thread. The handler keeps only the
 * selected rows, sums their price and shows the default address. The user may pick another address
 * or a coupon through activities started for a result, and each change goes back through
 * setAddress or setTotal. Submitting needs an address_id, and a successful reply opens PayActivity
 * with the new order and closes this screen.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.wineeasy.adapter.ShopGoodsListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.model.ShopOrderListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WJHFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：确认订单。"shop_cart_ids"（逗号分隔）为购物车中选中的行
 */
public class ShopSureOrderActivity extends BaseDataActivity implements View.OnClickListener {
	/**
	 * Message kinds for the handler. The request codes below reuse the same numbers, but they
	 * never meet: one set goes only to the handler and the other only to onActivityResult.
	 */
	private final int GET_DATA = 1, GET_ADDRESS = 2, SUBMIT = 3;
	private final int CHOOSE_ADDRESS = 1, CHOOSE_COUPON = 2;
	private ListView listView;
	private View chooseAddressView, showAddressView, couponLayout;
	private TextView consigneeTextView, telTextView, addressTextView, couponTextView,
			goodsMoneyTextView, totalTextView, sureTextView;
	private EditText memoEditText;

	/**
	 * address_id starts empty, so submit is refused until an address is shown. coupon_id is sent
	 * empty when no coupon is chosen, and coupon_amount "0" makes the total equal the goods money.
	 */
	private String shop_cart_ids, address_id = "", coupon_id = "", coupon_amount = "0";
	private List<ShopCarModel> list = new ArrayList<ShopCarModel>();
	/**
	 * Sum of quantity times price over the selected rows, rebuilt from 0 on every GET_DATA.
	 */
	private float goodsMoney;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_sure_order, null);
		View headView = View.inflate(context, R.layout.head_shop_sure_order, null);
		View footerView = View.inflate(context, R.layout.footer_shop_sure_order, null);
		listView = getView(view, R.id.lv_sso);
		totalTextView = getView(view, R.id.tv_sso_total_money);
		sureTextView = getView(view, R.id.tv_sso_sure);
		chooseAddressView = getView(headView, R.id.rl_icac_choose_address);
		showAddressView = getView(headView, R.id.rl_icac_show_address);
		consigneeTextView = getView(headView, R.id.tv_icac_consignee);
		telTextView = getView(headView, R.id.tv_icac_tel);
		addressTextView = getView(headView, R.id.tv_icac_address);
		couponLayout = getView(footerView, R.id.rl_fsso_you_hui);
		couponTextView = getView(footerView, R.id.tv_fsso_you_hui);
		memoEditText = getView(footerView, R.id.tv_fsso_memo);
		goodsMoneyTextView = getView(footerView, R.id.tv_fsso_total_money);
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.sure_order);
		// Read once before getData, because the handler splits it on every GET_DATA.
		shop_cart_ids = getIntent().getStringExtra("shop_cart_ids");
		getData();
	}

	@Override
	protected void initListeners() {
		chooseAddressView.setOnClickListener(this);
		showAddressView.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the empty-address row and the shown address open the address list in choose mode,
		// so an address can be first picked or later changed.
		case R.id.rl_icac_choose_address:
		case R.id.rl_icac_show_address:
			Intent intent = new Intent(context, DeliveryAddressListActivity.class);
			intent.putExtra("choose_address", true);
			startActivityForResult(intent, CHOOSE_ADDRESS);
			break;
		case R.id.rl_fsso_you_hui:
			Intent couponIntent = new Intent(context, MyCouponListActivity.class);
			couponIntent.putExtra("choose_coupon", true);
			startActivityForResult(couponIntent, CHOOSE_COUPON);
			break;
		case R.id.tv_sso_sure:
			// address_id is set only by setAddress with a non-null model, so submitting waits
			// until an address has been shown.
			if (TextUtils.isEmpty(address_id)) {
				showToast(R.string.choose_address);
			} else {
				submit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result with no data leaves the current address and coupon as they
		// were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CHOOSE_ADDRESS) {
			// Only the id comes back, so the full address is fetched before it is shown.
			getAddress(data.getStringExtra("address_id"));
		} else if (requestCode == CHOOSE_COUPON) {
			// The coupon values are taken as returned. If coupon_amount is null or empty, setTotal
			// counts it as 0.
			coupon_id = data.getStringExtra("coupon_id");
			coupon_amount = data.getStringExtra("coupon_amount");
			setTotal();
		}
	}

	/** 购物车中选中的商品和默认地址（is_default 为 "1"，否则第一个） */
	private void getData() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole cart is fetched here, and the handler narrows it to the selected ids.
				List<ShopCarModel> cart = ModelUtils.getModelList("code", "result",
						ShopCarModel.class, ShopDataManager.getShopCarList(user_id), true);
				List<DeliveryAdressListModel> addresses = ModelUtils.getModelList("code",
						"result", DeliveryAdressListModel.class,
						UserDataManager.getDeliveryAddressList(user_id, 1), true);
				DeliveryAdressListModel address = null;
				if (addresses != null) {
					// The first address is kept as a fallback and is replaced by the first one
					// marked default, after which the loop stops. For example, [A, B default, C]
					// gives B, and [A, C] gives A.
					for (DeliveryAdressListModel model : addresses) {
						if (address == null || "1".equals(model.getIs_default())) {
							address = model;
						}
						if ("1".equals(model.getIs_default())) {
							break;
						}
					}
				}
				// Both results go in one array: the handler reads index 0 as the cart and index 1
				// as the address, which may be null.
				handler.sendMessage(handler.obtainMessage(GET_DATA, new Object[] { cart, address }));
			}
		}).start();
	}

	private void getAddress(final String id) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For a null model the handler shows net_error and keeps the old address.
				DeliveryAdressListModel model = ModelUtils.getModel("code", "result",
						DeliveryAdressListModel.class, UserDataManager.getAddressInfo(id), true);
				handler.sendMessage(handler.obtainMessage(GET_ADDRESS, model));
			}
		}).start();
	}

	private void submit() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The memo is read on the main thread before the worker starts.
		final String memo = memoEditText.getText().toString();
		showProgressDialog(R.string.submiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.submitOrder(user_id, shop_cart_ids, address_id,
						coupon_id, memo);
				// The parsed order and the reply code travel in one message, because the handler
				// needs code 100 and a non-null order together to go on to payment.
				Message msg = handler.obtainMessage(SUBMIT, ModelUtils.getModel("code", "result",
						ShopOrderListModel.class, result, true));
				msg.arg1 = JsonParse.getResponceCode(result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setAddress(DeliveryAdressListModel model) {
		// With a null model the choose row shows and address_id keeps its previous value.
		chooseAddressView.setVisibility(model == null ? View.VISIBLE : View.GONE);
		showAddressView.setVisibility(model == null ? View.GONE : View.VISIBLE);
		if (model != null) {
			address_id = model.getAddress_id();
			consigneeTextView.setText(String.format(getString(R.string.soda_receiver),
					model.getConsignee()));
			telTextView.setText(model.getTel_phone());
			// Address and house number are joined with no separator between them.
			addressTextView.setText(String.format(getString(R.string.get_address),
					model.getAddress() + model.getHouse_number()));
		}
	}

	/** 合计 = 商品金额 - 优惠券，不小于 0 */
	private void setTotal() {
		// The amount is parsed from the string on every call, and a null or empty string counts as
		// 0.
		float coupon = TextUtils.isEmpty(coupon_amount) ? 0 : Float.parseFloat(coupon_amount);
		couponTextView.setText(String.format(getString(R.string.you_hui),
				WJHFormatUtils.setDecimalCount(coupon, 2)));
		goodsMoneyTextView.setText(String.format(getString(R.string.goods_money),
				WJHFormatUtils.setDecimalCount(goodsMoney, 2)));
		// The total never goes below 0. For example, goods 30 with a 50 coupon gives 0, and goods
		// 120.5 with a 20 coupon gives 100.5.
		totalTextView.setText(String.format(getString(R.string.common_total_money),
				WJHFormatUtils.setDecimalCount(Math.max(goodsMoney - coupon, 0), 2)));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every kind of message, which closes the dialogs opened by getAddress
			// and submit.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				Object[] data = (Object[]) msg.obj;
				List<ShopCarModel> cart = (List<ShopCarModel>) data[0];
				if (cart == null) {
					onFirstLoadDataFailed();
					break;
				}
				// Cart rows are matched to the ids by exact string. If no id matches, the screen
				// shows the no-data state instead of an order.
				List<String> ids = Arrays.asList(shop_cart_ids.split(","));
				list.clear();
				goodsMoney = 0;
				for (ShopCarModel model : cart) {
					if (ids.contains(model.getShop_cart_id())) {
						list.add(model);
						// Quantity times unit price, both parsed from strings. For example, 2 at
						// 39.9 adds 79.8.
						goodsMoney += Integer.parseInt(model.getBuy_num())
								* Float.parseFloat(model.getGoods_price());
					}
				}
				if (list.isEmpty()) {
					onFirstLoadNoData();
					break;
				}
				listView.setAdapter(new ShopGoodsListAdapter(context, list));
				// The address and total come after the goods loop, so setTotal sees the new
				// goodsMoney.
				setAddress((DeliveryAdressListModel) data[1]);
				setTotal();
				onFirstLoadSuccess();
				break;
			case GET_ADDRESS:
				if (msg.obj == null) {
					showToast(R.string.net_error);
				} else {
					setAddress((DeliveryAdressListModel) msg.obj);
				}
				break;
			case SUBMIT:
				ShopOrderListModel order = (ShopOrderListModel) msg.obj;
				// Code 100 with an order opens payment and finishes this screen, so going back
				// from payment does not return to this form.
				if (msg.arg1 == 100 && order != null) {
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("order_id", order.getOrder_id());
					intent.putExtra("order_sn", order.getOrder_no());
					// order_name is the first selected row's goods name, the same choice the
					// details screen makes.
					intent.putExtra("order_name", list.get(0).getGoods_name());
					intent.putExtra("order_moeny", order.getOrder_total_fees());
					startActivity(intent);
					finish();
				} else {
					// 103 shows the choose-address toast, -1 shows net_error, and any other code
					// shows order_failed.
					showToast(msg.arg1 == 103 ? R.string.choose_address
							: msg.arg1 == -1 ? R.string.net_error : R.string.order_failed);
				}
				break;
			default:
				break;
			}
		}
	};
}
