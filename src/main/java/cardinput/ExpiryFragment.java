/*
 * Validates and formats the card expiry while the user types. Slashes are stripped, the first two
 * digits are checked as a month, and once four digits exist the month and year are compared with
 * today. A failed check sets an error and returns before reformatting or notifying. Otherwise the
 * formatted text is reported, and a length of 5 reports completion.
 */
package cardinput;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Calendar;

import formatting.CardFormatter;
import net.quaralio.android.R;

public class ExpiryFragment extends CardFieldFragment {

	EditText expiryInput;

	@Override
	public void afterTextChanged(final Editable s) {
		String rawInput = s.toString();
		rawInput = rawInput.replace("/", "");

		String monthString = "";
		String yearString = "";

		if (rawInput.length() >= 2) {
			monthString = rawInput.substring(0, 2);
			final int monthNumber = Integer.parseInt(monthString);

			if (monthNumber <= 0 || monthNumber >= 13) {
				expiryInput.setError("Invalid month");
				return;
			}

			yearString = rawInput.substring(2);

			if (rawInput.length() >= 4) {
				int yearNumber = Integer.parseInt(yearString);

				final Calendar now = Calendar.getInstance();
				final int currentYear = now.get(Calendar.YEAR);
				final int currentMonth = now.get(Calendar.MONTH) + 1;

				// the short year is placed in the current millennium
				yearNumber += currentYear / 1000 * 1000;

				if (yearNumber < currentYear) {
					expiryInput.setError("Card expired");
					return;
				} else if (yearNumber == currentYear && monthNumber < currentMonth) {
					expiryInput.setError("Card expired");
					return;
				}
			}
		} else {
			monthString = rawInput;
		}

		final int originalTextLength = expiryInput.getText().length();
		final int originalCursorPosition = expiryInput.getSelectionEnd();
		final String formattedExpiry = CardFormatter.formatExpiry(monthString, yearString);

		// Detaching the watcher keeps setText from calling afterTextChanged again on its own
		// output.
		expiryInput.removeTextChangedListener(this);
		expiryInput.setText(formattedExpiry);
		expiryInput.setSelection(formattedExpiry.length());
		expiryInput.addTextChangedListener(this);

		final int newTextLength = formattedExpiry.length();
		// When the edit did not lengthen the text, such as a deletion inside it, the cursor goes
		// back to its old place rather than the end.
		if (newTextLength <= originalTextLength && originalCursorPosition < newTextLength) {
			expiryInput.setSelection(originalCursorPosition);
		}

		notifyTextChanged(formattedExpiry);

		if (formattedExpiry.length() == 5) {
			notifyComplete();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.lyt_card_expiry, container, false);

		expiryInput = root.findViewById(R.id.card_expiry);

		String expiryNumber = getArguments() != null && getArguments().containsKey("card_expiry")
				? getArguments().getString("card_expiry")
				: "";
		if (expiryNumber == null) {
			expiryNumber = "";
		}
		expiryInput.setText(expiryNumber);

		expiryInput.addTextChangedListener(this);

		return root;
	}

	@Override
	public void prepare() {
		if (isAdded()) {
			expiryInput.selectAll();
		}
	}

}
