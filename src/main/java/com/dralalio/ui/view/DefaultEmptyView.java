/*
 * Placeholder view that inflates a shared layout into itself and switches its progress bar, hint
 * text and image according to the EmptyViewType it is given. Each constructor runs init after the
 * superclass constructor; init finds the child views and wires a tap on the top area to the
 * registered listener. setEmptyViewType stores the type and hands off to onLoading for LOADING, or
 * to onLoaded with a string resource for the other three types.
 */
package com.dralalio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ren.jun.suo.qiu.R;

public class DefaultEmptyView extends BaseEmptyView {
    private View topEmptyView;
    private View pb_loading;
    /**
     * 显示图片
     */
    private ImageView emptyImageView;
    /**
     * 显示文字
     */
    //对应上面的图标，当没有数据时，显示默认的文字
    private TextView tvEmptyHint1;
    private TextView tvEmptyHint2;
    private TextView tv_get_more_comment;

    public DefaultEmptyView(Context context) {
        super(context);
        init(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * String resource shown for NO_DATA; it starts at 0, so set it before choosing NO_DATA,
     * because onLoaded passes it straight to setText.
     */
    private int emptyTextViewResourceId;

    /**
     * Lasts only until the next non-loading type is set, since onLoaded sets the image back to
     * noimage_icon.
     */
    public void setNoDataImageDrawableId(int emptyImageViewDrawableId) {
        this.emptyImageView.setImageResource(emptyImageViewDrawableId);
    }

    public void setEmptyTextViewResourceId(int emptyTextViewResourceId) {
        this.emptyTextViewResourceId = emptyTextViewResourceId;
    }

    /**
     * onLoaded makes the image visible again, so call this after setting a type for it to stay
     * hidden.
     */
    public void hideEmptyImageView() {
        handleEmptyImageView(false);
    }

    private void handleEmptyImageView(boolean visible) {
        this.emptyImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * refreshListener is a field initializer, which runs after super() and before the rest of the
     * constructor body, so it is already assigned when this method attaches it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_shared_empty_view, this, true);
        topEmptyView = findViewById(R.id.top_empty_view);
        pb_loading = findViewById(R.id.pb_loading);
        emptyImageView = (ImageView) findViewById(R.id.iv_empty_image);
        tvEmptyHint1 = (TextView) findViewById(R.id.tv_empty_content_1);
        tvEmptyHint2 = (TextView) findViewById(R.id.tv_empty_content_2);
        tv_get_more_comment = (TextView) findViewById(R.id.tv_get_more_comment);
        topEmptyView.setOnClickListener(refreshListener);
    }

    /***
     * 刷新事件
     */
    OnClickListener refreshListener = v -> {
        if (emptyViewListener != null) {
            emptyViewListener.OnErrorRefresh();
        }
    };

    @Override
    public EmptyViewType getEmptyViewType() {
        return emptyViewType;
    }

    @Override
    public void setEmptyViewType(EmptyViewType emptyViewType) {
        this.emptyViewType = emptyViewType;
        // A null type throws NullPointerException at the switch. NO_DATA uses the caller-supplied
        // hint, while NETWORK_NOT_AVAILABLE and ERROR use fixed network strings.
        switch (this.emptyViewType) {
            case LOADING:
                onLoading();
                break;
            case NETWORK_NOT_AVAILABLE:
                onLoaded(R.string.network_timeout);
                break;
            case ERROR:
                onLoaded(R.string.network_error);
                break;
            case NO_DATA:
                onLoaded(emptyTextViewResourceId);
                break;
        }
    }

    /**
     * 已获取网络数据
     *
     * @param emptyHintResId 提示语
     */
    private void onLoaded(int emptyHintResId) {
        // The second hint and the more-comment text are left as they were; only onLoading hides
        // them.
        pb_loading.setVisibility(GONE);

        tvEmptyHint1.setText(emptyHintResId);
        tvEmptyHint1.setVisibility(View.VISIBLE);

        emptyImageView.setImageResource(R.drawable.noimage_icon);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 等待获取网络中
     */
    private void onLoading() {
        pb_loading.setVisibility(View.VISIBLE);
        tvEmptyHint1.setText(R.string.loading);
        tvEmptyHint1.setVisibility(View.VISIBLE);

        emptyImageView.setVisibility(View.GONE);

        tvEmptyHint2.setVisibility(View.GONE);
        tv_get_more_comment.setVisibility(View.GONE);
    }
}
