/*
 * Opens the Help tab and checks its glossary table and its collapsible sections. Each header view
 * toggles its section between GONE and VISIBLE. Pausing and resuming the activity must collapse an
 * open section again.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import net.valbezo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void helpSectionsOpenAndCloseOnATapBesideTheGlossary() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainActivityTest.tab(activity.getWindow().getDecorView(), activity.getString(R.string.help)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout table = activity.findViewById(R.id.table);
        // The glossary has 21 rows, and the second cell of row 7 must hold the fizio_inter_18
        // text.
        assertEquals(21, table.getChildCount());
        assertEquals(activity.getString(R.string.fizio_inter_18), ((TextView) ((ViewGroup) table.getChildAt(7)).getChildAt(1)).getText());

        // Each pair is a header and the section it expands. Every section starts GONE; one tap
        // shows it with non-empty first text, and a second tap hides it.
        int[][] sections = {{R.id.textView5, R.id.gl1}, {R.id.textView6, R.id.gl2}, {R.id.textView7, R.id.gl3},
                {R.id.textView8, R.id.gl4}, {R.id.textView50, R.id.gl5}};
        for (int[] s : sections) {
            ViewGroup section = activity.findViewById(s[1]);
            assertEquals(View.GONE, section.getVisibility());
            activity.findViewById(s[0]).performClick();
            assertEquals(View.VISIBLE, section.getVisibility());
            assertTrue(((TextView) section.getChildAt(0)).getText().length() > 0);
            activity.findViewById(s[0]).performClick();
            assertEquals(View.GONE, section.getVisibility());
        }

        // an open section closes when the screen comes back, so the next tap opens it again
        activity.findViewById(R.id.textView5).performClick();
        // Pausing and resuming is enough to close the section; the activity is not recreated.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.gl1).getVisibility());
    }
}
