/*
 * Shows the current team's messages as a list inside a DashboardActivity, opens a tapped message
 * in MessageActivity, and starts MessageFormActivity to write a new one. The inherited loading
 * flow gets its collection from buildResourceCollection, fills the shared resources list, and
 * calls back onResourceListEmpty or onResourceListHasData, which switch the empty state and the
 * action bar. One rule, shouldShowAddMessageButton, decides whether the user may post, and it
 * drives the add button, the options menu, the action bar layout and the animation flag. onCreate
 * must run before onCreateView, because configureButtons reads the membership that onCreate loads.
 * Action bar, menu and progress-dialog changes apply only while the dashboard is on tab position
 * 3.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.activities.MessageActivity;
import net.quaralio.android.app.activities.MessageFormActivity;
import net.quaralio.android.app.activities.PublicClass;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageCollection;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamMembership;
import app.util.HtmlUtils;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MessagesFragment extends ResourceListFragment<Message> {

    /**
     * Intent extra keys set by onListItemClick: the one-based position of the tapped message and
     * the list size.
     */
    public static final String CURRENT_MESSAGE_POSITION = "message_position";
    public static final String TOTAL_MESSAGES = "total_messages";
    /**
     * Matched in onActivityResult to show the created-message toast.
     */
    private static final int REQUEST_CODE_CREATE_MESSAGE = 1;
    protected Button buttonAddMessage;
    protected Button buttonMoreMessages;
    TeamMembership currentMembership;
    protected Team currentTeam;
    /**
     * False while the list is empty and true once it has data; shouldShowAnimation reads it.
     */
    boolean hideAnimation;

    protected TeamGroup selectedTeamGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        // May be null, which shouldShowAddMessageButton treats as allowed to post.
        currentMembership = TeamMembership.getCurrentMembership();
        currentTeam = TeamMembership.getCurrentTeam();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both calls use the view set by super.onCreateView, so they must come after it.
        dfploading();
        configureButtons();
        return view;
    }

    protected void configureButtons() {
        buttonAddMessage = (Button) view.findViewById(R.id.buttonAddMessage);

        if (shouldShowAddMessageButton()) {
            buttonAddMessage.setVisibility(View.VISIBLE);

            buttonAddMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewMessageForm();
                }
            });
        } else {
            buttonAddMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Denies posting only when a membership exists, its posts-only-for-organisers flag is true,
     * and the member is neither co-organiser nor organiser; a null flag or null membership allows
     * it.
     */
    private boolean shouldShowAddMessageButton() {
        return (currentMembership == null ||
                currentMembership.getTeamtalkPostsOnlyAvailableToOrganisers() == null ||
                !currentMembership.getTeamtalkPostsOnlyAvailableToOrganisers() ||
                currentMembership.isCoOrganiser() || currentMembership.isAnOrganiser());
    }

    @Override
    protected void onListItemClick(AdapterView listView, View v, int position, long id) {
        // Example: tapping position 0 of 5 messages sends TOTAL_MESSAGES 5 and
        // CURRENT_MESSAGE_POSITION 1.
        super.onListItemClick(listView, v, position, id);
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        Message message = resources.get(position);
        intent.putExtra("messageModel", (Serializable) message);
        intent.putExtra(TOTAL_MESSAGES, resources.size());
        intent.putExtra(CURRENT_MESSAGE_POSITION, position + 1);
        startActivity(intent);
    }

    @Override
    protected ArrayAdapter<Message> buildAdapter() {
        // The adapter keeps a reference to the same resources list, so getItem and getCount read
        // the fragment's current data.
        return new MessageAdapter(getActivity(), R.layout.message_list_row, resources);
    }

    @Override
    protected ResourceCollection<Message> buildResourceCollection() {
        TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        // Scopes the loaded messages to the team of the current membership.
        return new MessageCollection(currentTeamMembership.getTeamId());
    }

    @Override
    protected void onResourceListEmpty() {
        View emptyState = view.findViewById(R.id.emptystate);
        emptyState.setVisibility(View.VISIBLE);
        TextView emptyStateTxt = (TextView) view.findViewById(R.id.textView2);
        emptyStateTxt.setVisibility(View.VISIBLE);
        emptyStateTxt.setText(getString(R.string.start_conversation));
        TextView emptyStateSubTxt = (TextView) view.findViewById(R.id.textView4);
        emptyStateSubTxt.setVisibility(View.VISIBLE);
        // Lets shouldShowAnimation return true for users who may post while there is nothing in
        // the list.
        hideAnimation = false;
        emptyStateSubTxt.setText(getString(R.string.create_teamtalk));

        // Only tab position 3 updates the action bar; any other tab leaves it unchanged.
        switch (((DashboardActivity) getActivity()).getTabPosition()) {
            case 3:
                if (!shouldShowAddMessageButton()) {
                    // Users who may not post get the layout without the add action; its last
                    // argument is the inverse of shouldShowAnimation.
                    setActionBarLayoutNonOrganise(currentTeam, getString(R.string.teamtalk), !shouldShowAnimation());
                } else {
                    setActionBarLayout(currentTeam, getString(R.string.teamtalk), !shouldShowAnimation());
                }
        }
    }

    @Override
    protected void onResourceListHasData() {
        // Unlike onResourceListEmpty, only the empty-state container is hidden, and the two text
        // views keep their visibility.
        view.findViewById(R.id.emptystate).setVisibility(View.GONE);
        hideAnimation = true;
        switch (((DashboardActivity) getActivity()).getTabPosition()) {
            case 3:
                if (!shouldShowAddMessageButton()) {
                    setActionBarLayoutNonOrganise(currentTeam, getString(R.string.teamtalk), !shouldShowAnimation());
                } else {
                    setActionBarLayout(currentTeam, getString(R.string.teamtalk), !shouldShowAnimation());
                }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_MESSAGE:
                    Log.d(getClass().getName(), "Message Was Created");

                    // The toast appears only when the form returned a non-null "results" extra.
                    if (data.getSerializableExtra("results") != null) {
                        CharSequence text = getString(R.string.message_created);
                        Toast toast = ToastFactory.createShortDurationToast(text, getActivity());
                        toast.show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // On tab 3, users who may post get the menu whose create_event item opens the new-message
        // form; others get the non-organiser menu.
        switch (((DashboardActivity) getActivity()).getTabPosition()) {
            case 3:
                if (shouldShowAddMessageButton()) {
                    inflater.inflate(R.menu.events_actionbar_menu, menu);
                } else{
                    inflater.inflate(R.menu.custom_action_non_organiser, menu);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Log.i(getClass().getName(), "Calling onOptionsItemSelected");

        // create_event is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.create_event) {
            showNewMessageForm();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void showNewMessageForm() {
        // An empty Message is sent as the form model, and REQUEST_CODE_CREATE_MESSAGE routes the
        // outcome back to onActivityResult.
        Message newMessage = new Message();

        Intent intent = new Intent(getActivity(), MessageFormActivity.class);
        intent.putExtra("formModel", (Serializable) newMessage);
        startActivityForResult(intent, REQUEST_CODE_CREATE_MESSAGE);
    }

    @Override
    public void serverRequestStarting() {
        Log.d(getClass().getName(), "Calling serverRequestStarting");

        // The progress dialog is shown only on tab 3.
        switch (((DashboardActivity) getActivity()).getTabPosition()) {
            case 3:
                showProgressDialog();
                break;
            default:
                break;
        }
    }

    // Adds a DFP banner ad for the current team to the main layout and loads it.
    protected void dfploading() {
        // The ad view is kept in the static PublicClass.adView, so each call replaces the view
        // shared there with a new one for the current team.
        PublicClass.adView = new PublisherAdView(getActivity());
        PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
        Log.d("AdsLog", PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        // An AdListener with no overrides, so ad events cause no action here.
        PublicClass.adView.setAdListener(new AdListener(){});

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainLayout);
        // Requires a LinearLayout with id mainLayout in this fragment's view.
        layout.addView(PublicClass.adView);
        PublicClass.loadAd();
    }

    public boolean shouldShowAnimation() {
        // True only for users who may post while hideAnimation is false, which holds before any
        // data arrives and after an empty result.
        return shouldShowAddMessageButton() && !hideAnimation;
    }

    /**
     * Stored when a MessageViewHolder opens a message through its click handler.
     */
    private int currentMessagePosition;

    void setCurrentMessagePosition(int currentMessagePosition) {
        this.currentMessagePosition = currentMessagePosition;
    }

    /**
     * Row adapter over the fragment's message list, inflating message_list_row for each entry.
     */
    protected class MessageAdapter extends ArrayAdapter<Message> {
        private ArrayList<Message> messages;

        public MessageAdapter(Context context, int textViewResourceId, ArrayList<Message> messages) {
            super(context, textViewResourceId, messages);
            this.messages = messages;
        }

        @Override
        public Message getItem(int index) {
            return messages.get(index);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View row = v;

            // Reuses the recycled row when one is passed in and inflates a new one only when it is
            // null.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(R.layout.message_list_row, parent, false);
            }

            Message message = messages.get(position);

            // A null entry leaves the row as it was inflated or recycled, with no fields updated.
            if (message != null) {
                TextView messsageTitle = (TextView) row.findViewById(R.id.messageTitle);
                TextView messageInfo = (TextView) row.findViewById(R.id.messageInfo);

                messsageTitle.setText(message.getShortTitle());
                messageInfo.setText(message.getMessageInfo());

                TextView messageBody = (TextView) row.findViewById(R.id.messageBody);
                // The body is HTML and is rendered to styled text before display.
                messageBody.setText(Html.fromHtml(message.getBody()));

                CircleImageView imageView = (CircleImageView) row.findViewById(R.id.image);

                ImageHelper.setProfileImage(imageView, message.getAvatarThumbUrl(), getContext());

                TextView textCommentCount = (TextView) row.findViewById(R.id.commentticker);
                // Concatenation with an empty string yields a String, so the count is shown as
                // text rather than going to the setText overload that takes a resource id.
                textCommentCount.setText("" + message.getCommentCount());
            }

            return row;
        }

        /**
         * Row holder for the RecyclerView row layout, whose ids differ from the ones getView looks
         * up, with its fields bound in the constructor.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            @BindView(R.id.message_container)
            RelativeLayout messageContainer;
            @BindView(R.id.member_photo)
            CircleImageView mMemberPhotoImageView;
            @BindView(R.id.message_title)
            TextView mMessageTitleTextView;
            @BindView(R.id.message_info)
            TextView mMessageInfoTextView;
            @BindView(R.id.message_body)
            TextView mMessageBodyTextView;
            @BindView(R.id.comment_count)
            TextView mCommentCountTextView;
            private int currentMessagePosition;

            MessageViewHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields through
                // MessagesFragment$MessageAdapter$MessageViewHolder_ViewBinding.
                ButterKnife.bind(this, itemView);
            }

            void onBind(int position){
                // Remembered so onClick opens the message this holder last showed.
                currentMessagePosition = position;
                Message message = resources.get(currentMessagePosition);

                mMessageTitleTextView.setText(message.getShortTitle());
                // Shows the author name and the posted time, separated by one space.
                mMessageInfoTextView.setText(message.getAuthorName() + " " + message.getPostedAt());
                mMessageBodyTextView.setText(HtmlUtils.toSpanned(message.getBody()));
                ImageHelper.setProfileImage(mMemberPhotoImageView, message.getAvatarThumbUrl(), MessagesFragment.this.getContext());
                mCommentCountTextView.setText("" + String.valueOf(message.getCommentCount()));
                messageContainer.setOnClickListener(this);
            }

            @Override
            public void onClick(View clickedView) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra("net.quaralio.android.app.activities.MessageActivity.MESSAGE_MODEL", (Serializable)resources.get(currentMessagePosition));

                // Each view is paired with a transition name; the opened activity's views need the
                // same names for the shared-element animation to connect.
                Pair<View, String> authorPair = Pair.create((View)mMemberPhotoImageView, "messageAuthorProfileTransition");
                Pair<View, String> titlePair = Pair.create((View)mMessageTitleTextView, "messageTitleTransition");
                Pair<View, String> bodyPair = Pair.create((View) mMessageBodyTextView, "messageBodyTransition");

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        authorPair,
                        titlePair,
                        bodyPair);

                // Request code 2 has no case in onActivityResult, so its result reaches the
                // default branch there.
                startActivityForResult(intent, 2, options.toBundle());
                // Copies the opened position to the fragment's own field.
                setCurrentMessagePosition(currentMessagePosition);
            }
        }
    }
}
