/*
 * Wraps DevicePolicyManager for one device-admin receiver, identified by a ComponentName built
 * from the app's package name, and reports whether that admin is active or removes it.
 */
package ru.pelberia.exfilepicker.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class PolicyManager {
    private ComponentName adminComponent;
    private DevicePolicyManager mDevicePolicyManager;
    private Context mContext;

    public PolicyManager(Context context) {
        this.mContext = context;
        mDevicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The class part is the package name plus .Utils.SampleDeviceAdminReceiver; for package
        // a.b that is a.b.Utils.SampleDeviceAdminReceiver. The component only matches if the
        // receiver really has that full class name.
        adminComponent = new ComponentName(this.mContext.getPackageName(), this.mContext.getPackageName() + ".Utils.SampleDeviceAdminReceiver");
    }

    public boolean isAdminActive() {
        return mDevicePolicyManager.isAdminActive(adminComponent);
    }

    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    public void disableAdmin() {
        mDevicePolicyManager.removeActiveAdmin(adminComponent);
    }
}
