/*
 * Bridges MqttModule.provideMqttClient to the Factory interface, resolving a Context from the
 * provider on each get().
 */
package com.brileno.watchdog.di;

import android.content.Context;

import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MqttModule_ProvideMqttClientFactory implements Factory<Mqtt5AsyncClient> {
  private final Provider<Context> contextProvider;

  public MqttModule_ProvideMqttClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Mqtt5AsyncClient get() {
    // Nothing here caches the result, so each call builds a new client with a new random
    // identifier.
    return provideMqttClient(contextProvider.get());
  }

  public static MqttModule_ProvideMqttClientFactory create(Provider<Context> contextProvider) {
    return new MqttModule_ProvideMqttClientFactory(contextProvider);
  }

  public static Mqtt5AsyncClient provideMqttClient(Context context) {
    // Rejects a null result with NullPointerException. Asset read failures inside the module do
    // not surface here, because they are only logged.
    return Preconditions.checkNotNullFromProvides(MqttModule.provideMqttClient(context));
  }
}
