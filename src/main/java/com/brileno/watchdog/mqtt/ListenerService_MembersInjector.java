/*
 * Fills an existing ListenerService with its MQTT client, serial string, kit controller and JSON
 * parser. The four Providers are stored at construction. injectMembers pulls one value from each
 * Provider and hands it to a static setter, which writes the matching field directly. The static
 * setters can also be called on their own with ready values, without going through the providers.
 */
package com.brileno.watchdog.mqtt;

import com.google.gson.JsonParser;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.brileno.watchdog.bean.peripheral.KitController;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ListenerService_MembersInjector implements MembersInjector<ListenerService> {
  // The providers are read only inside injectMembers, never at construction, so each injection
  // asks them afresh for a value.
  private final Provider<Mqtt5AsyncClient> clientProvider;

  private final Provider<String> serialProvider;

  private final Provider<KitController> kitControllerProvider;

  private final Provider<JsonParser> jsonParserProvider;

  public ListenerService_MembersInjector(Provider<Mqtt5AsyncClient> clientProvider,
      Provider<String> serialProvider, Provider<KitController> kitControllerProvider,
      Provider<JsonParser> jsonParserProvider) {
    this.clientProvider = clientProvider;
    this.serialProvider = serialProvider;
    this.kitControllerProvider = kitControllerProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  public static MembersInjector<ListenerService> create(Provider<Mqtt5AsyncClient> clientProvider,
      Provider<String> serialProvider, Provider<KitController> kitControllerProvider,
      Provider<JsonParser> jsonParserProvider) {
    return new ListenerService_MembersInjector(clientProvider, serialProvider, kitControllerProvider, jsonParserProvider);
  }

  @Override
  public void injectMembers(ListenerService instance) {
    // Fields are set in a fixed order: client, serial, kit controller, then JSON parser. If a
    // provider throws, the fields after it stay unset.
    injectClient(instance, clientProvider.get());
    injectSerial(instance, serialProvider.get());
    injectKitController(instance, kitControllerProvider.get());
    injectJsonParser(instance, jsonParserProvider.get());
  }

  public static void injectClient(ListenerService instance, Mqtt5AsyncClient client) {
    instance.client = client;
  }

  // The qualifier ties this String to the binding named serial rather than to any other String
  // binding.
  @Named("serial")
  public static void injectSerial(ListenerService instance, String serial) {
    instance.serial = serial;
  }

  public static void injectKitController(ListenerService instance, KitController kitController) {
    instance.kitController = kitController;
  }

  public static void injectJsonParser(ListenerService instance, JsonParser jsonParser) {
    instance.jsonParser = jsonParser;
  }
}
