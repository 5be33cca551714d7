/*
 * Keeps one process-wide list of stations built from the depots web service, together with the
 * current location, the selected station and the registered listeners, all in static fields.
 * loadStations fetches and parses the XML on a background thread. fillStations then rebuilds the
 * list on the main thread, sorts it nearest first and notifies listeners. setLocation re-sorts the
 * existing list and sends only onStationsUpdated. A listener added after data has arrived gets
 * onStationsLoaded at once.
 */
package cz.calvivel.cust.intime.stations;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import cz.calvivel.cust.intime.R;
import cz.calvivel.cust.intime.utils.SecureConnection;
import cz.calvivel.cust.intime.xmlobjects.Depot;
import cz.calvivel.cust.intime.xmlobjects.DepotsResponse;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class StationsHolder {

    private static Location location;
    private static Station selectedStation;
    /**
     * This list is public and mutable, and fillStations clears and refills it in place, so anyone
     * holding this reference sees the new contents.
     */
    public static ArrayList<Station> stations = new ArrayList<Station>();
    private static ArrayList<StationsUpdateListener> listeners = new ArrayList<StationsUpdateListener>();
    protected static final String STATIONS_URL = "https://bridge.parcel-service.example/restapi/depots";
    /** The bridge API's basic authentication, also sent by CalcFragment. */
    public static final String USER = "USERNAME_PLACEHOLDER";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    /**
     * Returns true at once, before the fetch finishes; results arrive only through listeners or a
     * toast. The progress spinner shown here is hidden again in onPostExecute on both the success
     * path and the failure path.
     */
    public static boolean loadStations(final Activity context) {
        context.setProgressBarIndeterminateVisibility(true);

        new AsyncTask<Void, Void, DepotsResponse>() {

            @Override
            protected DepotsResponse doInBackground(Void... arg0) {
                DepotsResponse response = null;

                try {
                    Reader reader = new SecureConnection().getReaderFromUrl(STATIONS_URL, USER, PASSWORD);
                    Serializer serializer = new Persister();
                    // strict=false lets the parse skip elements that DepotsResponse does not map;
                    // any network or parse exception leaves response null, which selects the error
                    // branch.
                    response = serializer.read(DepotsResponse.class, reader, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecute(DepotsResponse result) {
                // onPostExecute runs on the main thread, so the toast and the listener callbacks
                // may touch views; exceptions thrown from them are caught and printed here.
                try {
                    if (result == null) {
                        showNetworkError(context);
                        context.setProgressBarIndeterminateVisibility(false);
                    } else {
                        fillStations(context, result);
                        context.setProgressBarIndeterminateVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

        return true;
    }

    protected static void fillStations(Activity context, DepotsResponse depots) {
        // Old entries are dropped before refilling, so a reload never duplicates stations.
        stations.clear();

        for (Depot depot : depots.depots) {
            // The description joins street, city and postal code with commas; depot_country is
            // left out.
            String description = depot.depot_street + ", " + depot.depot_city
                    + ", " + depot.depot_postalcode;

            stations.add(new Station(depot.depot_name, description, depot.gps_lat,
                    depot.gps_lng));
        }

        sortStations();

        // notify listeners that we have data!
        for (StationsUpdateListener listener : listeners) {
            // Each listener gets onStationsLoaded and then onStationsUpdated, in registration
            // order.
            listener.onStationsLoaded();
            listener.onStationsUpdated();
        }
    }

    /**
     * Shows network error to user.
     */
    public static void showNetworkError(Activity context) {
        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Sorts stations based on distance from location.
     */
    private static void sortStations() {
        // Sorts by ascending distance from location, nearest first. With no location every
        // getDistance returns -1 and compare returns 0, so the stable sort keeps the order the
        // service sent.
        Collections.sort(stations, new Comparator<Station>() {
            public int compare(Station s1, Station s2) {
                return (s1.getDistance(location) == s2.getDistance(location) ? 0
                        : s1.getDistance(location) < s2.getDistance(location) ?
                        -1 : 1);
            }
        });
    }

    /**
     * Creates fake random latitude.
     */
    private static double getRandomLatitude() {
        // simulate random location
        return Math.random() * 0.02 - 0.01 + 50.1;
    }

    /**
     * Creates fake random longitude.
     */
    private static double getRandomLongitude() {
        // simulate random location
        return Math.random() * 0.02 - 0.01 + 14.6;
    }

    /**
     * Sets current location.
     */
    public static void setLocation(Location location) {
        // A new location re-sorts the existing stations without refetching; listeners get
        // onStationsUpdated but not onStationsLoaded.
        StationsHolder.location = location;
        sortStations();
        for (
                StationsUpdateListener listener : listeners
                ) {
            listener.onStationsUpdated();
        }
    }

    public static void addUpdateListener(StationsUpdateListener listener) {
        listeners.add(listener);

        // Replays onStationsLoaded for a late listener so it need not wait for a reload; an empty
        // list means there is nothing to report yet.
        if (stations.size() > 0)
            listener.onStationsLoaded();
    }

    public static void removeUpdateListener(StationsUpdateListener listener) {
        listeners.remove(listener);
    }

    public static Location getLocation() {
        return location;
    }

    public static Station getSelectedStation() {
        return selectedStation;
    }

    public static void setSelectedStation(Station selectedStation) {
        StationsHolder.selectedStation = selectedStation;
    }

    public static int getStationPosition(Station station) {
        int position = 0;
        for (Station st : stations) {
            // Station does not override equals, so this matches only the same instance, not a
            // station with equal fields.
            if (st.equals(station))
                return position;
            position++;
        }
        // A station that is not in the list also yields 0, the same as the first entry.
        return 0;
    }

}
