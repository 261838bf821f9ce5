/*
 * Binds a ClubLocationFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's fields, and attaches click listeners that forward to editClicked
 * and openMap. unbind clears those fields and listeners, then lets the base binding finish; a
 * second unbind throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class ClubLocationFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private ClubLocationFragment target;

    /**
     * Held only so unbind can detach the edit listener; the fragment keeps no reference to this
     * view.
     */
    private View editContainerView;

    private View showMapButtonView;

    public ClubLocationFragment_ViewBinding(final ClubLocationFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if the id is absent from source, and the quoted text names the field
        // in that error.
        target.locationContainer = Utils.findRequiredView(source, R.id.rl_club_location_container, "field 'locationContainer'");
        target.locationEmptyContainer = Utils.findRequiredView(source, R.id.rl_club_location_empty_container, "field 'locationEmptyContainer'");
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_address, "field 'addressTextView'", TextView.class);
        target.editFooterContainer = Utils.findRequiredView(source, R.id.layout_edit_footer, "field 'editFooterContainer'");
        target.mapContainer = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainer'", RelativeLayout.class);
        target.mapEmptyContainer = Utils.findRequiredViewAsType(source, R.id.rl_map_empty_container, "field 'mapEmptyContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_edit_container, "method 'editClicked'");
        editContainerView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
        // editClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_show_map, "method 'openMap'");
        showMapButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMap();
            }
        });
    }

    @Override
    public void unbind() {
        ClubLocationFragment target = this.target;
        // Clearing target on the next line is what makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locationContainer = null;
        target.locationEmptyContainer = null;
        target.addressTextView = null;
        target.editFooterContainer = null;
        target.mapContainer = null;
        target.mapEmptyContainer = null;

        // Removing listeners stops these views from keeping the fragment reachable after unbind.
        editContainerView.setOnClickListener(null);
        editContainerView = null;
        showMapButtonView.setOnClickListener(null);
        showMapButtonView = null;

        super.unbind();
    }
}
