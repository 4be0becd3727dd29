/*
 * Checks runtime permissions and, when built from an activity, requests the missing ones or
 * restarts the activity. The Context constructor leaves activity null, so for such an instance
 * only hasPermission does anything.
 */
package net.valbezo.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import net.valbezo.R;
import net.valbezo.export.AppConstants;
import net.valbezo.export.AppState;

public class PermissionHelper {
    private Context context;
    private AppCompatActivity activity;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public PermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
        // Permission checks go through the activity's base context.
        context = activity.getBaseContext();
    }

    /**
     * Once any non-null entry of AppConstants.requiredPermissions is not granted, the whole array
     * is requested, granted entries included, with request code 1, which the activity's permission
     * result callback receives.
     */
    public void requestMissingPermissions() {
        boolean needRequest = false;

        if (activity != null) {
            for (String permission : AppConstants.requiredPermissions) {
                if (permission != null) {
                    if (!hasPermission(permission)) {
                        needRequest = true;
                        break;
                    }
                }
            }
            if (needRequest) {
                ActivityCompat.requestPermissions(activity, AppConstants.requiredPermissions, 1);
            }
        }
    }

    public boolean hasPermission(String permission) {
        return (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void requireOrRestart(String permission) {
        // Shows a long toast and recreates the activity when the permission is missing; nothing
        // happens when it is granted or there is no activity.
        if (activity != null && !hasPermission(permission)) {
            AppState.showToast(activity.getString(R.string.need_permission), Toast.LENGTH_LONG);
            activity.recreate();
        }
    }
}
