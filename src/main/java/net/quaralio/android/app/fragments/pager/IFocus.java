/*
 * Declares one no-argument callback, focus, for implementers to carry out.
 */
package net.quaralio.android.app.fragments.pager;

public interface IFocus {

	public void focus();
	
}
