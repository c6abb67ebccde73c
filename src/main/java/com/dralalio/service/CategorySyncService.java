/*
 * Bound service that keeps one static CategorySyncAdapter for the whole process and returns its
 * binder to every caller.
 */
package com.dralalio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync manager the CategorySyncAdapter (action android.content.SyncAdapter, meta-data
 * @xml/syncadapter). One adapter serves every bind.
 */
public class CategorySyncService extends Service {

    private static final Object syncAdapterLock = new Object();
    private static CategorySyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static lock and null check create the adapter once per process, so later service
        // instances reuse it.
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new CategorySyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which the service lifecycle ensures before onBind.
        return syncAdapter.getSyncAdapterBinder();
    }
}
