/*
 * Decodes, resizes, rotates, encodes and saves Android bitmaps through stateless static methods.
 * compressImageFile chains decodeFile, scaleDownBitmap, rotateImageIfRequired and saveBitmap to
 * shrink an image file in place. decodeScaledUri chains decodeBitmapFromUri and scaleDownBitmap
 * for content URIs. The encoders turn a bitmap into JPEG bytes or Base64 text. On failure some
 * methods return null, false or an empty string, while others let the exception reach the caller.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Instrumented
public class BitmapUtils {


    /**
     * Returns a power of two for inSampleSize, doubling it while half of each stored dimension
     * divided by it still exceeds the request; options must already hold outWidth and outHeight
     * from a bounds-only decode. Example: 4000x3000 with a 1000x750 request gives halves of
     * 2000x1500, both above the request at 1, so the value doubles to 2; then 2000/2 = 1000 is not
     * above 1000, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Exceptions, such as the IllegalArgumentException for a zero or negative size, are swallowed
     * and null is returned.
     */
    public static Bitmap createBlankBitmap(int width, int height) {

        Bitmap returnVal = null;

        try {

            returnVal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        } catch (Exception ex) {
            // allocation failed, null is returned
        }

        return returnVal;
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri localUri) {

        // A FileNotFoundException from either open is rethrown through sneakyThrow, so it reaches
        // callers without a throws clause.
        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();

            // The bounds pass only fills outWidth and outHeight, and it consumes the stream, which
            // is why a second stream is opened for the pixel decode.
            options.inJustDecodeBounds = true;

            InputStream input = context.getContentResolver().openInputStream(localUri);

            BitmapFactory.decodeStream(input, null, options);
            closeQuietly(input);

            // No inSampleSize is set, so the second pass decodes at full resolution.
            options.inJustDecodeBounds = false;

            input = context.getContentResolver().openInputStream(localUri);

            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            closeQuietly(input);

            return bitmap;
        } catch (FileNotFoundException ex) {
            // passed on to the caller without declaring it
            throw sneakyThrow(ex);
        }

    }

    /**
     * Returns a new filtered bitmap turned clockwise by angle degrees; at 90 or 270 the width and
     * height swap.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation of the file at selectedImage. Only the 90, 180 and 270 tags
     * rotate; any other tag, a missing tag or an IOException returns the input bitmap.
     */
    public static Bitmap rotateImageIfRequired(Bitmap bitmap, String selectedImage) {
        Bitmap rotatedBitmap = null;

        try {
            ExifInterface ei = null;
            ei = new ExifInterface(selectedImage);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateBitmap(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateBitmap(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateBitmap(bitmap, 270);
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rotatedBitmap != null) {
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Decodes the file at full resolution; BitmapFactory returns null when it cannot decode the
     * path.
     */
    public static Bitmap decodeFile(String localUri) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(localUri, options);

        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(localUri);

        return bitmap;
    }

    public static Bitmap decodeFileSampled(String localUri, int sampleSize) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(localUri, options);

        int doubleSize = options.outWidth;
        int halfSize = options.outHeight;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The request equals the image's own bounds, so calculateInSampleSize returns 1 and
        // inSampleSize is just sampleSize. A value of 4 turns a 4000x3000 file into 1000x750, and
        // the decoder rounds other values down to a power of two.
        options.inSampleSize = (int) (BitmapUtils.calculateInSampleSize(
                options, doubleSize, halfSize) * sampleSize);

        Bitmap bitmap = BitmapFactory.decodeFile(localUri, options);

        return bitmap;
    }

    /**
     * Uses JPEG quality 50 and NO_WRAP Base64, so the string has no line breaks; JPEG keeps no
     * alpha.
     */
    public static String encodeToBase64(Bitmap image) {
        Bitmap bitmap = Bitmap.createScaledBitmap(image, image.getWidth(),
                image.getHeight(), true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Any exception, such as a null image, prints its trace and yields an empty string.
     */
    public static String encodeToBase64WithQuality(Bitmap image, int quality) {
        try {

            Bitmap bitmap = Bitmap.createScaledBitmap(image, image.getWidth(),
                    image.getHeight(), true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Scales to exactly width x height without keeping the aspect ratio.
     */
    public static String encodeToBase64Scaled(Bitmap image, int width, int height) {
        Bitmap bitmap = Bitmap.createScaledBitmap(image, width, height, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Overwrites the file with a quality-100 JPEG; returns false on any exception, such as a
     * missing parent directory.
     */
    public static boolean saveBitmap(String localUri, Bitmap bitmap) {

        try {

            File imageFile = new File(localUri);

            FileOutputStream out = new FileOutputStream(imageFile, false);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            out.close();

            return true;

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return false;

    }

    /**
     * Returns null when the provider gives no stream or on any exception. A stream that does not
     * decode gives a null bitmap, whose compress call throws, so that case also ends in null.
     */
    public static byte[] uriToCompressedBytes(Context ctx, Uri uri, int quality) {
        InputStream stream = null;
        try {
            stream = ctx.getContentResolver().openInputStream(uri);
            if (stream == null) return null;
            Bitmap decoded = BitmapFactoryInstrumentation.decodeStream(stream);
            closeQuietly(stream);
            return toJpegBytes(decoded, quality);
        } catch (Exception e) {
            if (stream != null) try {
                stream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    /**
     * Any failure loading through MediaStore yields null.
     */
    public static Bitmap getBitmapFromUri(Context mContext, Uri mediaUri) {
        try {
            return MediaStore.Images.Media.getBitmap(
                    mContext.getContentResolver(),
                    mediaUri);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Fits a bitmap to 1080x720, or to 720x1080 when it is taller than wide; on an exception the
     * catch falls back to Bitmap.createBitmap of the input.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap) {
        Bitmap scaledBitmap = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxWidth = 1080;
            int maxHeight = 720;

            // check if scale down is required according to configured sizes
            boolean scaleDownRequired = (height > maxHeight) & (width > maxWidth);

            if (scaleDownRequired) {
                // The aspect ratio is kept here. 2000x1600 has ratio 1.25, giving 1080x864;
                // 1600x2000 has ratio 0.8, giving a height of 1080 and a width of 864.
                float ratioBitmap = (float) width / (float) height;

                int finalWidth = maxWidth;
                int finalHeight;

                if (ratioBitmap > 1.0F) {
                    //landscape
                    if (height > width){
                        finalWidth = 720;
                    }
                    finalHeight = (int) ((float) finalWidth / ratioBitmap);

                } else {
                    //portrait
                    finalHeight = maxWidth;
                    if (height < width){
                        finalHeight = 720;
                    }
                    finalWidth = (int) ((float) finalHeight * ratioBitmap);
                }

                scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);

            } else {

                // Images that do not exceed both limits are stretched to the fixed frame, so
                // 500x300 becomes 1080x720.
                if(height > width){
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, 720, 1080, true);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1080, 720, true);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            scaledBitmap = Bitmap.createBitmap(bitmap);
        }

        return scaledBitmap;

    }

    /**
     * Rotation runs before saveBitmap because it reads the orientation tag from the file that the
     * save replaces. Any exception, including a file that fails to decode, returns null.
     */
    public static Bitmap compressImageFile(String imagePath) {
        try {
            Bitmap bitmap = BitmapUtils.decodeFile(imagePath);
            bitmap = BitmapUtils.scaleDownBitmap(bitmap);
            if (bitmap != null) {
                Bitmap rotatedBitmap = rotateImageIfRequired(bitmap, imagePath);
                saveBitmap(imagePath, rotatedBitmap);
                return rotatedBitmap;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * quality runs from 0 to 100.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Any failure, including the FileNotFoundException rethrown by decodeBitmapFromUri, returns
     * null.
     */
    public static Bitmap decodeScaledUri(Context ctx, Uri uri) {
        try {
            Bitmap b = decodeBitmapFromUri(ctx, uri);
            return b != null ? scaleDownBitmap(b) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Swallows IOException so that closing never replaces the method's own result.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The cast to T is erased, so the checked Throwable is thrown as is while T is inferred as
     * unchecked. The RuntimeException return value is never produced; it only lets callers write
     * throw sneakyThrow(ex).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
