/*
 * Host stand-in: the MQTT broker. Starts Debian's Mosquitto as prepared by stubs/broker/setup.sh
 * (TLS on 127.0.0.1:443, reached as mqtt.broker.example through the JVM's hosts file) and gives the
 * other side of the conversation: a client that publishes commands as the kiosk server does.
 */
package com.brileno.watchdog.host

import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client
import java.io.File
import java.net.Socket
import java.util.Base64
import java.util.UUID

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

    /** A connected client with the watchdog's broker account (password from src/main/assets/mqtt). */
    fun client(): Mqtt5BlockingClient {
        val password = Base64.getMimeDecoder().decode(File("src/main/assets/mqtt").readText().trim())
        return Mqtt5Client.builder().identifier("server-" + UUID.randomUUID()).sslWithDefaultConfig()
            .serverHost("mqtt.broker.example").serverPort(443)
            .simpleAuth().username("mqtt").password(password).applySimpleAuth()
            .buildBlocking().also { it.connect() }
    }
}
