/*
 * Adapts PreferencesModule.provideSharedPreferencesEditor to the Factory interface. The
 * SharedPreferences it edits come from the injected provider on each get().
 */
package com.brileno.watchdog.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideSharedPreferencesEditorFactory implements Factory<SharedPreferences.Editor> {
  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideSharedPreferencesEditorFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SharedPreferences.Editor get() {
    // Calls edit() afresh on every get(), so pending changes in one returned editor are not
    // visible through another.
    return provideSharedPreferencesEditor(preferencesProvider.get());
  }

  public static PreferencesModule_ProvideSharedPreferencesEditorFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideSharedPreferencesEditorFactory(preferencesProvider);
  }

  public static SharedPreferences.Editor provideSharedPreferencesEditor(
      SharedPreferences preferences) {
    // A null editor from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(PreferencesModule.provideSharedPreferencesEditor(preferences));
  }
}
