package cz.calvivel.cust.intime.xmlobjects;

import org.simpleframework.xml.Element;

/**
 * Required wrapper inside TotalPriceResponse that holds the ArticleTentative price quote.
 */
public class Tools {
    @Element
    public ArticleTentative article_tentative;
}
