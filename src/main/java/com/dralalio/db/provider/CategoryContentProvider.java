/*
 * Binds the category table to a content URI by handing TableContentProvider its name, dir and item
 * match codes and MIME types; all matching, queries and writes happen in the base class.
 */
package com.dralalio.db.provider;

import com.dralalio.model.LocalCategory;

/**
 * Exposes the category table at LocalCategory.CONTENT_URI. Its authority is also the one the
 * category sync adapter runs for.
 */
public class CategoryContentProvider extends TableContentProvider {

    public CategoryContentProvider() {
        // The dir and item codes must differ, because the base class tells table URIs from item
        // URIs only by which code matched.
        super(LocalCategory.CONTENT_URI, LocalCategory.TABLE_NAME,
                LocalCategory.CATEGORY_DIR, LocalCategory.CATEGORY_ID,
                LocalCategory.CONTENT_TYPE, LocalCategory.CONTENT_ITEM_TYPE);
    }
}
