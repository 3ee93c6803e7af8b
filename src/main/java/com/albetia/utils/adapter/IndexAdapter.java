/*
 * Lists Indexable items from the list in SimpleBaseAdapter and shows the index letter only on the
 * first row of each run of equal letters. The list must therefore be sorted by index for each
 * letter to head a single group.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.imp.Indexable;
import com.albetia.wineeasy.R;

import java.util.List;

/** Rows of Indexable items; the index letter shows above the first row of each letter. */
public class IndexAdapter extends SimpleBaseAdapter<Indexable> {

	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their layout; visibility is set on every call, so a recycled header row
		// hides its letter again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_index, null);
		}
		TextView letterView = getViewByID(convertView, R.id.tv_index_letter);
		TextView nameView = getViewByID(convertView, R.id.tv_index_name);
		Indexable item = list.get(position);
		// Compares with the previous row: for indices A, A, B, rows 0 and 2 show their letter.
		boolean first = position == 0
				|| !item.getIndex().equals(list.get(position - 1).getIndex());
		letterView.setVisibility(first ? View.VISIBLE : View.GONE);
		letterView.setText(item.getIndex());
		nameView.setText(item.getIndexName());
		return convertView;
	}
}
