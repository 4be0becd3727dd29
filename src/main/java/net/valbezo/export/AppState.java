/*
 * Holds process-wide static state that other classes reach directly: the application context, the
 * current activity, the screen size, a screen wake lock, a lazily created history database helper,
 * a sound pool for one warning sample and a text-to-speech engine. Methods that read context need
 * it assigned first, and showToast, updateScreenSize, acquireWakeLock and checkForUpdate also need
 * setActivity to have run. initSoundPool must run before playWarningSound. startServices chains
 * the text-to-speech setup, the daily reminder alarm and the update check.
 */
package net.valbezo.export;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import net.valbezo.R;
import net.valbezo.ReminderReceiver;
import net.valbezo.data.history.HistoryDbHelper;

public class AppState {
	/**
	 * Assigned from outside this class, and read by getStorage, initSoundPool, initTextToSpeech,
	 * scheduleReminder and every resource lookup here.
	 */
	public static Context context;
	/**
	 * Replaced by each acquireWakeLock call, so releaseWakeLock only ever sees the most recent
	 * lock.
	 */
	public static PowerManager.WakeLock wakeLock;
	static HistoryDbHelper storage;

	//вариант приложения: 1 - демо (Lite) версия
	public static int appVariant = 1;

	public static boolean debugMode = false;

	//Activity, связанный с данным Application
	private static Activity activity = null;

	//давайте сохраним размеры экрана в некоторых вспомогательных переменных
	public static int screenWidth = 0;
	/**
	 * Both stay 0 until updateScreenSize runs while an activity is set.
	 */
	public static int screenHeight = 0;

	//возвращает текущую Activity (может использоваться всеми классами модели)
	public static Activity getActivity() { return activity; }

	//функция для использования с номером состоящим из одной цифры,
	//например преобразует 5 в "05", но не ухудшает число двух или трехзначное
	public static String padTwo(int val)
	{
		if (val < 10)
			return "0" + val;
		else
			return "" + val;
	}

	//указывает текущую Activity
	public static void setActivity(Activity activity)
	{
		// Held statically and returned by getActivity to model classes, so it must be set before
		// any of them shows toasts, dialogs or starts activities.
		AppState.activity = activity;
	}

