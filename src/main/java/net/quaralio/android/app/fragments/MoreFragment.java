/*
 * Shows the current member's name and avatar above a menu with three entries: a member profile
 * entry, an option entry that either edits the team or opens club info, and a delete-team entry.
 * onCreateView binds the views, fills in the member and picks the option label and visibility from
 * the module's club and team flags. Tapping the profile opens MemberDetailsActivity with request
 * code 34, and a matching OK result carries an updated member that is stored in the module,
 * redrawn here and passed to a ClubDashboardActivity host. Deleting asks for confirmation, sends
 * the delete request, then clears the stored team membership and either finishes the activity or
 * starts the landing screen. Pending requests are cancelled in onDestroyView.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callbacks.ActivityCallbacks;
import callbacks.DashboardCallbacks;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.LandingIntentFactory;
import app.util.MediaHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MemberDetailsActivity;
import net.quaralio.android.app.activities.TeamFormActivity;
import net.quaralio.android.app.activities.club.ClubDashboardActivity;
import net.quaralio.android.app.activities.club.ClubInfoActivity;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.fragments.club.TeamListFragment;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Fragment which contains club main menu.
 */

public class MoreFragment extends ModuleFragment {
    /**
     * Bound views are package-visible so MoreFragment_ViewBinding can assign them, and they become
     * null again when it unbinds.
     */
    @BindView(R.id.tv_member_name)
    TextView nameTextView;
    @BindView(R.id.iv_member_image)
    ImageView avatarImageView;

    @BindView(R.id.ll_option_container)
    LinearLayout optionContainerLinearLayout;
    @BindView(R.id.tv_option_label)
    TextView optionLabelTextView;

    @BindView(R.id.ll_delete_team_container)
    LinearLayout deleteTeamContainerLinearLayout;
    @BindView(R.id.tv_deleting_team)
    View deletingTeamView;

    /**
     * The host activity, cast in onAttach.
     */
    private ActivityCallbacks switchRespondable;

    private Call<List<TeamMembership>> membershipsCall;
    private Call<Club> clubCall;
    /**
     * Kept so onDestroyView can cancel a delete still in flight.
     */
    private Call<Void> deleteCall;

    private DashboardCallbacks listener;

    /**
     * True from the start of deleteTeam until either callback runs; deleteTeamClicked ignores taps
     * while it is set, so a second delete cannot be queued.
     */
    private boolean deleting;

    public MoreFragment() {
        // Required empty public constructor
    }

