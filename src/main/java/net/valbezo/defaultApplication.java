/*
 * Sets up the process at start: multidex loading, the shared application context in AppState, then
 * ACRA crash reporting.
 */
package net.valbezo;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import net.valbezo.export.AppState;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "https://reports.example/acra/app/acra.php")
public class defaultApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs this early so classes from secondary dex files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.context = getApplicationContext();
        ACRA.init(this);
    }
}
