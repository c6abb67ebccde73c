/*
 * Exposes letters as DataTransferObject data through the live results list, with getTotal fixed at
 * 1000 whatever the list holds.
 */
package com.dralalio.model;

import java.util.ArrayList;
import java.util.List;

public class ParseLetterDto  extends DataTransferObject {

    private List<ParseLetter> results = new ArrayList<>();

    @Override
    public List<ParseLetter> getData() {
        return results;
    }

    @Override
    public int getTotal() {
        return 1000;
    }
}
