/*
 * Keeps process-wide session state (account, account name, auth token, logout flag, loaded flag)
 * in one lazily created instance. It also caches the toolbar height and indexes usage statistics
 * by time. Values last only as long as the process, except the toolbar height, which is also saved
 * through UtilSharedPre.
 */
package com.dralalio.utils;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.dralalio.ui.activity.OFashionApplication;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.TreeMap;

import ren.jun.suo.qiu.R;

public class MemoryUtil {
    /**
     * The holder class is initialized on the first getInstance call, which makes creation lazy and
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final MemoryUtil instance = new MemoryUtil();
    }

    private Account account;

    private boolean memoryLoaded;
    private String accountName;
    private int toolbarHeight;
    private String authToken;
    private boolean isToLogOut = false;

    private MemoryUtil() {
    }

    public static MemoryUtil getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isMemoryLoaded() {
        return memoryLoaded;
    }

    public void setMemoryLoaded(boolean memoryLoaded) {
        this.memoryLoaded = memoryLoaded;
    }

    /**
     * Zero means the value is not yet known, so the lookup falls back from memory to preferences
     * to the dimension resource. The resource value is saved so later launches read it from
     * preferences.
     */
    public int getToolbarInPixel() {
        if (toolbarHeight == 0) {
            toolbarHeight = UtilSharedPre.getInstance().getToolbarHeightInPixel();
            if (toolbarHeight == 0) {
                toolbarHeight = OFashionApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
                UtilSharedPre.getInstance().saveToolbar(toolbarHeight);
            }
        }
        return toolbarHeight;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @DebugLog
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isToLogOut() {
        return isToLogOut;
    }

    public void setToLogOut(boolean toLogOut) {
        isToLogOut = toLogOut;
    }

    /**
     * Usage stats in the given window, keyed by last time used.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public TreeMap<Long, UsageStats> getLongUsageStatsTreeMap(UsageStatsManager usm, long endTime, long beginTime) {
        // The method takes end before begin, but the query needs begin first. Stats with the same
        // last-used time collide, and the later one replaces the earlier.
        List<UsageStats> queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
        TreeMap<Long, UsageStats> treeMap = new TreeMap<Long, UsageStats>();
        for (UsageStats usageStats : queryUsageStats) {
            treeMap.put(usageStats.getLastTimeUsed(), usageStats);
        }
        return treeMap;
    }

}
