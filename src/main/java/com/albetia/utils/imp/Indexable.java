/*
 * Item of an IndexAdapter list; it is Comparable so the list can be sorted before display.
 */
package com.albetia.utils.imp;

/** An item of an index list: its index letter and the name shown under it. */
public interface Indexable extends Comparable<Indexable> {
	String getIndex();

	String getIndexName();
}
