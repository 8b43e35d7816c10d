/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves: only the
 * members the watchdog calls, written from those calls, backed by SharedPreferences.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.WrongTypeException;

import java.util.function.Function;

/**
 * A versioned preferences module. Values are stored as strings and parsed on read; a stored value
 * of another type throws WrongTypeException.
 */
public class TrayPreferences {
    private static final String VERSION_KEY = "tray:version";
    private final SharedPreferences preferences;

    public TrayPreferences(Context context, String module, int version) {
        // Tray keeps its values in a ContentProvider-backed database shared across processes; this
        // stub uses one private SharedPreferences file per module instead.
        preferences = context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        int storedVersion = preferences.getInt(VERSION_KEY, 0);
        if (storedVersion == 0) {
            onCreate(version);
        } else if (storedVersion < version) {
            onUpgrade(storedVersion, version);
        } else if (storedVersion > version) {
            onDowngrade(storedVersion, version);
        }
        if (storedVersion != version) {
            preferences.edit().putInt(VERSION_KEY, version).commit();
        }
    }

    protected void onCreate(int initialVersion) {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    /**
     * Tray's default onDowngrade throws IllegalStateException; this empty body lets a lower
     * version through, and the constructor then stores that lower version.
     */
    protected void onDowngrade(int oldVersion, int newVersion) {
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public float getFloat(String key, float defaultValue) {
        return parse(key, defaultValue, Float::parseFloat);
    }

    public int getInt(String key, int defaultValue) {
        return parse(key, defaultValue, Integer::parseInt);
    }

    public long getLong(String key, long defaultValue) {
        return parse(key, defaultValue, Long::parseLong);
    }

    private <T> T parse(String key, T defaultValue, Function<String, T> parser) {
        String value = getString(key, null);
        try {
            return value == null ? defaultValue : parser.apply(value);
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
    }
}
