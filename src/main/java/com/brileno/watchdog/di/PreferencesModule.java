/*
 * Provides the private kioskInfo shared preferences and an editor obtained from them. Changes made
 * through the editor persist only after apply or commit.
 */
package com.brileno.watchdog.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

@Module
public class PreferencesModule {
    @Provides
    static SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences("kioskInfo", Context.MODE_PRIVATE);
    }

    @Provides
    static SharedPreferences.Editor provideSharedPreferencesEditor(SharedPreferences preferences) {
        return preferences.edit();
    }
}
