/*
 * Wraps Option elements that sit inline, directly under the options element.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Options {
    @ElementList(inline = true)
    public List<Option> options;
}
