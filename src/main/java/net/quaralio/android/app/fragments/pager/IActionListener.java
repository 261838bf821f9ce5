package net.quaralio.android.app.fragments.pager;

/**
 * Callbacks raised by a CreditCardFragment, which passes itself as the caller.
 */
public interface IActionListener {
	public void onEdit(CreditCardFragment caller, String type);

	public void onActionComplete(CreditCardFragment caller);
}
