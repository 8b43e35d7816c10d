/*
 * Immutable snapshot of a Firebase RemoteMessage: its sent time, its message id, and the "serial",
 * "message" and "payload" data entries. It can only be built through getFromRemoteMessage.
 * ListenerService uses the serial and sent time to filter messages, the message to pick the
 * command, and the payload as the command's argument, either raw or through getIntPayload.
 */
package com.brileno.watchdog.gcm;

import android.support.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public final class GcmData {

    /**
     * Sentinel meaning the sent time was absent or not positive; ListenerService treats a message
     * carrying it as always current.
     */
    public static final int EMPTY_GOOGLE_SENT_TIME = 0;

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_SERIAL = "serial";
    private static final String EXTRA_PAYLOAD = "payload";

    private long googleSentTime = EMPTY_GOOGLE_SENT_TIME;
    private String googleMessageId;
    private String serial;
    private String message;
    private String payload;

    private GcmData() {
    }

    @NonNull
    public static GcmData getFromRemoteMessage(RemoteMessage from) {
        GcmData gcmData = new GcmData();
        // Non-positive sent times keep the sentinel, so a reported -5 or 0 is stored as 0.
        if (from.getSentTime() > 0) {
            gcmData.googleSentTime = from.getSentTime();
        }
        gcmData.googleMessageId = from.getMessageId();
        // Absent data keys leave the matching field null, because Map.get returns null for a
        // missing key.
        gcmData.serial = from.getData().get(EXTRA_SERIAL);
        gcmData.message = from.getData().get(EXTRA_MESSAGE);
        gcmData.payload = from.getData().get(EXTRA_PAYLOAD);
        return gcmData;
    }

    public int getIntPayload(int defaultValue) {
        int result = defaultValue;

        try {
            // A payload of "15" returns 15. A payload of "abc", or null, makes parseInt throw
            // NumberFormatException, so defaultValue is returned and an error naming the message
            // is logged.
            result = Integer.parseInt(payload);
        } catch (NumberFormatException ignored) {
            Timber.e("Invalid value for %s : %s", message, payload);
        }

        return result;
    }

    @Override
    public String toString() {
        return "GcmData{" +
            "  " +
            "googleSentTime=" + googleSentTime +
            ", googleMessageId=" + googleMessageId +
            ", serial=" + serial +
            ", message=" + message +
            ", payload=" + payload +
        "}";
    }

    public long getGoogleSentTime() {
        return googleSentTime;
    }

    public String getGoogleMessageId() {
        return googleMessageId;
    }

    public String getSerial() {
        return serial;
    }

    public String getMessage() {
        return message;
    }

    public String getPayload() {
        return payload;
    }
}
