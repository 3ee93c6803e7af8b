/*
 * Binds each notice to a row of title, content and time. The content is reduced from HTML markup
 * to plain text first.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.model.NoticeListModel;

import java.util.List;

/**
 * System notice rows: title, the content as plain text, and the time.
 */
public class NoticeListAdapter extends SimpleBaseAdapter<NoticeListModel> {

	public NoticeListAdapter(Context context, List<NoticeListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice_list, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_notice_title);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_notice_content);
			holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_notice_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeListModel model = list.get(position);
		holder.titleTextView.setText(model.getTitle());
		// Html.fromHtml parses the markup, and toString drops the styling, leaving only text. trim
		// removes the newlines that block tags add at the edges, so "<p>Hi</p>" shows as "Hi".
		// Without trim, that padding would show as blank lines in the row.
		holder.contentTextView.setText(Html.fromHtml(model.getContent()).toString().trim());
		holder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept on its tag.
	 */
	private class ViewHolder {
		TextView titleTextView, contentTextView, timeTextView;
	}
}
