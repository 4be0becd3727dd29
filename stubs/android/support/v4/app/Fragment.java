// Stand-in for the support library's Fragment (android.support.v4.app), whose hooks carry obfuscated names.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A framework Fragment whose callbacks call the hooks the app overrides. Each callback runs the
 * framework's own code first, then the hook; the hooks do nothing here. The menu hooks run only
 * for a fragment that calls setHasOptionsMenu(true).
 */
public class Fragment extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        q();
    }

    @Override
    public void onResume() {
        super.onResume();
        l_();
    }

    @Override
    public void onPause() {
        super.onPause();
        m_();
    }

    @Override
    public void onStop() {
        super.onStop();
        r();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        s();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    // Hooks.

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected. */
    public boolean a(MenuItem item) {
        return false;
    }

    /** onResume. */
    public void l_() {
    }

    /** onPause. */
    public void m_() {
    }

    /** onStart. */
    public void q() {
    }

    /** onStop. */
    public void r() {
    }

    /** onDestroyView. */
    public void s() {
    }

    /** onDestroy. */
    public void g() {
    }

    /** The host activity: the framework's own getContext() needs API 23. */
    @Override
    public Context getContext() {
        return getActivity();
    }
}
