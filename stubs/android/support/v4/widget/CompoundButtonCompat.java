// Stand-in for the support library's CompoundButtonCompat.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.CompoundButton;

public class CompoundButtonCompat {

    /** Tints the button's box; the framework can from API 21 on, older ones keep the default. */
    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        // Unlike the library, AppCompat buttons stay untinted below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setButtonTintList(tint);
        }
    }
}
