/*
 * Shows the current club's email and phone, or an empty state, and gives members with permission 1
 * an add button or an edit/delete footer. setClub stores the club and binds it. bindClub does
 * nothing until the view exists, so onActivityCreated binds the stored club again. Binding writes
 * the texts first; updateContentVisibility then reads those texts back to decide which rows and
 * footer to show. Delete clears the contact fields on ClubMembership's current club, sends it as
 * an update, and on success swaps in and binds the returned club. onDestroyView cancels any
 * pending update call.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ApiClient;
import app.util.ViewUtil;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.ContactInfoFormActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubContactUsFragment extends BaseFragment {
    @BindView(R.id.rl_club_about_us_empty)
    RelativeLayout aboutUsEmptyStateContainerRelativeLayout;
    @BindView(R.id.ll_data_valid_container)
    LinearLayout dataValidContainer;
    @BindView(R.id.tv_email_title)
    TextView emailTitleTextView;
    @BindView(R.id.tv_email)
    TextView emailTextView;
    @BindView(R.id.tv_phone_title)
    TextView phoneTitleTextView;
    @BindView(R.id.tv_phone)
    TextView phoneTextView;
    @BindView(R.id.rl_add_contact_us_container)
    View addContactUsContainerView;
    @BindView(R.id.layout_edit_delete_footer)
    View editDeleteFooterView;
    @BindView(R.id.v_phone_email_divider)
    View phoneEmailDividerView;

    /**
     * Last club passed to setClub, possibly null. The add and edit handlers send it to the form,
     * and onActivityCreated binds it again.
     */
    private Club club;

    /**
     * Holds the latest delete update request so onDestroyView can cancel it. Each delete click
     * overwrites it.
     */
    private Call<Club> updateCall;

    public ClubContactUsFragment() {
    }

    /**
     * Stores the club and binds its contact info to the view.
     */
    public void setClub(Club club) {
        this.club = club;
        // If this runs before onCreateView, bindClub returns at once and the club is bound later
        // from onActivityCreated.
        bindClub(club);
    }

    private void updateContentVisibility(boolean showEmptyState) {
        if (showEmptyState) {
            aboutUsEmptyStateContainerRelativeLayout.setVisibility(View.VISIBLE);
            dataValidContainer.setVisibility(View.GONE);
            phoneEmailDividerView.setVisibility(View.GONE);
        } else {
            aboutUsEmptyStateContainerRelativeLayout.setVisibility(View.GONE);
            dataValidContainer.setVisibility(View.VISIBLE);
            boolean hasEmail = true;
            if (ViewUtil.isEmpty(emailTextView.getText().toString())) {
                hasEmail = false;
                emailTitleTextView.setVisibility(View.GONE);
                emailTextView.setVisibility(View.GONE);
            } else {
                emailTitleTextView.setVisibility(View.VISIBLE);
                emailTextView.setVisibility(View.VISIBLE);
            }

            boolean hasPhone = true;
            if (ViewUtil.isEmpty(phoneTextView.getText().toString())) {
                hasPhone = false;
                phoneTextView.setVisibility(View.GONE);
                phoneTitleTextView.setVisibility(View.GONE);
            } else {
                phoneTextView.setVisibility(View.VISIBLE);
                phoneTitleTextView.setVisibility(View.VISIBLE);
            }

            // The divider separates two rows, so it shows only when both the email and the phone
            // rows are visible.
            phoneEmailDividerView.setVisibility(hasEmail && hasPhone ? View.VISIBLE : View.GONE);
        }

        // Runs in both branches so the footer always matches the state just chosen.
        updateFooterButtons(showEmptyState);
    }

    private void bindClub(Club club) {
        // The bound view fields are filled only once onCreateView has bound the layout; before
        // that there is nothing to update.
        if (getView() == null) {
            return;
        }
        // Takes the data branch when the club is non-null and at least one of email or phone is
        // non-empty. Example: email null and phone "123" takes the data branch, and
        // updateContentVisibility then hides the email row.
        if (club != null && (!ViewUtil.isEmpty(club.getEmail()) || !ViewUtil.isEmpty(club.getPhone()))) {
            // Both texts are set even when one is empty, replacing text left from an earlier bind,
            // because the visibility check reads these views.
            emailTextView.setText(club.getEmail());
            phoneTextView.setText(club.getPhone());

            updateContentVisibility(false);
        } else {
            updateContentVisibility(true);
        }
    }

    private void updateFooterButtons(boolean isEmpty) {
        // Without permission 1, both the add button and the edit/delete footer stay hidden,
        // whatever the data.
        if (ClubMembership.getCurrentMember().hasPermission(1)) {
            if (isEmpty) {
                addContactUsContainerView.setVisibility(View.VISIBLE);
                editDeleteFooterView.setVisibility(View.GONE);
            } else {
                addContactUsContainerView.setVisibility(View.GONE);
                editDeleteFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            addContactUsContainerView.setVisibility(View.GONE);
            editDeleteFooterView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rl_add_contact_us_container)
    void addAboutUsClicked() {
        // The club extra is added only when a club is held. The Parcelable cast selects the
        // putExtra(String, Parcelable) overload.
        Intent intent = new Intent(getContext(), ContactInfoFormActivity.class);
        if (club != null) {
            intent.putExtra("net.quaralio.android.ExtraClub", (Parcelable) club);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ll_delete_container)
    void deleteClicked() {
        // The shared current-club object is changed in place and then sent whole, wrapped in
        // Club.Wrapper, as the update body.
        ClubMembership.getCurrentClub().setEmail(null);
        ClubMembership.getCurrentClub().setPhone(null);
        ClubMembership.getCurrentClub().setMembersCanSeeEachOtherInfo(false);

        updateCall = ApiClient.getClubsApi().update(ClubMembership.getClubId(), new Club.Wrapper(ClubMembership.getCurrentClub()));
        updateCall.enqueue(new Callback<Club>() {
            @Override
            public void onFailure(Call<Club> call, Throwable t) {
                // When call.isCanceled() is true, nothing is refreshed or shown.
                if (!call.isCanceled()) {
                    // A cancelled call, as after onDestroyView, skips these steps because the
                    // views may already be released.
                    onDataRefresh();
                    showGenericError();
                }
            }

            @Override
            public void onResponse(Call<Club> call, Response<Club> response) {
                // Runs before the success check, so error responses also trigger it.
                onDataRefresh();
                if (response.isSuccessful()) {
                    showShortToast(R.string.contact_info_deleted);
                    Club club = response.body();
                    // Copies the membership list already held onto the returned club before that
                    // club replaces the one on the current membership.
                    club.setMemberships(ClubMembership.getCurrentClub().getMemberships());
                    ClubMembership.getCurrentMembership().setClub(club);
                    // Binds the server's copy, so the screen shows what was saved.
                    bindClub(club);
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    @OnClick(R.id.ll_edit_container)
    void editClicked() {
        Intent intent = new Intent(getContext(), ContactInfoFormActivity.class);
        // Unlike the add handler, this passes the club without a null check.
        intent.putExtra("net.quaralio.android.ExtraClub", (Parcelable) club);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view now exists, so a club stored earlier through setClub gets bound here.
        bindClub(club);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_club_contact_us, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers through
        // ClubContactUsFragment_ViewBinding. The returned Unbinder is kept in the inherited
        // unbinder field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Retrofit delivers a cancelled call to onFailure with isCanceled() true, and that
        // callback then does nothing.
        if (updateCall != null) {
            updateCall.cancel();
        }

        super.onDestroyView();
    }

}
