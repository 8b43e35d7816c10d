/*
 * Performs device-level kiosk setup on a rooted tablet, using root shell commands and synthetic
 * input events. In handleSetUpServiceAction, if the pantry service package is installed, it hides
 * the system UI and handles the input method picker with a swipe and a tap. It then starts the
 * pantry service and schedules a timer that repeats a pair of USB-prompt taps. If only the
 * manufacturer app is installed, it launches that app instead. Tap coordinates switch on
 * WatchdogUtils.isPortraitOrientation, and the singleton scope means the one devicesTimer field is
 * shared by every call.
 */
package com.brileno.watchdog.bean.peripheral;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.brileno.watchdog.WatchdogApplication;
import com.brileno.watchdog.util.WatchdogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class ClementineFacade implements KitFacade {

    /**
     * Holds at most one enable-USB timer. enableUSBDevices cancels any previous timer before
     * creating a new one, and the task cancels the timer on its fifth run.
     */
    private Timer devicesTimer;

    /**
     * Filled in by ClementineFacade_ only when the root context is a WatchdogApplication;
     * otherwise it stays null.
     */
    @RootContext
    WatchdogApplication context;

    @Override
    public String getSerial() {
        Timber.d("Tablet serial number is: %s", Build.SERIAL);
        return Build.SERIAL;
    }

    @Override
    public void handleSetUpServiceAction() {
        // Runs on the calling thread and blocks it for at least 2.5 seconds across the three
        // sleeps. An interruption jumps to the catch, so the remaining steps (including starting
        // the service) are skipped.
        try {
            if (WatchdogUtils.isPackageInstalled(context, WatchdogUtils.getPantryServicePackageName(context))) { // kiosk is set up
                Thread.sleep(1000);
                stopSystemUI();
                Thread.sleep(1000);
                disableHardwareKeyboard();
                Thread.sleep(500);
                WatchdogUtils.startPantryService(context);
                enableUSBDevices();
            } else if (!WatchdogUtils.isPackageInstalled(context, WatchdogUtils.getPantryServicePackageName(context))
                    && WatchdogUtils.isPackageInstalled(context, "com.brileno.manufacturer")) {
                WatchdogUtils.launchCM(context);
            }
        } catch (InterruptedException ie) {
            Timber.e(ie, ie.getMessage());
        }
    }

    @Override
    public void stopSystemUI() {
        Timber.d("Hide navigation bar.");
        // Executed through the root shell, as the true argument to executeShell requests.
        WatchdogUtils.executeShell(true, "service call activity 42 s16 com.android.systemui");
    }

    @Override
    public void startSystemUI() {
        stopSystemUI();
        Timber.d("Show navigation bar.");
        WatchdogUtils.executeShell(true, "am startservice -n com.android.systemui/.SystemUIService");
    }

    private void disableHardwareKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showInputMethodPicker();
        try {
            CommandCapture capture = new CommandCapture(0, "input swipe " + (WatchdogUtils.isPortraitOrientation(context) ? "720 590 650 590" : "955 353 885 353"));
            // waitForFinish makes the swipe complete before the tap is queued, so the tap at 10,10
            // always comes after the swipe.
            RootTools.getShell(true).add(capture).waitForFinish();
            // This will close the picker
            capture = new CommandCapture(0, "input tap 10 10");
            RootTools.getShell(true).add(capture).waitForFinish();
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }
    }

    /**
     * Schedules repeated taps on the USB device widget and its OK button so that the USB devices get enabled.
     */
    private void enableUSBDevices() {
        if (devicesTimer != null) devicesTimer.cancel();
        devicesTimer = new Timer();
        // The first run comes after 11 s, then one every 6 s. The four tap rounds land at 11, 17,
        // 23 and 29 s, and the fifth run at 35 s cancels the timer.
        devicesTimer.schedule(new EnableDeviceTimerTask(), 11000, 6000);
    }

    @Override
    public int getActivityOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private class EnableDeviceTimerTask extends TimerTask {

        /**
         * Belongs to each task instance. Every enableUSBDevices call creates a new task, so the
         * count of four rounds starts again from zero.
         */
        private int counter = 0;

        @Override
        public void run() {
            if (counter < 4) {
                enableUSBDevice();
                counter++;
            } else {
                devicesTimer.cancel();
            }
        }

        private void enableUSBDevice() {
            // Each round taps the device widget and then its OK button. Orientation is re-read on
            // every run, so a rotation between rounds changes the coordinates used.
            CommandCapture capture = new CommandCapture(0, "input tap " + (WatchdogUtils.isPortraitOrientation(context) ? "78 666" : "320 435"));
            try {
                RootTools.getShell(true).add(capture).waitForFinish();
                capture = new CommandCapture(0, "input tap " + (WatchdogUtils.isPortraitOrientation(context) ? "575 775" : "815 530"));
                RootTools.getShell(true).add(capture).waitForFinish();
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
            }
        }
    }
}
