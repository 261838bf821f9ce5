/*
 * Binds the news details screen's views to the activity's fields after the base binding runs, and
 * routes clicks on the image to the activity's imageClicked handler. The binder keeps the activity
 * and the image view so that unbind can null each bound field, detach the click listener and then
 * let the base class release its own bindings.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.HTMLView;
import net.quaralio.android.app.views.NewsCategoriesView;

public class NewsDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NewsDetailsActivity target;
    /**
     * Held only so unbind can remove the click listener set in the constructor.
     */
    private View imageView;

    public NewsDetailsActivity_ViewBinding(final NewsDetailsActivity target, View source) {
        // The base binding runs first, so inherited views are bound before this screen's own
        // fields.
        super(target, source);

        this.target = target;

        target.headlineTextView = Utils.findRequiredViewAsType(source, R.id.tv_headline, "field 'headlineTextView'", TextView.class);
        target.willBePublishedAtTextView = Utils.findRequiredViewAsType(source, R.id.tv_will_be_published_at, "field 'willBePublishedAtTextView'", TextView.class);
        target.publishedTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_published_time, "field 'publishedTimeTextView'", TextView.class);
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.cv_image_contaner, "field 'imageContainer'", CardView.class);
        // The image view is looked up once and used both as a field and as the click source; the
        // description string names both uses for the error raised when the id is missing from the
        // layout.
        View view = Utils.findRequiredView(source, R.id.iv_image, "field 'newsImageView' and method 'imageClicked'");
        target.newsImageView = Utils.castView(view, R.id.iv_image, "field 'newsImageView'", ImageView.class);
        imageView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one double tap
        // does not run imageClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.imageClicked();
            }
        });
        target.subheadlineTextView = Utils.findRequiredViewAsType(source, R.id.tv_subheadline, "field 'subheadlineTextView'", TextView.class);
        target.contentHtmlView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentHtmlView'", HTMLView.class);
        target.newsCategoriesView = Utils.findRequiredViewAsType(source, R.id.ncv_categories, "field 'newsCategoriesView'", NewsCategoriesView.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target before anything else makes a second call fall through to the
        // exception below.
        NewsDetailsActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.headlineTextView = null;
            target.willBePublishedAtTextView = null;
            target.publishedTimeTextView = null;
            target.imageContainer = null;
            target.newsImageView = null;
            target.subheadlineTextView = null;
            target.contentHtmlView = null;
            target.newsCategoriesView = null;
            // Removing the listener drops the anonymous listener's reference to the activity.
            this.imageView.setOnClickListener(null);
            this.imageView = null;
            // Base bindings are released last, after this class's own fields.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
