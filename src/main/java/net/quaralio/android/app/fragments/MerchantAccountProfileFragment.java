/*
 * Shows the session user's merchant account profile: the email, and either the account name with a
 * date or a set-up prompt that opens the account form. The edit menu item is inflated only when an
 * account exists. onResume shows the name again and, if an account now exists while the prompt is
 * still showing, switches to the account details and rebuilds the menu so the edit item appears.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DateUtils;

import java.util.Date;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.EditMerchantAccountActivity;
import net.quaralio.android.app.activities.MAOFormActivity;
import net.quaralio.android.app.models.Session;

public class MerchantAccountProfileFragment extends BaseFragment {

    @BindView(R.id.tv_mao_name)
    TextView mMaoNameTextView;
    @BindView(R.id.tv_mao_email)
    TextView mMaoEmailTextView;
    @BindView(R.id.rl_account_created)
    View mAccountCreatedContainer;
    @BindView(R.id.tv_account_created)
    TextView mAccountCreatedTextView;
    @BindView(R.id.tv_setup_mao)
    TextView mSetupMaoTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment at all.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (Session.getCurrentUser().getMerchantAccount() != null) {
            inflater.inflate(R.menu.edit_actionbar_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_account_profile, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no email, the text view keeps whatever its layout gives it.
        if (Session.getCurrentUser().getEmail() != null) {
            mMaoEmailTextView.setText(Session.getCurrentUser().getEmail());
        }

        if (Session.getCurrentUser().getMerchantAccount() != null) {
            mAccountCreatedContainer.setVisibility(View.VISIBLE);
            mSetupMaoTextView.setVisibility(View.GONE);
            mMaoNameTextView.setText(Session.getCurrentUser().getMerchantAccount().getAccountName());
            // getMemberSince is treated as seconds and multiplied by 1000L to get milliseconds, in
            // long arithmetic; for example, 1,000,000,000 becomes 1,000,000,000,000 ms, which is
            // then formatted as a UTC date.
            String formattedDate = DateUtils.formatDateUtc("MMM dd, yyyy", new Date(Session.getCurrentUser().getMemberSince() * 1000L));
            mAccountCreatedTextView.setText(formattedDate);
        } else {
            mAccountCreatedContainer.setVisibility(View.GONE);
            mSetupMaoTextView.setVisibility(View.VISIBLE);
            mSetupMaoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MAOFormActivity.class));
                }
            });
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item opens the edit screen, and the result of super is still returned
        // afterwards.
        if (item.getItemId()== R.id.edit_screen) {
            startActivity(new Intent(getContext(), EditMerchantAccountActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt's visibility shows whether the view was built before the account existed.
        if (Session.getCurrentUser().getMerchantAccount() != null) {
            mMaoNameTextView.setText(Session.getCurrentUser().getMerchantAccount().getAccountName());
            // The account may have been created while away, so switch from the set-up prompt.
            if (mSetupMaoTextView.getVisibility() == View.VISIBLE) {
                mAccountCreatedContainer.setVisibility(View.VISIBLE);
                mSetupMaoTextView.setVisibility(View.GONE);
                mAccountCreatedTextView.setText(DateUtils.formatDateUtc("MMM dd, yyyy", new Date(Session.getCurrentUser().getMemberSince() * 1000L)));
                // Rebuilds the menu so onCreateOptionsMenu now sees the account and inflates the
                // edit item.
                getActivity().invalidateOptionsMenu();
            }
        }
    }

}
