/*
 * A product with a required id, code, names and float weight, plus a wrapped list of its Option
 * entries.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Product {
    @Element
    public String product_id;
    @Element
    public String product_code;
    @Element
    public String product_name;
    @Element
    public String product_shortname;
    @Element
    public float weight;
    @ElementList
    public List<Option> options;
}
