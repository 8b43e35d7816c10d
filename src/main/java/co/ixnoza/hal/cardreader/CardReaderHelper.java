/*
 * Finds card readers in two ways: by scanning the attached USB devices for one vendor id, or by
 * asking the SDK for its device list. The USB scan asks for permission on each matching device
 * that lacks it.
 */
package co.ixnoza.hal.cardreader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import co.ixnoza.hal.PermissionsHelper;

import com.magtek.mobile.android.mtusdk.IDevice;
import com.magtek.mobile.android.mtusdk.mms.MMSAPI;

import java.util.ArrayList;
import java.util.List;

public class CardReaderHelper {

    private static final int MAGTEK_VENDOR_ID = 2049;

    public static List<UsbDevice> receiveMagtekDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbDevice> devices = new ArrayList<>();

        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == MAGTEK_VENDOR_ID) {
                // A matching device is added to the result even when permission was only just
                // requested here.
                if (!usbManager.hasPermission(device)) {
                    PermissionsHelper.grantPermission(usbManager, device);
                }
                devices.add(device);
            }
        }

        return devices;
    }

    public static List<IDevice> receiveApolloDevices(Context context) {
        return MMSAPI.getDeviceList(context);
    }
}
