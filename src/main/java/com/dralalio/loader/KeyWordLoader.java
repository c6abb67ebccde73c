package com.dralalio.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.FooterBean;
import com.dralalio.model.HeaderTitleBean;
import com.dralalio.model.KeyWord;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;

import java.util.ArrayList;

import ren.jun.suo.qiu.R;

/**
 * Loads search keywords as one flat list of mixed rows: a header, then the keywords, then a footer
 * for each group that is added.
 */
public class KeyWordLoader extends AsyncTaskLoader<ArrayList<Object>> {

    // We hold a reference to the Loader's data here.
    private ArrayList<Object> cachedList;

    public KeyWordLoader(Context ctx) {
        // Loaders may be used across multiple Activitys (assuming they aren't
        // bound to the LoaderManager), so NEVER hold a reference to the context
        // directly. Doing so will cause you to leak an entire Activity's context.
        // The superclass constructor will store a reference to the Application
        // Context instead, and can be retrieved with a call to getContext().
        super(ctx);
    }

    /****************************************************/
    /** (1) A task that performs the asynchronous load **/
    /****************************************************/

    @Override
    public ArrayList<Object> loadInBackground() {
        // This method is called on a background thread and should generate a
        // new set of data to be published by the loader.
        ArrayList<Object> result = new ArrayList<>();

        // Type 2 keywords form the first group. When none are stored, one refresh runs and the
        // list is read again. That second read is added without an emptiness check.
        ArrayList<KeyWord> parseKeyWordList = DaoUtil.getKeyWordList(ConstantCopy.KEY_WORD_TYPE_PARSE);
        if (!AppUtil.isEmptyList(parseKeyWordList)) {
            addParseKeyWord(result, parseKeyWordList);
        } else {
            DaoUtil.refreshKeyWord();
            parseKeyWordList = DaoUtil.getKeyWordList(ConstantCopy.KEY_WORD_TYPE_PARSE);
            addParseKeyWord(result, parseKeyWordList);
        }

        // Type 1 keywords come after the type 2 group. When the list is empty, the whole group is
        // left out, header and footer included.
        ArrayList<KeyWord> userInputList = DaoUtil.getKeyWordList(ConstantCopy.KEY_WORD_TYPE_USER_INPUT);
        if (!AppUtil.isEmptyList(userInputList)) {
            addUserInputKeyWord(result, userInputList);
        }
        return result;
    }

    private void addParseKeyWord(ArrayList<Object> result, ArrayList<KeyWord> parseKeyWordList) {
        // The header and footer bracket the keywords. The footer's type equals the group's keyword
        // type: 2 here and 1 in addUserInputKeyWord.
        result.add(new HeaderTitleBean(OFashionApplication.getInstance().getString(R.string.search_hot)));
        result.addAll(parseKeyWordList);
        result.add(new FooterBean(ConstantCopy.KEY_WORD_TYPE_PARSE, OFashionApplication.getInstance().getString(R.string.search_show_more)));
    }

    private void addUserInputKeyWord(ArrayList<Object> result, ArrayList<KeyWord> userInputList) {
        result.add(new HeaderTitleBean(OFashionApplication.getInstance().getString(R.string.search_record)));
        result.addAll(userInputList);
        result.add(new FooterBean(ConstantCopy.KEY_WORD_TYPE_USER_INPUT, OFashionApplication.getInstance().getString(R.string.search_clear)));
    }

    /********************************************************/
    /** (2) Deliver the results to the registered listener **/
    /********************************************************/

    @Override
    public void deliverResult(ArrayList<Object> newList) {
        // A result that arrives after reset is dropped. A null result skips this branch, so the
        // cached list becomes null.
        if (isReset() && newList != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(newList);
        } else {
            // Cache the list before delivering it, so onStartLoading can redeliver it later
            // without a new load.
            ArrayList<Object> oldList = cachedList;
            cachedList = newList;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(newList);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldList != null && oldList != newList) {
                releaseResources(oldList);
            }
        }
    }

    /*********************************************************/
    /** (3) Implement the Loader lifecycle callbacks below: **/
    /*********************************************************/

    @Override
    protected void onStartLoading() {
        // Redeliver the cached list first. Reload only when the content changed or nothing is
        // cached.
        if (cachedList != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(cachedList);
        }

        if (takeContentChanged()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        } else if (cachedList == null) {
            // If the current data is null... then we should make it non-null! :)
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'apps'.
        if (cachedList != null) {
            // Clearing the cache makes the next start force a fresh load.
            releaseResources(cachedList);
            cachedList = null;
        }
    }

    @Override
    public void onCanceled(ArrayList<Object> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        releaseResources(apps);
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }

    /*********************************************************************/
    /** (4) Helper methods                                              **/
    /*********************************************************************/

    /**
     * Helper method to take care of releasing resources associated with an
     * actively loaded data set.
     */
    private void releaseResources(ArrayList<Object> apps) {
        // For a simple List, there is nothing to do.
    }
}
