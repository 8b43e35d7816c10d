/*
 * Adapts HardwareModule.provideKitFacade to the Factory interface. Each get() pulls a Context from
 * the injected provider and delegates to the static method, which null-checks the result.
 */
package com.brileno.watchdog.di;

import android.content.Context;

import com.brileno.watchdog.bean.peripheral.KitFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HardwareModule_ProvideKitFacadeFactory implements Factory<KitFacade> {
  private final Provider<Context> contextProvider;

  public HardwareModule_ProvideKitFacadeFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KitFacade get() {
    return provideKitFacade(contextProvider.get());
  }

  public static HardwareModule_ProvideKitFacadeFactory create(Provider<Context> contextProvider) {
    return new HardwareModule_ProvideKitFacadeFactory(contextProvider);
  }

  public static KitFacade provideKitFacade(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null. The
    // IllegalStateException from the hardware check passes through unchanged.
    return Preconditions.checkNotNullFromProvides(HardwareModule.provideKitFacade(context));
  }
}
