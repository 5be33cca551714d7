/*
 * One configurable option of a product or shipment. option_id, option_name and option_type are
 * required, while value, default and unit may be absent and stay null.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Option implements Serializable {
    @Element(required = false)
    public String option_value;
    @Element
    public String option_id;
    @Element
    public String option_name;
    @Element
    public String option_type;
    @Element(required = false)
    public String option_default;
    @Element(required = false)
    public String option_unit;
}
