/*
 * Defines the exact strings that name MQTT actions and gathers them into one array and one lookup
 * set. The text that counts is each constant's value, not its name, so several values read
 * differently from their names. AVAILABLE_COMMANDS lists every action constant plus the inventory
 * scan string. AVAILABLE_COMMANDS_SET copies that array into a HashSet, whose contains() runs in
 * constant time. Object properties initialize top to bottom, so the set has to stay declared after
 * the array it copies.
 */
package com.brileno.watchdog

/**
 * The array and the set are built once, when the object is first accessed.
 */
object MQTTConstants {

    const val MQTT_ACTION_OPEN_RESTOCK = "open_restock"
    const val MQTT_ACTION_CLOSE_RESTOCK = "close_restock"
    const val MQTT_ACTION_OPEN_DOOR = "open_door"
    const val MQTT_ACTION_CLOSE_DOOR = "close_door"
    const val MQTT_ACTION_DOWNLOAD_PRODUCTS = "download_products"
    /**
     * The value differs from the constant name here, in the next two lines and for SHOW_WATCHDOG.
     * Renaming a constant leaves its string unchanged, while editing a value changes the text
     * itself.
     */
    const val MQTT_ACTION_STOP_PANTRY_SERVICE = "stop_app"
    const val MQTT_ACTION_START_PANTRY_SERVICE = "start_app"
    const val MQTT_ACTION_RESTART_PANTRY_SERVICE = "restart_app"
    const val MQTT_ACTION_HIDE_BUTTONS_BAR = "hide_bar"
    const val MQTT_ACTION_SHOW_BUTTONS_BAR = "show_bar"
    const val MQTT_ACTION_REBOOT_TABLET = "reboot"
    const val MQTT_ACTION_POWER_OFF = "power_off"
    const val MQTT_ACTION_SHOW_WATCHDOG = "show_admin_panel"
    const val MQTT_ACTION_UPDATE_PANTRY_SERVICE = "update_pantry_service"
    const val MQTT_ACTION_DOWNLOAD_CMAPP = "download_cmapp"
    const val MQTT_ACTION_UPDATE_WATCHDOG = "update_watchdog"
    const val MQTT_ACTION_GET_CURRENT_RSSI = "get_current_rssi"
    const val MQTT_ACTION_GET_PEPWAVE_SERIAL = "get_pepwave_serial"
    const val MQTT_ACTION_LOCK_KIOSK = "lock_kiosk"
    const val MQTT_ACTION_UNLOCK_KIOSK = "unlock_kiosk"
    const val MQTT_ACTION_SEND_INVENTORY = "send_inventory"
    const val MQTT_ACTION_TEST = "test_gcm"
    const val MQTT_ACTION_SEND_STATUS = "send_status"
    const val MQTT_ACTION_SEND_LOGS = "send_logs"
    const val MQTT_ACTION_CALIBRATE_TEMPERATURE = "calibrate_temperature"
    /**
     * DROP_DATABASE and DROP_DATABASES differ only by a trailing s, yet they are two distinct
     * entries in the set.
     */
    const val MQTT_ACTION_DROP_DATABASE = "drop_database"
    const val MQTT_ACTION_DROP_DATABASES = "drop_databases"
    const val MQTT_ACTION_TAKE_SCREENSHOT = "take_screenshot"
    const val MQTT_ACTION_UPDATE_MANAGER_DATA = "update_manager_data"
    const val MQTT_ACTION_ENABLE_WIFI = "enable_wifi"
    const val MQTT_ACTION_DISABLE_WIFI = "disable_wifi"
    const val MQTT_ACTION_RESET_WIFI = "reset_wifi"
    /**
     * OFFLINE_MS and OFFLINE_MINUTES are separate strings, and nothing here ties one to the other
     * or converts between the units.
     */
    const val MQTT_ACTION_OFFLINE_MS = "offline_ms"
    const val MQTT_ACTION_OFFLINE_MINUTES = "offline_minutes"
    const val MQTT_ACTION_RSSI_THRESHOLD = "hack_rssi_threshold"
    const val MQTT_ACTION_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK = "hack_rssi_threshold_when_add_item_only_in_restock"
    const val MQTT_ACTION_WIPE_ALL_DATA = "wipe_all_data"
    const val MQTT_ACTION_UPDATE_SCAN_SETTINGS = "update_scan_settings"
    const val MQTT_ACTION_FINALIZE_DURATION = "finalize_duration"
    const val MQTT_ACTION_DYNAFLEX_UPDATE_FIRMWARE = "dynaflex_update_firmware"
    const val MQTT_ACTION_DYNAFLEX_UPDATE_EMV = "dynaflex_update_emv"
    const val MQTT_ACTION_RF_ON_MS = "rf_on_ms"
    const val MQTT_ACTION_RF_OFF_MS = "rf_off_ms"
    const val MQTT_ACTION_TIMER_POSITIVE_SCREEN = "set_timer_positive_screen"
    const val MQTT_ACTION_SCANMINCYCLE_RESTOCK = "scanmincycle_restock"
    const val MQTT_ACTION_SCANMINCYCLE_ORDER = "scanmincycle_order"
    const val MQTT_ACTION_RESTOCK_TEMP_TIMER_DURATION = "restock_temp_timer_duration"
    const val MQTT_ACTION_INVENTORY_SCAN_SETTINGS = "inventory_scan_settings"
    const val MQTT_ACTION_RUN_INVENTORY_SEND_DATA = "run_inventory_send_data"
    const val MQTT_ACTION_VALID_READING_CYCLES_COUNT = "valid_reading_cycles_count"
    const val MQTT_ACTION_NEW_ORDER_FLOW_SETTINGS = "new_order_flow_settings"
    const val MQTT_ACTION_GET_NEW_ORDER_FLOW_INVENTORY = "get_new_order_flow_inventory"
    const val MQTT_ACTION_GET_CURRENT_INVENTORY_CSV = "get_current_inventory_csv"
    const val MQTT_ACTION_SET_REBUILD_MASTER_AFTER_REBOOT = "set_rebuild_master_after_reboot"
    const val MQTT_ACTION_CLEAR_MASTER_INVENTORY = "clear_master_inventory"

