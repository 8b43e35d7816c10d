/*
 * Runs as a foreground Android service that keeps an MQTT 5 connection open, receives JSON
 * commands on a per-device topic and turns each command into a local action or a broadcast intent.
 * onStartCommand builds the client with initMqttClient and then starts a one-second RxJava ticker.
 * The ticker reconnects while the client is disconnected and subscribes once it is connected;
 * subscribeFuture is the shared flag that prevents duplicate subscriptions. Each message passes
 * through consumeMqttMessage to onMessageReceived, which filters it by age and command, reports it
 * by broadcast and hands it to handleMqttData. handleMqttData tries handleWatchdogActions first,
 * falls back to handlePantryServiceActions and broadcasts any intent returned, always to one fixed
 * receiver package.
 */
package com.brileno.watchdog.mqtt

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Process
import android.text.TextUtils
import android.util.Base64

import androidx.core.app.NotificationCompat

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hivemq.client.mqtt.MqttClientState
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.datatypes.MqttTopic
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck
import com.brileno.watchdog.MQTTConstants
import com.brileno.watchdog.R
import com.brileno.watchdog.bean.peripheral.KitController
import com.brileno.watchdog.util.WatchdogUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Binding is refused, so the service is driven only by start intents. Its state lives in the
 * fields below, which are used by onStartCommand, the ticker and the MQTT callback.
 */
class ListenerService : Service() {

    /**
     * Command topic built from the serial in initMqttClient; it stays empty until the first start.
     */
    private var topic: String = ""
    /**
     * The ticker created in onStartCommand is disposed before each restart and in onDestroy, so
     * one instance never runs two tickers.
     */
    private var selfChecker: Disposable? = null
    /**
     * Pending or completed subscription for the current connection. Null means not subscribed yet:
     * the ticker subscribes when it sees null while connected, and it resets the field to null
     * whenever the client is not connected, so a new connection subscribes again.
     */
    private var subscribeFuture: CompletableFuture<Mqtt5SubAck>? = null
    /**
     * Assigned in onCreate, which Android runs before onStartCommand, so later uses find it set.
     */
    private lateinit var kitController: KitController

    /**
     * Device serial, read from kitController when first needed and reused afterwards. It forms the
     * topic and is sent with each log broadcast.
     */
    private var serial: String? = null

    private val jsonParser = JsonParser()
    /**
     * Current MQTT client; initMqttClient replaces it on each start.
     */
    protected var client: Mqtt5AsyncClient? = null
    /**
     * Last message received; sendResponseMqttService copies its correlation data into the reply.
     */
    protected var publish: Mqtt5Publish? = null

    override fun onCreate() {
        super.onCreate()
        kitController = KitController.getInstance(this)
    }

    /**
     * Each start tears down the previous ticker and connection, builds a new client and starts a
     * fresh ticker. START_NOT_STICKY means the system does not recreate the service on its own
     * after killing it.
     */
    override fun onStartCommand(intent: Intent?,
                                flags: Int,
                                startId: Int): Int {

        // Disposing the ticker first stops it from reconnecting the old client while that client
        // is being replaced.
        selfChecker?.dispose()
        client?.disconnect()
        try {
            // An IOException here comes from reading the password asset. It is only logged, and
            // the ticker below still starts.
            initMqttClient()
        } catch (e: IOException) {
            Timber.e(e)
        }

        // Observable.interval first fires one period after subscription, so the first connect
        // attempt comes about one second after start and then every second while disconnected.
        selfChecker = Observable.interval(1,
                        TimeUnit.SECONDS).subscribe { // reconnect when disconnected, subscribe once connected
                    if (client?.state == MqttClientState.CONNECTED) {
                        if (subscribeFuture == null) {
                            subscribeMqtt()
                        }
                    } else {
                        // Clearing the future here is what makes the next connected tick subscribe
                        // again after a dropped connection.
                        subscribeFuture = null
                        client?.connect()
                    }
                }

        // run as foreground service
        notifyStartForeground()
        return Service.START_NOT_STICKY
    }

    /**
     * Returning null refuses every bind request.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The ticker is stopped before the disconnect so it cannot call connect on the client again
     * during shutdown.
     */
    override fun onDestroy() {
        selfChecker?.dispose()
        client?.disconnect()
        super.onDestroy()
    }

