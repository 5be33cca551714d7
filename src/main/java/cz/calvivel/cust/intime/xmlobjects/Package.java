/*
 * One parcel of an Article, keyed by a required barcode, with its State history as inline
 * elements; barcode2 and received_by may be absent.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Package implements Serializable {
    @Element
    public String barcode;
    @Element(required = false)
    public String barcode2;
    @Element(required = false)
    public String received_by;
    @ElementList(inline = true)
    public List<State> states;
}
