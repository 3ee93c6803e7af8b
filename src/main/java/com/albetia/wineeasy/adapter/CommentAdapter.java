/*
 * Builds each row of a goods-comment list from a CommentListModel: the reviewer's nickname, star
 * rating, time, text and an optional grid of photo thumbnails. Child views are found once per
 * inflated row and kept in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. The photo grid gets a new GridViewStringAdapter on every bind, filled with the
 * thumb_img strings of the comment's gallery.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.CommentListModel;
import com.albetia.wineeasy.view.wheelview.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情评价Adapter
 */
public class CommentAdapter extends SimpleBaseAdapter<CommentListModel> {

	public CommentAdapter(Context context, List<CommentListModel> list) {
		super(context, list);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_shop_goods_details_comment, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_isgdc_name);
			holder.levelRatingBar = (RatingBar) convertView
					.findViewById(R.id.rb_isgdc_level);
			holder.conteTextView = (TextView) convertView
					.findViewById(R.id.tv_isgdc_content);
			holder.addtimeTextView = (TextView) convertView
					.findViewById(R.id.tv_isgd_time);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gv_isgdc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentListModel model = list.get(position);
		holder.nameTextView.setText(model.getNick_name());
		// The score string is parsed on every bind. A null or non-numeric score makes
		// Float.parseFloat throw, and the row cannot be drawn.
		holder.levelRatingBar.setRating(Float.parseFloat(model.getScore()));
		holder.addtimeTextView.setText(model.getAdd_time());
		holder.conteTextView.setText(model.getContent());
		// Example: if the screen is 1080 px wide and dip2px maps 20 dp to 60 px, the time view
		// gets 1080 - 60 = 1020 px.
		int width = ScreenUtils.getScreenWidth(context)
				- DensityUtil.dip2px(context, 20);// 屏幕宽度减去左右边距

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);// 初始化时间的布局
		holder.addtimeTextView.setLayoutParams(ll);
		// Null and empty galleries both hide the grid. Visibility is set in both branches, so a
		// recycled row does not keep the previous row's photos showing.
		if (model.getCommentgallery() == null
				|| model.getCommentgallery().size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			List<String> photoList = new ArrayList<String>();
			// Thumbnail order follows gallery order.
			for (int i = 0; i < model.getCommentgallery().size(); i++) {
				photoList.add(i, model.getCommentgallery().get(i).getThumb_img());
			}
			GridViewStringAdapter adapter = new GridViewStringAdapter(context,
					photoList);
			holder.gridView.setAdapter(adapter);
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, reused whenever convertView is recycled.
	 */
	private class ViewHolder {
		TextView nameTextView, addtimeTextView, conteTextView;
		RatingBar levelRatingBar;
		GridView gridView;
	}

}
