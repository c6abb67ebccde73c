/*
 * Binds the key_word table to a content URI by passing its name, match codes and MIME types to
 * TableContentProvider, which does all the work.
 */
package com.dralalio.db.provider;

import com.dralalio.model.KeyWord;

/**
 * Exposes the key_word table at KeyWord.CONTENT_URI (the search provider).
 */
public class KeyWordContentProvider extends TableContentProvider {

    public KeyWordContentProvider() {
        super(KeyWord.CONTENT_URI, KeyWord.TABLE_NAME,
                KeyWord.KEY_WORD_DIR, KeyWord.KEY_WORD_ID,
                KeyWord.CONTENT_TYPE, KeyWord.CONTENT_ITEM_TYPE);
    }
}
