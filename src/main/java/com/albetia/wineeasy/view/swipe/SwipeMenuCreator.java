package com.albetia.wineeasy.view.swipe;

/**
 * Fills the swipe menu of the row at posi (data index).
 */
public interface SwipeMenuCreator {
	boolean create(SwipeMenu menu, int posi);
}
