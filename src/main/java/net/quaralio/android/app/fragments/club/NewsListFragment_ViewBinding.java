/*
 * Connects NewsListFragment's annotated view fields to views found by id in its inflated layout,
 * and unbind sets them back to null before delegating to the base binding. No click handlers are
 * bound here, only fields. A binding can be unbound once; a second call throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;
import net.quaralio.android.app.views.FullHeightRecyclerView;

public class NewsListFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; its null value is the marker that the bindings were
     * already cleared.
     */
    private NewsListFragment target;

    public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
        super(target, source);

        this.target = target;

        // A missing id or a view of the wrong class makes the lookup throw, with the quoted text
        // naming the field.
        target.newsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_news_list, "field 'newsListRecyclerView'", RecyclerView.class);
        target.newsFullHeightRecyclerView = Utils.findRequiredViewAsType(source, R.id.fhrv_news_list, "field 'newsFullHeightRecyclerView'", FullHeightRecyclerView.class);
        target.emptyNewsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_news_container, "field 'emptyNewsContainerLinearLayout'", LinearLayout.class);
        target.bigEmptyNewsContainerView = Utils.findRequiredView(source, R.id.v_big_empty_news_container, "field 'bigEmptyNewsContainerView'");
        target.emptyNewsDividerView = Utils.findRequiredView(source, R.id.v_empty_news_divider, "field 'emptyNewsDividerView'");
        target.noNewsAndPermissionsContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_no_news_and_permissions_container, "field 'noNewsAndPermissionsContainerFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        NewsListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above instead of
        // clearing twice.
        this.target = null;

        target.newsListRecyclerView = null;
        target.newsFullHeightRecyclerView = null;
        target.emptyNewsContainerLinearLayout = null;
        target.bigEmptyNewsContainerView = null;
        target.emptyNewsDividerView = null;
        target.noNewsAndPermissionsContainerFrameLayout = null;

        // The base binding is released last, after this class's fields are cleared.
        super.unbind();
    }
}
