/*
 * Root intime element holding the wrapped depots list that StationsHolder parses into stations.
 */
package cz.calvivel.cust.intime.xmlobjects;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "intime")
public class DepotsResponse {
    @ElementList
    public List<Depot> depots;
}
