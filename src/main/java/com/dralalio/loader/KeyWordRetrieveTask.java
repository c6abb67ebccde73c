/*
 * Calls DaoUtil.refreshKeyWord on an AsyncTask background thread, reporting no progress and no
 * result.
 */
package com.dralalio.loader;

import android.os.AsyncTask;

import com.dralalio.utils.DaoUtil;

public class KeyWordRetrieveTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        DaoUtil.refreshKeyWord();
        return null;
    }
}
