/*
 * Binds each store to a row of name, address, phone and distance. The phone goes through a
 * formatted string resource, and the distance is followed by a unit string.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.StoreModel;

import java.util.List;

/**
 * 门店列表Adapter
 */
public class StoreListAdapter extends SimpleBaseAdapter<StoreModel> {

	public StoreListAdapter(Context context, List<StoreModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_store, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) getViewByID(convertView,
					R.id.tv_store_name);
			holder.addressTextView = (TextView) getViewByID(convertView,
					R.id.tv_detail_addr);
			holder.phoneTextView = (TextView) getViewByID(convertView,
					R.id.tv_detail_phone);
			holder.distanceTextView = (TextView) getViewByID(convertView,
					R.id.tv_store_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreModel model = list.get(position);
		holder.nameTextView.setText(model.getStore_name());
		holder.addressTextView.setText(model.getAddress());
		// R.string.phone is a template that receives the telephone value as its argument.
		holder.phoneTextView.setText(String.format(
				context.getString(R.string.phone), model.getTelphone()));
		// String concatenation shows the distance exactly as the model gives it, with no rounding,
		// followed by the text of R.string.k.
		holder.distanceTextView.setText(model.getDistance()
				+ context.getString(R.string.k));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, addressTextView, phoneTextView,
				distanceTextView;
	}
}
