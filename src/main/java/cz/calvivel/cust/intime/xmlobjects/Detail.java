/*
 * One line of a price quote; every element is required and all values stay strings, including
 * quantity.
 */
package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;

public class Detail {
    @Element
    public String item_price;
    @Element
    public String total_price;
    @Element
    public String quantity;
    @Element
    public String description;
    @Element
    public String currency;
}
