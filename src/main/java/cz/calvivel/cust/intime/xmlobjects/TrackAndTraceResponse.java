/*
 * Root response element: status is required, and article may be absent, in which case that field
 * stays null.
 */
package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class TrackAndTraceResponse {
    @Element
    public Status status;
    @Element(required = false)
    public Article article;
}
