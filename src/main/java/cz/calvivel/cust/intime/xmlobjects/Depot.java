/*
 * One depot record from the depots list, which StationsHolder.fillStations turns into a Station;
 * all seven elements are required.
 */
package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;

public class Depot {
    @Element
    public String depot_name;
    @Element
    public String depot_street;
    @Element
    public String depot_city;
    @Element
    public String depot_postalcode;
    @Element
    public String depot_country;
    @Element
    public double gps_lat;
    @Element
    public double gps_lng;
}
