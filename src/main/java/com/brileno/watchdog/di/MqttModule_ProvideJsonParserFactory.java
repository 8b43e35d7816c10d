/*
 * Exposes MqttModule.provideJsonParser as a Factory. It has no dependencies, so create returns one
 * shared factory instance.
 */
package com.brileno.watchdog.di;

import com.google.gson.JsonParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MqttModule_ProvideJsonParserFactory implements Factory<JsonParser> {
  @Override
  public JsonParser get() {
    return provideJsonParser();
  }

  public static MqttModule_ProvideJsonParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonParser provideJsonParser() {
    return Preconditions.checkNotNullFromProvides(MqttModule.provideJsonParser());
  }

  /**
   * The holder class defers creating INSTANCE until create first touches it. Java class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final MqttModule_ProvideJsonParserFactory INSTANCE = new MqttModule_ProvideJsonParserFactory();
  }
}
