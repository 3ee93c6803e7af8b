/*
 * Shows one order, chosen by the order_id extra, as a list: the header holds the number, state,
 * time, address and phone, and the footer holds the memo, counts, money and a pay button. initView
 * builds the header, footer and ListView, and initValues and onLoad both call getData. getData
 * fetches the order on a worker thread and posts the parsed model to the handler, which stores it
 * in model and calls setData to fill the views. The pay button shows only when the order state is
 * "0" and opens PayActivity for a result. A RESULT_OK return reloads the order, so the state and
 * the button follow the payment.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.wineeasy.adapter.ShopGoodsListAdapter;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.model.ShopOrderDetailsGoodsModel;
import com.albetia.wineeasy.model.ShopOrderDetailsModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单详情（"order_id"）。未付款的订单可去支付，支付成功返回后刷新
 */
public class ShopOrderDetailsActivity extends BaseDataActivity implements View.OnClickListener {
	/**
	 * The handler acts only on this message kind and ignores any other.
	 */
	private final int GET_DATA = 1;
	private ListView listView;
	private TextView numberTextView, stateTextView, timeTextView, addressTextView,
			telTextView, memoTextView, goodsNumTextView, goodsMoneyTextView,
			totalTextView, payTextView;
	private ShopOrderDetailsModel model;

	@Override
	protected void initView() {
		View headView = View.inflate(context, R.layout.head_shop_order_details, null);
		View footerView = View.inflate(context, R.layout.footer_shop_order_details, null);
		numberTextView = getView(headView, R.id.tv_hssod_order_number);
		stateTextView = getView(headView, R.id.tv_hssod_order_state);
		timeTextView = getView(headView, R.id.tv_hssod_order_time);
		addressTextView = getView(headView, R.id.tv_icas_address);
		telTextView = getView(headView, R.id.tv_icas_tel);
		memoTextView = getView(footerView, R.id.tv_fsod_message);
		goodsNumTextView = getView(footerView, R.id.tv_fsod_total_num);
		goodsMoneyTextView = getView(footerView, R.id.tv_fsod_total_money);
		totalTextView = getView(footerView, R.id.tv_fsod_order_total_money);
		payTextView = getView(footerView, R.id.tv_submit);
		// The ListView is built in code, so the inflated header and footer make up the whole page
		// around the goods rows.
		listView = new ListView(context);
		// Passing false as isSelectable keeps the header and footer from reacting as list rows.
		listView.addHeaderView(headView, null, false);
		listView.addFooterView(footerView, null, false);
		addViewToContainer(listView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_details);
		getData();
	}

	@Override
	protected void initListeners() {
		payTextView.setOnClickListener(this);
	}

	/**
	 * Called by the base class, and it repeats the same fetch as initValues.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}

	@Override
	public void onClick(View v) {
		// Only the pay button gets this listener, and the id check keeps any other view from
		// opening payment.
		if (v.getId() == R.id.tv_submit) {
			Intent intent = new Intent(context, PayActivity.class);
			// from_order_details marks this caller. The other extras use the same keys
			// ShopSureOrderActivity sends after submitting.
			intent.putExtra("from_order_details", true);
			intent.putExtra("order_id", model.getOrder_id());
			intent.putExtra("order_sn", model.getOrder_no());
			// order_name is the name of the first goods line of the loaded order.
			intent.putExtra("order_name", model.getOrdergoodslist().get(0).getGoods_name());
			intent.putExtra("order_moeny", model.getOrder_total_fees());
			// Request code 1 is matched by the literal in onActivityResult, so the two must change
			// together.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return reloads. The progress dialog stays until the handler dismisses
		// it after the reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			showProgressDialog();
			getData();
		}
	}

	private void getData() {
		// Both ids are read before the thread starts and captured as finals for the Runnable.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String order_id = getIntent().getStringExtra("order_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking request runs off the main thread. The handler treats a null parse
				// result as a failed first load.
				String result = ShopDataManager.getOrderDetails(user_id, order_id);
				handler.sendMessage(handler.obtainMessage(GET_DATA, ModelUtils.getModel("code",
						"result", ShopOrderDetailsModel.class, result, true)));
			}
		}).start();
	}

	private void setData() {
		numberTextView.setText(String.format(getString(R.string.soda_order_number), model.getOrder_no()));
		// Only state "0" counts as unpaid. Any other state, for example "2", shows wait_send and
		// hides the pay button.
		boolean unpaid = "0".equals(model.getOrder_state());
		stateTextView.setText(String.format(getString(R.string.soda_order_state),
				getString(unpaid ? R.string.wait_pay : R.string.wait_send)));
		timeTextView.setText(String.format(getString(R.string.soda_order_time), model.getAdd_time()));
		addressTextView.setText(String.format(getString(R.string.soda_address), model.getAddressinfo()));
		telTextView.setText(String.format(getString(R.string.common_tel_customer), model.getTelphone()));
		memoTextView.setText(String.format(getString(R.string.fsod_my_message), model.getMemo()));
		goodsNumTextView.setText(String.format(getString(R.string.order_number), model.getGoods_count()));
		goodsMoneyTextView.setText(String.format(getString(R.string.goods_money), model.getGoods_total_fees()));
		totalTextView.setText(String.format(getString(R.string.fsod_order_total_money),
				model.getOrder_total_fees()));
		payTextView.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		// 商品行沿用 ShopGoodsListAdapter（include_common_goods）
		List<ShopCarModel> goods = new ArrayList<ShopCarModel>();
		// A null goods list gives an empty adapter, so the header and footer still show.
		if (model.getOrdergoodslist() != null) {
			for (ShopOrderDetailsGoodsModel item : model.getOrdergoodslist()) {
				// Only id, name, photo, price and quantity are copied into each row.
				ShopCarModel row = new ShopCarModel();
				row.setGoods_id(item.getGoods_id());
				row.setGoods_name(item.getGoods_name());
				row.setGoods_photo(item.getGoods_photo());
				row.setGoods_price(item.getGoods_price());
				row.setBuy_num(item.getBuy_num());
				goods.add(row);
			}
		}
		// Every load sets a new adapter, which replaces the rows of the previous load.
		listView.setAdapter(new ShopGoodsListAdapter(context, goods));
	}

	/**
	 * The handler is created with the activity on the main thread, so all view updates happen
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, which closes the dialog opened by onActivityResult
			// before a reload.
			dismissProgressDialog();
			if (msg.what == GET_DATA) {
				if (msg.obj == null) {
					onFirstLoadDataFailed();
				} else {
					model = (ShopOrderDetailsModel) msg.obj;
					setData();
					onFirstLoadSuccess();
				}
			}
		}
	};
}
