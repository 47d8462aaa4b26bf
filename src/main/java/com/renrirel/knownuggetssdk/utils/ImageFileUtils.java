/*
 * Helpers for image files on device storage. They create JPEG files in the app's pictures folder
 * or under the external root, resolve a content, document or file Uri to a filesystem path, read
 * bytes and delete files. getFilePathFromUri classifies a Uri by provider authority and scheme
 * and, for MediaStore-backed cases, reads the _data column through getDataColumn. readBytesFromUri
 * reads the whole file at that path through readStreamBytes. Failure handling differs by method:
 * some print and return null, some throw UncheckedIOException.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class ImageFileUtils {

    // Temp JPEG file in the app's pictures folder, named after the current time
    public static File createJpegFile(Context context, String namePrefix) {
        // The timestamp has one-second resolution, so two calls in the same second build the same
        // name. File.createTempFile adds random digits between prefix and suffix, so the name ends
        // up as JPEG_<stamp>.jpg<digits>.jpg and the files stay distinct.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = String.format("JPEG_%s.jpg", timeStamp);
        return createTempImageFile(context, ".jpg", fileName, "image");
    }

    // Like createJpegFile, with an EDIT marker in the name
    public static File createEditedJpegFile(Context context, String namePrefix) {
        // Same naming as createJpegFile with JPEG_EDIT_ as the prefix, so the two kinds can be
        // told apart by name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = String.format("JPEG_EDIT_%s.jpg", timeStamp);
        return createTempImageFile(context, ".jpg", fileName, "image");
    }

    /**
     * A type other than "image" (case-insensitive) leaves dir null, and createTempFile then uses
     * the default temporary directory. The same happens when getExternalFilesDir returns null, as
     * when storage is unavailable. The file is created empty on disk. Any exception is printed and
     * null is returned, so callers must handle null.
     */
    public static File createTempImageFile(Context context, String ext, String fileName, String type) {
        File file = null;
        File dir = null;

        if (type.equalsIgnoreCase("image")) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        try {
            file = File.createTempFile(fileName, ext, dir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Queries only the _data column and returns it from the first row; a null cursor or an empty
     * result gives null. The finally block closes the cursor on both the return path and on
     * exceptions, which still propagate to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Files.FileColumns.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider did not
                // return _data.
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Null entries are skipped. Every other file goes through deleteFileAndScan, whose own
     * try/catch keeps one failure from stopping the rest.
     */
    public static void deleteFilesAndScan(Context context, File... files) {
        for (File file : files) {
            if (file != null)
                deleteFileAndScan(file, context);
        }
    }

    public static void deleteFileAndScan(File file, Context context) {
        try {
            if (file != null && file.exists()) {
                file.delete();
                Uri uri = Uri.fromFile(file);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(scanFileIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the result of delete under the tag Delete; a path that does not exist is ignored
     * without a log line.
     */
    public static void deleteFileAtPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                Log.d("Delete", "deleted successfully");
            } else {
                Log.d("Delete", "failed");
            }
        }
    }

    public static void deleteFilesQuietly(File... files) {
        for (File file : files) {
            if (file != null)
                deleteFileQuietly(file);
        }
    }

    /**
     * Compares with the constant on the left, so a Uri with no authority gives false rather than
     * throwing. The other is*Document and isGooglePhotosUri checks work the same way.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Resolves the Uri to a path first. An unresolvable Uri becomes an IOException, so it leaves
     * through the same UncheckedIOException as a read failure, and callers never receive null.
     */
    public static byte[] readBytesFromUri(Context context, Uri imageUri) {
        String imagePath = getFilePathFromUri(context, imageUri);
        try {
            if (imagePath == null)
                throw new IOException();
            try (InputStream in = new FileInputStream(new File(imagePath))) {
                return readStreamBytes(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the whole file in chunks of up to 1 MiB (1024 * 1024 = 1,048,576 bytes), so a 2.5 MiB
     * file takes at least three reads. Unlike readStreamBytes, an IOException here is printed and
     * null is returned.
     */
    public static byte[] readFileBytes(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads to end of stream but does not close it. The caller owns the stream, as
     * readBytesFromUri's try-with-resources does.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024 * 1024;
        byte[] buffer = new byte[bufferSize];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * mkdir creates only the last directory, so folder has to be a single level under the external
     * root. Only the File object is returned; no file is created, and two calls in the same
     * millisecond yield the same name.
     */
    public static File createImageFileInDir(String folder) {
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + folder;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileName = "image" + System.currentTimeMillis();
        return new File(dir, fileName + ".jpg");
    }

    /**
     * Returns a filesystem path or null. Document Uris are classified by authority as external
     * storage, downloads or media; other content Uris fall back to the _data column; file Uris
     * return their path.
     */
    public static String getFilePathFromUri(Context applicationContext, Uri uri) {
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                // ExternalStorageProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids here look like type:relative/path, so primary:DCIM/a.jpg becomes
                // the external root plus /DCIM/a.jpg. Non-primary volumes fall through to the
                // final return null.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider

                final String id = DocumentsContract.getDocumentId(uri);
                // A raw: id carries the path itself, and an msf: id is a MediaStore id. Any other
                // downloads document id must be numeric, or Long.valueOf throws
                // NumberFormatException.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                if (id.startsWith("msf:")) {
                    return getDataColumn(applicationContext, MediaStore.Files.getContentUri("external"),
                            "_id=?", new String[]{id.substring(4)});
                }
                // A plain numeric id is appended to the public downloads content Uri, and its
                // _data column is read.
                contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                return getDataColumn(applicationContext, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like image:42. The type picks the MediaStore table and the part
                // after the colon is the _id, so image:42 queries the images table for _id 42; any
                // other type returns null.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }

                return getDataColumn(applicationContext, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For Google Photos content Uris the last path segment is returned as the path,
                // with no query.
                return uri.getLastPathSegment();
            }
            return getDataColumn(applicationContext, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * deleteFileAndScan without the scan broadcast. The result of delete is not checked, and
     * exceptions are printed.
     */
    public static void deleteFileQuietly(File file) {
        try {
            if (file != null && file.exists())
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Builds external root/Know/subdir, creating each missing level with mkdirs. The results of
     * mkdirs are not checked, so the File is returned whether or not the directory exists.
     */
    public static File getOrCreateKnowSubdir(String subdir) {
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists()) {
            root.mkdirs();
        }
        File folder = new File(root, "Know");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File sub = new File(folder, subdir);
        if (!sub.exists()) {
            sub.mkdirs();
        }
        return sub;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Same steps as getOrCreateKnowSubdir, returning root/Know/name.
     */
    public static File getOrCreateKnowFolder(String name) {
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists()) {
            root.mkdirs();
        }
        File folder = new File(root, "Know");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File nugget = new File(folder, name);
        if (!nugget.exists()) {
            nugget.mkdirs();
        }
        return nugget;
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
