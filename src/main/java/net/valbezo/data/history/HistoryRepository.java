/*
 * Moves recorded sessions between HistoryTable and the static state held in HrvAnalyzer and
 * SessionManager. The save methods turn HrvAnalyzer's rrIntervals and rrTimestamps into
 * space-separated text, and loadSession, findRecord and queryByDateRange split such text back into
 * lists or HistoryRecord objects. SessionManager.sessionId names the row that saveOrUpdateSession
 * and the update methods change, so a save or the caller must set it first. loadFirstPage stores
 * the list and adapter that loadNextPage later appends to and resets recordCount, the offset of
 * the next page. Each method opens its own database from AppState.getStorage() and closes it once
 * its statement is done.
 */
package net.valbezo.data.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.LogHelper;
import net.valbezo.export.SessionManager;
import net.valbezo.history.SessionAdapter;
import net.valbezo.history.SessionItem;

public class HistoryRepository {

    /**
     * Set by loadFirstPage and appended to by loadNextPage; null until loadFirstPage has run.
     */
    static List<SessionItem> records;
    /**
     * Set by loadFirstPage; loadNextPage notifies it after each page it appends.
     */
    static SessionAdapter adapter;
    /**
     * Rows loaded so far, used as the offset of the next page: after a first page of 20 rows,
     * loadNextPage asks for LIMIT 20,20.
     */
    public static int recordCount = 0;
    /**
     * Set on entering loadNextPage and cleared only when that page returned rows, so once a page
     * comes back empty every later call returns at once.
     */
    public static boolean loadingPage = false;

