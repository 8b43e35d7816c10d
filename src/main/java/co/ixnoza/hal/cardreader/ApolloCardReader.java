/*
 * Wraps one card-reader device from the SDK, using a single event handler that turns connection,
 * authorization-request and transaction-status events into calls on three listener interfaces.
 * Callers set the device and a device state listener, and then connectDevice subscribes the
 * handler and opens the device control. startTransaction goes ahead only while the device itself
 * reports Connected, and cancelTransaction and disconnectDevice act on that same device. All state
 * sits in instance fields that the setters write and the handler reads as each event arrives.
 */
package co.ixnoza.hal.cardreader;

import android.util.Log;

import com.magtek.mobile.android.mtlib.MTParser;
import com.magtek.mobile.android.mtusdk.ConnectionState;
import com.magtek.mobile.android.mtusdk.ConnectionStateBuilder;
import com.magtek.mobile.android.mtusdk.IDevice;
import com.magtek.mobile.android.mtusdk.IDeviceControl;
import com.magtek.mobile.android.mtusdk.IEventSubscriber;
import com.magtek.mobile.android.mtusdk.PaymentMethod;
import com.magtek.mobile.android.mtusdk.Transaction;
import com.magtek.mobile.android.mtusdk.TransactionBuilder;
import com.magtek.mobile.android.mtusdk.TransactionStatus;
import com.magtek.mobile.android.mtusdk.TransactionStatusBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApolloCardReader {
    private static final String TAG = "ApolloCardReader";
    private TransactionStatusListener transactionStatusListener;
    private DeviceStateListener deviceStateListener;
    private ARQCListener arqcListener;
    // KSN - Key Serial Number
    private static final String KSN_TAG = "DFDF56";
    // Pad Bytes
    private static final String PAD_BYTES_TAG = "DFDF58";
    // ARQC - Authorization Request Cryptogram
    private static final String ARQC_TAG = "DFDF59";
    private IDevice device;

    /**
     * Handles every event from the device, and throws IllegalStateException for any event type
     * while no device state listener is set, so setDeviceStateListener must be called before
     * connectDevice.
     */
    private final IEventSubscriber eventSubscriber = (eventType, eventData) -> {
        String dataStringValue = eventData.StringValue();
        String dataBytesPresent = eventData.ByteArray() != null ? "<binary data>" : null;
        // The string value is logged when there is one; otherwise only a placeholder stands in for
        // byte data, so raw bytes never reach the log.
        String data = dataStringValue != null ? dataStringValue : dataBytesPresent;

        Log.d(TAG, "OnEvent() called with: eventType = [" + eventType + "], data = [" + data + "]");

        if (deviceStateListener == null) {
            throw new IllegalStateException("No one listen device events.");
        }

        switch (eventType) {
            case ConnectionState: {
                ConnectionState state = ConnectionStateBuilder.GetValue(dataStringValue);
                // Connection states other than Disconnected and Connected produce no callback.
                switch (state) {
                    case Disconnected:
                        deviceStateListener.onDisconnected();
                        break;
                    case Connected:
                        deviceStateListener.onConnected();
                        break;
                }
                break;
            }
            case AuthorizationRequest: {
                // Without byte data or an ARQC listener the event is dropped before any parsing.
                if (eventData.ByteArray() == null || arqcListener == null) {
                    break;
                }

                String ksn = null, padBytes = null, arqc = null;
                List<HashMap<String, String>> tenvData = MTParser.parseEMVData(eventData.ByteArray(), true, "");
                // Each parsed entry is a map with "tag" and "value" keys. If a tag occurs more
                // than once, the last value seen wins.
                for (Map<String, String> data1 : tenvData) {
                    Log.d(TAG, "tag: " + data1.get("tag"));
                    // card data stays out of the log: only its length is written
                    Log.d(TAG, "value length: " + String.valueOf(data1.get("value")).length());

                    if (ARQC_TAG.equals(data1.get("tag"))) {
                        arqc = data1.get("value");
                    }
                    if (KSN_TAG.equals(data1.get("tag"))) {
                        ksn = data1.get("value");
                    }
                    if (PAD_BYTES_TAG.equals(data1.get("tag"))) {
                        padBytes = data1.get("value");
                    }
                }

                // The listener is called only when all three tags were found; a partial set is
                // dropped with no callback or log.
                if (arqc != null && ksn != null && padBytes != null) {
                    arqcListener.onARQCReceived(arqc, ksn, padBytes);
                }
                break;
            }
            case TransactionStatus: {
                if (transactionStatusListener != null) {
                    // Of all the statuses, only TransactionDeclined reaches a listener; the rest
                    // are only logged by the line at the top of the handler.
                    TransactionStatus status = TransactionStatusBuilder.GetStatusCode(eventData.StringValue());

                    if (status == TransactionStatus.TransactionDeclined) {
                        transactionStatusListener.onTransactionDeclined();
                    }
                }
                break;
            }
            default:
                break;
        }
    };

    public void setArqcListener(ARQCListener arqcListener) {
        this.arqcListener = arqcListener;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public void setDeviceStateListener(DeviceStateListener deviceStateListener) {
        this.deviceStateListener = deviceStateListener;
    }

    public DeviceStateListener getDeviceStateListener() {
        return this.deviceStateListener;
    }

    public void setTransactionStatusListener(TransactionStatusListener transactionStatusListener) {
        this.transactionStatusListener = transactionStatusListener;
    }

    public boolean isConnected() {
        // Asks the device for its current state on each call instead of tracking the Connected and
        // Disconnected events.
        return device != null && (device.getConnectionState() == ConnectionState.Connected);
    }

    public void connectDevice() {
        if (device != null) {
            // Removing any earlier subscription first lets connectDevice be called again without
            // adding the handler a second time.
            device.unsubscribeAll(eventSubscriber);
            device.subscribeAll(eventSubscriber);
            IDeviceControl control = device.getDeviceControl();

            if (control != null) {
                control.open();
            } else {
                Log.w(TAG, "connectDevice: deviceControl for device(" + device + ") is null.");
            }
        } else {
            Log.w(TAG, "connectDevice: device is null, one need to call setDevice before.");
        }
    }

    public void disconnectDevice() {
        if (device != null) {
            IDeviceControl control = device.getDeviceControl();

            if (control != null) {
                control.close();
            } else {
                Log.w(TAG, "disconnectDevice: deviceControl for device(" + device + ") is null.");
            }
        } else {
            Log.w(TAG, "disconnectDevice: device is null, one need to call setDevice before.");
        }
    }

    public void startTransaction(double amount) {
        if (device == null) {
            Log.w(TAG, "startTransaction: device is null, one need to call setDevice before.");
            return;
        }

        // Both guards only log a warning and return, so the caller gets no error when no
        // transaction is started.
        if (!isConnected()) {
            Log.w(TAG, "startTransaction: device is not connected, one need to call connectDevice before.");
            return;
        }

        // Uses two decimals with a point whatever the device locale: 12.5 becomes "12.50".
        final String paymentAmount = String.format(Locale.US, "%.2f", amount);
        final String cashBackAmount = "";
        final boolean isEmv = true;
        final boolean isNfc = true;
        final boolean isContactLess = true;

        // The EMV and NFC flags feed both this method list and the Transaction constructor below,
        // so a change to one flag must be made in both places.
        final List<PaymentMethod> paymentMethodList = TransactionBuilder.GetPaymentMethods(
                isEmv,
                isNfc,
                isContactLess,
                true
        );

        Transaction transaction = new Transaction(
                paymentMethodList,
                paymentAmount,
                cashBackAmount,
                isEmv,
                isNfc);

        transaction.setTimeout((byte) 0);
        device.startTransaction(transaction);
    }

    public void cancelTransaction() {
        if (device != null) {
            // Does nothing when no device is set, and unlike the other device methods it logs no
            // warning.
            device.cancelTransaction();
        }
    }

    public interface DeviceStateListener {
        void onConnected();

        void onDisconnected();
    }

    public interface TransactionStatusListener {
        void onTransactionDeclined();
    }

    /**
     * Receives the raw strings the parser gave for the three tags, in the order ARQC, KSN, pad
     * bytes.
     */
    public interface ARQCListener {
        void onARQCReceived(String arqc, String ksn, String padBytes);
    }
}
