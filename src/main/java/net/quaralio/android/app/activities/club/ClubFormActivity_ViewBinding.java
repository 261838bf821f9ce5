/*
 * Connects ClubFormActivity to its inflated layout. The constructor looks up each required view by
 * id, casts it to the field's type and stores it on the activity. It also wires five clickable
 * views (country, county, time zone and the two colour swatches) to activity methods through
 * ButterKnife's debouncing listeners, which ignore rapid repeated clicks. Every lookup is
 * required, so the constructor can only run once the layout holding these ids is in source.
 * unbind() nulls the activity fields, detaches the five listeners and then lets the base binding
 * clear its part.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.AddressSearchEditText;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * Binds the views and click handlers of ClubFormActivity from the given root view, and unbind() clears
 * them again. Each clickable view is also kept in a field here so its listener can be removed when
 * unbinding.
 */
public class ClubFormActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity being bound. It is set in the constructor and nulled by unbind(), which treats
     * null as the sign that a second call was made.
     */
    private ClubFormActivity target;

    /**
     * These click views are kept only so unbind() can clear their listeners; each is the same
     * object that is also stored in an activity field.
     */
    private View countryClickView;
    private View countyClickView;
    private View timeZoneClickView;
    private View primaryColorClickView;
    private View secondaryColorClickView;

    public ClubFormActivity_ViewBinding(ClubFormActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.clubNameValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_club_name, "field 'clubNameValidationEditText'", ValidationEditText.class);
        target.sportAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.actv_sport, "field 'sportAutoCompleteTextView'", AutoCompleteTextView.class);
        target.addressSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addressSearchEditText'", AddressSearchEditText.class);

        // The same view serves as the country field and as the click target. It is kept in
        // countryClickView so unbind() can detach the listener.
        View view = Utils.findRequiredView(source, R.id.et_country, "field 'countryValidationEditText' and method 'countryClicked'");
        target.countryValidationEditText = Utils.castView(view, R.id.et_country, "field 'countryValidationEditText'", ValidationEditText.class);
        countryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.countryClicked();
            }
        });
        target.countyContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_county_container, "field 'countyContainerRelativeLayout'", RelativeLayout.class);
        target.countyTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_county, "field 'countyTextInputLayout'", TextInputLayout.class);

        // The county text field also serves as a click target for countyClicked(), and
        // countyClickView keeps it for unbind().
        view = Utils.findRequiredView(source, R.id.et_county, "field 'countyValidationEditText' and method 'countyClicked'");
        target.countyValidationEditText = Utils.castView(view, R.id.et_county, "field 'countyValidationEditText'", ValidationEditText.class);
        countyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.countyClicked();
            }
        });
        target.cityValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'cityValidationEditText'", ValidationEditText.class);
        target.postCodeValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_post_code, "field 'postCodeValidationEditText'", ValidationEditText.class);

        // Tapping the time zone field calls timezoneClicked(); the view is kept in
        // timeZoneClickView so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.et_time_zone, "field 'timeZoneValidationEditText' and method 'timezoneClicked'");
        target.timeZoneValidationEditText = Utils.castView(view, R.id.et_time_zone, "field 'timeZoneValidationEditText'", ValidationEditText.class);
        timeZoneClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.timezoneClicked();
            }
        });
        target.backgroundPrimaryColorValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_background_color_primary, "field 'backgroundPrimaryColorValidationEditText'", ValidationEditText.class);
        target.backgroundSecondaryColorValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_background_color_secondary, "field 'backgroundSecondaryColorValidationEditText'", ValidationEditText.class);

        // The primary colour swatch is stored on the activity uncast, as a plain View, and doubles
        // as the click target for selectPrimaryColorClicked(). It is a different view from the
        // primary colour text field bound just above.
        view = Utils.findRequiredView(source, R.id.v_background_color_primary, "field 'backgroundColorPrimaryView' and method 'selectPrimaryColorClicked'");
        target.backgroundColorPrimaryView = view;
        primaryColorClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectPrimaryColorClicked();
            }
        });

        // The secondary swatch follows the same pattern as the primary one, with clicks going to
        // selectSecondaryColorClicked().
        view = Utils.findRequiredView(source, R.id.v_background_color_secondary, "field 'backgroundColorSecondaryView' and method 'selectSecondaryColorClicked'");
        target.backgroundColorSecondaryView = view;
        secondaryColorClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectSecondaryColorClicked();
            }
        });

        target.subDomainValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_sub_domain, "field 'subDomainValidationEditText'", ValidationEditText.class);
        target.subDomainLetterCounterTextView = Utils.findRequiredViewAsType(source, R.id.tv_sub_domain_letter_counter, "field 'subDomainLetterCounterTextView'", TextView.class);
        target.allowClubMembersToSeeEachOtherInfoCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_allow_club_members_to_see_each_other_info, "field 'allowClubMembersToSeeEachOtherInfoCheckBox'", CheckBox.class);
        target.addressSearchLoadingIndicatorProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'addressSearchLoadingIndicatorProgressBar'", ProgressBar.class);
        // This is not a view but an int read from the resources of source's context, so the
        // activity's SUB_DOMAIN_MAX_LENGTH holds the configured limit only after this constructor
        // has run. Being a primitive, it is left as is by unbind().
        target.SUB_DOMAIN_MAX_LENGTH = source.getContext().getResources().getInteger(R.integer.sub_domain_max_length);
    }

    @Override
    public void unbind() {
        // The field is read into a local and nulled before any clearing starts, so a second
        // unbind() hits the null check and throws IllegalStateException instead of touching the
        // views again.
        ClubFormActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clubNameValidationEditText = null;
        target.sportAutoCompleteTextView = null;
        target.addressSearchEditText = null;
        target.countryValidationEditText = null;
        target.countyContainerRelativeLayout = null;
        target.countyTextInputLayout = null;
        target.countyValidationEditText = null;
        target.cityValidationEditText = null;
        target.postCodeValidationEditText = null;
        target.timeZoneValidationEditText = null;
        target.backgroundPrimaryColorValidationEditText = null;
        target.backgroundSecondaryColorValidationEditText = null;
        target.backgroundColorPrimaryView = null;
        target.backgroundColorSecondaryView = null;
        target.subDomainValidationEditText = null;
        target.subDomainLetterCounterTextView = null;
        target.allowClubMembersToSeeEachOtherInfoCheckBox = null;
        target.addressSearchLoadingIndicatorProgressBar = null;

        // Listeners are removed through the saved click views, not through the activity fields,
        // because those fields were nulled above. Removing them also drops each anonymous
        // listener's reference to the activity.
        countryClickView.setOnClickListener(null);
        countryClickView = null;
        countyClickView.setOnClickListener(null);
        countyClickView = null;
        timeZoneClickView.setOnClickListener(null);
        timeZoneClickView = null;
        primaryColorClickView.setOnClickListener(null);
        primaryColorClickView = null;
        secondaryColorClickView.setOnClickListener(null);
        secondaryColorClickView = null;

        // The base binding is cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
