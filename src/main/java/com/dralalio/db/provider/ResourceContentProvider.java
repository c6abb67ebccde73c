/*
 * Binds the resource table to a content URI through TableContentProvider, which handles URI
 * matching, queries, writes and change notifications for it.
 */
package com.dralalio.db.provider;

import com.dralalio.model.ParseResourceBean;

/**
 * Exposes the resource table at ParseResourceBean.CONTENT_URI; item URIs carry the local _id.
 */
public class ResourceContentProvider extends TableContentProvider {

    public ResourceContentProvider() {
        super(ParseResourceBean.CONTENT_URI, ParseResourceBean.TABLE_NAME,
                ParseResourceBean.RESOURCE_DIR, ParseResourceBean.RESOURCE_ID,
                ParseResourceBean.CONTENT_TYPE, ParseResourceBean.CONTENT_ITEM_TYPE);
    }
}
