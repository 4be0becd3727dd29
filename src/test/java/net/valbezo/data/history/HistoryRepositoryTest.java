/*
 * Tests HistoryRepository against the real SQLite database: the date-range query and its filters,
 * chunked holter saving through saveOrUpdateSession, and the upgrade of a table from an older
 * schema. row() writes a finished record with fixed RR data, and beats() appends to HrvAnalyzer's
 * static RR lists the way a live session would. Both the table and the analyzer are emptied before
 * and after each test, because both are static and would carry data between tests.
 */
package net.valbezo.data.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.SessionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryRepositoryTest {
    @Before
    @After
    public void emptyHistory() {
        // The database helper is process-wide: rows of other tests would still be there.
        AppState.getStorage().getWritableDatabase().delete("HistoryTable", null, null);
        // The analyzer's static lists are what beats() appends to and saveOrUpdateSession reads.
        HrvAnalyzer.reset();
    }

    /**
     * Every row has the same two RR values and times; only the date text, type and pars vary,
     * which is what the range query filters on.
     */
    static void row(String data, int type, int pars) {
        HistoryRepository.saveRecord(new HistoryRecord(null, "800 820 ", "0.0 800.0 ", data, null, 74, pars, 40, type, 0, 2, 0, 0));
    }

    static void beats(int count, int rr) {
        for (int i = 0; i < count; i++) {
            // Timestamps are index × rr, so beats(3, 800) on an empty list adds 0, 800 and 1600.
            HrvAnalyzer.rrTimestamps.add((double) HrvAnalyzer.rrIntervals.size() * rr);
            HrvAnalyzer.rrIntervals.add(rr);
        }
    }

    @Test
    public void dateRangeTakesMeasuredSessionsOfTheDaysInclusiveAcrossAYear() {
        row("30.12.2024 10:00", 2, 10);
        row("31.12.2024 00:05", 2, 10);
        row("02.01.2025 23:59", 4, 10);
        row("03.01.2025 00:01", 3, 10);
        row("01.01.2025 10:00", 1, 0);   // holter recording
        row("01.01.2025 11:00", 2, -1);  // no result
        List<String> days = new ArrayList<>();
        // The bounds are yyyyMMdd while the stored dates are dd.MM.yyyy, so crossing the year only
        // works if the query compares days in year order.
        for (HistoryRecord r : HistoryRepository.queryByDateRange("20241231", "20250102")) days.add(r.data);
        // The query's order is not part of the contract, so the dates are sorted as strings:
        // "02.01…" comes before "31.12…".
        days.sort(null);
        // 30.12 and 03.01 fall outside the range, and the holter row and the row with pars -1 are
        // excluded, leaving the two rows on the inclusive edge days.
        assertEquals(Arrays.asList("02.01.2025 23:59", "31.12.2024 00:05"), days);
    }

    @Test
    public void saveOrUpdateSessionStartsAHolterRowAndAppendsEachChunkToIt() {
        SessionManager.sessionId = null;
        SessionManager.sessionDate = "10.03.2025 09:00";
        beats(14, 800);
        // With 14 beats no row is made yet; the 15th beat lets the first chunk be stored.
        assertNull(HistoryRepository.saveOrUpdateSession());

        beats(1, 800);
        String id = HistoryRepository.saveOrUpdateSession();
        assertEquals(id, SessionManager.sessionId);
        // A saved chunk is moved into the row, so the live list restarts empty and the next
        // beats() timestamps start from 0 again.
        assertEquals(0, HrvAnalyzer.rrIntervals.size());
        beats(20, 900);
        assertEquals(id, HistoryRepository.saveOrUpdateSession());

        HistoryRecord holter = HistoryRepository.findRecord(id);
        assertEquals(1, holter.type);
        assertEquals(35, holter.rrIntervals.size());
        assertEquals(35, holter.rrTimes.size());
        // Index 14 is the last beat of the first chunk and index 15 the first of the appended one,
        // so the chunks are kept in order.
        assertEquals(800, (int) holter.rrIntervals.get(14));
        assertEquals(900, (int) holter.rrIntervals.get(15));
        // The row's date text starts with the session start, followed by '-'.
        assertTrue(holter.data, holter.data.startsWith("10.03.2025 09:00-"));

        // its row deleted meanwhile: the next chunk starts a new one
        HistoryRepository.deleteRecord(id);
        beats(15, 800);
        String again = HistoryRepository.saveOrUpdateSession();
        assertEquals(15, HistoryRepository.findRecord(again).rrIntervals.size());
    }

    @Test
    public void aDatabaseOfAnEarlierSchemaGetsTheColumnsItLacks() {
        // The helper is closed before its file is deleted, so the next access has to reopen and go
        // through the version check.
        AppState.getStorage().close();
        AppState.context.deleteDatabase("VitaPulseDB");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(AppState.context.getDatabasePath("VitaPulseDB"), null);
        old.execSQL("CREATE TABLE HistoryTable (KeyID INTEGER PRIMARY KEY autoincrement, ArrayRR TEXT, ArrayTimeRR TEXT, Data TEXT, Pulse INTEGER, PARS INTEGER, IR INTEGER, Note TEXT, Type INTEGER)");
        // Version 35 with a table lacking several of the current columns; the repository must add
        // them on open for the insert below to succeed.
        old.setVersion(35);
        old.close();
        row("01.01.2025 10:00", 2, 10);
        assertEquals(1, HistoryRepository.queryByDateRange("20250101", "20250101").size());
    }
}
