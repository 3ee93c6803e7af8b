/*
 * Shows a pager of images whose remote addresses or local paths come in through the Intent, with a
 * row of dots and a title that follow the current page, and saves the displayed picture on
 * request. initView inflates the layout and hides the dots. initValues reads the extras, picks the
 * local or remote adapter and selects the starting page, so it needs the views that initView sets
 * up. initListeners keeps the dots and title in step with swipes and writes the current page's
 * bitmap as a JPEG under IMAGE_SAVE_CACHE.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.wineeasy.adapter.ImageBrowerAdapter;
import com.albetia.wineeasy.adapter.ImageBrowerLocalAdapter;
import com.albetia.wineeasy.constant.ConstantParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片浏览界面
 * 
 */
public class ImageBrowerActivity extends BaseActivity {

	private ViewPager viewPager;
	private SelectCircleView circleView;
	private List<String> smallList;
	private List<String> bigList;
	/**
	 * Index of the page to open. initValues replaces it with the "posi" extra, and it is used only
	 * for the first selection; swipes do not update it.
	 */
	private int position = -1;

	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		circleView = (SelectCircleView) contentView.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(contentView);
		containerBaseLayout.setVisibility(View.VISIBLE);
		circleView.setVisibility(View.INVISIBLE);
		moreBaseTextView.setText(R.string.save);
	}

	@Override
	protected void initValues() {
		position = getIntent().getIntExtra("posi", 0);
		smallList = getIntent().getStringArrayListExtra("list");
		bigList = getIntent().getStringArrayListExtra("big");
		// With no images no adapter is set, the dots stay invisible and the title is filled with 0
		// and 0.
		if (smallList == null || smallList.size() == 0) {
			String format = String.format(getString(R.string.image_brower), 0, 0);
			titleBaseTextView.setText(format);
		} else {
			// The large-image list is used only when it pairs one to one with the thumbnails; for
			// example, 3 thumbnails and 2 large images pass null to the adapter.
			if (bigList == null || bigList.size() != smallList.size()) {
				bigList = null;
			}
			// An index past the end falls back to the first page, e.g. "posi" 5 with 3 images
			// opens page 0.
			if (position > smallList.size() - 1) {
				position = 0;
			}
			boolean isLocal = getIntent().getBooleanExtra("islocal", false);
			if (isLocal) {
				viewPager.setAdapter(new ImageBrowerLocalAdapter(this, smallList,bigList));
			} else {
				viewPager.setAdapter(new ImageBrowerAdapter(this, smallList,bigList));
			}
			if (smallList.size() != 0) {
				circleView.setVisibility(View.VISIBLE);
				// 分页显示的圆点数
				circleView.addRadioButtons(smallList.size());
			}
			// 设置圆点指示器的布局参数
			LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = DensityUtils.dip2px(context, 10);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			circleView.setLayoutParams(layoutParams);
			// 设置圆点宽高
			circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
			// 设置当前显示的是第几个页面
			circleView.setSelected(position);
			// 设置当前视图所处的页面ID
			viewPager.setCurrentItem(position);
			Log.i("anan", "position===" + position);
			// The title arguments are 1-based: position 1 of 3 images gives 2 and 3.
			String format = String.format(getString(R.string.image_brower), position + 1, smallList.size());
			titleBaseTextView.setText(format);
		}
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 更新选中的圆点和标题
				circleView.setSelected(arg0);
				// arg0 is the newly selected 0-based page, so the title shows arg0 + 1 out of the
				// total.
				String format = String.format(getString(R.string.image_brower), arg0 + 1, smallList.size());
				titleBaseTextView.setText(format);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		moreBaseTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 保存当前图片并通知媒体库扫描
				try {
					// The page view is found by a tag equal to the current index boxed as an
					// Integer, so the adapter's page has to carry that tag for the lookup to
					// succeed.
					ScaleImageView scaleImageView = (ScaleImageView) viewPager.findViewWithTag(viewPager.getCurrentItem());
					BitmapDrawable drawable = (BitmapDrawable) scaleImageView.getDrawable();
					if (drawable != null) {
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if (!file.exists()) {
							file.mkdirs();
						}
						// The file name is the current time in milliseconds appended directly to
						// IMAGE_SAVE_CACHE, e.g. 1234567 gives that path followed by
						// "1234567.jpg".
						file = new File(ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg");
						FileOutputStream outputStream = new FileOutputStream(file);
						Bitmap bitmap = drawable.getBitmap();
						bitmap.compress(CompressFormat.JPEG, 100, outputStream);
						outputStream.close();
						// The scan broadcast adds the new file to the media store, so gallery apps
						// list it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						intent.setData(uri);
						context.sendBroadcast(intent);
						String tip = String.format(getString(R.string.save_tip), file.getAbsoluteFile());
						TipUtils.showToast(context, tip);
					} else {
						TipUtils.showToast(context, R.string.image_not_load);
					}
				} catch (FileNotFoundException e) {
					// Write failures only print a stack trace; the user sees no message.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
