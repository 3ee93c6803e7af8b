/*
 * Shows brands in a grid. Each cell holds a square image loaded from the brand's image URL, with
 * the brand name below it. The cell size is computed once in the constructor from the screen
 * width, so every cell uses the same size.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.BrandModel;

import java.util.List;

/**
 * 商品类型和品牌
 */
public class GoodTypeAdapter extends SimpleBaseAdapter<BrandModel> {
	private int width = 0;
	// 图片加载类对象
	private HHImageUtils imageUtils;

	public GoodTypeAdapter(Context context, List<BrandModel> list) {
		super(context, list);
		// One third of the screen width left after 90 dp of spacing. For example, a 1080 px screen
		// at density 3 gives (1080 - 270) / 3 = 270 px per side.
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(
				context, 90)) / 3;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_grid_class, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_grid_class);
			holder.nameLeft = (TextView) convertView
					.findViewById(R.id.tv_grid_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandModel model = list.get(position);
		// Width and height both use the cached width, so the image stays square. The layout params
		// are reapplied on every bind, including on recycled rows.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width,
				width);
		holder.imageView.setLayoutParams(ll);
		imageUtils.loadImage(R.drawable.default_image, model.getBrand_img(),
				holder.imageView);
		holder.nameLeft.setText(model.getBrand_name());
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView nameLeft;
	}
}
