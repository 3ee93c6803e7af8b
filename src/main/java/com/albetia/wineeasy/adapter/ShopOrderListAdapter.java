/*
 * Fills order rows with the order number, date, state, goods count and total. The number, count
 * and total are each inserted into a string resource template.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.ShopOrderListModel;

import java.util.List;

/**
 * 我的订单列表Adapter
 */
public class ShopOrderListAdapter extends SimpleBaseAdapter<ShopOrderListModel> {

	public ShopOrderListAdapter(Context context, List<ShopOrderListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_order, null);
			holder = new ViewHolder();
			holder.orderNumTextView = (TextView) getViewByID(convertView,
					R.id.tv_iso_order_num);
			holder.dateTextView = (TextView) getViewByID(convertView,
					R.id.tv_iso_order_date);
			holder.stateTextView = (TextView) getViewByID(convertView,
					R.id.tv_iso_order_state);
			holder.numberTextView = (TextView) getViewByID(convertView,
					R.id.tv_iso_order_number);
			holder.priceTextView = (TextView) getViewByID(convertView,
					R.id.tv_iso_order_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderListModel model = list.get(position);
		// The template from R.string.soda_order_number receives order_no as its argument. Counts
		// and totals below follow the same pattern with their own templates.
		holder.orderNumTextView.setText(String.format(
				context.getString(R.string.soda_order_number), model.getOrder_no()));
		holder.dateTextView.setText(model.getAdd_time());
		// Only order_state "0" gives the wait-pay label. Every other value, null included, shows
		// wait-send. The int overload of setText used here takes a string resource id.
		holder.stateTextView.setText("0".equals(model.getOrder_state())
				? R.string.wait_pay : R.string.wait_send);
		holder.numberTextView.setText(String.format(
				context.getString(R.string.order_number), model.getGoods_count()));
		// The total fee is passed to the template as the model gives it, with no rounding here.
		holder.priceTextView.setText(String.format(
				context.getString(R.string.common_total_money),
				model.getOrder_total_fees()));
		return convertView;
	}

	private class ViewHolder {
		TextView orderNumTextView, dateTextView, stateTextView,
				numberTextView, priceTextView;
	}
}
