/*
 * Draws each top-level class name and styles the row by the model's isSelectIgnore flag. A
 * selected row gets the check text color, a visible mark and a white background. Other rows get
 * gray text, a hidden mark and the shop_left color.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.ShoppingListModel;

import java.util.List;

/**
 * The top-level class names of the shopping screen; the selected one is marked.
 */
public class ShoppingLeftAdapter extends SimpleBaseAdapter<ShoppingListModel> {

	public ShoppingLeftAdapter(Context context, List<ShoppingListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shopping_left, null);
		}
		// No holder is kept, so the two child views are looked up on every call. All three styles
		// are set in both cases, so a recycled row loses any previous selection look.
		TextView nameTextView = (TextView) getViewByID(convertView, R.id.tv_shopping);
		View markView = getViewByID(convertView, R.id.iv_shopping);
		ShoppingListModel model = list.get(position);
		boolean selected = model.isSelectIgnore();
		nameTextView.setText(model.getName());
		nameTextView.setTextColor(context.getResources().getColor(
				selected ? R.color.main_text_color_check : R.color.gray_text));
		// INVISIBLE keeps the mark's space, so names line up whether or not their row is selected.
		markView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		convertView.setBackgroundColor(selected ? Color.WHITE
				: context.getResources().getColor(R.color.shop_left));
		return convertView;
	}
}
