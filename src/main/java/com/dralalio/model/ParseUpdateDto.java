/*
 * Carries a single updatedAt value, kept as an unparsed string unlike the Date fields of
 * ParseResourceBean.
 */
package com.dralalio.model;

public class ParseUpdateDto {
    private String updatedAt;

    public ParseUpdateDto() {
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
