/*
 * Callback through which the station list reports a tapped station to its host.
 */
package cz.calvivel.cust.intime;

import cz.calvivel.cust.intime.stations.Station;

public interface ItemClickListener {
	public void onStationClicked(Station station);
}
