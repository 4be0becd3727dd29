/*
 * Thin static wrapper over one private SharedPreferences file named "settings_app", reached
 * through AppState.context. Readers fall back to null for strings and 0 for ints. Writers use
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package net.valbezo.export;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    public static String getSetting(String key) {
        SharedPreferences sharedPreferences = AppState.context
                .getSharedPreferences("settings_app", Context.MODE_PRIVATE);
        // Returns null when the key was never written.
        return sharedPreferences.getString(key, null);
    }

    public static void setIntSetting(String key, int value) {
        SharedPreferences sharedPreferences = AppState.context.getSharedPreferences("settings_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once, so an immediate read sees the new value.
        editor.apply();
    }

    public static void setStringSetting(String key, String value) {
        SharedPreferences sharedPreferences = AppState.context.getSharedPreferences("settings_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as 0, which is indistinguishable from a stored 0; use hasSetting to tell
     * them apart. A key stored as a string makes getInt throw ClassCastException.
     */
    public static int getIntSetting(String key) {
        SharedPreferences sharedPreferences = AppState.context.getSharedPreferences("settings_app", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean hasSetting(String key) {
        SharedPreferences sharedPreferences = AppState.context.getSharedPreferences("settings_app", Context.MODE_PRIVATE);
        // True for a key stored with any type.
        return sharedPreferences.contains(key);
    }
}
