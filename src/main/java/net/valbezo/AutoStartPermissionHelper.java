/*
 * Offers to open each of two vendor auto-start or app-protection settings screens, until the user
 * opens the screen or opts out. init stores the activity in a static field that every other method
 * reads, then checks the two vendors in turn. Each check reads its own skip flag from one private
 * preferences file and looks up the vendor's settings activity. It then either shows a dialog with
 * a do-not-show-again checkbox or records that the screen is absent. All flag writes go through
 * apply, so they finish in the background.
 */
package net.valbezo;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class AutoStartPermissionHelper {
    /**
     * Set by init and read by every other method; those methods are private and so only run after
     * it has been set.
     */
    static AppCompatActivity activity;

    /**
     * Preferences file shared by both skip flags; renaming it loses earlier choices and brings the
     * dialogs back.
     */
    private static String prefsName = "check_task_killer";

    /**
     * Each vendor has a skip key plus the package and activity class that name its settings
     * screen; the same pair is used both for the lookup and for the launch.
     */
    private static String huaweiSkipKey = "huawei_skip_request";
    private static String huaweiPackage = "com.huawei.systemmanager";
    private static String huaweiActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";

    private static String asusSkipKey = "asus_skip_request";
    private static String asusPackage = "com.asus.mobilemanager";
    private static String asusActivity = "com.asus.mobilemanager.autostart.AutoStartActivity";

    public static void init(AppCompatActivity activity) {
        AutoStartPermissionHelper.activity = activity;

        // Both checks run in sequence; show() does not wait for the user, so when both screens
        // exist both dialogs open at once, the second above the first.
        showHuaweiDialog();
        showAsusDialog();
    }

    /**
     * Resolves the explicit intent against installed apps; an empty result means this device lacks
     * the vendor screen.
     */
    private static boolean isActivityAvailable(Intent intent) {

        PackageManager packageManager = AutoStartPermissionHelper.activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Mirrors the method below step for step, differing only in the key, the component and the
     * string resources.
     */
    private static void showAsusDialog() {
        final SharedPreferences killerPreferences = AutoStartPermissionHelper.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as false, so the dialog is offered on first launch.
        boolean skipMessage = killerPreferences.getBoolean(asusSkipKey, false);

        if (!skipMessage) {
            // One editor is shared by the checkbox listener, the positive button and the else
            // branch, and each write is committed with apply.
            final SharedPreferences.Editor editor = killerPreferences.edit();
            Intent intent = new Intent();
            intent.setClassName(asusPackage, asusActivity);

            if (isActivityAvailable(intent)) {
                AppCompatCheckBox checkBox = new AppCompatCheckBox(AutoStartPermissionHelper.activity);
                checkBox.setText(AutoStartPermissionHelper.activity.getString(R.string.do_not_show_again));
                checkBox.setTextColor(Color.GRAY);
                // Toggling writes the flag at once, so unchecking clears it again; if the box is
                // left checked, Cancel still suppresses future dialogs.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        editor.putBoolean(asusSkipKey, isChecked);
                        editor.apply();
                    }
                });

                // Both the unchecked and checked states map to gray, so the box tint stays gray
                // whatever its state.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                };

                int[] colors = new int[]{
                        Color.GRAY,
                        Color.GRAY,
                };

                ColorStateList myList = new ColorStateList(states, colors);

                CompoundButtonCompat.setButtonTintList(checkBox, myList);

                // The message is the app name followed by the vendor-specific explanation, and the
                // checkbox becomes the dialog's custom view.
                new AlertDialog.Builder(AutoStartPermissionHelper.activity, R.style.AppAlertDialogStyle)
                        .setIcon(R.drawable.ic_alert)
                        .setTitle(AutoStartPermissionHelper.activity.getString(R.string.asus_mobile_manager))
                        .setMessage(AutoStartPermissionHelper.activity.getString(R.string.app_name) + " " + AutoStartPermissionHelper.activity.getString(R.string.asus_requires_to_be_enabled))
                        .setView(checkBox)
                        .setPositiveButton(AutoStartPermissionHelper.activity.getString(R.string.asus_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opening the screen also sets the skip flag, so the dialog is not
                                // shown again after the user takes this path.
                                openAsusSettings();
                                editor.putBoolean(asusSkipKey, true);
                                editor.apply();
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            else {
                // Without the vendor screen the flag is set anyway, so later launches skip the
                // lookup entirely.
                editor.putBoolean(asusSkipKey, true);
                editor.apply();
            }

        }
    }

    /**
     * Same flow as the method above for the other vendor: skip flag, lookup, then either the
     * dialog or a flag write.
     */
    private static void showHuaweiDialog() {
        final SharedPreferences killerPreferences = AutoStartPermissionHelper.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean skipMessage = killerPreferences.getBoolean(huaweiSkipKey, false);

        if (!skipMessage) {
            final SharedPreferences.Editor editor = killerPreferences.edit();
            Intent intent = new Intent();
            intent.setClassName(huaweiPackage, huaweiActivity);

            if (isActivityAvailable(intent)) {
                AppCompatCheckBox checkBox = new AppCompatCheckBox(AutoStartPermissionHelper.activity);
                checkBox.setText(AutoStartPermissionHelper.activity.getString(R.string.do_not_show_again));
                checkBox.setTextColor(Color.GRAY);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        editor.putBoolean(huaweiSkipKey, isChecked);
                        editor.apply();
                    }
                });

                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                };

                int[] colors = new int[]{
                        Color.GRAY,
                        Color.GRAY,
                };

                ColorStateList myList = new ColorStateList(states, colors);

                CompoundButtonCompat.setButtonTintList(checkBox, myList);

                new AlertDialog.Builder(AutoStartPermissionHelper.activity, R.style.AppAlertDialogStyle)
                        .setIcon(R.drawable.ic_alert)
                        .setTitle(AutoStartPermissionHelper.activity.getString(R.string.huawei_protected_apps))
                        .setMessage(AutoStartPermissionHelper.activity.getString(R.string.app_name) + " " + AutoStartPermissionHelper.activity.getString(R.string.huawei_requires_to_be_enabled))
                        .setView(checkBox)
                        .setPositiveButton(AutoStartPermissionHelper.activity.getString(R.string.huawei_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openHuaweiSettings();
                                editor.putBoolean(huaweiSkipKey, true);
                                editor.apply();
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            else {
                editor.putBoolean(huaweiSkipKey, true);
                editor.apply();
            }

        }
    }

    /**
     * Launches with ACTION_VIEW and the same explicit component that the lookup resolved; it is
     * only called from the dialog shown after that lookup succeeded.
     */
    private static void openHuaweiSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(huaweiPackage, huaweiActivity));
        activity.startActivity(intent);
    }

    /**
     * Counterpart of the method above for the other vendor.
     */
    private static void openAsusSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(asusPackage, asusActivity));
        activity.startActivity(intent);
    }

}
