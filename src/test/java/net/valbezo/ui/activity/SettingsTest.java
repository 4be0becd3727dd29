/*
 * Walks every control on the Settings tab and checks the value each one stores in SettingsStore.
 * It also checks the fallbacks and refusals: data sources the device cannot offer, limits in the
 * reduced build, and out-of-range warning thresholds. Helpers change a spinner or switch and then
 * idle the main looper, so listeners, toasts and dialogs are in place before each assertion.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import net.valbezo.R;
import net.valbezo.export.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity activity;

    /**
     * Idles after each change so the listener's posted work has finished before the next
     * assertion.
     */
    void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void check(int id, boolean on) {
        ((CompoundButton) activity.findViewById(id)).setChecked(on);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every EditText under view in depth-first order; that order fixes the field indices
     * used for the warning dialog.
     */
    static void editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void settingsTabStoresEachSetting() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.tab(activity.getWindow().getDecorView(), activity.getString(R.string.settings)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        select(R.id.spinner_pol, 1);
        assertEquals("Female", SettingsStore.getSetting("sex_user"));
        ((EditText) activity.findViewById(R.id.editTextAge)).setText("42");
        ((EditText) activity.findViewById(R.id.editTextAge)).setText("42.5");
        // The stored age must be a whole number, and after 42.5 is typed it still reads 42.
        assertEquals(42, SettingsStore.getIntSetting("age_user"));
        // Spinner selections store the position plus one: mode position 1 gives 2, in the same way
        // spinner_data does below.
        select(R.id.spinner_mode, 1);
        assertEquals(2, SettingsStore.getIntSetting("mode"));

        // no BLE feature and no heart-rate sensor here: both fall back to the camera
        select(R.id.spinner_data, 1);
        assertEquals(activity.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        select(R.id.spinner_data, 2);
        assertEquals(activity.getString(R.string.builtin_sensor_is_not_detected), ShadowToast.getTextOfLatestToast());
        // A refused source leaves source_data at 1. Once a heart-rate sensor exists, position 2 is
        // accepted and stored as 3.
        assertEquals(1, SettingsStore.getIntSetting("source_data"));
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE));
        select(R.id.spinner_data, 2);
        assertEquals(3, SettingsStore.getIntSetting("source_data"));

        // Lite: only the first duration, no holter
        select(R.id.spinner_duration, 2);
        // Position 2 is refused and the spinner snaps back to 0. Turning the Holter switch on
        // stores 1 and leaves it unchecked.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_duration)).getSelectedItemPosition());
        assertEquals("2", SettingsStore.getSetting("time_seans"));
        check(R.id.switch_Holter, true);
        assertEquals(1, SettingsStore.getIntSetting("holter"));
        assertFalse(((CompoundButton) activity.findViewById(R.id.switch_Holter)).isChecked());

        // These switches, and audio_warning, store 2 for on and 1 for off. The reminder switch
        // below uses 0 for on and 1 for off.
        check(R.id.switch_graphSignal, true);
        check(R.id.switch_sound, false);
        assertEquals(2, SettingsStore.getIntSetting("graph_signal"));
        assertEquals(1, SettingsStore.getIntSetting("sound_sost"));

        // the audio warning opens its thresholds, each stored as typed within its range
        check(R.id.switch_audiwarning, true);
        assertEquals(2, SettingsStore.getIntSetting("audio_warning"));
        List<EditText> fields = new ArrayList<>();
        editTexts(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView(), fields);
        String[] keys = {"warning_hrl", "warning_hrh", "warning_shrl", "warning_shrh", "warning_sih"};
        int[] defaults = {50, 110, 55, 100, 120};
        for (int i = 0; i < 5; i++) assertEquals(defaults[i], SettingsStore.getIntSetting(keys[i]));
        // Field 0 holds 50, so replacing its two characters gives 45; field 1 becomes 1100 and
        // field 4 becomes 1200. 1100 is refused for warning_hrh, which stays 110, while 1200 is
        // kept for warning_sih, so each threshold has its own range and is stored as it is typed.
        fields.get(0).getText().replace(0, 2, "45");
        fields.get(1).getText().append("0");
        fields.get(4).getText().append("0");
        assertEquals(45, SettingsStore.getIntSetting("warning_hrl"));
        assertEquals(110, SettingsStore.getIntSetting("warning_hrh"));
        assertEquals(1200, SettingsStore.getIntSetting("warning_sih"));

        // reminders off and on; a picked time sets the alarm again
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        check(R.id.switch_enable_reminders, false);
        assertEquals(1, SettingsStore.getIntSetting("reminder"));
        check(R.id.switch_enable_reminders, true);
        assertEquals(0, SettingsStore.getIntSetting("reminder"));
        // The time dialog opens at the stored hour, 10 by default. After 7:30 is confirmed, the
        // button shows 07:30 and the single alarm is moved to 7:30 rather than added.
        activity.findViewById(R.id.btn_choose_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) shadowOf(picker).getView();
        assertEquals(10, time.getHour());
        time.setHour(7);
        time.setMinute(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:30", ((TextView) activity.findViewById(R.id.btn_choose_time)).getText().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
