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

import og.b_2;
import og.d_2;
import og.p_2;

/**
 * Club info activity
 */
public class ClubInfoActivity extends BaseActivity {

    /**
     * Made visible only when the contact section has something to show or the member holds
     * permission 1; see showClubDetails.
     */
    @BindView
    FrameLayout contactUsContainerFrameLayout;

    private ClubAboutUsFragment aboutUsFragment;
    private ClubLocationFragment locationFragment;
    private ClubContactUsFragment contactUsFragment;
    private ClubCustomSectionsFragment customSectionsFragment;

    /**
     * Stays null until the first successful fetch. onStart uses that to skip redisplay before any
     * data has arrived.
     */
    private Club club;
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private b_2<Club> clubCall;

    @Override
    protected String getScreenName() {
        return "Club Info";
    }

    @Override
    protected void reloadData() {
        fetchClubInfo();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_club_info);
        setActionBarTitle(getString(R.string.club_info));

        aboutUsFragment = (ClubAboutUsFragment) getSupportFragmentManager().h0(R.id.fr_club_about_us);
        locationFragment = (ClubLocationFragment) getSupportFragmentManager().h0(R.id.fr_club_location);
        contactUsFragment = (ClubContactUsFragment) getSupportFragmentManager().h0(R.id.fr_club_contact_us_sections);
        customSectionsFragment = (ClubCustomSectionsFragment) getSupportFragmentManager().h0(R.id.fr_club_custom_sections);

        fetchClubInfo();
    }


    /**
     * Stores the fetched club in the current membership, asks MyClubsActivity to reload, then
     * fills each section fragment.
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
            // Reached when the member has permission 1, or when the club has a non-empty email or
            // phone. Otherwise the container keeps the visibility set in the layout.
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
        // Both onCreate and reloadData come here, and each call replaces clubCall with the newest
        // request.
        clubCall = ApiClient.getClubsApi().getClubInfo(ClubMembership.getClubId());

        clubCall.T0(new d_2<Club>() {
            @Override
            public void a(b_2<Club> call, Throwable throwable) {
                // handle the error only if the call was not cancelled
                if (!call.i()) {
                    handleFailure(throwable);
                    hideLoadingIndicator();
                }
            }

            @Override
            public void b(b_2<Club> call, p_2<Club> response) {
                if (response.f()) {
                    club = response.a();
                    // Memberships are copied from the club already held by the current membership,
                    // before showClubDetails replaces that club with this one.
                    club.setMemberships(ClubMembership.getCurrentMembership().getClub().getMemberships());
                    showClubDetails();

                } else {
                    handleErrorResponse(response);
                }

                // Runs for both successful and error responses.
                hideLoadingIndicator();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (clubCall != null) {
            clubCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped on the first start, before the fetch has set club. Afterwards the club stored in
        // the current membership is shown again, since other screens such as the contact form
        // write into it.
        if(club != null) {
            // get latest club details
            club = ClubMembership.getCurrentMembership().getClub();

            // show club details
            showClubDetails();
        }
    }
}
