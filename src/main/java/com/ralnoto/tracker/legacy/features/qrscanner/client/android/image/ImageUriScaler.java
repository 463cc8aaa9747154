package com.ralnoto.tracker.legacy.features.qrscanner.client.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.ralnoto.tracker.legacy.LegacyApplication;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

/**
 * Shrinks photos to at most MAX_SIDE pixels on their longer side and turns them upright by their
 * EXIF orientation, written as JPEG. The methods without a context use the application's.
 */
public final class ImageUriScaler {

    static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 90;

    private ImageUriScaler() {
    }

    /** Scales the image at uri in place, off the caller's thread once subscribed; emits uri. */
    public static Observable<Uri> scale(Context context, Uri uri) {
        return Observable.fromCallable(() -> scaleInto(context, uri, uri));
    }

    /** Scales the image at uri in place and returns uri. */
    public static Uri scale(Uri uri) throws IOException {
        return scaleInto(LegacyApplication.getAppContext(), uri, uri);
    }

    /**
     * Writes a scaled copy of the image at uri to the app's files and returns the copy's uri; the
     * caller deletes the copy when done with it. Every resize type scales to MAX_SIDE.
     */
    public static Uri scale(Uri uri, int resizeType) throws IOException {
        Context context = LegacyApplication.getAppContext();
        File dir = new File(context.getFilesDir(), "scaled");
        dir.mkdirs();
        return scaleInto(context, uri, Uri.fromFile(File.createTempFile("image_", ".jpg", dir)));
    }

    /** Writes a copy of the image at uri turned upright by orientation and returns its uri. */
    public static Uri rotateImage(Uri uri, int orientation) throws IOException {
        Context context = LegacyApplication.getAppContext();
        Bitmap bitmap = decode(context, uri, 1);
        Uri target = Uri.fromFile(File.createTempFile("rotated_", ".jpg", context.getCacheDir()));
        write(context, rotate(bitmap, orientationToDegrees(orientation)), target);
        return target;
    }

    /** The EXIF orientation of the image at uri; ORIENTATION_UNDEFINED when it can't be read. */
    public static int getOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /** Clockwise degrees that turn an image of this EXIF orientation upright. */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Uri scaleInto(Context context, @NonNull Uri source, @NonNull Uri target) throws IOException {
        int degrees = orientationToDegrees(getOrientation(context, source));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            throw new IOException("Not an image: " + source);
        }
        // Power-of-two subsampling first (cheap, keeps memory low), then an exact scale.
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        Bitmap bitmap = decode(context, source, sampleSize);
        int decodedLongSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLongSide > MAX_SIDE) {
            float factor = (float) MAX_SIDE / decodedLongSide;
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * factor)),
                    Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
        }
        write(context, rotate(bitmap, degrees), target);
        return target;
    }

    private static Bitmap decode(Context context, Uri uri, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static void write(Context context, Bitmap bitmap, Uri target) throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(target)) {
            if (out == null) {
                throw new IOException("Cannot write " + target);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
    }
}
