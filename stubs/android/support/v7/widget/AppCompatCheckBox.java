// Stand-in for the support library's AppCompatCheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {

    /**
     * No AppCompat tinting is applied, unlike the library.
     */
    public AppCompatCheckBox(Context context) {
        super(context);
    }
}
