/*
 * Contract through which a component injects dependencies into an existing ListenerService.
 */
package com.brileno.watchdog.mqtt;

public interface ListenerService_GeneratedInjector {
  void injectListenerService(ListenerService listenerService);
}
