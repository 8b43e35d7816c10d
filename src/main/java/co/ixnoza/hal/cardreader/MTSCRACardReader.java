/*
 * Wraps an MTSCRA card-reader session over USB and turns the library's handler messages into calls
 * on a single DeviceStateListener. Every library event arrives on the main looper through
 * HandlerCallback, which dispatches by message code to private handlers; these update shared flags
 * and forward data to the listener. A transaction starts in two steps: startTransaction stores the
 * amount and currency and sends an LED command, and the device's response to that command triggers
 * startTransactionInternal. When an EMV device connects, the reader sets its clock and queries its
 * EMV message format, and that format later decides how setAcquirerResponse builds its reply to a
 * cached ARQC. Selection requests from the device are shown as an AlertDialog, and the choice,
 * cancel or timeout is reported back to the library.
 */
package co.ixnoza.hal.cardreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.magtek.mobile.android.mtlib.IMTCardData;
import com.magtek.mobile.android.mtlib.MTCardDataState;
import com.magtek.mobile.android.mtlib.MTConnectionState;
import com.magtek.mobile.android.mtlib.MTConnectionType;
import com.magtek.mobile.android.mtlib.MTDeviceConstants;
import com.magtek.mobile.android.mtlib.MTSCRA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class MTSCRACardReader {
    private static final String TAG = "MTSCRACardReader";

    /**
     * Dialog for the current user selection request, plus the handler that dismisses it on
     * timeout; the click listeners clear this handler's callbacks so that a choice made in time
     * suppresses the timeout result.
     */
    private AlertDialog selectionDialog;
    private Handler selectionDialogController;

    private final MTSCRA mtscra;
    private final Context parentContext;
    /**
     * When true, transactions start with the 0x80 option bit set, ARQC data is not cached and
     * setAcquirerResponse sends nothing.
     */
    private boolean isQuickChipEnabled = true;
    /**
     * Last state delivered by the library, updated before any listener is called.
     */
    private MTConnectionState connectionState = MTConnectionState.Disconnected;
    private DeviceStateListener deviceStateListener;
    /**
     * Set by startTransaction and consumed by the next device response in onDeviceResponse, which
     * then starts the EMV transaction; cancelTransaction clears it so a late response does not
     * start one.
     */
    private boolean startTransactionActionPending;
    /**
     * EMV message format reported by the device, 0 until a valid reply arrives;
     * setAcquirerResponse builds format 0 for 0, format 1 for 1 and sends nothing for any other
     * value.
     */
    private int emvMessageFormat = 0x00;
    /**
     * True while a format query is outstanding; onDeviceResponse checks it before the transaction
     * flag, so the reply to the query is not taken as the LED command response.
     */
    private boolean emvMessageFormatRequestPending = false;
    /**
     * Copy of the last ARQC received while Quick Chip is off; setAcquirerResponse consumes and
     * clears it, so each ARQC is answered at most once.
     */
    private byte[] cachedARQCData = null;
    /**
     * Amount and currency stored by startTransaction for the deferred startTransactionInternal
     * call.
     */
    private double transactionAmount = 1.00;
    private short currencyCode = (short) 0x8040;

    /**
     * Bound to the main looper, so every library event and the delayed format query run on the UI
     * thread, which the selection dialog needs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback());

    /**
     * The library receives the handler here, so events flow to HandlerCallback once a device is
     * opened.
     */
    public MTSCRACardReader(Context context) {
        mtscra = new MTSCRA(context, handler);
        parentContext = context;
        Log.d(TAG, "CardReader MTSCRA init successfully.");
    }

    /**
     * Encodes an amount as six bytes of packed BCD with two implied decimals. The value is
     * formatted to 13 characters with two decimals and the dot is removed, leaving 12 digits. Each
     * digit pair then becomes one byte, with the first digit in the high nibble. For 12.34 the
     * string is "0000000012.34", then "000000001234", giving 00 00 00 00 12 34. A value whose
     * integer part needs more than ten digits yields a longer string and throws.
     */
    public static byte[] numberToByteArray(double value, int decimalPoint) throws Exception {
        String stringValue = String.format(Locale.US, "%013.2f", value);
        stringValue = stringValue.replace(".", "");

        if (stringValue.length() == 12) {
            byte[] retValue = new byte[6];
            int digit1;
            int digit2;

            for (int i = 0; i < 6; i++) {
                digit1 = stringValue.charAt(i * 2) - '0';
                retValue[i] = (byte) (digit1 << 4);

                digit2 = stringValue.charAt(i * 2 + 1) - '0';
                retValue[i] |= (byte) digit2;
            }

            return retValue;
        } else {
            throw new Exception("Bad argument: " + value);
        }
    }

    /**
     * Asks the library directly instead of reading connectionState, so the answer can differ from
     * the last state delivered.
     */
    public boolean isConnected() {
        return mtscra.isDeviceConnected();
    }

    /**
     * Always selects USB and passes the name as the device address; the outcome arrives later as a
     * connection state message, not as a return value.
     */
    public void connectDevice(String deviceName) {
        Log.d(TAG, "CardReader connectDevice: " + deviceName);
        mtscra.setConnectionType(MTConnectionType.USB);
        mtscra.setAddress(deviceName);
        mtscra.openDevice();
    }

    public void disconnectDevice() {
        Log.d(TAG, "CardReader disconnectDevice");
        mtscra.closeDevice();
    }

    /**
     * Returns the library's result code for the hex command string, and requestEMVMessageFormat
     * treats any nonzero value as a failed send. The device's reply arrives separately through
     * onDeviceResponse.
     */
    public int sendCommand(String command) {
        int deviceRes = 9;
        if (null != mtscra) {
            Log.d(TAG, "[Sending Command]");
            Log.d(TAG, command);
            deviceRes = mtscra.sendCommandToDevice(command);
        }

        return deviceRes;
    }

    public MTConnectionState getConnectionState() {
        return connectionState;
    }

    public void setDeviceStateListener(DeviceStateListener deviceStateListener) {
        this.deviceStateListener = deviceStateListener;
    }

    public DeviceStateListener getDeviceStateListener() {
        return deviceStateListener;
    }

    /**
     * Sends the host's approve or decline to the device for the ARQC cached by onARQCReceived.
     * Nothing is sent when Quick Chip is on, when no ARQC is cached, or when parsing yields null.
     * The cache is cleared before the reply is built, so a second call for the same ARQC only
     * logs.
     */
    public void setAcquirerResponse(boolean transactionApproved) {
        if (isQuickChipEnabled()) {
            Log.i(TAG, "** Not sending ARQC response for Quick Chip");
        } else {
            if (cachedARQCData == null) {
                Log.d(TAG, "setAcquirerResponse: cachedARQCData is NULL!");
                return;
            }

            byte[] arqcRawData = cachedARQCData;
            List<HashMap<String, String>> arqcParsedData = TLVParser.parseEMVData(arqcRawData, true, "");

            cachedARQCData = null;

            if (arqcParsedData != null) {
                // The MAC KSN, MAC encryption type and device serial are read from the ARQC TLV;
                // format 0 uses only the serial, format 1 uses all three.
                String macKSNString = TLVParser.getTagValue(arqcParsedData, "DFDF54");
                byte[] macKSNBytes = TLVParser.getByteArrayFromHexString(macKSNString);

                String macEncryptionTypeString = TLVParser.getTagValue(arqcParsedData, "DFDF55");
                byte[] macEncryptionTypeBytes = TLVParser.getByteArrayFromHexString(macEncryptionTypeString);

                String snString = TLVParser.getTagValue(arqcParsedData, "DFDF25");
                byte[] snBytes = TLVParser.getByteArrayFromHexString(snString);
                Log.d(TAG, "SN Bytes=" + snString);
                Log.d(TAG, "SN String=" + TLVParser.getTextString(snBytes, 2));

                Log.d(TAG, "Is transaction approved: " + transactionApproved);

                byte[] response = null;

                // Any format other than 0 or 1 leaves response null, so nothing is sent.
                if (emvMessageFormat == 0x00) {
                    // Acquirer Response: Format[0x00]
                    response = buildAcquirerResponseFormat0(snBytes, transactionApproved);
                } else if (emvMessageFormat == 0x01) {
                    // Acquirer Response: Format[0x01]
                    response = buildAcquirerResponseFormat1(macKSNBytes, macEncryptionTypeBytes, snBytes, transactionApproved);
                }

                if (null != mtscra && null != response) {
                    Log.d(TAG, "[Sending Acquirer Response]\n" + TLVParser.getHexString(response));
                    mtscra.setAcquirerResponse(response);
                }
            }
        }
    }

    public boolean isQuickChipEnabled() {
        return isQuickChipEnabled;
    }

    public void setQuickChipEnabled(boolean quickChipEnabled) {
        isQuickChipEnabled = quickChipEnabled;
    }

    /**
     * Does not start the EMV transaction directly. It stores the parameters, raises the pending
     * flag and sends the LED-on command, and the device's reply to that command makes
     * onDeviceResponse call startTransactionInternal.
     */
    public void startTransaction(double amount, short currency) {
        Log.d(TAG, "[Start Transaction]: amount: " + String.format("%.2f", amount) + "; currency: " + String.format("0x%04x", currency));
        transactionAmount = amount;
        currencyCode = currency;
        startTransactionActionPending = true;
        sendCommand(MTDeviceConstants.SCRA_DEVICE_COMMAND_STRING_SET_LED_ON);
    }

    /**
     * Clearing the flag first stops a still-pending LED response from starting a transaction after
     * the cancel.
     */
    public void cancelTransaction() {
        Log.d(TAG, "[Cancel Transaction]");
        startTransactionActionPending = false;
        mtscra.cancelTransaction();
        sendCommand(MTDeviceConstants.SCRA_DEVICE_COMMAND_STRING_SET_LED_OFF);
    }

    /**
     * Builds a multi-line "Key=value" report from the library's current card fields; lines built
     * with the conditional helpers are omitted when their value is empty or zero.
     */
    public String getCardInfo() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("Tracks.Masked=%s \n", mtscra.getMaskedTracks()));
        sb.append(String.format("Track1.Encrypted=%s \n", mtscra.getTrack1()));
        sb.append(String.format("Track2.Encrypted=%s \n", mtscra.getTrack2()));
        sb.append(String.format("Track3.Encrypted=%s \n", mtscra.getTrack3()));
        sb.append(String.format("Track1.Masked=%s \n", mtscra.getTrack1Masked()));
        sb.append(String.format("Track2.Masked=%s \n", mtscra.getTrack2Masked()));
        sb.append(String.format("Track3.Masked=%s \n", mtscra.getTrack3Masked()));
        sb.append(String.format("MagnePrint.Encrypted=%s \n", mtscra.getMagnePrint()));
        sb.append(String.format("MagnePrint.Status=%s \n", mtscra.getMagnePrintStatus()));
        sb.append(String.format("Device.Serial=%s \n", mtscra.getDeviceSerial()));
        sb.append(String.format("Session.ID=%s \n", mtscra.getSessionID()));
        sb.append(String.format("KSN=%s \n", mtscra.getKSN()));
        sb.append(formatStringIfNotEmpty("Cap.MagnePrint=%s \n", mtscra.getCapMagnePrint()));
        sb.append(formatStringIfNotEmpty("Cap.MagnePrintEncryption=%s \n", mtscra.getCapMagnePrintEncryption()));
        sb.append(formatStringIfNotEmpty("Cap.MagneSafe20Encryption=%s \n", mtscra.getCapMagneSafe20Encryption()));
        sb.append(formatStringIfNotEmpty("Cap.MagStripeEncryption=%s \n", mtscra.getCapMagStripeEncryption()));
        sb.append(formatStringIfNotEmpty("Cap.MSR=%s \n", mtscra.getCapMSR()));
        sb.append(formatStringIfNotEmpty("Cap.Tracks=%s \n", mtscra.getCapTracks()));
        sb.append(String.format("Card.Data.CRC=%d \n", mtscra.getCardDataCRC()));
        sb.append(String.format("Card.Exp.Date=%s \n", mtscra.getCardExpDate()));
        sb.append(String.format("Card.IIN=%s \n", mtscra.getCardIIN()));
        sb.append(String.format("Card.Last4=%s \n", mtscra.getCardLast4()));
        sb.append(String.format("Card.Name=%s \n", mtscra.getCardName()));
        sb.append(String.format("Card.PAN=%s \n", mtscra.getCardPAN()));
        sb.append(String.format("Card.PAN.Length=%d \n", mtscra.getCardPANLength()));
        sb.append(String.format("Card.Service.Code=%s \n", mtscra.getCardServiceCode()));
        sb.append(String.format("Card.Status=%s \n", mtscra.getCardStatus()));
        sb.append(formatStringIfNotEmpty("HashCode=%s \n", mtscra.getHashCode()));
        sb.append(formatStringIfNotValueZero("Data.Field.Count=%s \n", mtscra.getDataFieldCount()));
        sb.append(String.format("Encryption.Status=%s \n", mtscra.getEncryptionStatus()));
        sb.append(formatStringIfNotEmpty("MagTek.Device.Serial=%s \n", mtscra.getMagTekDeviceSerial()));
        sb.append(formatStringIfNotEmpty("Response.Type=%s \n", mtscra.getResponseType()));
        sb.append(formatStringIfNotEmpty("TLV.Version=%s \n", mtscra.getTLVVersion()));
        sb.append(String.format("Track.Decode.Status=%s \n", mtscra.getTrackDecodeStatus()));

        // The decode status is split into three two-character codes, one per track, only when it
        // has at least six characters; for example, "000102" gives 00, 01 and 02.
        String tkStatus = mtscra.getTrackDecodeStatus();

        if (tkStatus.length() >= 6) {
            String tk1Status = tkStatus.substring(0, 2);
            String tk2Status = tkStatus.substring(2, 4);
            String tk3Status = tkStatus.substring(4, 6);
            sb.append(String.format("Track1.Status=%s \n", tk1Status));
            sb.append(String.format("Track2.Status=%s \n", tk2Status));
            sb.append(String.format("Track3.Status=%s \n", tk3Status));
        }

        sb.append(String.format("SDK.Version=%s \n", mtscra.getSDKVersion()));
        sb.append(String.format("Battery.Level=%d \n", mtscra.getBatteryLevel()));

        return sb.toString();
    }

    /**
     * Stores the new state before notifying the listener, so getConnectionState matches the
     * callback being made.
     */
    private void onDeviceConnectionStateChanged(MTConnectionState state) {
        Log.d(TAG, "CardReader onDeviceConnectionStateChanged " + state);

        connectionState = state;

        switch (state) {
            case Connected:
                // For EMV devices the clock is set and a command is sent at once, and the format
                // query is posted one second later. onConnected therefore fires before that query
                // is answered, and emvMessageFormat may still be 0 at that point.
                if (mtscra.isDeviceEMV()) {
                    setCurrentTime();
                    sendCommand("700119");
                    requestEMVMessageFormat();
                }
                if (null != deviceStateListener) {
                    deviceStateListener.onConnected();
                }
                break;
            case Disconnected:
                if (null != deviceStateListener) {
                    deviceStateListener.onDisconnected();
                }
                break;
            case Error:
                if (null != deviceStateListener) {
                    deviceStateListener.onError();
                }
                break;
            case Connecting:
                if (null != deviceStateListener) {
                    deviceStateListener.onConnecting();
                }
                break;
            case Disconnecting:
                if (null != deviceStateListener) {
                    deviceStateListener.onDisconnecting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the startTransaction arguments from the stored amount and currency, with option byte
     * 0x80 when Quick Chip is on. The currency is split big-endian, so 0x1234 becomes 12 34. The
     * amount goes through numberToByteArray; if that throws, the exception is only logged and no
     * transaction is started.
     */
    private void startTransactionInternal() {
        byte transactionTimeLimit = 0;
        byte cardType = 4;
        byte options = isQuickChipEnabled() ? (byte) 0x80 : 0;
        byte transactionType = 0;
        byte reportingOptions = 2;
        byte[] cashBackLimit = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] currCode = new byte[2];

        currCode[0] = (byte) ((currencyCode >> 8) & 0xff);
        currCode[1] = (byte) (currencyCode & 0xff);

        try {
            int result = mtscra.startTransaction(transactionTimeLimit, cardType, options, MTSCRACardReader.numberToByteArray(transactionAmount, 2), transactionType, cashBackLimit, currCode, reportingOptions);
            Log.d(TAG, "CardReader startTransaction result = " + result);
        } catch (Exception e) {
            Log.d(TAG, "startTransactionInternal Exception: " + e.getMessage());
        }
    }

    /**
     * Sends the device the local time inside a fixed command template. Month (1-based), day,
     * 24-hour hour, minute and second are each written as two lowercase hex digits, followed by a
     * literal 00 and then the year as an offset from the subtracted base year. For month 3, day
     * 15, 14:05:09 and an offset of 16, the field is "030f0e05090010", placed between the fixed
     * prefix and suffix.
     */
    private void setCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR) - 2008;

        String dateTime = String.format("%1$02x%2$02x%3$02x%4$02x%5$02x00%6$02x", month, day, hour, minute, second, year);
        String command = String.format("49220000030C001C0000000000000000000000000000000000%s00000000", dateTime);

        sendCommand(command);
    }

    /**
     * Waits one second after connection, then marks the query pending and sends it. If the send
     * fails, the flag is cleared at once so the next device response is not consumed as the format
     * reply.
     */
    private void requestEMVMessageFormat() {
        handler.postDelayed(
                () -> {
                    emvMessageFormatRequestPending = true;

                    int response = sendCommand("000168");

                    if (response != 0) {
                        emvMessageFormatRequestPending = false;
                    }
                }, 1000);
    }

    //format strings only if string is not empty
    private String formatStringIfNotEmpty(String format, String s) {
        // Returns an empty string for an empty value, so the key is left out of the report
        // entirely.
        String formatted = "";
        if (!s.isEmpty()) {
            formatted = String.format(format, s);
        }

        return formatted;
    }

    /**
     * Works like formatStringIfNotEmpty for an int, dropping the line when the value is 0.
     */
    private String formatStringIfNotValueZero(String format, int s) {
        String formatted = "";
        if (s != 0) {
            formatted = String.format(format, s);
        }

        return formatted;
    }

    /**
     * Routes a plain device response. The format query reply takes precedence over the transaction
     * flag, and each flag is cleared before it is acted on, so only one response is consumed per
     * request.
     */
    private void onDeviceResponse(String data) {
        Log.d(TAG, "CardReader onDeviceResponse " + data);

        if (emvMessageFormatRequestPending) {
            emvMessageFormatRequestPending = false;

            // If the converted reply is three bytes beginning 00 01, its third byte becomes the
            // format; for example, bytes 00 01 01 set format 1. Any other length or prefix leaves
            // the previous format in place.
            byte[] emvMessageFormatResponseBytes = TLVParser.getByteArrayFromHexString(data);
            if (emvMessageFormatResponseBytes.length == 3) {
                if (emvMessageFormatResponseBytes[0] == 0x00 && emvMessageFormatResponseBytes[1] == 0x01) {
                    emvMessageFormat = emvMessageFormatResponseBytes[2];
                }
            }
        } else if (startTransactionActionPending) {
            startTransactionActionPending = false;
            startTransactionInternal();
        }
    }

    private void onEMVCommandResult(byte[] data) {
        Log.d(TAG, "[EMV Command Result]");
        String parsed = TLVParser.getHexString(data);
        Log.d(TAG, "onEMVCommandResult: " + parsed);
    }

    /**
     * Converts the message bytes to text from offset 0 and passes it to the listener, if one is
     * set.
     */
    private void onDisplayMessageRequest(byte[] data) {
        Log.d(TAG, "[Display Message Request]");

        String message = TLVParser.getTextString(data, 0);
        if (null != deviceStateListener) {
            deviceStateListener.onDisplayMessageRequest(message);
        }
        Log.d(TAG, "onDisplayMessageRequest: " + message);
    }

    /**
     * Passes the raw status bytes to the listener before logging them.
     */
    private void onTransactionStatus(byte[] data) {
        Log.d(TAG, "[Transaction Status]");

        if (null != deviceStateListener) {
            deviceStateListener.onTransactionStatus(data);
        }

        String parsed = TLVParser.getHexString(data);
        Log.d(TAG, "onTransactionStatus: " + parsed);
    }

    /**
     * Only logs; the card data itself arrives separately as message 2 and is handled by
     * onCardDataReceived.
     */
    protected void onCardDataStateChanged(MTCardDataState state) {
        switch (state) {
            case DataNotReady:
                Log.d(TAG, "[Card Data Not Ready]");
                break;
            case DataReady:
                Log.d(TAG, "[Card Data Ready]");
                break;
            case DataError:
                Log.d(TAG, "[Card Data Error]");
                break;
            default:
                break;
        }
    }

    protected void onDeviceExtendedResponse(String data) {
        // Log device extended response
        Log.d(TAG, "[Device Extended Response]");
        Log.d(TAG, data);
    }

    /**
     * Build acquirer response in message format 0
     *
     * @param sn          device serial number
     * @param isApproved  true is approved, otherwise not
     * @return acquirer response
     */
    protected byte[] buildAcquirerResponseFormat0(byte[] sn, boolean isApproved) {
        // The layout is a two-byte big-endian length, then an F9 tag with a one-byte length, the
        // DFDF25 serial TLV, the fixed FA 06 70 04 container, and an 8A 02 result TLV whose value
        // is 30 30 when approved or 30 35 when declined. For a 16-byte serial the array is 32
        // bytes and starts 00 1E F9 1C.
        int snLen = (sn != null ? sn.length : 0);

        byte[] snTLV = new byte[]{(byte) 0xDF, (byte) 0xDF, 0x25, (byte) snLen};
        byte[] container = new byte[]{(byte) 0xFA, 0x06, 0x70, 0x04};
        byte[] respApproved = new byte[]{(byte) 0x8A, 0x02, 0x30, 0x30};
        byte[] respDeclined = new byte[]{(byte) 0x8A, 0x02, 0x30, 0x35};

        // Both result TLVs are four bytes, so sizing with respApproved fits either one.
        int bytesLen = 4 + snTLV.length + snLen + container.length + respApproved.length;
        byte[] result = new byte[bytesLen];

        int pos = 0;

        // 2-byte data size (excluding the 2-byte data size itself)
        int sizeExcludingFirstTwoBytes = bytesLen - 2;
        result[pos++] = (byte) ((sizeExcludingFirstTwoBytes >> 8) & 0xFF);
        result[pos++] = (byte) (sizeExcludingFirstTwoBytes & 0xFF);
        // - exclude next two header bytes: F9 tag and its length byte
        sizeExcludingFirstTwoBytes -= 2;
        result[pos++] = (byte) 0xF9;
        result[pos++] = (byte) sizeExcludingFirstTwoBytes;

        System.arraycopy(snTLV, 0, result, pos, snTLV.length);
        pos += snTLV.length;
        System.arraycopy(sn, 0, result, pos, sn.length);
        pos += sn.length;

        System.arraycopy(container, 0, result, pos, container.length);
        pos += container.length;
        if (isApproved) {
            System.arraycopy(respApproved, 0, result, pos, respApproved.length);
        } else {
            System.arraycopy(respDeclined, 0, result, pos, respDeclined.length);
        }

        return result;
    }

    /**
     * Build acquirer response in message format 1
     *
     * @param macKSN            MAC KSN
     * @param macEncryptionType MAC encryption type
     * @param sn                device serial number
     * @param isApproved        true is approved, otherwise not
     * @return acquirer response
     */
    protected byte[] buildAcquirerResponseFormat1(byte[] macKSN, byte[] macEncryptionType, byte[] sn, boolean isApproved) {
        // Adds the MAC KSN and MAC encryption type TLVs ahead of the serial and pads the result.
        // dataSize counts four header bytes plus the TLV content and is rounded up to a multiple
        // of 8, and the two-byte size and F9 header are added again for the array length. The F9
        // length byte is dataSize minus 4, which is the TLV content alone. With a 10-byte KSN,
        // 1-byte type and 16-byte serial, dataSize is 51 and padding 5, giving a 60-byte array
        // that starts 00 3A F9 2F; the 9 bytes after the content stay zero.
        int macKSNLen = (macKSN != null ? macKSN.length : 0);
        int macEncryptionTypeLen = (macEncryptionType != null ? macEncryptionType.length : 0);
        int snLen = (sn != null ? sn.length : 0);

        byte[] macKSNTLV = new byte[]{(byte) 0xDF, (byte) 0xDF, 0x54, (byte) macKSNLen};
        byte[] macEncryptionTypeTLV = new byte[]{(byte) 0xDF, (byte) 0xDF, 0x55, (byte) macEncryptionTypeLen};
        byte[] snTLV = new byte[]{(byte) 0xDF, (byte) 0xDF, 0x25, (byte) snLen};
        byte[] container = new byte[]{(byte) 0xFA, 0x06, 0x70, 0x04};
        byte[] respApproved = new byte[]{(byte) 0x8A, 0x02, 0x30, 0x30};
        byte[] respDeclined = new byte[]{(byte) 0x8A, 0x02, 0x30, 0x35};

        int dataSize = macKSNTLV.length + 4 + macKSNLen + macEncryptionTypeTLV.length + macEncryptionTypeLen + snTLV.length + snLen + container.length + respApproved.length;
        int paddingSize = (dataSize % 8) > 0 ? (8 - (dataSize % 8)) : 0;
        int bytesLen = dataSize + paddingSize + 4; // 2-byte size, F9 tag and its length byte
        byte[] result = new byte[bytesLen];

        int pos = 0;

        // 2-byte result size (excluding first 2 bytes)
        int sizeExcludingFirstTwoBytes = bytesLen - 2;
        result[pos++] = (byte) ((sizeExcludingFirstTwoBytes >> 8) & 0xFF);
        result[pos++] = (byte) (sizeExcludingFirstTwoBytes & 0xFF);
        result[pos++] = (byte) 0xF9;
        result[pos++] = (byte) (dataSize - 4); // size

        // MAC KSN
        System.arraycopy(macKSNTLV, 0, result, pos, macKSNTLV.length);
        pos += macKSNTLV.length;
        System.arraycopy(macKSN, 0, result, pos, macKSN.length);
        pos += macKSN.length;

        // MAC Encryption Type
        System.arraycopy(macEncryptionTypeTLV, 0, result, pos, macEncryptionTypeTLV.length);
        pos += macEncryptionTypeTLV.length;
        System.arraycopy(macEncryptionType, 0, result, pos, macEncryptionType.length);
        pos += macEncryptionType.length;

        // device serial number
        System.arraycopy(snTLV, 0, result, pos, snTLV.length);
        pos += snTLV.length;
        System.arraycopy(sn, 0, result, pos, sn.length);
        pos += sn.length;

        // 8A02 response code
        System.arraycopy(container, 0, result, pos, container.length);
        pos += container.length;
        if (isApproved) {
            System.arraycopy(respApproved, 0, result, pos, respApproved.length);
        } else {
            System.arraycopy(respDeclined, 0, result, pos, respDeclined.length);
        }

        // padding bytes remain zero

        return result;
    }

    /**
     * With Quick Chip off, the ARQC is copied into cachedARQCData, replacing any earlier one; the
     * listener always receives the original array.
     */
    protected void onARQCReceived(byte[] data) {
        Log.d(TAG, "[ARQC Received]");

        String parsed = TLVParser.getHexString(data);
        Log.d(TAG, parsed);

        if (!isQuickChipEnabled()) {
            // no acquirer response is sent for Quick Chip;
            // save ARQC data for later processing
            cachedARQCData = new byte[data.length];
            System.arraycopy(data, 0, cachedARQCData, 0, data.length);
        }

        if (null != deviceStateListener) {
            deviceStateListener.onARQCReceived(data);
        }
    }

    /**
     * The TLV payload comes from the card data object, while the MagneticCardData fields come from
     * the library's current getters; nothing is built when no listener is set.
     */
    protected void onCardDataReceived(IMTCardData cardData) {
        Log.d(TAG, "[Card Data Received]");

        String tlvPayload = cardData.getTLVPayload();

        if(null != deviceStateListener) {
            MagneticCardData magneticCardData = new MagneticCardData();
            magneticCardData.setKsn(mtscra.getKSN());
            magneticCardData.setMagnePrint(mtscra.getMagnePrint());
            magneticCardData.setMagnePrintStatus(mtscra.getMagnePrintStatus());

            magneticCardData.setMaskedTrack1(mtscra.getTrack1Masked());
            magneticCardData.setMaskedTrack2(mtscra.getTrack2Masked());
            magneticCardData.setMaskedTrack3(mtscra.getTrack3Masked());
            magneticCardData.setEncryptedStatus(mtscra.getEncryptionStatus());

            magneticCardData.setEncryptedTrack1(mtscra.getTrack1());
            magneticCardData.setEncryptedTrack2(mtscra.getTrack2());
            magneticCardData.setEncryptedTrack3(mtscra.getTrack3());

            magneticCardData.setDeviceSerial(mtscra.getDeviceSerial());
            magneticCardData.setSessionId(mtscra.getSessionID());

            deviceStateListener.onMagneticCardData(magneticCardData, tlvPayload);
        }
    }

    /**
     * Parse events data field which has following format: <selection1>\0<selection2>\0, ...
     */
    protected ArrayList<String> getSelectionList(byte[] data, int startPos) {
        // Splits from startPos at each zero byte. Bytes after the last zero are dropped, and two
        // adjacent zeros give an empty string. For "Lang\0en\0fr\0" from 0 the result is Lang, en,
        // fr, and a startPos beyond the length gives an empty list.
        ArrayList<String> selectionList = new ArrayList<>();
        if (null != data) {
            int dataLen = data.length;

            if (dataLen >= startPos) {
                int lastPos = startPos;
                int selectionLen;

                for (int i = startPos; i < dataLen; i++) {
                    if (data[i] == 0) {
                        selectionLen = i - lastPos;
                        if (selectionLen >= 0) {
                            selectionList.add(new String(data, lastPos, selectionLen));
                        }

                        lastPos = i + 1;
                    }
                }
            }
        }

        return selectionList;
    }

    /**
     * Reports the outcome to the library; the dialog code sends status 0 with the chosen index, 1
     * for cancel and 2 for timeout.
     */
    public void setUserSelectionResult(byte status, byte selection) {
        if (mtscra != null) {
            Log.d(TAG, "[Sending Selection Result]" + " Status=" + status + " Selection=" + selection);
            mtscra.setUserSelectionResult(status, selection);
        }
    }

    /**
     * Expects a type byte, a timeout byte in seconds, then the zero-terminated title and choices.
     * The timeout byte is read unsigned, so 0x1E gives 30000 ms and 0xFF gives 255000 ms. The
     * first parsed string becomes the title and is removed, and no dialog is shown unless at least
     * one choice remains.
     */
    protected void processSelectionRequest(byte[] extData) {
        if (extData != null && extData.length > 2) {
            byte type = extData[0];
            long userTimeout = (extData[1] & 0xFF) * 1000L;

            // parse data: title followed by the selections, each terminated by a zero byte
            ArrayList<String> selectionList = getSelectionList(extData, 2);

            String title = selectionList.get(0);
            selectionList.remove(0);

            int nSelections = selectionList.size();
            if (nSelections > 0) {
                // For type 1, each choice's bytes are looked up with EMVLanguage.GetLanguage and
                // replaced by the returned name; a choice with no match keeps its raw text.
                if (type == 0x01) {
                    // Language selection
                    for (int i = 0; i < nSelections; i++) {
                        byte[] code = (selectionList.get(i)).getBytes();
                        EMVLanguage language = EMVLanguage.GetLanguage(code);

                        if (null != language) {
                            selectionList.set(i, language.getName());
                        }
                    }
                }

                String[] arrSelections = selectionList.toArray(new String[selectionList.size()]);
                // Created on the calling thread, which is the main looper here, so the timeout
                // runs on the UI thread alongside the dialog.
                selectionDialogController = new Handler();

                AlertDialog.Builder builder = new AlertDialog.Builder(parentContext);
                builder.setTitle(title);

                // Cancel clears the pending timeout before reporting status 1, so the timeout does
                // not also report.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectionDialogController.removeCallbacksAndMessages(null);
                        selectionDialogController = null;

                        dialog.dismiss();

                        setUserSelectionResult((byte) 0x01, (byte) 0x00);
                    }
                });

                // The dialog closes itself on an item click; the timeout is cleared and status 0
                // is sent with the index into the choice list that follows the removed title.
                builder.setItems(arrSelections, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectionDialogController.removeCallbacksAndMessages(null);
                        selectionDialogController = null;

                        setUserSelectionResult((byte) 0x00, (byte) which);
                    }
                });

                selectionDialog = builder.show();

                // dismiss dialog after timeout
                selectionDialogController.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectionDialog.dismiss();
                        setUserSelectionResult((byte) 0x02, (byte) 0x00);
                    }
                }, userTimeout);
            }
        }
    }

    /**
     * Logs the raw request and hands it to processSelectionRequest.
     */
    protected void onUserSelectionRequest(byte[] data) {
        Log.d(TAG, "[User Selection Request]");

        String parsed = TLVParser.getHexString(data);
        Log.d(TAG, parsed);

        processSelectionRequest(data);
    }

    /**
     * Logs each parsed entry by its "tag" and "value" keys; a null list logs nothing.
     */
    private void displayParsedTLV(List<HashMap<String, String>> parsedData) {
        if (null != parsedData) {
            ListIterator<HashMap<String, String>> iterator = parsedData.listIterator();

            while (iterator.hasNext()) {
                HashMap<String, String> keyValuePair = iterator.next();
                String tag = keyValuePair.get("tag");
                String value = keyValuePair.get("value");
                Log.d(TAG, "  " + tag + "=" + value);
            }
        }
    }

    /**
     * The listener gets the raw result first. Byte 0 is read as the signature flag and the batch
     * TLV starts at byte 3, so results of three bytes or fewer skip parsing. Approval is true only
     * when the first byte of DFDF1A is 0, and the signature flag is logged only for approved
     * results. The LED-off command is sent in every case, including null or empty data.
     */
    protected void onTransactionResult(byte[] data) {
        Log.d(TAG, "[Transaction Result]");

        if (null != deviceStateListener) {
            deviceStateListener.onTransactionResult(data);
        }

        if (data != null && data.length > 0) {
            boolean signature = data[0] != 0;
            boolean approved = false;

            int batchDataLength = data.length - 3;
            if (batchDataLength > 0) {
                byte[] batchData = new byte[batchDataLength];
                System.arraycopy(data, 3, batchData, 0, batchDataLength);

                Log.d(TAG, "(Parsed Batch Data)");
                List<HashMap<String, String>> parsedTLV = TLVParser.parseEMVData(batchData, false, "");
                displayParsedTLV(parsedTLV);
                String approvalData = TLVParser.getTagValue(parsedTLV, "DFDF1A");
                byte[] approveValue = TLVParser.getByteArrayFromHexString(approvalData);
                // A missing or empty DFDF1A value leaves approved false.
                if (approveValue != null && approveValue.length > 0) {
                    switch (approveValue[0]) {
                        case 0x00:
                            approved = true;
                            break;
                        default:
                            break;
                    }
                }

                Log.d(TAG, "DFDF1A Approval status: " + approved);

                if (approved) {
                    if (signature) {
                        Log.d(TAG, "( Signature Required )");
                    } else {
                        Log.d(TAG, "( No Signature Required )");
                    }
                }
            }
        }

        sendCommand(MTDeviceConstants.SCRA_DEVICE_COMMAND_STRING_SET_LED_OFF);
    }

    /**
     * Receives reader events on the main thread; each callback is made only when a listener is
     * set, and byte arrays are passed as received.
     */
    public interface DeviceStateListener {
        void onTransactionStatus(byte[] status);

        void onTransactionResult(byte[] status);

        void onConnected();

        void onConnecting();

        void onDisconnected();

        void onDisconnecting();

        void onError();

        void onMagneticCardData(MagneticCardData magneticCardData, String tlvPayload);

        void onDisplayMessageRequest(String message);

        void onARQCReceived(byte[] arqcData);
    }

    /**
     * Maps library message codes to handlers: 0 for connection state, 1 for card data state, 2 for
     * card data, 3 for device response, and 200 to 206 for the EMV events and extended response.
     * Unknown codes are ignored, and every message is reported as handled.
     */
    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "CardReader msg.what = " + msg.what);

            switch (msg.what) {
                case 0:
                    onDeviceConnectionStateChanged((MTConnectionState) msg.obj);
                    break;
                case 1:
                    onCardDataStateChanged((MTCardDataState) msg.obj);
                    break;
                case 3:
                    onDeviceResponse((String) msg.obj);
                    break;
                case 200:
                    onTransactionStatus((byte[]) msg.obj);
                    break;
                case 201:
                    onDisplayMessageRequest((byte[]) msg.obj);
                    break;
                case 202:
                    onUserSelectionRequest((byte[]) msg.obj);
                    break;
                case 203:
                    onARQCReceived((byte[]) msg.obj);
                    break;
                case 204:
                    onTransactionResult((byte[]) msg.obj);
                    break;
                case 205:
                    onEMVCommandResult((byte[]) msg.obj);
                    break;
                case 206:
                    onDeviceExtendedResponse((String) msg.obj);
                    break;
                case 2:
                    onCardDataReceived((IMTCardData) msg.obj);
                    break;
                default:
                    break;
            }

            return true;
        }
    }
}
