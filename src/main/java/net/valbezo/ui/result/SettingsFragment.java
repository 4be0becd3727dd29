/*
 * Builds a settings screen that reads each option from SettingsStore when the view is created,
 * shows it in a spinner, switch, text field or button, and writes any change straight back under
 * the same key. Most switches keep a tri-state integer: 0 means never stored, 1 off and 2 on, and
 * each control picks its own default for 0. The data-source spinner, the select-sensor button and
 * the holter switch share three layouts whose visibility follows the chosen source and holter
 * state. The sensor dialog drives a BLE scan through the shared scan task, list adapter and scan
 * callback fields, and the scan is stopped when that dialog closes or m_ runs.
 */
package net.valbezo.ui.result;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import net.valbezo.R;
import net.valbezo.bluetooth.DeviceListAdapter;
import net.valbezo.chart.AlarmSettingsDialog;
import net.valbezo.export.AppState;
import net.valbezo.export.DemoHelper;
import net.valbezo.export.HeartRateMonitor;
import net.valbezo.export.SettingsStore;
import net.valbezo.permission.PermissionHelper;

public class SettingsFragment extends Fragment{

    /**
     * Fetched from the system BluetoothManager each time the source spinner or the select-sensor
     * button needs it; null means the device has no Bluetooth adapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created on the first opening of the sensor dialog and reused on later openings, where it is
     * cleared first, so one adapter instance collects scan results for the whole fragment.
     */
    private DeviceListAdapter deviceListAdapter;
    /**
     * Non-null only while a scan is running; every place that stops the scan also sets it back to
     * null, which lets the next dialog opening start a fresh scan.
     */
    private AlarmSettingsDialog.LeScanThread bleScanTask;
    /**
     * Assigned at the end of initViews, so it is set before any button click can read it.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;

    int sensorDialogOpen = 0;

    /**
     * Returns true only when Integer.parseInt accepts the whole string: "42", "-3" and "+7" pass,
     * while "", null, "4.5" and "3000000000" (past int range) fail.
     */
    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);
            isValidInteger = true;
        } catch (NumberFormatException ignored) {
            // s is not an integer
        }
        return isValidInteger;
    }

    /**
     * Inflates the settings layout without attaching it to the container, binds every control to
     * its stored value through initViews and returns the view.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void l_() {
        super.l_();
    }
    /**
     * Besides calling through to the superclass, stops a running BLE scan and drops the task so
     * none keeps running after this point; a later dialog opening starts a new one.
     */
    @Override
    public void m_() {
        super.m_();
        if (bleScanTask != null) {
            bleScanTask.stopScan();
            bleScanTask = null;
        }
    }

    private void initViews(View view) {
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        final LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root);
        // Called before any control is bound; it receives the whole inflated view.
        DemoHelper.setupDemoBuy(view);

        // Выбор пола пациента
        final Spinner sexSpinner = (Spinner) view.findViewById(R.id.spinner_pol);
        // The sex choice is stored as the entry's display text, not as an index, so loading finds
        // the position by matching that text.
        ArrayAdapter<CharSequence> adapter_sex = ArrayAdapter.createFromResource(getActivity(),
                R.array.sex, R.layout.row_spn);
        adapter_sex.setDropDownViewResource(R.layout.row_spn_dropdown);
        sexSpinner.setAdapter(adapter_sex);
        // With nothing stored, the first entry is selected.
        if (SettingsStore.getSetting("sex_user") != null) {
            int spinnerPosition = adapter_sex.getPosition(SettingsStore.getSetting("sex_user"));
            sexSpinner.setSelection(spinnerPosition);
        } else {
            sexSpinner.setSelection(0);
        }
        sexSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                SettingsStore.setStringSetting("sex_user", sexSpinner.getSelectedItem().toString());
            }
        });

        // Выбор возраста пациента
        final EditText ageInput = (EditText) view.findViewById(R.id.editTextAge);
        // The watcher is attached before the stored age is put into the field, so the setText
        // below also passes through onTextChanged and writes the same value back.
        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only text that parses as an int is saved; an empty or partial entry leaves the
                // previously stored age in place, and a sign such as "-5" is accepted and stored.
                if (isInteger(ageInput.getText().toString())) {
                    SettingsStore.setIntSetting("age_user", Integer.parseInt(ageInput.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A stored age of 0 is treated as unset and leaves the field empty.
        if (SettingsStore.getIntSetting("age_user") != 0) {
            ageInput.setText(String.valueOf(SettingsStore.getIntSetting("age_user")),
                    TextView.BufferType.EDITABLE);
        }

        // Выбор режима мониторинга
        final Spinner modeSpinner = (Spinner) view.findViewById(R.id.spinner_mode);
        ArrayAdapter<CharSequence> adapter_mode = ArrayAdapter.createFromResource(getActivity(),
                R.array.list_mode, R.layout.row_spn);
        adapter_mode.setDropDownViewResource(R.layout.row_spn_dropdown);
        modeSpinner.setAdapter(adapter_mode);
        // Stored mode 1 maps to position 0 and 2 to position 1; 0 (never stored) also shows
        // position 0, and any other value leaves the spinner's initial selection untouched.
        if (SettingsStore.getIntSetting("mode") == 0 || SettingsStore.getIntSetting("mode") == 1) {
            modeSpinner.setSelection(0);
        }
        if (SettingsStore.getIntSetting("mode") == 2) {
            modeSpinner.setSelection(1);
        }
        modeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // The reverse mapping writes position + 1, so position 0 stores 1 and position 1
                // stores 2; 0 is never written back.
                if (modeSpinner.getSelectedItemPosition() == 0) {
                    SettingsStore.setIntSetting("mode", 1);
                }
                if (modeSpinner.getSelectedItemPosition() == 1){
                    SettingsStore.setIntSetting("mode", 2);
                }
            }

        });

        // Выбор источника записи данных
        final Spinner dataSpinner = (Spinner) view.findViewById(R.id.spinner_data);
        ArrayAdapter<CharSequence> adapter_data = ArrayAdapter.createFromResource(getActivity(),
                R.array.istochnik, R.layout.row_spn);
        adapter_data.setDropDownViewResource(R.layout.row_spn_dropdown);
        dataSpinner.setAdapter(adapter_data);

        final LinearLayout selectSensorLayout =
                (LinearLayout) view.findViewById(R.id.ll_select_sensor);
        final LinearLayout durationLayout =
                (LinearLayout) view.findViewById(R.id.ll_session_duration);
        final LinearLayout holterLayout =
                (LinearLayout) view.findViewById(R.id.ll_session_holter);
        // The holter layout is hidden every time the view is built and is not shown again anywhere
        // in this method.
        holterLayout.setVisibility(View.GONE);
        final LinearLayout graphSignalLayout =
                (LinearLayout) view.findViewById(R.id.ll_graph_signal);

        // Stored source 1 is position 0 (sensor picker hidden, duration and signal graph shown), 2
        // is position 1 (picker shown, graph hidden) and 3 is position 2 (only duration shown); 0,
        // never stored, is laid out like 1.
        if (SettingsStore.getIntSetting("source_data") != 0) {
            if (SettingsStore.getIntSetting("source_data") == 1) {
                selectSensorLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
                graphSignalLayout.setVisibility(View.VISIBLE);
                dataSpinner.setSelection(0);
            }
            if (SettingsStore.getIntSetting("source_data") == 2) {
                selectSensorLayout.setVisibility(View.VISIBLE);
                // With source 2 the duration row is hidden only when holter is on (2); otherwise
                // its visibility is left as the layout defines it.
                if (SettingsStore.getIntSetting("holter") == 2) {
                    durationLayout.setVisibility(View.GONE);
                }
                graphSignalLayout.setVisibility(View.GONE);
                dataSpinner.setSelection(1);
            }
            if (SettingsStore.getIntSetting("source_data") == 3) {
                selectSensorLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
                graphSignalLayout.setVisibility(View.GONE);
                dataSpinner.setSelection(2);
            }
        } else {
            dataSpinner.setSelection(0);
            selectSensorLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.VISIBLE);
            graphSignalLayout.setVisibility(View.VISIBLE);
        }

        // Position 1 goes through three checks in order: API 18 or later, the BLE system feature,
        // then a non-null adapter. Any failure shows a toast, moves the spinner back to position
        // 0, stores source 1 and returns before the checks below.
        dataSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                if (dataSpinner.getSelectedItemPosition() == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (AppState.context.getPackageManager().hasSystemFeature
                                (PackageManager.FEATURE_BLUETOOTH_LE))	{
                            final BluetoothManager bluetoothManager =
                                    (BluetoothManager) AppState.context.getSystemService(Context.BLUETOOTH_SERVICE);
                            bluetoothAdapter = bluetoothManager.getAdapter();
                            if (bluetoothAdapter == null) {
                                AppState.showToast(AppState.context.getResources()
                                        .getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT);
                                dataSpinner.setSelection(0);
                                SettingsStore.setIntSetting("source_data", 1);
                                return;
                            }
                            // After a successful position 1 the checks for positions 0 and 2 below
                            // do not match, so nothing else changes.
                            SettingsStore.setIntSetting("source_data", 2);
                            selectSensorLayout.setVisibility(View.VISIBLE);
                            graphSignalLayout.setVisibility(View.GONE);
                            // The duration row is hidden only if holter is on; with holter off it
                            // keeps whatever visibility it had.
                            if (SettingsStore.getIntSetting("holter") == 2){
                                durationLayout.setVisibility(View.GONE);
                            }
                        } else {
                            AppState.showToast(AppState.context.getResources()
                                    .getString(R.string.ble_not_supported), Toast.LENGTH_SHORT);
                            dataSpinner.setSelection(0);
                            SettingsStore.setIntSetting("source_data", 1);
                            return;
                        }
                    } else {
                        AppState.showToast(AppState.context.getResources()
                                .getString(R.string.ble_not_supported), Toast.LENGTH_SHORT);
                        dataSpinner.setSelection(0);
                        SettingsStore.setIntSetting("source_data", 1);
                        return;
                    }
                }
                // Position 0 needs no hardware, so it always succeeds and restores the layout used
                // for source 1.
                if (dataSpinner.getSelectedItemPosition() == 0) {
                    selectSensorLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.VISIBLE);
                    graphSignalLayout.setVisibility(View.VISIBLE);
                    SettingsStore.setIntSetting("source_data", 1);
                }
                if (dataSpinner.getSelectedItemPosition() == 2) {
                    // Position 2 needs the built-in sensor reported by HeartRateMonitor; without
                    // it the choice falls back to position 0 and source 1 just as for missing BLE.
                    if (!HeartRateMonitor.isSensorAvailable()) {
                        AppState.showToast(AppState.context.getResources()
                                .getString(R.string.builtin_sensor_is_not_detected), Toast.LENGTH_SHORT);
                        dataSpinner.setSelection(0);
                        SettingsStore.setIntSetting("source_data", 1);
                    } else {
                        selectSensorLayout.setVisibility(View.GONE);
                        durationLayout.setVisibility(View.VISIBLE);
                        graphSignalLayout.setVisibility(View.GONE);
                        SettingsStore.setIntSetting("source_data", 3);
                    }
                }
            }

        });

        Button selectSensorButton = (Button) view.findViewById(R.id.btn_select_sensor);
        selectSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the spinner, this check tests only the BLE feature and not the API level;
                // a missing feature resets the source to 1.
                if (!AppState.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    AppState.showToast(AppState.context.getString(R.string.ble_not_supported), Toast.LENGTH_SHORT);
                    dataSpinner.setSelection(0);
                    SettingsStore.setIntSetting("source_data", 1);
                } else {
                    PermissionHelper pm = new PermissionHelper(getActivity());
                    // The scan goes ahead when either location permission is held; with neither,
                    // the user gets a toast and the activity is recreated, and no dialog opens.
                    if (!pm.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            && !pm.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        AppState.showToast(getActivity().getString(R.string.need_permission), Toast.LENGTH_LONG);
                        getActivity().recreate();
                        return;
                    }

                    BluetoothManager bluetoothManager =
                            (BluetoothManager) AppState.context.getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothManager.getAdapter();
                    // A missing adapter resets the source to 1 in the same way as a missing BLE
                    // feature.
                    if (bluetoothAdapter == null) {
                        AppState.showToast(AppState.context.getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT);
                        dataSpinner.setSelection(0);
                        SettingsStore.setIntSetting("source_data", 1);
                    } else {
                        // The enable request is launched with request code 1 but not waited for:
                        // the dialog is built and the scan started right after, while Bluetooth
                        // may still be off.
                        if (!bluetoothAdapter.isEnabled()) {
                            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBluetoothIntent, 1);
                        }

                        // The dialog content is a RelativeLayout inside a ScrollView: a status
                        // text on top and the device list placed below it.
                        final RelativeLayout layout = new RelativeLayout(AppState.getActivity());
                        layout.setLayoutParams(new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        final ScrollView sv = new ScrollView(AppState.getActivity());

                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(AppState.getActivity());
                        b.setTitle(getResources().getString(R.string.list_sensor));

                        LayoutInflater inflater = AppState.getActivity().getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.actionbar_indeterminate_progress, null);
                        final com.rey.material.widget.ListView deviceList =
                                new com.rey.material.widget.ListView(AppState.getActivity());
                        // Reusing the adapter with clear() empties results from an earlier
                        // opening, so only devices found by the new scan are listed.
                        if (deviceListAdapter == null) {
                            deviceListAdapter = new DeviceListAdapter(AppState.context);
                            deviceList.setAdapter(deviceListAdapter);
                        } else {
                            deviceListAdapter.clear();
                            deviceList.setAdapter(deviceListAdapter);
                        }
                        // A scan is started only when none is running, so reopening the dialog
                        // never starts a second scan. It is stopped and cleared when the dialog
                        // closes, by its Back button or otherwise, and in m_().
                        if (bleScanTask == null) {
                            bleScanTask = new AlarmSettingsDialog.
                                    LeScanThread(bluetoothAdapter, leScanCallback);
                            bleScanTask.startScan();
                        }
                        // The fixed id 77761 is what the list's BELOW rule refers to, so both must
                        // keep the same value for the list to sit under the text.
                        final com.rey.material.widget.TextView text = new com.rey.material.widget.TextView(AppState.getActivity());
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                        text.setVisibility(View.GONE);
                        text.setId(77761);
                        text.setPadding(30, 20, 0, 0);

                        // The text stays hidden until a sensor name has been stored, then reads
                        // "now_sensor string + space + name".
                        if (SettingsStore.getSetting("device_name") != null) {
                            text.setText(getResources().getString(R.string.now_sensor)
                                    .concat(" ")
                                    .concat(SettingsStore.getSetting("device_name"))
                                    .concat("\n"));
                            text.setVisibility(View.VISIBLE);
                        }

                        layout.addView(text);

                        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A null device for the tapped row is ignored; a device without a
                                // name, or with an empty one, is saved under the unknown_device
                                // string while its address is saved as reported.
                                BluetoothDevice device = deviceListAdapter.getDevice(position);
                                if (device == null) return;
                                String name = device.getName();
                                if (name == null || name.length() == 0)
                                    name = AppState.context.getString(R.string.unknown_device);
                                SettingsStore.setStringSetting("device_name", name);
                                SettingsStore.setStringSetting("device_address", device.getAddress());
                                AppState.showToast(AppState.context.getString(R.string.saved_sensor), Toast.LENGTH_SHORT);
                                // The status text is updated in place, so the user sees the new
                                // choice without the dialog closing; the scan keeps running.
                                text.setText(AppState.context.getString(R.string.now_sensor)
                                        .concat(" ")
                                        .concat(name)
                                        .concat("\n"));
                                text.setVisibility(View.VISIBLE);
                            }
                        });

                        deviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Returning true consumes long presses, so they neither select nor
                                // save a device.
                                return true;
                            }
                        });
                        // The list height is a fifth of AppState.screenHeight, e.g. a 1920-pixel
                        // screen gives 384 pixels; its width wraps its content.
                        android.widget.RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, AppState.screenHeight / 5);
                        params.addRule(RelativeLayout.BELOW, 77761);
                        deviceList.setLayoutParams(params);

                        layout.addView(deviceList);
                        sv.addView(layout);

                        b.setView(sv);

                        b.setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The Back button closes the dialog, so the dismiss listener below
                                // runs as well; the null check makes that second stop call a
                                // no-op.
                                if (bleScanTask != null) {
                                        bleScanTask.stopScan();
                                        bleScanTask = null;
                                }
                                sensorDialogOpen = 0;
                            }
                        });
                        // The dismiss listener is set on the dialog returned by show(), since the
                        // builder only creates the dialog at that point.
                        b.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The back key and a touch outside close it too.
                                if (bleScanTask != null) {
                                    bleScanTask.stopScan();
                                    bleScanTask = null;
                                }
                                sensorDialogOpen = 0;
                            }
                        });
                        // Set to 1 while the sensor list dialog is open, and back to 0 when it
                        // closes.
                        sensorDialogOpen = 1;
                    }
                }
            }
        });

        //Выбор продолжительности сессии
        final Spinner durationSpinner = (Spinner) view.findViewById(R.id.spinner_duration);
        // The duration is also stored and matched as display text, so the saved value is found
        // again on load only while the array entry text stays the same.
        ArrayAdapter<CharSequence> adapter_duration = ArrayAdapter.createFromResource(getActivity(),
                R.array.time_seans, R.layout.row_spn);
        adapter_duration.setDropDownViewResource(R.layout.row_spn_dropdown);
        durationSpinner.setAdapter(adapter_duration);
        int spinnerPosition = adapter_duration.getPosition(SettingsStore.getSetting("time_seans"));
        durationSpinner.setSelection(spinnerPosition);
        durationSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // When appVariant is 1 only the first duration entry is allowed; a later one shows
                // a toast and moves back to position 0 before saving, so the first entry's text is
                // what gets stored.
                if (AppState.appVariant == 1 && durationSpinner.getSelectedItemPosition() > 0) {
                    AppState.showToast(AppState.context.getString(R.string.demo_version1), Toast.LENGTH_LONG);
                    durationSpinner.setSelection(0);
                }
                SettingsStore.setStringSetting("time_seans", durationSpinner.getSelectedItem().toString());
            }

        });

        // Настройка Holter
        final Switch holterSwitch = (Switch)view.findViewById(R.id.switch_Holter);
        // Holter 2 checks the switch, and with source 2 also hides the duration row; 1 and 3 both
        // leave it off, and 0 (never stored) is off too.
        if (SettingsStore.getIntSetting("holter") != 0) {
            if (SettingsStore.getIntSetting("holter") == 2) {
                holterSwitch.setChecked(true);
                if (SettingsStore.getIntSetting("source_data") == 2) {
                    durationLayout.setVisibility(View.GONE);
                }
            }
            if (SettingsStore.getIntSetting("holter") == 1 || SettingsStore.getIntSetting("holter") == 3) {
                holterSwitch.setChecked(false);
                // The duration row is forced visible here only for source 1; for other sources it
                // keeps the visibility set above.
                if (SettingsStore.getIntSetting("source_data") == 1) {
                    durationLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            holterSwitch.setChecked(false);
        }

        holterSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                if (isChecked) {
                    // When appVariant is 1 holter cannot be turned on: off (1) is stored, the
                    // switch is unchecked again and a toast explains why.
                    if (AppState.appVariant == 1) {
                        SettingsStore.setIntSetting("holter", 1);
                        holterSwitch.setChecked(false);
                        AppState.showToast(AppState.context.getString(R.string.demo_version1), Toast.LENGTH_LONG);
                    } else {
                        // Turning holter on hides the duration row whatever the data source;
                        // turning it off shows the row again.
                        durationLayout.setVisibility(View.GONE);
                        SettingsStore.setIntSetting("holter", 2);		//Holter on
                    }
                } else {
                    durationLayout.setVisibility(View.VISIBLE);
                    SettingsStore.setIntSetting("holter", 1);		//Holter off
                }
            }
        });

        //Настройка функции показа сигнала
        final Switch graphSignal=(Switch)view.findViewById(R.id.switch_graphSignal);
        // Graph signal uses the same 0/1/2 scheme and treats 0 as off.
        if (SettingsStore.getIntSetting("graph_signal") != 0) {
            if (SettingsStore.getIntSetting("graph_signal") == 2) {
                graphSignal.setChecked(true);
            }
            if (SettingsStore.getIntSetting("graph_signal") == 1) {
                graphSignal.setChecked(false);
            }

        } else {
            graphSignal.setChecked(false);
        }

        graphSignal.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsStore.setIntSetting("graph_signal", 2);
                } else {
                    SettingsStore.setIntSetting("graph_signal", 1);
                }
            }
        });

        //Настройка звука состояния
        final Switch sound = (Switch)view.findViewById(R.id.switch_sound);
        // Unlike the other switches, the state sound treats 0 (never stored) as on.
        if (SettingsStore.getIntSetting("sound_sost") != 0) {
            if (SettingsStore.getIntSetting("sound_sost") == 2) {
                sound.setChecked(true);
            }
            if (SettingsStore.getIntSetting("sound_sost") == 1) {
                sound.setChecked(false);
            }

        } else {
            sound.setChecked(true);
        }

        sound.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsStore.setIntSetting("sound_sost", 2);
                } else {
                    SettingsStore.setIntSetting("sound_sost", 1);
                }
            }
        });

        //Настройка звукового оповещения
        final Switch audiwarning = (Switch)view.findViewById(R.id.switch_audiwarning);
        // Audio warning treats 0 as off; turning it on also opens the warning dialog from
        // AlarmSettingsDialog right after storing 2.
        if (SettingsStore.getIntSetting("audio_warning") != 0) {
            if (SettingsStore.getIntSetting("audio_warning") == 2) {
                audiwarning.setChecked(true);
            }
            if (SettingsStore.getIntSetting("audio_warning") == 1) {
                audiwarning.setChecked(false);
            }

        } else {
            audiwarning.setChecked(false);
        }

        audiwarning.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsStore.setIntSetting("audio_warning", 2);
                    AlarmSettingsDialog.showWarningDialog();
                } else {
                    SettingsStore.setIntSetting("audio_warning", 1);
                }
            }
        });

        // Напоминания: 0 — включены, 1 — выключены
        final Switch enablereminders=(Switch)view.findViewById(R.id.switch_enable_reminders);
        // The reminder key is inverted compared with the other switches: 0, which is also the
        // value when nothing is stored, means on, so reminders start enabled.
        if (SettingsStore.getIntSetting("reminder") == 0) {
            enablereminders.setChecked(true);
        } else {
            enablereminders.setChecked(false);
        }


        enablereminders.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                // Enabling stores 0 and schedules the reminder at once; disabling only stores 1
                // here.
                if (isChecked) {
                    SettingsStore.setIntSetting("reminder", 0);
                    AppState.scheduleReminder();
                } else {
                    SettingsStore.setIntSetting("reminder", 1);
                }
            }
        });

        final Button timeButton = (Button)view.findViewById(R.id.btn_choose_time);
        // The button and the picker show 10:00 until an hour has been stored, then the stored
        // hour and minute values.
        if (SettingsStore.hasSetting("hour_reminder")) {
            timeButton.setText(AppState.padTwo(SettingsStore.getIntSetting("hour_reminder"))
                    + ":"
                    + AppState.padTwo(SettingsStore.getIntSetting("min_reminder")));
        } else {
            timeButton.setText("10:00");
        }

        // The picker opens at the stored hour, or 10 when no hour has been stored, and at whatever
        // getIntSetting returns for the minute.
        final com.rey.material.app.Dialog.Builder timePicker =
            new com.rey.material.app.TimePickerDialog.Builder(
                SettingsStore.hasSetting("hour_reminder") ? SettingsStore.getIntSetting("hour_reminder") : 10,
                SettingsStore.getIntSetting("min_reminder")){
                    @Override
                    public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                        com.rey.material.app.TimePickerDialog timeDialog = (com.rey.material.app.TimePickerDialog) dialog.getDialog();

                        // The hour and minute are saved first, and the button text is then built
                        // from the saved values, so it shows exactly what was stored.
                        SettingsStore.setIntSetting("hour_reminder", timeDialog.getHour());
                        SettingsStore.setIntSetting("min_reminder", timeDialog.getMinute());
                        timeButton.setText(AppState.padTwo(SettingsStore.getIntSetting("hour_reminder"))
                                + ":"
                                + AppState.padTwo(SettingsStore.getIntSetting("min_reminder")));
                        // The reminder is rescheduled for the new time only while reminders are on
                        // (0); with them off the time is just stored.
                        if (SettingsStore.getIntSetting("reminder") == 0) {
                            AppState.scheduleReminder();
                        }
                        super.onPositiveActionClicked(dialog);
                    }

                    @Override
                    public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }
                };
        // Only the negative label comes from resources; the positive label is the literal "OK".
        timePicker.positiveAction("OK").negativeAction(AppState.context.getString(R.string.cancel));

        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click wraps the same builder in a new DialogFragment, so the picker can be
                // opened any number of times from this view.
                com.rey.material.app.DialogFragment dialog = com.rey.material.app.DialogFragment.newInstance(timePicker);
                dialog.show(getFragmentManager(), null);
            }
        });

        // BLE scan callback, only where BLE is available
        // Scan results arrive off the main thread, so the shared adapter is only changed
        // inside runOnUiThread. The callback is assigned only when the device reports the
        // BLE feature on API 18 or later; otherwise the field stays null, and the
        // select-sensor button passes whatever the field holds to the scan thread.
        boolean isEnabled = false;
        // The BLE feature is queried only on API 18 or later; on older versions isEnabled stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isEnabled = AppState.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }

        if (isEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    // Each result is added with its signal strength on the UI thread and the list
                    // is refreshed after every single device.
                    AppState.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceListAdapter.addDevice(device, rssi);
                            deviceListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
        }
    }

}
