package net.quaralio.android.app.listeners;

/**
 * This interface links UI elements with actual business logic elements.
 *
 */
public interface OnItemClickListener {

	/**
	 * Called if user is press on an item
	 * @param pos
	 */
	public void onItemClickListener(int pos);

}
