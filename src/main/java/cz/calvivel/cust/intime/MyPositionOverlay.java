/*
 * A map location overlay that also passes each new location fix to a listener before its own
 * handling.
 */
package cz.calvivel.cust.intime;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class MyPositionOverlay extends MyLocationOverlay {

	public interface LocationChangeListener {
		public void onLocationChanged(Location location);
	}

	LocationChangeListener listener;

	public MyPositionOverlay(final Context context, final MapView mapView) {
		super(context, mapView);
	}

	public void setLocationChangeListener(final LocationChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void onLocationChanged(final Location location) {
		// listener must be set before the first fix, or this throws NullPointerException; it is
		// told first, then the overlay updates.
		listener.onLocationChanged(location);
		super.onLocationChanged(location);
	}

}
