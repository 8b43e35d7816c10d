/*
 * Receives Firebase push messages for the watchdog and turns accepted commands into broadcasts,
 * service starts or direct device actions. onMessageReceived parses a GcmData and checks, in
 * order, the serial against KitController, freshness of the sent time, a non-empty message, and
 * whitelist membership. It broadcasts a log record of the outcome for every message and then hands
 * accepted ones to handleGcmData. handleGcmData may build a kiosk intent that is broadcast at the
 * end, fire an immediate app-specific broadcast, call WatchdogService_ or WatchdogUtils, or do
 * several of these. onNewToken stores a refreshed token and broadcasts it together with the Play
 * Services version.
 */
package com.brileno.watchdog.gcm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brileno.kioskapi.PantryWatchdogEnvironment;
import com.brileno.watchdog.GCMConstants;
import com.brileno.watchdog.bean.BroadcastHelper;
import com.brileno.watchdog.bean.peripheral.KitController;
import com.brileno.watchdog.service.WatchdogService_;
import com.brileno.watchdog.util.WatchdogUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

import timber.log.Timber;

@EService
public class ListenerService extends FirebaseMessagingService {

    /**
     * Freshness window: 5 × 60 × 1000 = 300000 ms.
     */
    private static final long VALID_GCM_MESSAGE_TIME = 5 * 60 * 1000;
    /**
     * Epoch-millisecond cutoff. While the device clock reads earlier than this value,
     * isMessageRelevant accepts every message.
     */
    private final long MILLISECONDS_2019_JAN_1ST = 1546300800000L;

    @Bean
    PantryWatchdogEnvironment environment;
    @Bean
    KitController kitController;
    @Bean
    BroadcastHelper broadcastHelper;
    /**
     * Written and read only inside onNewToken.
     */
    private String playServicesVersion;

