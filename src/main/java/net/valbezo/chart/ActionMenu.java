/*
 * Shows and hides the items of a shared options menu and runs the actions behind them for the
 * session now open. The static optionsMenu must be assigned before any method here runs. The four
 * visibility methods wrap their lookups in try/catch, so a missing menu or item is ignored; the
 * sensor methods are not wrapped and expect the item, and for most of them its action view, to
 * exist. Saving swaps the save item for the edit set of note, delete, compare, share and export.
 * The note, discard, save, compare and share actions all work from static session state held in
 * SessionManager, HrvAnalyzer and HistoryRepository.
 */
package net.valbezo.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.valbezo.R;
import net.valbezo.history.SessionAdapter;
import net.valbezo.history.SessionItem;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;
import net.valbezo.export.FeedbackTexts;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.PdfReportExporter;
import net.valbezo.export.SessionManager;
import net.valbezo.export.SettingsStore;

public class ActionMenu {
	/**
	 * Menu that every method here reads; it is public and never assigned in this class, and each
	 * id looked up must exist in it.
	 */
	public static Menu optionsMenu;

	/**
	 * Posted through runOnUiThread so it can be called from any thread. It shows the five edit
	 * actions and hides save, which is the state of a session that is already stored.
	 */
	public static void showEditActions() {
		AppState.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					optionsMenu.findItem(R.id.action_add_note).setVisible(true);
					optionsMenu.findItem(R.id.action_delete).setVisible(true);
					optionsMenu.findItem(R.id.action_compare).setVisible(true);
					optionsMenu.findItem(R.id.action_share).setVisible(true);
					optionsMenu.findItem(R.id.action_export).setVisible(true);
					optionsMenu.findItem(R.id.action_save).setVisible(false);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Hides every action item, save included, and runs on the caller's thread rather than being
	 * posted to the UI thread like showEditActions.
	 */
	public static void hideAllActions() {
		try {
			optionsMenu.findItem(R.id.action_add_note).setVisible(false);
			optionsMenu.findItem(R.id.action_delete).setVisible(false);
			optionsMenu.findItem(R.id.action_compare).setVisible(false);
			optionsMenu.findItem(R.id.action_share).setVisible(false);
			optionsMenu.findItem(R.id.action_export).setVisible(false);
			optionsMenu.findItem(R.id.action_save).setVisible(false);
		} catch (Exception e) {
		}
	}

	public static void showSaveAction() {
		try {
			optionsMenu.findItem(R.id.action_save).setVisible(true);
		} catch (Exception e) {
		}
	}

	public static void hideSaveAction() {
		try {
			optionsMenu.findItem(R.id.action_save).setVisible(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the sensor item first. Only when source_data is 2 and a session is running does the
	 * item get a new ImageView as its action view, and it stays hidden until startSensorAnimation
	 * or a set*Icon method makes it visible. Those later methods call getActionView(), so they
	 * rely on an action view being present.
	 */
	public static void initSensorIcon() {
		optionsMenu.findItem(R.id.sensor).setVisible(false);
		if (SettingsStore.getIntSetting("source_data") == 2 && SessionManager.sessionRunning) {
			// Inflated with a null parent, so the view is attached to no layout; the menu item
			// hosts it as its action view.
			ImageView iv = (ImageView) ((LayoutInflater) AppState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.icon_action, null);
			iv.setImageResource(R.drawable.ic_sensor);
			optionsMenu.findItem(R.id.sensor).setActionView(iv);
		}
	}

	public static void startSensorAnimation() {
		// The loaded R.anim.tween runs on the current action view, and the item is made visible
		// afterwards so the running animation can be seen.
		Animation rotation = AnimationUtils.loadAnimation(AppState.getActivity(), R.anim.tween);
		optionsMenu.findItem(R.id.sensor).getActionView().startAnimation(rotation);
		optionsMenu.findItem(R.id.sensor).setVisible(true);
	}

	/**
	 * Clears any animation on the old action view before replacing that view with a new ImageView
	 * showing ic_sensor, then makes the item visible.
	 */
	public static void setSensorIcon() {
		optionsMenu.findItem(R.id.sensor).getActionView().clearAnimation();
		ImageView iv = (ImageView) ((LayoutInflater) AppState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.icon_action, null);
		iv.setImageResource(R.drawable.ic_sensor);
		optionsMenu.findItem(R.id.sensor).setActionView(iv);
		optionsMenu.findItem(R.id.sensor).setVisible(true);
	}

	/**
	 * Same steps as setSensorIcon, but the new view shows ic_sensor_not.
	 */
	public static void setSensorOffIcon() {
		optionsMenu.findItem(R.id.sensor).getActionView().clearAnimation();
		ImageView iv = (ImageView) ((LayoutInflater) AppState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.icon_action, null);
		iv.setImageResource(R.drawable.ic_sensor_not);
		optionsMenu.findItem(R.id.sensor).setActionView(iv);
		optionsMenu.findItem(R.id.sensor).setVisible(true);
	}

	/**
	 * Posted to the UI thread. It clears the animation before hiding, so the item has no running
	 * animation if it is shown again later.
	 */
	public static void hideSensor() {
		AppState.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				optionsMenu.findItem(R.id.sensor).getActionView().clearAnimation();
				optionsMenu.findItem(R.id.sensor).setVisible(false);
			}
		});
	}

	/**
	 * The field is prefilled with the session note. Saving writes the same text both to the stored
	 * note and to sessionNote, so reopening the dialog shows it again.
	 */
	public static void showNoteDialog() {
		android.support.v7.app.AlertDialog.Builder dialog_builder = new android.support.v7.app.AlertDialog.Builder(AppState.getActivity());
		final EditText noteInput = new EditText(AppState.getActivity());
		if (SessionManager.sessionNote != null) {
			noteInput.setText(SessionManager.sessionNote);
		}
		// The back button's listener is empty because an AlertDialog button closes the dialog by
		// itself.
		dialog_builder.setNegativeButton(AppState.context.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog_builder.setPositiveButton(AppState.context.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Prefixing "" turns the Editable into a String. An empty field stores an empty
				// string, not null. The repository is written first, then the in-memory note, and
				// the visibility refresh runs last, once sessionNote holds the new text.
				HistoryRepository.updateNote("" + noteInput.getText());
				SessionManager.sessionNote = "" + noteInput.getText();
				HealthReportView.updateNoteVisibility();
			}
		});
		android.support.v7.app.AlertDialog alert = dialog_builder.create();
		alert.setTitle(AppState.context.getResources().getString(R.string.add_note));
		alert.setView(noteInput);
		alert.show();
	}

