/*
 * Provides the device serial taken from KitController, a Gson JsonParser, and an MQTT 5 async
 * client. The client reads its password from the app asset named mqtt, Base64-decodes it, and
 * authenticates with a fixed username over TLS on port 443.
 */
package com.brileno.watchdog.di;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.brileno.watchdog.bean.peripheral.KitController;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.inject.Named;

import timber.log.Timber;

@Module
public class MqttModule {

  @Provides
  @Named("serial")
  static String provideSerial(KitController controller) {
    return controller.getSerial();
  }

  @Provides
  static JsonParser provideJsonParser() {
    return new JsonParser();
  }

  @Provides
  static Mqtt5AsyncClient provideMqttClient(Context context) {
    // Starts empty so the decode below still runs when opening or reading the asset throws. The
    // error is only logged, and a client is built anyway.
    byte[] buf = new byte[0];
    try (InputStream input = context.getAssets().open("mqtt")) {
      buf = new byte[input.available()];
      input.read(buf);
    } catch (IOException e) {
      Timber.e(e);
    }
    // The asset holds the Base64-encoded broker password.
    byte[] data = Base64.decode(buf, Base64.DEFAULT);
    // Each provision gets a random UUID as client identifier, so every provided client has its own
    // ID. buildAsync only builds the client and does not connect it.
    return Mqtt5Client.builder()
        .identifier(UUID.randomUUID().toString())
        .sslWithDefaultConfig()
        .serverHost("mqtt.broker.example")
        .serverPort(443)
        .simpleAuth()
        .username("mqtt")
        .password(data)
        .applySimpleAuth()
        .buildAsync();
  }
}
