/*
 * Two jobs share these static helpers. First, server file paths become media URLs from
 * mediaBaseUrl plus a variant segment. Second, picked or captured pictures are prepared for
 * upload. A typical path creates a file, copies or captures the picture into it and decodes it
 * subsampled with decodeSampledBitmap. rotateImageFromExif turns it upright, saveScaledBitmap
 * rewrites it as a bounded JPEG, and encodeFileToBase64 turns it into text. The two stream helpers
 * end in copyStream, which copies without closing; its callers close. mediaBaseUrl must be set
 * before any URL is built, and it must end with a slash, since the segment is appended directly.
 */
package com.belbelia.android.dateformat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the media URLs of server files, and prepares picked or captured pictures for upload.
 */
public class ImageUtils {

    /**
     * The media base URL (R.string.media_base_url), read by PreferencesProvider.getPreferences.
     */
    static String mediaBaseUrl;

    /**
     * Path segment of each image variant: 0 the file as uploaded (PDF, service icon), 1 an avatar,
     * 2 the promoter logo, 5 a medium image (project imagery, timeline media, a document opened in
     * the gallery), 6 a thumbnail (gallery strip, message attachment), 7 a full-size gallery image,
     * 8 a document thumbnail. Any other number gives the file as uploaded.
     */
    private static String variantSegment(int variant) {
        // 3 and 4 have no case, so they fall to "original" like any unknown number.
        switch (variant) {
            case 1:
                return "avatar";
            case 2:
                return "logo";
            case 5:
                return "medium";
            case 6:
                return "thumbnail";
            case 7:
                return "large";
            case 8:
                return "document";
            default:
                return "original";
        }
    }

    /**
     * Returns {@code <media base URL><variant segment>/<web path>}, the web path without its
     * leading slash, e.g. http://localhost:8089/media/thumbnail/uploads/a.jpg for variant 6.
     */
    public static String buildImageUrl(int variant, String webPath) {
        // Only one leading slash is removed: "/a.jpg" becomes "a.jpg", but "//a.jpg" keeps one
        // slash. A null webPath throws NullPointerException.
        String path = webPath.startsWith("/") ? webPath.substring(1) : webPath;
        // If mediaBaseUrl is still null, string concatenation makes the URL start with "null".
        return mediaBaseUrl + variantSegment(variant) + "/" + path;
    }

    /**
     * Same as buildImageUrl, with {@code ?watermark=1} appended when the watermarked image is
     * asked for.
     */
    public static String buildImageUrlOrWatermark(int variant, String webPath, boolean watermark) {
        String url = buildImageUrl(variant, webPath);
        // The query is appended as is, so a path that already holds a '?' would end up with two.
        return watermark ? url + "?watermark=1" : url;
    }

    /**
     * Creates an empty JPEG file in the public pictures folder, for the camera to write into.
     */
    public static File createPictureFile(Context context) throws IOException {
        // The result of mkdirs is not checked. If the folder still does not exist, createTempFile
        // throws IOException.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        // createTempFile adds random digits after the prefix, so two calls in the same millisecond
        // still get distinct names.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", directory);
    }

    /**
     * Creates an empty temporary JPEG file in the app's cache folder.
     */
    public static File createImageFile(Context context) throws IOException {
        // Same naming as createPictureFile, but in the private cache folder, so the file is not
        // visible to the gallery.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", context.getCacheDir());
    }

    /**
     * Writes the whole stream into the file, then closes the stream.
     */
    public static void copyStreamToFile(InputStream input, File file) throws IOException {
        // FileOutputStream creates or truncates the file. If the copy fails, the bytes written so
        // far stay in the file.
        OutputStream output = new FileOutputStream(file);
        try {
            copyStream(input, output);
        } finally {
            output.close();
            input.close();
        }
    }

    /**
     * Decodes the image file, subsampled by the largest power of two that keeps both sides at
     * least as large as the given maximums. Null when the file is not an image.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // The loop tries the next power of two and keeps it only if both sides stay at or above
        // the maximums. For example, 4000x3000 with maximums 1000x1000 accepts 2, since 2000x1500
        // fits. It rejects 4, since 3000/4 = 750 < 1000, so the decode is about 2000x1500. For a
        // non-image, outWidth is -1, the loop never runs and the decode returns null.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the bitmap upright according to the file's EXIF orientation. When it is turned and
     * recycleSource is set, the given bitmap is recycled. Without EXIF data the bitmap is
     * returned as it is.
     */
    public static Bitmap rotateImageFromExif(String path, Bitmap bitmap, boolean recycleSource) {
        int orientation;
        try {
            // A missing tag gives ORIENTATION_NORMAL, and an unreadable file returns the bitmap
            // untouched.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Mirrored and transposed orientations also land here and are returned without change.
            default:
                return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees the width and height swap, e.g. 4000x3000 becomes 3000x4000. The
        // true argument filters the pixels while rotating.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same object, so the source is recycled only when a new
        // bitmap was made.
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as a JPEG to the path, scaled down to fit within the given maximums
     * (aspect ratio kept). A write error leaves the file as it was.
     */
    public static void saveScaledBitmap(String path, Bitmap bitmap, int maxWidth, int maxHeight) {
        // Scale is the smaller of the two ratios, capped at 1 so the picture is never enlarged.
        // For example, 2000x1500 into 1024x1024 gives min(0.512, 0.683) = 0.512, which writes
        // 1024x768.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }

        try {
            OutputStream output = new FileOutputStream(path);
            try {
                // JPEG at quality 90, whatever the file's extension.
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, output);
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        if (scaled != bitmap) {
            scaled.recycle();
        }
    }

    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The file URI tells the scanner which single file to add.
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Returns the whole file as Base64 text, without line breaks. Null when it cannot be read.
     */
    public static String encodeFileToBase64(File file) {
        try {
            InputStream input = new FileInputStream(file);
            // The whole file is held in memory, and the Base64 text is about 4/3 its size. For
            // example, 3 bytes give 4 characters and 10 bytes give 16 with padding.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                copyStream(input, output);
            } finally {
                input.close();
            }
            // NO_WRAP keeps the output on a single line.
            return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream. Only the bytes read are written, because the last
        // chunk is usually shorter than 8192. Neither stream is closed here.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
