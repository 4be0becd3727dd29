/*
 * Keeps in one array the runtime permissions the app asks for, so that the check and the request
 * stay in step. The request's grantResults line up with this order.
 */
package net.valbezo.export;

import android.Manifest;

public class AppConstants {

    /**
     * The runtime permissions the code checks, requested together by PermissionHelper. The array
     * goes whole to ActivityCompat.requestPermissions, so it must not hold null entries.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
