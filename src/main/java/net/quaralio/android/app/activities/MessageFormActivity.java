/*
 * Edits or creates a team message. onCreate picks the mode from the "formModel" extra and fills
 * the fields. The confirm menu item calls submitForm, which validates the fields, copies them back
 * into the same message and sends it. sendMessage chooses an edit or a create request by isLoaded
 * and shows a progress view in place of the confirm item until the reply arrives. On success the
 * saved message goes back to the caller and the screen finishes. The pending call is kept so
 * onDestroy can cancel it.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.HtmlUtils;
import app.util.ViewUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFormActivity extends ModuleActivity {

    /**
     * The one message object behind the form: fillForm reads it, submitForm overwrites its fields,
     * and sendMessage sends it as the request body.
     */
    private Message formMessage;

    @BindView(R.id.et_message_title)
    ValidationEditText titleEditText;

    @BindView(R.id.et_message)
    ValidationEditText messageEditText;

    @BindView(R.id.cb_enable_comments)
    CheckBox enableCommentsCheckBox;

    /**
     * Kept only so that onDestroy can cancel a save that is still in flight.
     */
    private Call<Message> saveCall;
    /**
     * Set in onCreateOptionsMenu; showProgress and onPostRefresh use it directly, so they rely on
     * the menu already having been created.
     */
    private MenuItem confirmMenuItem;

    private void fillForm() {
        ViewUtils.setHintAnimationEnabled(false, titleEditText, messageEditText);

        // Defaulting a null flag to FALSE keeps the unboxing on the checkbox line below from
        // failing for a new message.
        if (formMessage.getTurnOffComments() == null) {
            formMessage.setTurnOffComments(Boolean.FALSE);
        }

        titleEditText.setText(formMessage.getTitle());
        messageEditText.setText(HtmlUtils.toPlainTextWithLineBreaks(formMessage.getBody(), true));
        // The checkbox shows the inverse of the flag, so turnOffComments FALSE leaves the box
        // checked and comments enabled.
        enableCommentsCheckBox.setChecked(!formMessage.getTurnOffComments());
        // A message that already has a title switches the screen title to the edit wording.
        if (formMessage.getTitle() != null) setTitleRes(R.string.edit_message);
        ViewUtils.setHintAnimationEnabled(true, titleEditText, messageEditText);
    }

    private Call<Message> buildSaveCall(Message message) {
        // isLoaded is set only when an existing message came in the intent, so it selects edit by
        // id over create.
        if (isLoaded) {
            return ApiClient.getTeamtalkApi().edit(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), new Message.Wrapper(message));
        }

        return ApiClient.getTeamtalkApi().create(ClubMembership.getClubId(), TeamMembership.getTeamId(), new Message.Wrapper(message));
    }

    private void submitForm() {
        // A failed field stops the submit here, before the message is changed or any request is
        // sent.
        if (!validateFields(titleEditText, messageEditText)) {
            return;
        }

        hideKeyboard(titleEditText);

        formMessage.setTitle(titleEditText.getText().toString());
        formMessage.setBody(messageEditText.getText().toString());
        // Stored inverted again, so a checked box saves turnOffComments as false.
        formMessage.setTurnOffComments(!enableCommentsCheckBox.isChecked());

        sendMessage(formMessage);
    }

    private void sendMessage(Message message) {
        showProgress();

        saveCall = buildSaveCall(message);
        saveCall.enqueue(new Callback<Message>() {
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // onDestroy cancels the call, and a canceled call is skipped here so a closed
                // screen gets no menu or error update.
                if (!call.isCanceled()) {
                    onPostRefresh();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                onPostRefresh();

                // After an error response the form stays open with its input, and the confirm item
                // is already enabled again for a retry.
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                Intent intent = new Intent();
                // The caller reads the saved message from the "net.quaralio.android.MessageModel"
                // extra.
                intent.putExtra("net.quaralio.android.MessageModel", (Parcelable) response.body());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public void showProgress() {
        confirmMenuItem.setEnabled(false);
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    @Override
    protected String getScreenName() {
        return module.buildTitle("Teamtalk", isLoaded);
    }

    @Override
    public void onPostRefresh() {
        confirmMenuItem.setEnabled(true);
        confirmMenuItem.setActionView(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_form);

        if (getIntent().hasExtra("formModel")) {
            isLoaded = true;
            formMessage = getIntent().getParcelableExtra("formModel");
        } else {
            formMessage = new Message();
        }

        setActionBarTitle(getString(isLoaded ? R.string.edit_message : R.string.add_new_message));

        fillForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        confirmMenuItem = menu.findItem(R.id.actionbar_item_confirm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (saveCall != null) saveCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.actionbar_item_confirm) return super.onOptionsItemSelected(item);
        submitForm();
        return true;
    }

}
