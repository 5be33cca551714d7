/*
 * Root intime element whose required tools child carries the price quote.
 */
package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "intime")
public class TotalPriceResponse {
    @Element
    public Tools tools;
}
