/*
 * Callbacks from StationsHolder: loaded after a fetch or a late registration, updated after each
 * re-sort.
 */
package cz.calvivel.cust.intime.stations;

public interface StationsUpdateListener {
    public void onStationsUpdated();
    public void onStationsLoaded();
}