    /**
     * Contains every MQTT_ACTION constant declared above plus the literal "inventory_scan", which
     * equals MQTT_INVENTORY_SCAN. MQTT_ACTION_DYNAFLEX_UPDATE_EMV is listed twice, so the array
     * holds 57 entries. The set built from it keeps none of this order.
     */
    val AVAILABLE_COMMANDS = arrayOf(

            "inventory_scan",

            MQTT_ACTION_OPEN_DOOR,
            MQTT_ACTION_CLOSE_DOOR,

            MQTT_ACTION_DOWNLOAD_PRODUCTS,

            MQTT_ACTION_STOP_PANTRY_SERVICE,
            MQTT_ACTION_START_PANTRY_SERVICE,
            MQTT_ACTION_RESTART_PANTRY_SERVICE,

            MQTT_ACTION_HIDE_BUTTONS_BAR,
            MQTT_ACTION_SHOW_BUTTONS_BAR,
            MQTT_ACTION_REBOOT_TABLET,
            MQTT_ACTION_POWER_OFF,
            MQTT_ACTION_SHOW_WATCHDOG,

            MQTT_ACTION_UPDATE_PANTRY_SERVICE,
            MQTT_ACTION_DOWNLOAD_CMAPP,
            MQTT_ACTION_UPDATE_WATCHDOG,

            MQTT_ACTION_GET_CURRENT_RSSI,
            MQTT_ACTION_GET_PEPWAVE_SERIAL,

            MQTT_ACTION_LOCK_KIOSK,
            MQTT_ACTION_UNLOCK_KIOSK,
            MQTT_ACTION_SEND_INVENTORY,
            MQTT_ACTION_SEND_STATUS,
            MQTT_ACTION_SEND_LOGS,
            MQTT_ACTION_CALIBRATE_TEMPERATURE,
            MQTT_ACTION_DROP_DATABASE,
            MQTT_ACTION_DROP_DATABASES,
            MQTT_ACTION_TAKE_SCREENSHOT,
            MQTT_ACTION_UPDATE_MANAGER_DATA,

            MQTT_ACTION_ENABLE_WIFI,
            MQTT_ACTION_DISABLE_WIFI,
            MQTT_ACTION_RESET_WIFI,
            MQTT_ACTION_OFFLINE_MS,
            MQTT_ACTION_OFFLINE_MINUTES,
            MQTT_ACTION_RSSI_THRESHOLD,
            MQTT_ACTION_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK,
            MQTT_ACTION_WIPE_ALL_DATA,
            MQTT_ACTION_TEST,
            MQTT_ACTION_UPDATE_SCAN_SETTINGS,
            MQTT_ACTION_OPEN_RESTOCK,
            MQTT_ACTION_CLOSE_RESTOCK,
            MQTT_ACTION_FINALIZE_DURATION,
            MQTT_ACTION_DYNAFLEX_UPDATE_FIRMWARE,
            MQTT_ACTION_DYNAFLEX_UPDATE_EMV,
            MQTT_ACTION_RF_ON_MS,
            MQTT_ACTION_RF_OFF_MS,
            MQTT_ACTION_SCANMINCYCLE_ORDER,
            MQTT_ACTION_SCANMINCYCLE_RESTOCK,
            MQTT_ACTION_TIMER_POSITIVE_SCREEN,
            MQTT_ACTION_RESTOCK_TEMP_TIMER_DURATION,
            MQTT_ACTION_DYNAFLEX_UPDATE_EMV,
            MQTT_ACTION_INVENTORY_SCAN_SETTINGS,
            MQTT_ACTION_RUN_INVENTORY_SEND_DATA,
            MQTT_ACTION_VALID_READING_CYCLES_COUNT,
            MQTT_ACTION_NEW_ORDER_FLOW_SETTINGS,
            MQTT_ACTION_GET_NEW_ORDER_FLOW_INVENTORY,
            MQTT_ACTION_GET_CURRENT_INVENTORY_CSV,
            MQTT_ACTION_SET_REBUILD_MASTER_AFTER_REBOOT,
            MQTT_ACTION_CLEAR_MASTER_INVENTORY
    )

    /**
     * Declared after the array, but as a const its value is inlined at compile time. The array
     * writes the same text as a literal anyway.
     */
    const val MQTT_INVENTORY_SCAN = "inventory_scan"

    /**
     * Must stay below AVAILABLE_COMMANDS, because object properties initialize in order and the
     * array would still be null here otherwise. The duplicate EMV entry collapses, leaving 56
     * strings. Later writes into the array do not reach this copy.
     */
    val AVAILABLE_COMMANDS_SET: Set<String> = HashSet(AVAILABLE_COMMANDS.asList())
}
