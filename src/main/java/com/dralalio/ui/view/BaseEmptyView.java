/*
 * Abstract FrameLayout base for placeholder views: it keeps the current EmptyViewType and a
 * refresh listener, and each subclass decides in setEmptyViewType what every type shows. Callers
 * register the listener, then set a type whenever the loading state changes.
 */
package com.dralalio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base class for views shown in place of content while loading, on error or when there is no data.
 */
public abstract class BaseEmptyView extends FrameLayout {

    /***
     * 刷新或点击事件回调
     */
    protected EmptyViewListener emptyViewListener;
    /**
     * Null until setEmptyViewType first runs, so getEmptyViewType returns null before that.
     */
    protected EmptyViewType emptyViewType;

    public BaseEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEmptyView(Context context) {
        super(context);
    }


    /**
     * 获取显示view的类型
     */
    public EmptyViewType getEmptyViewType() {
        return emptyViewType;
    }

    /**
     * Kept for subclasses to invoke OnErrorRefresh; a null listener means taps do nothing in
     * DefaultEmptyView.
     */
    public void setErrorListener(EmptyViewListener emptyViewListener) {
        this.emptyViewListener = emptyViewListener;
    }

    /**
     * 根据显示view类型显示内容或隐藏
     */
    public abstract void setEmptyViewType(EmptyViewType emptyViewType);

    public interface EmptyViewListener {
        void OnErrorRefresh();
    }

    /**
     * 定义的四种显示view类型
     */
    public enum EmptyViewType {
        NETWORK_NOT_AVAILABLE, NO_DATA, LOADING, ERROR
    }

}
