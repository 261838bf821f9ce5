/*
 * Shows the current club's details. onCreate looks up four fragments declared in the layout and
 * starts an asynchronous fetch of the club by the current membership's club id. A successful
 * response is stored in club and passed to showClubDetails, which also writes it back to the
 * current membership and asks MyClubsActivity to reload. Once a club has loaded, onStart
 * re-renders from the membership's club so that edits saved by other screens show on return.
 * onDestroy cancels the pending call.
 */
package net.quaralio.android.app.activities.club;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.ViewUtil;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.fragments.club.ClubAboutUsFragment;
import net.quaralio.android.app.fragments.club.ClubContactUsFragment;
import net.quaralio.android.app.fragments.club.ClubCustomSectionsFragment;
import net.quaralio.android.app.fragments.club.ClubLocationFragment;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Club info activity
 */
public class ClubInfoActivity extends BaseActivity {

    /**
     * Made visible by showClubDetails; nothing in this class hides it again.
     */
    @BindView(R.id.fl_club_contact_us)
    FrameLayout contactUsContainerFrameLayout;

    private ClubAboutUsFragment aboutUsFragment;
    private ClubLocationFragment locationFragment;
    private ClubContactUsFragment contactUsFragment;
    private ClubCustomSectionsFragment customSectionsFragment;

    /**
     * Null until the first successful fetch; onStart relies on that null to skip rendering before
     * any data exists.
     */
    private Club club;
    /**
     * Kept so onDestroy can cancel it; each fetch overwrites it with the newest call.
     */
    private Call<Club> clubCall;

    @Override
    protected String getScreenName() {
        return "Club Info";
    }

    @Override
    protected void refreshData() {
        // A refresh simply re-runs the network fetch; the views are updated in its callback.
        fetchClubInfo();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_club_info);
        setActionBarTitle(getString(R.string.club_info));

        // The fragments come from the layout by id, and only the about-us and location fragments
        // are null-checked before use.
        aboutUsFragment = (ClubAboutUsFragment) getSupportFragmentManager().findFragmentById(R.id.fr_club_about_us);
        locationFragment = (ClubLocationFragment) getSupportFragmentManager().findFragmentById(R.id.fr_club_location);
        contactUsFragment = (ClubContactUsFragment) getSupportFragmentManager().findFragmentById(R.id.fr_club_contact_us_sections);
        customSectionsFragment = (ClubCustomSectionsFragment) getSupportFragmentManager().findFragmentById(R.id.fr_club_custom_sections);

        fetchClubInfo();
    }


    /**
     * Stores the club in the current membership before updating any views, so other screens
     * reading the membership see it. The contact section is shown when the member has permission 1
     * or the club has a non-empty email or phone.
     */
    private void showClubDetails() {
        // save the club info in current membership
        ClubMembership.getCurrentMembership().setClub(club);
        MyClubsActivity.requestReload();
        // about us section
        if(aboutUsFragment != null) {
            aboutUsFragment.setClub(club);
        }
        // show contact us section
        if (ClubMembership.getCurrentMember().hasPermission(1) || !ViewUtil.isEmpty(club.getEmail()) || !ViewUtil.isEmpty(club.getPhone())) {
            contactUsFragment.setClub(club);
            contactUsContainerFrameLayout.setVisibility(View.VISIBLE);
        }
        // club location
        if(locationFragment != null) {
            locationFragment.setClub(club);
        }
        // custom sections
        customSectionsFragment.setSections(club.getCustomSections());
    }

    private void fetchClubInfo() {
        clubCall = ApiClient.getClubsApi().getClubInfo(ClubMembership.getClubId());

        clubCall.enqueue(new Callback<Club>() {
            @Override
            public void onFailure(Call<Club> call, Throwable throwable) {
                // handle the error only if the call was not cancelled
                if (!call.isCanceled()) {
                    handleFailure(throwable);
                    hideLoadingIndicator();
                }
            }

            @Override
            public void onResponse(Call<Club> call, Response<Club> response) {
                if (response.isSuccessful()) {
                    club = response.body();
                    // Before rendering, the response's memberships are replaced with those of the
                    // club already held by the current membership.
                    club.setMemberships(ClubMembership.getCurrentMembership().getClub().getMemberships());
                    showClubDetails();

                } else {
                    showResponseError(response);
                }

                // Runs for both successful and error responses, so the indicator is hidden either
                // way.
                hideLoadingIndicator();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (clubCall != null) {
            // Cancelling makes Retrofit call onFailure with a cancelled call, and that callback
            // ignores it.
            clubCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped on the first start, while the fetch from onCreate is still pending. Later starts
        // re-read the club from the current membership, which ContactInfoFormActivity replaces
        // after a successful update.
        if(club != null) {
            // get latest club details
            club = ClubMembership.getCurrentMembership().getClub();

            // show club details
            showClubDetails();
        }
    }
}
