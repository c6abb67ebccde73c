/*
 * Runs the subclass's data Observable through RxJava and hands each result back on the main
 * thread. Every emitted item first passes through doPersistDataInWorkThreadIfNecessary on a worker
 * thread. If shouldUpdateUI allows, it is then stored in jsonDataFromServer and given to
 * doOnDataRetrieved, and errors go to onLoadError. postInit starts a non-forced load, while
 * refreshData and loadMoreData both request a forced one. Each subscription is added to the
 * composite subscription from getCompositeSubscription.
 */
package com.dralalio.ui.fragment;

import android.support.annotation.WorkerThread;
import android.util.Log;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.DataTransferObject;
import com.dralalio.utils.AppUtil;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RxBaseLoadingWithoutEmptyViewFragment<T extends DataTransferObject> extends BaseFragment {

    private DataTransferObject jsonDataFromServer;

    @Override
    protected void postInit() {
        loadData();
    }

    public void refreshData() {
        doLoadData(true);
    }

    public void loadMoreData() {
        doLoadData(true);
    }

    public void loadData() {
        doLoadData(false);
    }

    protected void doLoadData(boolean forceRefresh) {
        Log.v("RxBaseLoading", "doLoadData:" + forceRefresh);
        // The map step runs on a new thread so persistence stays off the UI thread, and only the
        // two callbacks switch to the main thread.
        getCompositeSubscription().add(
                getDataObservable(forceRefresh)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .map(o -> workThreadInterceptor(o))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> onDataRetrieved(o),
                                throwable -> onLoadError(throwable)
                        )
        );
    }

    /**
     * Being final, every delivered item passes through the persistence hook before it reaches the
     * UI.
     */
    @WorkerThread
    final DataTransferObject workThreadInterceptor(DataTransferObject dataTransferObject) {
        doPersistDataInWorkThreadIfNecessary(dataTransferObject);
        return dataTransferObject;
    }

    @DebugLog
    public void doPersistDataInWorkThreadIfNecessary(DataTransferObject dataTransferObject) {
    }

    final void onDataRetrieved(DataTransferObject event) {
        // When shouldUpdateUI is false, the item is dropped and jsonDataFromServer keeps its
        // previous value.
        if (shouldUpdateUI()) {
            jsonDataFromServer = event;
            doOnDataRetrieved(event);
        }
    }

    public DataTransferObject getJsonDataFromServer() {
        return jsonDataFromServer;
    }

    @DebugLog
    protected String getCachePolicy(boolean forceRefresh) {
        // A forced request while connected yields CACHE_NO_CACHE, but offline or unforced requests
        // yield null.
        return forceRefresh && AppUtil.isConnected() ?
                ConstantCopy.CACHE_NO_CACHE : null;
    }

    protected abstract Observable<T> getDataObservable(boolean forceRefresh);

    protected abstract void doOnDataRetrieved(DataTransferObject jsonDataFromServer);

}
