/*
 * Shows a session's analysis and result pages and the menu actions for them. onStart and onResume
 * copy the intent's isNew extra into a field and into SessionManager.sessionRunning, and
 * onCreateOptionsMenu uses that field to choose which actions show. A new session on data source 2
 * is sent on to HolterActivity when the holter setting is 2. Menu items hand off to static
 * ActionMenu calls.
 */
package net.valbezo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.blunderer.materialdesignlibrary.a.c;
import com.blunderer.materialdesignlibrary.d.i;
import com.google.analytics.tracking.android.EasyTracker;

import net.valbezo.chart.ActionMenu;
import net.valbezo.export.AppState;
import net.valbezo.export.SensorSession;
import net.valbezo.export.SessionManager;
import net.valbezo.export.SettingsStore;
import net.valbezo.ui.result.AnalysisFragment;
import net.valbezo.ui.result.ResultFragment;

public class SessionPagerActivity extends c {
    @Override
    public i d() {
        // Page titles are read from AppState.context, so that context must be set before this
        // runs.
        return new i(this).a(
                AppState.context.getString(R.string.analysis),
                AnalysisFragment.newInstance()
        ).a(
                AppState.context.getString(R.string.result),
                ResultFragment.newInstance()
        );
    }

    @Override
    public int e() {
        return 0;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    protected com.blunderer.materialdesignlibrary.d.b q() {
        return new com.blunderer.materialdesignlibrary.d.a_2(this);
    }

    @Override
    protected boolean p() {
        return false;
    }

    /**
     * Copied from the intent extra in onStart and onResume, and false until then.
     */
    boolean isNew;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.session, menu);
        ActionMenu.optionsMenu = menu;
        ActionMenu.initSensorIcon();
        // A new session hides every action and drops any note. Review shows the edit actions,
        // except that a session with a null sessionId shows only save.
        if(isNew) {
            ActionMenu.hideAllActions();
            SessionManager.sessionNote = null;
        } else {
            ActionMenu.showEditActions();
            if(SessionManager.sessionId == null) {
                // A crop from HolterActivity arrives this way, with isNew false and sessionId
                // null, so it can only be saved.
                ActionMenu.hideAllActions();
                ActionMenu.showSaveAction();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item goes to the superclass.
        switch(item.getItemId()) {
            case R.id.action_save:
                ActionMenu.saveSession();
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
            case R.id.action_add_note:
                ActionMenu.showNoteDialog();
                break;
            case R.id.action_delete:
                ActionMenu.discardSession();
                break;
            case android.R.id.home:
                AppState.getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        AppState.setActivity(this);
        // The intent must carry extras, since a null getExtras() throws here. The intents built in
        // HolterActivity and in onStart both include isNew.
        isNew = getIntent().getExtras().getBoolean("isNew");
        // sessionRunning mirrors isNew, so a reviewed session is never marked running.
        SessionManager.sessionRunning = isNew;
        super.onResume();
    }

    @Override
    public void onStart() {
        AppState.setActivity(this);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_primary));
        }
        AppState.initSoundPool();
        AppState.updateScreenSize();
        // Analytics run only while debugMode is false, and onStop uses the same check.
        if(!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStart(this);
        }
        isNew = getIntent().getExtras().getBoolean("isNew");
        SessionManager.sessionRunning = isNew;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(drawable);
        // Only a new session with data source 2 reaches the sensor steps. A missing device_name
        // shows a toast but does not stop the steps after it.
        if(SettingsStore.getIntSetting("source_data") == 2 && isNew) {
            if(SettingsStore.getSetting("device_name") == null) {
                AppState.showToast(AppState.context.getString(R.string.selected_sensor), Toast.LENGTH_LONG);
            }
            // Holter setting 2 passes the new session to HolterActivity with isNew true and
            // finishes this screen. The Bluetooth request below runs in either case.
            if(SettingsStore.getIntSetting("holter") == 2) {
                Intent intent = new Intent(AppState.getActivity(), HolterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNew", isNew);
                intent.putExtras(bundle);
                AppState.getActivity().startActivity(intent);
                AppState.getActivity().finish();
            }
            SensorSession.requestBluetoothEnable();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStop(this);
        }
    }
}
