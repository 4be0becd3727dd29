// Stand-in for the rey Material library's DialogFragment.
package com.rey.material.app;

import android.os.Bundle;

/** Shows the dialog its builder makes. */
public class DialogFragment extends android.app.DialogFragment {

    private Dialog.Builder builder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.build(getActivity(), this);
    }
}
