/*
 * Defines the command names that a push message may carry in its "message" data field, plus a
 * payload marker and a sender id value. ListenerService ignores any message whose name is not in
 * AVAILABLE_COMMANDS. For accepted names, it compares the name against these constants to decide
 * what to broadcast or run. Several wire strings differ from their constant names, for example
 * stop_app and show_admin_panel, so a sender must use the string values.
 */
package com.brileno.watchdog;

public final class GCMConstants {

    /**
     * Payload value for the reboot command. When the payload is exactly this string,
     * ListenerService reboots the tablet directly even if the pantry service package is installed.
     * The comparison uses equals, so case must match.
     */
    public static final String GCM_PAYLOAD_FORCE = "force";

    public final static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public final static String GCM_ACTION_OPEN_DOOR = "open_door";
    public final static String GCM_ACTION_CLOSE_DOOR = "close_door";
    public final static String GCM_ACTION_DOWNLOAD_PRODUCTS = "download_products";
    /**
     * The three service-control names go over the wire as stop_app, start_app and restart_app.
     * ListenerService maps them to the watchdog's STOP_APP, START_APP and RESTART_APP intents.
     */
    public final static String GCM_ACTION_STOP_PANTRY_SERVICE = "stop_app";
    public final static String GCM_ACTION_START_PANTRY_SERVICE = "start_app";
    public final static String GCM_ACTION_RESTART_PANTRY_SERVICE = "restart_app";
    public final static String GCM_ACTION_HIDE_BUTTONS_BAR = "hide_bar";
    public final static String GCM_ACTION_SHOW_BUTTONS_BAR = "show_bar";
    public final static String GCM_ACTION_REBOOT_TABLET = "reboot";
    public final static String GCM_ACTION_POWER_OFF = "power_off";
    /**
     * Sent as show_admin_panel and turned into the watchdog's SHOW_PANEL intent.
     */
    public final static String GCM_ACTION_SHOW_WATCHDOG = "show_admin_panel";
    public final static String GCM_ACTION_UPDATE_PANTRY_SERVICE = "update_pantry_service";
    public final static String GCM_ACTION_UPDATE_WATCHDOG = "update_watchdog";
    public final static String GCM_ACTION_DOWNLOAD_CMAPP = "download_cmapp";
    public final static String GCM_ACTION_GET_CURRENT_RSSI = "get_current_rssi";
    public final static String GCM_ACTION_GET_PEPWAVE_SERIAL = "get_pepwave_serial";
    public final static String GCM_ACTION_LOCK_KIOSK = "lock_kiosk";
    public final static String GCM_ACTION_UNLOCK_KIOSK = "unlock_kiosk";
    public final static String GCM_ACTION_SEND_INVENTORY = "send_inventory";
    public final static String GCM_ACTION_SEND_STATUS = "send_status";
    public final static String GCM_ACTION_SEND_LOGS = "send_logs";
    public final static String GCM_ACTION_CALIBRATE_TEMPERATURE = "calibrate_temperature";
    public final static String GCM_ACTION_DROP_DATABASE = "drop_database";
    public final static String GCM_ACTION_TAKE_SCREENSHOT = "take_screenshot";
    public final static String GCM_ACTION_UPDATE_MANAGER_DATA = "update_manager_data";
    public final static String GCM_ACTION_ENABLE_WIFI = "enable_wifi";
    public final static String GCM_ACTION_DISABLE_WIFI = "disable_wifi";
    public final static String GCM_ACTION_RESET_WIFI = "reset_wifi";
    /**
     * Its payload is parsed as an integer; a payload that is not a number is forwarded as -1.
     */
    public final static String GCM_ACTION_OFFLINE_MINUTES = "offline_minutes";
    /**
     * The threshold payload is forwarded as an unparsed string under the rssi_threshold extra.
     */
    public final static String GCM_ACTION_RSSI_THRESHOLD = "hack_rssi_threshold";
    public final static String GCM_ACTION_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK = "hack_rssi_threshold_when_add_item_only_in_restock";
    public final static String GCM_ACTION_WIPE_ALL_DATA = "wipe_all_data";
    /**
     * Passes the whitelist and is logged as received, but handleGcmData has no branch for it, so
     * no further action follows.
     */
    public final static String GCM_ACTION_TEST = "test_gcm";

    /**
     * Whitelist checked by onMessageReceived before any handling. A name missing here is ignored
     * with reason "Message unrecognized" even if handleGcmData has a branch for it, so a new
     * command needs both an entry here and a branch there. Only membership is tested, so order
     * does not matter.
     */
    public static final String[] AVAILABLE_COMMANDS = {
        GCM_ACTION_OPEN_DOOR,
        GCM_ACTION_CLOSE_DOOR,
        GCM_ACTION_DOWNLOAD_PRODUCTS,
        GCM_ACTION_STOP_PANTRY_SERVICE,
        GCM_ACTION_START_PANTRY_SERVICE,
        GCM_ACTION_RESTART_PANTRY_SERVICE,
        GCM_ACTION_HIDE_BUTTONS_BAR,
        GCM_ACTION_SHOW_BUTTONS_BAR,
        GCM_ACTION_REBOOT_TABLET,
        GCM_ACTION_POWER_OFF,
        GCM_ACTION_SHOW_WATCHDOG,
        GCM_ACTION_UPDATE_PANTRY_SERVICE,
        GCM_ACTION_DOWNLOAD_CMAPP,
        GCM_ACTION_UPDATE_WATCHDOG,
        GCM_ACTION_GET_CURRENT_RSSI,
        GCM_ACTION_GET_PEPWAVE_SERIAL,
        GCM_ACTION_LOCK_KIOSK,
        GCM_ACTION_UNLOCK_KIOSK,
        GCM_ACTION_SEND_INVENTORY,
        GCM_ACTION_SEND_STATUS,
        GCM_ACTION_SEND_LOGS,
        GCM_ACTION_CALIBRATE_TEMPERATURE,
        GCM_ACTION_DROP_DATABASE,
        GCM_ACTION_TAKE_SCREENSHOT,
        GCM_ACTION_UPDATE_MANAGER_DATA,
        GCM_ACTION_ENABLE_WIFI,
        GCM_ACTION_DISABLE_WIFI,
        GCM_ACTION_RESET_WIFI,
        GCM_ACTION_OFFLINE_MINUTES,
        GCM_ACTION_RSSI_THRESHOLD,
        GCM_ACTION_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK,
        GCM_ACTION_WIPE_ALL_DATA,
        GCM_ACTION_TEST
    };

    /**
     * Private constructor, so the holder is never instantiated.
     */
    private GCMConstants() { }
}
