package ru.pelberia.exfilepicker.Utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver PolicyManager names; while it is active the app can't be uninstalled.
 */
public class SampleDeviceAdminReceiver extends DeviceAdminReceiver {
}
