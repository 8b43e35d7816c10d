package com.brileno.watchdog.receiver

import android.app.admin.DeviceAdminReceiver

/**
 * The device admin component (policies in xml/device_admin_policy) through which the watchdog
 * whitelists PantryService for Lock Task and clears its data.
 */
class PantryDeviceAdminReceiver : DeviceAdminReceiver()
