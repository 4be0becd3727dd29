/*
 * Holds one HistoryTable row in memory, keeping the RR text exactly as stored next to its parsed
 * lists. HistoryRepository builds it in findRecord and queryByDateRange, saveRecord writes its
 * text fields back on insert, and saveOrUpdateSession turns the parsed lists back into text before
 * appending new intervals.
 */
package net.valbezo.data.history;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.valbezo.export.LogHelper;

public class HistoryRecord {

    public String keyId;
    public ArrayList<Integer> rrIntervals = new ArrayList<>();
    public ArrayList<Double> rrTimes = new ArrayList<>();
    public String data;
    public String note;
    public int pulse;
    public int pars;
    public int ir;
    public int type = 0;
    public int position = 0;
    public int state = 0;
    public int feel = 0;
    public long createdAt = 0;


    /**
     * Kept verbatim so saveRecord can insert the original text without rebuilding it from the
     * lists.
     */
    public String rrIntervalsText;
    public String rrTimesText;


    /**
     * Both RR strings must be non-null, since split on null throws; findRecord returns null
     * instead of building a record when ArrayRR is NULL.
     */
    public HistoryRecord(String keyId, String rrIntervals, String rrTimes, String data, String note, int pulse, int pars, int ir, int type, int position, int state, int feel, long createdAt) {
        this.keyId = keyId;
        this.rrIntervalsText = rrIntervals;
        this.rrTimesText   = rrTimes;
        this.rrIntervals   = parseRrIntervals(rrIntervals);
        this.rrTimes       = parseRrTimes(rrTimes);
        this.data          = data;
        this.note          = note;
        this.pulse         = pulse;
        this.pars          = pars;
        this.ir            = ir;
        this.type          = type;
        this.position      = position;
        this.state         = state;
        this.feel          = feel;
        this.createdAt     = createdAt;
    }


    /**
     * Tokens that fail to parse are logged and skipped. Example: "812 790 " gives [812, 790], as
     * split drops trailing empty strings, while the doubled space in "800  810 " yields an empty
     * middle token that is logged, still giving [800, 810]; an empty string gives an empty list
     * after one warning.
     */
    private ArrayList<Integer> parseRrIntervals(String rrIntervals) {
        ArrayList<Integer> result = new ArrayList<>();
        String[] buf = rrIntervals.split(" ");
        for (int i = 0; i < buf.length; i++) {
            try {
                result.add(Integer.valueOf(buf[i]));
            } catch (NumberFormatException exc) {
                LogHelper.logWarn("RR NumberExc", exc.toString());
            }
        }
        return result;
    }


    /**
     * Same splitting and skipping as parseRrIntervals; tokens in exponent form such as 1.7E12,
     * which Double.toString produces for large values, parse back to the same double.
     */
    private ArrayList<Double> parseRrTimes(String rrTimes) {
        ArrayList<Double> result = new ArrayList<>();
        String[] buf = rrTimes.split(" ");
        for (int i = 0; i < buf.length; i++) {
            try {
                result.add(Double.valueOf(buf[i]));
            } catch (NumberFormatException exc) {
                LogHelper.logWarn("TimeRR NumberExc", exc.toString());
            }
        }
        return result;
    }


    /**
     * Treats createdAt as epoch milliseconds in the default time zone and shows only day and
     * month, so the default 0 shows the epoch day as seen in that zone.
     */
    public String formatDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());
        return dateFormat.format(new Date(this.createdAt));
    }

}
