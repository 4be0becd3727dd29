/*
 * Exercises MainActivity's History tab and the SessionPagerActivity it opens, through shared
 * static state. HrvAnalyzer's beat lists are the source of a saved session, and HistoryRepository
 * and AppState's database hold the stored rows. The static views of StatsPanelBuilder and
 * HealthReportView show what the review displays. Every test starts from a freshly set-up
 * MainActivity and an empty HistoryTable, and the helpers either store sessions or open the newest
 * one.
 */
package net.valbezo.chart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.time.Duration;
import net.valbezo.R;
import net.valbezo.SessionPagerActivity;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.SessionManager;
import net.valbezo.ui.StatsPanelBuilder;
import net.valbezo.ui.activity.MainActivity;
import net.valbezo.ui.activity.MainActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The History tab and the review of a stored session it opens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryReviewTest {
    MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clearHistory();
    }

    @After
    public void leaveNoRows() {
        clearHistory();
    }

    static void clearHistory() {
        // The database helper is process-wide: rows of other tests would still be there.
        AppState.getStorage().getWritableDatabase().delete("HistoryTable", null, null);
    }

    /** A steady series of 200 beats around rr ms, as a measurement leaves it in HrvAnalyzer. */
    static void beats(int rr) {
        HrvAnalyzer.reset();
        for (int k = 0; k < 200; k++) {
            // The intervals cycle through rr, rr+30 and so on up to rr+120; for rr 800 that is
            // 800, 830, 860, 890, 920. The timestamps step by rr ms.
            HrvAnalyzer.rrIntervals.add(rr + k % 5 * 30);
            HrvAnalyzer.rrTimestamps.add((double) k * rr);
        }
    }

    /** Saves the beats as a finished camera session saves them. */
    static void store(int rr) {
        beats(rr);
        HistoryRepository.saveSessionOfType(2);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking the root itself first, and returns the first match or
        // null.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Advances the main looper by 200 ms, so delayed tasks posted by the UI run too, not only
     * those already due.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); }

    static ListView tab(MainActivity main, int title) {
        // The tab is found by its title text, so the argument is a string resource id.
        MainActivityTest.tab(main.getWindow().getDecorView(), main.getString(title)).performClick();
        idle();
        return (ListView) main.findViewById(android.R.id.list);
    }

    /** Taps the newest session in the History tab and builds the review it starts. */
    static SessionPagerActivity openNewest(MainActivity main) {
        // Position 0 is the newest session. Robolectric only records the started intent, so the
        // review activity is built from that intent here.
        tab(main, R.string.history).performItemClick(null, 0, 0);
        Intent review = shadowOf(main).getNextStartedActivity();
        SessionPagerActivity pager = Robolectric.buildActivity(SessionPagerActivity.class, review).setup().get();
        idle();
        return pager;
    }

    @Test
    public void historyPagesAndOpensASession() {
        tab(main, R.string.history);
        // Opening History with no rows shows the R.string.pusto toast.
        assertEquals(main.getString(R.string.pusto), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 21; i++) store(800);
        String date = SessionManager.sessionDate;
        // Switching to another tab and back reopens History after the 21 rows exist.
        tab(main, R.string.help);
        ListView list = tab(main, R.string.history);
        // The first page holds 20 rows. Scrolling to the last one, position 19, brings in the
        // 21st.
        assertEquals(20, list.getCount());
        list.setSelection(19);
        idle();
        assertEquals(21, list.getCount());

        SessionPagerActivity pager = openNewest(main);
        // 200 is the number of beats that beats() adds, and the date is the one the last store
        // set.
        assertEquals("200", StatsPanelBuilder.beatCountView.getText().toString());
        assertEquals(date, HealthReportView.dateText.getText().toString());
        // A stored session can be exported but not saved again.
        assertTrue(shadowOf(pager).getOptionsMenu().findItem(R.id.action_export).isVisible());
        assertFalse(shadowOf(pager).getOptionsMenu().findItem(R.id.action_save).isVisible());
    }

    @Test
    public void historyDatesOlderThanYesterdayShowTheirDate() {
        // Two days back at 23:59 is before yesterday whatever the current time of day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        String data = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(day.getTime());
        HistoryRepository.saveRecord(new HistoryRecord(null, "800 820 ", "0.0 800.0 ", data, null, 74, 8, 40, 2, 0, 2, 0, 0));
        ListView list = tab(main, R.string.history);
        // With a null convertView, getView builds a fresh row for position 0, the only record.
        View row = list.getAdapter().getView(0, null, list);
        // For such rows only the date half of "dd.MM.yyyy HH:mm" is shown.
        assertEquals(data.split(" ")[0], ((TextView) row.findViewById(R.id.when)).getText().toString());
    }

    @Test
    public void stateAndPositionButtonsStoreTheirColumns() {
        store(800);
        openNewest(main);
        // The active state button stores 1 and the lying button stores 3 in the record the review
        // opened.
        HealthReportView.stateActiveButton.performClick();
        // The position card is built but left out of the report's layout: its third button is "lying".
        RadioButton lying = find(((ViewGroup) ((ViewGroup) HealthReportView.positionContainer.getChildAt(0)).getChildAt(1)).getChildAt(2), RadioButton.class);
        lying.performClick();
        HistoryRecord record = HistoryRepository.findRecord(SessionManager.sessionId);
        assertEquals(1, record.state);
        assertEquals(3, record.position);
    }
}
