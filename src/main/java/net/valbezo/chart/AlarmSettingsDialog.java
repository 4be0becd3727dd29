/*
 * Builds the audio warning settings dialog in code: a scrolling column with three gray section
 * titles and five numeric fields, each bound to one SettingsStore key (warning_hrl, warning_hrh,
 * warning_shrl, warning_shrh, warning_sih). Each field writes its value to SettingsStore while the
 * user types, so the dialog's single button only closes it and there is no cancel. When the dialog
 * opens, any stored value of 0 or less is replaced by a default (50, 110, 55, 100, 120) and
 * stored. The file also holds LeScanThread, a loop that repeats one-second Bluetooth LE scans, and
 * isNumeric, which the field watchers use.
 */
package net.valbezo.chart;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rey.material.widget.EditText;

import net.valbezo.NumberRangeInputFilter;
import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.SettingsStore;

public final class AlarmSettingsDialog {
	public static View settingsView = null;

	/**
	 * Reads the current thresholds from SettingsStore as it builds the views, so each opening
	 * shows the latest stored values.
	 */
	public static void showWarningDialog() {
		ScrollView scrollView = new ScrollView(AppState.getActivity());
		LinearLayout mainLayout = new LinearLayout(AppState.getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		TextView hrTitle1 = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning1), 12, Color.BLACK, Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(hrTitle1);

		TextView hrhTitle = ViewFactory.createTextView(AppState.context.getResources().getString(R.string.audioWarning4), 16, Color.GRAY);
		mainLayout.addView(hrhTitle);

		// A zero-sized focusable view placed before every field, so it can take the initial focus
		// instead of them.
		LinearLayout dummyLayout = new LinearLayout(AppState.getActivity());
		dummyLayout.setFocusable(true);
		dummyLayout.setFocusableInTouchMode(true);
		dummyLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		mainLayout.addView(dummyLayout);

		RelativeLayout hrlLayout = new RelativeLayout(AppState.getActivity());
		hrlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textView = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning2),
				14, Color.BLACK, Gravity.CENTER_VERTICAL);
		textView.setPadding(0, 20, 0, 0);
		hrlLayout.addView(textView);

		// Inflated from R.layout.edittext and cast to the material EditText imported above, not
		// the platform one.
		final EditText hrlEditText = (EditText) AppState.getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
		// Range filter built with bounds 0 and 220; the stress index field below uses 0 and 1500.
		hrlEditText.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "220")});
		// One fifth of the screen width, aligned to the right edge, so the label and the field
		// share a row; for example, 1080 px gives a 216 px field.
		RelativeLayout.LayoutParams layoutParamsHrl = new RelativeLayout.LayoutParams(AppState.screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsHrl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hrlEditText.setLayoutParams(layoutParamsHrl);
		hrlEditText.setEms(10);
		hrlEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		hrlEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke stores the parsed number; typing "7" and then "72" stores 7 and
				// then 72. Text that does not parse, such as the empty string after deleting every
				// digit, is reset to "0". That setText fires this watcher again with "0", which
				// stores 0.
				if (isNumeric(hrlEditText.getText().toString())) {
					SettingsStore.setIntSetting("warning_hrl", Integer.parseInt(hrlEditText.getText().toString()));
				} else {
					hrlEditText.setText("0", TextView.BufferType.EDITABLE);
				}
			}
		});

		// The watcher is attached before this setText, so setting the text also stores it. A
		// stored 72 is shown and written back as 72. A stored 0 shows "50", which the watcher
		// stores, and setIntSetting then stores 50 again.
		if (SettingsStore.getIntSetting("warning_hrl") > 0) {
			hrlEditText.setText(String.valueOf(SettingsStore.getIntSetting("warning_hrl")), TextView.BufferType.EDITABLE);
		} else {
			hrlEditText.setText("50");
			SettingsStore.setIntSetting("warning_hrl", 50);
		}
		hrlLayout.addView(hrlEditText);
		mainLayout.addView(hrlLayout);


		RelativeLayout hrhLayout = new RelativeLayout(AppState.getActivity());
		hrhLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView hrlTitle = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning3),
				14, Color.BLACK, Gravity.CENTER_VERTICAL);
		hrlTitle.setPadding(0, 20, 0, 0);
		hrhLayout.addView(hrlTitle);

		final EditText hrhEditText = (EditText) AppState.getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
		// Same width, ranges and input type as the field above, bound to warning_hrh.
		hrhEditText.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "220")});
		RelativeLayout.LayoutParams layoutParamsHrh = new RelativeLayout.LayoutParams(AppState.screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsHrh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hrhEditText.setLayoutParams(layoutParamsHrh);
		hrhEditText.setEms(10);
		hrhEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		hrhEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isNumeric(hrhEditText.getText().toString())) {
					SettingsStore.setIntSetting("warning_hrh", Integer.parseInt(hrhEditText.getText().toString()));
				} else {
					hrhEditText.setText("0", TextView.BufferType.EDITABLE);
				}
			}
		});

		// Same pattern as above, with 110 as the default.
		if (SettingsStore.getIntSetting("warning_hrh") > 0) {
			hrhEditText.setText(String.valueOf(SettingsStore.getIntSetting("warning_hrh")), TextView.BufferType.EDITABLE);
		} else {
			hrhEditText.setText("110");
			SettingsStore.setIntSetting("warning_hrh", 110);
		}
		hrhLayout.addView(hrhEditText);
		mainLayout.addView(hrhLayout);


		// Second section; its two fields follow the same build, watch and default steps as the
		// first pair.
		TextView sdTitle = ViewFactory.createTextView(AppState.context.getResources().getString(R.string.audioWarning5), 16, Color.GRAY);
		mainLayout.addView(sdTitle);

		RelativeLayout sdLayout1 = new RelativeLayout(AppState.getActivity());
		sdLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView sdhTitle = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning2),
				14, Color.BLACK, Gravity.CENTER_VERTICAL);
		sdhTitle.setPadding(0, 20, 0, 0);
		sdLayout1.addView(sdhTitle);

		final EditText sdlEditText = (EditText) AppState.getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
		sdlEditText.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "220")});
		RelativeLayout.LayoutParams layoutParamsSdl = new RelativeLayout.LayoutParams(AppState.screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsSdl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sdlEditText.setLayoutParams(layoutParamsSdl);
		sdlEditText.setEms(10);
		sdlEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		sdlEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isNumeric(sdlEditText.getText().toString())) {
					SettingsStore.setIntSetting("warning_shrl", Integer.parseInt(sdlEditText.getText().toString()));
				} else {
					sdlEditText.setText("0", TextView.BufferType.EDITABLE);
				}
			}
		});

		// Stored values of 0 or less are replaced by 55.
		if (SettingsStore.getIntSetting("warning_shrl") > 0) {
			sdlEditText.setText(String.valueOf(SettingsStore.getIntSetting("warning_shrl")), TextView.BufferType.EDITABLE);
		} else {
			sdlEditText.setText("55");
			SettingsStore.setIntSetting("warning_shrl", 55);
		}
		sdLayout1.addView(sdlEditText);
		mainLayout.addView(sdLayout1);


		RelativeLayout sdLayout2 = new RelativeLayout(AppState.getActivity());
		sdLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView sdhTitle2 = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning3),
				14, Color.BLACK, Gravity.CENTER_VERTICAL);
		sdhTitle2.setPadding(0, 20, 0, 0);
		sdLayout2.addView(sdhTitle2);

		final EditText sdhEditText2 = (EditText) AppState.getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
		sdhEditText2.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "220")});
		RelativeLayout.LayoutParams layoutParamsSdh2 = new RelativeLayout.LayoutParams(AppState.screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsSdh2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sdhEditText2.setLayoutParams(layoutParamsSdh2);
		sdhEditText2.setEms(10);
		sdhEditText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		sdhEditText2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isNumeric(sdhEditText2.getText().toString())) {
					SettingsStore.setIntSetting("warning_shrh", Integer.parseInt(sdhEditText2.getText().toString()));
				} else {
					sdhEditText2.setText("0", TextView.BufferType.EDITABLE);
				}
			}
		});

		// Stored values of 0 or less are replaced by 100.
		if (SettingsStore.getIntSetting("warning_shrh") > 0) {
			sdhEditText2.setText(String.valueOf(SettingsStore.getIntSetting("warning_shrh")), TextView.BufferType.EDITABLE);
		} else {
			sdhEditText2.setText("100");
			SettingsStore.setIntSetting("warning_shrh", 100);
		}
		sdLayout2.addView(sdhEditText2);
		mainLayout.addView(sdLayout2);


		// Third section, a single field bound to warning_sih.
		TextView siTitle = ViewFactory.createTextView(AppState.context.getResources().getString(R.string.audioWarning6), 16, Color.GRAY);
		mainLayout.addView(siTitle);

		RelativeLayout siLayout = new RelativeLayout(AppState.getActivity());
		siLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView sihTitle = ViewFactory.createTextViewWithGravity(AppState.context.getResources().getString(R.string.audioWarning3),
				14, Color.BLACK, Gravity.CENTER_VERTICAL);
		sihTitle.setPadding(0, 20, 0, 0);
		siLayout.addView(sihTitle);

		final EditText sihEditText = (EditText) AppState.getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
		sihEditText.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "1500")});
		RelativeLayout.LayoutParams layoutParamsSih = new RelativeLayout.LayoutParams(AppState.screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsSih.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sihEditText.setLayoutParams(layoutParamsSih);
		sihEditText.setEms(10);
		sihEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		sihEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isNumeric(sihEditText.getText().toString())) {
					SettingsStore.setIntSetting("warning_sih", Integer.parseInt(sihEditText.getText().toString()));
				} else {
					sihEditText.setText("0", TextView.BufferType.EDITABLE);
				}
			}
		});

		// Stored values of 0 or less are replaced by 120.
		if (SettingsStore.getIntSetting("warning_sih") > 0) {
			sihEditText.setText(String.valueOf(SettingsStore.getIntSetting("warning_sih")), TextView.BufferType.EDITABLE);
		} else {
			sihEditText.setText("120");
			SettingsStore.setIntSetting("warning_sih", 120);
		}
		siLayout.addView(sihEditText);
		mainLayout.addView(siLayout);

		// The ScrollView holds mainLayout as its only child, so the whole column scrolls on short
		// screens.
		scrollView.addView(mainLayout);

		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(AppState.getActivity());
		dialogBuilder.setTitle(AppState.context.getResources().getString(R.string.audioWarning));
		dialogBuilder.setView(scrollView);
		// The one button is labelled back and its listener does nothing, because every value has
		// already been stored by the watchers.
		dialogBuilder.setPositiveButton(AppState.context.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialogBuilder.show();
	}

	/**
	 * Runs on its own thread, repeatedly starting an LE scan, sleeping one second and stopping it,
	 * for as long as scanning stays true. Locking on this keeps stopScan from running between the
	 * flag check and startLeScan.
	 */
	public static class LeScanThread extends Thread {
		private final BluetoothAdapter.LeScanCallback callback;
		private final BluetoothAdapter adapter;
		private volatile boolean scanning = false;

		public LeScanThread(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
			this.adapter = adapter;
			this.callback = callback;
		}

		/**
		 * The flag is set before start() so that the first check in run passes. A Thread can be
		 * started only once, so a second call on the same instance throws
		 * IllegalThreadStateException.
		 */
		public void startScan() {
			synchronized (this) {
				scanning = true;
				start();
			}
		}

		/**
		 * Stops the current scan at once. run then exits at its next flag check; if the call lands
		 * during the sleep, run wakes, stops the scan again and then breaks out of the loop.
		 */
		public void stopScan() {
			synchronized (this) {
				scanning = false;
				adapter.stopLeScan(callback);
			}
		}

		@Override
		public void run() {
			try {
				while (true) {
					synchronized (this) {
						if (!scanning) break;
						adapter.startLeScan(callback);
					}
					// The sleep sits outside the lock, so stopScan is not held up for the full
					// second.
					sleep(1000);
					synchronized (this) {
						adapter.stopLeScan(callback);
					}
				}
			} catch (InterruptedException e) {
			} finally {
				// Reached on an interrupt as well as on a normal exit, so no scan is left running
				// once the thread ends.
				adapter.stopLeScan(callback);
			}
		}
	}

	/**
	 * True only when Integer.parseInt succeeds. For example, "72" and "-5" give true, while "",
	 * null, "7a" and "99999999999" (past the int range) give false.
	 */
	public static boolean isNumeric(String str) {
		boolean result = true;
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}
}
