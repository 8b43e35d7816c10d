package co.ixnoza.hal;

import eu.chainfire.libsuperuser.Shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Static helpers that drive board GPIO lines through the gpioget and gpioset tools. Writes share
 * one interactive shell; the door read starts its own process.
 */
public class Gpio  {

    private static final Shell.Interactive interactive;

    static {
        Shell.Builder builder = new Shell.Builder();
        // The shell opens once, when the class loads, and every setter reuses it. Commands from
        // different threads therefore queue on the same shell.
        interactive = builder.open();
    }

    /**
     * Returns numeric representation of door sensor activity.
     *
     * @return value read from the door sensor gpio line
     * @throws IOException
     */
    public static int getDoorStatus() throws IOException {
        final String doorStatusCommand = "/system/bin/gpioget gpiochip0 4";
        // This runs outside the shared shell, so reads need no wait on it and do not block behind
        // queued writes.
        Process process = Runtime.getRuntime().exec(doorStatusCommand);
        InputStream inputStream = process.getInputStream();
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            final StringWriter stringWriter = new StringWriter();
            final int BUF_LENGTH = 32;
            final char[] buffer = new char[BUF_LENGTH];
            int bytesRead;
            bytesRead = reader.read(buffer);
            while (bytesRead >= 0) {
                stringWriter.write(buffer, 0, bytesRead);
                bytesRead = reader.read(buffer);
            }
            // Newlines, tabs and spaces are removed before parsing, so "1\n" becomes 1. Empty or
            // non-numeric output makes parseInt throw NumberFormatException.
            return Integer.parseInt(stringWriter.toString().replaceAll("[\\n\\t ]", ""));
        } finally {
            process.destroy();
        }
    }

    /**
     * Sets a new state for the lock.
     *
     * @param open specifies state of the door lock
     */
    public static void setDoorLock(boolean open) throws IOException {
        final String doorLockCommandOn = "/system/bin/gpioset gpiochip0 18=1";
        final String doorLockCommandOff = "/system/bin/gpioset gpiochip0 18=0";
        String lockCommand;

        if (open)
            //reverse the logic
            lockCommand = doorLockCommandOff;
        else
            lockCommand = doorLockCommandOn;

        interactive.addCommand(lockCommand);
        // Blocks until the shared shell is idle, so the line has been written before the method
        // returns.
        interactive.waitForIdle();
    }



    /**
     * Sets a new state for the usb power.
     *
     * @param enable specifies state of the usb power
     */
    public static void setUsbPower(boolean enable) throws IOException {
        final String usbPowerCommandOn = "/system/bin/gpioset gpiochip3 30=1";
        final String usbPowerCommandOff = "/system/bin/gpioset gpiochip3 30=0";
        String lockCommand;

        // Enable sends 30=0 and disable sends 30=1, the same inverted mapping as the door lock.
        if (enable)
            lockCommand = usbPowerCommandOff;
        else
            lockCommand = usbPowerCommandOn;

        interactive.addCommand(lockCommand);
        interactive.waitForIdle();
    }

    /**
     * Sets a new state for the rfid power.
     *
     * @param enable specifies state of the rfid power
     */
    public static void setRfidPower(boolean enable) throws IOException {
        final String rfidPowerCommandOn = "/system/bin/gpioset gpiochip3 31=1";
        final String rfidPowerCommandOff = "/system/bin/gpioset gpiochip3 31=0";
        String lockCommand;

        // Enable sends 31=0 and disable sends 31=1.
        if (enable)
            lockCommand = rfidPowerCommandOff;
        else
            lockCommand = rfidPowerCommandOn;

        interactive.addCommand(lockCommand);
        interactive.waitForIdle();
    }

    /**
     * Sets a new state for the debug led.
     *
     * @param enable specifies state of the led
     */
    public static void setDebugLed(boolean enable) throws IOException {
        final String redLedCommandOn = "/system/bin/gpioset gpiochip4 5=1";
        final String redLedCommandOff = "/system/bin/gpioset gpiochip4 5=0";
        String lockCommand;

        // Enable sends 5=0 and disable sends 5=1.
        if (enable)
            lockCommand = redLedCommandOff;
        else
            lockCommand = redLedCommandOn;

        interactive.addCommand(lockCommand);
        interactive.waitForIdle();
    }

    /**
     * Sets a new state for the RF Switch One.
     *
     * @param direct specifies state of the switch
     */
    public static void setRfSwitchOne(boolean direct) throws IOException {
        final String turnOn = "/system/bin/gpioset gpiochip5 2=";
        // Unlike the setters above, this mapping is direct: true writes 1 and false writes 0.
        interactive.addCommand(turnOn + (direct ? "1" : "0"));
        interactive.waitForIdle();
    }


    /**
     * Sets a new state for the RF Switch Two.
     *
     * @param direct specifies state of the switch
     */
    public static void setRfSwitchTwo(boolean direct) throws IOException {
        final String turnOn = "/system/bin/gpioset gpiochip2 27=";
        // Direct mapping: true writes 1 and false writes 0.
        interactive.addCommand(turnOn + (direct ? "1" : "0"));
        interactive.waitForIdle();
    }



}
