// Stand-in for the support library's ActionBar, under the obfuscated name the app uses.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;

/** Wraps the framework ActionBar of the activity; with none, every call does nothing. */
public class a_2 {

    private final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** setIcon. */
    public void a(int resId) {
        if (bar != null) {
            bar.setIcon(resId);
        }
    }

    /** setHomeAsUpIndicator (API 18; older action bars keep their own arrow). */
    public void a(Drawable indicator) {
        if (bar != null && Build.VERSION.SDK_INT >= 18) {
            bar.setHomeAsUpIndicator(indicator);
        }
    }

    /** setDisplayHomeAsUpEnabled. */
    public void c(boolean enabled) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** setHomeButtonEnabled. */
    public void b(boolean enabled) {
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }
}
