// Stand-in for the rey Material library's DialogFragment, under the obfuscated name the app uses.
package com.rey.material.a;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/** Shows the dialog its builder makes. */
public class c extends DialogFragment {

    private b.a_2 builder;

    /** newInstance. */
    public static c a(b.a_2 builder) {
        c fragment = new c();
        fragment.builder = builder;
        return fragment;
    }

    /** show. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** The dialog shown: the builder's picker dialog. */
    public b b() {
        return (b) getDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.build(getActivity(), this);
    }
}
