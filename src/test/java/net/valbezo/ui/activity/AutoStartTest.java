/*
 * Checks the vendor auto-start prompt that MainActivity shows at launch. Registering a ResolveInfo
 * makes the vendor's protected-apps activity resolvable. The dialog's checkbox writes a skip flag
 * into the check_task_killer preferences, and its positive button opens that activity. A second
 * launch must then show no dialog at all.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import net.valbezo.R;
import net.valbezo.export.AppState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    @Test
    public void theVendorAutoStartDialogShowsUntilDontShowAgain() {
        // This is an explicit intent to the vendor screen. Once a ResolveInfo is registered for
        // it, the package manager reports the screen as present, which is what makes the dialog
        // appear.
        Intent huawei = new Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.huawei.systemmanager";
        screen.activityInfo.name = huawei.getComponent().getClassName();
        shadowOf(AppState.context.getPackageManager()).addResolveInfoForIntent(huawei, screen);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.huawei_protected_apps), shadowOf(dialog).getTitle().toString());
        // check_task_killer holds one skip flag per vendor screen. A vendor whose screen does not
        // resolve gets its flag set to true without any dialog.
        SharedPreferences prefs = activity.getSharedPreferences("check_task_killer", 0);
        // no ASUS screen here: never asked for
        assertTrue(prefs.getBoolean("asus_skip_request", false));

        ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
        assertTrue(prefs.getBoolean("huawei_skip_request", false));
        // The positive button starts the registered vendor component, which the shadow records as
        // the next started activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(huawei.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

        // The skip flag is now set, so the count of shown dialogs must not grow when a second
        // MainActivity is set up.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
