/*
 * Reads a string from the private non_config_dump preferences, or drains an InputStream into bytes
 * or text and closes it. Failures are logged and become null results, though readString can still
 * throw for an unknown encoding name.
 */
package in.swiggy.swiggylytics.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    public static final String TAG = "d";

    public static String getNonConfigString(final Context context, final String key, final String defaultValue) {
        String result = defaultValue;

        SharedPreferences prefs = context.getSharedPreferences("non_config_dump", Context.MODE_PRIVATE);
        if (prefs != null) {
            result = prefs.getString(key, defaultValue);
        }

        return result;
    }


    /**
     * A null stream gives null at once; otherwise the stream is read as UTF-8 and closed.
     */
    public static String readQuietly(InputStream stream) {
        if (stream == null) {
            return null;
        }

        String result = null;
        try {
            result = readString(stream, "UTF-8");
        } catch (FileNotFoundException x) {
            // no log
        } catch (IOException x) {
            Log.e(TAG, x.getMessage(), x);
        }
        return result;
    }

    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int read;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream; a 3000-byte stream is copied in chunks of 1024,
            // 1024 and 952.
            while ((read = in.read(buf)) > 0) {
                bos.write(buf, 0, read);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // The input stream is closed even on success, so the caller cannot reuse it.
            try {
                bos.close();
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    public static String readString(InputStream inputStream, String encoding) throws IOException {
        byte[] data = readBytes(inputStream);
        return data == null ? null : new String(data, encoding);
    }

}
