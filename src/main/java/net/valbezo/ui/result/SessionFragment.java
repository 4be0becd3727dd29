/*
 * Sets up the session screen: d() marks a session as running, prepares sounds, and for source
 * setting 2 checks the stored device and asks for Bluetooth. It then returns two tabs, analysis
 * and result. Creating the options menu inflates the session menu and hands it to ActionMenu, and
 * menu item clicks are routed to ActionMenu actions.
 */
package net.valbezo.ui.result;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.blunderer.materialdesignlibrary.c.c;
import com.blunderer.materialdesignlibrary.d.i;

import net.valbezo.R;
import net.valbezo.chart.ActionMenu;
import net.valbezo.export.AppState;
import net.valbezo.export.SensorSession;
import net.valbezo.export.SessionManager;
import net.valbezo.export.SettingsStore;

public class SessionFragment extends c {

    @Override
    public int e() {
        return 0;
    }

    @Override
    public boolean a() {
        return true;
    }



    @Override
    public i d() {
        SessionManager.sessionRunning = true;

        AppState.initSoundPool();

        int sourceDataID = SettingsStore.getIntSetting("source_data");
        // Only when source_data is 2: a missing device_name shows a long toast, but Bluetooth is
        // still requested either way.
        if (sourceDataID==2) {
            if (SettingsStore.getSetting("device_name")==null) {
                AppState.showToast(AppState.context.getString(R.string.selected_sensor), Toast.LENGTH_LONG);
            }
            SensorSession.requestBluetoothEnable();
            // The activity's menu is rebuilt so that initSensorIcon installs the sensor icon that
            // SensorSession.startSession animates.
            getActivity().invalidateOptionsMenu();
        }


        // The tabs appear in the order added, analysis first, each built through its newInstance
        // factory.
        return new i(getActivity())
                .a(R.string.analysis, AnalysisFragment.newInstance())
                .a(R.string.result, ResultFragment.newInstance());
    }


    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.session, menu);
        // The menu is stored before the ActionMenu calls that follow it. sessionNote is cleared
        // each time the menu is created.
        ActionMenu.optionsMenu = menu;
        ActionMenu.initSensorIcon();
        ActionMenu.hideAllActions();
        // Clearing the note here means each menu creation starts without a note.
        SessionManager.sessionNote = null;

        super.a(menu, inflater);
    }

    /**
     * Items handled here return true; any other id falls through to the superclass. The home id
     * acts as a back press.
     */
    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppState.getActivity().onBackPressed();
                return true;
            case R.id.action_save:
                ActionMenu.saveSession();
                return true;
            case R.id.action_add_note:
                ActionMenu.showNoteDialog();
                return true;
            case R.id.action_share:
                ActionMenu.shareResults();
                return true;
            case R.id.action_export:
                ActionMenu.exportPdf();
                return true;
            case R.id.action_compare:
                ActionMenu.showCompareDialog();
                return true;
            case R.id.action_delete: {
                ActionMenu.discardSession();
                return true;
            }
            default:
                return super.a(item);
        }


    }
}
