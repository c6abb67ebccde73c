/*
 * Binds the views that the empty-view list fragment declares with BindView into its fields, after
 * the parent binder has bound the fields the fragment inherits. Each view is looked up by id, and
 * findRequiredView fails if the layout lacks that id. Each view is then cast to its field type.
 * The unbinder that comes back undoes both levels: the parent fields first, then these six.
 */
package com.dralalio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ren.jun.suo.qiu.R;

/**
 * Finds views for <code>com.dralalio.ui.fragment.RxBaseRecyclerViewWithEmptyViewFragment</code> and sets their values with {@link butterknife.BindView}
 * annotated fields.
 */
public class RxBaseRecyclerViewWithEmptyViewFragment$$ViewBinder<T extends RxBaseRecyclerViewWithEmptyViewFragment> extends RxBaseRecyclerViewWithoutEmptyViewFragment$$ViewBinder<T> {
	/**
	 * The parent bind runs first, so inherited fields are already set before the six here are
	 * looked up in the same source.
	 */
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		// The cast to this class's InnerUnbinder works only if the parent's bind builds its
		// unbinder through the overridden createUnbinder.
		InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'");
		target.swipeLayout = finder.castView(view, R.id.swipe_container, "field 'swipeLayout'");
		view = finder.findRequiredView(source, R.id.pb_loading, "field 'pb_loading'");
		target.pb_loading = finder.castView(view, R.id.pb_loading, "field 'pb_loading'");
		view = finder.findRequiredView(source, R.id.iv_empty_image, "field 'iv_empty_image'");
		target.iv_empty_image = finder.castView(view, R.id.iv_empty_image, "field 'iv_empty_image'");
		view = finder.findRequiredView(source, R.id.tv_empty_content_1, "field 'tv_empty_content_1'");
		target.tv_empty_content_1 = finder.castView(view, R.id.tv_empty_content_1, "field 'tv_empty_content_1'");
		view = finder.findRequiredView(source, R.id.tv_empty_content_2, "field 'tv_empty_content_2'");
		target.tv_empty_content_2 = finder.castView(view, R.id.tv_empty_content_2, "field 'tv_empty_content_2'");
		view = finder.findRequiredView(source, R.id.tv_get_more_comment, "field 'tv_get_more_comment'");
		target.tv_get_more_comment = finder.castView(view, R.id.tv_get_more_comment, "field 'tv_get_more_comment'");
		return unbinder;
	}

	/**
	 * Supplies the subclass unbinder, so that unbinding also clears the fields bound in this
	 * class.
	 */
	@Override protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<T>(target);
	}

	protected static class InnerUnbinder<T extends RxBaseRecyclerViewWithEmptyViewFragment> extends RxBaseRecyclerViewWithoutEmptyViewFragment$$ViewBinder.InnerUnbinder<T> {
		protected InnerUnbinder(T target) {
			super(target);
		}

		@Override protected void unbind(T target) {
			// The parent fields are cleared first, and then the six views bound here are released
			// from the fragment.
			super.unbind(target);

			target.swipeLayout = null;
			target.pb_loading = null;
			target.iv_empty_image = null;
			target.tv_empty_content_1 = null;
			target.tv_empty_content_2 = null;
			target.tv_get_more_comment = null;

		}
	}
}
