/*
 * An abstract holder whose subclasses supply a typed data list and a total count.
 */
package com.dralalio.model;

import java.util.List;

public abstract class DataTransferObject<T> {

    public abstract List<T> getData();

    public abstract int getTotal();

    /**
     * True when getData returns null or a list of size 0.
     */
    public boolean isDataSetEmpty() {
        return getData() == null || getData().size() == 0;
    }
}