	/**
	 * Deletes the stored record for the current sessionId, then leaves the screen through the
	 * activity's back handling.
	 */
	public static void discardSession() {
		HistoryRepository.deleteRecord(SessionManager.sessionId);
		AppState.getActivity().onBackPressed();
	}

	/**
	 * After storing the session and showing a long toast, it swaps the save item for the edit
	 * actions so the same session is not offered for saving again.
	 */
	public static void saveSession() {
		HistoryRepository.saveSession();
		AppState.showToast(AppState.context.getString(R.string.session_saved), Toast.LENGTH_LONG);
		hideSaveAction();
		showEditActions();
	}

	/**
	 * Lists stored sessions in a paged, scrollable dialog. Tapping a row builds a ResultTable for
	 * that row's record id.
	 */
	public static void showCompareDialog() {
		android.support.v7.app.AlertDialog.Builder compareDialogBuilder = new android.support.v7.app.AlertDialog.Builder(AppState.getActivity());
		compareDialogBuilder.setTitle(AppState.context.getResources().getString(R.string.compare1));
		compareDialogBuilder.setNegativeButton(AppState.context.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final ListView compareListView = new ListView(AppState.getActivity());
		compareListView.setDividerHeight(0);
		final ArrayList<SessionItem> items1 = new ArrayList<>();
		final SessionAdapter adapter1 = new SessionAdapter(AppState.context, R.layout.history_listview_item, items1);
		compareListView.setAdapter(adapter1);
		// The adapter is new, so clear() has nothing to remove. recordCount is set to 0 before
		// loadFirstPage fills items1 through adapter1.
		adapter1.clear();
		adapter1.notifyDataSetChanged();
		HistoryRepository.recordCount = 0;

		HistoryRepository.loadFirstPage(items1, adapter1);

		compareListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last row is on screen. For example, with first visible 10, visible
				// 5 and total 15, the next page loads. The totalItemCount != 0 check skips loading
				// while the list is still empty. onScroll fires again while the last row stays
				// visible, so loadNextPage can be called more than once in a row.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
					HistoryRepository.loadNextPage();
				}
			}

		});

		compareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the tapped row, and its recordId picks the record that
				// ResultTable.buildTable lays out in a new TableLayout.
				SessionItem item = adapter1.getItemAt(position);
				TableLayout table = new TableLayout(AppState.getActivity());
				ResultTable.buildTable(table, item.recordId);
			}
		});

		compareDialogBuilder.setView(compareListView);
		compareDialogBuilder.show();

	}

	public static void shareResults() {
		// The stress description goes into the shared text below.
		String description_stress = FeedbackTexts.describeStress(HrvAnalyzer.stressIndex);
		FeedbackTexts.describeScore(HrvAnalyzer.deviationScore);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Body lines in order are two intro strings, the session date, the mean heart rate with
		// the ud_min unit, riskPoints with a percent sign, the stress description, and a fixed
		// link. String.concat throws on a null argument, so sessionDate and the description must
		// be set.
		String shareBody = AppState.context.getResources().getString(R.string.share1)
				.concat("\n").concat(AppState.context.getResources().getString(R.string.share2)).concat("\n")
				.concat(AppState.context.getResources().getString(R.string.share3)).concat(": ")
				.concat(SessionManager.sessionDate).concat("\n")

				.concat(AppState.context.getResources().getString(R.string.share4)).concat(": ")

				.concat(Integer.toString(HrvAnalyzer.meanHeartRate))
				.concat(AppState.context.getResources().getString(R.string.ud_min)).concat("\n")

				.concat(AppState.context.getResources().getString(R.string.result)).concat(": ")
				.concat(Integer.toString(HrvAnalyzer.riskPoints)).concat("%").concat("\n")

				.concat(AppState.context.getResources().getString(R.string.share6)).concat(": ")
				.concat(description_stress).concat("\n")
				.concat(AppState.context.getResources().getString(R.string.share7)).concat(": ")
				.concat("https://play.google.com/store/apps/details?id=net.valbezo");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppState.context.getResources().getString(R.string.share0));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		// createChooser lets the user pick the receiving app, with R.string.share as the chooser
		// title.
		AppState.getActivity().startActivity(Intent.createChooser(sharingIntent, AppState.context.getResources().getString(R.string.share)));
	}

	public static void exportPdf() {
		PdfReportExporter.exportPdf();
	}

}