	//Показывает Toast с сообщением
	public static void showToast(final String text, final int duration)
	{
		// With no activity set, the toast is dropped without error.
		if (activity != null)
		{
			// Posted to the UI thread so that timer and sensor callback threads can call this too.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Toast toast = Toast.makeText(activity, text, duration);
					// Sits 150 pixels above the bottom edge.
					toast.setGravity(Gravity.BOTTOM, 0, 150);
					toast.show();
				}
			});
		}
	}

	//screen size retrieval, with a fallback for API levels below 13
	public static void updateScreenSize()
	{
		if (activity != null)
		{
			// Display.getSize exists from API 13; older devices use the deprecated getWidth and
			// getHeight.
			if (android.os.Build.VERSION.SDK_INT >= 13)
			{
				Display display = activity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				AppState.screenWidth = size.x;
				AppState.screenHeight = size.y;
			}
			else
			{
				Display display = activity.getWindowManager().getDefaultDisplay();
				AppState.screenWidth = display.getWidth();
				AppState.screenHeight = display.getHeight();
			}
		}
	}

	//Вызов этой функции позволяет блокировать выключение экрана телефона
	public static void acquireWakeLock()
	{
		// Throws NullPointerException if no activity has been set.
		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen at full brightness; a new lock object is made on every
		// call.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		wakeLock.acquire();
	}

	//вызов этой функции включает таймер засыпания, установленный настройками OS
	public static void releaseWakeLock()
	{
		// release on a lock that is not held throws, hence the isHeld check.
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
	}

	//Получение класса-адаптера к базе данных сеансов. Используется всеми классами модели
	public static HistoryDbHelper getStorage()
	{
		// The first call builds the helper from context; later calls return that same instance.
		if (storage == null) storage = new HistoryDbHelper(context);
		return storage;
	}


	static AudioManager audioManager;
	private static SoundPool soundPool;
	private static int warningSoundId;
	static boolean soundLoaded = false;
	static float volumeLevel;
	static float maxVolume;
	static float volumeRatio;

	public static void initSoundPool()
	{
		// At most one stream plays at a time, on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Set as soon as any sample finishes loading, whatever the status value.
				soundLoaded = true;
			}
		});
		// Loading is asynchronous; the id comes back at once, before the sample is playable.
		warningSoundId = soundPool.load(context, R.raw.warning, 1);
		audioManager = (AudioManager)
				context.getSystemService(context.AUDIO_SERVICE);
	}

	public static void playWarningSound() {
		// Plays only when the audio_warning setting is exactly 2.
		if (SettingsStore.getIntSetting("audio_warning") == 2){

			volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales playback by the current music volume, e.g. level 6 of maximum 15 gives 0.4
			// for both channels.
			volumeRatio = volumeLevel / maxVolume;
			// Priority 1, no looping, normal rate.
			soundPool.play(warningSoundId, volumeRatio, volumeRatio, 1, 0, 1.0f);

		}
	}

	//Функция автоматической проверки обновлений
	public static void checkForUpdate() {
		com.d.a.a.b uc = new com.d.a.a.b(getActivity());
		uc.g("https://updates.example/pro_updateCheck.txt");
		// For appVariant 1, g and, further down, f are each called a second time with the demo
		// variant's address after the first call.
		if(appVariant == 1) uc.g("https://updates.example/demo_updateCheck.txt");
		uc.d(context.getResources().getString(R.string.updateapp1));
		uc.a(context.getResources().getString(R.string.updateapp2));
		uc.b(context.getResources().getString(R.string.updateapp3));
		uc.c(context.getResources().getString(R.string.updateapp4));
		uc.f("https://play.google.com/store/apps/details?id=net.valbezo.pro");//pro
		if(appVariant == 1) uc.f("https://play.google.com/store/apps/details?id=net.valbezo");
		uc.a(10);
		uc.a();
	}

	// -----------------------------------------------------------------------------
	public static TextToSpeech tts;

	/**
	 * The engine initialises asynchronously, so tts is only configured once onInit has run.
	 */
	public static void initTextToSpeech() {
		tts = new TextToSpeech(
				context,
				new TextToSpeech.OnInitListener() {
					public void onInit(int initStatus) {
						// On init TTS-STUFF
						if (initStatus != TextToSpeech.ERROR) {
							tts.setPitch((float) 0.8);
							int initLang = tts.setLanguage(Locale.getDefault());
							// If the default locale's language is missing or unsupported, UK
							// English is set instead.
							if (initLang == TextToSpeech.LANG_MISSING_DATA
									|| initLang == TextToSpeech.LANG_NOT_SUPPORTED) {
								tts.setLanguage(Locale.UK);
							}
						}
					}
				});
	}

	//start-up parts that nothing else starts
	public static void startServices()
	{
		// Runs in this order; checkForUpdate also needs the current activity.
		initTextToSpeech();
		scheduleReminder();
		checkForUpdate();
	}

	//ежедневное напоминание о замере в заданное время
	public static void scheduleReminder()
	{
		// Schedules whenever the reminder setting is anything other than 1; with 1, this method
		// does nothing at all.
		if (SettingsStore.getIntSetting("reminder") != 1)
		{
			Intent intent = new Intent(context, ReminderReceiver.class);
			// From API 16 the broadcast is delivered with foreground priority.
			if (Build.VERSION.SDK_INT >= 16) intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with the same intent yields a matching PendingIntent on every call,
			// which lets the cancel below remove the earlier alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, SettingsStore.getIntSetting("min_reminder"));
			// The hour falls back to 10 when no hour_reminder is stored.
			cal.set(Calendar.HOUR_OF_DAY, SettingsStore.hasSetting("hour_reminder") ? SettingsStore.getIntSetting("hour_reminder") : 10);
			// Cancelling first leaves at most one pending reminder.
			alarmManager.cancel(pendingIntent);

			Calendar now = Calendar.getInstance();
			// Example: at 11:30 with a 10:00 reminder, today's 10:00 has passed, so one day is
			// added and the alarm fires tomorrow at 10:00; an exactly equal time also moves to
			// tomorrow.
			long triggerAt = cal.getTimeInMillis();
			//если время сегодня уже прошло, переносим на завтра
			if (triggerAt <= now.getTimeInMillis()) triggerAt += AlarmManager.INTERVAL_DAY;

			// Below 19 uses set, 19 to 22 setExact, and 23 and up setExactAndAllowWhileIdle so
			// that the alarm still fires while the device is idle.
			if (Build.VERSION.SDK_INT < 23)
			{
				if (Build.VERSION.SDK_INT >= 19) alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
				else alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
			}
			else
			{
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
			}
		}
	}

}
