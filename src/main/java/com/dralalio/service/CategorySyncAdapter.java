/*
 * Sync adapter whose sync pass only triggers ParseConfigUtil's refresh. It ignores the account,
 * extras, authority, provider client and SyncResult, so the sync manager always sees a pass with
 * no errors recorded, whatever the background work later does.
 */
package com.dralalio.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dralalio.utils.ParseConfigUtil;

/**
 * Daily refresh for authority "ren.jun.suo.qiu.category.provider": server config, categories and
 * hot key words.
 */
public class CategorySyncAdapter extends AbstractThreadedSyncAdapter {

    public CategorySyncAdapter(Context context, boolean autoInitialize) {
        // autoInitialize true lets the framework answer an initialize request by marking the
        // account syncable, without calling onPerformSync.
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Returns at once: the config is fetched in the background and the category and key word
        // refreshes run as AsyncTasks. It does nothing when the last refresh is less than a day
        // old.
        ParseConfigUtil.refreshConfigCategoryAndKeyWord();
    }
}
