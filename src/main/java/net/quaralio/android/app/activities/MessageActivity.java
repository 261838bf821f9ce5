/*
 * Shows one team-talk message with its comments, and lets the user post and delete comments, edit
 * or delete the message and switch notification subscription. The message arrives as a
 * serializable intent extra; onCreate puts a header view into the comments list, binds the message
 * into it and loads the comments, while refreshData fetches both again from the API. Each server
 * action is a Retrofit call kept in its own field so onDestroy can cancel whatever is still
 * pending, and every onFailure skips error reporting for a cancelled call. The edit and
 * notification screens are opened for a result with request codes 20 and 19, and back or home
 * returns the current message to the caller.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.CommentActionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.HtmlUtils;
import app.util.MediaHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.TeamtalkCommentsAdapter;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageComment;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends ModuleActivity implements CommentActionListener {

    /**
     * Holds the views of the list header that shows the message itself; it binds against the
     * inflated header view, not the activity layout, because the header lives inside the comments
     * list.
     */
    class HeaderHolder {
        @BindView(R.id.tv_message_title)
        TextView titleTextView;
        @BindView(R.id.tv_message_body)
        TextView messageTextView;
        @BindView(R.id.tv_message_author)
        TextView messageAuthorTextView;
        @BindView(R.id.tv_message_time)
        TextView messageTimeTextView;
        @BindView(R.id.iv_message_author_profile)
        CircleImageView messageAuthorImageView;
        @BindView(R.id.tv_comment_count)
        TextView commentCountTextView;
        @BindView(R.id.btn_notify_squad)
        Button notifySquadButton;
        @BindView(R.id.tv_toggle_message)
        TextView toggleMessageSizeTextView;

        HeaderHolder(View root) {
            // Binding must run before the listener is set, since notifySquadButton is null until
            // then.
            ButterKnife.bind(this, root);

            notifySquadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotifications();
                }
            });
        }


    }

    private HeaderHolder headerHolder;

    @BindView(R.id.fl_add_comment_container)
    FrameLayout addCommentContainer;

    /**
     * Number of body lines shown before the text is cut and the expand toggle appears; the
     * activity's binding fills it from a resource integer.
     */
    @BindInt(R.integer.teamtalk_message_body_max_lines)
    int messageBodyMaxLines;

    @BindView(R.id.et_comment)
    EditText commentEditText;

    @BindView(R.id.lv_comments)
    ListView commentsListView;

    protected TeamtalkCommentsAdapter commentsAdapter;

    private Message message;
    /**
     * Becomes true once the user expands the body, after which later layouts no longer collapse
     * it.
     */
    private boolean messageExpanded;
    /**
     * Character offset where the collapsed body is cut; it stays at MAX_VALUE until a body longer
     * than the limit is first laid out.
     */
    int collapsedTextEnd = Integer.MAX_VALUE;

    /**
     * Each request is kept in its own field so onDestroy can cancel it; starting the same kind of
     * request again replaces the reference to the earlier call.
     */
    private Call<Void> deleteMessageCall;
    private Call<Message> messageCall;
    private Call<ArrayList<MessageComment>> commentsCall;
    private Call<MessageComment> postCommentCall;
    private Call<Void> deleteCommentCall;
    private Call<Void> notificationCall;

    @Override
    protected String getScreenName() {
        return module.isClubTeam() ? "Club Team Teamtalk Details" : "Team Teamtalk Details";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitleRes(R.string.teamtalk);
        // The header is inflated without a parent and added to the list before the adapter is set
        // further down, then bound through HeaderHolder so bindMessage can fill its views.
        View headerView = getLayoutInflater().inflate(R.layout.message_layout_header, null, false);
        commentsListView.addHeaderView(headerView);
        headerHolder = new HeaderHolder(headerView);

        session = Session.getCurrentSession();

        // Without the message extra there is nothing to show, so the else branch reports an error
        // and finishes.
        if (getIntent().getSerializableExtra("net.quaralio.android.MessageModel") != null) {
            message = (Message) getIntent().getSerializableExtra("net.quaralio.android.MessageModel");
            // A null turn-off flag counts as comments enabled; bindMessage repeats this check so a
            // refreshed message also updates the input.
            if ((message.getTurnOffComments() != null) && (message.getTurnOffComments())) {
                addCommentContainer.setVisibility(View.GONE);
            } else {
                addCommentContainer.setVisibility(View.VISIBLE);
            }

            // Only the organiser, or a member whose id equals the message's member id, keeps the
            // notify button; the empty branch leaves it as laid out.
            if (module.isOrganiser() || module.getCurrentMember().getId() == message.getMemberId()) {
            } else {
                headerHolder.notifySquadButton.setVisibility(View.GONE);
            }
            // The adapter must exist before loadComments, whose response writes into it and reads
            // its count.
            commentsAdapter = new TeamtalkCommentsAdapter(this, this, module.isOrganiser(), moduleName);
            commentsListView.setAdapter(commentsAdapter);

            bindMessage(message);
            loadComments();

            commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the send action is handled; a text shorter than two characters, such as
                    // a single letter, shows a toast and consumes the event without posting.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (commentEditText.getText().toString().length() < 2) {
                            Toast.makeText(MessageActivity.this, R.string.comment_length_too_short, Toast.LENGTH_LONG).show();
                            return true;
                        }
                        hideKeyboard(commentEditText);
                        // The text is read before the field is cleared, so the typed comment is
                        // what gets posted.
                        String commentText = commentEditText.getText().toString();
                        commentEditText.getText().clear();
                        postComment(commentText);
                    }
                    return false;
                }
            });
        } else {
            showMessage(R.string.something_went_wrong_please_try_again);
            finish();
        }
    }

    @Override
    public void refreshData() {
        // Needs message to be set, so it relies on onCreate having found the extra; the message
        // and the comments requests are both started without waiting for each other, and each
        // response updates its own part of the screen.
        messageCall = ApiClient.getTeamtalkApi().get(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // A cancelled call, as after onDestroy, neither hides the indicator nor reports an
                // error.
                if (!call.isCanceled()) {
                    hideLoadingIndicator();
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                hideLoadingIndicator();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    bindMessage(response.body());
                }
            }
        });

        loadComments();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request 19 comes from openNotifications: a returned message replaces the field, but
            // the header is not rebound.
            case 19:
                if (data.getSerializableExtra("net.quaralio.android.MessageModel") != null) {
                    message = (Message) data.getSerializableExtra("net.quaralio.android.MessageModel");
                }
                break;
            // Request 20 comes from openEditForm: a returned message is rebound into the header
            // and confirmed with a toast; without one the result is ignored.
            case 20:
                if (data.getSerializableExtra("net.quaralio.android.MessageModel") == null) {
                    return;
                }
                message = (Message) data.getSerializableExtra("net.quaralio.android.MessageModel");
                bindMessage(message);
                ToastUtils.makeShortToast(getString(R.string.message_updated), getApplicationContext()).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current message to the caller instead of just closing, so changes such
        // as the comment count or subscription reach the previous screen.
        finishWithResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_message_screen_menu, menu);
        MenuItem item = menu.findItem(R.id.options);
        // The title names the action a tap would perform: unsubscribe while notifications are
        // received, subscribe otherwise.
        item.setTitle(message.getReceiveNotifications() ? getResources().getString(R.string.unsubscribe) : getResources().getString(R.string.subscribe));
        // Edit and delete stay visible under the same organiser-or-author rule as the notify
        // button.
        if (module.isOrganiser() || module.getCurrentMember().getId() == message.getMemberId()) {
        } else {
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes in-flight requests end in onFailure with isCanceled true, which each
        // callback uses to skip error reporting.
        if (deleteMessageCall != null) {
            deleteMessageCall.cancel();
        }
        if (messageCall != null) {
            messageCall.cancel();
        }
        if (commentsCall != null) {
            commentsCall.cancel();
        }
        if (postCommentCall != null) {
            postCommentCall.cancel();
        }
        if (deleteCommentCall != null) {
            deleteCommentCall.cancel();
        }
        if (notificationCall != null) {
            notificationCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();
                return true;
            case R.id.action_edit:
                openEditForm();
                return true;
            case R.id.action_delete:
                showDeleteDialog();
                return true;
            // The item itself is passed on so the callback can retitle it once the server accepts
            // the change.
            case R.id.options:
                toggleNotifications(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (session != null) {
            session.removeAllServerRequestListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerHelper.updateDefaultBanner(this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_team_talk_messages");
    }

    @Override
    public void onDeleteCommentClicked(final MessageComment comment) {
        // Deleting a comment needs confirmation; cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ClubTheme_DialogDelete);
        builder.setTitle(R.string.info)
            .setMessage(getString(R.string.delete_this_comment))
            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    deleteComment(comment);
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void toggleNotifications(final MenuItem item) {
        // The new value is computed up front but written into message only after a successful
        // response, so a failed request leaves both the local flag and the menu title unchanged.
        final boolean newReceive = !message.getReceiveNotifications();
        notificationCall = ApiClient.getTeamtalkApi().updateMemberPreference(message.getId(),
                ClubMembership.getClubId(), TeamMembership.getTeamId(), ApiClient.getBooleanBody(newReceive));
        notificationCall.enqueue(new Callback<Void>() {

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                if (newReceive) {
                    item.setTitle(getResources().getString(R.string.unsubscribe));
                } else {
                    item.setTitle(getResources().getString(R.string.subscribe));
                }

                message.setReceiveNotifications(newReceive);
            }
        });
    }

    private void showDeleteDialog() {
        // Not cancelable, so only the two buttons close this dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ClubTheme_DialogDelete);
        builder.setMessage(getString(R.string.delete_message_question))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    deleteMessage();
                }
            }).setNegativeButton(getString(R.string.cancel), null)
            .show();
    }

    private void deleteComment(final MessageComment messageComment) {
        // Both callbacks dismiss the progress dialog, including when the call was cancelled.
        showProgressDialog();
        deleteCommentCall = ApiClient.getTeamtalkApi().deleteComment(message.getId(), messageComment.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        deleteCommentCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                dismissProgressDialog();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    ToastUtils.makeLongToast(getString(R.string.comment_deleted), getApplicationContext()).show();
                    // The comment is removed locally for an immediate update, and then the full
                    // list is fetched again, which replaces the adapter's contents and recounts.
                    commentsAdapter.removeComment(messageComment);

                    updateCommentCount();
                    loadComments();
                }
            }
        });
    }

    private void deleteMessage() {
        deleteMessageCall = ApiClient.getTeamtalkApi().delete(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        deleteMessageCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    hideLoadingIndicator();
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideLoadingIndicator();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    // The caller gets RESULT_OK with an empty intent, without the message extra
                    // that finishWithResult adds, and the screen closes.
                    setResult(Activity.RESULT_OK, new Intent());
                    ToastUtils.makeLongToast(getString(R.string.message_deleted), getApplicationContext()).show();
                    finish();
                }
            }
        });

    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The message goes out as Parcelable under the same key onCreate reads as Serializable, so
        // Message has to implement both for these casts to succeed.
        intent.putExtra("net.quaralio.android.MessageModel", (Parcelable) message);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadComments() {
        showProgressDialog();
        commentsCall = ApiClient.getTeamtalkApi().getComments(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        commentsCall.enqueue(new Callback<ArrayList<MessageComment>>() {

            @Override
            public void onFailure(Call<ArrayList<MessageComment>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<ArrayList<MessageComment>> call, Response<ArrayList<MessageComment>> response) {
                dismissProgressDialog();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {

                    // Newest comments are shown first
                    ArrayList<MessageComment> newComments = response.body();
                    // Reversing in place turns a response A, B, C into C, B, A before it replaces
                    // the adapter's list; the count label is then taken from the adapter.
                    Collections.reverse(newComments);
                    commentsAdapter.setComments(newComments);
                    updateCommentCount();
                }
            }
        });

    }

    private void openNotifications() {

        Intent intent = new Intent(this, MessageNotificationsActivity.class);
        // The notification screen receives the message under its own key, and its result comes
        // back to onActivityResult with request code 19.
        intent.putExtra("messageModel", (Parcelable) message);
        startActivityForResult(intent, 19);
    }


    private void postComment(String comment) {
        showProgressDialog();
        // The new comment is attributed to the current team membership's member id and wrapped
        // before sending.
        MessageComment messageComment = new MessageComment(comment, TeamMembership.getCurrentMembership().getMemberId());
        postCommentCall = ApiClient.getTeamtalkApi().createComment(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), new MessageComment.Wrapper(messageComment));
        postCommentCall.enqueue(new Callback<MessageComment>() {
            @Override
            public void onFailure(Call<MessageComment> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<MessageComment> call, Response<MessageComment> response) {
                dismissProgressDialog();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    // The returned comment is added to the adapter without reloading the list;
                    // scrolling to position 0 brings the list back to its top, where the header
                    // sits.
                    commentsAdapter.addComment(response.body());
                    commentEditText.getText().clear();
                    updateCommentCount();
                    hideKeyboard(commentEditText);

                    commentsListView.smoothScrollToPosition(0);

                }
            }
        });
    }

    private void openEditForm() {

        Intent intent = new Intent(this, MessageFormActivity.class);

        intent.putExtra("formModel", (Parcelable) message);
        // Request code 20 routes the edited message back through onActivityResult.
        startActivityForResult(intent, 20);
    }


    private void updateCommentCount() {
        // The count comes from the adapter, not the server: after one of five comments is removed
        // the label shows (4). Storing it in message also lets finishWithResult hand the new count
        // back.
        message.setCommentCount(commentsAdapter.getCount());
        headerHolder.commentCountTextView.setText(getString(R.string.comments_label) + " (" + message.getCommentCount() + ")");
    }

    private void bindMessage(BaseModel baseModel) {

        // Accepts any BaseModel but casts it to Message, so callers must pass a Message; it also
        // replaces the message field that every request reads.
        message = (Message) baseModel;
        headerHolder.titleTextView.setText(message.getTitle());
        headerHolder.messageAuthorTextView.setText(message.getAuthorName());
        headerHolder.messageTimeTextView.setText(message.getPostedAt());
        headerHolder.messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        headerHolder.messageTextView.setEllipsize(TextUtils.TruncateAt.END);

        headerHolder.messageTextView.setText(HtmlUtils.toSpannedWithLineBreaks(message.getBody(), true));
        // Once laid out, cut long bodies down to the configured line count and offer the expand toggle
        headerHolder.messageTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so the body is cut at most once
                // per bindMessage; each rebind registers a fresh listener.
                headerHolder.messageTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int numOfLines = headerHolder.messageTextView.getLineCount();

                if (numOfLines > messageBodyMaxLines && !messageExpanded) {
                    headerHolder.toggleMessageSizeTextView.setVisibility(View.VISIBLE);
                    // Example: with a limit of 5 and a body laid out in 8 lines, collapsedTextEnd
                    // becomes the end offset of line index 4; if that is 210, the first 207
                    // characters plus three dots replace the text. The result is a plain String,
                    // so links and other spans are lost until expanded.
                    collapsedTextEnd = headerHolder.messageTextView.getLayout().getLineEnd(messageBodyMaxLines - 1);
                    String collapsedText = headerHolder.messageTextView.getText().subSequence(0, collapsedTextEnd - 3) + "...";
                    headerHolder.messageTextView.setText(collapsedText);
                    headerHolder.messageTextView.setTextColor(ContextCompat.getColor(MessageActivity.this, R.color.black));
                } else {
                    // A body within the limit, or one already expanded, hides the toggle.
                    headerHolder.toggleMessageSizeTextView.setVisibility(View.GONE);
                }
            }
        });

        headerHolder.toggleMessageSizeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding is one-way: the listener hides the toggle and removes itself, and
                // messageExpanded stays true for later layouts.
                messageExpanded = !messageExpanded;
                headerHolder.messageTextView.setTextColor(ContextCompat.getColor(MessageActivity.this, R.color.black));
                // The expanded text is rebuilt from the raw body wrapped in a black font tag, and
                // the max line count is lifted so nothing is cut.
                headerHolder.messageTextView.setText(HtmlUtils.toSpannedWithLineBreaks("<font color='#000000'>" + message.getBody() + "</font>", true));
                headerHolder.messageTextView.setTextColor(Color.parseColor("#000000"));
                headerHolder.messageTextView.setMaxLines(Integer.MAX_VALUE);
                headerHolder.toggleMessageSizeTextView.setVisibility(View.GONE);
                headerHolder.toggleMessageSizeTextView.setOnClickListener(null);
            }

        });

        MediaHelper.loadImage(getApplicationContext(), message.getAvatarThumbUrl(), headerHolder.messageAuthorImageView);

        if ((message.getTurnOffComments() != null) && (message.getTurnOffComments())) {
            addCommentContainer.setVisibility(View.GONE);
        } else {
            addCommentContainer.setVisibility(View.VISIBLE);
        }

    }


}
