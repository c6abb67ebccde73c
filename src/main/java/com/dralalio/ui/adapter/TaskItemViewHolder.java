/*
 * Holds the views of one download row and turns clicks into position-based listener calls.
 * DownloadItemCursorAdapter creates it and fills the views. The holder looks up every view once,
 * then routes three kinds of event: taps on the action button, taps on the row, and long presses
 * on the row.
 */
package com.dralalio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralalio.utils.AppUtil;

import ren.jun.suo.qiu.R;

public class TaskItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    TextView tvTitle;
    TextView tvSpeed;
    TextView tvStatus;
    TextView tv_short_desc;
    ProgressBar progressBar;
    Button btnAction;
    LinearLayout ll_download;
    /**
     * May be null; each handler then does nothing and long presses are not consumed.
     */
    private ClickListener listener;

    TaskItemViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        this.listener = listener;
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        ll_download = (LinearLayout) itemView.findViewById(R.id.ll_download);
        tv_short_desc = (TextView) itemView.findViewById(R.id.tv_short_desc);
        tvSpeed = (TextView) itemView.findViewById(R.id.tv_speed);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        // The adapter's progress values are scaled to this maximum of 100.
        progressBar.setMax(100);
        btnAction = (Button) itemView.findViewById(R.id.btn_action);
        // The row and its button share this one handler; onClick tells them apart by view id.
        btnAction.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            try {
                // The layout position is the row as currently drawn, so the listener gets the
                // index the user tapped.
                int layoutPosition = getLayoutPosition();
                switch (v.getId()) {
                    case R.id.btn_action:
                        listener.onItemActionButtonClicked(layoutPosition);
                        break;
                    // Every id other than the button, in practice the row itself, counts as an
                    // item click.
                    default:
                        listener.onItemClicked(layoutPosition);
                }
            } catch (Exception e) {
                // A listener failure is logged instead of being thrown out of the click handler.
                AppUtil.logException(e);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false with no listener, so the long press is not consumed.
        return listener != null && listener.onItemLongClicked(getLayoutPosition());
    }

    public interface ClickListener {
        boolean onItemLongClicked(int position);

        void onItemClicked(int position);

        void onItemActionButtonClicked(int position);
    }
}
