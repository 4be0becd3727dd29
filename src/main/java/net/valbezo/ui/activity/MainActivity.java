/*
 * Serves as the app's main screen. onCreate attaches the activity to the shared AppState, sets up
 * sound, tints the status bar on newer Android versions, requests missing permissions, stores
 * first-run defaults and then starts services. d() builds the object holding the five fragments.
 * Menu selections go to static ActionMenu methods, which also receive the inflated menu. onStart
 * and onResume hand AppState this instance again, onStart and onStop report to EasyTracker unless
 * debug mode is on, and onDestroy releases text-to-speech.
 */
package net.valbezo.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;

import net.valbezo.R;
import net.valbezo.SessionPagerActivity;
import net.valbezo.AutoStartPermissionHelper;
import net.valbezo.export.AppState;
import net.valbezo.export.HeartRateMonitor;
import net.valbezo.export.SessionManager;
import net.valbezo.export.SettingsStore;
import net.valbezo.permission.PermissionHelper;
import net.valbezo.chart.ActionMenu;
import net.valbezo.ui.result.HelpFragment;
import net.valbezo.ui.result.HistoryListFragment;
import net.valbezo.ui.result.SessionFragment;
import net.valbezo.ui.result.SettingsFragment;
import net.valbezo.ui.result.StatisticFragment;

public class MainActivity extends com.blunderer.materialdesignlibrary.a.b {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches this activity before initSoundPool() and every later AppState call in this method.
        AppState.setActivity(this);
        AppState.initSoundPool();
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21. The
        // color shows only while the window draws the bar background and the translucent-status
        // flag is cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_primary));
        }
        (new PermissionHelper(this)).requestMissingPermissions();
        // Sets a default only when "time_seans" was never stored: "2" when appVariant is 1, otherwise
        // "5". It runs before startServices() is called.
        if (SettingsStore.getSetting("time_seans") == null) {
            if(AppState.appVariant == 1){
                SettingsStore.setStringSetting("time_seans", "2");
            }else{
                SettingsStore.setStringSetting("time_seans", "5");
            }
        }
        AppState.startServices();


        AutoStartPermissionHelper.init(this);

        // This only seeds a first value. When source_data reads 0 it is set to 1, then raised to 3
        // if HeartRateMonitor.isSensorAvailable() returns true. Any nonzero value, including one
        // the user chose, is left untouched.
        if (SettingsStore.getIntSetting("source_data") == 0) {
            SettingsStore.setIntSetting("source_data", 1);
            // если есть нрм - нрм масимальный
            if (HeartRateMonitor.isSensorAvailable()) {
                SettingsStore.setIntSetting("source_data", 3);
            }
        }
    }

    @Override
    protected boolean p() {
        return false;
    }

    @Override
    protected com.blunderer.materialdesignlibrary.d.b q() {
        return new com.blunderer.materialdesignlibrary.d.a_2(this);
    }

    @Override
    public com.blunderer.materialdesignlibrary.d.h d() {
        Intent intent = new Intent(this, SessionPagerActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        intent.putExtras(args);

        com.blunderer.materialdesignlibrary.d.h foldingTabBar = new com.blunderer.materialdesignlibrary.d.h(this);
        // Five entries are added in this order, each with a title string, an icon and a new
        // fragment instance. The fragments are created fresh each time d() runs.
        foldingTabBar.a(R.string.session, R.drawable.ic_session, new SessionFragment());
        foldingTabBar.a(R.string.history, R.drawable.ic_history, new HistoryListFragment());
        foldingTabBar.a(R.string.dynamics, R.drawable.ic_dynamics, new StatisticFragment());
        foldingTabBar.a(R.string.help, R.drawable.ic_reference, new HelpFragment());
        foldingTabBar.a(R.string.settings, R.drawable.ic_setting, new SettingsFragment());

        return foldingTabBar;
    }

    @Override
    public void b(com.blunderer.materialdesignlibrary.g.a_2 currentFragment) {
    }

    @Override
    public com.blunderer.materialdesignlibrary.d.d h_() {
        return null;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public boolean i_() {
        return true;
    }

    @Override
    public boolean j_() {
        return true;
    }

    @Override
    public com.blunderer.materialdesignlibrary.d.g a() {
        return null;
    }

    @Override
    public com.blunderer.materialdesignlibrary.d.e c() {
        return null;
    }

    @Override
    public com.blunderer.materialdesignlibrary.d.f e() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The six action ids are handled here and report true. Any other id goes to the
        // superclass, whose result is returned unchanged.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_add_note:
                ActionMenu.showNoteDialog();
                break;
            case R.id.action_delete:
                ActionMenu.discardSession();
                break;
            case R.id.action_compare:
                ActionMenu.showCompareDialog();
                break;
            case R.id.action_share:
                ActionMenu.shareResults();
                break;
            case R.id.action_export:
                ActionMenu.exportPdf();
                break;
            case R.id.action_save:
                ActionMenu.saveSession();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.session, menu);
        // The menu is stored before initSensorIcon() and hideAllActions() are called.
        ActionMenu.optionsMenu = menu;
        ActionMenu.initSensorIcon();
        ActionMenu.hideAllActions();
        // Every time the menu is created, the session note is cleared.
        SessionManager.sessionNote = null;
        // The menu is filled and handed to ActionMenu before this call, so the superclass sees the
        // inflated items.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // stop() halts speech in progress before shutdown() releases the engine. Nothing runs when
        // AppState.tts was never set.
        if (AppState.tts != null) {
            AppState.tts.stop();
            AppState.tts.shutdown();
        }

        super.onDestroy();
    }

    // Вызывается сразу после показа окна при открытии приложения.
    @Override
    protected void onResume() {
        // AppState gets this instance back on every resume, not only in onCreate, and
        // updateScreenSize() runs each time before the superclass resumes.
        AppState.setActivity(this);
        AppState.updateScreenSize();

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppState.setActivity(this);
        AppState.updateScreenSize();

        // activityStart here and activityStop in onStop are both skipped in debug mode, so the
        // calls stay paired as long as debugMode does not change in between.
        if (!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStart(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // super.onStop() runs first, then the stop is reported, the reverse of onStart, where
        // reporting comes before the superclass call.
        if (!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStop(this);
        }
    }

}
