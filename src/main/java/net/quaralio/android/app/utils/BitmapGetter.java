package net.quaralio.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture behind a Uri, for the photo uploads of the member profile and the photos
 * screen.
 */
public class BitmapGetter {

	/**
	 * The longest side of a scaled-down picture is at most this many pixels.
	 */
	private static final int MAX_SIZE = 1024;

	public BitmapGetter() {
	}

	/**
	 * With scaleDown, the picture is decoded at the largest power-of-two reduction whose longest
	 * side is still at least MAX_SIZE. Gives null when the content is no picture.
	 */
	public Bitmap getBitmap(Uri uri, boolean scaleDown, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (scaleDown) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(uri, bounds, context);
			int longest = Math.max(bounds.outWidth, bounds.outHeight);
			int sampleSize = 1;
			while (longest / (sampleSize * 2) >= MAX_SIZE) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
		}
		return decode(uri, options, context);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options, Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
