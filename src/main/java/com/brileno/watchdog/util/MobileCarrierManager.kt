package com.brileno.watchdog.util

import android.content.Context

import java.util.regex.Pattern

import timber.log.Timber

class MobileCarrierManager(private val context: Context) {

    private val sharedPreferences = context.getSharedPreferences("kioskInfo", Context.MODE_PRIVATE)
    private val editor = sharedPreferences.edit()

    private fun executeAtinoutCommand(): String? {
        // The modem is queried only if atinout answers its version check. Otherwise null is
        // returned and the stored carrier is left alone.
        val checkAtinoutInstalled = WatchdogUtils.executeShell(false, "atinout -V")
        if (checkAtinoutInstalled != null) {
            return WatchdogUtils.executeMultilineShell("", false, "echo \"AT+OCGLIMPSE2\" | atinout - /dev/ttyUSB0 - ")
        }
        Timber.i("Atinout not found!")
        return null
    }

    /**
     * Executes a command using atinout.
     * Regexp to get the operator name from the return Sample String:
     * "OCGLIMPSE2: "Onyx" ff00 RPI UMTS"
     * \s -> matches any whitespace character (spaces, tabs and line breaks)
     * \" -> matches quotes
     * (.[^\"]+) -> matches all characters, except the quote within parentheses. Then, group(1) refers to them.
     */
    fun restartIfOperatorChanged() {
        val currentNetworkCarrier = sharedPreferences.getString(CURRENT_NETWORK_CARRIER_KEY, DEFAULT_CURRENT_NETWORK_CARRIER)
        val atinoutCommand = executeAtinoutCommand()
        Timber.i("Atinout command: %s", atinoutCommand)
        atinoutCommand?.let {
            // Group 1 is the first quoted token after the prefix, e.g. Onyx in the sample above.
            // Because "." plus "[^\"]+" each take a character, a name needs at least two
            // characters.
            val pattern = Pattern.compile("OCGLIMPSE2:\\s+\"(.[^\"]+)\"")
            val matcher = pattern.matcher(atinoutCommand)
            if (matcher.find()) {
                val operatorName = matcher.group(1)
                // The stored value starts as the default carrier, so the first reading that
                // differs saves the new name and reboots. commit() writes synchronously before the
                // reboot starts.
                if (currentNetworkCarrier != operatorName) {
                    editor.putString(CURRENT_NETWORK_CARRIER_KEY, operatorName)
                    editor.commit()
                    WatchdogUtils.rebootTablet(context)
                }
            }
        }
    }

    companion object {
        var CURRENT_NETWORK_CARRIER_KEY = "CURRENT_NETWORK_CARRIER_KEY"
        var DEFAULT_CURRENT_NETWORK_CARRIER = "Ixnoza" // Tablet's Carrier by default
    }
}
