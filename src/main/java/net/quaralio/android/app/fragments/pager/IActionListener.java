package net.quaralio.android.app.fragments.pager;

import cardinput.CardFieldFragment;

/**
 * Callbacks raised by a card input page, which passes itself as the caller.
 */
public interface IActionListener {
	public void onEdit(CardFieldFragment caller, String type);

	public void onActionComplete(CardFieldFragment caller);
}
