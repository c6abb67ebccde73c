/*
 * A DataTransferObject subclass whose data is a list of ParseFrequencyBean that starts out empty;
 * getTotal reports a fixed 1000 no matter how many results the list holds.
 */
package com.dralalio.model;

import java.util.ArrayList;
import java.util.List;

public class FrequencyDto extends DataTransferObject {

    private List<ParseFrequencyBean> results;

    public FrequencyDto() {
        results = new ArrayList<>();
    }

    @Override
    public List<ParseFrequencyBean> getData() {
        return results;
    }

    @Override
    public int getTotal() {
        return 1000;
    }
}
