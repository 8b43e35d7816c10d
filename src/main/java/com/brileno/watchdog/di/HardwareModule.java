/*
 * Supplies the KitFacade binding, but only on hardware whose Build.HARDWARE equals
 * HARDWARE_DRAGONFRUIT. On any other hardware the provision throws IllegalStateException.
 */
package com.brileno.watchdog.di;

import android.content.Context;
import android.os.Build;

import com.brileno.watchdog.bean.peripheral.DragonFruitFacade;
import com.brileno.watchdog.bean.peripheral.KitFacade;

import dagger.Module;
import dagger.Provides;

import timber.log.Timber;

@Module
public abstract class HardwareModule {
  private static final String HARDWARE_DRAGONFRUIT = "freescale";

  @Provides
  static KitFacade provideKitFacade(Context context) {
    // This is an exact, case-sensitive match, and any other value fails before the facade is
    // obtained.
    if (!Build.HARDWARE.equals(HARDWARE_DRAGONFRUIT)) {
      throw new IllegalStateException("Wrong type of hardware.");
    }
    Timber.i("Initialize DragonFruit facade.");
    return DragonFruitFacade.getInstance(context);
  }
}
