/*
 * Launches the app's screens: each static helper builds an Intent for an activity, service or
 * system screen, attaches the extras that target reads, and starts it from the calling activity,
 * sometimes for a result with a request code from ConstantCopy. The reader flow checks whether an
 * installed app can open a resource, then launches it and records the access both locally and on
 * the server. If no app can, it guides the user to install a plugin, either from a file already on
 * the device or by starting a download service. It also builds notification intents and routes
 * custom category taps by their displayed name.
 */
package com.dralalio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.uamp.ui.MusicPlayerActivity;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.service.RjsqDownloadService;
import com.dralalio.ui.activity.AccountActivity;
import com.dralalio.ui.activity.DownloadManagementActivity;
import com.dralalio.ui.activity.FragmentHolderActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.activity.PinManageActivity;
import com.dralalio.ui.activity.PreferenceActivity;
import com.dralalio.ui.activity.ResourceActivity;
import com.dralalio.ui.activity.ResourceImageActivity;
import com.dralalio.ui.activity.SearchActivity;
import com.dralalio.ui.activity.SearchResultActivity;
import com.dralalio.ui.activity.SearchResultFilterActivity;
import com.dralalio.ui.activity.SplashActivity;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import ren.jun.suo.qiu.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntentUtil {


    /**
     * Returns true when the usage-access settings screen was launched; its result comes back to
     * the activity under TURN_ON_APP_WITH_USAGE. Any exception from launching, such as no activity
     * handling the action, returns false after showing an explanatory dialog.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean startUsageAccessSettings(Activity activity) {
        try {
            activity.startActivityForResult(getAppUsageStatsSettingsIntent(), ConstantCopy.REQUEST_CODE.TURN_ON_APP_WITH_USAGE);
            return true;
        } catch (Exception e) {
            // Usage access settings screen is unavailable on this device
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.sweet_note);
            // TaggerString fills the feature and apps_with_usage tags in the message with the
            // given strings, styled bold.
            CharSequence charSequence = TaggerString.from(activity.getString(R.string.access_with_usage_not_supported))
                    .with("feature", activity.getString(R.string.pin_protection), TaggerString.TaggerStyleType.BOLD)
                    .with("apps_with_usage", activity.getString(R.string.permission_name_app_usage_required), TaggerString.TaggerStyleType.BOLD)
                    .formatCustom();

            builder.setMessage(charSequence).setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                dialog.dismiss();
                // The unsupported flag is saved to preferences only after the user taps OK;
                // dismissing the dialog another way leaves it unset.
                UtilSharedPre.getInstance().markAppUsageNotSupported();
            });
            AlertDialog alert = builder.create();
            builder.show();
            return false;
        }

    }


    public static void goToPincodeManage(Activity activity, boolean togglePincode) {
        Intent appIntent = new Intent(activity, PinManageActivity.class);
        appIntent.putExtra("togglePin", togglePincode);
        activity.startActivity(appIntent);
    }

    public static void showGlobalSearchResult(Activity activity, String subCategoryId, ArrayList<String> selectedBottomCategoryId, String keyWord, int skip) {
        // Delegates with a null sub-category name, so the result screen reads null for
        // key_sub_category_name.
        showGlobalSearchResult(activity, subCategoryId, selectedBottomCategoryId, keyWord, skip, null);

    }

    /**
     * These keys must match the ones SearchResultActivity reads; the id list goes in as a
     * Serializable extra and skip as an int.
     */
    public static void showGlobalSearchResult(Activity activity, String subCategoryId, ArrayList<String> selectedBottomCategoryId, String keyWord, int skip,
            String subCategoryName) {
        Intent appIntent = new Intent(activity, SearchResultActivity.class);
        appIntent.putExtra("searchWords", keyWord);
        appIntent.putExtra("key_sub_category_name", subCategoryName);
        appIntent.putExtra("key_selected_bottom_category_ids", selectedBottomCategoryId);
        appIntent.putExtra("skip", skip);
        appIntent.putExtra("key_sub_category_id", subCategoryId);
        activity.startActivity(appIntent);
    }


    /**
     * Uses the same keyResourceId key as the notification intent below, but without
     * keyOpenDirectly.
     */
    public static void showResourceActivity(Activity activity, int id) {
        Intent appIntent = new Intent(activity, ResourceActivity.class);
        appIntent.putExtra("keyResourceId", id);
        activity.startActivity(appIntent);
    }

    public static void playMp3ResourceActivity(Activity activity, String objectId, String subCategoryId) {
        final Intent appIntent = new Intent(activity, MusicPlayerActivity.class);
        appIntent.putExtra("key_parse_resource_bean_object_id", objectId);
        appIntent.putExtra("key_sub_category_id", subCategoryId);
        activity.startActivity(appIntent);
    }

    public static void showMainActivity(Activity activity) {
        Intent appIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(appIntent);
    }

    public static void showAccountActivity(Activity activity) {
        Intent appIntent = new Intent(activity, AccountActivity.class);
        activity.startActivity(appIntent);
    }


    /**
     * FragmentHolderActivity chooses the fragment to host from key_fragment_type; the favorite,
     * recent, letter, FAQ and keyword helpers differ only in that constant.
     */
    public static void showResourceFavoriteActivity(Activity activity) {
        Intent appIntent = new Intent(activity, FragmentHolderActivity.class);
        appIntent.putExtra("key_fragment_type", ConstantCopy.FRAGMENT_FAVORITE);
        activity.startActivity(appIntent);
    }


    public static void showResourceRecentActivity(Activity activity) {
        Intent appIntent = new Intent(activity, FragmentHolderActivity.class);
        appIntent.putExtra("key_fragment_type", ConstantCopy.FRAGMENT_RECENT);
        activity.startActivity(appIntent);
    }


    public static void showSearchActivity(Activity activity) {
        Intent appIntent = new Intent(activity, SearchActivity.class);
        activity.startActivity(appIntent);
    }


    /**
     * Started for a result, so the caller receives the chosen filters back under REQUEST_FILTER.
     */
    public static void showSearchFilter(Activity activity, String subCategoryId, String subCategoryName, ArrayList<String> selectedBottomCategoryIds) {
        Intent appIntent = new Intent(activity, SearchResultFilterActivity.class);
        appIntent.putExtra("key_selected_bottom_category_ids", selectedBottomCategoryIds);
        appIntent.putExtra("key_sub_category_id", subCategoryId);
        appIntent.putExtra("key_sub_category_name", subCategoryName);
        activity.startActivityForResult(appIntent, ConstantCopy.REQUEST_FILTER);
    }

    /**
     * Starts nothing itself; it sends a broadcast, and a receiver registered for this action that
     * handles COMMAND_EXIT_APP does the exiting.
     */
    public static void exitFbReader(Activity activity) {
        Intent appIntent = new Intent("ren.jun.suo.qiu.APP_COMMAND");
        appIntent.putExtra("keyCommand", ConstantCopy.COMMAND_EXIT_APP);
        activity.sendBroadcast(appIntent);
    }


    @DebugLog
    public static void doReadTxtInFbReader(Activity activity,
            ParseResourceBean parseResourceBean) {
        // resolveActivity returns null when no installed app handles the reader intent, which is
        // how the reader's presence is detected.
        Intent intent = AppUtil.constructFbReaderIntent(parseResourceBean.getTitle(), parseResourceBean.getType());
        boolean isFbReaderInstalled = intent.resolveActivity(activity.getPackageManager()) != null;

        if (isFbReaderInstalled) {
            NotificationManager notificationManager = (NotificationManager) OFashionApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels any notification posted under the resource's download id before the file is
            // opened.
            notificationManager.cancel(parseResourceBean.getDownloadId());
            activity.startActivity(intent);
            // The local last-opened time is updated first, then the server is told of the access
            // in the background.
            DaoUtil.updateLocalResourceLastOpened(parseResourceBean.get_id());
            afterResourceAccessed(parseResourceBean);
        } else {
            guideUserToInstallFbReaderPlugin(activity);
        }
    }

    /**
     * Fire-and-forget report: the call runs on a new thread, the result is handled on the main
     * thread, and failures are only logged, so opening the resource never waits on or fails
     * because of it.
     */
    private static void afterResourceAccessed(ParseResourceBean parseResourceBean) {
        OFashionApplication.getInstance().getRestClient().onResourceAccessed(parseResourceBean.getObjectId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorite -> AppUtil.updateResourceAccessSuccess(favorite),
                        t -> AppUtil.logException(t)
                );
    }

    @DebugLog
    public static Intent constructOpenResourceIntentForNotification(int resourceId) {
        // Built from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity outside an activity; keyOpenDirectly is set to true, unlike in
        // showResourceActivity.
        Intent toResourceIntent = new Intent(OFashionApplication.getInstance(), ResourceActivity.class);
        toResourceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toResourceIntent.putExtra("keyResourceId", resourceId);
        toResourceIntent.putExtra("keyOpenDirectly", true);
        return toResourceIntent;
    }

    @DebugLog
    public static PendingIntent buildOnResourceReadyIntent(int resourceId) {
        // With FLAG_UPDATE_CURRENT, a second call for the same resource reuses its PendingIntent
        // and refreshes the extras. For example, resource 7 always maps to 7 plus the base code,
        // while resource 8 gets a separate one.
        Intent toResourceIntent = constructOpenResourceIntentForNotification(resourceId);
        // Offset keeps these request codes apart from other pending intents
        return PendingIntent.getActivity(OFashionApplication.getInstance(), resourceId + ConstantCopy.BASE_RESULT_CODE, toResourceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void guideUserToInstallFbReaderPlugin(Activity activity) {
        // The plugin is only installed or fetched after the user taps OK.
        new MaterialDialog.Builder(activity).title(R.string.sweet_note)
                .backgroundColor(activity.getResources().getColor(R.color.primary_background))
                .content(R.string.fb_reader_plugin_needed)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> onFbReaderPluginRequiredDetected(activity)).show();
    }

    private static void onFbReaderPluginRequiredDetected(Activity activity) {
        // A plugin file already on the device is installed directly; otherwise the download
        // service is started and no install happens at this point.
        if (AppUtil.checkFbReaderPluginExisted()) {
            installFbReaderPlugin(activity);
        } else {
            downloadFbReaderPlugin(activity);
        }
    }

    private static void downloadFbReaderPlugin(Activity activity) {
        // No extras are sent with the service intent.
        Intent downloadIntent = new Intent(activity, RjsqDownloadService.class);
        activity.startService(downloadIntent);
    }


    @DebugLog
    @NonNull
    public static Intent constructFbReaderInstallationIntent() {
        // ACTION_VIEW on a file URI with the APK MIME type hands the plugin file to the system
        // package installer.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(AppUtil.getFbReaderPluginFile()),
                        "application/vnd.android.package-archive");
    }

    public static void installFbReaderPlugin(Activity activity) {
        Intent promptInstall = constructFbReaderInstallationIntent();
        activity.startActivity(promptInstall);
    }


    public static void navigateToFeedback(Activity resourceActivity) {
        ToastUtil.showDebugToast("ViewUtils:::navigateToFeedback ::: ");
    }

    public static void goToDownloadManagementActivity(Activity activity) {
        Intent downloadManagementIntent = constructDownloadManagementIntent(activity);
        activity.startActivity(downloadManagementIntent);
    }

    @NonNull
    public static Intent constructDownloadManagementIntent(Context context) {
        return new Intent(context, DownloadManagementActivity.class);
    }

    public static void showSettings(Activity activity) {
        Intent settingsIntent = new Intent(activity, PreferenceActivity.class);
        // Started for a result so the caller is notified under REQUEST_CODE_SETTINGS when settings
        // close.
        activity.startActivityForResult(settingsIntent, ConstantCopy.REQUEST_CODE_SETTINGS);
    }

    public static void viewImage(Activity activity, ParseResourceBean parseResourceBean) {
        Intent iIntent = new Intent(activity, ResourceImageActivity.class);
        // Passes the whole bean as an extra, which compiles only because ParseResourceBean is
        // Parcelable or Serializable.
        iIntent.putExtra("key_parse_resource_bean", parseResourceBean);
        activity.startActivityForResult(iIntent, ConstantCopy.REQUEST_BROWSE_IMAGE);
    }

    public static void viewCustomizedCategoryContent(Activity activity, LocalCategory localCategory) {
        // Routing compares the displayed name with localized string resources in this order, and
        // the first match wins. Names that match none only produce a debug toast.
        if (isTryingToAccessRecentRecord(localCategory)) {
            IntentUtil.showResourceRecentActivity(activity);
        } else if (isTryingToAccessFavoriteRecord(localCategory)) {
            IntentUtil.showResourceFavoriteActivity(activity);
        } else if (isTryingToAccessDownload(localCategory)) {
            IntentUtil.goToDownloadManagementActivity(activity);
        } else if (isTryingToAccessLetter(localCategory)) {
            IntentUtil.showLetterList(activity);
        } else if (isTryingToAccessFaq(localCategory)) {
            IntentUtil.showFaqList(activity);
        } else {
            ToastUtil.showDebugToast("MainFragment:::onCustomizedCategoryClicked ::: " + localCategory.getCategoryName());
        }
    }

    private static boolean isTryingToAccessRecentRecord(LocalCategory localCategory) {
        // The category name is the receiver of equals, so a null name throws here and in each
        // check below.
        return localCategory.getCategoryName().equals(OFashionApplication.getInstance().getString(R.string.recent_read_history));
    }

    private static boolean isTryingToAccessFavoriteRecord(LocalCategory localCategory) {
        return localCategory.getCategoryName().equals(OFashionApplication.getInstance().getString(R.string.recent_favorite));
    }

    private static boolean isTryingToAccessDownload(LocalCategory localCategory) {
        return localCategory.getCategoryName().equals(OFashionApplication.getInstance().getString(R.string.download_management));
    }

    private static boolean isTryingToAccessLetter(LocalCategory localCategory) {
        return localCategory.getCategoryName().equals(OFashionApplication.getInstance().getString(R.string.letter));
    }

    private static boolean isTryingToAccessFaq(LocalCategory localCategory) {
        return localCategory.getCategoryName().equals(OFashionApplication.getInstance().getString(R.string.rsjq_faq));
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent getAppUsageStatsSettingsIntent() {
        // Returns the intent without checking that any activity handles it;
        // startUsageAccessSettings catches the failure when none does.
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    public static void restartApp(Activity activity) {
        Intent i = new Intent(activity, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing SplashActivity in the task, and finishing
        // the caller drops the current screen so the app starts over from the splash.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        activity.finish();
    }

    public static void showLetterList(Activity activity) {
        Intent appIntent = new Intent(activity, FragmentHolderActivity.class);
        appIntent.putExtra("key_fragment_type", ConstantCopy.FRAGMENT_LETTER);
        activity.startActivity(appIntent);
    }

    public static void showFaqList(Activity activity) {
        Intent appIntent = new Intent(activity, FragmentHolderActivity.class);
        appIntent.putExtra("key_fragment_type", ConstantCopy.FRAGMENT_FAQ);
        activity.startActivity(appIntent);
    }

    public static void showMoreHotKeyword(Activity activity) {
        Intent appIntent = new Intent(activity, FragmentHolderActivity.class);
        appIntent.putExtra("key_fragment_type", ConstantCopy.FRAGMENT_KEYWORD);
        activity.startActivity(appIntent);
    }


}
