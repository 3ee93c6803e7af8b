/*
 * Shows a list of image URL strings as square RoundImageView cells, sized so that four fit across
 * the screen width left after 60 dp of spacing. The size is set only when a cell is first
 * inflated. Recycled cells keep their size and only get a new image, loaded through the shared
 * HHImageUtils instance.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;

import java.util.List;

/**
 * 展示图片的Adapter
 */
public class GridViewStringAdapter extends SimpleBaseAdapter<String> {

	public GridViewStringAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gv_string, null);
			holder = new ViewHolder();
			// 添加图片,初始化宽高
			holder.imageView = (RoundImageView) getViewByID(convertView,
					R.id.img_gv);
			int widht = ScreenUtils.getScreenWidth(context);
			// Example: a 1080 px screen at density 3 leaves 1080 - 180 = 900 px, so each cell is
			// 900 / 4 = 225 px square.
			int img_width = (widht - DensityUtils.dip2px(context, 60)) / 4;
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(img_width, img_width);
			holder.imageView.setLayoutParams(ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getInstance is called on every bind, with the same cache constant the other adapters
		// pass.
		HHImageUtils imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		imageUtils.loadImage(R.drawable.default_image, list.get(position), holder.imageView);
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imageView;
	}
}
