/*
 * Shows download tasks from a Cursor as RecyclerView rows. Each row's title, speed, status text
 * and progress come from the current cursor row through CursorUtil. The download status picks one
 * of three layouts, each with a different action button label. Clicks are not handled here: the
 * listener given to the constructor is passed into every TaskItemViewHolder, which reports the
 * row's position back.
 */
package com.dralalio.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CursorUtil;
import com.dralalio.utils.TaggerString;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import ren.jun.suo.qiu.R;

public class DownloadItemCursorAdapter extends CursorRecyclerViewAdapter<TaskItemViewHolder> {
    /**
     * Shared by every holder this adapter creates, so one listener receives events from all rows.
     */
    private final TaskItemViewHolder.ClickListener clickListener;

    public DownloadItemCursorAdapter(Context context, Cursor cursor, TaskItemViewHolder.ClickListener clickListener) {
        super(context, cursor);
        this.clickListener = clickListener;
    }

    /**
     * Only a completed download gets the delete layout; onBindViewHolder checks this first, before
     * the download-able test.
     */
    public static boolean shouldShowDelete(int status) {
        return status == FileDownloadStatus.completed;
    }

    @Override
    public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloading_cursor_recycler_view, parent, false);
        return new TaskItemViewHolder(itemView, clickListener);
    }

    /**
     * Holders are recycled, so each branch below sets the visibility of every view it relies on;
     * otherwise a row could keep the layout of whatever task it last showed.
     */
    @Override
    public void onBindViewHolder(TaskItemViewHolder viewHolder, Cursor cursor, int position) {
        viewHolder.tvTitle.setText(CursorUtil.getLocalResourceTitle(cursor));
        viewHolder.tvSpeed.setText(
                TaggerString.from(R.string.speed_template).with("speed", CursorUtil.getLocalResourceSpeed(cursor)).format());
        int status = CursorUtil.getLocalResourceStatus(cursor);
        viewHolder.tvStatus.setText(AppUtil.getStatusDescriptionByStatus(status));
        // Bytes received so far and the total file size give the bar's value, which is read
        // against the maximum of 100 that TaskItemViewHolder sets.
        viewHolder.progressBar.setProgress(AppUtil.calculateProgress(CursorUtil.getLocalResourceBytesSoFar(cursor),
                CursorUtil.getLocalResourceFileSize(cursor)));
        if (shouldShowDelete(status)) {
            // Finished: the short description replaces the download area, and the button offers
            // deletion.
            viewHolder.tv_short_desc.setText(CursorUtil.getLocalResourceShortDesc(cursor));
            viewHolder.tv_short_desc.setVisibility(View.VISIBLE);
            viewHolder.ll_download.setVisibility(View.GONE);
            viewHolder.btnAction.setText(R.string.delete);
        } else if (AppUtil.shouldShowDownload(status)) {
            // Not yet running, as AppUtil decides: the download area is shown without a speed, and
            // the button offers to start.
            viewHolder.tv_short_desc.setVisibility(View.GONE);
            viewHolder.ll_download.setVisibility(View.VISIBLE);
            viewHolder.tvSpeed.setVisibility(View.GONE);
            viewHolder.btnAction.setText(R.string.download);
        } else {
            // Any other status counts as in progress: the live speed is shown and the button
            // offers to pause.
            viewHolder.tv_short_desc.setVisibility(View.GONE);
            viewHolder.ll_download.setVisibility(View.VISIBLE);
            viewHolder.tvSpeed.setVisibility(View.VISIBLE);
            viewHolder.btnAction.setText(R.string.pause);
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
