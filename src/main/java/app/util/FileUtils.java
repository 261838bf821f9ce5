/*
 * File helpers that copy files, and read a file's name, local path and size from Android content
 * URIs. getPathFromUri turns storage-provider document URIs into either a direct path or a query
 * against the matching collection. It then resolves content URIs by reading the DATA column, and
 * file URIs from their path. The list of external directories is looked up on first need and kept
 * in a shared static field for later calls.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Cached result of getExternalFilesDirs, filled on the first non-primary storage lookup and
     * reused afterwards.
     */
    public static File[] externalFilesDirs;

    /**
     * Copies the file in 1 KB chunks, creating the destination directory first. An existing file
     * with the same name is overwritten. The nested finally blocks close both streams even when a
     * read or write fails. If opening the output fails, the input stream is still closed.
     */
    public static void copyFile(File sourceFile, File destDir, String destFileName) throws IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File destFile = new File(destDir, destFileName);
        FileInputStream inputStream = new FileInputStream(sourceFile);
        try {
            FileOutputStream outputStream = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    public static String getFileName(Context context, Uri uri) {
        // Reads the provider's display name from the first row. When that value is null, a fixed
        // fallback name is returned.
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        if (name == null) {
            name = "android.jpg";
        }
        return name;
    }

    public static String getFileNameFromPath(String filePath) {
        if (filePath == null) {
            return "android.jpg";
        }
        return new File(filePath).getName();
    }

    /**
     * Returns a local file path for the URI, or null when none can be found.
     */
    public static String getPathFromUri(final Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Document IDs have the form "volume:relative/path". For example,
                // "primary:DCIM/a.jpg" on the primary volume becomes the external storage
                // directory, a separator, and "DCIM/a.jpg".
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equals(type)) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                } else { // non-primary volumes e.g. sd card
                    if (externalFilesDirs == null) {
                        externalFilesDirs = context.getExternalFilesDirs(null);
                    }
                    String filePath = null;
                    // Keeps the root of the last app directory that is not on emulated storage, so
                    // a removable volume wins over the built-in one.
                    for (File extDir : externalFilesDirs) {
                        if (!extDir.toString().contains("emulated")) {
                            filePath = getStorageRootPath(extDir.toString());
                        }
                    }
                    return filePath + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // Only numeric download IDs can be appended to the public downloads URI. Once
                    // appended, the content query below resolves the path.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    // Newer providers give ids such as "msf:12"; the caller then reads the URI itself.
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                // The type prefix picks the media collection, and the part after the colon becomes
                // the _id filter for the query below. An unknown type keeps the document URI but
                // still applies the filter.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            } else {
                // Document URIs from other providers are only logged, and then go through the
                // scheme checks with their original URI.
                CrashLogger.log("URI = " + uri.toString());
            }
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try {
                // Asks for the DATA column, which holds a file path for media-store rows. Any
                // failure, including a missing column, is logged and ends in null.
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    String filePath = cursor.getString(column_index);
                    cursor.close();
                    CrashLogger.log("filePath = " + filePath);
                    CrashLogger.log("URI = " + uri.toString());
                    return filePath;
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            CrashLogger.log("URI scheme = " + uri.getScheme());
        }
        return null;
    }

    /**
     * Delegates to queryFileSize and adds nothing of its own.
     */
    public static long getUriFileSize(Context context, Uri uri) {
        return queryFileSize(context, uri);
    }

    /**
     * get file size of uri, like content://media/external/images/media/56134
     *
     * @param context ctx
     * @param uri     uri
     * @return file size
     */
    public static long queryFileSize(Context context, Uri uri) {
        // Opens the URI read-only and reports its stat size. When the size is unknown (-1) or the
        // file can't be opened, 0 is returned.
        ContentResolver contentResolver = context.getContentResolver();

        try {
            ParcelFileDescriptor file = contentResolver.openFileDescriptor(uri, "r");
            long size = file.getStatSize();
            if (size != -1) {
                return size;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private static String getStorageRootPath(String storageRootPathName) {
        // Keeps the path up to and including its third separator, i.e. the storage volume root
        if (storageRootPathName == null || storageRootPathName.length() == 0) {
            return null;
        }
        // For example, in "/storage/ABCD-1234/Android/data" the separators sit at indexes 0, 8 and
        // 18. The result is therefore "/storage/ABCD-1234/", trailing separator included. A path
        // with fewer than three separators returns null.
        int count = 0;
        for (int i = 0; i < storageRootPathName.length(); i++) {
            if (storageRootPathName.charAt(i) == File.separatorChar ){
                count++;
            }
            if (count == 3){
                return storageRootPathName.substring(0, ++i);
            }
        }
        return null;
    }

    /**
     * These helpers tell the document provider apart by comparing the URI authority with each
     * storage provider's fixed name.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
