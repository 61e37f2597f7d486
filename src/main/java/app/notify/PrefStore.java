/*
 * Reads and writes strings in the context's default SharedPreferences. Writes reject a null key or
 * value with NullPointerException, and reads return "" for missing keys.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public class PrefStore {
    public SharedPreferences prefs;

    public PrefStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void checkKey(String key) {
        Objects.requireNonNull(key);
    }

    public final void checkValue(String value) {
        Objects.requireNonNull(value);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void saveString(String key, String value) {
        checkKey(key);
        checkValue(value);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        prefs.edit().putString(key, value).apply();
    }
}
