/*
 * Runs a search screen with two stacked lists: a three-column grid of hot words and search
 * history, and a linear list of resource results, with one of the two visible at a time. Typed
 * text goes through a one-second debounce, is normalized by AppUtil.f2j and lowercased, and is
 * dropped if it equals the last query; otherwise doSearch stores it, restarts the resource loader
 * and records it in the local history. Submitted text, keyword taps and the "more" footer skip the
 * in-screen list and open the global search screen through IntentUtil. userInputKeyWord is the
 * state shared between the query stream, the resource loader and the result callback. init reads
 * the intent extras first, and initLoader must run before loadData, which passes the callback that
 * initLoader builds.
 */
package com.dralalio.ui.activity;

import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.carlosdelachica.easyrecycleradapters.adapter.BaseEasyViewHolderFactory;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.parse.ParseUser;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.listener.DelegatingOnQueryTextListener;
import com.dralalio.loader.KeyWordLoader;
import com.dralalio.model.FooterBean;
import com.dralalio.model.HeaderTitleBean;
import com.dralalio.model.KeyWord;
import com.dralalio.model.ParseCreateDto;
import com.dralalio.model.ParseKeyWord;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.ui.fragment.ResourceListLoader;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CursorUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.KeyBoardUtils;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.SoftKeyboardStateHelper;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.FooterViewViewHolder;
import com.dralalio.view.holder.HeaderTitleViewHolder;
import com.dralalio.view.holder.KeyWordViewHolder;
import com.dralalio.view.holder.ParseResourceInfoViewHolder;
import com.dralalio.view.holder.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ren.jun.suo.qiu.R;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseAppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Object>>, EasyViewHolder.OnItemClickListener {
    /**
     * Debounce window for the text-change stream: a query is searched only after typing has paused
     * for this long.
     */
    private static final long QUERY_UPDATE_DELAY_MILLIS = 1000;

    /**
     * Read from the "key_selected_category_id" extra and passed to both ResourceListLoader and the
     * global search screen; it is null when the extra is absent.
     */
    private ArrayList<String> selectedCategoryIdArray;
    private RecyclerView hotWordWithSearchHistoryRecyclerView;
    private EasyRecyclerAdapter hotWordWithSearchHistoryRecyclerAdapter;
    /**
     * Last list delivered by the keyword loader; the span-size lookup indexes it by adapter
     * position, so it must hold the same items in the same order as the grid adapter.
     */
    private ArrayList<Object> keyWordArrayList;
    private SearchView searchView;
    private LoaderManager.LoaderCallbacks<ArrayList<Object>> hotWordWithSearchHistoryLoaderCallBack;
    /**
     * Last normalized query accepted by doSearch; onCreateLoader reads it to build the loader,
     * onLoadFinished uses it to drop stale results, and the change stream compares against it to
     * skip repeats.
     */
    private String userInputKeyWord;
    /**
     * Once the resource loader exists, later searches must restart it; initLoader would return the
     * existing loader still bound to the old keyword.
     */
    private boolean resourceLoaderInitialized;
    private EasyRecyclerAdapter searchResultRecyclerAdapter;
    private RecyclerView searchResultRecyclerView;
    /**
     * Kept current by the SoftKeyboardStateHelper listener and read by the home button handler.
     */
    private boolean keyboardOpen;

    /**
     * Read from "key_sub_category_id" and only forwarded to the global search screen.
     */
    private String subCategoryObjectId;

    @Override
    protected void init() {
        initValue();
        initView();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_search;
    }

    private void initView() {
        initRecyclerView();
        // Must come before loadData, which hands hotWordWithSearchHistoryLoaderCallBack to the
        // LoaderManager; the field is still null until this runs.
        initLoader();
        addKeyboardHideListener();
        loadData();
    }


    private void addKeyboardHideListener() {
        // Keyboard open and close are detected on the top-level layout view.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.cl_top_view));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardOpen = false;
            }
        });
    }


    private void loadData() {
        // initLoader reuses an existing loader with this id if one is alive, so the keyword list
        // is not reloaded needlessly.
        getLoaderManager().initLoader(ConstantCopy.LOADER_ID_LIST_SEARCH_HISTORY, null, hotWordWithSearchHistoryLoaderCallBack);
    }

    private void initLoader() {
        hotWordWithSearchHistoryLoaderCallBack = new LoaderManager.LoaderCallbacks<ArrayList<Object>>() {
            @Override
            public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
                return new KeyWordLoader(SearchActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<ArrayList<Object>> listLoader, ArrayList<Object> resourceList) {
                // The field is replaced before the adapter is filled so the span lookup reads the
                // same list the adapter is drawing.
                keyWordArrayList = resourceList;
                hotWordWithSearchHistoryRecyclerAdapter.addAll(resourceList);
                // Only switches to the hot word grid when no query is active, so a history reload
                // triggered by a search does not hide its results.
                if (TextUtils.isEmpty(userInputKeyWord)) {
                    showHotWordView();
                }
            }


            @Override
            public void onLoaderReset(Loader<ArrayList<Object>> listLoader) {
            }
        };
    }

    private void initValue() {
        selectedCategoryIdArray = getIntent().getStringArrayListExtra("key_selected_category_id");
        subCategoryObjectId = getIntent().getStringExtra("key_sub_category_id");
    }

    private void initRecyclerView() {
        initHotWordRecyclerView();
        initSearchResultRecyclerView();
    }

    /**
     * back pressed override method. returns to the hot word view while search results are shown
     */
    @Override
    public void onBackPressed() {
        // With results showing, Back returns to the hot word grid and clears the query text
        // without submitting it; otherwise it leaves the screen as usual.
        if (searchResultRecyclerView.getVisibility() == View.VISIBLE) {
            showHotWordView();
            searchView.setQuery(null, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * init hot word recycler view
     */
    private void initHotWordRecyclerView() {
        hotWordWithSearchHistoryRecyclerView = (RecyclerView) findViewById(R.id.rv_key_word);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.keyword_padding));
        hotWordWithSearchHistoryRecyclerView.addItemDecoration(itemDecoration);
        hotWordWithSearchHistoryRecyclerAdapter = new EasyRecyclerAdapter(new BaseEasyViewHolderFactory(this));
        hotWordWithSearchHistoryRecyclerAdapter.bind(HeaderTitleBean.class, HeaderTitleViewHolder.class);
        hotWordWithSearchHistoryRecyclerAdapter.bind(KeyWord.class, KeyWordViewHolder.class);
        hotWordWithSearchHistoryRecyclerAdapter.bind(FooterBean.class, FooterViewViewHolder.class);
        hotWordWithSearchHistoryRecyclerAdapter.setOnClickListener(this);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // KeyWord items take one of three columns and all other items take the full row;
                // for example header, four keywords, footer lays out as header row, a row of
                // three, a row of one, then the footer row.
                return (keyWordArrayList.get(position) instanceof KeyWord) ? 1 : manager.getSpanCount();
            }
        });
        hotWordWithSearchHistoryRecyclerView.setLayoutManager(manager);
        hotWordWithSearchHistoryRecyclerView.setHasFixedSize(true);
        hotWordWithSearchHistoryRecyclerView.setAdapter(hotWordWithSearchHistoryRecyclerAdapter);
    }

    /**
     * init search result recycler view , it will be used to show search result from server
     */
    private void initSearchResultRecyclerView() {
        searchResultRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.keyword_padding));
        searchResultRecyclerView.addItemDecoration(itemDecoration);
        searchResultRecyclerAdapter = new EasyRecyclerAdapter(new BaseEasyViewHolderFactory(this));
        searchResultRecyclerAdapter.bind(HeaderTitleBean.class, HeaderTitleViewHolder.class);
        searchResultRecyclerAdapter.bind(ParseResourceBean.class, ParseResourceInfoViewHolder.class);
        searchResultRecyclerAdapter.bind(FooterBean.class, FooterViewViewHolder.class);
        searchResultRecyclerAdapter.setOnClickListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        searchResultRecyclerView.setLayoutManager(manager);
        searchResultRecyclerView.setHasFixedSize(true);
        searchResultRecyclerView.setAdapter(searchResultRecyclerAdapter);
    }

    /**
     * back button callback
     *
     * @param item action on menu item
     * @return true if the home button was handled, otherwise the result of the super call
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // While the keyboard is open, the first home press only closes it; the next press,
                // with the keyboard closed, runs the navigation callback.
                if (keyboardOpen) {
                    hideInputMethod();
                } else {
                    onHomeButtonPressedCallBack();
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Sets up the search view and the query submit and change streams.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Get the SearchView
        getMenuInflater().inflate(R.menu.activity_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (null != searchItem) {
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(getString(R.string.search_hint));
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocus();
            searchView.requestFocusFromTouch();
            // Links the view to the searchable configuration declared for this activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconified(false);
            // One listener is installed on the SearchView, and it forwards submit and change
            // events to separately set callbacks, so each stream below can own one of them.
            final DelegatingOnQueryTextListener delegatingOnQueryTextListener = new DelegatingOnQueryTextListener();
            searchView.setOnQueryTextListener(delegatingOnQueryTextListener);
            // Submit stream: every submitted text is normalized and lowercased, then opens the
            // global search screen at once, with no debounce and no repeat check.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    delegatingOnQueryTextListener.setOnQueryTextSubmitListener(s -> subscriber.onNext(s));
                }
            }).map(rawInput -> AppUtil.f2j(rawInput).toLowerCase()).subscribe(keyWord -> showGlobalSearchResult(keyWord));
            // Change stream: debounce emits only the text left after a one-second pause, so typing
            // "abc" quickly yields one "abc"; it is normalized, skipped if equal to
            // userInputKeyWord, and moved back to the main thread because debounce emits on a
            // background scheduler and doSearch touches views.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    delegatingOnQueryTextListener.setOnQueryTextChangedListener(s -> subscriber.onNext(s));
                }
            }).debounce(QUERY_UPDATE_DELAY_MILLIS, TimeUnit.MILLISECONDS).map(rawInput -> AppUtil.f2j(rawInput).toLowerCase())
                    .filter(simplifiedInput -> !TextUtils.equals(userInputKeyWord, simplifiedInput))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(query -> doSearch(query));
        }
        return true;
    }

    /**
     * do search
     */
    final void doSearch(final String input) {
        // Stored before the loader restarts, because onCreateLoader reads the new keyword from
        // this field.
        userInputKeyWord = input;
        if (!TextUtils.isEmpty(userInputKeyWord)) {
            retrieveResourceFromParse();
            addressSearchHistory(userInputKeyWord);
        } else {
            showHotWordView();
            hideInputMethod();
        }
    }

    /**
     * close soft keyboard
     */
    private void hideInputMethod() {
        KeyBoardUtils.closeKeybord(searchView, this);
    }

    /**
     * address search history
     *
     * @param userInputKeyWord user input key word which will be saved to local database, or whose
     *                         last used time will be updated if it is already saved.
     */
    private void addressSearchHistory(String userInputKeyWord) {
        // Saving the keyword and then restarting the keyword loader makes the new history entry
        // appear in the grid.
        if (!TextUtils.isEmpty(userInputKeyWord)) {
            insertSearchHistory(userInputKeyWord);
            doForceRestartKeyWordWithHistoryLoader();
        }
    }

    /**
     * retrieve resource from parse
     */
    private void retrieveResourceFromParse() {
        // restartLoader discards the previous loader and calls onCreateLoader again, which picks
        // up the new userInputKeyWord.
        if (resourceLoaderInitialized) {
            getLoaderManager().restartLoader(ConstantCopy.LOADER_ID_RETRIEVE_PARSE_RESOURCE, null, this);
        } else {
            getLoaderManager().initLoader(ConstantCopy.LOADER_ID_RETRIEVE_PARSE_RESOURCE, null, this);
            resourceLoaderInitialized = true;
        }
    }

    @Override
    public android.content.Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
        // Only the resource loader uses this activity as its callbacks, so the id is not checked.
        return new ResourceListLoader(this, userInputKeyWord, selectedCategoryIdArray);
    }

    @Override
    public void onLoadFinished(android.content.Loader<ArrayList<Object>> listLoader, ArrayList<Object> resourceList) {
        // Results that arrive after the query has been cleared are ignored, so the hot word grid
        // stays in view.
        if (!TextUtils.isEmpty(userInputKeyWord)) {
            searchResultRecyclerAdapter.addAll(resourceList);
            showSearchResultView();
        }
    }

    // show search result recycler view, and hide hot word recycler view
    private void showSearchResultView() {
        hotWordWithSearchHistoryRecyclerView.setVisibility(View.GONE);
        searchResultRecyclerView.setVisibility(View.VISIBLE);
    }

    // show hot word recycler view , and hide search result recycler view
    private void showHotWordView() {
        hotWordWithSearchHistoryRecyclerView.setVisibility(View.VISIBLE);
        searchResultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(android.content.Loader<ArrayList<Object>> listLoader) {

    }

    private void doForceRestartKeyWordWithHistoryLoader() {
        getLoaderManager().restartLoader(ConstantCopy.LOADER_ID_LIST_SEARCH_HISTORY, null, hotWordWithSearchHistoryLoaderCallBack);
    }

    /**
     * insert user key word to DB
     *
     * @param key user input key word
     */
    private void insertSearchHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Looks for an existing user-input row with this exact key; only its id is needed.
            Cursor cursor = getContentResolver().query(KeyWord.CONTENT_URI, KeyWord.ID_PROJECTION, "key = ? and type = ?", new String[]{key, String.valueOf(ConstantCopy.KEY_WORD_TYPE_USER_INPUT)}, null);
            if (null != cursor) {
                // With no matching row, a new one is inserted with lastUsed set to now; with a
                // match, only its last-used time is refreshed, so repeated searches leave a single
                // row; a null cursor does neither.
                if (!cursor.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("key", key);
                    contentValues.put("type", ConstantCopy.KEY_WORD_TYPE_USER_INPUT);
                    contentValues.put("lastUsed", System.currentTimeMillis());
                    getContentResolver().insert(KeyWord.CONTENT_URI, contentValues);
                } else {
                    long keywordId = CursorUtil.getKeyWordId(cursor);
                    DaoUtil.updateSearchKeywordLastUsedTimeStamp(keywordId);
                }
                cursor.close();
            }
            // Independently of the local database, the keyword and the current user's object id
            // are sent to the remote service asynchronously; both callbacks only log.
            OFashionApplication.getInstance().getRestClient().getParseFrequencyService().createParseKeyWordBean(new ParseKeyWord(key, ParseUser.getCurrentUser().getObjectId())).enqueue(new retrofit2.Callback<ParseCreateDto>() {
                @Override
                public void onResponse(Call<ParseCreateDto> call, Response<ParseCreateDto> response) {
                    if (response.body() != null) {
                        LogUtil.d("parseCreateDto:" + response.body().getObjectId());
                    }
                }

                @Override
                public void onFailure(Call<ParseCreateDto> call, Throwable error) {
                    LogUtil.e(error.getMessage());
                }
            });
        }
    }

    /**
     * item click callback
     *
     * @param position item position
     * @param view     item view
     */
    @Override
    public void onItemClick(int position, View view) {
        // Dispatch is by the type of the clicked view's tag; header tags and any other types fall
        // through with no action.
        if (view.getTag() instanceof KeyWord) {
            KeyWord keyWord = (KeyWord) view.getTag();
            showKeyWordResult(keyWord);
        } else if (view.getTag() instanceof FooterBean) {
            FooterBean footerBean = (FooterBean) view.getTag();
            // The footer type picks the action: clear typed history, show more hot words, open the
            // full results for the current query, or show the search hint.
            if (footerBean.getType() == ConstantCopy.KEY_WORD_TYPE_USER_INPUT) {
                doClearUserInputSearchHistory();
            } else if (footerBean.getType() == ConstantCopy.KEY_WORD_TYPE_PARSE) {
                doShowMoreHotSearchKeyWord();
            } else if (footerBean.getType() == ConstantCopy.KEY_WORD_TYPE_MORE_RESOURCE) {
                showGlobalSearchResult(userInputKeyWord);
            } else if (footerBean.getType() == ConstantCopy.KEY_WORD_TYPE_SHOW_SEARCH_HINT) {
                showSearchHint();
            }
        } else if (view.getTag() instanceof ParseResourceBean) {
            doShowResourceDetail((ParseResourceBean) view.getTag());
        }
    }

    private void showSearchHint() {
        ToastUtil.showDebugToast("SearchActivity:::showSearchHint ::: ");
    }

    private void doShowResourceDetail(ParseResourceBean tag) {
        ToastUtil.showDebugToast(tag.getTitle());
    }

    private void doShowMoreHotSearchKeyWord() {
        IntentUtil.showMoreHotKeyword(this);
    }

    private void doClearUserInputSearchHistory() {
        // After the user-input keywords are deleted, the loader is restarted so the grid drops the
        // cleared history.
        DaoUtil.clearKeyWord(ConstantCopy.KEY_WORD_TYPE_USER_INPUT);
        doForceRestartKeyWordWithHistoryLoader();
    }

    private void showKeyWordResult(KeyWord keyWord) {
        // A tapped keyword opens the global search and is also recorded in history like a typed
        // query.
        showGlobalSearchResult(keyWord.getKey());
        addressSearchHistory(keyWord.getKey());
    }

    /**
     * show the global search result for the user selected keyword
     *
     * @param keyWord user selected keyword
     */
    final void showGlobalSearchResult(String keyWord) {
        // The sub-category id, the category ids and the keyword are forwarded with a trailing 0,
        // passed through unchanged.
        IntentUtil.showGlobalSearchResult(this, subCategoryObjectId, selectedCategoryIdArray, keyWord, 0);
    }
}
