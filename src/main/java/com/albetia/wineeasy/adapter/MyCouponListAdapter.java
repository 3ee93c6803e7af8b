/*
 * Lists coupons with their amount, name and validity text. In choose mode, rows whose state is "1"
 * show the use hint. On tap, such a row sets RESULT_OK on the hosting activity with the coupon id
 * and amount, then finishes that activity. Every other row shows no hint and does not respond to
 * clicks.
 */
package com.albetia.wineeasy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.MyCouponListModel;

import java.util.List;

/**
 * Coupon rows. In choose mode a tap on a usable coupon (state "1") returns its id and amount to
 * the screen that asked for it.
 */
public class MyCouponListAdapter extends SimpleBaseAdapter<MyCouponListModel> {
	/**
	 * Fixed at construction. When false, no row is ever clickable.
	 */
	private boolean chooseCoupon;

	public MyCouponListAdapter(Context context, List<MyCouponListModel> list, boolean chooseCoupon) {
		super(context, list);
		this.chooseCoupon = chooseCoupon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_coupon_list, null);
			holder = new ViewHolder();
			holder.moneyTextView = (TextView) getViewByID(convertView, R.id.tv_money);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			holder.restTextView = (TextView) getViewByID(convertView, R.id.tv_use_rest);
			holder.useTextView = (TextView) getViewByID(convertView, R.id.tv_click_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCouponListModel model = list.get(position);
		holder.moneyTextView.setText(String.format(context.getString(R.string.coupon_money),
				model.getCoupon_amount()));
		holder.nameTextView.setText(model.getCoupon_name());
		holder.restTextView.setText(String.format(context.getString(R.string.rest_use),
				model.getValidity_period()));
		// Both checks are needed: a "1" coupon outside choose mode stays passive, and in choose
		// mode any state other than "1" stays passive.
		boolean usable = chooseCoupon && "1".equals(model.getState());
		holder.useTextView.setVisibility(usable ? View.VISIBLE : View.GONE);
		if (usable) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Assumes the adapter's context is the activity hosting the list. That
					// activity receives the result and is finished.
					Activity activity = (Activity) context;
					activity.setResult(Activity.RESULT_OK, new Intent()
							.putExtra("coupon_id", model.getCoupon_id())
							.putExtra("coupon_amount", model.getCoupon_amount()));
					activity.finish();
				}
			});
		} else {
			// Recycled rows may still hold a usable coupon's listener, so it is cleared here.
			// setOnClickListener marks the view clickable even when given null, so clickable must
			// be switched off after it, in this order.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView moneyTextView, nameTextView, restTextView, useTextView;
	}
}
