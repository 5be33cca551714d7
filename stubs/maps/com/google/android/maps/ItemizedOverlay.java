/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on): a layer of markers. The
 * subclass supplies the items through createItem and size; populate() reads them in. Nothing is drawn,
 * so the marker drawable is not kept.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(final Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(final int position) {
		return mItems.get(position);
	}

	public Item getFocus() {
		return mFocus;
	}

	public void setFocus(final Item item) {
		// Only keeps the item; Maps also calls the focus-change listener.
		mFocus = item;
	}

	/** Called with the index of the marker that was tapped. */
	protected boolean onTap(final int index) {
		return false;
	}
}
