/*
 * Robolectric tests for the session menu, reached from MainActivity's options menu or from
 * SessionPagerActivity's menu. After each action they check the stored history row, the dialogs,
 * the toasts, the share intent or the exported PDF. Rows are built and opened with helpers
 * imported statically from HistoryReviewTest: beats, store, openNewest, find, idle and
 * clearHistory. History is emptied before and after every test, so counts such as the two entries
 * in the compare list come only from the test's own rows.
 */
package net.valbezo.chart;

import static net.valbezo.chart.HistoryReviewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import java.io.File;
import net.valbezo.R;
import net.valbezo.SessionPagerActivity;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.FeedbackTexts;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.SessionManager;
import net.valbezo.ui.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu of a session: saved in MainActivity, or reviewed from its History tab. */
@RunWith(RobolectricTestRunner.class)
public class SessionMenuTest {
    /**
     * Built fresh for every test by start().
     */
    MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs after setup, so rows left by earlier tests or written during setup can't reach the
        // assertions.
        clearHistory();
    }

    @After
    public void leaveNoRows() {
        // The history database outlives a test class, so rows left here would show up in other
        // classes' queries.
        clearHistory();
    }

    @Test
    public void saveInMainActivityAddsARow() {
        beats(800);
        // The save is looked up by the id it leaves in SessionManager.sessionId; type 3 is what a
        // save from MainActivity stores.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        assertEquals(main.getString(R.string.session_saved), ShadowToast.getTextOfLatestToast());
        HistoryRecord saved = HistoryRepository.findRecord(SessionManager.sessionId);
        assertEquals(3, saved.type);
        assertEquals(200, saved.rrIntervals.size());
    }

    @Test
    public void noteIsStoredAndShownOnTheReport() {
        store(800);
        // The note is entered through the dialog's only EditText and confirmed with the positive
        // button.
        shadowOf(openNewest(main)).clickMenuItem(R.id.action_add_note);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("after a run");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("after a run", HistoryRepository.findRecord(SessionManager.sessionId).note);
        // The note must reach both the stored row and the report's note view, so saving it also
        // refreshes the report.
        assertEquals("after a run", HealthReportView.noteText.getText().toString());
    }

    @Test
    public void deleteRemovesTheRowAndGoesBack() {
        store(800);
        SessionPagerActivity pager = openNewest(main);
        // Read before the delete so the lookup doesn't depend on what sessionId holds afterwards.
        String id = SessionManager.sessionId;
        shadowOf(pager).clickMenuItem(R.id.action_delete);
        assertNull(HistoryRepository.findRecord(id));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void compareTabulatesBothSessions() {
        store(800);
        store(700);
        shadowOf(openNewest(main)).clickMenuItem(R.id.action_compare);
        idle();
        ListView sessions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, sessions.getCount());
        // Position 1 picks the second entry of the two-session list, and its table then replaces
        // the list dialog as the latest AlertDialog.
        sessions.performItemClick(null, 1, 1);
        TableLayout table = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TableLayout.class);
        // Mean RR of the open session (mean 760 ms) and of the stored one (860 ms), and their difference.
        TableRow meanRr = (TableRow) table.getChildAt(1);
        // The difference is open minus chosen: 760.0 - 860.0 = -100.0, shown with one decimal.
        String[] cells = {"760.0", "860.0", "-100.0"};
        // Column 0 of the row holds its label, so the three values are read from columns 1 to 3.
        for (int i = 0; i < 3; i++) assertEquals(cells[i], ((TextView) meanRr.getChildAt(i + 1)).getText().toString());
    }

    @Test
    public void shareOffersDateHeartRateResultAndStress() {
        store(800);
        SessionPagerActivity pager = openNewest(main);
        shadowOf(pager).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, and the text sits in that inner intent's
        // EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(SessionManager.sessionDate + "\n"));
        // The heart-rate line ends in 69 and the unit string, whatever its label.
        assertTrue(text, text.contains(": 69" + main.getString(R.string.ud_min) + "\n"));
        assertTrue(text, text.contains(main.getString(R.string.result) + ": " + HrvAnalyzer.riskPoints + "%\n"
                + main.getString(R.string.share6) + ": " + FeedbackTexts.describeStress(HrvAnalyzer.stressIndex)));
    }

    @Test
    public void exportWritesAPdfWithTheReportAndChartsAndOffersToOpenIt() throws Exception {
        store(800);
        SessionPagerActivity pager = openNewest(main);
        // Both storage permissions are granted before the click, so the export can write to
        // external storage.
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(pager).clickMenuItem(R.id.action_export);
        idle();
        // The file name is the session date with every non-digit removed, e.g. "10.03.2025 09:00"
        // gives "100320250900".
        File pdf = new File(Environment.getExternalStorageDirectory(),
                "ValbeZo_Export/ValbeZo_" + SessionManager.sessionDate.replaceAll("[^0-9]", "") + ".pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        String first = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(first, first.contains(main.getString(R.string.from) + " " + SessionManager.sessionDate));
        assertTrue(first, first.contains("RR intervals: 200"));
        // A one-element array, because the anonymous strategy below can only capture effectively
        // final locals.
        final int[] images = {0};
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            // renderImage is called once for each image drawn on the page, so the counter sums the
            // images of all pages.
            new PdfReaderContentParser(reader).processContent(p, new SimpleTextExtractionStrategy() {
                @Override public void renderImage(ImageRenderInfo info) { images[0]++; }
            });
        }
        assertEquals(7, images[0]); // the logo and six charts
        // The first Button in the dialog shown after the export opens the file, and the started
        // activity must point at the same path.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        assertEquals(pdf.getPath(), shadowOf(pager).getNextStartedActivity().getData().getPath());
    }
}
