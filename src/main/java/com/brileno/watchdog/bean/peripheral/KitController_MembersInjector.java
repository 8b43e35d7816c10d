/*
 * Sets the kitFacade field on an existing KitController. KitController_Factory reuses the static
 * setter after building a new instance.
 */
package com.brileno.watchdog.bean.peripheral;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KitController_MembersInjector implements MembersInjector<KitController> {
  private final Provider<KitFacade> kitFacadeProvider;

  public KitController_MembersInjector(Provider<KitFacade> kitFacadeProvider) {
    this.kitFacadeProvider = kitFacadeProvider;
  }

  public static MembersInjector<KitController> create(Provider<KitFacade> kitFacadeProvider) {
    return new KitController_MembersInjector(kitFacadeProvider);
  }

  @Override
  public void injectMembers(KitController instance) {
    // The provider is read again on every call, so injecting twice may assign a different facade.
    injectKitFacade(instance, kitFacadeProvider.get());
  }

  public static void injectKitFacade(KitController instance, KitFacade kitFacade) {
    instance.kitFacade = kitFacade;
  }
}
