/*
 * Finds the seven views of a news row inside source and assigns them to the holder's fields, then
 * sets them back to null on unbind. Each lookup throws if its id is missing, and the typed ones
 * also throw if the view has another class. Every news row layout must therefore carry all seven
 * ids. Unbind works only once: the stored target is cleared first, so a repeat call throws.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;
import net.quaralio.android.app.views.NewsCategoriesView;

public class NewsListPagingAdapter$NewsItemHolder_ViewBinding implements Unbinder {
  private NewsListPagingAdapter.NewsItemHolder target;

  public NewsListPagingAdapter$NewsItemHolder_ViewBinding(NewsListPagingAdapter.NewsItemHolder target,
      View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.vw_divider, "field 'divider'");
    // divider and mainContainerView are fetched without a type check and stay plain Views.
    target.mainContainerView = Utils.findRequiredView(source, R.id.ll_main_container, "field 'mainContainerView'");
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageImageView'", ImageView.class);
    target.newsTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'newsTitleTextView'", TextView.class);
    target.willBePublishedAtTextView = Utils.findRequiredViewAsType(source, R.id.tv_will_be_published_at, "field 'willBePublishedAtTextView'", TextView.class);
    target.publishedAtTextView = Utils.findRequiredViewAsType(source, R.id.tv_published_at, "field 'publishedAtTextView'", TextView.class);
    target.newsCategoriesView = Utils.findRequiredViewAsType(source, R.id.ncv_categories, "field 'newsCategoriesView'", NewsCategoriesView.class);
  }

  @Override
  public void unbind() {
    NewsListPagingAdapter.NewsItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.mainContainerView = null;
    target.imageImageView = null;
    target.newsTitleTextView = null;
    target.willBePublishedAtTextView = null;
    target.publishedAtTextView = null;
    target.newsCategoriesView = null;
  }
}
