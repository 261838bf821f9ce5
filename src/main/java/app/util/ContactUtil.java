/*
 * Reads and writes the device address book through ContactsContract, and hands off calls and
 * e-mails to other apps. pickContact starts the system picker; the Intent returned to the
 * fragment's onActivityResult is what readContact expects, and readContact turns the chosen
 * contact into a Member through three follow-up queries. The remaining methods only start system
 * activities (insert contact, dial, e-mail chooser) and return without waiting for a result.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Member;

public class ContactUtil {
    
    /**
     * Builds a Member from the first structured-name row, the first phone row and the first e-mail
     * row of the picked contact, or returns null when the contact URI yields no row. The finally
     * block closes the main cursor on every path, including when a query or a column lookup
     * throws.
     */
    @SuppressLint("Range")
    public static Member readContact(Context context, Intent data) {
        String phone = null;
        // The Intent from the picker must be non-null; getData() gives the URI of the chosen
        // contact.
        Uri contactUri = data.getData();//gets picked contacts uri
        Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            String _ID = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // Restricts the Data table to this contact's structured-name row; without the MIME
            // type filter, any data row (phone, e-mail) could be read as the name.
            String name_where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] params = new String[]{_ID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            // Start empty, but they become null if the name row exists and the column holds null.
            String given = "", family = "";

            Cursor nameCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, name_where, params, null);
            if (nameCursor != null) {
                if (nameCursor.moveToFirst()) {
                    given = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    family = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                }
                nameCursor.close();
            }

            // HAS_PHONE_NUMBER is read as a string and parsed; a value of 0 leaves phone null, so
            // the returned Member may have no phone.
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                // The contact id is placed straight into the selection, while the e-mail query
                // below passes it as a bound argument.
                Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + _ID, null, null);
                if (phoneCursor != null) {
                    if (phoneCursor.moveToFirst()) {
                        phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phoneCursor.close();
                }
            }

            // Empty when the contact has no e-mail row, but null if the row's ADDRESS column is
            // null.
            String email = "";
            Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{_ID}, null);
            if (emailCursor != null) {
                if (emailCursor.moveToFirst()) {
                    email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                }

                emailCursor.close();
            }

            Member member = new Member();
            member.setFirstName(given);
            member.setLastName(family);
            member.setPhone(phone);
            member.setEmail(email);

            cursor.close();
            return member;
        } else {
            // moveToFirst is evaluated again only to build the message; the message is recorded as
            // a non-fatal exception.
            CrashLogger.logMessage("ContactUtil exception while importing phone contact. cursor != null: " + (cursor != null) + " cursor.moveToFirst(): " + (cursor != null ? cursor.moveToFirst() : "Cursor is null"));
            return null;
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The result arrives in the fragment's onActivityResult under contactPickRequestCode; its
     * Intent is what readContact takes.
     */
    public static void pickContact(Fragment fragment, int contactPickRequestCode) {
        Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(contactPicker, contactPickRequestCode);
    }

    /**
     * Opens the system contact editor pre-filled with the given values; the user still has to
     * save. Phone and e-mail values beginning with "[" are left out, and the DATA list is always
     * sent empty.
     */
    public static void insertContact(Context context, String name, String phone, String email) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        ArrayList<ContentValues> data = new ArrayList<>();
        if (!TextUtils.isEmpty(phone) && !phone.startsWith("[")) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }

        if (!TextUtils.isEmpty(email) && !email.startsWith("[")) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }

        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        context.startActivity(intent);
    }
    
    /**
     * ACTION_CALL dials at once instead of showing the dialer and needs the CALL_PHONE permission.
     * Any exception, such as a missing permission or no handling app, is only printed and the call
     * does not happen.
     */
    public static void callPhone(Activity activity, String phone){
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+ phone));
            activity.startActivity(intent);
        } catch(Exception e) {
            
            e.printStackTrace();
        }
    }
    
    /**
     * Shows an app chooser titled with the send_mail string; only the recipient is filled in, with
     * no subject or body.
     */
    public static void sendEmail(Activity activity, String email){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_mail)));
    }
}
