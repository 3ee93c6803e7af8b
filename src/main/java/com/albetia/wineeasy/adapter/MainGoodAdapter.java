/*
 * Lays out recommended goods two per list row: row p shows item 2p on the left and item 2p+1 on
 * the right. When the right slot has no item, that half is hidden. Each half gets the goods image,
 * name and member price, and a click listener that opens GoodDetailActivity with the goods id.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.GoodDetailActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.RecommentListModel;

import java.util.List;

/**
 * Recommended goods of the home page, two per row; a tap opens the goods detail.
 */
public class MainGoodAdapter extends SimpleBaseAdapter<RecommentListModel> {
	private HHImageUtils imageUtils;

	public MainGoodAdapter(Context context, List<RecommentListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a final row. For example, 5 goods give (5+1)/2 = 3
		// rows, and the third holds only item 4. A null or empty list gives 0 rows.
		return list == null ? 0 : (list.size() + 1) / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates only when no recycled row is passed in. The holder keeps the looked-up
			// child views on the row's tag, so reused rows skip the lookups.
			convertView = View.inflate(context, R.layout.item_point, null);
			holder = new ViewHolder();
			holder.left = getViewByID(convertView, R.id.ll_point_left);
			holder.right = getViewByID(convertView, R.id.ll_point_right);
			holder.leftImage = (ImageView) getViewByID(convertView, R.id.iv_point_left);
			holder.rightImage = (ImageView) getViewByID(convertView, R.id.iv_point_right);
			holder.leftName = (TextView) getViewByID(convertView, R.id.tv_point_name);
			holder.rightName = (TextView) getViewByID(convertView, R.id.tv_point_name_right);
			holder.leftPrice = (TextView) getViewByID(convertView, R.id.tv_point_left_market);
			holder.rightPrice = (TextView) getViewByID(convertView, R.id.tv_point_right_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The left slot always has an item because getCount never exceeds half the size rounded
		// up.
		bind(list.get(position * 2), holder.left, holder.leftImage, holder.leftName, holder.leftPrice);
		// On the last row of an odd list, 2p+1 equals the size, so the right half is hidden.
		// INVISIBLE rather than GONE keeps its space in the layout. The visibility is set in both
		// branches because a recycled row may come in with either state.
		if (position * 2 + 1 < list.size()) {
			holder.right.setVisibility(View.VISIBLE);
			bind(list.get(position * 2 + 1), holder.right, holder.rightImage, holder.rightName,
					holder.rightPrice);
		} else {
			holder.right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Rebinds every field and replaces the click listener on each call. A recycled row still
	 * carries the previous item's text, image and listener.
	 */
	private void bind(final RecommentListModel model, View layout, ImageView image, TextView name,
			TextView price) {
		imageUtils.loadImage(R.drawable.default_image, model.getGoods_image(), image);
		name.setText(model.getGoods_name());
		price.setText(model.getMember_price());
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				intent.putExtra("id", model.getGoods_id());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Child views of one two-item row, stored as the row's tag.
	 */
	private class ViewHolder {
		View left, right;
		ImageView leftImage, rightImage;
		TextView leftName, rightName, leftPrice, rightPrice;
	}
}
