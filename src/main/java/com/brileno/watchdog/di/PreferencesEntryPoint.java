/*
 * Declares accessors for the shared preferences and an editor over them.
 */
package com.brileno.watchdog.di;

import android.content.SharedPreferences;

public interface PreferencesEntryPoint {
    SharedPreferences preferences();

    SharedPreferences.Editor editor();
}
