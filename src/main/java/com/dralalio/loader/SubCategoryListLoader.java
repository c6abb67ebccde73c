package com.dralalio.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.common.io.Files;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.dralalio.model.LocalCategory;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.EntityUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.TaggerString;
import com.dralalio.utils.Util;

import hugo.weaving.DebugLog;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the local subcategory list only after the Parse user is confirmed. As side effects it sets
 * an invite code, initialises memory and links the installation to the user.
 */
public class SubCategoryListLoader extends AsyncTaskLoader<ArrayList<LocalCategory>> {

    // We hold a reference to the Loader's data here.
    private ArrayList<LocalCategory> localCategoryList;

    public SubCategoryListLoader(Context ctx) {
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

    @DebugLog
    @Override
    public ArrayList<LocalCategory> loadInBackground() {
        // This method is called on a background thread and should generate a
        // new set of data to be published by the loader.

        ArrayList<LocalCategory> result = null;

        // Returns null, not an empty list, when the user session cannot be confirmed.
        if (hasParseUserBecomeInvalid()) {
            result = null;
        } else {
            // Fetch the user.
            try {
                // A failed fetch is only logged, and loading continues with the current user as it
                // is.
                ParseUser.getCurrentUser().fetch();
            } catch (ParseException e) {
                AppUtil.logException(e);
            }
            // This runs only after hasParseUserBecomeInvalid returned false, so a current user
            // exists. checkInviteCode dereferences it with no null check.
            checkInviteCode();

            // Init memory.
            Util.initMemory();

            result = DaoUtil.getSubCategoryList();

            // An empty local list triggers one retrieve and a second read. The second result is
            // returned even if it is still empty.
            if (AppUtil.isEmptyList(result)) {
                DaoUtil.retrieveCategory();
                result = DaoUtil.getSubCategoryList();
            }

            // Runs last, after the result has been read.
            saveParseInstallation();
        }

        return result;
    }

    /**
     * Links the installation to the current user only while its "user" field is unset. Once it is
     * set, nothing is written. A missing installation is reported instead.
     */
    public void saveParseInstallation() {
        if (ParseInstallation.getCurrentInstallation() != null
                && ParseInstallation.getCurrentInstallation().get("user") == null) {
            ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
            ParseInstallation.getCurrentInstallation().put("deviceId", EntityUtil.getUUID());
            ParseInstallation.getCurrentInstallation().put("model", EntityUtil.getModel());
            ParseInstallation.getCurrentInstallation().put("status", 1);
            ParseInstallation.getCurrentInstallation().setACL(new ParseACL(ParseUser.getCurrentUser()));
            try {
                ParseInstallation.getCurrentInstallation().save();
            } catch (ParseException e) {
                AppUtil.crashOrLogError(e);
            }
        } else if (ParseInstallation.getCurrentInstallation() == null) {
            AppUtil.crashOrLogError("Invalid Parse Installation object");
        } else {
            LogUtil.d("SubCategoryListLoader", "saveParseInstallation ::: things are good");
        }
    }


    /**
     * Builds an invite code from the objectId when none is stored. Each character's code point is
     * appended in decimal, the resulting number is reduced modulo the configured divider, and it
     * is zero-padded to one digit fewer than the divider has. Example: "ab" gives 97 and 98, so
     * 9798; 9798 mod 1000 is 798, and "%03d" gives "798". A remainder of 5 would give "005".
     */
    private void checkInviteCode() {
        // Generate invite code for user.
        ParseUser user = ParseUser.getCurrentUser();
        String inviteCode = user.getString("inviteCode");
        if (TextUtils.isEmpty(inviteCode)) {
            StringBuilder rawCode = new StringBuilder();
            char[] objectIdArray = user.getObjectId().toCharArray();
            for (char letter : objectIdArray) {
                rawCode.append((int) letter);
            }
            // The divider must be nonzero, or remainder throws ArithmeticException.
            BigInteger tempCode = new BigInteger(rawCode.toString());
            long longDivider = ParseConfigUtil.getInviteCodeDivider();
            BigInteger divider = BigInteger.valueOf(longDivider);
            BigInteger left = tempCode.remainder(divider);
            user.put("inviteCode", String.format(TaggerString.from("%0{length}d")
                    .with("length", String.valueOf(longDivider).length() - 1).format(), left));
            // Before saving, the user object's ACL is set to the user alone. A save failure only
            // prints the stack trace.
            user.setACL(new ParseACL(user));
            try {
                user.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when no usable session exists. A missing current user is restored from the
     * stored auth token. A session token that differs from the stored token, or a failed fetch,
     * counts as invalid.
     */
    @DebugLog
    private boolean hasParseUserBecomeInvalid() {
        if (ParseUser.getCurrentUser() == null) {
            Crashlytics.getInstance().core.logException(new Exception("User info is null."));
            try {
                // When become succeeds, the method returns false without the token comparison or
                // fetch done in the other branches.
                ParseUser.become(MemoryUtil.getInstance().getAuthToken());
            } catch (ParseException e) {
                Crashlytics.getInstance().core.logException(new Exception("User info is removed manually."));
                Crashlytics.getInstance().core.logException(new Exception("ParseUser becomes failed..."));
                return true;
            }
        } else if (!Util.isEqual(ParseUser.getCurrentUser().getSessionToken(), MemoryUtil.getInstance().getAuthToken())) {
            Crashlytics.getInstance().core
                    .logException(new Exception("ParseUser session token is not equal with auth token in memory."));
            return true;
        } else {
            try {
                // On this path the user is fetched here, and loadInBackground fetches it a second
                // time.
                if (ParseUser.getCurrentUser().fetch() == null) {
                    Crashlytics.getInstance().core
                            .logException(new Exception("ParseUser failed in fetching from server."));
                    return true;
                }
            } catch (ParseException e) {
                Crashlytics.getInstance().core.logException(e);
                return true;
            }
        }

        return false;
    }


    private void copyApkFile() {
        File apk = Util.getUserApkFile();
        if (apk.exists()) {
            return;
        }

        if (TextUtils.isEmpty(ParseUser.getCurrentUser().getString("inviteCode"))) {
            return;
        }

        Intent intent = new Intent();
        intent.setPackage("ren.jun.suo.qiu");
        List<ResolveInfo> pkgAppsList = OFashionApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        if (pkgAppsList == null || pkgAppsList.size() <= 0) {
            return;
        }

        for (ResolveInfo info : pkgAppsList) {
            File file = new File(info.activityInfo.applicationInfo.publicSourceDir);
            try {
                Files.copy(file, apk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************************************************/
    /** (2) Deliver the results to the registered listener **/
    /********************************************************/

    @Override
    public void deliverResult(ArrayList<LocalCategory> newList) {
        // Same caching and delivery rules as KeyWordLoader. Here releaseResources takes no
        // argument and does nothing.
        if (isReset() && newList != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources();
        } else {
            ArrayList<LocalCategory> oldList = localCategoryList;
            localCategoryList = newList;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(newList);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldList != null && oldList != newList) {
                releaseResources();
            }
        }
    }

    /*********************************************************/
    /** (3) Implement the Loader lifecycle callbacks below: **/
    /*********************************************************/

    @Override
    protected void onStartLoading() {
        // A null result from loadInBackground also leaves the cache null. So each start retries
        // the load after a failed session check.
        if (localCategoryList != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(localCategoryList);
        }

        if (takeContentChanged()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        } else if (localCategoryList == null) {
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
        if (localCategoryList != null) {
            releaseResources();
            localCategoryList = null;
        }
    }

    @Override
    public void onCanceled(ArrayList<LocalCategory> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        releaseResources();
    }

    /*********************************************************************/
    /** (4) Helper methods                                              **/
    /*********************************************************************/

    /**
     * Helper method to take care of releasing resources associated with an
     * actively loaded data set.
     */
    private void releaseResources() {
        // For a simple List, there is nothing to do.
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }
}