    /**
     * Stores the current HrvAnalyzer lists as a new Type 3 row and makes it the current session;
     * with fewer than two RR intervals it writes nothing and returns null. It reads rrTimestamps
     * by index, so that list must hold at least one value.
     */
    public static String saveSession() {
        String _id = null;
        if (HrvAnalyzer.rrIntervals.size() >= 2) {
            SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
            ContentValues values = new ContentValues();
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            // The first and last timestamps are added; DateFormat.format(Object) takes the Double
            // sum as a Number and formats its long value as epoch milliseconds. The same sum goes
            // into Created_at, so this row's shown date and its sort key both come from it.
            SessionManager.sessionDate = dateFormat.format(HrvAnalyzer.rrTimestamps.get(0) + HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size() - 1));
            // Each value is followed by a space, so [812, 790] becomes "812 790 "; the trailing
            // space adds no token when the text is split again.
            String rrIntervalsString = "";
            for (int i = 0; i < HrvAnalyzer.rrIntervals.size(); i++) {
                rrIntervalsString += Integer.toString(HrvAnalyzer.rrIntervals.get(i)).concat(" ");
            }
            String timerrIntervalsString = "";
            // Double.toString may use exponent form, such as 1.7E12, which Double.valueOf reads
            // back in loadSession and HistoryRecord.
            for (int i = 0; i < HrvAnalyzer.rrTimestamps.size(); i++) {
                timerrIntervalsString += Double.toString(HrvAnalyzer.rrTimestamps.get(i)).concat(" ");
            }
            values.put("ArrayRR", rrIntervalsString);
            values.put("ArrayTimeRR", timerrIntervalsString);
            values.put("Data", SessionManager.sessionDate);
            // The (Integer) casts select the Integer overload of ContentValues.put.
            values.put("Pulse", (Integer) HrvAnalyzer.meanHeartRate);
            values.put("Type", 3);
            values.put("Created_at", HrvAnalyzer.rrTimestamps.get(0) + HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size() - 1));
            values.put("IR", (Integer) HrvAnalyzer.riskPoints);
            values.put("PARS", (Integer) HrvAnalyzer.computeFinalScore());
            // insert returns -1 when the row cannot be written, and that value still becomes
            // sessionId and the return value. The KeyID null-column hack matters only for empty
            // values, which never occur here.
            long id = database.insert("HistoryTable", "KeyID", values);
            database.close();
            // Later calls to updateIr, updateNote, updateState and updatePosition write to this
            // row.
            SessionManager.sessionId = id + "";
            _id = String.valueOf(id);
        }
        return _id;
    }

    /**
     * Same as saveSession except that Type comes from the argument and both Data and Created_at
     * use the current clock, Created_at as a long in milliseconds. queryByDateRange lists only
     * rows whose Type is above 1.
     */
    public static String saveSessionOfType(int TYPE) {
        String _id = null;
        if (HrvAnalyzer.rrIntervals.size() >= 2) {
            SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
            ContentValues values = new ContentValues();
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            SessionManager.sessionDate = dateFormat.format(calendar.getTime());
            String rrIntervalsString = "";
            for (int i = 0; i < HrvAnalyzer.rrIntervals.size(); i++) {
                rrIntervalsString += Integer.toString(HrvAnalyzer.rrIntervals.get(i)).concat(" ");
            }
            String timerrIntervalsString = "";
            for (int i = 0; i < HrvAnalyzer.rrTimestamps.size(); i++) {
                timerrIntervalsString += Double.toString(HrvAnalyzer.rrTimestamps.get(i)).concat(" ");
            }
            values.put("ArrayRR", rrIntervalsString);
            values.put("ArrayTimeRR", timerrIntervalsString);
            values.put("Data", SessionManager.sessionDate);
            values.put("Pulse", (Integer) HrvAnalyzer.meanHeartRate);
            values.put("Type", TYPE);
            values.put("Created_at", System.currentTimeMillis());
            values.put("IR", (Integer) HrvAnalyzer.riskPoints);
            values.put("PARS", (Integer) HrvAnalyzer.computeFinalScore());
            long id = database.insert("HistoryTable", "KeyID", values);
            database.close();
            SessionManager.sessionId = id + "";
            _id = String.valueOf(id);
        }
        return _id;
    }

    /**
     * With a keyId only PARS of that row is updated and the result is "0", because id keeps its
     * starting value; without one every field is inserted as a new row and its KeyID, or -1 on
     * failure, is returned.
     */
    public static String saveRecord(HistoryRecord record) {
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        long id = 0;
        if (record.keyId != null) {
            String whereClause = "KeyID=" + record.keyId;
            ContentValues values = new ContentValues();
            values.put("PARS", (Integer) record.pars);
            database.update("HistoryTable", values, whereClause, null);
        } else {
            ContentValues values = new ContentValues();
            // The raw text is written, not the parsed lists, so tokens that failed to parse stay
            // in the stored string.
            values.put("ArrayRR", record.rrIntervalsText);
            values.put("ArrayTimeRR", record.rrTimesText);
            values.put("Data", record.data);
            values.put("Pulse", (Integer) record.pulse);
            values.put("PARS", (Integer) record.pars);
            values.put("IR", (Integer) record.ir);
            values.put("Type", (Integer) record.type);
            values.put("Note", record.note);
            values.put("Position", (Integer) record.position);
            values.put("State", (Integer) record.state);
            values.put("Feel", (Integer) record.feel);
            values.put("Created_at", (Long) record.createdAt);
            id = database.insert("HistoryTable", "KeyID", values);
        }
        database.close();
        return String.valueOf(id);
    }

    /**
     * Lists saved rows whose Data date lies between two bounds. Both bounds must be yyyyMMdd text,
     * because the substr calls take the year, month and day digits out of the dd.MM.yyyy HH:mm
     * Data text in that order, and the comparison is between strings.
     */
    public static ArrayList<HistoryRecord> queryByDateRange(String sqlFrom, String sqlTo) {
        ArrayList<HistoryRecord> result = new ArrayList<>();
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        // the upper bound value carries the ORDER BY text as part of the compared string
        Cursor cursor = database.rawQuery("SELECT * FROM HistoryTable WHERE ArrayRR <> '' AND Type>1 AND PARS>-1 AND (substr(Data,7,4)||substr(Data,4,2)||substr(Data,1,2) BETWEEN ? and ?)", new String[]{String.valueOf(sqlFrom), sqlTo + " ORDER BY created DESC,id DESC"});
        while (cursor.moveToNext()) {
            // getInt and getLong read NULL columns, such as those added by onUpgrade, as 0.
            String keyId = cursor.getString(cursor.getColumnIndex("KeyID"));
            String ArrayRR = cursor.getString(cursor.getColumnIndex("ArrayRR"));
            String ArrayTimeRR = cursor.getString(cursor.getColumnIndex("ArrayTimeRR"));
            String data = cursor.getString(cursor.getColumnIndex("Data"));
            String note = cursor.getString(cursor.getColumnIndex("Note"));
            int pulse = cursor.getInt(cursor.getColumnIndex("Pulse"));
            int pars = cursor.getInt(cursor.getColumnIndex("PARS"));
            int ir = cursor.getInt(cursor.getColumnIndex("IR"));
            int type = cursor.getInt(cursor.getColumnIndex("Type"));
            int position = cursor.getInt(cursor.getColumnIndex("Position"));
            int state = cursor.getInt(cursor.getColumnIndex("State"));
            int feel = cursor.getInt(cursor.getColumnIndex("Feel"));
            long createdAt = cursor.getLong(cursor.getColumnIndex("Created_at"));
            // ArrayRR is non-null here because of the WHERE clause, but a NULL ArrayTimeRR would
            // make the constructor throw.
            result.add(new HistoryRecord(keyId, ArrayRR, ArrayTimeRR, data, note, pulse, pars, ir, type, position, state, feel, createdAt));
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Appends to HrvAnalyzer's lists without clearing them, so the caller must empty them first.
     * Type goes to holterMode; Position, State and Feel go to the fields of those names. If no row
     * matches, ArrayRR stays null and split throws.
     */
    public static void loadSession(String id) {
        // sessionId is not set here, so the caller must set it if the update methods are to target
        // the loaded row.
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String ArrayRR = null, ArrayTimeRR = null, data = null, note = null;
        // KeyID is the primary key, so at most one row matches and the loop body runs once or not
        // at all.
        Cursor cursor = database.rawQuery("SELECT * FROM HistoryTable WHERE (KeyID=?)", new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            ArrayRR = cursor.getString(cursor.getColumnIndex("ArrayRR"));
            ArrayTimeRR = cursor.getString(cursor.getColumnIndex("ArrayTimeRR"));
            data = cursor.getString(cursor.getColumnIndex("Data"));
            note = cursor.getString(cursor.getColumnIndex("Note"));
            SessionManager.holterMode = cursor.getInt(cursor.getColumnIndex("Type"));
            SessionManager.position = cursor.getInt(cursor.getColumnIndex("Position"));
            SessionManager.state = cursor.getInt(cursor.getColumnIndex("State"));
            SessionManager.feel = cursor.getInt(cursor.getColumnIndex("Feel"));
        }
        cursor.close();
        database.close();
        // Set even when no row was found, in which case both become null just before split throws.
        SessionManager.sessionDate = data;
        SessionManager.sessionNote = note;
        // Text written by saveOrUpdateSession can hold a double space; its empty token fails
        // Integer.valueOf and is logged and skipped.
        String[] buf = ArrayRR.split(" ");
        for (int i = 0; i < buf.length; i++) {
            try {
                HrvAnalyzer.rrIntervals.add(Integer.valueOf(buf[i]));
            } catch (Exception ex) {
                LogHelper.logWarn("buf[i]", buf[i]);
            }
        }
        // Timestamp tokens that fail to parse are dropped without a log entry, unlike RR tokens.
        String[] timeBuf = ArrayTimeRR.split(" ");
        for (int i = 0; i < timeBuf.length; i++) {
            try {
                HrvAnalyzer.rrTimestamps.add(Double.valueOf(timeBuf[i]));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Remembers the list and adapter for loadNextPage, appends the newest 20 rows to recs without
     * clearing it, and sets recordCount to the number loaded. Rows sort by Created_at and then
     * KeyID, newest first; SQLite compares integer and real values numerically, so rows from every
     * save method interleave by value.
     */
    public static void loadFirstPage(List<SessionItem> recs, SessionAdapter sAdapter) {
        HistoryRepository.records = recs;
        HistoryRepository.adapter = sAdapter;
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM HistoryTable WHERE ArrayRR <> '' AND PARS>-1 ORDER BY Created_at DESC,KeyID DESC LIMIT 20", null);
        while (cursor.moveToNext()) {
            int type = 0;
            // Type is read as text so that a NULL, as in rows migrated without a Type, leaves type
            // at 0 instead of being parsed.
            if (cursor.getString(cursor.getColumnIndex("Type")) != null) {
                type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Type")));
            }
            // The title joins the R.string.result text, the IR column and a percent sign, so IR 12
            // shows as the result text followed by ": 12%".
            recs.add(new SessionItem(cursor.getString(cursor.getColumnIndex("KeyID")), AppState.context.getString(R.string.result) + ": " + cursor.getString(cursor.getColumnIndex("IR")) + "%", cursor.getString(cursor.getColumnIndex("Data")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getString(cursor.getColumnIndex("Pulse")), type));
        }
        cursor.close();
        database.close();
        // An empty table gives a short toast, and recordCount becomes 0, so the next loadNextPage
        // starts from the first row.
        if (cursor.getCount() == 0) {
            AppState.showToast(AppState.context.getString(R.string.pusto), Toast.LENGTH_SHORT);
        }
        HistoryRepository.recordCount = cursor.getCount();
    }

    /**
     * Writes the current intervals to the current session row, creating it when needed, and
     * returns sessionId; below 15 RR intervals it writes nothing and returns null.
     * computeTimeDomain is called before meanHeartRate is read for Pulse.
     */
    public static String saveOrUpdateSession() {
        String _id = null;
        if (HrvAnalyzer.rrIntervals.size() >= 15) {
            HrvAnalyzer.computeTimeDomain();
            // pre-step
            HistoryRecord existingRecord = null;
            // findRecord returns null when the row does not exist or its ArrayRR is NULL; with no
            // sessionId the lookup is skipped.
            if (SessionManager.sessionId != null) existingRecord = findRecord(SessionManager.sessionId);
            // \pre-step
            SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
            ContentValues values = new ContentValues();
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            // The current time is appended to sessionDate after a dash, so Data reads as the
            // session start, a dash and the time of this save, and each later save rewrites it
            // with the newer time.
            String dateAppend = dateFormat.format(calendar.getTime());
            String rrIntervalsString = "";
            String timerrIntervalsString = "";
            for (int i = 0; i < HrvAnalyzer.rrIntervals.size(); i++) {
                rrIntervalsString += Integer.toString(HrvAnalyzer.rrIntervals.get(i)).concat(" ");
            }
            for (int i = 0; i < HrvAnalyzer.rrTimestamps.size(); i++) {
                timerrIntervalsString += Double.toString(HrvAnalyzer.rrTimestamps.get(i)).concat(" ");
            }
            // A row that is gone (deleted, or its insert failed) is started again.
            if (SessionManager.sessionId == null || existingRecord == null) {
                values.put("ArrayRR", rrIntervalsString);
                values.put("ArrayTimeRR", timerrIntervalsString);
                values.put("Data", SessionManager.sessionDate + "-" + dateAppend);
                values.put("Pulse", (Integer) HrvAnalyzer.meanHeartRate);
                values.put("Type", 1);
                values.put("Created_at", System.currentTimeMillis());
                values.put("IR", 0);
                values.put("PARS", 0);
                long id = database.insert("HistoryTable", "KeyID", values);
                database.close();
                SessionManager.sessionId = id + "";
                HrvAnalyzer.reset();
            } else {
                // Only ArrayRR, ArrayTimeRR, Data and Pulse change; Type, IR, PARS, Created_at and
                // the labels keep their stored values.
                String whereClause = "KeyID=" + SessionManager.sessionId;
                String rrIntervals = "";
                for (int i = 0; i < existingRecord.rrIntervals.size(); i++) {
                    rrIntervals += Integer.toString(existingRecord.rrIntervals.get(i)).concat(" ");
                }
                String rrTimes = "";
                for (int i = 0; i < existingRecord.rrTimes.size(); i++) {
                    // The stored text is rebuilt from the parsed lists, so tokens that failed to
                    // parse are dropped from the row on this update.
                    rrTimes += Double.toString((double) existingRecord.rrTimes.get(i)).concat(" ");
                }
                // An extra space joins old and new text: stored [800] and new [810] give "800 " +
                // " " + "810 ", that is "800  810 "; both parsers skip the empty token between
                // them, so the list reads back as [800, 810].
                values.put("ArrayRR", rrIntervals + " " + rrIntervalsString);
                values.put("ArrayTimeRR", rrTimes + " " + timerrIntervalsString);
                values.put("Data", SessionManager.sessionDate + "-" + dateAppend);
                values.put("Pulse", (Integer) HrvAnalyzer.meanHeartRate);
                database.update("HistoryTable", values, whereClause, null);
                database.close();
                HrvAnalyzer.reset();
            }
            // sessionId is non-null on both paths by now; after a failed insert it is "-1".
            _id = String.valueOf(SessionManager.sessionId);
        }
        return _id;
    }

    /**
     * Writes to the row named by sessionId; when sessionId is null the clause becomes KeyID=null,
     * which matches no row, so nothing changes. The same holds for updateState, updateNote and
     * updatePosition.
     */
    public static void updateIr(int riskPoints) {
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String whereClause = "KeyID=" + SessionManager.sessionId;
        ContentValues values = new ContentValues();
        values.put("IR", (Integer) riskPoints);
        database.update("HistoryTable", values, whereClause, null);
        database.close();
    }

    /**
     * Only the table changes; records, recordCount and sessionId are left as they are.
     */
    public static void deleteRecord(String id) {
        SQLiteDatabase db = AppState.getStorage().getWritableDatabase();
        db.delete("HistoryTable", "KeyID = ?", new String[]{id});
        db.close();
    }

    /**
     * Fetches the next 20 rows after the recordCount already loaded, with the same filter and
     * order as loadFirstPage, appends them and notifies the adapter; loadFirstPage must have set
     * records and adapter first. With recordCount 40 the clause is LIMIT 40,20, rows 41 to 60.
     */
    public static void loadNextPage() {
        if (!loadingPage) {
            loadingPage = true;
            SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
            // Only the columns that SessionItem needs are selected.
            Cursor cursor = database.rawQuery("SELECT KeyID,Data,Pulse,PARS,IR,Note,Type FROM HistoryTable WHERE ArrayRR <> '' AND PARS>-1 ORDER BY Created_at DESC,KeyID DESC  LIMIT " + recordCount + ",20", null);
            while (cursor.moveToNext()) {
                int type = 0;
                if (cursor.getString(cursor.getColumnIndex("Type")) != null) {
                    type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Type")));
                }
                SessionItem item = new SessionItem(cursor.getString(cursor.getColumnIndex("KeyID")), AppState.context.getString(R.string.result) + ": " + cursor.getString(cursor.getColumnIndex("IR")) + "%", cursor.getString(cursor.getColumnIndex("Data")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getString(cursor.getColumnIndex("Pulse")), type);
                records.add(item);
            }
            cursor.close();
            database.close();
            adapter.notifyDataSetChanged();
            // recordCount grows by the rows just added, moving the offset for the next call.
            recordCount = recordCount + cursor.getCount();
            if (cursor.getCount() > 0) loadingPage = false;
        }
    }

    /**
     * SessionManager.state is set even when no row matches sessionId.
     */
    public static void updateState(int state) {
        // Keeps state in step with State, the same pairing loadSession uses.
        SessionManager.state = state;
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String whereClause = "KeyID=" + SessionManager.sessionId;
        ContentValues values = new ContentValues();
        values.put("State", (Integer) state);
        database.update("HistoryTable", values, whereClause, null);
        database.close();
    }

    /**
     * The note is what loadFirstPage and loadNextPage pass to each SessionItem and what
     * loadSession copies into sessionNote.
     */
    public static void updateNote(String name) {
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String whereClause = "KeyID=" + SessionManager.sessionId;
        ContentValues values = new ContentValues();
        values.put("Note", name);
        database.update("HistoryTable", values, whereClause, null);
        database.close();
    }

    /**
     * Returns the row as a HistoryRecord with the given id as its keyId, or null when no row
     * matches or ArrayRR is NULL; the locals keep their defaults until a row is read.
     */
    public static HistoryRecord findRecord(String id) {
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String rrIntervals = null, rrTimes = null, data = null, note = null;
        int pulse = 0, pars = 0, ir = 0, type = 0, position = 0, state = 0, feel = 0;
        long createdAt = 0;
        Cursor cursor = database.rawQuery("SELECT * FROM HistoryTable WHERE (KeyID=?)", new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            rrIntervals = cursor.getString(cursor.getColumnIndex("ArrayRR"));
            rrTimes = cursor.getString(cursor.getColumnIndex("ArrayTimeRR"));
            data = cursor.getString(cursor.getColumnIndex("Data"));
            note = cursor.getString(cursor.getColumnIndex("Note"));
            pulse = cursor.getInt(cursor.getColumnIndex("Pulse"));
            pars = cursor.getInt(cursor.getColumnIndex("PARS"));
            ir = cursor.getInt(cursor.getColumnIndex("IR"));
            type = cursor.getInt(cursor.getColumnIndex("Type"));
            position = cursor.getInt(cursor.getColumnIndex("Position"));
            state = cursor.getInt(cursor.getColumnIndex("State"));
            feel = cursor.getInt(cursor.getColumnIndex("Feel"));
            createdAt = cursor.getLong(cursor.getColumnIndex("Created_at"));
        }
        cursor.close();
        database.close();
        // A row with ArrayRR set but ArrayTimeRR NULL makes the constructor throw.
        if (rrIntervals == null) return null; else return new HistoryRecord(id, rrIntervals, rrTimes, data, note, pulse, pars, ir, type, position, state, feel, createdAt);
    }

    /**
     * Stored in Position, which loadSession copies back into SessionManager.position.
     */
    public static void updatePosition(int position) {
        SQLiteDatabase database = AppState.getStorage().getWritableDatabase();
        String whereClause = "KeyID=" + SessionManager.sessionId;
        ContentValues values = new ContentValues();
        values.put("Position", (Integer) position);
        database.update("HistoryTable", values, whereClause, null);
        database.close();
    }

}
