/*
 * Maps one shipment from a track-and-trace reply, covering its parties, packages, current state,
 * weight, cash on delivery and options. Elements without required=false must be present or the
 * Persister read fails; optional object fields stay null when their element is absent.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Article {

    @Element(required = false)
    public String receiver_name;
    @Element(required = false)
    public String receiver_phone;
    @Element
    public String order_number;
    @Element
    public int package_count;
    /**
     * inline=true means the Package elements sit directly under the article, with no wrapper
     * element.
     */
    @ElementList(inline = true)
    public List<Package> packages;
    @Element
    public String state;
    @Element
    public String state_date;
    @Element
    public double weight;
    @Element(required = false)
    public String reference_number;
    /**
     * When cash_on_delivery is missing the primitive stays 0.0, which cannot be told apart from a
     * zero amount.
     */
    @Element(required = false)
    public double cash_on_delivery;
    @Element(required = false)
    public String cash_on_delivery_currency;
    @Element(required = false)
    public String note;
    @Element(required = false)
    public Options options;
    @Element(required = false)
    public String sender_name;
    @Element(required = false)
    public String delivery_contact;
    @Element(required = false)
    public String delivery_frame;
    @Element(required = false)
    public String receiver_address_name;
    @Element(required = false)
    public String receiver_address_street;
    @Element(required = false)
    public String receiver_address_city;
    @Element(required = false)
    public String receiver_address_postalcode;
    @Element(required = false)
    public String receiver_address_country;
    @Element(required = false)
    public String sender_address_name;
    @Element(required = false)
    public String sender_address_street;
    @Element(required = false)
    public String sender_address_city;
    @Element(required = false)
    public String sender_address_postalcode;
    @Element(required = false)
    public String sender_address_country;
}
