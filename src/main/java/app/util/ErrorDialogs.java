/*
 * Builds error AlertDialogs from resource strings. Every public dialog method ends in
 * buildErrorDialog, which returns the created dialog without calling show, so callers must display
 * it. The HTTP path picks a message for each status code and adds a retry button only when a
 * listener is given.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.RequestManager;

public class ErrorDialogs {

    public static AlertDialog showNetworkErrorDialog(Context context) {

        // The server base URL from the RequestManager singleton is appended, so the message names
        // the address that could not be reached.
        String address = RequestManager.getInstance().getBaseURL();
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.connection_error))
                .append(context.getString(R.string.server_not_found))
                .append(address);

        return showErrorDialog(sb.toString(), context);
    }

    public static AlertDialog buildErrorDialog(Context context, String message, DialogInterface.OnClickListener retryListener) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.ClubTheme_Dialog);
        // Not cancelable: the back button and taps outside leave it open, so OK or Retry is the
        // only way to close it.
        builder
                .setTitle(R.string.quaralio_error_label)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Without a retry listener the dialog has just the OK button.
        if (retryListener != null)
            builder.setNeutralButton(R.string.retry, retryListener);

        return builder.create();
    }

    public static AlertDialog showErrorDialog(String message, Context context) {

        return buildErrorDialog(context, message, null);
    }

    public static AlertDialog showHttpErrorDialog(Context context, final int statusCode, String message) {
        return showHttpErrorDialogWithListener(context, statusCode, message, null);
    }

    public static AlertDialog showHttpErrorDialogWithListener(Context context, final int statusCode, String message, DialogInterface.OnClickListener retryListener) {
        // Client errors 400, 401 and 403 show the caller's message unchanged, without any status
        // text.
        if (statusCode == 400 || statusCode == 401 || statusCode == 403) {
            return buildErrorDialog(context, message, retryListener);
        } else if (statusCode == 302 || statusCode == 301) {
            // Redirects, 404 and 500 put the code and a category string before
            // getHttpStatusMessage and drop the caller's message. For 301, 302 and 404 that status
            // text is the generic something-went-wrong string, and for 500 it is the server-error
            // one.
            StringBuilder builder = new StringBuilder()
                    .append(statusCode)
                    .append(context.getString(R.string.redirection_erro))
                    .append(getHttpStatusMessage(context, statusCode));

            return buildErrorDialog(context, builder.toString(), retryListener);
        } else if (statusCode == 404) {
            StringBuilder builder = new StringBuilder()
                    .append(statusCode)
                    .append(context.getString(R.string.not_found_erroe))
                    .append(getHttpStatusMessage(context, statusCode));

            return buildErrorDialog(context, builder.toString(), retryListener);
        } else if (statusCode == 500) {
            StringBuilder builder = new StringBuilder()
                    .append(statusCode)
                    .append(context.getString(R.string.internal_server_error))
                    .append(getHttpStatusMessage(context, statusCode));

            return buildErrorDialog(context, builder.toString(), retryListener);
        }  else {
            // Any other code, such as 503, gets the unexpected-response text, then the status text
            // (the overload message for 503), then the caller's message.
            StringBuilder builder = new StringBuilder()
                    .append(statusCode)
                    .append(context.getString(R.string.unexpected_response_code))
                    .append(getHttpStatusMessage(context, statusCode))
                    .append(message);

            return buildErrorDialog(context, builder.toString(), retryListener);
        }
    }

    public static AlertDialog showTimeoutDialog(Context context) {

        return showErrorDialog(context.getString(R.string.timeout_erro), context);
    }

    public static AlertDialog showUnexpectedResponseDialog(Context context, String message) {

        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.unexpected_response))
                .append(message)
                .append(context.getString(R.string.contact_quaralio));

        return showErrorDialog(builder.toString(), context);
    }

    public static String getHttpStatusMessage(Context context, final int status) {
        // Only 400, 401, 403 and 503 have their own text. 503 is matched before the 500 to 599
        // range check, and everything else, including 2xx, 3xx and 404, falls to the generic
        // message.
        switch (status) {
            case 400:
                return context.getString(R.string.the_server_cannot_process_request);
            case 401:
                return context.getString(R.string.you_send_invalid_authentication_credentials);
            case 403:
                return context.getString(R.string.server_refuses_to_fulfill_the_request);
            case 503:
                return context.getString(R.string.request_unsuccessful_due_to_the_server_being_down_or_overloaded);
            default:
                if (status >= 500 && status < 600) {
                    return context.getString(R.string.server_error_occurred_please_try_again);
                } else {
                    return context.getString(R.string.something_went_wrong_please_try_again);
                }
        }
    }
}
