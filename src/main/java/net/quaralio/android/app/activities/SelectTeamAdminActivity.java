/*
 * Shows the members of the current club and team in a one-column list, and tapping a row returns
 * that member. The list comes either from the starting intent or from the members API. Both paths
 * store it in members and then call showMembers, which refreshes the adapter that reads the same
 * field. The pending call is kept in membersCall so onDestroy can cancel it.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ApiClient;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists club members so one can be picked as team admin. Every exit returns RESULT_OK with the
 * member list in "net.quaralio.android.ClubMembers": picking a member, adding a new one, or going
 * back. onCreate reads that same extra, so a caller can pass the list back and skip the network
 * load.
 */
public class SelectTeamAdminActivity extends BaseActivity {

    @BindView(R.id.rv_container)
    RecyclerView containerRecyclerView;

    @BindView(R.id.v_main_container)
    View mainContainerView;

    private LayoutInflater inflater;
    /**
     * Null until the list is loaded or passed in. The adapter counts null as an empty list, and
     * every result intent carries this same reference.
     */
    private ArrayList<Member> members;

    private TeamAdminAdapter adapter;

    private Call<ArrayList<Member>> membersCall;

    private void loadMembers() {
        // The refresh indicator starts before the request, and the response callback and the
        // non-cancelled failure branch both stop it again.
        startRefreshDelayed();
        membersCall = ApiClient.getMembersApi().get(ClubMembership.getClubId(), TeamMembership.getTeamId());
        membersCall.enqueue(new Callback<ArrayList<Member>>() {
            @Override
            public void onFailure(Call<ArrayList<Member>> call, Throwable t) {
                // Errors of a call that was stopped on purpose are not shown
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<ArrayList<Member>> call, Response<ArrayList<Member>> response) {
                stopRefreshing();
                if (response.isSuccessful()) {
                    // The body is copied into a new ArrayList, so the field does not share the
                    // response's list object.
                    members = new ArrayList<>(response.body());

                    showMembers();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    private void showMembers() {
        // The adapter reads members directly, so a full notify is enough once members has been
        // replaced.
        adapter.notifyDataSetChanged();

        mainContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getScreenName() {
        return "Select Team Admin";
    }

    @Override
    protected void onRefresh() {
        // A manual refresh always goes to the network, even when the list first came from the
        // intent.
        loadMembers();
    }

    class TeamAdminAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(members.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching to the parent, because RecyclerView attaches
            // them itself.
            return new ViewHolder(inflater.inflate(R.layout.item_filter, parent, false));
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_main_container)
        View mainContainerView;

        @BindView(R.id.tv_filter)
        TextView memberNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Member member) {

            memberNameTextView.setText(member.getFullName());

            mainContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result carries both the chosen member and the whole list, so the caller
                    // can pass the list back next time and avoid a reload.
                    Intent intent = new Intent();
                    intent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
                    intent.putParcelableArrayListExtra("net.quaralio.android.ClubMembers", members);

                    setResult(RESULT_OK, intent);

                    finish();
                }
            });
        }
    }

    @OnClick(R.id.tv_add_team_admin)
    void addTeamAdminClicked() {
        // Asks the caller to create a new member instead of choosing one, and returns the list as
        // well.
        Intent intent = new Intent();
        intent.putExtra("net.quaralio.android.ClubMembers", members);
        intent.putExtra("net.quaralio.android.CreateNewMember", true);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so it is the one the
        // caller receives.
        intent.putParcelableArrayListExtra("net.quaralio.android.ClubMembers", members);

        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_team_admin);

        setTitleResFormatted(R.string.select_team_admin, true);

        inflater = getLayoutInflater();

        // The adapter is attached before members is read, so that showMembers below has an adapter
        // to notify.
        containerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeamAdminAdapter();
        containerRecyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        // A passed-in list, even an empty one, is shown as it is and no request is made.
        if (intent.hasExtra("net.quaralio.android.ClubMembers")) {
            members = intent.getParcelableArrayListExtra("net.quaralio.android.ClubMembers");
            showMembers();

        } else {
            loadMembers();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling sends the callback into its isCanceled branch, so no error or refresh state
        // touches this destroyed screen.
        if (membersCall != null) {
            membersCall.cancel();
        }

        super.onDestroy();
    }
}
