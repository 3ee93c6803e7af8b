package com.albetia.wineeasy.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when slid left.
 */
public class SwipeMenu {
	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
