package com.brileno.watchdog.activity;

// Interface implemented by the generated code.
public interface BaseActivity_GeneratedInjector {
  /**
   * Implemented by ActivityC to fill BaseActivity's injected fields.
   */
  void injectBaseActivity(BaseActivity baseActivity);
}
