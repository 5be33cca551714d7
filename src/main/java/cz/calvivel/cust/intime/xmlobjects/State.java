/*
 * One status entry of a Package, with the date kept as text; note may be absent.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class State implements Serializable {
    @Element
    public String date;
    @Element
    public String name;
    @Element(required = false)
    public String note;
}
