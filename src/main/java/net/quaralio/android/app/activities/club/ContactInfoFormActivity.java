/*
 * Edits a club's contact email, phone and the setting that lets members see each other's info.
 * onCreate prefills the form from a Club passed as an intent extra, and the confirm menu item
 * calls submit. submit validates the email, copies the form into that club and sends an update
 * call. While the call runs, showProgress disables the confirm item and shows an overlay, and
 * onPostRefresh reverses both. On success, the returned club replaces the current membership's
 * club and the screen closes.
 */
package net.quaralio.android.app.activities.club;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.StringUtils;
import app.util.ViewUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactInfoFormActivity extends BaseActivity {
    @BindView(R.id.et_email)
    ValidationEditText emailEditText;

    @BindView(R.id.et_phone)
    PhoneEditText phoneEditText;

    @BindView(R.id.cb_allow_club_members_to_see_each_other_info)
    CheckBox allowClubMembersToSeeEachOtherInfoCheckBox;

    /**
     * Covering view made visible during submission and hidden again by onPostRefresh.
     */
    @BindView(R.id.v_overlay)
    View overlayView;

    /**
     * Assigned in onCreateOptionsMenu and used by showProgress and onPostRefresh.
     */
    private MenuItem confirmMenuItem;
    private Call<Club> updateCall;
    /**
     * Set only from the intent extra; submit writes the form values into this same object.
     */
    private Club club;

    @Override
    protected String getScreenName() {
        return "Edit Club Contact Us";
    }

    @Override
    public void onPostRefresh() {
        confirmMenuItem.setActionView(null);
        confirmMenuItem.setEnabled(true);
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_contact_info_form);

        // set activity title
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.edit_contact_info)));

        // set prefix to phone hint
        phoneEditText.setCountryCode(ClubMembership.getCurrentClub().getCountryCode());
        // The club's country code is given to the phone field and appended to its hint.
        ViewUtils.appendHintSuffix(phoneEditText, ClubMembership.getCurrentClub().getCountryCode());

        // try populating the view from the club extra
        if (getIntent().hasExtra("net.quaralio.android.ExtraClub")) {
            club = getIntent().getParcelableExtra("net.quaralio.android.ExtraClub");

            if (club != null) {
                populateForm(club);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add "confirm" button to menu
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Index 0 is the confirm item inflated just above.
        confirmMenuItem = menu.getItem(0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_confirm:
                submit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        if (updateCall != null) {
            updateCall.cancel();
        }

        super.onDestroy();
    }

    /**
     * Submits the club information contained within the form by updating the club`s information
     */
    private void submit() {
        // validate the email, abort submission if it fails
        if (!emailEditText.validate()) {
            // Only the email field is validated; the phone and checkbox values are sent as
            // entered.
            return;
        }

        fillClubFromForm();

        // The confirm item is disabled before the call starts, so a second tap cannot send a
        // second update.
        showProgress();

        updateCall = ApiClient.getClubsApi().update(ClubMembership.getClubId(), new Club.Wrapper(club));

        updateCall.enqueue(new Callback<Club>() {
            @Override
            public void onFailure(Call<Club> call, Throwable throwable) {
                // handle the error only if the call was not cancelled
                if (!call.isCanceled()) {
                    // The UI is restored before the error is reported. A cancelled call, such as
                    // one cancelled in onDestroy, changes nothing.
                    onPostRefresh();
                    handleFailure(throwable);
                }
            }

            @Override
            public void onResponse(Call<Club> call, Response<Club> response) {
                onPostRefresh();

                if (response.isSuccessful()) {
                    showToast(R.string.contact_info_updated);
                    Club club = response.body();
                    // The response's memberships are replaced with those of the current club, and
                    // the result then becomes the current membership's club, which
                    // ClubInfoActivity re-reads in onStart.
                    club.setMemberships(ClubMembership.getCurrentClub().getMemberships());
                    ClubMembership.getCurrentMembership().setClub(club);
                    finish();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Merge data from core form views into the {@link #club}
     */
    private void fillClubFromForm() {
        club.setEmail(emailEditText.getText().toString());
        // The phone is stored as the field's raw text.
        club.setPhone(phoneEditText.getText().toString());
        club.setMembersCanSeeEachOtherInfo(allowClubMembersToSeeEachOtherInfoCheckBox.isChecked());
    }

    private void populateForm(Club club) {
        if (club == null) {
            return;
        }

        // Hint animation is turned off while the text is set from code, so filling the fields does
        // not animate their hints. It is turned back on below for the user's own edits.
        ViewUtils.setHintAnimationEnabled(false, emailEditText, phoneEditText);

        emailEditText.setText(club.getEmail());
        phoneEditText.setText(club.getPhone());
        // Moves the cursor to the end of the prefilled email.
        emailEditText.setSelection(emailEditText.length());
        allowClubMembersToSeeEachOtherInfoCheckBox.setChecked(club.isMembersCanSeeEachOtherInfo());

        ViewUtils.setHintAnimationEnabled(true, emailEditText, phoneEditText);
    }


    /**
     * Swaps the confirm item for an indeterminate progress action view, disables it and shows the
     * overlay; the three changes stay until onPostRefresh.
     */
    public void showProgress() {
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        confirmMenuItem.setEnabled(false);
        overlayView.setVisibility(View.VISIBLE);
    }
}
