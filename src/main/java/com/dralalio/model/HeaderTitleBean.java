/*
 * Holder of one section header's text, set once in the constructor; nothing here can change it
 * later.
 */
package com.dralalio.model;

/**
 * Section header row for lists. A null title leaves the header's default text in place.
 */
public class HeaderTitleBean {

    private String title;

    public HeaderTitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
