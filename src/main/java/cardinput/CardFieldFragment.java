/*
 * Base for the three card-entry fields. It fills in the two TextWatcher callbacks that no field
 * uses, and forwards completion and text events to one CardFieldListener, staying silent while
 * none is set.
 */
package cardinput;

import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

public abstract class CardFieldFragment extends Fragment implements TextWatcher, FieldPreparer {

	protected CardFieldListener listener;

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public void notifyComplete() {
		if (listener != null) {
			listener.onComplete(this);
		}
	}

	public void notifyTextChanged(final String placeholder) {
		if (listener != null) {
			listener.onTextChanged(this, placeholder);
		}
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	public void setListener(final CardFieldListener listener) {
		this.listener = listener;
	}

}
