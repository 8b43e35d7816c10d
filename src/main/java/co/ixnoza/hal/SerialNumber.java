/*
 * Reads the board serial number by running cat on the one-wire bus master's slave list and
 * collecting the command's whole output. It then trims that output and drops its leading
 * characters, or falls back to Build.SERIAL when the output is too short to hold an id.
 */
package co.ixnoza.hal;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class SerialNumber {
    private static final String TAG = "SerialNumber";
    /**
     * Number of leading characters cut from the trimmed output. An output of this length or
     * shorter counts as no id, so "abc" gives Build.SERIAL and "abcdefg" gives "defg".
     */
    private static final int SERIAL_START_AT = 3;

    public static String getBoardSerial() throws IOException {
        String serialNumber;
        final String serialCommand = "cat /sys/bus/w1/devices/w1_bus_master1/w1_master_slaves";
        Process process = Runtime.getRuntime().exec(serialCommand);
        InputStream inputStream = process.getInputStream();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringWriter stringWriter = new StringWriter();
            final int BUF_LENGTH = 32;
            final char[] buffer = new char[BUF_LENGTH];
            int bytesRead;
            bytesRead = reader.read(buffer);
            // read returns -1 only at end of stream, that is, once the process closes its output,
            // so the loop gathers everything in chunks of at most 32 chars.
            while (bytesRead >= 0) {
                stringWriter.write(buffer, 0, bytesRead);
                bytesRead = reader.read(buffer);
            }
            serialNumber = stringWriter.toString().trim();
            // Fall back to the build serial when the one-wire bus reports no usable id
            if (TextUtils.isEmpty(serialNumber) || serialNumber.length() <= SERIAL_START_AT) {
                serialNumber = Build.SERIAL;
            } else {
                serialNumber = serialNumber.substring(SERIAL_START_AT);
            }
            Log.d(TAG, "Serial number: " + serialNumber);
        } finally {
            // Runs even when reading or logging throws, so the cat process is ended on every path.
            process.destroy();
        }
        return serialNumber;
    }
}
