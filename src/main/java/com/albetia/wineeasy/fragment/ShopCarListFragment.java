/*
 * Runs the cart screen. The user's cart is loaded on a worker thread on every resume, on reload,
 * and on a local "refresh_car_list" broadcast. The reply returns through handler on the main
 * thread, where the previous selection is merged into the new rows. Selection lives in each
 * model's is_chooseIgnore, shared with ShopCarListAdapter through the same list instance, and
 * setTotal recomputes the count, money and select-all box after each change. Delete and checkout
 * act on the comma-joined ids of selected rows. A quantity changes only after the server accepts
 * it.
 */
package com.albetia.wineeasy.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.ShopSureOrderActivity;
import com.albetia.wineeasy.adapter.ShopCarListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WJHFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：购物车。显示时和收到 "refresh_car_list" 广播时重新加载；is_chooseIgnore "1" 为选中
 */
public class ShopCarListFragment extends HHBaseDataFragment implements View.OnClickListener {
	/**
	 * Message codes that tell handleMessage which worker sent the reply.
	 */
	private final int GET_LIST = 1, UPDATE_NUM = 2, DELETE = 3;
	private ListView listView;
	private CheckBox allCheckBox;
	private TextView numTextView, moneyTextView, deleteTextView, payTextView;
	/**
	 * The single list instance given to the adapter. It is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<ShopCarModel> list = new ArrayList<ShopCarModel>();
	private ShopCarListAdapter adapter;
	/** 从商品详情“立即购买”进入时只选中该商品（仅首次加载） */
	private String goods_id;

	/**
	 * Registered in initValues and unregistered in onDestroy. Any broadcast on the filter triggers
	 * a full reload.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			getData();
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_shop_car_list, null);
		listView = getView(view, R.id.lv_scl);
		allCheckBox = getView(view, R.id.ck_scl);
		numTextView = getView(view, R.id.tv_scl_total_num);
		moneyTextView = getView(view, R.id.tv_scl_total_money);
		deleteTextView = getView(view, R.id.tv_scl_delete);
		payTextView = getView(view, R.id.tv_scl_pay);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.shop_car);
		backBaseTextView.setVisibility(View.GONE);
		// Read before the first load; handleMessage clears it after one use.
		goods_id = getActivity().getIntent().getStringExtra("goods_id");
		adapter = new ShopCarListAdapter(context, list, this);
		listView.setAdapter(adapter);
		// Runs on the still-empty list, so the labels show zero totals before data arrives.
		setTotal();
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				new IntentFilter("refresh_car_list"));
	}

	@Override
	protected void initListeners() {
		allCheckBox.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, such as on return from checkout, so the cart reflects changes
		// made on the server.
		getData();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onReloadData() {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_scl:
			// Copies the select-all box's new state to every row, then redraws, because row
			// checkboxes are bound from the models.
			for (ShopCarModel model : list) {
				model.setIs_chooseIgnore(allCheckBox.isChecked() ? "1" : "0");
			}
			adapter.notifyDataSetChanged();
			setTotal();
			break;
		case R.id.ck_iscl:
			((ShopCarModel) v.getTag()).setIs_chooseIgnore(((CheckBox) v).isChecked() ? "1" : "0");
			setTotal();
			break;
		case R.id.tv_iscl_count:
			// The tag is the row's model, set by the adapter on each bind.
			showNumDialog((ShopCarModel) v.getTag());
			break;
		case R.id.tv_scl_delete:
			// With nothing selected, a tip is shown instead of the confirm dialog.
			if (getCheckedIds().length() == 0) {
				TipUtils.showToast(context, R.string.choose_delete_goods);
				break;
			}
			DialogUtils.showOptionDialog(context, getString(R.string.removing_choose_goods),
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View clickView) {
							dialog.dismiss();
							// The ids are read again when the user confirms, so they match the
							// selection at that moment.
							delete(getCheckedIds());
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View clickView) {
							dialog.dismiss();
						}
					}, true);
			break;
		case R.id.tv_scl_pay:
			String ids = getCheckedIds();
			if (ids.length() == 0) {
				TipUtils.showToast(context, R.string.choose_pay_goods);
			} else {
				Intent intent = new Intent(context, ShopSureOrderActivity.class);
				// Checkout takes only the selected cart ids; ShopSureOrderActivity receives them
				// as "shop_cart_ids".
				intent.putExtra("shop_cart_ids", ids);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** 选中行的 shop_cart_id，以逗号分隔 */
	private String getCheckedIds() {
		// Puts a comma only between ids: selected ids 12 and 15 give "12,15". No selection gives
		// "", which callers treat as nothing chosen.
		StringBuilder ids = new StringBuilder();
		for (ShopCarModel model : list) {
			if ("1".equals(model.getIs_chooseIgnore())) {
				ids.append(ids.length() == 0 ? "" : ",").append(model.getShop_cart_id());
			}
		}
		return ids.toString();
	}