    @Throws(IOException::class)
    private fun initMqttClient() {
        // Looks up Netty's logging classes by reflection at run time and makes the JDK logger
        // factory Netty's default. Any failure, including missing classes, is logged and does not
        // stop the client from being built.
        try {
            val factoryClass = Class.forName("io.netty.util.internal.logging.JdkLoggerFactory")
            val instanceField = factoryClass.getField("INSTANCE")
            val internalLoggerFactoryClass = Class.forName("io.netty.util.internal.logging.InternalLoggerFactory")
            val setDefaultFactoryMethod = internalLoggerFactoryClass.getMethod("setDefaultFactory", internalLoggerFactoryClass)
            setDefaultFactoryMethod.invoke(null, instanceField.get(null))
        } catch (e: Exception) {
            Timber.e(e, "Failed to set Netty logger factory via reflection")
        }

        // The serial is read once and then cached. The topic has the form store/<serial>/command;
        // for example, serial ABC gives store/ABC/command.
        if (serial == null) serial = kitController.serial
        topic = "store/" + serial + "/command"

        Timber.d("MQTT service topic: $topic")
        // The asset holds the password in Base64. It is read into a buffer sized by available()
        // and decoded before use.
        val ins: InputStream = assets.open("mqtt")

        val buffer = ByteArray(ins.available())

        ins.read(buffer)
        ins.close()
        val decodedPassword = Base64.decode(buffer, Base64.DEFAULT)


        // A random UUID identifier is generated on every build, so each restart connects as a new
        // client. The client uses TLS with default settings on port 443 and username and password
        // authentication. buildAsync only builds the client; the ticker does the connecting.
        client = Mqtt5Client.builder()
                .identifier(UUID.randomUUID().toString())
                .sslWithDefaultConfig()
                .serverHost("mqtt.broker.example")
                .serverPort(443)
                .simpleAuth()
                .username("mqtt")
                .password(decodedPassword)
                .applySimpleAuth()
                .buildAsync()
    }


    /**
     * Subscribes with QoS 1 (at least once), so a command may be delivered more than once, and
     * each delivery goes to consumeMqttMessage. send() returns its future immediately, so
     * subscribeFuture is non-null right after this call and the ticker does not subscribe again on
     * this connection.
     */
    private fun subscribeMqtt() {
        subscribeFuture = client?.subscribeWith()?.topicFilter(topic)?.qos(MqttQos.AT_LEAST_ONCE)?.callback { this.consumeMqttMessage(it) }?.send()
    }

    /**
     * Replies with the fixed UTF-8 payload ok on the topic the sender named, echoing the
     * correlation data of the message stored in publish so the sender can match the reply to its
     * request. When the message carried no correlation data, the reply has none either.
     */
    private fun sendResponseMqttService(topic: MqttTopic) {
        val bytes = "ok".toByteArray(StandardCharsets.UTF_8)
            client?.publishWith()?.topic(topic)?.payload(bytes)?.correlationData(publish!!.correlationData.orElse(null))?.send()
    }

    /**
     * Stores the message for the reply, decodes its payload as UTF-8 and parses it as a JSON
     * object. A message with no payload is dropped without a log, handling or a reply.
     */
    private fun consumeMqttMessage(mqtt5Publish: Mqtt5Publish) {
        publish = mqtt5Publish

        if (mqtt5Publish.payload.isPresent) {
            val payloadByteBuf = mqtt5Publish.payload.get()

            val charBuffer = StandardCharsets.UTF_8.decode(payloadByteBuf)
            Timber.i(charBuffer.toString())
            try {
                // parse throws on malformed text and asJsonObject throws when the JSON is not an
                // object. Both cases land in the catch below, so no reply is sent.
                val json = jsonParser.parse(charBuffer.toString()).asJsonObject
                onMessageReceived(json)

                // Send response message if response topic is set
                if (mqtt5Publish.responseTopic.isPresent) {
                    // The reply goes out after onMessageReceived returns, whether or not the
                    // command was ignored there.
                    sendResponseMqttService(mqtt5Publish.responseTopic.get())
                }
            } catch (e: Exception) {
                Timber.i("Message received but parsing threw an exception")
                e.printStackTrace()
            }
        }
    }

