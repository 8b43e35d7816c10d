/*
 * Builds MobileCarrierManager objects from an Android Context. get asks the Context provider for a
 * value each time and passes it to newInstance, which calls the constructor, so every get call
 * yields a new manager.
 */
package com.brileno.watchdog.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MobileCarrierManager_Factory implements Factory<MobileCarrierManager> {
  private final Provider<Context> contextProvider;

  public MobileCarrierManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileCarrierManager get() {
    return newInstance(contextProvider.get());
  }

  public static MobileCarrierManager_Factory create(Provider<Context> contextProvider) {
    return new MobileCarrierManager_Factory(contextProvider);
  }

  // Usable without a provider when a Context is already at hand.
  public static MobileCarrierManager newInstance(Context context) {
    return new MobileCarrierManager(context);
  }
}
