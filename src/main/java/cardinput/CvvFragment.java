/*
 * Collects the card security code and reports it complete at four digits when the card number
 * begins with "3", otherwise at three. The number comes from whichever host activity is found in
 * onActivityCreated. Before that, or under another host, both references are null and the
 * three-digit rule applies. prepare sets the hint and length limit from the same rule when the
 * page is shown.
 */
package cardinput;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.CreditCardFormActivity;
import net.quaralio.android.app.activities.PayFormActivity;

public class CvvFragment extends CardFieldFragment {

	private CreditCardFormActivity creditActivity;
	private EditText cvvInput;
	private PayFormActivity payActivity;

	@Override
	public void afterTextChanged(Editable s) {
		notifyTextChanged(s.toString());

		// card numbers starting with "3" take a four-digit code, all others three digits
		if (payActivity != null && payActivity.getPlaceholder().startsWith("3")) {
			if (s.length() == 4) {
				notifyComplete();
			}
		} else if (creditActivity != null && creditActivity.getCardNumber().startsWith("3")) {
			if (s.length() == 4) {
				notifyComplete();
			}
		} else {
			if (s.length() == 3) {
				notifyComplete();
			}
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof PayFormActivity) {
			payActivity = (PayFormActivity) getActivity();
		} else if (getActivity() instanceof CreditCardFormActivity) {
			creditActivity = (CreditCardFormActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.lyt_card_cvv, container, false);

		cvvInput = root.findViewById(R.id.card_cvv);
		// The watcher is attached before the saved code is set, so that text goes through
		// afterTextChanged and can report completion at once.
		cvvInput.addTextChangedListener(this);

		String expiryNumber = getArguments() != null && getArguments().containsKey("card_cvv")
				? getArguments().getString("card_cvv")
				: "";
		if (expiryNumber == null) {
			expiryNumber = "";
		}
		cvvInput.setText(expiryNumber);

		return root;
	}

	@Override
	public void prepare() {
		if (isAdded()) {
			if (payActivity != null && payActivity.getPlaceholder().startsWith("3")) {
				cvvInput.setHint("XXXX");
				cvvInput.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(4)
				});
			} else if (creditActivity != null && creditActivity.getCardNumber().startsWith("3")) {
				cvvInput.setHint("XXXX");
				cvvInput.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(4)
				});
			} else {
				cvvInput.setHint("XXX");
				cvvInput.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(3)
				});
			}

			// Selecting the whole code lets the next keystroke replace it when the user returns to
			// this page.
			cvvInput.selectAll();
		}
	}

}
