/*
 * Contract through which a component injects dependencies into an existing SetUpService.
 */
package com.brileno.watchdog.service;

public interface SetUpService_GeneratedInjector {
  void injectSetUpService(SetUpService setUpService);
}
