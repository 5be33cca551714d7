/*
 * Keeps the station markers in a list in the order they are added; ItemizedOverlay reads them
 * through size and createItem, and a tap on one opens a dialog with its title and snippet.
 */
package cz.calvivel.cust.intime;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * One marker per station. A tap on a marker shows the station's name and description.
 */
public class StationsOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();
	private final Context mContext;

	public StationsOverlay(final Drawable marker, final Context context, final MapView mapView) {
		super(marker);
		mContext = context;
	}

	/**
	 * populate must follow every add so the overlay rereads size and createItem; without it the
	 * new marker would be neither drawn nor tappable.
	 */
	public void addOverlay(final OverlayItem item) {
		mItems.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i) {
		return mItems.get(i);
	}

	@Override
	public int size() {
		return mItems.size();
	}

	@Override
	protected boolean onTap(final int index) {
		// The index is the marker's position in add order, the same one createItem serves.
		final OverlayItem item = mItems.get(index);
		new AlertDialog.Builder(mContext).setTitle(item.getTitle()).setMessage(item.getSnippet())
				.show();
		// Returning true marks the tap as handled.
		return true;
	}
}
