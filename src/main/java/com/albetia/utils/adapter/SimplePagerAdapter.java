/*
 * Base pager adapter over a list: the page count comes from the list, and each page object is the
 * view itself. Subclasses' instantiateItem must therefore add a view to the container and return
 * that same view.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A pager adapter over a list; subclasses add a page view in instantiateItem and return it. */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {
	protected List<T> list;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only because the page object is the view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView of instantiateItem when the pager drops a page.
		container.removeView((View) object);
	}
}
