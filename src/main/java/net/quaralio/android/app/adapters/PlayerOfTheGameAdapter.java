/*
 * Lists the choices of a player-of-the-game poll, one row per ChoiceModel, and lets the user
 * confirm a vote through a dialog. The choices list starts empty and nothing in the adapter adds
 * to it, so rows appear only once the list returned by getChoices is filled. Each row shows a
 * number, name and avatar, plus either vote counts or a vote prompt, depending on the poll state
 * of the event. Tapping the prompt opens a confirmation dialog. Its positive button marks the
 * member as having voted and passes the choice id to the listener, which is the context cast to
 * ChoiceSelectionListener.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.MediaHelper;

import listeners.ChoiceSelectionListener;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.player_of_game.ChoiceModel;

public class PlayerOfTheGameAdapter extends RecyclerView.Adapter<PlayerOfTheGameAdapter.ViewHolder> {

    private Context context;
    private ChoiceSelectionListener listener;
    private List<ChoiceModel> choices;
    private Event event;
    private boolean showingResults;

    public PlayerOfTheGameAdapter(Context context, Event event, boolean showingResults) {
        this.choices = new ArrayList<>();
        this.context = context;
        // The context must implement ChoiceSelectionListener or this cast throws
        // ClassCastException; a null context gives a null listener.
        this.listener = (ChoiceSelectionListener) context;
        this.event = event;
        this.showingResults = showingResults;
    }

    private void showVoteDialog(final int position) {
        new AlertDialog.Builder(context, R.style.ClubTheme_DialogDeleteBlue)
                .setTitle(R.string.player_vote)
                .setMessage(context.getString(R.string.confirm_your_vote, choices.get(position).getName()))
                .setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is set before the listener is told, so later binds show vote
                        // counts and later taps open no dialog.
                        event.getPollModel().setVoteableMember(true);
                        // The listener receives the choice's id narrowed to int, not the row
                        // position.
                        listener.onChoiceSelected((int) choices.get(position).getId());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    public List<ChoiceModel> getChoices() {
        return choices;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed along both for the row number and for the dialog's lookup into
        // choices.
        holder.bind(choices.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.player_game_member, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_counter_no) TextView tvCounterNoTextView;
        @BindView(R.id.tv_club_member_name) TextView nameTextView;
        @BindView(R.id.iv_club_member_avatar) CircleImageView avatarImageView;
        @BindView(R.id.vw_club_member_divider) View dividerView;
        @BindView(R.id.tv_club_member_description) TextView descriptionTextView;
        @BindView(R.id.tv_member_vote) TextView tvMembervoteTextView;
        @BindView(R.id.pb_member_vote) ProgressBar pb_member_vote;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(final ChoiceModel choice, final int position) {
            dividerView.setVisibility(View.GONE);
            nameTextView.setText(choice.getName());
            // Compound drawables are cleared on every bind so a recycled row keeps none from its
            // last use.
            nameTextView.setCompoundDrawables(null, null, null, null);
            // The default avatar is set first, then MediaHelper.loadImage2 loads the choice's
            // avatar into the same view.
            avatarImageView.setImageResource(R.drawable.empty_avatar_icon);
            MediaHelper.loadImage2(context, choice.getAvatarUrl(), avatarImageView);
            // Rows are numbered unless the status is 400 while results are shown, which leaves the
            // number blank.
            if (event.getPollModel().getStatusMessageMode().getStatus() == 400L && showingResults) {
                tvCounterNoTextView.setText("");
            } else {
                tvCounterNoTextView.setCompoundDrawables(null, null, null, null);
                // Evaluated left to right, position + 1 is added as an int before the dot is
                // appended, so position 0 shows "1.".
                tvCounterNoTextView.setText(position + 1 + ".");
            }
            // Vote counts show once the member has voted or the status is 400; otherwise the row
            // shows the vote prompt text.
            if (event.getPollModel().isVoteableMember() || event.getPollModel().getStatusMessageMode().getStatus() == 400) {

                tvMembervoteTextView.setTextColor(context.getResources().getColor(R.color.gray_approx));
                tvMembervoteTextView.setText(choice.getVoteCount() + " " + context.getResources().getString(R.string.no_of_votes));
                if (!showingResults) {
                    // Example: a percentage of "42%" loses its last character and parses to 42 for
                    // the bar.
                    pb_member_vote.setVisibility(View.VISIBLE);
                    // The percentage string ends with a '%' sign that is stripped before parsing
                    pb_member_vote.setProgress(
                            Integer.parseInt(
                                    choice.getVotePercentage().substring(
                                            0, choice.getVotePercentage().length() - 1)
                            )
                    );
                }
            } else {
                tvMembervoteTextView.setText(context.getResources().getString(R.string.player_vote));
            }

            tvMembervoteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap acts only under the exact inverse of the condition used while
                    // binding, so rows showing counts ignore taps.
                    if (!event.getPollModel().isVoteableMember() && event.getPollModel().getStatusMessageMode().getStatus() != 400) {
                        // The dialog's positive button calls the listener, so no dialog opens
                        // without one.
                        if (listener != null) {
                            showVoteDialog(position);
                        }
                    }
                }
            });
        }

    }

}
