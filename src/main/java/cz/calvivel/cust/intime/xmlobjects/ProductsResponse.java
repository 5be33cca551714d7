/*
 * Root intime element carrying the wrapped products list; it uses the same root name as
 * DepotsResponse and TotalPriceResponse.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "intime")
public class ProductsResponse {
    @ElementList
    public List<Product> products;
}
