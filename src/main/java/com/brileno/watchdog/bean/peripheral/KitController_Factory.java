/*
 * Supplies KitController objects: it calls the no-argument constructor first and then sets the
 * kitFacade field.
 */
package com.brileno.watchdog.bean.peripheral;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KitController_Factory implements Factory<KitController> {
  private final Provider<KitFacade> kitFacadeProvider;

  public KitController_Factory(Provider<KitFacade> kitFacadeProvider) {
    this.kitFacadeProvider = kitFacadeProvider;
  }

  @Override
  public KitController get() {
    // The object is built before the field is set, so kitFacade is still null while
    // KitController's constructor runs.
    KitController instance = newInstance();
    KitController_MembersInjector.injectKitFacade(instance, kitFacadeProvider.get());
    return instance;
  }

  public static KitController_Factory create(Provider<KitFacade> kitFacadeProvider) {
    return new KitController_Factory(kitFacadeProvider);
  }

  public static KitController newInstance() {
    return new KitController();
  }
}
