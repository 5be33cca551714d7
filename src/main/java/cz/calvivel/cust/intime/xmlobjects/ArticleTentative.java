/*
 * Price quote with a required price kept as text, an optional currency and a wrapped list of
 * Detail lines.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ArticleTentative {

    @Element
    public String price;
    @Element(required = false)
    public String currency;
    @ElementList
    public List<Detail> details;
}
