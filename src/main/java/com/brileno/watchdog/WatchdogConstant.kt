/*
 * Holds the string keys, intent action names and package lists that the watchdog uses to talk to
 * the pantry service and to clean up the device, plus one check, isPackageDeleteAllowed, that
 * decides whether an installed package may be removed. That check reads three of the arrays in a
 * fixed order. An explicit delete entry wins first, then an exact keep entry, then a keep
 * substring, and anything left over is allowed. The arrays are plain top-level values, so any
 * change to their contents changes what the check returns for every caller.
 */
package com.brileno.watchdog

import android.content.pm.ApplicationInfo

object WatchdogConstant {

    const val PANTRY_CM_APP_URL = "https://www.dropbox.com/s/0000000000000000/CMApp.apk?dl=1"

    /**
     * Name of the shared-preferences file for kiosk info. Readers and writers must use this exact
     * string, or they will open separate files.
     */
    const val SHARED_PREFS_NAME_KIOSK_INFO = "kioskInfo"

    // Commands received from Cloud Messaging
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_WIPE_ALL_DATA = "MSG_WIPE_ALL_DATA"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_LOCK_KIOSK = "MSG_LOCK_KIOSK"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_UNLOCK_KIOSK = "MSG_UNLOCK_KIOSK"
    @Deprecated("Deprecated in Java")
    const val INTENT_ACTION_REBOOT_KIOSK = "MSG_REBOOT_KIOSK"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_CALIBRATE_TEMPERATURE = "MSG_CALIB_TEMP"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_UPDATE_MANAGER_DATA = "UPDATE_MANAGER_DATA"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_SEND_INVENTORY = "ACTION_SEND_INVENTORY"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_DROP_INVENTORY_DB = "MSG_DROP_INVENTORY_DB"

    @Deprecated("Deprecated in Java")
    const val MQTT_INTENT_ACTION_OPEN_DOOR = "action_open_door"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_GET_CURRENT_RSSI = "action_get_current_rssi"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_GET_PEPWAVE_SERIAL = "action_get_pepwave_serial"
    @Deprecated("Deprecated in Java")
    const val GCM_INTENT_ACTION_CLOSE_DOOR = "action_close_door"

    // Param names for service intents
    const val EXTRA_GCM_MESSAGE_ID = "gcm_message_id"
    /**
     * Extra keys are plain strings. Sender and receiver must both use these constants, or the
     * receiving side will read a missing value.
     */
    const val EXTRA_GCM_MESSAGE = "gcm_message"
    const val EXTRA_GCM_PAYLOAD = "gcm_payload"
    const val EXTRA_GCM_SENT_TIME = "gcm_sent_time"
    const val EXTRA_GCM_SERIAL = "gcm_serial"
    const val EXTRA_GCM_KIOSK_SERIAL = "gcm_kiosk_serial"
    const val EXTRA_GCM_IGNORED = "gcm_ignored"
    const val EXTRA_GCM_IGNORED_REASON = "gcm_ignored_reason"

    const val EXTRA_URL = "url"
    const val EXTRA_REQUIRED_TO_ADD = "required_to_add"
    const val EXTRA_CURR_TEMP = "curr_temp"

    const val EXTRA_SCAN_MIN_CYCLE = "scanmincycle"
    const val EXTRA_VALID_READING_CYCLES_COUNT = "valid_reading_cycles_count"
    const val EXTRA_RF_MS = "rf_ms"
    const val EXTRA_RSSI_THRESHOLD = "rssi_threshold"
    const val EXTRA_EMAIL = "email"
    const val EXTRA_FINALIZE_DURATION = "finalize_duration"
    const val EXTRA_RESTOCK_TEMP_TIMER_DURATION = "restock_temp_timer_duration"
    const val EXTRA_OFFLINE_MINUTES = "offline_minutes"
    const val EXTRA_OFFLINE_MS = "offline_ms"
    const val EXTRA_TIMER_POSITIVE_SCREEN_MILLISECONDS = "timer_positive_screen"


