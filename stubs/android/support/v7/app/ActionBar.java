// Stand-in for the support library's ActionBar (android.support.v7.app).
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.os.Build;

/** Wraps the framework ActionBar of the activity; with none, every call does nothing. */
public class ActionBar {

    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setIcon(int resId) {
        if (bar != null) {
            bar.setIcon(resId);
        }
    }

    /** API 18; older action bars keep their own arrow. */
    public void setHomeAsUpIndicator(Drawable indicator) {
        if (bar != null && Build.VERSION.SDK_INT >= 18) {
            bar.setHomeAsUpIndicator(indicator);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }
}