	/** 选中行的件数和金额，全选框随之变化 */
	private void setTotal() {
		// Sums only selected rows. Quantities 2 and 3 at prices 10.5 and 4 give num 5 and money
		// 2*10.5 + 3*4 = 33.0, shown with two decimals. buy_num and goods_price must be numeric
		// text for the parsing to succeed.
		int num = 0, checked = 0;
		float money = 0;
		for (ShopCarModel model : list) {
			if ("1".equals(model.getIs_chooseIgnore())) {
				int buy_num = Integer.parseInt(model.getBuy_num());
				num += buy_num;
				money += buy_num * Float.parseFloat(model.getGoods_price());
				checked++;
			}
		}
		// Ticked only when every row is selected and at least one exists, so an empty cart never
		// shows select-all.
		allCheckBox.setChecked(checked > 0 && checked == list.size());
		numTextView.setText(String.format(getString(R.string.shop_car_total_num), num + ""));
		moneyTextView.setText(String.format(getString(R.string.common_total_money),
				WJHFormatUtils.setDecimalCount(money, 2)));
	}

	private void getData() {
		// The user id is read on the calling thread, before the worker starts.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.getShopCarList(user_id);
				Message msg = handler.obtainMessage(GET_LIST);
				// The parsed list, or null, travels as msg.obj; handleMessage treats null as a
				// failed load.
				msg.obj = ModelUtils.getModelList("code", "result", ShopCarModel.class, result, true);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void updateNum(final ShopCarModel model, final int num) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The progress dialog is closed by handleMessage when the reply arrives.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.updateShopCarNum(user_id,
						model.getShop_cart_id(), num + "");
				// The reply code goes in arg1, the new quantity in arg2 and the model in obj. The
				// handler can then update that exact row, and only after the server accepts.
				Message msg = handler.obtainMessage(UPDATE_NUM, JsonParse.getResponceCode(result),
						num, model);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void delete(final String ids) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.deleteShopCar(user_id, ids);
				// Only arg1 is read by the handler; the ids ride along in obj.
				Message msg = handler.obtainMessage(DELETE, JsonParse.getResponceCode(result), 0, ids);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_LIST:
				List<ShopCarModel> tempList = (List<ShopCarModel>) msg.obj;
				if (tempList == null) {
					onFirstLoadDataFailed();
					break;
				}
				// 保留已有行的选中状态
				Map<String, String> states = new HashMap<String, String>();
				for (ShopCarModel model : list) {
					states.put(model.getShop_cart_id(), model.getIs_chooseIgnore());
				}
				// When goods_id is set, only rows of that goods are selected and all others
				// cleared. Otherwise each row keeps its old state by shop_cart_id, and new rows
				// keep what the server sent. For example, old {a:"1", b:"0"} and new rows a, b, c
				// leave a "1", b "0", and c unchanged.
				for (ShopCarModel model : tempList) {
					if (!TextUtils.isEmpty(goods_id)) {
						model.setIs_chooseIgnore(goods_id.equals(model.getGoods_id()) ? "1" : "0");
					} else if (states.containsKey(model.getShop_cart_id())) {
						model.setIs_chooseIgnore(states.get(model.getShop_cart_id()));
					}
				}
				// Cleared so later reloads fall back to keeping the existing selection.
				goods_id = null;
				list.clear();
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				setTotal();
				onFirstLoadSuccess();
				break;
			case UPDATE_NUM:
				// Only 100 counts as success; the model then takes the quantity from arg2. 103
				// picks the no_num tip, and -1, which JsonParse gives for a null or unreadable
				// reply, picks the network tip.
				if (msg.arg1 == 100) {
					((ShopCarModel) msg.obj).setBuy_num(msg.arg2 + "");
					adapter.notifyDataSetChanged();
					setTotal();
				} else {
					TipUtils.showToast(context, msg.arg1 == 103 ? R.string.no_num
							: msg.arg1 == -1 ? R.string.net_error : R.string.update_fa);
				}
				break;
			case DELETE:
				if (msg.arg1 == 100) {
					TipUtils.showToast(context, R.string.del_success);
					// After a delete, the list is fetched again from the server rather than pruned
					// locally. The selection of the remaining rows is kept by the merge.
					getData();
				} else {
					TipUtils.showToast(context, msg.arg1 == -1 ? R.string.net_error
							: R.string.del_failed);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 修改数量：dialog_choose_num */
	private void showNumDialog(final ShopCarModel model) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_choose_num, null);
		final EditText numEditText = getView(view, R.id.et_dialog_choose_num);
		numEditText.setText(model.getBuy_num());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = numEditText.getText().toString();
				// An empty field counts as 0; any other text must be digits for parseInt.
				int num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
				switch (v.getId()) {
				case R.id.tv_dialog_reduce:
					// Minus never goes below 1, so 0 or 1 both become 1. Plus has no upper limit
					// here.
					numEditText.setText(Math.max(num - 1, 1) + "");
					break;
				case R.id.tv_dialog_add:
					numEditText.setText((num + 1) + "");
					break;
				case R.id.tv_dialog_choose_sure:
					// Confirm rejects values below 1, such as a cleared field, with a tip and
					// keeps the dialog open.
					if (num < 1) {
						TipUtils.showToast(context, R.string.buy_count_less);
						break;
					}
					dialog.dismiss();
					updateNum(model, num);
					break;
				default:
					// Reached only by the cancel button, which closes the dialog without changes.
					dialog.dismiss();
					break;
				}
			}
		};
		// One listener serves all four buttons and tells them apart by view id.
		for (int id : new int[] { R.id.tv_dialog_reduce, R.id.tv_dialog_add,
				R.id.tv_dialog_choose_sure, R.id.tv_dialog_choose_cancel }) {
			view.findViewById(id).setOnClickListener(listener);
		}
		dialog.setContentView(view);
		dialog.show();
	}
}