    // Commands sent to PantryService
    const val SERVICE_INTENT_SEND_INVENTORY = "me.pantre.app.intent.SEND_INVENTORY"

    /**
     * Each service action shares the "me.pantre.app.intent." prefix, which begins with
     * PANTRY_SERVICE_PACKAGE_NAME. Intent actions are matched by whole-string equality, so the
     * full constant must be used on both ends.
     */
    const val SERVICE_INTENT_TAKE_SCREENSHOT = "me.pantre.app.intent.TAKE_SCREENSHOT"
    const val SERVICE_INTENT_SEND_STATUS = "me.pantre.app.intent.SEND_STATUS"
    const val SERVICE_INTENT_GET_CURRENT_RSSI = "me.pantre.app.intent.SEND_CURRENT_RSSI"
    const val SERVICE_INTENT_GET_PEPWAVE_SERIAL = "me.pantre.app.intent.SEND_PEPWAVE_SERIAL"
    const val SERVICE_INTENT_GET_NEW_ORDER_FLOW_INVENTORY = "me.pantre.app.intent.GET_NEW_ORDER_FLOW_INVENTORY"

    const val SERVICE_INTENT_UPDATE_SCAN_SETTINGS = "me.pantre.app.intent.UPDATE_SCAN_SETTINGS"

    const val SERVICE_INTENT_DOWNLOAD_PRODUCTS = "me.pantre.app.intent.DOWNLOAD_PRODUCTS"
    const val SERVICE_INTENT_REBOOT_KIOSK = "me.pantre.app.intent.REBOOT_KIOSK"
    const val SERVICE_INTENT_LOG_GCM_RECEIVED = "me.pantre.app.intent.LOG_GCM_RECEIVED"

    // Control DoorLock & Temperature Sensor
    const val SERVICE_INTENT_OPEN_DOOR = "me.pantre.app.intent.OPEN_DOOR"
    const val SERVICE_INTENT_CALIBRATE_TEMPERATURE = "me.pantre.app.intent.CALIBRATE_TEMPERATURE"

    // Restock related
    const val SERVICE_INTENT_OPEN_RESTOCK = "me.pantre.app.intent.OPEN_RESTOCK"
    const val SERVICE_INTENT_CLOSE_RESTOCK = "me.pantre.app.intent.CLOSE_RESTOCK"
    const val SERVICE_INTENT_CLOSE_DOOR = "me.pantre.app.intent.CLOSE_DOOR"
    const val SERVICE_INTENT_LOCK_KIOSK = "me.pantre.app.intent.LOCK_KIOSK"
    const val SERVICE_INTENT_UNLOCK_KIOSK = "me.pantre.app.intent.UNLOCK_KIOSK"
    const val SERVICE_INTENT_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK = "me.pantre.app.intent.RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK"

    const val SERVICE_INTENT_WIPE_ALL_DATA = "me.pantre.app.intent.WIPE_ALL_DATA"
    const val SERVICE_INTENT_UPDATE_MANAGER_DATA = "me.pantre.app.intent.UPDATE_MANAGER_DATA"

    // Show Watchdog
    const val SERVICE_INTENT_SHOW_WATCHDOG = "me.pantre.app.intent.SHOW_WATCHDOG"

