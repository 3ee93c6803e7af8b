/*
 * Base list adapter. It holds the context and the caller's list, answers count, item and id from
 * that list, and leaves getView to subclasses; edits to the list change the rows the adapter
 * reports.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over the caller's own list (kept, not copied); subclasses write getView. */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when the list order changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewByID(View parent, int id) {
		return (V) parent.findViewById(id);
	}
}
