/*
 * Feeds a view pager with one full-size, center-cropped ImageView per advert. Each page loads its
 * advert's image URL through the image cache rooted at the app's image folder, passing the default
 * image resource along with the URL.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.AdListModel;

import java.util.List;

/**
 * Home banner: one advert image per page.
 */
public class AdvertAdapter extends SimplePagerAdapter<AdListModel> {
	/**
	 * The loader for IMAGE_SAVE_CACHE, fetched once in the constructor so every page reuses it.
	 */
	private HHImageUtils imageUtils;

	public AdvertAdapter(Context context, List<AdListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is made for each page. It is added to the container and returned as the page
		// key, so the pager can match it back to this position.
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(R.drawable.default_image, list.get(position).getAdvert_image(), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
