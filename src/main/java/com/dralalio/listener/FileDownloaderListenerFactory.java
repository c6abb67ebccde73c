/*
 * Builds FileDownloader callbacks that copy each download's state into the local resource record
 * and post a notification when a download finishes. Each task must carry its resource row id under
 * R.id.tag_resource_id, and the completion callback also reads the title under
 * R.id.tag_resource_title. Both tags are read back with casts, so a tag of another type throws
 * ClassCastException in that callback. Each state callback passes a FileDownloadStatus code to
 * DaoUtil.updateLocalResourceById, while blockComplete hands the finished task to
 * AppUtil.onFileDownloaded. The notification uses the task id as its id, which lets error cancel
 * the one posted for the same task.
 */
package com.dralalio.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.LogUtil;

import hugo.weaving.DebugLog;

import ren.jun.suo.qiu.R;

public class FileDownloaderListenerFactory {

    /**
     * Posts only when progress is exactly 100, and any other value returns without effect. Because
     * the download id is the notification id, a later notify with the same id replaces this one.
     * Tapping the notification fires the intent IntentUtil builds for resourceId, and auto-cancel
     * then dismisses it.
     */
    private static void updateNotification(int downloaderId, int progress,
                                           String fileName, int resourceId) {
        if (progress == 100) {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(OFashionApplication.getInstance());
            builder.setSmallIcon(R.drawable.ic_download);
            builder.setAutoCancel(true);
            builder.setContentIntent(IntentUtil.buildOnResourceReadyIntent(resourceId));
            builder.setContentTitle(OFashionApplication.getInstance().getString(R.string.download_finished));
            builder.setContentText(AppUtil.formatContent(R.string.completed_resource_notification,
                    fileName));
            Notification notification = builder.build();

            NotificationManager manager = (NotificationManager) OFashionApplication
                    .getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(downloaderId, notification);
        }
    }

    /**
     * Removes the notification posted under this id, and does nothing if none is showing.
     */
    private static void cancelNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) OFashionApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    @NonNull
    public static FileDownloadListener newFileDownloadListener() {
        return new FileDownloadListener() {
            @DebugLog
            @Override
            protected void pending(final BaseDownloadTask task, int soFarBytes,
                                   int totalBytes) {
                // status 1: pending
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.pending, soFarBytes, totalBytes);
            }

            @DebugLog
            @Override
            protected void started(final BaseDownloadTask task) {
                // status 6: started
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.started, -1);
            }

            @DebugLog
            @Override
            protected void connected(BaseDownloadTask task, String etag,
                                     boolean isContinue, int soFarBytes, int totalBytes) {
                // status 2: connected
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.connected, soFarBytes, totalBytes);
            }

            @DebugLog
            @Override
            protected void retry(final BaseDownloadTask task, Throwable ex,
                                 int retryingTimes, int soFarBytes) {
                // status 5: retry
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.retry, soFarBytes);
            }


            // Without @DebugLog, Hugo does not trace these frequent calls. This is the only update
            // that also records the task's current speed.
            @Override
            protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // status 3: progress
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.progress, soFarBytes, -1, task.getSpeed());
            }


            @DebugLog
            @Override
            protected void completed(final BaseDownloadTask task) {
                // status -3: completed
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.completed, -1);
                // Progress is passed as 100, so a notification is always posted here, showing the
                // title read from the task's tag.
                updateNotification(task.getId(), 100,
                        (String) task.getTag(R.id.tag_resource_title),
                        (Integer) task.getTag(R.id.tag_resource_id));
            }

            @DebugLog
            @Override
            protected void paused(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // status -2: paused
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.paused, soFarBytes, totalBytes);
            }


            @DebugLog
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The exception is logged before the record is marked, so it is still logged if
                // the update below throws.
                LogUtil.e(e);
                // status -1: error
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.error, -1);
                // Removes a completion notification that an earlier run of this task may have left
                // under the same id.
                cancelNotification(task.getId());
            }

            @DebugLog
            @Override
            protected void blockComplete(final BaseDownloadTask task) {
                // FileDownloader calls this on a worker thread before completed, so the record
                // still holds its earlier status while the file is handled here.
                AppUtil.onFileDownloaded(task);
            }

            @DebugLog
            @Override
            protected void warn(BaseDownloadTask task) {
                // status -4: warn
                DaoUtil.updateLocalResourceById((Integer) task.getTag(R.id.tag_resource_id),
                        FileDownloadStatus.warn, -1);
            }
        };
    }

}
