/*
 * Lists goods with an image, name, struck-through market price, member price and sales count. When
 * the adapter is built as a collection list, the sales block is replaced by an add-to-cart button.
 * Tapping that button calls addShopCar, which sends the request off the main thread and posts the
 * numeric response code to handler. The handler closes the progress dialog and shows a toast
 * chosen by the code; on success it also sends a refresh_car_list broadcast through
 * LocalBroadcastManager. is_collect is fixed at construction and decides which of the two widgets
 * each row shows.
 */
package com.albetia.wineeasy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

/**
 * 商品Adapter
 */
public class GoodsListAdapter extends SimpleBaseAdapter<GoodsModel> {
	// 图片加载类对象
	private HHImageUtils imageUtils;

	/**
	 * False unless the three-argument constructor passes true. For each row, it chooses between
	 * showing saleLayout and showing addShopTextView.
	 */
	private boolean is_collect;

	/**
	 * Message.what value that tags the add-to-cart result. handleMessage ignores any other what
	 * value.
	 */
	private final int ADD_SHOP_CAR = 1;

	public GoodsListAdapter(Context context, List<GoodsModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	public GoodsListAdapter(Context context, List<GoodsModel> list,
			boolean is_collect) {
		super(context, list);
		this.is_collect = is_collect;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_good_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.iv_good);
			holder.titleTextView = (TextView) getViewByID(convertView,
					R.id.tv_good_title);
			holder.marketTextView = (TextView) getViewByID(convertView,
					R.id.tv_good_market);
			holder.vipTextView = (TextView) getViewByID(convertView,
					R.id.tv_good_vip);
			holder.countTextView = (TextView) getViewByID(convertView,
					R.id.tv_good_count);
			holder.addShopTextView = (TextView) getViewByID(convertView,
					R.id.tv_add_shop);
			holder.saleLayout = (LinearLayout) getViewByID(convertView,
					R.id.ll_sale);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.i("chh", "is_collect ==" + is_collect);

		// Both branches set both views, so a recycled row never keeps the visibility it had in the
		// other mode.
		if (is_collect) {
			holder.saleLayout.setVisibility(View.GONE);
			holder.addShopTextView.setVisibility(View.VISIBLE);
		} else {
			holder.saleLayout.setVisibility(View.VISIBLE);
			holder.addShopTextView.setVisibility(View.GONE);
		}

		GoodsModel goodModel = list.get(position);
		imageUtils.loadImage(R.drawable.default_image,
				goodModel.getGoods_image(), holder.imageView);
		holder.titleTextView.setText(goodModel.getGoods_name());
		// setFlags replaces the paint's whole flag set with the strike-through flag alone.
		holder.marketTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.marketTextView.setText(goodModel
				.getMarket_price());
		holder.vipTextView
				.setText(goodModel.getMember_price());
		holder.countTextView.setText(goodModel.getSale_num());
		// A new listener is attached on each bind, so a recycled row reports its current position,
		// not the position it was created for.
		holder.addShopTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addShopCar(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView titleTextView, marketTextView, vipTextView,
				countTextView, addShopTextView;
		private LinearLayout saleLayout;
	}

	/**
	 * The user id and the goods are read on the calling thread. The network request runs on a new
	 * thread, and the result is posted back to the handler as an ADD_SHOP_CAR message.
	 */
	private void addShopCar(final int posi) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String goods_id = list.get(posi).getGoods_id();

		// The dialog stays up until handleMessage dismisses it. That happens for every message the
		// handler receives.
		TipUtils.showProgressDialog(context, R.string.adding);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The goods were looked up by position when the row was tapped.
				String result = UserDataManager.addShopCar(user_id,goods_id);
				// The code travels as arg1. The values -1, 100 and 103 each get their own toast in
				// handler; any other value shows add_fa.
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "add result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_SHOP_CAR;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the adapter. The worker's message is handled there, and the toasts and the
	 * broadcast run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes even for a message with an unknown
			// what value.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case ADD_SHOP_CAR:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				// 100 is the only code treated as success and the only one that sends the
				// refresh_car_list broadcast.
				case 100:
					TipUtils.showToast(context, R.string.add_su);
					// 刷新购物车
					Intent intent = new Intent("refresh_car_list");
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							intent);
					break;
				case 103:
					TipUtils.showToast(context, R.string.no_num);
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
}
