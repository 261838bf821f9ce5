/*
 * Formats the card number as it is typed and reports the formatted text. It then reports
 * completion at 15 digits for numbers starting with "3" and at 16 otherwise.
 */
package cardinput;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import formatting.CardFormatter;
import net.quaralio.android.R;

public class NumberFragment extends CardFieldFragment {

	EditText numberInput;

	@Override
	public void afterTextChanged(final Editable s) {
		final int originalCursorPosition = numberInput.getSelectionEnd();
		final int originalTextLength = numberInput.getText().length();

		final String formatedNumber = CardFormatter.formatNumber(s.toString());

		final int newTextLength = formatedNumber.length();

		numberInput.removeTextChangedListener(this);
		numberInput.setText(formatedNumber);
		// The cursor goes to the end but never past index 19. The watcher is detached around
		// setText so formatting does not re-enter this method.
		numberInput.setSelection(formatedNumber.length() > 19 ? 19 : formatedNumber.length());
		numberInput.addTextChangedListener(this);

		if (newTextLength <= originalTextLength && originalCursorPosition < newTextLength) {
			numberInput.setSelection(originalCursorPosition);
		}

		notifyTextChanged(formatedNumber);

		// Spaces are ignored in the count, so only the non-space characters decide completion.
		if (formatedNumber.replace(" ", "").length() == (formatedNumber.startsWith("3") ? 15 : 16)) {
			notifyComplete();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.lyt_card_number, container, false);

		numberInput = root.findViewById(R.id.card_number_field);
		// Attached before the saved number is set, so that number is formatted and can report
		// completion right away.
		numberInput.addTextChangedListener(this);

		String cardNumber = getArguments() != null && getArguments().containsKey("card_number")
				? getArguments().getString("card_number")
				: "";
		if (cardNumber == null) {
			cardNumber = "";
		}

		numberInput.setText(cardNumber);

		return root;
	}

	@Override
	public void prepare() {
		if (isAdded()) {
			numberInput.selectAll();
		}
	}

}
