/*
 * Fills each row of a delivery-address list with the consignee's name, phone number, full address
 * and a default-address marker. A ViewHolder kept on the row's tag avoids repeated view lookups.
 * The name and the address are inserted into format strings read from resources.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.DeliveryAdressListModel;

import java.util.List;

/**
 * 配送地址列表Adapter
 */
public class DeliveryAddressListAdpter extends
		SimpleBaseAdapter<DeliveryAdressListModel> {

	public DeliveryAddressListAdpter(Context context,
			List<DeliveryAdressListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_delivery_address_list,
							null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) getViewByID(convertView,
					R.id.tv_delivery_name);
			holder.phoneTextView = (TextView) getViewByID(convertView,
					R.id.tv_delivery_phone);
			holder.addressTextView = (TextView) getViewByID(convertView,
					R.id.tv_delivery_address);
			holder.isDefaultImageView = (ImageView) getViewByID(convertView,
					R.id.iv_is_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeliveryAdressListModel model = list.get(position);
		// delivery_name and get_address are format strings that each take one argument.
		holder.nameTextView.setText(String.format(
				context.getString(R.string.delivery_name),
				model.getConsignee()));
		holder.phoneTextView.setText(model.getTel_phone());
		// The street address and the house number are joined with no separator; for example, "Main
		// Road" and "12" give "Main Road12".
		holder.addressTextView.setText(String.format(
				context.getString(R.string.get_address),
				model.getAddress() + model.getHouse_number()));
		// Only "0" shows the more drawable. Any other value, including an empty string, shows
		// default_address. A null is_default throws on equals.
		if (model.getIs_default().equals("0")) {
			holder.isDefaultImageView.setImageResource(R.drawable.more);
		} else {
			holder.isDefaultImageView
					.setImageResource(R.drawable.default_address);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, addressTextView, phoneTextView;
		ImageView isDefaultImageView;
	}
}
