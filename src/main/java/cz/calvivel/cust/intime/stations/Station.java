/*
 * Holds one depot as a name, a description and a GeoPoint in integer microdegrees, and measures
 * and formats its distance from a device Location.
 */
package cz.calvivel.cust.intime.stations;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class Station {

    private final GeoPoint location;
    private final String mName;
    private final String mDescription;

    public Station(String name, String description, double lat, double lng) {
        mName = name;
        mDescription = description;

        // Degrees are scaled to integer microdegrees, and the cast truncates: 50.1234567 becomes
        // 50123456.
        location = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public double getDistance(Location myLocation) {
        // -1 marks an unknown position; formatDistance shows any negative value as N/A, and
        // sortStations then sees every station as equal.
        if (myLocation == null)
            return -1;

        Location stationLocation = new Location("Location");
        double lat =  location.getLatitudeE6()  / 1E6;
        double lng = location.getLongitudeE6() / 1E6;
        stationLocation.setLatitude(lat);
        stationLocation.setLongitude(lng);
        return stationLocation.distanceTo(myLocation);
    }

    public static String formatDistance(double distance) {
        String formatted;
        if (distance < 0)
            formatted = "N/A";
        else if (distance < 1000) {
            // Below 1000 it stays in metres with two decimals: 523.456 gives 52345.6, rounds to
            // 52346 and then becomes 523.46 m.
            double roundedDist = Math.round(distance * 100) / 100.0;
            formatted = roundedDist + " m";
        } else {
            // From 1000 on it is shown in kilometres with two decimals: 1234 gives 123.4, rounds
            // to 123 and then becomes 1.23 km.
            double roundedDist = Math.round(distance / 10) / 100.0;
            formatted = roundedDist + " km";
        }
        return formatted;
    }
}
