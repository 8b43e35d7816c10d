/*
 * Keeps the kiosk's settings in a TrayPreferences store named "KioskConfiguration" at version 1,
 * with every key and its string default defined once in the Setting enum. Typed put and get
 * methods turn a Setting into its key; each getter parses the enum's string default into the
 * requested type before reading. getAllConfigurationSettings turns every setting into strings, and
 * isCurrentConfigurationSettingsDifferentThan compares that snapshot with a map from elsewhere.
 */
package com.brileno.kioskapi.preferences;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.WrongTypeException;

public class KioskConfiguration extends TrayPreferences {

    public static final int DEFAULT_RSSI_THRESHOLD = -76;
    public static final int DEFAULT_MIN_SCANS_REQUIRED = 2;
    public static final int DEFAULT_VALID_READING_CYCLES_COUNT = 2;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public static final int DEFAULT_FINALIZE_DURATION_MILLIS = 60 * 60 * 1000;
    /**
     * 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms, four days.
     */
    public static final long DEFAULT_OFFLINE_DURATION = 4 * 24 * 60 * 60 * 1000L;
    /**
     * -76 + 19 = -57, a less negative threshold than the general one.
     */
    public static final int DEFAULT_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK = DEFAULT_RSSI_THRESHOLD + 19;
    public static final long DEFAULT_OFFLINE_START_TIME = -1;

    public KioskConfiguration(Context context) {
        super(context, "KioskConfiguration", 1);
    }

    /**
     * The version hooks only delegate, so stored values carry over unchanged when the version
     * passed to the constructor changes.
     */
    @Override
    protected void onCreate(int initialVersion) {
        super.onCreate(initialVersion);
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion) {
        super.onUpgrade(oldVersion, newVersion);
    }

    @Override
    protected void onDowngrade(int oldVersion, int newVersion) {
        super.onDowngrade(oldVersion, newVersion);
    }

    /**
     * Every Setting appears as a key; the value is never null because getString turns null into
     * "", which also covers the null default of GRAPHQL_AUTH_TOKEN.
     */
    public Map<String, String> getAllConfigurationSettings() {
        Map<String, String> configurationSettings = new HashMap<>();
        for (Setting setting : Setting.values()) {
            configurationSettings.put(setting.getKey(), getString(setting));
        }
        return configurationSettings;
    }

