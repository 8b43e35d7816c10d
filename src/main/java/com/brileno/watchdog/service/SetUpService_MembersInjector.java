/*
 * Gives an existing SetUpService its KitController. Each injectMembers call asks the stored
 * Provider for one value and writes it straight into the service's field.
 */
package com.brileno.watchdog.service;

import com.brileno.watchdog.bean.peripheral.KitController;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SetUpService_MembersInjector implements MembersInjector<SetUpService> {
  private final Provider<KitController> kitControllerProvider;

  public SetUpService_MembersInjector(Provider<KitController> kitControllerProvider) {
    this.kitControllerProvider = kitControllerProvider;
  }

  public static MembersInjector<SetUpService> create(
      Provider<KitController> kitControllerProvider) {
    return new SetUpService_MembersInjector(kitControllerProvider);
  }

  @Override
  public void injectMembers(SetUpService instance) {
    injectKitController(instance, kitControllerProvider.get());
  }

  // Writes the field directly, so SetUpService must keep kitController non-private within this
  // package. It can also be called on its own with a ready controller.
  public static void injectKitController(SetUpService instance, KitController kitController) {
    instance.kitController = kitController;
  }
}
