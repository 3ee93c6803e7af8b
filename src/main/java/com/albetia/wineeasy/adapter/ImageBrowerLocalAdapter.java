/*
 * Builds zoomable pages for the image browser in the same way as ImageBrowerAdapter. When a
 * large-image list is given, each page loads in two steps: first the small image from list, then,
 * once its bitmap arrives, the matching bigList entry into the same view. Without bigList it does
 * a single load from list. A tap on any page finishes the activity.
 */
package com.albetia.wineeasy.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.wineeasy.ImageBrowerActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;

import java.util.List;

/**
 * 图片浏览本地图片展示Adapter 可以对图片进行缩放展示
 */
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {

	// 大图片地址集合
	private List<String> bigList;
	// 当前Activity对象
	private ImageBrowerActivity activity;
	// 图片加载类对象
	private HHImageUtils imageUtils;

	public ImageBrowerLocalAdapter(ImageBrowerActivity context,
			List<String> list, List<String> bigList) {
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
		// Final because the load callback below sets the bitmap on this view and starts the second
		// load into it.
		final ScaleImageView imageView = new ScaleImageView(container.getContext());// 展示图片的对象
		imageView.setImageResource(R.drawable.default_image);
		imageView.setTag(position);
		imageView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						activity.finish();
					}
				});
		if (bigList == null) {
			imageUtils.loadImage(R.drawable.default_image, list.get(position),
					imageView, true);
		} else {
			imageUtils.loadImage(R.drawable.default_image, // 先加载小图
		list.get(position), imageView, new LoadImageListener() {

				// Left empty: only onGetBitmap drives the follow-up load.
				@Override
				public void onSizeChangedListener(int w, int h) {
				}

				@Override
				public void onGetBitmap(Bitmap bmp) {
					// The small bitmap is shown at once, so the page is not blank while the large
					// image is requested. The large load targets the same view and replaces it.
					imageView.setImageBitmap(bmp);
					// 当小图加载完成加载大图
					imageUtils.loadImage(R.drawable.default_image,
							bigList.get(position), imageView, true);
				}
			});
		}
		// Added at match-parent size in both branches, then returned as the page key.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
