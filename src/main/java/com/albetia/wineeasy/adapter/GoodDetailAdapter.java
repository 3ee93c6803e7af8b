/*
 * Shows each goods photo's big image as a pager page. A tap on any page collects the thumbnail and
 * big-image URLs of the whole list into two parallel lists. It then opens ImageBrowerActivity with
 * those lists and the tapped index, so the browser starts on the same photo.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.wineeasy.ImageBrowerActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.GoodPhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods photos of the detail screen; a tap opens the image browser at that photo.
 */
public class GoodDetailAdapter extends SimplePagerAdapter<GoodPhotoModel> {
	private Context context;
	private HHImageUtils imageUtils;

	public GoodDetailAdapter(Context context, List<GoodPhotoModel> list) {
		super(context, list);
		// Kept because the click listener needs a Context to build the Intent and start the
		// activity.
		this.context = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(R.drawable.default_image, list.get(position).getBig_img(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are rebuilt from the whole list on each tap, in list order, so "posi"
				// indexes the same photo in "list" and "big". For example, tapping page 2 of three
				// photos sends posi 2 with three entries in each list.
				ArrayList<String> thumbs = new ArrayList<String>();
				ArrayList<String> bigs = new ArrayList<String>();
				for (GoodPhotoModel model : list) {
					thumbs.add(model.getThumb_img());
					bigs.add(model.getBig_img());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("posi", position);
				intent.putStringArrayListExtra("list", thumbs);
				intent.putStringArrayListExtra("big", bigs);
				context.startActivity(intent);
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
