// Stand-in for the support library's AppCompatActivity, under the obfuscated name the app uses.
package android.support.v7.a;

import android.app.Activity;

/** A framework Activity; its action bar is the window's own, from the theme. */
public class f extends Activity {

    /** getSupportActionBar(): never null; it does nothing when the theme has no action bar. */
    public a_2 g() {
        return new a_2(getActionBar());
    }
}