    // Apply scan fuse settings
    const val SERVICE_INTENT_SET_SCAN_MIN_ORDER = "me.pantre.app.intent.SET_SCAN_MIN_ORDER"
    const val SERVICE_INTENT_SET_SCAN_MIN_RESTOCK = "me.pantre.app.intent.SET_SCAN_MIN_RESTOCK"
    const val SERVICE_INTENT_VALID_READING_CYCLES_COUNT = "me.pantre.app.intent.VALID_READING_CYCLES_COUNT"
    const val SERVICE_INTENT_SET_RF_ON_MS = "me.pantre.app.intent.SET_RF_ON_MS"
    const val SERVICE_INTENT_RSSI_THRESHOLD = "me.pantre.app.intent.RSSI_THRESHOLD"
    const val SERVICE_INTENT_SET_FINALIZE_DURATION = "me.pantre.app.intent.SET_FINALIZE_DURATION"
    const val SERVICE_INTENT_SET_RESTOCK_TEMP_TIMER_DURATION = "me.pantre.app.intent.SET_RESTOCK_TEMP_TIMER_DURATION"

    const val SERVICE_INTENT_INVENTORY_SCAN_SETTINGS = "me.pantre.app.intent.INVENTORY_SCAN_SETTINGS"

    const val SERVICE_INTENT_SET_RF_OFF_MS = "me.pantre.app.intent.SET_RF_OFF_MS"
    const val SERVICE_INVENTORY_SCAN = "me.pantre.app.intent.INVENTORY_SCAN"

    const val SERVICE_INTENT_GET_CURRENT_INVENTORY_CSV = "me.pantre.app.intent.GET_CURRENT_INVENTORY_CSV"

    // for dynaflex
    const val SERVICE_INTENT_DYNAFLEX_UPDATE_EMV = "me.pantre.app.intent.DYNAFLEX_UPDATE_EMV"
    const val SERVICE_INTENT_DYNAFLEX_UPDATE_FIRMWARE = "me.pantre.app.intent.DYNAFLEX_UPDATE_FIRMWARE"

    const val SERVICE_INTENT_RUN_INVENTORY_SEND_DATA = "me.pantre.app.intent.RUN_INVENTORY_SEND_DATA"
    const val SERVICE_INTENT_SET_REBUILD_MASTER_AFTER_REBOOT = "me.pantre.app.intent.SET_REBUILD_MASTER_AFTER_REBOOT"
    const val SERVICE_INTENT_CLEAR_MASTER_INVENTORY = "me.pantre.app.intent.CLEAR_MASTER_INVENTORY"
    const val SERVICE_INTENT_DROP_INVENTORY_DB = "me.pantre.app.intent.DROP_INVENTORY_DB"
    const val SERVICE_INTENT_NEW_ORDER_FLOW_SETTINGS = "me.pantre.app.intent.NEW_ORDER_FLOW_SETTINGS"

    const val SERVICE_INTENT_OFFLINE_MINUTES = "me.pantre.app.intent.OFFLINE_MINUTES"
    const val SERVICE_INTENT_OFFLINE_MS = "me.pantre.app.intent.OFFLINE_MS"
    const val SERVICE_INTENT_SET_TIMER_POSITIVE_SCREEN_MILLISECONDS = "me.pantre.app.intent.SET_TIMER_POSITIVE_SCREEN_MILLISECONDS"

    /**
     * Unlike the service actions above, this action has no ".intent" segment, so it cannot be
     * built from that shared prefix.
     */
    const val ACTION_START_PANTRY_SERVICE = "me.pantre.app.START_PANTRY_SERVICE"
    /**
     * PANTRY_SERVICE_PACKAGE_NAME is a prefix of this name. A startsWith test on "me.pantre.app"
     * would match both packages, while an equality test tells them apart.
     */
    const val PANTRY_SERVICE_NO_VENDING_PACKAGE_NAME = "me.pantre.app.no_vending"
    const val PANTRY_SERVICE_PACKAGE_NAME = "me.pantre.app"

