/*
 * Stores the cached time values as longs in a private SharedPreferences file; reads return
 * defValue when a key is absent.
 */
package in.swiggy.android.commons.truetime;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsTimeStorage implements TimeStorage {

    public SharedPreferences preferences;

    public SharedPrefsTimeStorage(final Context context) {
        preferences = context.getSharedPreferences("com.instacart.library.truetime.shared_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(final String key, final long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public void putLong(final String key, final long value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getLong sees the value.
        preferences.edit().putLong(key, value).apply();
    }

    public final void removeKey(final String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // Only these three keys are removed; any other entry in the same preferences file stays.
        removeKey("truetime.cached_boot_time");
        removeKey("truetime.cached_device_uptime");
        removeKey("truetime.cached_sntp_time");
    }

}