    /**
     * startForeground with notification id 1 keeps the service in the foreground behind a visible
     * notification.
     */
    private fun notifyStartForeground() {
        val notification = getNotificationCompat()
        startForeground(1, notification)
    }

    private fun getNotificationCompat(): Notification {
        // The channel id is the package name. Creating a channel that already exists is allowed,
        // so repeated starts do not fail here.
        val channel = NotificationChannel(packageName, "WATCHDOG CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        val notificationBuilder = NotificationCompat.Builder(this, channel.id)
        notificationBuilder.setContentTitle("PantryWatchdog MQTT service")
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_black_24dp)

        return notificationBuilder.build()
    }

    @Suppress("deprecation")
    private fun getNotification(): Notification {
        val notificationBuilder = Notification.Builder(this)
        notificationBuilder.setContentTitle("PantryWatchdog MQTT service")
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_black_24dp)
        return notificationBuilder.build()
    }

    /**
     * Decides whether a parsed command is acted on. The checks run in order, and the first one
     * that fails sets the reason: message age, then an empty command, then whether
     * MQTTConstants.AVAILABLE_COMMANDS_SET contains the command. Whatever the outcome, the log
     * broadcast goes out before the command is handled.
     */
    fun onMessageReceived(message: JsonObject) {
        Timber.i("onMessageReceived %s", message)
        val mqttData = MqttData(message)
        val messageIgnoredReason: String?
        val messageIgnored: Boolean
        when {
            !isMessageRelevant(mqttData.sentTimeMs) -> {
                messageIgnored = true
                messageIgnoredReason = "Expired"
            }
            TextUtils.isEmpty(mqttData.command) -> {
                messageIgnored = true
                messageIgnoredReason = "Command empty"
            }
            !MQTTConstants.AVAILABLE_COMMANDS_SET.contains(mqttData.command) -> {
                messageIgnored = true
                messageIgnoredReason = "Message unrecognized"
            }
            else -> {
                messageIgnored = false
                messageIgnoredReason = null
            }
        }

        // Fills the cached serial if it is still unset, so the log broadcast carries it.
        if (serial == null) serial = kitController.serial

        broadcastMqttReceived(mqttData, messageIgnored, messageIgnoredReason, serial)
        if (messageIgnored) {
            Timber.e("Message ignored, reason: %s", messageIgnoredReason)
        } else {
            handleMqttData(mqttData)
        }
    }

    /**
     * Returns true when the message is recent enough to act on. Example: with the limit of 300000
     * ms, a message sent 299999 ms ago is handled and one sent 300000 ms ago is expired. A
     * dispatch time in the future gives a negative age, so that message is handled.
     */
    private fun isMessageRelevant(dispatchTime: Long): Boolean {
        // without a dispatch time the message is always handled
        if (dispatchTime == 0L) {
            return true
        }

        // if the time is actually before 2019 (i.e. the phone's clock isn't correct), handle the message
        if (System.currentTimeMillis() < MILLISECONDS_2019_JAN_1ST) {
            return true
        }
        val timeSinceDispatched = System.currentTimeMillis() - dispatchTime

        return timeSinceDispatched < VALID_MQTT_MESSAGE_TIME
    }

    /**
     * Reports every received command, ignored or not. The report carries the send time, command,
     * raw payload, ignore flag, reason and serial under the extra names below.
     */
    private fun broadcastMqttReceived(mqttData: MqttData, messageIgnored: Boolean, messageIgnoredReason: String?, kioskSerial: String?) {
        val intent = Intent("me.pantre.app.intent.LOG_GCM_RECEIVED")
        intent.putExtra("gcm_sent_time", mqttData.sentTimeMs)
        intent.putExtra("gcm_message", mqttData.command)
        intent.putExtra("gcm_payload", mqttData.payloadString)
        intent.putExtra("gcm_ignored", messageIgnored)
        intent.putExtra("gcm_ignored_reason", messageIgnoredReason)
        intent.putExtra("gcm_kiosk_serial", kioskSerial)

        sendBroadcastToAll(intent)
    }

    private val isAndroid4: Boolean
        get() = false

    /**
     * Restricts the intent to one fixed package, so only receivers in that app get it, and sends
     * it as the current user.
     */
    private fun sendBroadcastToAll(intent: Intent) {
        intent.`package` = "me.pantre.app"
        this.sendBroadcastAsUser(intent, Process.myUserHandle())
    }


    /**
     * Tries the watchdog commands first. A null result means the command was either handled
     * locally or is not a watchdog command, so it then goes to the pantry handler. The two
     * handlers share no command names, so a watchdog command finds no match there and also yields
     * null.
     */
    private fun handleMqttData(mqttData: MqttData) {
        val action = mqttData.command

        var intent = handleWatchdogActions(action, mqttData)
        if (intent == null) {
            intent = handlePantryServiceActions(action, mqttData)
        }

        // A returned intent is broadcast only when its action is non-empty. Some commands also
        // broadcast a second intent inside the handler, so they produce two broadcasts; for
        // example, open_door sends OPEN_DOOR and then action_open_door.
        if (intent != null && !TextUtils.isEmpty(intent.action)) {
            sendBroadcastToAll(intent)
        }
    }

    /**
     * Maps a command, matched case-insensitively through US-locale lowercasing, to an intent for
     * the other app. Unmatched commands, offline_minutes and send_status leave intent null.
     * Numeric payloads use -1 as their default; a negative value is logged as invalid but is still
     * forwarded unchanged.
     */
    private fun handlePantryServiceActions(action: String, mqttData: MqttData): Intent? {
        var intent: Intent? = null
        when (action.toLowerCase(Locale.US)) {
            "drop_database", "drop_databases" -> {
                // Drops the database locally and returns at once, so the caller broadcasts nothing
                // for this command.
                WatchdogUtils.dropInventoryDatabase(this)
                return null
            }
            "update_manager_data" -> {
                // Returns early with a short action name and also broadcasts the full action here,
                // so two broadcasts go out.
                intent = Intent("UPDATE_MANAGER_DATA")
                sendBroadcastToAll(Intent("me.pantre.app.intent.UPDATE_MANAGER_DATA"))
                return intent
            }
            "offline_ms" -> {
                // The offline duration is read as a Long, unlike the Int payloads of the other
                // timing commands.
                val offlineDurationMs = mqttData.getOfflineDurationMs(-1L)
                if (offlineDurationMs < 0) {
                    Timber.e("Invalid duration for %s : %d", action, offlineDurationMs)
                }
                intent = Intent("me.pantre.app.intent.OFFLINE_MS")
                intent.putExtra("offline_ms", offlineDurationMs)
            }
            "offline_minutes" -> Timber.w("Ignored legacy MQTT command %s; use %s with duration in milliseconds",
                    action,
                    "offline_ms")
            "rf_off_ms" -> {
                val rfMs = mqttData.getIntPayload(-1)
                if (rfMs < 0) {
                    Timber.e("Invalid rfOffMs for %s : %d", action, rfMs)
                }
                intent = Intent("me.pantre.app.intent.SET_RF_OFF_MS")
                intent.putExtra("rf_ms", rfMs)
            }
            "rf_on_ms" -> {
                val rfMs = mqttData.getIntPayload(-1)
                if (rfMs < 0) {
                    Timber.e("Invalid rfOnMs for %s : %d", action, rfMs)
                }
                intent = Intent("me.pantre.app.intent.SET_RF_ON_MS")
                intent.putExtra("rf_ms", rfMs)
            }
            "scanmincycle_order" -> {
                val scanMinCycle = mqttData.getIntPayload(-1)
                if (scanMinCycle < 0) {
                    Timber.e("Invalid scan min count for %s : %d", action, scanMinCycle)
                }
                intent = Intent("me.pantre.app.intent.SET_SCAN_MIN_ORDER")
                intent.putExtra("scanmincycle", scanMinCycle)
            }
            "scanmincycle_restock" -> {
                val scanMinCycle = mqttData.getIntPayload(-1)
                if (scanMinCycle < 0) {
                    Timber.e("Invalid scan min count for %s : %d", action, scanMinCycle)
                }
                intent = Intent("me.pantre.app.intent.SET_SCAN_MIN_RESTOCK")
                intent.putExtra("scanmincycle", scanMinCycle)
            }
            "get_current_rssi" -> {
                // Builds two intents. serviceIntent is broadcast here, and the short-action intent
                // is returned for the caller to broadcast. Both carry the email only when it is
                // non-empty.
                intent = Intent("action_get_current_rssi")
                val serviceIntent = Intent("me.pantre.app.intent.SEND_CURRENT_RSSI")
                if (!TextUtils.isEmpty(mqttData.email)) {
                    intent.putExtra("email", mqttData.email)
                    serviceIntent.putExtra("email", mqttData.email)
                }
                sendBroadcastToAll(serviceIntent)
            }
            "get_pepwave_serial" -> {
                if (isAndroid4) {
                    intent = Intent("action_get_pepwave_serial")
                    val serviceIntent = Intent("me.pantre.app.intent.SEND_PEPWAVE_SERIAL")
                    if (!TextUtils.isEmpty(mqttData.email)) {
                        intent.putExtra("email", mqttData.email)
                        serviceIntent.putExtra("email", mqttData.email)
                    }
                    sendBroadcastToAll(serviceIntent)
                }
            }
            "update_scan_settings" -> {
                intent = Intent("me.pantre.app.intent.UPDATE_SCAN_SETTINGS")
                        .putExtra("gcm_payload", mqttData.payloadString)
            }
            "new_order_flow_settings" -> {
                intent = Intent("me.pantre.app.intent.NEW_ORDER_FLOW_SETTINGS")
                        .putExtra("gcm_payload", mqttData.payloadString)
                Timber.i("Forwarding new order flow settings. Payload: %s", mqttData.payloadString)
            }
            "valid_reading_cycles_count" -> {
                // The count is optional. When it is null the intent is sent without the extra;
                // otherwise the count is narrowed with toInt.
                val validReadingCyclesCount = mqttData.validReadingCyclesCount

                intent = Intent("me.pantre.app.intent.VALID_READING_CYCLES_COUNT")
                validReadingCyclesCount?.let { intent.putExtra("valid_reading_cycles_count", it.toInt()) }
            }
            "finalize_duration" -> {
                val duration = mqttData.getIntPayload(-1)
                if (duration < 0) {
                    Timber.e("Invalid duration for %s : %d", action, duration)
                }
                intent = Intent("me.pantre.app.intent.SET_FINALIZE_DURATION")
                        .putExtra("finalize_duration", duration)
            }
            "set_timer_positive_screen" -> {
                val duration = mqttData.getIntPayload(-1)
                if (duration < 0) {
                    Timber.e("Timer positive screen for %s : %d", action, duration)
                }
                intent = Intent("me.pantre.app.intent.SET_TIMER_POSITIVE_SCREEN_MILLISECONDS")
                        .putExtra("timer_positive_screen", duration)
            }
            "download_products" -> {
                intent = Intent("me.pantre.app.intent.DOWNLOAD_PRODUCTS")
                // force=false is added only for a payload of false in any letter case. Any other
                // payload sends no force extra at all.
                if (!TextUtils.isEmpty(mqttData.payloadString) && "false".equals(mqttData.payloadString, ignoreCase = true)) {
                    intent.putExtra("force", false)
                }
            }
            "hack_rssi_threshold" -> {
                intent = Intent("me.pantre.app.intent.RSSI_THRESHOLD")
                        .putExtra("rssi_threshold", mqttData.rssiThreshold)
            }
            "hack_rssi_threshold_when_add_item_only_in_restock" -> {
                intent = Intent("me.pantre.app.intent.RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK")
                        .putExtra("rssi_threshold", mqttData.rssiThreshold)
            }
            "open_door" -> {
                sendBroadcastToAll(Intent("me.pantre.app.intent.OPEN_DOOR"))
                intent = Intent("action_open_door")
            }
            "close_door" -> {
                sendBroadcastToAll(Intent("me.pantre.app.intent.CLOSE_DOOR"))
                intent = Intent("action_close_door")
            }
            "dynaflex_update_emv" -> {
                intent = Intent("me.pantre.app.intent.DYNAFLEX_UPDATE_EMV")
            }
            "dynaflex_update_firmware" -> {
                intent = Intent("me.pantre.app.intent.DYNAFLEX_UPDATE_FIRMWARE")
            }
            "lock_kiosk" -> {
                // As with get_current_rssi, serviceIntent is broadcast here and intent is
                // returned. The command string is copied into both as gcm_message.
                intent = Intent("MSG_LOCK_KIOSK")
                val serviceIntent = Intent("me.pantre.app.intent.LOCK_KIOSK")
                if (!TextUtils.isEmpty(mqttData.command)) {
                    intent.putExtra("gcm_message", mqttData.command)
                    serviceIntent.putExtra("gcm_message", mqttData.command)
                }
                sendBroadcastToAll(serviceIntent)
            }
            "unlock_kiosk" -> {
                sendBroadcastToAll(Intent("me.pantre.app.intent.UNLOCK_KIOSK"))
                intent = Intent("MSG_UNLOCK_KIOSK")
            }
            "calibrate_temperature" -> {
                // A missing or empty current temperature is sent as the string 0.0.
                val currTemp = if (TextUtils.isEmpty(mqttData.currTemp)) "0.0" else mqttData.currTemp
                intent = Intent("MSG_CALIB_TEMP")
                        .putExtra("curr_temp", currTemp)
                val serviceIntent = Intent("me.pantre.app.intent.CALIBRATE_TEMPERATURE")
                        .putExtra("curr_temp", currTemp)
                sendBroadcastToAll(serviceIntent)
            }
            "restock_temp_timer_duration" -> {
                val duration = mqttData.getIntPayload(-1)
                if (duration < 0) {
                    Timber.e("Invalid duration for %s : %d", action, duration)
                }
                intent = Intent("me.pantre.app.intent.SET_RESTOCK_TEMP_TIMER_DURATION")
                        .putExtra("restock_temp_timer_duration", duration)
            }
            "send_inventory" -> {
                sendBroadcastToAll(Intent("me.pantre.app.intent.SEND_INVENTORY"))
                intent = Intent("ACTION_SEND_INVENTORY")
            }
            "inventory_scan_settings" -> {
                // Missing values become -1. Values below 1 are logged as invalid, but the intent
                // still carries them.
                val inventoryScans = mqttData.inventoryScans ?: -1
                val requiredToAdd = mqttData.requiredToAdd ?: -1

                if (inventoryScans < 1) {
                    Timber.e("Invalid inventory_scans for %s : %d", action, inventoryScans)
                }

                if (requiredToAdd < 1) {
                    Timber.e("Invalid required_to_add for %s : %d", action, requiredToAdd)
                }

                intent = Intent("me.pantre.app.intent.INVENTORY_SCAN_SETTINGS")
                    .putExtra("inventory_scans", inventoryScans)
                    .putExtra("required_to_add", requiredToAdd)

                Timber.i("Inventory scan settings: scans=%d, required=%d", inventoryScans, requiredToAdd)
            }
            "get_current_inventory_csv" -> {
                // A missing email is sent as an empty string rather than left out.
                val email = mqttData.email ?: ""
                intent = Intent("me.pantre.app.intent.GET_CURRENT_INVENTORY_CSV")
                    .putExtra("email", email)
                Timber.i("Forwarding command to get current inventory CSV to email: %s", email)
            }
            "send_status" -> {
                // This case only broadcasts directly. intent stays null, so the caller sends
                // nothing more.
                sendBroadcastToAll(Intent("me.pantre.app.intent.SEND_STATUS"))
            }
            "run_inventory_send_data" -> {
                // Uses the same -1 defaults as inventory_scan_settings, but does no range check.
                val inventoryScans = mqttData.inventoryScans ?: -1
                val requiredToAdd = mqttData.requiredToAdd ?: -1

                intent = Intent("me.pantre.app.intent.RUN_INVENTORY_SEND_DATA")
                    .putExtra("inventory_scans", inventoryScans)
                    .putExtra("required_to_add", requiredToAdd)
                    .putExtra("email", mqttData.email ?: "")

                Timber.i("Run inventory send data: scans=%d, required=%d, email=%s",
                    inventoryScans, requiredToAdd, mqttData.email ?: "")
            }
            "set_rebuild_master_after_reboot" -> {
                intent = Intent("me.pantre.app.intent.SET_REBUILD_MASTER_AFTER_REBOOT")
                        .putExtra("gcm_payload", mqttData.payloadString)
                Timber.i("Set rebuild master after reboot. Payload: %s", mqttData.payloadString)
            }
            "clear_master_inventory" -> {
                intent = Intent("me.pantre.app.intent.CLEAR_MASTER_INVENTORY")
                        .putExtra("gcm_payload", mqttData.payloadString)
                Timber.i("Clear master inventory (one-shot). Payload: %s", mqttData.payloadString)
            }
            "inventory_scan" -> {
                intent = Intent("me.pantre.app.intent.INVENTORY_SCAN")
                    .putExtra("gcm_payload", mqttData.payloadString)
            }
            "get_new_order_flow_inventory" -> {
                val email = mqttData.email ?: ""
                intent = Intent("me.pantre.app.intent.GET_NEW_ORDER_FLOW_INVENTORY")
                    .putExtra("email", email)
                Timber.i("Forwarding command to get new order flow inventory to email: %s", email)
            }
            "open_restock" -> {
                intent = Intent("me.pantre.app.intent.OPEN_RESTOCK")
                    .putExtra("gcm_payload", mqttData.payloadString)
            }
            "close_restock" -> {
                intent = Intent("me.pantre.app.intent.CLOSE_RESTOCK")
                    .putExtra("gcm_payload", mqttData.payloadString)
            }
        }
        return intent
    }

    /**
     * Handles commands that act on the device or the watchdog itself, mostly through
     * WatchdogUtils, matching them case-insensitively. It returns an intent only for
     * show_admin_panel, and for take_screenshot when the service is started. Every other path,
     * matched or not, returns null.
     */
    private fun handleWatchdogActions(action: String, mqttData: MqttData): Intent? {
        when (action.toLowerCase(Locale.US)) {
            "enable_wifi" -> {
                if (isAndroid4) {
                    WatchdogUtils.enableWifiService()
                }
                return null
            }
            "disable_wifi" -> {
                if (isAndroid4) {
                    WatchdogUtils.disableWifiService()
                }
                return null
            }
            "reset_wifi" -> {
                if (isAndroid4) {
                    WatchdogUtils.resetWifiService()
                }
                return null
            }
            "reboot" -> {
                WatchdogUtils.rebootTablet(this)
                return null
            }
            "power_off" -> {
                WatchdogUtils.turnOffTablet()
                return null
            }
            "update_pantry_service" -> {
                // The update commands need a url. Without one they do nothing and still return
                // null.
                if (mqttData.url != null) {
                    WatchdogUtils.updatePantryService(this, mqttData.url!!)
                }
                return null
            }
            "update_watchdog" -> {
                if (mqttData.url != null) {
                    WatchdogUtils.updateWatchdog(this, mqttData.url!!)
                }
                return null
            }
            "take_screenshot" -> {
                // When WatchdogUtils.isServiceStarted is true, the screenshot request is forwarded
                // as an intent with the email. Otherwise the screenshot is taken here.
                if (WatchdogUtils.isServiceStarted) {
                    return Intent("me.pantre.app.intent.TAKE_SCREENSHOT").putExtra("email", mqttData.email)
                } else {
                    WatchdogUtils.takeScreenshot(this, mqttData.email)
                }
                return null
            }
            "start_app" -> {
                WatchdogUtils.startPantryService(this)
                return null
            }
            "restart_app" -> {
                WatchdogUtils.restartPantryService(this)
                return null
            }
            "stop_app" -> {
                WatchdogUtils.stopPantryService(this)
                return null
            }
            "hide_bar" -> {
                // Hiding and showing the system bar go through kitController, not WatchdogUtils.
                kitController.stopSystemUI()
                return null
            }
            "show_bar" -> {
                kitController.startSystemUI()
                return null
            }
            "show_admin_panel" -> {
                return Intent("me.pantre.app.intent.SHOW_WATCHDOG")
            }
            "send_logs" -> {
                WatchdogUtils.sendLogs(this, mqttData.email)
                return null
            }
            "wipe_all_data" -> {
                WatchdogUtils.orchestrateWipeAllData(this)
                return null
            }
            "download_cmapp" -> {
                WatchdogUtils.downloadCMApp(this)
                return null
            }
        }
        return null
    }

    companion object {
        /**
         * Epoch-millisecond cutoff: isMessageRelevant skips the age check while the device clock
         * reads earlier than this value.
         */
        private const val MILLISECONDS_2019_JAN_1ST = 1546300800000L
        /**
         * Maximum message age in milliseconds. A message counts as relevant only while its age is
         * strictly below this value.
         */
        private const val VALID_MQTT_MESSAGE_TIME: Long = 300000 // 5 minutes
    }
}
