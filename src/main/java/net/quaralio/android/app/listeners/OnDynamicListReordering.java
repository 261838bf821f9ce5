/*
 * Declares two callbacks, one for when reordering starts and one for when it finishes.
 */
package net.quaralio.android.app.listeners;

public interface OnDynamicListReordering {
	
	public void onReorderingStarted();
	
	public void onReorderingFinished();

}