    /**
     * Exact package names that are kept. "android" needs an exact entry here because it contains
     * none of the masks below. For example, "android".contains("com.android") is false.
     */
    val KEEP_INSTALLED_PACKAGES = arrayOf(
            "android",
            "com.noshufou.android.su",          // SU
            "com.keramidas.TitaniumBackup",     // Titanium Backup
            "com.cyanogenmod.CMWallpapers",     // CM wallpapers
            "jackpal.androidterm",              // Terminal
            "de.codenauts.hockeyapp"            // HockeyApp
    )
    /**
     * Substrings that protect every package containing them. "me.pantre" covers both
     * PANTRY_SERVICE_PACKAGE_NAME and PANTRY_SERVICE_NO_VENDING_PACKAGE_NAME, and "com.brileno"
     * covers CMAPP_PACKAGE_NAME.
     */
    val KEEP_INSTALLED_MASKS = arrayOf(
            "me.pantre",
            "com.brileno",
            "com.android",
            "com.google.android",
            "com.cyanogenmod"
    )
    /**
     * Packages that may always be deleted. Every entry here starts with "com.android" or
     * "com.google.android", so each one would otherwise be caught by a keep mask. This list only
     * works because isPackageDeleteAllowed checks it first.
     */
    val DELETE_PACKAGES = arrayOf(
            "com.android.browser",
            "com.android.calculator2",
            "com.android.email",
            "com.google.android.calculator2",
            "com.google.android.email",
            "com.google.android.browser",
            "com.google.android.calendar",
            "com.google.android.feedback",
            "com.google.android.gm",
            "com.google.android.music",
            "com.google.android.talk",
            "com.google.android.voicesearch",
            "com.android.deskclock",
            "com.google.android.deskclock",
            "com.android.voicedialer",
            "com.google.android.voicedialer",
            "com.android.videoeditor",
            "com.google.android.videoeditor",
            "com.google.android.googlequicksearchbox",
            "com.android.contacts",
            "com.google.android.contacts",
            "com.android.soundrecorder",
            "com.google.android.apps.currents",
            "com.android.mms",
            "com.google.android.mms",
            "com.android.providers.downloads.ui",
            "com.google.android.providers.downloads.ui",
            "com.android.exchange",
            "com.google.android.exchange",
            "com.google.android.apps.books",
            "com.google.android.apps.magazines",
            "com.google.android.apps.maps",
            "com.google.android.apps.plus",
            "com.google.android.apps.uploader",
            "com.google.android.apps.walletnfcrel",
            "com.android.chrome",
            "com.google.android.youtube",
            "com.google.android.videos"
    )

    /**
     * Not listed in KEEP_INSTALLED_PACKAGES. It is kept only because it contains the "com.brileno"
     * mask.
     */
    const val CMAPP_PACKAGE_NAME = "com.brileno.manufacturer"

    /**
     * Returns true when the package may be removed. Order matters: the delete list is checked
     * first, then the exact keep list, then the masks, and anything unmatched is allowed. For
     * example, "com.android.browser" returns true at the first loop even though it contains
     * "com.android". "com.android.settings" misses the first two lists but hits the "com.android"
     * mask, so it returns false. "android" returns false at the exact keep list. A package
     * matching nothing returns true by default.
     */
    fun isPackageDeleteAllowed(applicationInfo: ApplicationInfo): Boolean {
        for (name in DELETE_PACKAGES) {
            // Kotlin == on strings compares content and is case-sensitive. A name that differs
            // only in letter case falls through to the later checks.
            if (applicationInfo.packageName == name) {
                return true
            }
        }
        // Reached only when the package is not in DELETE_PACKAGES, so an exact keep entry can
        // never override an explicit delete entry.
        for (name in KEEP_INSTALLED_PACKAGES) {
            if (applicationInfo.packageName == name) {
                return false
            }
        }
        for (mask in KEEP_INSTALLED_MASKS) {
            // contains matches the mask anywhere in the name, not only at the start. For example,
            // "net.me.pantre.tool" contains "me.pantre" and is kept. Matching is also
            // case-sensitive.
            if (applicationInfo.packageName.contains(mask)) {
                return false
            }
        }

        // Default for packages that no list mentions, so any unlisted package is treated as
        // removable.
        return true
    }
}
