/*
 * Provides the String qualified as serial by asking the KitController from kitControllerProvider
 * on every get(), then null-checking the answer.
 */
package com.brileno.watchdog.di;

import com.brileno.watchdog.bean.peripheral.KitController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MqttModule_ProvideSerialFactory implements Factory<String> {
  private final Provider<KitController> kitControllerProvider;

  public MqttModule_ProvideSerialFactory(Provider<KitController> kitControllerProvider) {
    this.kitControllerProvider = kitControllerProvider;
  }

  @Override
  public String get() {
    return provideSerial(kitControllerProvider.get());
  }

  public static MqttModule_ProvideSerialFactory create(Provider<KitController> kitControllerProvider) {
    return new MqttModule_ProvideSerialFactory(kitControllerProvider);
  }

  public static String provideSerial(KitController controller) {
    // If getSerial returns null, checkNotNullFromProvides turns it into a NullPointerException
    // here rather than where the serial is later used.
    return Preconditions.checkNotNullFromProvides(MqttModule.provideSerial(controller));
  }
}
