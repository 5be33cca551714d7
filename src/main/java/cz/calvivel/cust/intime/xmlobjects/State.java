package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;

public class State {
    /**
     * The date is kept as text; only note may be missing.
     */
    @Element
    public String date;
    @Element
    public String name;
    @Element(required = false)
    public String note;
}
