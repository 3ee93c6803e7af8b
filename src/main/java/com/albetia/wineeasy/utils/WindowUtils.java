package com.albetia.wineeasy.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.wineeasy.R;
import com.albetia.wineeasy.imp.OnWindowItemClickListener;
import com.albetia.wineeasy.imp.WindowName;

import java.util.List;

/**
 * Drop-down filter list under a tab.
 */
public class WindowUtils {
	/**
	 * Shows the entries' names under the anchor, the selected one marked. A tap reports the
	 * position and closes the popup; closing reports onWindowDismiss.
	 */
	public static void showWindow(View anchor, final List<? extends WindowName> list,
			final OnWindowItemClickListener listener) {
		View view = View.inflate(anchor.getContext(), R.layout.include_list_window, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_window);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(parent.getContext(), R.layout.item_list_window, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.tv_list_window);
				WindowName item = list.get(position);
				textView.setText(item.getWindowShowName());
				textView.setTextColor(parent.getResources().getColor(
						item.getSelectState() ? R.color.main_text_color_check : R.color.gray_text));
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.onWindowItemClick(position);
				window.dismiss();
			}
		});
		view.findViewById(R.id.fl_window_ground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onWindowDismiss();
			}
		});
		window.showAsDropDown(anchor);
	}
}
