/*
 * Checks the Dynamics tab and the date-range query behind it. Sessions are written straight
 * through HistoryRepository, then the tab is opened or the query is called directly. The tab's
 * counters row is read by walking fixed child positions under StatsPanel's root. Because
 * AppState.storage is a static helper, it is cleared before and after every test so that records
 * never leak between tests.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import net.valbezo.R;
import net.valbezo.chart.StatsPanel;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {
    /** The database helper is static: each test here gets a fresh database and leaves none behind. */
    @Before
    @After
    public void newDatabase() {
        // storage is private, so it is nulled by reflection.
        ReflectionHelpers.setStaticField(AppState.class, "storage", null);
    }

    /** Stores a session made the given number of days ago. */
    static void session(int daysAgo, int pulse, int ir, int state) {
        // Subtracting days from today keeps the 0-, 29- and 32-day sessions on the same sides of
        // the 30-day window whenever the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        session(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(day.getTime()), 2, pulse, ir, state);
    }

    /**
     * data is the session's date text as stored, either "dd.MM.yyyy HH:mm" or a start-end range.
     * The fixed RR strings and zero fields play no part in any assertion here.
     */
    static void session(String data, int type, int pulse, int ir, int state) {
        HistoryRepository.saveRecord(new HistoryRecord(null, "800 810 ", "0.0 800.0 ", data, "",
                pulse, 50, ir, type, 0, state, 0, 0));
    }

    static String counters() {
        // Reaches the values row through fixed child indices under view 1000, so any change to
        // that layout breaks it. The three texts are joined with single spaces.
        ViewGroup values = (ViewGroup) ((ViewGroup) ((ViewGroup) StatsPanel.rootView.findViewById(1000)).getChildAt(0)).getChildAt(1);
        String text = "";
        for (int i = 0; i < 3; i++) text += ((TextView) values.getChildAt(i)).getText() + " ";
        return text.trim();
    }

    @Test
    public void dynamicsTabShowsTheLast30DaysAndReloadsOnAPickedDate() {
        session(0, 70, 40, 1);
        session(29, 75, 61, 2);
        session(32, 90, 90, 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.tab(activity.getWindow().getDecorView(), activity.getString(R.string.dynamics)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the last 30 days only
        assertEquals("2 72 50", counters());
        com.b.a.a.e.i data = StatsPanel.pulseChart.getData();
        assertEquals(70f, data.b(0).getEntriesCopy().get(0).getValue(), 0);
        assertEquals(75f, data.b(1).getEntriesCopy().get(0).getValue(), 0);
        assertEquals(40f, StatsPanel.resultChart.getData().b(0).getEntriesCopy().get(0).getValue(), 0);

        activity.findViewById(R.id.btn_from).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The date picked is 32 days back, which brings in the third session: 3 sessions,
        // (70+75+90)/3 = 78.3 shown as 78, and (40+61+90)/3 = 63.7 shown as 63. The from button
        // then shows the picked day as dd.MM.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -32);
        ((DatePicker) shadowOf(dialog).getView()).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 78 63", counters());
        assertEquals(new SimpleDateFormat("dd.MM").format(from.getTime()), ((TextView) activity.findViewById(R.id.btn_from)).getText());
    }

    @Test
    public void theRangeHoldsBothBoundDaysAcrossAYearAndNoHolterRecordings() {
        session("30.12.2024 23:59", 2, 60, 10, 1);
        session("31.12.2024 00:00", 2, 61, 10, 1);
        session("01.01.2025 23:59", 3, 62, 10, 2);
        session("01.01.2025 12:00-01.01.2025 12:30", 1, 63, 10, 2);
        session("02.01.2025 00:00", 4, 64, 10, 2);
        session("01.01.2024 12:00", 2, 65, 10, 2);
        // Both bound days are included whole, so 31.12 00:00 (61) and 01.01 23:59 (62) count. The
        // records of 30.12 23:59, 02.01 00:00 and 01.01.2024 fall outside. The type-1 record with
        // a time range on 01.01 is also left out, so the sum is 123.
        int sum = 0;
        for (HistoryRecord record : HistoryRepository.queryByDateRange("20241231", "20250101")) sum += record.pulse;
        assertEquals(61 + 62, sum);
    }
}
