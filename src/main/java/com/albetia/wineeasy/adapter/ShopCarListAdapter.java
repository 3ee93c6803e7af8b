/*
 * Renders cart rows with a checkbox, image, name, formatted price and quantity. Clicks on the
 * checkbox and the quantity text go to the listener passed in. Both views carry the row's
 * ShopCarModel as their tag, so the listener knows which item was hit. The checkbox is ticked when
 * is_chooseIgnore is "1".
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.ShopCarModel;

import java.util.List;

/**
 * 购物车列表Adapter。选择框和数量点击后交给 listener，被点击的控件的 tag 是该行的 ShopCarModel
 */
public class ShopCarListAdapter extends SimpleBaseAdapter<ShopCarModel> {
	/**
	 * Attached only when a row is first inflated. Recycled rows keep the same listener, and only
	 * their tags change on each bind.
	 */
	private View.OnClickListener listener;

	public ShopCarListAdapter(Context context, List<ShopCarModel> list,
			View.OnClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_car_list, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) getViewByID(convertView, R.id.ck_iscl);
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.img_iscl);
			holder.nameTextView = (TextView) getViewByID(convertView,
					R.id.tv_iscl_name);
			holder.priceTextView = (TextView) getViewByID(convertView,
					R.id.tv_iscl_price);
			holder.countTextView = (TextView) getViewByID(convertView,
					R.id.tv_iscl_count);
			holder.checkBox.setOnClickListener(listener);
			holder.countTextView.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCarModel model = list.get(position);
		// The checked state comes only from the model, so a recycled checkbox never keeps the
		// previous item's tick.
		holder.checkBox.setChecked("1".equals(model.getIs_chooseIgnore()));
		// Tags are reset on every bind; otherwise a recycled row would point at the item it showed
		// before.
		holder.checkBox.setTag(model);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getGoods_photo(), holder.imageView);
		holder.nameTextView.setText(model.getGoods_name());
		holder.priceTextView.setText(String.format(
				context.getString(R.string.shop_car_price), model.getGoods_price()));
		// buy_num is a String, so setText shows it as text rather than treating it as a resource
		// id.
		holder.countTextView.setText(model.getBuy_num());
		holder.countTextView.setTag(model);
		return convertView;
	}

	private class ViewHolder {
		CheckBox checkBox;
		ImageView imageView;
		TextView nameTextView, priceTextView, countTextView;
	}
}
