/*
 * Checked exception whose only state is the detail message passed to Exception.
 */
package net.quaralio.android.framework.rest.http;

public class UnexpectedResponseError extends Exception {
	private static final long serialVersionUID = 2960334776400607717L;

	public UnexpectedResponseError(String detailMessage) {
		super(detailMessage);
	}

}
