/*
 * Shows one message and lets the user post a comment on it. onCreate reads the message from the
 * "formModel" extra, builds a new MessageComment for the current team and that message as the form
 * model, prefills the comment box, and fills in the message header, body and comment count. The
 * manage-post button opens MessageFormActivity to edit the message and is hidden unless the
 * current user wrote the message and is an organiser. On a successful save, the local comment
 * count goes up, the message is returned under "formModel" with RESULT_OK, the keyboard is hidden
 * and the activity closes.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.MenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageComment;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.Resource;

public class MessageCommentFormActivity extends FormActivity {

  public static final String MESSAGE_MODEL = "messageModel";

  public static final String RESULTS = "results";
  /**
   * Set from the intent in onCreate and dereferenced right after, so the activity expects the
   * "formModel" extra to be present.
   */
  public Message message;
  private Button buttonSave;
  private Button buttonManagePost;
  TeamMembership currentMember;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message);
    this.currentMember = TeamMembership.getCurrentMembership();
    Team currentTeam = TeamMembership.getCurrentTeam();

    getSupportActionBar().setTitle("");

    this.setActionBarTitle(getString(R.string.leave_a_comment));

    this.setContentView(R.layout.message);



    if (this.getIntent().getSerializableExtra("formModel") != null) {

      this.message = (Message) this.getIntent().getSerializableExtra("formModel");

      // The comment carries the team id and the message id, which ties the saved comment to this
      // message.
      this.setModel(new MessageComment(currentTeam.getId(), message.getId()));

      // Runs only after the layout and message are set, because it reads views and the message's
      // author and comment count.
      this.prefillFromModel();
    }


    findViewById(R.id.messageSection).setVisibility(View.VISIBLE);

    TextView title = (TextView) findViewById(R.id.messageTitle);
    title.setText(message.getShortTitle());

    TextView textMessageAuthor = (TextView) findViewById(R.id.textMessageInfo);
    textMessageAuthor.setText(message.getMessageInfo());

    CircleImageView imageView = (CircleImageView) findViewById(R.id.image);
    ImageHelper.setProfileImage(imageView, message.getAvatarThumbUrl(), getApplicationContext());

    TextView messageText = (TextView) findViewById(R.id.textMessage);
    messageText.setText(Html.fromHtml(message.getBody()));
    // Lets a long message body scroll inside its TextView.
    messageText.setMovementMethod(new ScrollingMovementMethod());

    // The panel stays visible only when both conditions hold. An organiser viewing someone else's
    // message, or the author who is not an organiser, does not see it.
    if (message.getUserId() != Session.getCurrentSession().getUserId() || !currentMember.isAnOrganiser()) {
      ((RelativeLayout) findViewById(R.id.orgView)).setVisibility(View.GONE);
    }

    this.createSaveCancelButtons();
  }

  protected void createSaveCancelButtons() {

    buttonSave = (Button) findViewById(R.id.buttonCommentSave);
    buttonManagePost = (Button) findViewById(R.id.buttonManagePost);
    buttonSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });
    buttonManagePost.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showEditForm();
      }
    });


  }

  @Override
  public boolean onOptionsItemSelected(android.view.MenuItem item ) {


    Log.i(getClass().getName(), "Calling onOptionsItemSelected");
    boolean retval = false;

    int id = item.getItemId();

    // Hides the soft keyboard before handling any menu item, including home.
    EditText textComment = (EditText) findViewById(R.id.textNewComment);

    InputMethodManager imm = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(textComment.getWindowToken(), 0);

    // Home closes the activity without setting a result and returns false.
    if (id == android.R.id.home) {
      this.finish();
    }
    else {
      retval = super.onOptionsItemSelected(item); 
    }
    return retval;
  }

  protected void showEditForm() {
    Intent intent = new Intent(this, MessageFormActivity.class);
    intent.putExtra("formModel", (android.os.Parcelable) message);
    // Started without a request code, so no result comes back to this activity.
    this.startActivity(intent);

  }

  protected void prefillFromModel() {

    if (this.getModel() != null) {

      MessageComment comment = (MessageComment) this.getModel();
      EditText textComment = (EditText) findViewById(R.id.textNewComment);
      textComment.setText(comment.getBody());
      // Puts the cursor in the comment box so the user can start typing at once.
      textComment.requestFocus();

    }
    if (message.getUserId() != Session.getCurrentSession().getUserId() || !currentMember.isAnOrganiser()) {
      Button editButton = (Button) findViewById(R.id.buttonManagePost);
      editButton.setVisibility(View.GONE);
    }

    TextView textCommentCount =  (TextView) findViewById(R.id.textCommentCount);

    // A count of exactly 1 uses the singular label alone. Any other count is prepended to the
    // plural label, so 0 gives "0" plus the label and 3 gives "3" plus the label.
    if (message.getCommentCount() != 1) {

      textCommentCount.setText(message.getCommentCount()+this.getString(R.string.comments_label));
    }
    else {
      textCommentCount.setText(this.getString(R.string.comment_label));
    }
  }

  @Override
  protected void configureModelFromView(final BaseModel model) {
    MessageComment comment = (MessageComment)model;
    EditText textMessage = (EditText)findViewById(R.id.textNewComment);
    // Copies the comment box text into the model's body.
    comment.setBody(textMessage.getText().toString());

  }

  @Override
  public void serverRequestStarting() {
    this.showProgressDialog(this.getString(R.string.saving_comment_standard));
  }

  @Override
  public void serverRequestSuccess(final Resource returnedResource) {

    this.dismissProgressDialog();
    // The count is incremented locally to reflect the new comment, without reloading the message
    // from the server.
    message.setCommentCount(message.getCommentCount() + 1);

    CharSequence text = getString(R.string.comment_added);
    Toast toast = ToastFactory.createShortDurationToast(text, getApplicationContext());
    toast.show();

    Intent intent = new Intent();
    // The updated message goes back under "formModel" so the caller can pick up the new comment
    // count.
    intent.putExtra("formModel", (java.io.Serializable) this.message);

    setResult(RESULT_OK, intent);

    EditText textComment = (EditText) findViewById(R.id.textNewComment);
    InputMethodManager imm = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(textComment.getWindowToken(), 0);

    finish();

  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean retval = false;
      // A first back press finishes without setting a result. Repeated key events and all other
      // keys go to the default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

          finish();
        retval = true;
      } else {
          retval = super.onKeyDown(keyCode, event);
      }
      return retval;
  }
}
