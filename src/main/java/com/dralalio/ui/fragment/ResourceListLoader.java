package com.dralalio.ui.fragment;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.FooterBean;
import com.dralalio.model.HeaderTitleBean;
import com.dralalio.model.ParseResourceDto;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ren.jun.suo.qiu.R;

/**
 * Loader that builds one mixed list for the adapter: a header, then the matched resources, then a
 * footer. The last delivered list is kept in cachedList so a restart can deliver it again
 * without a new request.
 */
public class ResourceListLoader extends AsyncTaskLoader<ArrayList<Object>> {

    private ArrayList<String> selectedCategoryIdArray;
    private ArrayList<Object> cachedList;
    private String keyWord;

    public ResourceListLoader(Context ctx, String keyWord, ArrayList<String> selectedCategoryIdArray) {
        super(ctx);
        this.selectedCategoryIdArray = selectedCategoryIdArray;
        this.keyWord = keyWord;
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        ArrayList<Object> result = new ArrayList<>();
        try {
            // This runs on the loader's background thread, so the call is executed synchronously
            // here.
            ParseResourceDto resourceDto = OFashionApplication.getInstance().getRestClient().getParseResourceService().listParseResourceNonUIThread(getAllRequestUrlParams(), null).execute().body();
            // An error status has no body: it fails like a broken connection.
            if (resourceDto == null) {
                throw new IOException("search refused");
            }

            // With data: a "search result" header, every item in server order, then a type 4 "show
            // more" footer. With an empty list: a "no match" header and a type 3 search-help
            // footer.
            if (!AppUtil.isEmptyList(resourceDto.getData())) {
                result.add(new HeaderTitleBean(OFashionApplication.getInstance().getString(R.string.search_result)));
                for (int i = 0; i < resourceDto.getData().size(); i++) {
                    result.add(resourceDto.getData().get(i));
                }
                result.add(new FooterBean(ConstantCopy.KEY_WORD_TYPE_MORE_RESOURCE, OFashionApplication.getInstance().getString(R.string.click_show_more)));
            } else {
                result.add(new HeaderTitleBean(OFashionApplication.getInstance().getString(R.string.no_match_result)));
                result.add(new FooterBean(ConstantCopy.KEY_WORD_TYPE_SHOW_SEARCH_HINT, OFashionApplication.getInstance().getString(R.string.how_to_search)));
            }
        } catch (IOException e) {
            // On IOException the list holds only an error header.
            e.printStackTrace();
            result.add(new HeaderTitleBean(OFashionApplication.getInstance().getString(R.string.network_error)));
        }
        return result;
    }

    public Map<String, Object> getAllRequestUrlParams() {
        Map<String, Object> finalWhere = new HashMap<>();
        // The where clause is left out entirely when the filter is empty, so no categories and no
        // keyword give an unfiltered query.
        String filter = AppUtil.constructFilter(selectedCategoryIdArray, keyWord);
        if (!TextUtils.isEmpty(filter)) {
            finalWhere.put("where", filter);
        }
        // One page holds at most 20 items, ordered by favourite count, highest first.
        finalWhere.put("limit", ConstantCopy.COUNT);
        finalWhere.put("order", AppUtil.orderByFavCountDesc());
        LogUtil.d("ResourceListLoader final where : " + new Gson().toJson(finalWhere));
        return finalWhere;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(ArrayList<Object> newList) {
        if (isReset() && newList != null) {
            // An async query came in while the loader is stopped. We
            // don't need the result.
            releaseResources(newList);
        } else {
            // The old list is swapped out before delivery and released only afterwards. It is
            // released only when it is a different instance, so the list just handed to the client
            // is never released.
            ArrayList<Object> oldList = cachedList;
            cachedList = newList;
            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(newList);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldList != null && oldList != newList) {
                releaseResources(oldList);
            }
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (cachedList != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(cachedList);
        }

        if (takeContentChanged()) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        } else if (cachedList == null) {
            // If the current data is null... then we should make it
            // non-null! :)
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(ArrayList<Object> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        releaseResources(apps);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'apps'
        // if needed.
        if (cachedList != null) {
            releaseResources(cachedList);
            // Clearing the list makes the next onStartLoading force a fresh load instead of
            // delivering a stale result.
            cachedList = null;
        }

    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    private void releaseResources(ArrayList<Object> apps) {
        // For a simple List<> there is nothing to do.  For something
        // like a Cursor, we would close it here.

    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }
}
