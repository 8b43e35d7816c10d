/*
 * Sets the three injected fields of WatchdogApplication from providers held since construction.
 * injectMembers reads each provider once and writes the fields in a fixed order. The static inject
 * methods let a caller that already holds a value set a single field. Because they assign
 * directly, those fields must be visible from this package.
 */
package com.brileno.watchdog;

import com.brileno.kioskapi.PantryWatchdogEnvironment;
import com.brileno.kioskapi.preferences.KioskConfigurationLocal;
import com.brileno.watchdog.util.MobileCarrierManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchdogApplication_MembersInjector implements MembersInjector<WatchdogApplication> {
  private final Provider<PantryWatchdogEnvironment> environmentProvider;

  private final Provider<MobileCarrierManager> mobileCarrierManagerProvider;

  private final Provider<KioskConfigurationLocal> kioskConfigurationLocalProvider;

  public WatchdogApplication_MembersInjector(
      Provider<PantryWatchdogEnvironment> environmentProvider,
      Provider<MobileCarrierManager> mobileCarrierManagerProvider,
      Provider<KioskConfigurationLocal> kioskConfigurationLocalProvider) {
    this.environmentProvider = environmentProvider;
    this.mobileCarrierManagerProvider = mobileCarrierManagerProvider;
    this.kioskConfigurationLocalProvider = kioskConfigurationLocalProvider;
  }

  /**
   * Static factory that does the same as the constructor. It keeps the providers without calling
   * them, so nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<WatchdogApplication> create(
      Provider<PantryWatchdogEnvironment> environmentProvider,
      Provider<MobileCarrierManager> mobileCarrierManagerProvider,
      Provider<KioskConfigurationLocal> kioskConfigurationLocalProvider) {
    return new WatchdogApplication_MembersInjector(environmentProvider, mobileCarrierManagerProvider, kioskConfigurationLocalProvider);
  }

  @Override
  public void injectMembers(WatchdogApplication instance) {
    // Each get() may build a new object or return a cached one, depending on the binding's scope.
    // If a provider throws, the fields after it stay unset.
    injectEnvironment(instance, environmentProvider.get());
    injectMobileCarrierManager(instance, mobileCarrierManagerProvider.get());
    injectKioskConfigurationLocal(instance, kioskConfigurationLocalProvider.get());
  }

  public static void injectEnvironment(WatchdogApplication instance,
      PantryWatchdogEnvironment environment) {
    instance.environment = environment;
  }

  public static void injectMobileCarrierManager(WatchdogApplication instance,
      MobileCarrierManager mobileCarrierManager) {
    instance.mobileCarrierManager = mobileCarrierManager;
  }

  public static void injectKioskConfigurationLocal(WatchdogApplication instance,
      KioskConfigurationLocal kioskConfigurationLocal) {
    instance.kioskConfigurationLocal = kioskConfigurationLocal;
  }
}
