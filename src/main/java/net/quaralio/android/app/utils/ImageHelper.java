/*
 * Resolves a media URI to a file path and loads avatar or crest images into three kinds of image
 * views. Each setProfileImage overload builds the URL from the server's non-SSL base URL plus a
 * relative path. It falls back to a bundled drawable when the path is null, empty or the
 * missing-crest placeholder.
 */
package net.quaralio.android.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImageCache;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;
import net.quaralio.android.app.views.RoundedImageView;
import net.quaralio.android.framework.rest.core.RequestManager;

public class ImageHelper {

    /**
     * Looks up the DATA column for the URI and returns the value from the first row.
     */
    public static String getImagePath(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            cursor.moveToFirst();
            String idx = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            return idx;
        } finally {
            // Runs even when getColumnIndexOrThrow throws, so the cursor is closed on every path
            // out of the try.
            cursor.close();
        }
    }


    public static void setProfileImage(CircleImageView circleImageView, String avatarThumbURL, Context context) {
        if (circleImageView != null) {
            // The placeholder match ignores case, so "/Crests/Size80/Missing.PNG" also gets the
            // default drawable.
            if (avatarThumbURL != null && !avatarThumbURL.equalsIgnoreCase("/crests/size80/missing.png") && !avatarThumbURL.equals("")) {
                try {
                    // avatarThumbURL is a path appended to the server's base URL.
                    String urlString = RequestManager.getInstance().getNonSSLBaseURL() + avatarThumbURL;
                    Picasso.get().load(urlString).into(circleImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A circular profile view falls back to the profile photo, not to the team crest
                // used by the other overloads.
                circleImageView.setImageResource(R.drawable.profile_photo);
            }
        }
    }

    /**
     * The SmartImageView variant loads through its own web image cache instead of Picasso.
     */
    public static void setProfileImage(SmartImageView smartImageView, String avatarThumbURL, Context context) {
        if (smartImageView != null) {
            if (avatarThumbURL != null && !avatarThumbURL.equalsIgnoreCase("/crests/size80/missing.png") && !avatarThumbURL.equals("")) {
                try {
                    String urlString = RequestManager.getInstance().getNonSSLBaseURL() + avatarThumbURL;
                    WebImageCache webImageCache = new WebImageCache(context);  //Clearing the image cache for each new photo
                    // The whole cache is emptied, so every cached image goes, not only this
                    // avatar, and the view must fetch again.
                    webImageCache.clear();
                    smartImageView.setImageUrl(RequestManager.getInstance().getNonSSLBaseURL() + avatarThumbURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Null, empty or placeholder paths show the default team crest.
                smartImageView.setImageResource(R.drawable.team_crest_default);
            }
        }
    }

    /**
     * Same rules for a team crest, with the default team crest as the fallback.
     */
    public static void setProfileImage(RoundedImageView imageView, String avatarThumbURL, Context context) {
        if (imageView != null) {
            if (avatarThumbURL != null && !avatarThumbURL.equalsIgnoreCase("/crests/size80/missing.png") && !avatarThumbURL.equals("")) {
                Picasso.get().load(RequestManager.getInstance().getNonSSLBaseURL() + avatarThumbURL).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.team_crest_default);
            }
        }
    }
}