    /**
     * Sends the delete for the current team and club ids and shows the progress view until the
     * request ends.
     */
    private void deleteTeam() {
        deleting = true;
        showDeletingView();
        deleteCall = ApiClient.getTeamsApi().delete(TeamMembership.getTeamId(), ClubMembership.getClubId());
        deleteCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                deleting = false;
                hideDeletingView();
                // Cancelling the call in onDestroyView also ends up here, so no error is shown for
                // it.
                if (!call.isCanceled()) {
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                deleting = false;
                hideDeletingView();
                if (response.isSuccessful()) {
                    // The stored membership is cleared before any navigation, so the next screen
                    // no longer sees the deleted team as current; whether it was a club team is read first.
                    boolean clubTeam = module.isClubTeam();
                    TeamMembership.clearMembership(getContext());
                    // A team outside a club always returns to the list, after asking
                    // MyClubsActivity and TeamListFragment to reload.
                    if (!clubTeam) {
                        MyClubsActivity.requestReload();
                        TeamListFragment.requestReloadOnStart();
                        getActivity().finish();
                    } else {
                        Session.getCurrentUser().onTOCDeleted();
                        // For a club team the user record is updated first; with zero remaining
                        // team memberships the landing intent is started instead of returning to
                        // the list.
                        if (Session.getCurrentUser().getTeamMembershipCount() == 0) {
                            startActivity(LandingIntentFactory.resolveLandingIntent(getContext()));
                        } else {
                            MyClubsActivity.requestReload();
                            TeamListFragment.requestReloadOnStart();
                            getActivity().finish();
                        }
                    }
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * deletingTeamView is nulled on unbind and the delete callback can still arrive afterwards, so
     * both helpers check for null.
     */
    private void hideDeletingView() {
        if (deletingTeamView != null) {
            deletingTeamView.setVisibility(View.GONE);
        }
    }

    private void showDeletingView() {
        if (deletingTeamView != null) {
            deletingTeamView.setVisibility(View.VISIBLE);
        }
    }

    private void openTeamForm() {
        Intent intent = new Intent(getContext(), TeamFormActivity.class);
        intent.putExtra("net.quaralio.android.Team", (Parcelable) TeamMembership.getCurrentMembership());
        startActivity(intent);
    }

    private void showMember(Member member) {
        nameTextView.setText(member.getFullName());
        MediaHelper.loadImage(getContext(), member.getAvatarThumbUrl(), avatarImageView);
    }

    private void updateOptionVisibility(Member member) {
        // The option entry is shown for every club module, and otherwise only when the member has
        // permission 2.
        if (module.isClub() || member.hasPermission(2)) {
            optionContainerLinearLayout.setVisibility(View.VISIBLE);
        } else {
            optionContainerLinearLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_delete_team_container)
    void deleteTeamClicked() {
        if (deleting) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ClubTheme_DialogDelete);
        builder.setTitle(R.string.delete_team);
        builder.setMessage(getString(R.string.are_you_sure_that_you_want_to_delete_x_team, TeamMembership.getCurrentTeam().getName()));
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteTeam();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is built in any case but shown only while the fragment is attached.
        if (isAdded()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void setListener(DashboardCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 34 matches the one used in showMemberProfile.
        if (requestCode == 34 &&
                resultCode == Activity.RESULT_OK &&
                data.getIntExtra("ExtraResultType", 0) == 1) {
            Member member = data.getParcelableExtra("net.quaralio.android.ExtraMember");
            module.setCurrentMember(member);
            showMember(member);
            updateOptionVisibility(member);

            // Update the club dashboard
            if (getActivity() instanceof ClubDashboardActivity) {
                ((ClubDashboardActivity) getActivity()).showMember(member);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement ActivityCallbacks fails at attach time with a message
        // naming the activity.
        try {
            // The host activity receives membership switch events
            switchRespondable = (ActivityCallbacks) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement SwitchMembershipRespondable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, view);

        showMember(module.getCurrentMember());
        updateOptionVisibility(module.getCurrentMember());

        // Mirrors onOptionClicked: the club-info label appears only for a club outside a team
        // module, and every other case edits the team.
        if (module.isClub() && !module.isTeamModule()) {
            optionLabelTextView.setText(R.string.club_info);
        } else {
            optionLabelTextView.setText(R.string.edit_team);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending request so its callbacks do not report errors for a view that is
        // going away.
        if (membershipsCall != null) {
            membershipsCall.cancel();
        }
        if (clubCall != null) {
            clubCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.ll_option_container)
    void onOptionClicked(View view) {
        if (module.isClub()) {
            if (module.isTeamModule()) {
                openTeamForm();
            } else {
                startActivity(new Intent(getContext(), ClubInfoActivity.class));
            }
        } else {
            openTeamForm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Club modules use the banner-ads flag and other modules the general ads flag, under the
        // same placement name.
        if (module.isClub()) {
            AdManagerHelper.updateDefaultBanner(getContext(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadBannerAds(), "app_club_more");
        } else {
            AdManagerHelper.updateDefaultBanner(getContext(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_club_more");
        }
    }

    @OnClick(R.id.rl_member_profile_container)
    void showMemberProfile(View view) {
        Intent intent = new Intent(getContext(), MemberDetailsActivity.class);
        // Club modules pass the whole member; otherwise only the id of the current team member is
        // sent.
        if (module.isClub()) {
            intent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) module.getCurrentMember());
        } else {
            intent.putExtra("net.quaralio.android.ExtraMemberId", TeamMembership.getCurrentMember().getId());
        }
        startActivityForResult(intent, 34);
    }
}
