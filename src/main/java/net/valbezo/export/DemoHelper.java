/*
 * Enforces the demo variant's daily session limit through two settings: data_now holds a
 * dd.MM.yyyy date and count_sessions holds the number of sessions finished on that date.
 * checkDemoLimit reads them before starting the data source, and countSession updates them after a
 * session ends. setupDemoBuy wires or hides the purchase controls depending on appVariant, and
 * showOfferDialog counts its own calls and shows the offer dialog on the fifth. Every path relies
 * on AppState's context and current activity being set.
 */
package net.valbezo.export;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.valbezo.R;

public class DemoHelper {


	//проверяем ограничения демо-версии на предмет позволено ли начинать еще один сеанс
	public static void checkDemoLimit()
	{


		Calendar now = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		String dateToday = sdf.format(now.getTime());
		// With no stored date there is no count yet, so a session may start.
		if(SettingsStore.getSetting("data_now") != null)
		{

			// A stored date other than today means yesterday's count no longer matters; on the
			// same day a start is allowed only while the count is below 2, otherwise the predu3
			// toast is shown and nothing starts.
			if (dateToday.equals(SettingsStore.getSetting("data_now")))
			{
				//эта запись имеет информацию о количестве сеансов за день
				int sessionCount = SettingsStore.getIntSetting("count_sessions");

				//ограничим количество сеансов в день
				if (sessionCount < 2) SessionManager.startDataSource();
				else AppState.showToast(AppState.context.getResources().getString(R.string.predu3), Toast.LENGTH_LONG);
			}
			else SessionManager.startDataSource();
		}
		else SessionManager.startDataSource();



	}

	//Функция для LITE версии
	public static void setupDemoBuy(View v)
	{
		// Only appVariant 1 wires the buy button; any other variant hides the purchase text and
		// button block instead.
		if(AppState.appVariant == 1)
		{
			Button btnAvailableSensors = (Button)v.findViewById(R.id.btn_demo_buy);
			btnAvailableSensors.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//переход на pro версию и ничего больше
					String url = "http://play.google.com/store/apps/details?id=net.valbezo.pro";
					// Opens the pro variant's store page in whatever app handles the view intent.
					AppState.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

				}

			});
		}
		else
		{
			//не покажем кнопок покупки

			TextView buyText = (TextView)v.findViewById(R.id.textview_demo_buy);
			// GONE also frees the space the views would take in the layout.
			buyText.setVisibility(View.GONE);

			LinearLayout btn_buy = (LinearLayout)v.findViewById(R.id.ll_demo_buy);
			btn_buy.setVisibility(View.GONE);
		}

	}

	public static void countSession()
	{
		//эта функция учитывает сколько тестов было за текущий день
		Calendar now = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		String dateToday = sdf.format(now.getTime());

		// The first recorded session creates both settings.
		if(SettingsStore.getSetting("data_now") != null)
		{

			if (dateToday.equals(SettingsStore.getSetting("data_now")))
			{
				//эта запись имеет информацию о количестве сеансов за день
				int sessionCount = SettingsStore.getIntSetting("count_sessions");
				// Stops at 2, so the count never exceeds the limit that checkDemoLimit tests; e.g.
				// the first session of a day stores 1 and the second stores 2, after which starts
				// are refused.
				if (sessionCount < 2) SettingsStore.setIntSetting("count_sessions", (SettingsStore.getIntSetting("count_sessions") + 1));
			}
			else
			{
				// A new day overwrites the date and restarts the count at 1 for the session just
				// finished.
				SettingsStore.setStringSetting("data_now", dateToday);

				//Сохраняем о должном количестве сеансов
				int sessionCount = 1;
				SettingsStore.setIntSetting("count_sessions", sessionCount);

			}
		}
		else
		{
			SettingsStore.setStringSetting("data_now", dateToday);
			//Сохраняем о должном количестве сеансов
			int sessionCount = 1;
			SettingsStore.setIntSetting("count_sessions", sessionCount);
		}
	}


	public static void showOfferDialog() {
		// The counter grows on every call, and the dialog below appears only when it equals
		// exactly 5, so once; later calls reach 6, 7 and so on without showing it.
		SettingsStore.setIntSetting("offer", (SettingsStore.getIntSetting("offer") + 1));

		if (SettingsStore.getIntSetting("offer") == 5)
		{
			// Runs on the UI thread because this is reached from the session timer's thread.
			AppState.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(
							AppState.getActivity()).create();

					// setting Dialog Title
					alertDialog.setTitle(AppState.context.getResources().getString(R.string.offer));

					// Setting Dialog Message
					alertDialog.setMessage(AppState.context.getResources().getString(R.string.offer1));

					// The positive button opens the demo variant's store page.
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, AppState.context.getResources().getString(R.string.offer2),
							new DialogInterface.OnClickListener()
							{

								@Override
                                public void onClick(DialogInterface dialog, int which)
								{
									AppState.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=net.valbezo")));

								}
							});

					// The negative button shares a text about the app instead.
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, AppState.context.getResources().getString(R.string.offer4),
							new DialogInterface.OnClickListener()
							{

								@Override
                                public void onClick(DialogInterface dialog, int which) {

									Intent share2 = new Intent(Intent.ACTION_SEND);
									share2.setType("text/plain");
									share2.putExtra(Intent.EXTRA_SUBJECT, AppState.context.getResources().getString(R.string.share0));
									//add the app name
									String currentTitle = AppState.context.getResources().getString(R.string.title_activity_splash_screen);

									String aboutDemo1 = AppState.context.getResources().getString(R.string.about_prev);
									String aboutDemo2 = AppState.context.getResources().getString(R.string.glav_1_text1);

									String aboutLink = AppState.context.getResources().getString(R.string.share7)+": ";
									String demoAppUrl = "https://play.google.com/store/apps/details?id=net.valbezo";



									// Produces "title: about_prev", then glav_1_text1 on the next
									// line, then "share7: " followed by the store address.
									String shareBodyText = currentTitle+": "+aboutDemo1+"\n"+aboutDemo2+"\n"+aboutLink+demoAppUrl;
									share2.putExtra(Intent.EXTRA_TEXT, shareBodyText);
									// The chooser is titled with the share string and lists every
									// app that accepts plain text.
									AppState.getActivity().startActivity(Intent.createChooser(share2, AppState.context.getResources().getString(R.string.share)));

								}
							});

					alertDialog.show();
				}
			});
		}
	}
}
