// Stand-in for the support library's AppCompatActivity (android.support.v7.app).
package android.support.v7.app;

import android.app.Activity;

/** A framework Activity; its action bar is the window's own, from the theme. */
public class AppCompatActivity extends Activity {

    /** Never null; it does nothing when the theme has no action bar. */
    public ActionBar getSupportActionBar() {
        // The library returns null when there is no action bar.
        return new ActionBar(getActionBar());
    }
}
