/*
 * Holds compile-time switches for automatic updates and simulator mode, both set to false.
 */
package com.brileno.watchdog

/** Build-level feature switches. */
object Config {
    private const val AUTO_UPDATE_ENABLED_INTERNAL = false
    val AUTO_UPDATE_ENABLED = AUTO_UPDATE_ENABLED_INTERNAL
    val SIMULATOR_MODE = false
}