    @Override
    public void onNewToken(@NonNull String token) {
        Timber.i("onNewToken, received GCM id: %s", token);
        // The token is stored before the package lookup, so it is kept even if that lookup fails.
        environment.setGcmId(token);
        try {
            PackageInfo googlePlayServicesPackageInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);
            playServicesVersion = String.valueOf(googlePlayServicesPackageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            // When Play Services is missing, the version extra carries this error text instead of
            // a version code.
            playServicesVersion = "Error. Play Services not found: " + e.getMessage();
        }
        Intent intent = new Intent("me.pantre.app.intent.LOG_GCM_EVENT");
        intent.putExtra("gcm_event", "New Token");
        intent.putExtra("gcm_id", token);
        intent.putExtra("play_services_version", playServicesVersion);
        sendBroadcast(intent);

        // Besides the log broadcast, BroadcastHelper is told of the new token.
        broadcastHelper.notifyGcmIdChanged(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage from) {
        super.onMessageReceived(from);

        Timber.i("onMessageReceived from %s, with %s", from.getFrom(), from.getData());
        boolean ignored = false;
        String ignoredReason = null;
        String kitControllerSerial = null;
        GcmData gcmData = GcmData.getFromRemoteMessage(from);
        // The first failing check sets the reason and stops the chain. A null or empty serial is
        // ignored the same way as a mismatched one. Only on a serial failure is the kiosk's own
        // serial captured, so the log record shows both values.
        if (TextUtils.isEmpty(gcmData.getSerial()) || !gcmData.getSerial().equals(kitController.getSerial())) {
            ignored = true;
            ignoredReason = "Wrong serial number";
            kitControllerSerial = kitController.getSerial();
        } else
        if (!isMessageRelevant(gcmData.getGoogleSentTime())) {
            ignored = true;
            ignoredReason = "Expired";
        } else
        if (TextUtils.isEmpty(gcmData.getMessage())) {
            ignored = true;
            ignoredReason = "Message empty";
        } else
        if (!ArrayUtils.contains(GCMConstants.AVAILABLE_COMMANDS, gcmData.getMessage())) {
            ignored = true;
            ignoredReason = "Message unrecognized";
        }
        // The log broadcast goes out for every message, accepted or ignored, and before any
        // command runs.
        broadcastGcmReceived(gcmData, ignored, ignoredReason, kitControllerSerial);
        if (ignored) {
            Timber.e("Message ignored, reason: %s", ignoredReason);
        } else {
            handleGcmData(gcmData);
        }
    }

    private boolean isMessageRelevant(long gcmSentTime) {
        // True when the sent time is the 0 sentinel, when the clock is before the cutoff, or when
        // the age is under five minutes. Sent at T and checked at T+299999 ms, the message is
        // relevant; at T+300000 it is expired. A sent time in the future gives a negative age and
        // also counts as relevant.
        return  gcmSentTime == GcmData.EMPTY_GOOGLE_SENT_TIME ||
                System.currentTimeMillis() < MILLISECONDS_2019_JAN_1ST ||
                System.currentTimeMillis() - gcmSentTime < VALID_GCM_MESSAGE_TIME;
    }

    private void broadcastGcmReceived(GcmData gcmData, boolean ignored, String ignoredReason, String kitControllerSerial) {
        Intent intent = new Intent("me.pantre.app.intent.LOG_GCM_RECEIVED");
        intent.putExtra("gcm_message_id", gcmData.getGoogleMessageId());
        intent.putExtra("gcm_serial", gcmData.getSerial());
        intent.putExtra("gcm_sent_time", gcmData.getGoogleSentTime());
        intent.putExtra("gcm_message", gcmData.getMessage());
        intent.putExtra("gcm_payload", gcmData.getPayload());
        intent.putExtra("gcm_message_id", gcmData.getGoogleMessageId());
        intent.putExtra("gcm_ignored", ignored);
        intent.putExtra("gcm_ignored_reason", ignoredReason);
        intent.putExtra("gcm_kiosk_serial", kitControllerSerial);
        sendBroadcast(intent);
    }

    private void handleGcmData(@NonNull GcmData gcmData) {
        // Starts with no action. A branch either replaces this intent or sets its action. Branches
        // that do neither, such as take_screenshot, send_logs, wipe_all_data, power_off and
        // send_status, leave it action-less, so the check at the end broadcasts nothing.
        Intent intentToKiosk = new Intent();
        String message = gcmData.getMessage();
        // Commands are matched ignoring case. The else-if chain means at most one branch runs per
        // message.
        if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_STOP_PANTRY_SERVICE)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.STOP_APP");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_START_PANTRY_SERVICE)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.START_APP");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_RESTART_PANTRY_SERVICE)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.RESTART_APP");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_HIDE_BUTTONS_BAR)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.STOP_SYSTEM_UI");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_SHOW_BUTTONS_BAR)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.START_SYSTEM_UI");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_SHOW_WATCHDOG)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.SHOW_PANEL");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_UPDATE_PANTRY_SERVICE)) {
            // The payload is passed on as the download url for both update commands.
            intentToKiosk = new Intent("com.brileno.watchdog.intent.UPDATE_PANTRYSERVICE").putExtra("url", gcmData.getPayload());
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_UPDATE_WATCHDOG)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.UPDATE_WATCHDOG").putExtra("url", gcmData.getPayload());
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_DOWNLOAD_CMAPP)) {
            intentToKiosk = new Intent("com.brileno.watchdog.intent.DOWNLOAD_CMAPP");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_TAKE_SCREENSHOT)) {
            // Screenshot and log requests start WatchdogService_ directly, passing the payload as
            // the email extra instead of broadcasting.
            WatchdogService_.intent(this).action("com.brileno.watchdog.intent.TAKE_SCREENSHOT").extra("email", gcmData.getPayload()).start();
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_ENABLE_WIFI)) {
            intentToKiosk.setAction("com.brileno.watchdog.intent.ENABLE_WIFI");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_DISABLE_WIFI)) {
            intentToKiosk.setAction("com.brileno.watchdog.intent.DISABLE_WIFI");
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_RESET_WIFI)) {
            intentToKiosk.setAction("com.brileno.watchdog.intent.RESET_WIFI");
        } else
        if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_SEND_LOGS)) {
            WatchdogService_.intent(this).action("com.brileno.watchdog.intent.SEND_LOGS").extra("email", gcmData.getPayload()).start();
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_REBOOT_TABLET)) {
            // If the pantry service is installed and the payload is not exactly "force", the
            // reboot is requested through two broadcasts. Otherwise the tablet is rebooted
            // directly, so a null payload still takes the broadcast path when the package is
            // present.
            if (WatchdogUtils.isPackageInstalled(this, WatchdogUtils.getPantryServicePackageName(this)) && !GCMConstants.GCM_PAYLOAD_FORCE.equals(gcmData.getPayload())) {
                intentToKiosk = new Intent("MSG_REBOOT_KIOSK");
                sendBroadcast(new Intent("me.pantre.app.intent.REBOOT_KIOSK"));
            } else {
                WatchdogUtils.rebootTablet(this);
            }
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_WIPE_ALL_DATA)) {
            WatchdogUtils.wipeAllData(this);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_POWER_OFF)) {
            WatchdogUtils.turnOffTablet();
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_OPEN_DOOR)) {
            intentToKiosk = new Intent("action_open_door");
            sendBroadcast(new Intent("me.pantre.app.intent.OPEN_DOOR"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_CLOSE_DOOR)) {
            intentToKiosk = new Intent("action_close_door");
            sendBroadcast(new Intent("me.pantre.app.intent.CLOSE_DOOR"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_DOWNLOAD_PRODUCTS)) {
            intentToKiosk = new Intent("me.pantre.app.intent.DOWNLOAD_PRODUCTS");
            // Only the payload "false", in any case, adds force=false. Any other payload, or none,
            // leaves the extra absent.
            if (!TextUtils.isEmpty(gcmData.getPayload()) && "false".equalsIgnoreCase(gcmData.getPayload())) {
                intentToKiosk.putExtra("force", false);
            }
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_GET_CURRENT_RSSI)) {
            intentToKiosk = new Intent("action_get_current_rssi");
            Intent rssi = new Intent("me.pantre.app.intent.SEND_CURRENT_RSSI");
            // The email payload is copied onto both intents only when it is non-empty. The
            // app-specific broadcast is sent either way.
            if (!TextUtils.isEmpty(gcmData.getPayload())) {
                intentToKiosk.putExtra("email", gcmData.getPayload());
                rssi.putExtra("email", gcmData.getPayload());
            }
            sendBroadcast(rssi);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_GET_PEPWAVE_SERIAL)) {
            intentToKiosk = new Intent("action_get_pepwave_serial");
            Intent peplwave = new Intent("me.pantre.app.intent.SEND_PEPWAVE_SERIAL");
            if (!TextUtils.isEmpty(gcmData.getPayload())) {
                intentToKiosk.putExtra("email", gcmData.getPayload());
                peplwave.putExtra("email", gcmData.getPayload());
            }
            sendBroadcast(peplwave);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_LOCK_KIOSK)) {
            intentToKiosk = new Intent("MSG_LOCK_KIOSK");
            Intent lockKiosk = new Intent("me.pantre.app.intent.LOCK_KIOSK");
            if (!TextUtils.isEmpty(gcmData.getPayload())) {
                intentToKiosk.putExtra("message", gcmData.getPayload());
                lockKiosk.putExtra("message", gcmData.getPayload());
            }
            sendBroadcast(lockKiosk);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_UNLOCK_KIOSK)) {
            intentToKiosk = new Intent("MSG_UNLOCK_KIOSK");
            sendBroadcast(new Intent("me.pantre.app.intent.UNLOCK_KIOSK"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_SEND_INVENTORY)) {
            intentToKiosk = new Intent("ACTION_SEND_INVENTORY");
            sendBroadcast(new Intent("me.pantre.app.intent.SEND_INVENTORY"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_SEND_STATUS)) {
            sendBroadcast(new Intent("me.pantre.app.intent.SEND_STATUS"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_CALIBRATE_TEMPERATURE)) {
            // The current temperature goes out as a string; an empty or null payload becomes "0.0"
            // on both intents.
            intentToKiosk.putExtra("curr_temp", TextUtils.isEmpty(gcmData.getPayload()) ? "0.0" : gcmData.getPayload());
            intentToKiosk.setAction("MSG_CALIB_TEMP");
            Intent calibTemp = new Intent("me.pantre.app.intent.CALIBRATE_TEMPERATURE");
            calibTemp.putExtra("curr_temp", TextUtils.isEmpty(gcmData.getPayload()) ? "0.0" : gcmData.getPayload());
            sendBroadcast(calibTemp);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_DROP_DATABASE)) {
            intentToKiosk.setAction("MSG_DROP_INVENTORY_DB");
            sendBroadcast(new Intent("me.pantre.app.intent.DROP_INVENTORY_DB"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_UPDATE_MANAGER_DATA)) {
            intentToKiosk.setAction("UPDATE_MANAGER_DATA");
            sendBroadcast(new Intent("me.pantre.app.intent.UPDATE_MANAGER_DATA"));
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_OFFLINE_MINUTES)) {
            // A payload of "30" gives 30. "x" or null gives -1 and is logged twice, once by
            // getIntPayload and once below. A negative value is logged but still forwarded.
            int offlineMinutes = gcmData.getIntPayload(-1);
            if (offlineMinutes < 0) {
                Timber.e("Invalid duration for %s : %d", message, offlineMinutes);
            }
            intentToKiosk = new Intent("me.pantre.app.intent.OFFLINE_MINUTES");
            intentToKiosk.putExtra("offline_minutes", offlineMinutes);
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_RSSI_THRESHOLD)) {
            // The threshold is forwarded as the raw payload string, which may be null.
            intentToKiosk = new Intent("me.pantre.app.intent.RSSI_THRESHOLD").putExtra("rssi_threshold", gcmData.getPayload());
        } else if (message.equalsIgnoreCase(GCMConstants.GCM_ACTION_RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK)) {
            intentToKiosk = new Intent("me.pantre.app.intent.RSSI_THRESHOLD_WHEN_ADD_ITEM_ONLY_IN_RESTOCK").putExtra("rssi_threshold", gcmData.getPayload());
        }

        // send the kiosk intent only when an action has been set
        if (!TextUtils.isEmpty(intentToKiosk.getAction())) {
            sendBroadcast(intentToKiosk);
        }
    }
}
