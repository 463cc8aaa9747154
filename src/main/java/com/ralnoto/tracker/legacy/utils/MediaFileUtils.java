package com.ralnoto.tracker.legacy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ralnoto.tracker.legacy.StringIds;

import app.resources.TrackerApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files: paths behind content uris, camera output uris, JPEG bytes, copies into the cache
 * and media store entries.
 */
public final class MediaFileUtils {

    private static final int JPEG_QUALITY = 80;

    private MediaFileUtils() {
    }

    /**
     * The file path behind a file or media store uri, or null when it has none.
     */
    @Nullable
    public static String queryFilePath(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return null;
    }

    @Nullable
    public static File getFile(@NonNull Context context, @Nullable Uri uri) {
        String path = queryFilePath(context, uri);
        return path != null ? new File(path) : null;
    }

    /**
     * A null bitmap gives no bytes.
     */
    @NonNull
    public static byte[] compressBitmapToBytes(@Nullable Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bytes);
        }
        return bytes.toByteArray();
    }

    /**
     * A file uri for the image; content without a file path is copied into the cache first.
     */
    @Nullable
    public static Uri toFileUri(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        String path = queryFilePath(context, uri);
        if (path != null) {
            return Uri.fromFile(new File(path));
        }
        File copy = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copyStream(in, copy);
            return Uri.fromFile(copy);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    @Nullable
    public static Uri toFileUriFromString(@NonNull Context context, @Nullable String uriText) {
        return uriText != null ? toFileUri(context, Uri.parse(uriText)) : null;
    }

    /**
     * Removes the media store entry of the file, then the file itself if it is still there.
     */
    public static void deleteFromMediaStore(@NonNull Context context, @NonNull File file) {
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        if (file.exists() && !file.delete()) {
            ErrorReporter.logDebug("Could not delete " + file.getAbsolutePath());
        }
    }

    /**
     * Where the camera app writes a new photo, shared through the app's file provider.
     */
    @NonNull
    public static Uri createImageUri(@NonNull Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            ErrorReporter.logDebug("Could not create " + dir.getAbsolutePath());
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getString(StringIds.file_provider_authority), file);
    }

    /**
     * Decodes the image and adds it to the media store; null when it can't be read or stored.
     */
    @Nullable
    public static Uri decodeAndInsertImage(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "image_" + System.currentTimeMillis(), null);
            return inserted != null ? Uri.parse(inserted) : null;
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * Copies an asset into the cache directory; null when the asset can't be read.
     */
    @Nullable
    public static File copyAssetToCache(@NonNull Context context, @NonNull String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            copyStream(in, file);
            return file;
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG under the given name in the app's cache (replacing an earlier one)
     * and returns its file uri.
     */
    @NonNull
    public static Uri saveBitmapToDir(@NonNull Bitmap bitmap, @NonNull String fileName) throws IOException {
        File file = new File(TrackerApplication.getInstance().getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        return Uri.fromFile(file);
    }

    private static void copyStream(@NonNull InputStream in, @NonNull File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
