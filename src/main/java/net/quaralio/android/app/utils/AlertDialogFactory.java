/*
 * Builds Android AlertDialogs for errors and notifications, but never shows them, so the caller
 * must call show() on the result. createErrorAlert and createPushNotificationAlert differ only in
 * the title resource. Every other method builds a message from string resources and passes it to
 * createErrorAlert. The message pieces are joined with no separator, so any spacing must come from
 * the string resources themselves. createConnectionAlert reads the server base URL from the
 * RequestManager singleton each time it is called.
 */
package net.quaralio.android.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.RequestManager;

public class AlertDialogFactory {
	/**
	 * The dialog is not cancelable, so the back key and taps outside it do not close it; the OK
	 * button is the only way out.
	 */
	public static AlertDialog createErrorAlert(String errorMessage,	final Context context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(R.string.quaralio_error_label);

		// set dialog message
		alertDialogBuilder
		.setMessage(errorMessage)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				// cancel() closes the dialog and also fires any cancel listener the caller sets on
				// the returned dialog.
				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();

	}

	public static AlertDialog createPushNotificationAlert(String message, final Context context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(R.string.quaralio_notification_label);

		// set dialog message
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();

	}

	public static AlertDialog createConnectionAlert(Context context){
		// The URL is read at call time, so the message names whatever base URL RequestManager
		// holds at that moment.
		String serverURL = RequestManager.getInstance().getBaseURL();
		return createErrorAlert(context.getString(R.string.connection_error)+
								context.getString(R.string.server_not_found)+
								serverURL    , context);
	}

	public static AlertDialog createTimeoutAlert(Context context){
		return createErrorAlert(context.getString(R.string.timeout_erro),
								context);
	}

	public static AlertDialog createUnexpectedResponseErrorAlert(Context context, String errorMessage){
		return createErrorAlert(context.getString(R.string.unexpected_response)+
								errorMessage+
								context.getString(R.string.contact_quaralio), context);
	}

	/**
	 * A 400 shows the server body exactly as returned. A 301 or 302, a 404 and a 500 each show the
	 * code, a matching resource text and a generic suffix, and drop the body. Any other code also
	 * appends the body; for example, 403 gives "403" + unexpected_response_code + smth_went_wrong
	 * + body.
	 */
	public static AlertDialog createQuaralioApiErrorAlert(Context context, int statusCode, String returnedContent) {

		if (statusCode == 400) {
			return createErrorAlert(returnedContent ,context);
		} else if (statusCode == 302 || statusCode == 301) {
			return createErrorAlert(statusCode +
									context.getString(R.string.redirection_erro)+
									context.getString(R.string.smth_went_wrong), context);
		}else if (statusCode == 404) {
			return createErrorAlert(statusCode+
					                context.getString(R.string.not_found_erroe)+
					                context.getString(R.string.smth_went_wrong) , context);
		}else if (statusCode == 500) {
			return createErrorAlert(statusCode+
									context.getString(R.string.internal_server_error) +
									context.getString(R.string.smth_went_wrong), context);
		} else {
			return createErrorAlert(statusCode +
									context.getString(R.string.unexpected_response_code)+
									context.getString(R.string.smth_went_wrong)+
									returnedContent, context);

		}

	}

}
