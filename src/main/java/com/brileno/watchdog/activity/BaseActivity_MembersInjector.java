/*
 * Injects the KitController field of BaseActivity from a provider that is stored now and read only
 * when injectMembers runs.
 */
package com.brileno.watchdog.activity;

import com.brileno.watchdog.bean.peripheral.KitController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<KitController> kitControllerProvider;

  public BaseActivity_MembersInjector(Provider<KitController> kitControllerProvider) {
    this.kitControllerProvider = kitControllerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<KitController> kitControllerProvider) {
    return new BaseActivity_MembersInjector(kitControllerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each call reads the provider again, so an unscoped binding gives every activity its own
    // controller.
    injectKitController(instance, kitControllerProvider.get());
  }

  public static void injectKitController(BaseActivity instance, KitController kitController) {
    instance.kitController = kitController;
  }
}
