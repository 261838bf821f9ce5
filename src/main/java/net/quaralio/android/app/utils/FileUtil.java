/*
 * Finds the on-disk path of a gallery item and reports its size in bytes, plus a
 * megabytes-to-bytes helper. A path comes either from the item's own URI or from a media store
 * lookup done by getPath.
 */
package net.quaralio.android.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import net.quaralio.android.app.data.GalleryUploadModel;

public class FileUtil {

	public FileUtil() {
	}

	public static long getFileSizeFromUri(GalleryUploadModel currentGalleryItem,Context context) {
		// Camera captures use the URI's own path. Other items resolve through the media store,
		// with position 0 passed as the video flag.
		File file = new File((currentGalleryItem.isSelected()) ? currentGalleryItem
				.getUri().getPath() : getPath(
				currentGalleryItem.getUri(),
				currentGalleryItem.getPosition() == 0, context));

		// File.length returns 0 when the resolved path names no existing file.
		return file.length();
	}

	/**
	 * Multiplies by 1024 twice, so for example 5 becomes 5 * 1024 * 1024 = 5242880.
	 */
	public static long convertMegaBytesToBytes(int megaBytesToConvert) {
		return Long.valueOf(megaBytesToConvert * 1024 * 1024);
	}

	public static String getPath(Uri uri, boolean video, Context context) {
	    String[] projection = { MediaStore.Images.Media.DATA };

	    // Asks the content resolver for only the DATA column and reads it from the first row.
	    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
	    cursor.moveToFirst();
	    String idx = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	    cursor.close();
	    return idx;
	}
}
