/*
 * Host stand-in: the MQTT broker. Starts Debian's Mosquitto as prepared by stubs/broker/setup.sh
 * (TLS on 127.0.0.1:443, reached as mqtt.broker.example through the JVM's hosts file) and gives the
 * other side of the conversation: a client that publishes commands as the kiosk server does.
 */
package com.brileno.watchdog.host

import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client
import java.io.File
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.robolectric.util.ReflectionHelpers

object Broker {
    private val dir = File("target/broker")

    /** Starts the broker unless one already listens on port 443 of this machine. */
    @Synchronized
    fun start() {
        if (listening()) return
        val broker = ProcessBuilder("/usr/sbin/mosquitto", "-c", File(dir, "mosquitto.conf").absolutePath)
            .redirectErrorStream(true).redirectOutput(File(dir, "mosquitto.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { broker.destroy() })
        val end = System.currentTimeMillis() + 10_000
        while (!listening()) {
            check(broker.isAlive && System.currentTimeMillis() < end) { "the broker did not start: see ${dir}/mosquitto.log" }
            Thread.sleep(100)
        }
    }

    private fun listening() = try {
        Socket("127.0.0.1", 443).close()
        true
    } catch (e: Exception) {
        false
    }

    /** Waits until [service] (a ListenerService) has subscribed; [tick] moves its 1 s self-check on. */
    fun awaitSubscribed(service: Any, tick: () -> Unit = {}) {
        val end = System.currentTimeMillis() + 20_000
        while (ReflectionHelpers.getField<CompletableFuture<*>?>(service, "subscribeFuture")?.isDone != true) {
            check(System.currentTimeMillis() < end) { "ListenerService did not subscribe" }
            tick()
            Thread.sleep(100)
        }
    }

    /**
     * The kiosk server's side, with the watchdog's broker account (password from
     * src/main/assets/mqtt): publishes each command to store/<serial>/command with a response topic
     * and returns the answers in order, null where none came within 10 s.
     */
    fun ask(serial: String, commands: List<String>): List<String?> {
        val password = Base64.getMimeDecoder().decode(File("src/main/assets/mqtt").readText().trim())
        val server = Mqtt5Client.builder().identifier("server-" + UUID.randomUUID()).sslWithDefaultConfig()
            .serverHost("mqtt.broker.example").serverPort(443)
            .simpleAuth().username("mqtt").password(password).applySimpleAuth()
            .buildBlocking()
        server.connect()
        server.subscribeWith().topicFilter("store/$serial/response").send()
        val answers = server.publishes(MqttGlobalPublishFilter.ALL).use { publishes ->
            commands.map { command ->
                server.publishWith().topic("store/$serial/command").responseTopic("store/$serial/response")
                    .correlationData(command.toByteArray()).payload(command.toByteArray()).send()
                publishes.receive(10, TimeUnit.SECONDS).map { StandardCharsets.UTF_8.decode(it.payload.get()).toString() }.orElse(null)
            }
        }
        server.disconnect()
        return answers
    }
}
