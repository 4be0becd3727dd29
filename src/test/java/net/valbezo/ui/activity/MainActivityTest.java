/*
 * Checks what MainActivity does at startup: default settings, the crash-report endpoint, the
 * runtime permission request and the reminder alarm. It then opens every tab through the tab bar
 * and expects a view specific to each one. The static tab() helper finds a tab by its title text,
 * and other tests in this package reuse it.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import net.valbezo.R;
import net.valbezo.export.AppConstants;
import net.valbezo.export.SettingsStore;
import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The tab whose title is the given string, found in the tab bar. */
    public static View tab(View root, String title) {
        // Searches depth-first and returns the first TextView whose text equals title exactly, or
        // null if there is none. The tab bar is not singled out, so an earlier view with the same
        // text would be returned first.
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tab(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startSetsDefaultsAsksPermissionsAndOpensEveryTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("2", SettingsStore.getSetting("time_seans"));
        assertEquals(1, SettingsStore.getIntSetting("source_data"));
        // crash reports go over TLS
        assertTrue(ACRA.getConfig().formUri(), ACRA.getConfig().formUri().startsWith("https://"));
        // The permissions must be requested at startup exactly as
        // AppConstants.requiredPermissions, in the same order.
        assertArrayEquals(AppConstants.requiredPermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Right after setup exactly one alarm is scheduled: the daily reminder, whose default time
        // ReminderTest checks.
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Idling lets the posted fragment work finish, so the session layout's la1 view can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.la1));

        // Each tab title is paired with a view expected once that tab is open. Session comes last,
        // so the loop ends back on the start tab.
        int[][] tabs = {{R.string.history, R.id.fragment_listview_refresh}, {R.string.dynamics, R.id.btn_from},
                {R.string.help, R.id.table}, {R.string.settings, R.id.scrollView}, {R.string.session, R.id.la1}};
        View root = activity.getWindow().getDecorView();
        for (int[] t : tabs) {
            tab(root, activity.getString(t[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getString(t[0]), activity.findViewById(t[1]));
        }
    }
}
