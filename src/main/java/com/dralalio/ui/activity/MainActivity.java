/*
 * Hosts the main screen: it places a MainFragment in the fragment holder, opens the navigation
 * drawer from the toolbar's home button, and routes drawer and menu choices to other screens
 * through IntentUtil. It also tears down the account. A new intent flagged "lockAccount"
 * invalidates the cached auth token and restarts the app. A "logoutAccount" intent, or a logout
 * request from the fragment, removes the account through AccountManager. The removal callback
 * restarts the app only when removal succeeds; otherwise it marks the logout as still pending in
 * MemoryUtil.
 */
package com.dralalio.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.fragment.MainFragment;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.MemoryUtil;

import hugo.weaving.DebugLog;

import java.io.IOException;

import ren.jun.suo.qiu.R;

public class MainActivity extends BaseAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainFragment.FragmentCallBack {
    /**
     * Assigned in initView, so it stays null until init has run; the home case in
     * onOptionsItemSelected depends on that having happened.
     */
    private DrawerLayout drawerLayout;

    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    @DebugLog
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without extras are ignored; if both flags are true, only the lock branch runs,
        // because it is checked first.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("lockAccount")) {
                invalidateAuthToken();
            } else if (bundle.getBoolean("logoutAccount")) {
                removeAuthToken();
            }
        }
    }

    /**
     * Does nothing when MemoryUtil holds no account. Otherwise removal runs asynchronously and its
     * outcome reaches executeLogout through the callback; with a null handler, AccountManager runs
     * that callback on the main thread.
     */
    private void removeAuthToken() {
        Account account = MemoryUtil.getInstance().getAccount();
        if (account != null) {
            AccountManager.get(this).removeAccount(account,
                    accountManagerFuture -> executeLogout(accountManagerFuture), null);
        }
    }

    /**
     * Called once removal has finished, so getResult returns without waiting. The flag stores the
     * inverse of success: a result of false sets setToLogOut(true), logs an exception and keeps
     * the app running; a result of true clears the flag and restarts.
     */
    final void executeLogout(AccountManagerFuture<Boolean> future) {
        try {
            boolean result = future.getResult();
            LogUtil.v("MainActivity", ":::removeAuthToken: " + result);
            MemoryUtil.getInstance().setToLogOut(!result);
            if (result) {
                exitApp();
            } else {
                AppUtil.logException(new Exception("Failed in logging out"));
            }
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            // On cancel or error the account stays, as when removal answers false.
            e.printStackTrace();
            MemoryUtil.getInstance().setToLogOut(true);
            AppUtil.logException(e);
        }
    }

    private void exitApp() {
        IntentUtil.restartApp(this);
    }

    /**
     * Only the cached token for this account type is invalidated, and the account stays on the
     * device, unlike removeAuthToken; the restart follows at once, without a callback.
     */
    private void invalidateAuthToken() {
        AccountManager.get(this).invalidateAuthToken(
                "ren.jun.suo.qiu", MemoryUtil.getInstance().getAuthToken());
        exitApp();
    }

    @Override
    public void setupActionBar() {
        // getSupportActionBar is non-null here only because the toolbar has just been installed;
        // the menu icon set as the home indicator is what makes android.R.id.home open the drawer.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    @Override
    protected void init() {
        // The drawer reference and navigation listener are wired before the fragment is placed.
        initView();
        bindMainFragment();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    private void bindMainFragment() {
        MainFragment fragment = MainFragment.newInstance();
        // Registering this activity as the callback is what lets the fragment's logout request
        // reach onLogoutRequest.
        fragment.setFragmentCallback(this);
        doBindFragment(fragment);
    }

    private void doBindFragment(Fragment fragment) {
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        // replace, not add, keeps a single fragment in the holder; without a back stack entry,
        // Back does not undo it.
        tx.replace(R.id.fragment_holder, fragment);
        tx.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so only unknown item ids take their handled state from the superclass.
        boolean isRealHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;

            case R.id.action_search:
                IntentUtil.showSearchActivity(this);
                break;

            default:
                isRealHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isRealHandled;
    }

    /**
     * Each known id opens its screen; unknown ids do nothing. Returning false means the tapped
     * entry is not shown as the selected item, and the drawer is not closed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_recent_fav:
                IntentUtil.showResourceFavoriteActivity(this);
                break;

            case R.id.nav_recent_history:
                IntentUtil.showResourceRecentActivity(this);
                break;

            case R.id.nav_downloaded:
                IntentUtil.goToDownloadManagementActivity(this);
                break;

            case R.id.nav_account:
                IntentUtil.showAccountActivity(this);
                break;

            case R.id.nav_security:
                IntentUtil.goToPincodeManage(this, false);
                break;

            case R.id.nav_settings:
                IntentUtil.showSettings(this);
                break;

            case R.id.nav_knowledge:
                IntentUtil.showFaqList(this);
                break;

            case R.id.nav_announcement:
                IntentUtil.showLetterList(this);
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    @DebugLog
    public void onLogoutRequest() {
        // preLogout runs before the asynchronous account removal starts.
        AppUtil.preLogout();
        removeAuthToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request is handled here. A restart happens only when the result is
        // RESULT_OK, data is non-null and "keyRestartApp" is true; any other request code goes to
        // the superclass.
        if (ConstantCopy.REQUEST_CODE_SETTINGS == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                boolean needRestart = data.getBooleanExtra("keyRestartApp", false);
                if (needRestart) {
                    doRestartApp();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restarts by launching SplashActivity and finishing this activity, rather than through
     * IntentUtil.restartApp as exitApp does.
     */
    private void doRestartApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
