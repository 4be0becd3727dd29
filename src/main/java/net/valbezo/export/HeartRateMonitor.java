package net.valbezo.export;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import net.valbezo.R;
import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.ChartPanels;
import net.valbezo.chart.HealthReportView;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.permission.PermissionHelper;
import net.valbezo.ui.StatsPanelBuilder;

/**
 * Static session controller. It turns heart-rate sensor events into millisecond RR intervals,
 * filters or merges them into HrvAnalyzer, and runs a one-second timer that ends the session.
 */
public class HeartRateMonitor
{
	public static boolean running = false;
	private static SensorManager sensorManager = null;
	private static Sensor sensor;
	private static SensorEventListener sensorListener;
	static long startTime = 0;
	static long lastTimestamp = 0;
	static int outlierCount = 0;
	static int errorCount = 0;
	static int currentBpm = 0;
	/**
	 * Fixed outer limits (60000 / ms gives bpm). upperBound and lowerBound start equal to these,
	 * then follow the last stored interval.
	 */
	static int maxInterval = 1800;//ms, ~33 bpm
	static int minInterval = 300;//ms, 200 bpm
	static int upperBound = 1800;
	static int lowerBound = 300;

	static int sessionMinutes = 0;
	static int elapsedSeconds = 0;

	static Timer timer = new Timer();
	static TimerTask timerTask;

	static boolean warningActive = false;

	//переменная для хранения запланированных интервалов, чтобы попытаться
	//объединить их с полученными позже
	static long pendingInterval = 0;

	private static CountDownLatch readyLatch;

	public static boolean isSensorAvailable()
	{
		sensorManager = (SensorManager) AppState.context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		// device-private sensor type
		sensor = sensorManager
				.getDefaultSensor(65562);

		// This local shadows the field. Only the standard heart-rate sensor decides the result;
		// the field keeps the private-type lookup.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
		if(sensor != null) return true;
		return false;
	}

