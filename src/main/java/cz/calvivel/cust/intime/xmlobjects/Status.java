/*
 * Numeric result code and optional message returned with a track-and-trace response.
 */
package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;

public class Status {
    @Element
    public int code;
    @Element(required = false)
    public String message;
}
