/*
 * Comparator over resource beans that compares their titles as plain strings.
 */
package com.dralalio.utils;

import com.dralalio.model.ParseResourceBean;

import java.util.Comparator;

/**
 * Orders tracks by title, e.g. "01 ..." before "02 ...". A null title sorts first.
 */
public class ParseResourceBeanComparator implements Comparator<ParseResourceBean> {

    @Override
    public int compare(ParseResourceBean lhs, ParseResourceBean rhs) {
        String lhsTitle = lhs.getTitle() != null ? lhs.getTitle() : "";
        String rhsTitle = rhs.getTitle() != null ? rhs.getTitle() : "";
        // String.compareTo is case-sensitive and compares character codes, so "10" sorts before
        // "2" and "B" before "a".
        return lhsTitle.compareTo(rhsTitle);
    }
}
