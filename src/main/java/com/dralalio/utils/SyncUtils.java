/*
 * Requests Android sync-adapter runs for the app's category content provider on the account held
 * by MemoryUtil, with extras telling the sync what to do: upload only, full download, or erase
 * data for a device. Each request is flagged manual; the Trigger wrappers other than
 * TriggerEraseData only choose the three flags passed to TriggerRefresh.
 */
package com.dralalio.utils;

import android.content.ContentResolver;
import android.os.Bundle;

public class SyncUtils {

	public static void TriggerRefresh(boolean uploadOnly, boolean needToInitLocalNote, boolean immediately) {
		Bundle b = new Bundle();
		b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// Expedited when the caller asks or ParseConfigUtil.syncImmediately() is true; that method
		// returns false, so in practice the caller decides.
		b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, immediately || ParseConfigUtil.syncImmediately());
		b.putBoolean("upload", uploadOnly);
		// Inverted: needToInitLocalNote true sends false, as TriggerDownloadAll does; the key
		// matches UtilSharedPre.KEY_SERVER_DATA_ALL_SYNCED_TO_LOCAL.
		b.putBoolean("key_server_data_all_synced_to_local", !needToInitLocalNote);
		ContentResolver.requestSync(MemoryUtil.getInstance().getAccount(),
				"ren.jun.suo.qiu.category.provider", b);
	}

	public static void TriggerUpload(boolean immediately) {
		TriggerRefresh(true, false, immediately);
	}

	public static void TriggerDownload(boolean immediately) {
		TriggerRefresh(false, false, immediately);
	}

	public static void TriggerEraseData(String deviceIdToBeErased, String model) {
		Bundle b = new Bundle();
		b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		b.putBoolean("erase_local_data", true);
		b.putString("deviceId", deviceIdToBeErased);
		b.putString("model", model);
		ContentResolver.requestSync(MemoryUtil.getInstance().getAccount(),
				"ren.jun.suo.qiu.category.provider", b);
	}

	public static void TriggerUploadManually() {
		TriggerRefresh(false, false, true);
	}

	public static void cancelSync() {
		ContentResolver.cancelSync(MemoryUtil.getInstance().getAccount(), "ren.jun.suo.qiu.category.provider");
	}

	/**
	 * Checks the account first, so isSyncActive is never called with a null account.
	 */
	public static boolean isSyncing() {
		return (MemoryUtil.getInstance().getAccount() != null) && ContentResolver.isSyncActive(MemoryUtil.getInstance().getAccount(),
				"ren.jun.suo.qiu.category.provider");
	}

	public static void TriggerDownloadAll() {
		TriggerRefresh(false, true, true);
	}
}
