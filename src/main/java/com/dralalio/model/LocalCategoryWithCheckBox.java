/*
 * Adds a mutable check flag to LocalCategory for a selectable grid. The flag starts false with
 * either constructor, and since no equals is defined here it takes no part in the inherited
 * identity, so toggling it never changes list lookups.
 */
package com.dralalio.model;

/**
 * A category row for the filter grid, with a check state. Identity is still objectId alone, so an
 * instance built from the id matches the listed one in contains and indexOf.
 */
public class LocalCategoryWithCheckBox extends LocalCategory {

    private boolean selected = false;

    public LocalCategoryWithCheckBox(long id, String objectId, String categoryName, String parentObjectId, int categoryType, int version, int resourceCount, int status) {
        super(id, objectId, categoryName, parentObjectId, categoryType, version, resourceCount, status);
    }

    public LocalCategoryWithCheckBox(String objectId) {
        super(objectId);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