    public boolean isCurrentConfigurationSettingsDifferentThan(Map<String, String> configurationSettings) {
        Map<String, String> currentConfigurationSettings = getAllConfigurationSettings();
        // Any extra or missing key in the given map counts as a difference before any value is
        // read.
        if (!currentConfigurationSettings.keySet().equals(configurationSettings.keySet())) {
            return true;
        }

        for (String key : currentConfigurationSettings.keySet()) {
            String currentValue = currentConfigurationSettings.get(key);
            String newValue = configurationSettings.get(key);

            // The current values are never null, so these checks only react to a null in the given
            // map.
            if ((currentValue == null && newValue != null) || (currentValue != null && newValue == null)) {
                return true;
            }

            if (currentValue != null && newValue != null) {
                // Features and ePay hosts are compared regardless of entry order
                if (key.equals(Setting.FEATURES.getKey()) || key.equals(Setting.EPAY_HOSTS.getKey())) {
                    // Sorting the comma-separated entries makes "a,b" and "b,a" equal.
                    String[] currentValueEntries = currentValue.split(",");
                    // Entries are neither trimmed nor de-duplicated, so "a, b" differs from "a,b"
                    // and "a,a" differs from "a".
                    String[] newValueEntries = newValue.split(",");
                    Arrays.sort(currentValueEntries);
                    Arrays.sort(newValueEntries);
                    if (!Arrays.equals(currentValueEntries, newValueEntries)) {
                        return true;
                    }
                } else {
                    // All other settings must match as exact strings, so "1" and "1.0" differ.
                    if (!currentValue.equals(newValue)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean put(Setting key, boolean value) {
        return super.put(key.getKey(), value);
    }

    public boolean put(Setting key, float value) {
        return super.put(key.getKey(), value);
    }

    public boolean put(Setting key, int value) {
        return super.put(key.getKey(), value);
    }

    public boolean put(Setting key, long value) {
        return super.put(key.getKey(), value);
    }

    public boolean put(Setting key, String value) {
        // A null value is stored as "", matching what getString returns for a missing value.
        return super.put(key.getKey(), value == null ? "" : value);
    }

    public boolean getBoolean(Setting key) {
        // Boolean.parseBoolean gives true only for "true", ignoring case, so any other default
        // such as "1" falls back to false.
        return super.getBoolean(key.getKey(), Boolean.parseBoolean(key.getDefaultValue()));
    }

    public float getFloat(Setting key) throws WrongTypeException {
        float defValue;
        try {
            // A default that does not parse, such as "BOTH" or "{}", is reported as a
            // WrongTypeException instead of a NumberFormatException.
            defValue = Float.parseFloat(key.getDefaultValue());
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
        return super.getFloat(key.getKey(), defValue);
    }

    public int getInt(Setting key) throws WrongTypeException {
        int defValue;
        try {
            // Integer.parseInt rejects a null default with a NumberFormatException, so getInt on
            // GRAPHQL_AUTH_TOKEN throws WrongTypeException.
            defValue = Integer.parseInt(key.getDefaultValue());
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
        return super.getInt(key.getKey(), defValue);
    }

    public long getLong(Setting key) throws WrongTypeException {
        long defValue;
        try {
            // OFFLINE_MODE_DURATION must be read here, because its default of 345,600,000 only has
            // meaning as a long.
            defValue = Long.parseLong(key.getDefaultValue());
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
        return super.getLong(key.getKey(), defValue);
    }

    public String getString(Setting key) {
        String value = super.getString(key.getKey(), key.getDefaultValue());
        return value == null ? "" : value;
    }

    /**
     * Each constant pairs the stored key with the default its getters fall back to; the key
     * strings, not the constant names, are what the store and the comparison map use.
     */
    public enum Setting {
        VOLUME("volume", "1"),
        KIOSK_ID("id", "-1"),
        FEATURES("features", ""),
        HAPPY_HOUR_DISCOUNT("happyHourDiscount", "0"),
        KIOSK_IS_LOCKED_DOWN("kioskIsLockedDown", "false"),
        KIOSK_LOCKED_DOWN_MESSAGE("kioskLockedDownMessage", ""),
        KIOSK_SERVER_URL("kioskServerUrl", "https://kiosk-prod.example"),
        RSSI_THRESHOLD("rssiThreshold", String.valueOf(DEFAULT_RSSI_THRESHOLD)),
        RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK("rssiThresholdWhenAddItemOnlyInRestock", String.valueOf(DEFAULT_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK)),
        GCM_ID("gcmId", ""),
        GRAPHQL_AUTH_TOKEN("graphqlAuthToken", null),
        TEMPERATURE_OFFSET("temperatureOffset", "0"),
        SIM_CARD_MODE("simCardMode", "BOTH"),
        OFFLINE_MODE_DURATION("offlineModeDuration", String.valueOf(DEFAULT_OFFLINE_DURATION)),
        DISABLE_OFFLINE_PAYMENTS("disableOfflinePayments", "false"),
        DEFAULT_CURRENCY("defaultCurrency", "USD"),
        DEFAULT_PREAUTH_AMOUNT("defaultPreauthAmount", "0"),
        RFID_BAND("rfidBand", "US902"),
        SCAN_LOGIC("scanLogic", "{}"),
        MAX_CHARGE_AMOUNT("maxChargeAmount", "0"),
        CAMPUS_ID("campusId", "-1"),
        EPAY_TERMINAL_ID("ePayTerminalId", ""),
        EPAY_HOSTS("ePayHosts", ""),
        MIN_SCANS_REQUIRED("minScansRequired", String.valueOf(DEFAULT_MIN_SCANS_REQUIRED)),
        VALID_READING_CYCLES_COUNT("validReadingReadingCyclesCount", String.valueOf(DEFAULT_VALID_READING_CYCLES_COUNT)),
        FINALIZE_DURATION("finalizeDuration", String.valueOf(DEFAULT_FINALIZE_DURATION_MILLIS));

        private final String key;
        private final String defaultValue;

        Setting(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
}
