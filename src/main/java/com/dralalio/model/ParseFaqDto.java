/*
 * Supplies a list of FAQs as DataTransferObject data; getData returns the live list, and getTotal
 * reports 1000 regardless of its size.
 */
package com.dralalio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A data transfer object for holding FAQs.
 */

public class ParseFaqDto extends DataTransferObject {

    private List<ParseFaq> results = new ArrayList<ParseFaq>();

    @Override
    public List<ParseFaq> getData() {
        return results;
    }

    @Override
    public int getTotal() {
        return 1000;
    }

}
