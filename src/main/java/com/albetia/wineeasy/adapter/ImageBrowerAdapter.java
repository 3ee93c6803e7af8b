/*
 * Supplies ViewPager pages for a full-screen image browser. Each page is a zoomable ScaleImageView
 * that loads one image and finishes the owning ImageBrowerActivity when tapped. When a second list
 * of images is given, pages load from that list instead of the main one, using the same position.
 */
package com.albetia.wineeasy.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.wineeasy.ImageBrowerActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;

import java.util.List;

/**
 * 图片浏览网络图片展示Adapter 可以对图片进行缩放展示
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {
	/**
	 * Optional. When it is non-null, it is indexed by the same position as list, so it needs an
	 * entry for every page.
	 */
	private List<String> bigList;
	// 当前Activity对象
	private ImageBrowerActivity activity;
	// 图片加载类对象
	private HHImageUtils imageUtils;

	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list,
			List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	/**
	 * 加载条目的方法
	 * 
	 * @param container
	 *            存放条目中控件的容器
	 * @param position
	 *            当前条目所在的位置
	 * @return 展示图片的控件
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ScaleImageView imageView = new ScaleImageView(container.getContext());// 展示图片的对象
		imageView.setImageResource(R.drawable.default_image);
		imageView.setTag(position);
		imageView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						// Any single tap on the image ends the browser activity.
						activity.finish();
					}
				});
		// A null bigList means list itself holds the images to show. Both branches pass true as
		// the last loadImage argument.
		if (bigList == null) {
			imageUtils.loadImage(R.drawable.default_image, list.get(position),
					imageView, true);
		} else {
			imageUtils.loadImage(R.drawable.default_image,
					bigList.get(position), imageView, true);
		}
		// The view is added to the container before it is returned. PagerAdapter uses the returned
		// object as the key for this page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
