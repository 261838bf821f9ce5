/*
 * Binds a LocationFormActivity's view fields to views found by id under the given root view, and
 * routes clicks on the country and county fields to the activity's countryClicked() and
 * countyClicked(). The constructor does every lookup in order, and ButterKnife's required lookups
 * throw as soon as one id is absent or has the wrong type. Between construction and unbind() the
 * binding holds the target and the two clickable views. unbind() nulls every field the constructor
 * set, detaches both listeners and then runs the superclass unbind. A second unbind() throws.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.AddressSearchEditText;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * Binds the location form's views and its country and county click handlers, and undoes all of it
 * once in unbind().
 */
public class LocationFormActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity being bound. It is set to null by unbind(), and that null is how a repeated
     * unbind() is detected.
     */
    private LocationFormActivity target;
    private View countryView;
    private View countyView;

    public LocationFormActivity_ViewBinding(final LocationFormActivity targetLocationFormActivity, View view) {
        // The superclass binding runs before any of this class's lookups, so its fields are
        // already set when these run.
        super(targetLocationFormActivity, view);
        target = targetLocationFormActivity;
        // The quoted text names the field in the exception that findRequiredView throws when
        // R.id.v_overlay is not under the root view.
        targetLocationFormActivity.overlayView = Utils.findRequiredView(view, R.id.v_overlay, "field 'overlayView'");
        targetLocationFormActivity.addressSearchEditText = Utils.findRequiredViewAsType(view, R.id.et_address, "field 'addressSearchEditText'", AddressSearchEditText.class);
        targetLocationFormActivity.addressSearchLoadingIndicatorProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_loading_indicator, "field 'addressSearchLoadingIndicatorProgressBar'", ProgressBar.class);
        // The country view is both a field and a click target, so it is also kept here; unbind() needs
        // it to detach the listener.
        View country = Utils.findRequiredView(view, R.id.et_country, "field 'countryValidationEditText' and method 'countryClicked'");
        // castView checks that the same view object found above is a ValidationEditText, so the
        // field and the click target are one view.
        targetLocationFormActivity.countryValidationEditText = Utils.castView(country, R.id.et_country, "field 'countryValidationEditText'", ValidationEditText.class);
        this.countryView = country;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
        // click's handling has been re-enabled on the main thread, so a fast double tap calls
        // countryClicked() once.
        country.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetLocationFormActivity.countryClicked();
            }
        });
        targetLocationFormActivity.countyContainerRelativeLayout = Utils.findRequiredViewAsType(view, R.id.rl_county_container, "field 'countyContainerRelativeLayout'", RelativeLayout.class);
        targetLocationFormActivity.countyTextInputLayout = Utils.findRequiredViewAsType(view, R.id.til_county, "field 'countyTextInputLayout'", TextInputLayout.class);
        // Kept for the same reason as the country view: unbind() removes its click listener.
        View county = Utils.findRequiredView(view, R.id.et_county, "field 'countyValidationEditText' and method 'countyClicked'");
        targetLocationFormActivity.countyValidationEditText = Utils.castView(county, R.id.et_county, "field 'countyValidationEditText'", ValidationEditText.class);
        this.countyView = county;
        // Debounced like the country listener, so a fast double tap calls countyClicked() once.
        county.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetLocationFormActivity.countyClicked();
            }
        });
        targetLocationFormActivity.cityValidationEditText = Utils.findRequiredViewAsType(view, R.id.et_city, "field 'cityValidationEditText'", ValidationEditText.class);
        targetLocationFormActivity.postCodeValidationEditText = Utils.findRequiredViewAsType(view, R.id.et_post_code, "field 'postCodeValidationEditText'", ValidationEditText.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local variable so the field can be nulled first while the
        // activity's fields are still cleared through the copy.
        LocationFormActivity targetLocationFormActivity = this.target;
        if (targetLocationFormActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        targetLocationFormActivity.overlayView = null;
        targetLocationFormActivity.addressSearchEditText = null;
        targetLocationFormActivity.addressSearchLoadingIndicatorProgressBar = null;
        targetLocationFormActivity.countryValidationEditText = null;
        targetLocationFormActivity.countyContainerRelativeLayout = null;
        targetLocationFormActivity.countyTextInputLayout = null;
        targetLocationFormActivity.countyValidationEditText = null;
        targetLocationFormActivity.cityValidationEditText = null;
        targetLocationFormActivity.postCodeValidationEditText = null;
        // Each listener is removed before its view reference is dropped, because the view is
        // needed to detach the listener.
        this.countryView.setOnClickListener(null);
        this.countryView = null;
        this.countyView.setOnClickListener(null);
        this.countyView = null;
        // The superclass unbind runs last, after this class has released everything it bound.
        super.unbind();
    }
}
