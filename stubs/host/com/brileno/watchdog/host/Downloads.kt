/*
 * Host stand-in: the download servers that the watchdog fetches apps from (the URLs of update
 * commands, the CM app's fixed address on HTTPS port 443 of 127.0.0.3, the PantryService release
 * on HTTPS port 443 of 127.0.0.2). The JVM's hosts file (stubs/broker/setup.sh) leads the fixed host names here.
 */
package com.brileno.watchdog.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Serves [files] by path; "/moved/<path>" answers with a redirect to "/<path>", and a path that is
 * not there answers 404. A file's second half waits for [release] when [hold] is set.
 */
class Downloads private constructor(private val server: HttpServer, val files: Map<String, ByteArray>) : AutoCloseable {
    var hold = false
    val release = CountDownLatch(1)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> serve(exchange) }
        server.start()
    }

    private fun serve(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        val body = files[path]
        when {
            path.startsWith("/moved/") -> {
                it.responseHeaders.add("Location", path.removePrefix("/moved"))
                it.sendResponseHeaders(302, -1)
            }
            body == null -> it.sendResponseHeaders(404, -1)
            else -> {
                it.sendResponseHeaders(200, body.size.toLong())
                it.responseBody.write(body, 0, body.size / 2)
                it.responseBody.flush()
                if (hold) release.await()
                it.responseBody.write(body, body.size / 2, body.size - body.size / 2)
            }
        }
    }

    override fun close() {
        release.countDown()
        server.stop(0)
    }

    companion object {
        /** Plain HTTP on [host]:[port] (0: any free port). */
        fun http(files: Map<String, ByteArray>, host: String = "127.0.0.1", port: Int = 0) =
            Downloads(HttpServer.create(InetSocketAddress(host, port), 0), files)

        /** HTTPS with the stand-ins' certificate (target/broker/server.p12). */
        fun https(files: Map<String, ByteArray>, host: String, port: Int): Downloads {
            val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(File("target/broker/server.p12")).use { load(it, "changeit".toCharArray()) } }
            val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }.keyManagers
            val ssl = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
            return Downloads(HttpsServer.create(InetSocketAddress(host, port), 0).apply { httpsConfigurator = HttpsConfigurator(ssl) }, files)
        }
    }
}
