/*
 * Runs DaoUtil.retrieveCategory once on an AsyncTask background thread and produces no result.
 */
package com.dralalio.loader;

import android.os.AsyncTask;

import com.dralalio.utils.DaoUtil;

public class CategoryRefreshTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        DaoUtil.retrieveCategory();
        // With a Void result type, nothing useful reaches onPostExecute.
        return null;
    }
}