	//запускаем сеанс сбора данных
	public static void startSession()
	{
		//----------Запрос на чтение значения пульса------
		PermissionHelper perm = new PermissionHelper(AppState.getActivity());
		perm.requireOrRestart(Manifest.permission.BODY_SENSORS);
		//-----------------------------------------------

		elapsedSeconds = 0;
		// Left at 0, so the sample times passed to addSample are plain System.currentTimeMillis()
		// values.
		startTime = 0;
		HrvAnalyzer.reset();
		running = true;

		//сохраняем дату начала сеанса в глобальную переменную
		Calendar now = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		SessionManager.sessionDate = sdf.format(now.getTime());

		// session length in minutes
		sessionMinutes = Integer.parseInt(SettingsStore.getSetting("time_seans"));
		startTimerTask();

		// Counted down immediately, so await() in onSensorChanged does not block for this session.
		readyLatch = new CountDownLatch(1);
		readyLatch.countDown();
		

		sensorManager = (SensorManager) AppState.context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		// device-private sensor type
		sensor = sensorManager
				.getDefaultSensor(65562);

		// 21 is Sensor.TYPE_HEART_RATE. When present it replaces the private-type sensor. When
		// absent no listener is registered and no toast is shown.
		boolean   sensorhrAvailable = sensorManager.getDefaultSensor(21) != null;
		if(sensorhrAvailable)
		{
			sensor = sensorManager.getDefaultSensor(21);

			sensorListener = new SensorEventListener()
			{
				@Override
				public void onAccuracyChanged(Sensor arg0, int arg1)
				{
				}

				@Override
				public void onSensorChanged(SensorEvent event)
				{
					try
					{
						readyLatch.await();

						if (event.values[0] > 0)
						{
							LogHelper.logWarn("values[0]", event.values[0] + "");
							LogHelper.logWarn("timestamp", event.timestamp + "");
							LogHelper.logWarn("rr", (event.timestamp - lastTimestamp)/1000000 + "");

							// Event timestamps are nanoseconds; e.g. events 850,000,000 ns apart
							// give 850 ms. lastTimestamp is only updated by this callback, so the
							// first event's interval is measured from an older value and usually
							// falls outside the window.
							long currentInterval = (event.timestamp - lastTimestamp) / 1000000;
							currentBpm = (int) event.values[0];
							// Intervals outside 300–1800 ms are dropped but still advance
							// lastTimestamp.
							if (currentInterval >= minInterval && currentInterval <= maxInterval )
							{
								if (currentInterval > 0)
								{
									//давайте реализуем компенсацию пропусков в сигнале
									if (HrvAnalyzer.rrIntervals.size() > 0)
									{
										// A value equal to the last stored interval is skipped
										// entirely, including the bounds update below.
										if(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) != currentInterval)//не добавляем одинаковые

										{
											//пробуем сложить отложенный интервал с текущим
											//и проверить, попадает ли сумма в ожидаемое окно
											long newIntervalValue = pendingInterval + currentInterval;
											// Example: last stored 800 gives a window of
											// 520..1120. Current 400 alone is too short and
											// becomes pending; the next 450 adds to 850 and is
											// stored as one beat.
											if (newIntervalValue >= lowerBound && newIntervalValue <= upperBound)
											{
												//значение подходит: сохраняем его и сбрасываем отложенный интервал
												HrvAnalyzer.addSample((int) newIntervalValue, (System.currentTimeMillis() - startTime));

												if (HrvAnalyzer.rrIntervals.size() > 0) ChartPanels.appendCardSample(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1));

												pendingInterval = 0;
											}
											else
											{
												//слишком короткий интервал откладываем, чтобы сложить со следующим
												if (newIntervalValue < lowerBound && pendingInterval == 0)
												{
													pendingInterval = newIntervalValue;
												}
												else
												{
													//сбросим ожидающее значение при любых проблемных данных,
													//так мы можем разорвать цепочку ошибок
													pendingInterval = 0;
												}

												// Both counters rise on every rejected value.
												// outlierCount is reset only after a removal, so the
												// 4th rejection since the last reset drops the last
												// stored interval.
												errorCount++;
												outlierCount++;

												//если больше 3 измерений не стыкуются с предыдущим,
												//последнее сохраненное значение отбрасывается
												if(outlierCount>3)
												{
													//сбрасываем последнее сохраненное значение и обновляем график
													HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
													// Passes the index of the new last interval after
													// the removal.
													ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size() - 1);
													outlierCount = 0;
													pendingInterval = 0;
												}

											}

											// границы допустимого интервала: +40% и -35% от последнего значения
											// (a removal may leave no interval: then the next one starts the list again)
											if (HrvAnalyzer.rrIntervals.size() > 0)
											{
												double percent = 0.40 * HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1);
												// Example: last stored 800 gives upper 800 + 320 =
												// 1120 and lower 800 - 280 = 520.
												upperBound = (int)(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1).intValue() + percent);
												lowerBound = (int)(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1).doubleValue() - HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1).doubleValue()*0.35);
											}



										}
									}
									else
									{
										// The first interval is stored as soon as it is within
										// 300–1800 ms; no merging happens before it.
										HrvAnalyzer.addSample((int) currentInterval, (System.currentTimeMillis() - startTime));

									}

									StatsPanelBuilder.beatCountView.setText(Integer.toString(HrvAnalyzer.rrIntervals.size()));
									StatsPanelBuilder.heartRateView.setText(Integer.toString(currentBpm));
								}

							}
							// Advanced for every positive reading, whether it was accepted or not.
							lastTimestamp = event.timestamp;

						}
					}
					catch (InterruptedException ignore)
					{
					}
				}
			};

			registerSensor();
			AppState.showToast(AppState.context.getString(R.string.place_your_finger_on_sensor), Toast.LENGTH_SHORT);
		}

	}

	public static void registerSensor()
	{
		if (sensorManager != null)
		{
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			// Registering also takes a wake lock, which needs a current activity.
			AppState.acquireWakeLock();
		}
	}

	//вызываем эту функцию для завершения сеанса сбора данных
	public static void stopSession()
	{

		cancelTimerTask();
		running = false;
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(sensorListener);
			//через 20 секунд после окончания процедуры разблокируем телефон
			final Handler handler = new Handler(Looper.getMainLooper());
			// Releases the wake lock 20 s later, unless a new session started in the meantime.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//уточним, что сенсор еще не включили
					if(!running) AppState.releaseWakeLock();
				}
			}, 20000);

		}
	}

	//cancels the session timer task
	public static void cancelTimerTask() { if (timerTask != null) timerTask.cancel(); }

	//Вызывается, когда истекло время сеанса
	private  static void finishSession()
	{
		//сохраняем сеанс
		HistoryRepository.saveSessionOfType(4);
		//покажем чарты и другие панели
		HealthReportView.showPanels();
		HealthReportView.refreshAll();
		ChartPanels.refreshRelationChart();

		//покажем action menu edit action
		ActionMenu.showEditActions();

		//Vibrate 500ms ВАЙБРО ПРИ ОКОНЧАНИИ
		Vibrator v = (Vibrator) AppState.context.getSystemService(
				Context.VIBRATOR_SERVICE);
		v.vibrate(500);

		//проверка на LITE версию для создания демо-ограничений
		if (AppState.appVariant == 1) DemoHelper.countSession();


		//предложение для LITE версии
		if (AppState.appVariant == 1) DemoHelper.showOfferDialog();

		//остановим все
		stopSession();
	}

	private static void startTimerTask()
	{

		cancelTimerTask();
    /*schedule the timer,fire in 0 seconds, every 1000 ms=1 second*/
		timerTask = new TimerTask() {

			// Starts at -1 so the immediate first run counts as tick 0.
			private volatile int ticks = -1;

			@Override
			public void run()
			{
				ticks = ticks+1;
				elapsedSeconds++;

				//срабатывает каждые 5 секунд
				double fiveSecondSteps = ticks / 5.0;
				double stepCheck;
				if (fiveSecondSteps >= 1.0)
				{
					stepCheck = fiveSecondSteps;
				}
				else
				{
					stepCheck = -1;
				}

				// True only when ticks is a positive multiple of 5: ticks 10 gives 2.0 == 2, ticks
				// 7 gives 1.4 != 1, and ticks 0–4 give -1. More than 5 stored intervals are also
				// required.
				if (stepCheck == (int)fiveSecondSteps && HrvAnalyzer.rrIntervals.size() > 5)
				{
					//показываем частоту пульса, ДИНАМИКА!!!
					SessionManager.refreshDisplay();

					if(SettingsStore.getIntSetting("audio_warning") == 2)
					{
						//Checking limits for warning
						if ((currentBpm > 20 && currentBpm < SettingsStore.getIntSetting("warning_hrl")) || currentBpm > SettingsStore.getIntSetting("warning_hrh"))
						{
							AppState.playWarningSound();
							warningActive = true;
						}
						else warningActive = false;

						// The score text with "0" appended is parsed, so a score of 7 compares as
						// 70; that text must parse as an int. The high mean-rate warning sounds
						// only if the bpm warning did not fire this tick.
						if (Integer.parseInt( HrvAnalyzer.computeFinalScore() + "0") < SettingsStore.getIntSetting("warning_parsl") || HrvAnalyzer.stressIndex > SettingsStore.getIntSetting("warning_sih") || HrvAnalyzer.meanHeartRate < SettingsStore.getIntSetting("warning_shrl") || (HrvAnalyzer.meanHeartRate > SettingsStore.getIntSetting("warning_shrh") && !warningActive))
						{
							AppState.playWarningSound();
						}
					}
				}

				AppState.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// переведем сек. в минуты и секунды
						int minutes = elapsedSeconds/60;
						int seconds = elapsedSeconds - (minutes * 60);

						//выведем минуты и секунды на заглавный экран
						String minutesText;
						String secondsText;
						if (minutes < 10) minutesText = "0" + minutes;
						else minutesText = "" + minutes;

						if (seconds < 10) secondsText = "0" + seconds;
						else secondsText = "" + seconds;

						//два нуля, если закончили
						if (sessionMinutes == minutes) secondsText = "00";

						StatsPanelBuilder.timerView.setText(minutesText + ":" + secondsText);
					}
				});

				//завершаем сеанс по истечении заданного времени
				if (elapsedSeconds == (sessionMinutes*60)) {
					// Runs on the timer thread and ends with stopSession, which cancels this task.
					finishSession();
				}
			}
		};
		// First run is immediate, then every 1000 ms on the one shared Timer thread.
		timer.schedule(timerTask, 0, 1000);
	}

}
