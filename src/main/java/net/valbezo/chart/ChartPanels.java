package net.valbezo.chart;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.e.b;
import com.b.a.a.e.j;
import com.b.a.a.e.l;
import com.b.a.a.e.m;
import com.b.a.a.e.p;
import com.b.a.a.e.q;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;

/**
 * Builds the measurement chart panels and feeds them from the static lists in HrvAnalyzer. All
 * state is static, so there is one set of charts per process. Calling a create method again
 * replaces the field, and later updates go to the new chart.
 */
public final class ChartPanels {

    /**
     * This must be set before any create or refresh method runs. Every one of them uses it for
     * views, resources or the UI thread.
     */
    public static Activity activity;

    /**
     * Each chart field stays null until its create method runs. Only appendSignalSample checks for
     * that; the other update methods throw if called first.
     */
    public static com.b.a.a.c.e cardChart;// созадаем объекты для работы с графиками
    public static com.b.a.a.c.e pulseChart;
    public static com.b.a.a.c.e signalChart;

    public static com.b.a.a.c.a_2 gistChart;
    public static com.b.a.a.c.i skaterChart;
    public static com.b.a.a.c.e avtokorChart;
    public static com.b.a.a.c.e spectrChart;
    public static com.b.a.a.c.f relationChart;

    public static LinearLayout createPulsePanel() {
        LinearLayout pulsePanel = new LinearLayout(activity);// создания контейнера для поля графика пульсограммы

        pulsePanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        //--------------Pulse Chart-----------------

        pulseChart = new com.b.a.a.c.e(activity);// объект класса LineChart для отоброжения графика
        pulseChart.setBackgroundColor(Color.WHITE);// цвет пустого поля чтоб не было видно др полей
        pulseChart.setNoDataText(activity.getResources().getString(R.string.no_data));//текст если инфо нет

        ArrayList<String> xValsPulse = new ArrayList<>();// временная шкала графика
        // список объектов Entry как измер точки
        ArrayList<com.b.a.a.e.h> yValsPulse = new ArrayList<>();
        // настраиваем датасет
        com.b.a.a.e.j data = new com.b.a.a.e.j(yValsPulse , "DataSet 1");
        data.b(true);// интерпол рисуем
        data.a(0.2f);
        data.c(true);// рисуем точки
        data.h(Color.parseColor("#a60000"));
        data.d(0.65f);
        data.c(0f);
        data.j(60);
        data.a(Color.parseColor("#646464"));
        data.e(Color.parseColor("#B10D18"));
        data.i(Color.rgb(249, 88, 91));// цвет точек

        ArrayList<com.b.a.a.e.j> dataSetsPulse = new ArrayList<>();// списки с измерениями на оси
        dataSetsPulse.add(data);
        // создаем список с данными где 1 ось - время измер, 2ая- список измерений
        com.b.a.a.e.i chartDataPulse = new com.b.a.a.e.i(xValsPulse , dataSetsPulse);
        chartDataPulse.a(9f);
        chartDataPulse.a(true);// параметры отображения значений на точках
        // not show Legend
        pulseChart.getLegend().c(false);// информация о DataSet не показываем
        pulseChart.setDescription("");// ничего не описываем
        pulseChart.a(2000, 2000);// длительность анимации прорисовки
        pulseChart.setData(chartDataPulse);
        pulseChart.setDoubleTapToZoomEnabled(false);
        pulseChart.setHighlightEnabled(true);
        pulseChart.setHighlightLineWidth(5f);
        pulseChart.setDrawGridBackground(false);

        pulseChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {// нужно для выделения точек
            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        pulseChart.setMaxVisibleValueCount(15);// максимальное кол-во отображаемых значений, если данных больше, значения пропускаются

        // Параметры пользовательского интерфейса для отоброжения данных на левой и правой осях
        com.b.a.a.d.g yAxis = pulseChart.getAxisLeft();
        yAxis.a(new ThousandsFormatter());// форматируем как целые числа
        yAxis.d(220f);
        yAxis.c(0f);// y начинается с 0
        com.b.a.a.d.g rightAxis = pulseChart.getAxisRight();
        rightAxis.c(false);// правая ось не показывается

        com.b.a.a.d.f xAxis = pulseChart.getXAxis(); // параметры отоброжения значений внизу
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);// в нижней части, иначе неудобно

        // заголовок чарта
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.pulsogram), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        pulsePanel.addView(title);

        // The height is a third of the screen. On a 1920 px screen that is 640, against 800 for
        // the charts using / 2.4 and 518 for the signal chart, since 1920 / 3.7 is cut to int.
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, AppState.screenHeight / 3);
        pulseChart.setLayoutParams(chartParams);

        pulsePanel.addView(pulseChart);// добавляем чарт на pulsePanel
        return pulsePanel;
    }

    // Рисуем сигнал онлайн замера
    public static void appendSignalSample(final int sample) {// добавляем значение интервала

        // This can be called before createSignalPanel has run, and the sample is then dropped.
        if (signalChart == null)// если объект не был создан
            return;
        com.b.a.a.e.i cardSignal = signalChart.getData();// получаем данные из графика

        if (cardSignal != null) {
            com.b.a.a.e.j cardSet = cardSignal.b(0);
            cardSignal.a(new com.b.a.a.e.h(sample, cardSet.j()), 0);// добавляем на график очередное значение
            cardSignal.a(" ");

            if (cardSet.j() > 10) {
            }
            signalChart.i();// чтоб график обновился
            // Only the redraw is posted to the UI thread, since View.invalidate belongs there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signalChart.invalidate();
                }
            });

            // Keeps a window of 40 x units visible as samples keep coming in.
            signalChart.setVisibleXRange(40f);
            signalChart.a((float) (cardSignal.k() - 41));
        }
    }

    // Добавляем точку на пульсограмму
    public static void appendPulseSample(int heartRate, Double rrTimestamp) {
        com.b.a.a.e.i pulseSignal = pulseChart.getData();
        if (pulseSignal != null) {

            com.b.a.a.e.j pulseSet = pulseSignal.b(0);
            pulseSignal.a(new com.b.a.a.e.h(heartRate, pulseSet.j()), 0);
            // This is the same mm:ss split as in fillPulseChart, so 3725000 ms shows as 02:05.
            // rrTimestamp is unboxed here and must not be null.
            long seconds = (long) ((rrTimestamp / 1000) % 60);
            long minutes = (long) ((rrTimestamp / (1000 * 60)) % 60);
            String timeEd = String.format("%02d:%02d", minutes, seconds);
            // A zero timestamp, or a list holding a single timestamp, is always labelled 00:00,
            // whatever timeEd holds.
            pulseSignal.a("" + (rrTimestamp == 0 ||
                    HrvAnalyzer.rrTimestamps.size() == 1 ? "00:00" : timeEd));// добавл дефолт значение

            pulseChart.i();
            // Unlike the refresh methods, the redraw here is not posted to the UI thread, so the
            // caller has to be on it. The same holds for appendCardSample.
            pulseChart.invalidate();
        }
    }

    public static LinearLayout createCardPanel() {
        LinearLayout cardPanel = new LinearLayout(activity);// создания контейнера для поля графика кардиограммы

        cardPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        /*------------Свойства для кардиограммы Chart-------------*/

        cardChart = new com.b.a.a.c.e(activity);
        cardChart.setBackgroundColor(Color.WHITE);
        cardChart.setNoDataText(activity.getResources().getString(R.string.no_data));// нет данных тправляем если инфы недостаточно

        ArrayList<String> xValsCard = new ArrayList<>();//Создание массива содержащего промежуток времени измерения
        ArrayList<com.b.a.a.e.h> yValsCard = new ArrayList<>();//Создание массива содержащего значения для каждой точки

        com.b.a.a.e.j data = new com.b.a.a.e.j(yValsCard, "DataSet 1");//Создание коллекции, для хранения параметров отображения и сохраняющие данные.

        data.b(true);
        data.a(0.2f);
        data.c(true);
        data.h(Color.parseColor("#a60000"));
        data.d(0.65f);
        data.c(0f);
        data.j(60);
        data.a(Color.parseColor("#646464"));
        data.e(Color.parseColor("#006baf"));// цвет прямоугольника
        data.i(Color.rgb(51, 181, 229)); // цвет круга на прямоугольнике

        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<>();// списки с измерениями на оси
        dataSets.add(data);

        //Данные для построения графика
        com.b.a.a.e.i cardSample = new com.b.a.a.e.i(xValsCard, dataSets);// подаем список измер точек и даты
        cardSample.a(9f);
        cardSample.a(true);

        // параметры для все компонентов отоброжения графика
        cardChart.getLegend().c(false);// легенду не показываем
        cardChart.setDescription(""); // без описания
        cardChart.a(2000, 2000);// настройка длительности анимации отрисовки
        cardChart.setData(cardSample);
        cardChart.setDoubleTapToZoomEnabled(false);// не нужно двойным щелчком приближать
        cardChart.setHighlightEnabled(true);// Можно ли выделять значения на графике
        cardChart.setHighlightLineWidth(5f);// задает толщину рам выдел
        cardChart.setDrawGridBackground(false);//фон серое поле, не нужно

        cardChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {// нужно для выделения точек
            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        cardChart.setMaxVisibleValueCount(15);// максимальное кол-во отображаемых значений, если данных больше, значения пропускаются

        // Параметры пользовательского интерфейса для отоброжения данных на левой и правой осях
        com.b.a.a.d.g yAxis = cardChart.getAxisLeft();
        yAxis.a(new ThousandsFormatter());// форматируем как целые числа
        yAxis.d(1700f);
        yAxis.c(0f);// y начинается с 0

        com.b.a.a.d.g rightAxis = cardChart.getAxisRight();
        rightAxis.c(false);// правая ось не показывается

        com.b.a.a.d.f xAxis = cardChart.getXAxis(); // параметры отоброжения значений внизу
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);// в нижней части, иначе неудобно

        // заголовок чарта
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.kard), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        cardPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));//разм графика
        cardChart.setLayoutParams(chartParams);

        cardPanel.addView(cardChart);// добавляем чарт на cardPanel
        return cardPanel;
    }

    // Удаляем точку с пульсограммы
    public static void removePulseSample(int index) {
        // Any exception here is dropped, so a bad index gives no error to the caller.
        try {
            com.b.a.a.e.i pulseSignal = pulseChart.getData();
            if (pulseSignal != null && pulseSignal.b(0) != null) {
                pulseSignal.a(index, 0);
                pulseSignal.a(index);
                pulseChart.i();
                pulseChart.invalidate();
            }
        } catch (Exception e) {
            // ошибки удаления игнорируются
        }
    }

    // Инициализируем график сигнала
    public static LinearLayout createSignalPanel() {
        LinearLayout signalPanel = new LinearLayout(activity);

        signalPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        signalChart = new com.b.a.a.c.e(activity);
        signalChart.setBackgroundColor(Color.WHITE);
        signalChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        ArrayList<String> xValsSignal = new ArrayList<>();
        ArrayList<com.b.a.a.e.h> yValsSignal = new ArrayList<>();

        com.b.a.a.e.j data = new com.b.a.a.e.j(yValsSignal, "DataSet 1");
        data.b(false);
        data.a(0f);
        data.c(true);
        data.h(Color.parseColor("#a60000"));
        data.d(0.65f);
        data.c(0f);
        data.j(60);
        data.e(Color.parseColor("#F44336"));
        data.i(Color.parseColor("#ffb2ad"));

        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<>();
        dataSets.add(data);

        com.b.a.a.e.i signalSample = new com.b.a.a.e.i(xValsSignal, dataSets);
        signalSample.a(9f);
        signalSample.a(true);

        signalChart.getLegend().c(false);
        signalChart.setDescription("");
        signalChart.a(2000, 2000);
        signalChart.setData(signalSample);
        signalChart.setDoubleTapToZoomEnabled(false);
        signalChart.setHighlightEnabled(false);
        signalChart.setHighlightLineWidth(5f);
        signalChart.setDrawGridBackground(false);

        signalChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {
            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        signalChart.setMaxVisibleValueCount(0);// значения на графике не выводим

        com.b.a.a.d.g yAxis = signalChart.getAxisLeft();
        yAxis.a(new ThousandsFormatter());
        yAxis.d(440f);
        yAxis.c(0f);
        yAxis.c(false);
        yAxis.a(false);
        yAxis.b(false);

        com.b.a.a.d.g rightAxis = signalChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = signalChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);
        xAxis.c(false);
        xAxis.a(false);
        xAxis.b(false);

        // chart title
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.signal), 18, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        signalPanel.addView(title);

        // The signal chart gets the smallest share of the screen height, 1 / 3.7.
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 3.7));
        signalChart.setLayoutParams(chartParams);

        signalPanel.addView(signalChart);
        return signalPanel;
    }

    // Рисуем кардиограмму онлайн
    public static void appendCardSample(int rrInterval) {
        com.b.a.a.e.i cardSignal = cardChart.getData();// получаем данные изграфика

        if (cardSignal != null) {
            com.b.a.a.e.j cardSet = cardSignal.b(0);
            cardSignal.a(new com.b.a.a.e.h(rrInterval, cardSet.j()), 0);// добавляем на график очередное значение
            cardSignal.a("" + cardSet.j());

            cardChart.i();// чтоб график обновился
            cardChart.invalidate();
        }

        // This runs even when the cardiogram has no data. It reads the last timestamp, so
        // rrTimestamps must not be empty and createPulsePanel must already have run. The result of
        // computeHeartRate() goes into the heartRate parameter.
        appendPulseSample(HrvAnalyzer.computeHeartRate(), HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size() - 1));
    }

    // Удаляем точку с кардиограммы и пульсограммы
    public static void removeCardSample(int index) {
        // Any exception here is dropped, so a bad index gives no error to the caller.
        try {
            com.b.a.a.e.i cardSignal = cardChart.getData();
            if (cardSignal != null && cardSignal.b(0) != null) {
                cardSignal.a(index, 0);
                cardSignal.a(index);
                cardChart.i();
                cardChart.invalidate();
            }
        } catch (Exception e) {
            // ошибки удаления игнорируются
        }
        // This runs after the cardiogram removal even if that threw, so the pulse chart drops the
        // same index and the two charts stay in step.
        removePulseSample(index);
    }

    // Заполняем пульсограмму по всем интервалам: ЧСС считается по интервалам за последние 30 секунд
    public static void fillPulseChart() {
        com.b.a.a.e.i pulseSignal = pulseChart.getData();
        if (pulseSignal != null) {
            com.b.a.a.e.j pulseSet = pulseSignal.b(0);
            // This starts at 1, the same as fillCardChart, so both charts get one point per
            // interval from index 1 on. That is what lets removeCardSample drop the same index
            // from each. rrTimestamps is read with the same index, so it has to be at least as
            // long as rrIntervals.
            for (int i = 1; i < HrvAnalyzer.rrIntervals.size(); i++) {
                int start;
                // Labelled block. A break out of it leaves start at the first earlier index whose
                // timestamp lies more than 30000 ms from that of interval i, and that index is
                // still summed. Running off the end sets start to 0, so the window then covers
                // every interval before i. This happens for i == 1 or when nothing lies that far
                // back.
                findStart:
                {
                    if (i > 1) {
                        Double rrTimestamp = HrvAnalyzer.rrTimestamps.get(i);
                        for (start = i - 2; start >= 0; start--) {
                            // The scan starts at i - 2, so intervals i - 2 and i - 1 are always in
                            // the window, whatever their timestamps.
                            if (Math.abs(HrvAnalyzer.rrTimestamps.get(start).doubleValue() - rrTimestamp.doubleValue()) > 30000.0) {
                                break findStart;
                            }
                        }
                    }
                    start = 0;
                }
                int count = 0;
                int sum = 0;
                // The window runs from start up to i - 1. Interval i itself is not part of its own
                // rate.
                for (; start < i; start++) {
                    sum += HrvAnalyzer.rrIntervals.get(start).intValue();
                    count++;
                }
                // Integer division by zero would throw below, so a zero sum ends the method here.
                if (sum == 0) {
                    return;
                }
                // The mean interval in ms becomes beats per minute. Example: 3 intervals summing
                // 2400 ms give 60000 * 3 / 2400 = 75. Integer division drops the fraction, so 2450
                // ms gives 73.
                int heartRate = 60000 * count / sum;
                pulseSignal.a(new com.b.a.a.e.h(heartRate, pulseSet.j()), 0);
                // Timestamps are in ms and minutes wrap every hour. For example, 3725000 ms gives
                // 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 02:05.
                long seconds = (long) (HrvAnalyzer.rrTimestamps.get(i).doubleValue() / 1000 % 60);
                long minutes = (long) (HrvAnalyzer.rrTimestamps.get(i).doubleValue() / (1000 * 60) % 60);
                pulseSignal.a("" + String.format("%02d:%02d", minutes, seconds));
            }
            pulseChart.i();
            pulseChart.invalidate();
        }
    }

    // Заполняем кардиограмму по всем интервалам
    public static void fillCardChart() {
        com.b.a.a.e.i cardSignal = cardChart.getData();
        if (cardSignal != null) {
            com.b.a.a.e.j cardSet = cardSignal.b(0);
            // Index 0 is skipped, matching the loop in fillPulseChart, which also starts at 1.
            for (int i = 1; i < HrvAnalyzer.rrIntervals.size(); i++) {
                cardSignal.a(new com.b.a.a.e.h(HrvAnalyzer.rrIntervals.get(i).intValue(), cardSet.j()), 0);
                cardSignal.a("" + cardSet.j());
            }
            cardChart.i();
            cardChart.invalidate();
        }
        // Pulse points are built after the cardiogram points, from the same lists.
        fillPulseChart();
    }

    // Рисуем КПКР(гистограмму)
    public static LinearLayout createGistPanel() {
        LinearLayout gistPanel = new LinearLayout(activity);

        gistPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация
        //------------Gist Chart-------------------

        gistChart = new com.b.a.a.c.a_2(activity);
        gistChart.setDrawBarShadow(false);// тени отрисовывать не нужно
        gistChart.setDrawValueAboveBar(true);// значение на барах выше, а не внутри в центре бара
        gistChart.setBackgroundColor(Color.WHITE);
        gistChart.setNoDataText(activity.getResources().getString(R.string.no_data));// если данных нет

        ArrayList<com.b.a.a.e.c> yValsGist = new ArrayList<>();// значения
        ArrayList<String> xValsGist = new ArrayList<>();//Создание массива содержащего промежуток времени измерения

        gistChart.setMaxVisibleValueCount(0);// Числа снаружи офф. Максимальное число значений, отображаемых на баре,
        // если код отображает все значения

        b data = new b(yValsGist, "DataSet 1");// DataSet - коллекция значений с параметрами отображения и сохраняющий данные
        data.a(5f);

        data.a(Color.parseColor("#a60000"));
        data.e(Color.parseColor("#006baf"));// цвет бара (колонки)

        ArrayList<b> dataSets = new ArrayList<>();
        dataSets.add(data);

        //Данные для построения графика
        com.b.a.a.e.a_2 gistSample = new com.b.a.a.e.a_2(xValsGist, dataSets); // значения для оси x
        gistSample.a(9f);
        gistSample.a(true);

        //шкала оси x делений
        double rounded;
        // The next value is built from the rounded one, not from i, so binary rounding error does
        // not pile up over the steps. Labels run 0.3, 0.35 … 1.65, which is 28 labels; 1.7 itself
        // is excluded.
        for (double i = 0.3; i < 1.7; i = rounded + 0.05) {
            rounded = Math.rint(i * 100) / 100;
            gistSample.a("" + rounded);
        }

        // not show Legend
        gistChart.getLegend().c(false);
        gistChart.setDescription("");//описание
        gistChart.a(2000, 2000);// анимация
        gistChart.setData(gistSample);// картинка
        gistChart.setDoubleTapToZoomEnabled(false); // не приближ.
        gistChart.setHighlightEnabled(true);// можно ли нажимать
        gistChart.setDrawGridBackground(false);// всё без фона

        gistChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {// нажатия

            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        // параметры оси y
        com.b.a.a.d.g yAxis = gistChart.getAxisLeft();
        yAxis.d(100f);
        yAxis.c(0f);
        yAxis.a(new ThousandsFormatter());

        com.b.a.a.d.g rightAxis = gistChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = gistChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);// пишем шкалу снизу

        // chart title
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.gist), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        gistPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));
        gistChart.setLayoutParams(chartParams);

        gistPanel.addView(gistChart);
        return gistPanel;
    }

    // Заполняем гистограмму: доля интервалов в каждом промежутке по 50 мс, в процентах
    public static void refreshGistChart() {
        com.b.a.a.e.a_2 data = gistChart.getData();

        if (data != null) /*Проверяем заполнили ли datasets */ {
            b set1 = data.b(0);// получаем массив по нулевому элементу
            // удаляем прежние значения
            for (int i = 0; i < set1.j(); i++) {
                data.a(i, 0);
            }
            set1.C(); //очищаем
            // With no intervals every share would be 0 / 0, so the chart is left cleared instead.
            if (!HrvAnalyzer.rrIntervals.isEmpty())/*Проверка не пустой ли массив с замеренными интервалами*/ {
                double i = 0.3;
                int step = 0;
                // This uses the same start, step and rounding as the labels in createGistPanel,
                // giving the same 28 keys, one bar per label. histogram must hold every one of
                // these keys, or the unboxing of a missing value throws.
                while (i < 1.7) /* Исследуем график в промежутке от 300 до 1700 мс, с шагом в 50 мс.*/ {
                    // The value is rounded to two decimals so that it equals the label text and
                    // the histogram key exactly, not a drifted binary value.
                    double bin = Math.rint(i * 100) / 100;
                    // The count is cast to double before dividing, so the share is not cut to 0 by
                    // integer division. Example: 12 of 240 intervals in a bin give 12 / 240 * 100
                    // = 5.0 percent.
                    float val = (float) ((double) HrvAnalyzer.histogram.get(bin).intValue() / HrvAnalyzer.rrIntervals.size() * 100.0);
                    data.a(new com.b.a.a.e.c(val, set1.j()), 0);// добавл бар
                    i = bin + 0.05;
                    step++;
                }
            }
            gistChart.i(); // просит перерисовать график
            // The redraw is posted to the UI thread, so the filling above may run on another
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gistChart.invalidate();
                }
            });
        }
    }

    // Инициализируем график Скатерполяции
    public static LinearLayout createSkaterPanel() {
        LinearLayout skaterPanel = new LinearLayout(activity);

        skaterPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        //------------Skater Chart----------------

        skaterChart = new com.b.a.a.c.i(activity);
        skaterChart.setBackgroundColor(Color.WHITE);
        skaterChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        ArrayList<String> xValsSkater = new ArrayList<>();
        ArrayList<com.b.a.a.e.h> yValsSkater = new ArrayList<>();

        // create a dataset and give it a type
        q set = new q(yValsSkater, "DataSet 1");
        set.a(com.b.a.a.c.i.a_2.CIRCLE);
        set.a(2f);
        set.a(Color.parseColor("#a60000"));
        set.e(Color.parseColor("#00324c")); // цвет

        ArrayList<q> dataSets = new ArrayList<>();
        dataSets.add(set);

        p skaterSample = new p(xValsSkater, dataSets);
        skaterSample.a(9f);
        skaterSample.a(true);

        skaterChart.getLegend().c(false);// легенду не показываем

        // This gives 1701 labels, 0 to 1700 inclusive, one per whole millisecond value.
        for (int i = 0; i < 1701; i += 1) {
            skaterSample.a("" + i);
        }

        skaterChart.setDescription("");
        skaterChart.a(2000, 2000);// анимация
        skaterChart.setData(skaterSample);

        skaterChart.setMaxVisibleValueCount(15);
        skaterChart.setDoubleTapToZoomEnabled(true);
        skaterChart.setHighlightEnabled(false);
        skaterChart.setDrawGridBackground(false);

        skaterChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {

            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });
        // настройки оси y
        com.b.a.a.d.g yAxis = skaterChart.getAxisLeft();
        yAxis.d(1700f);
        yAxis.c(0f);
        yAxis.a(new ThousandsFormatter());

        // правая ось не нужна
        com.b.a.a.d.g rightAxis = skaterChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = skaterChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);

        // chart title
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.skater), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        skaterPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));
        skaterChart.setLayoutParams(chartParams);

        skaterPanel.addView(skaterChart);
        return skaterPanel;
    }

    // Заполняем скаттерограмму: по оси x следующий интервал, по y предыдущий
    public static void refreshSkaterChart() {
        p data = skaterChart.getData();

        if (data != null) {

            q set1 = data.b(0);

            // удаляем прежние значения
            for (int i = 0; i < set1.j(); i++) {
                data.a(i, 0);
            }
            set1.C();
            // There is one point per neighbouring pair, so n intervals give n - 1 points and fewer
            // than two intervals give none.
            for (int i = 0; i < HrvAnalyzer.rrIntervals.size() - 1; i++)
                data.a(new com.b.a.a.e.h(HrvAnalyzer.rrIntervals.get(i + 1).intValue(), HrvAnalyzer.rrIntervals.get(i).intValue()), 0);

            skaterChart.i();
            // The redraw is posted to the UI thread, as in the other refresh methods.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    skaterChart.invalidate();
                }
            });
        }
    }

    // Коррелограмма
    public static LinearLayout createAvtokorPanel() {
        LinearLayout avtokorPanel = new LinearLayout(activity);// создания контейнера для поля графика коррелограммы

        avtokorPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        /*------------Свойства для коррелограммы Chart-------------*/

        avtokorChart = new com.b.a.a.c.e(activity);// объект класса LineChart для отоброжения графика
        avtokorChart.setBackgroundColor(Color.WHITE);// цвет пустого поля чтоб не было видно др полей
        avtokorChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        ArrayList<String> xValsCard = new ArrayList<>();// временная шкала графика
        // список объектов Entry как измер точки
        ArrayList<com.b.a.a.e.h> yValsCard = new ArrayList<>();

        com.b.a.a.e.j data = new com.b.a.a.e.j(yValsCard, "DataSet 1");
        data.b(true);
        data.a(0.2f);
        data.c(false);// не рисуем точки
        data.e(Color.parseColor("#a60000"));
        data.h(Color.parseColor("#a60000"));
        data.d(0.65f);
        data.a(Color.parseColor("#90000000"));
        data.c(0f);
        data.a(Color.parseColor("#a60000"));
        data.e(Color.parseColor("#006baf"));

        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<>();// списки с измерениями на оси
        dataSets.add(data);
        com.b.a.a.e.i cardSample = new com.b.a.a.e.i(xValsCard, dataSets);
        cardSample.a(9f);
        cardSample.a(true);

        // подготовка шкалы x
        for (int i = 0; i < 128; i++) {
            cardSample.a("" + i / 4.);
        }
        // параметры для всех компонентов отоброжения графика
        avtokorChart.getLegend().c(false);
        avtokorChart.setDescription("");
        avtokorChart.a(2000, 2000);
        avtokorChart.setData(cardSample);
        avtokorChart.setDoubleTapToZoomEnabled(false);
        avtokorChart.setHighlightEnabled(true);
        avtokorChart.setHighlightLineWidth(5f);
        avtokorChart.setDrawGridBackground(false);

        avtokorChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {// нужно для выделения точек
            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        // левая ость y и правая
        com.b.a.a.d.g yAxis = avtokorChart.getAxisLeft();
        yAxis.d(1f);
        yAxis.c(-1f);
        yAxis.d(false);
        com.b.a.a.d.g rightAxis = avtokorChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = avtokorChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);

        // chart title
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.avtokor), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        avtokorPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));
        avtokorChart.setLayoutParams(chartParams);

        avtokorPanel.addView(avtokorChart);// добавляем чарт на avtokorPanel

        return avtokorPanel;
    }

    // Пишет данные на коррелограмму
    public static void refreshAvtokorChart() {
        com.b.a.a.e.i data = avtokorChart.getData();

        if (data != null) {
            com.b.a.a.e.j set1 = data.b(0);

            for (int i = 0; i < set1.j(); i++) {
                data.a(i, 0);
            }

            set1.C();

            // Index 0 is skipped. autocorrelation must hold at least 128 values or this throws.
            for (int i = 1; i < 128; i++) {
                data.a(new com.b.a.a.e.h((float) HrvAnalyzer.autocorrelation[i], i), 0);
            }

            avtokorChart.i();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avtokorChart.invalidate();
                }
            });
        }
    }

    // создаем поле для спектр функции
    public static LinearLayout createSpectrPanel() {
        LinearLayout spectrPanel = new LinearLayout(activity);

        spectrPanel.setOrientation(LinearLayout.VERTICAL);// вертикальная ориентация

        /*---------Настройки для спектр функции------*/

        spectrChart = new com.b.a.a.c.e(activity);
        spectrChart.setBackgroundColor(Color.WHITE);
        spectrChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        ArrayList<String> xValsSpectr = new ArrayList<>();
        ArrayList<com.b.a.a.e.h> yValsSpectr = new ArrayList<>();

        com.b.a.a.e.j data = new com.b.a.a.e.j(yValsSpectr, "DataSet 1");
        data.b(true);
        data.a(0.2f);
        data.c(true);
        data.h(Color.parseColor("#a60000"));
        data.d(0.65f);
        data.c(0f);
        data.j(60);
        data.e(Color.parseColor("#a31616"));
        data.i(Color.parseColor("#bc3a3a"));// цвет точки

        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<>();//списки с измерениями на оси
        dataSets.add(data);
        // coздание списка с данными для графика
        com.b.a.a.e.i cardSample = new com.b.a.a.e.i(xValsSpectr, dataSets);
        cardSample.a(9f);
        cardSample.a(true);

        // задаём шкалу х
        double rounded;
        // Rounding to one decimal at each step keeps the labels exact. They run 0.0 to 0.5, six
        // labels, since 0.5 + 0.1 is not below 0.6.
        for (double i = 0.0D; i < 0.6D; i = rounded + 0.1) {
            rounded = Math.rint(i * 10) / 10.;
            cardSample.a("" + rounded);
        }

        spectrChart.getLegend().c(false);
        spectrChart.setDescription("");//описание
        spectrChart.setData(cardSample);
        spectrChart.setDoubleTapToZoomEnabled(false); // не приближ.
        spectrChart.setHighlightEnabled(false);
        spectrChart.setDrawGridBackground(false);
        spectrChart.setMaxVisibleValueCount(0); // не выведем на графие значения

        spectrChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {

            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });
        spectrChart.getAxisLeft();

        com.b.a.a.d.g rightAxis = spectrChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = spectrChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);

        // chart title
        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.spectrfunct), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        spectrPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));
        spectrChart.setLayoutParams(chartParams);

        spectrPanel.addView(spectrChart);
        return spectrPanel;
    }

    // Изменяет данные на Спектр функции
    public static void refreshSpectrChart() {
        com.b.a.a.e.i data = spectrChart.getData();

        if (data != null) {
            com.b.a.a.e.j set1 = data.b(0);

            for (int i = 0; i < set1.j(); i++) {
                data.a(i, 0);
            }
            set1.C();//очистка данных на графике

            int i = 0;
            // The loop stops at whichever limit comes first: d past 0.550, or i reaching
            // powerSpectrum.length - 2. The last two spectrum values are never drawn.
            for (double d = 0.0D; d <= 0.550 && i < HrvAnalyzer.powerSpectrum.length - 2;
                 d += 1.0 / ((HrvAnalyzer.powerSpectrum.length - 2) * 0.25d), i++) {
                data.a(new com.b.a.a.e.h((float) HrvAnalyzer.powerSpectrum[i], i), 0);
            }

            spectrChart.i();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spectrChart.invalidate();
                }
            });
        }
    }


    public static LinearLayout createRelationPanel() {

        LinearLayout relationPanel = new LinearLayout(activity);

        relationPanel.setOrientation(LinearLayout.VERTICAL);

        relationChart = new com.b.a.a.c.f(activity);
        relationChart.setDragDecelerationFrictionCoef(0.95f);
        relationChart.setBackgroundColor(Color.WHITE);
        relationChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        relationChart.setDrawHoleEnabled(true);// центральный кружок
        relationChart.setHoleColorTransparent(true);// Альфа канал

        relationChart.setTransparentCircleColor(Color.BLACK);// цвет прозрачного круга
        relationChart.setHoleRadius(58f);// % размер центрального круга
        // A radius of 61 against a hole of 58 leaves a ring 3 percent of the radius wide around
        // the hole.
        relationChart.setTransparentCircleRadius(61f);

        relationChart.setDrawCenterText(true);// надо ли центр текст на отоброжение

        relationChart.setRotationAngle(0); // установка угла поворота
        relationChart.setRotationEnabled(true);

        relationChart.a(1500, com.b.a.a.a.b.b_2.EaseInOutQuad);// анимация

        com.b.a.a.d.c l = relationChart.getLegend();
        l.a(com.b.a.a.d.c.c_2.RIGHT_OF_CHART);
        l.c(7f);
        l.d(0f);
        l.a(0f);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<com.b.a.a.e.h> yVals = new ArrayList<>();

        m dataSet = new m(yVals, "DataSet 1");
        dataSet.e(Color.parseColor("#006baf"));

        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : com.b.a.a.j.a_2.e)
            colors.add(c);

        for (int c : com.b.a.a.j.a_2.b)
            colors.add(c);

        for (int c : com.b.a.a.j.a_2.d)
            colors.add(c);

        for (int c : com.b.a.a.j.a_2.a)
            colors.add(c);

        for (int c : com.b.a.a.j.a_2.c)
            colors.add(c);

        colors.add(com.b.a.a.j.a_2.a());
        dataSet.a(colors);
        ArrayList<m> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        l relationData = new l(xVals, dataSet);
        relationData.a(9f);
        relationData.a(true);

        relationChart.getLegend().c(false);
        relationChart.setDescription("");
        relationChart.a(2000, 2000);
        relationChart.setData(relationData);
        relationChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {

            @Override
            public void a() {

            }

            @Override
            public void a(com.b.a.a.e.h e, int dataSetIndex, com.b.a.a.j.d h) {

            }
        });

        TextView title = ViewFactory.createTextView(activity.getResources().getString(R.string.otnosh), 20, Color.BLACK);
        title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleParams);
        relationPanel.addView(title);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(AppState.screenWidth - 10, (int) (AppState.screenHeight / 2.4));
        relationChart.setLayoutParams(chartParams);

        relationPanel.addView(relationChart);
        return relationPanel;
    }

    // заполняем относительные доли и затем перерисовываем
    public static void refreshRelationChart() {
        l data = relationChart.getData();

        if (data != null) {
            // The set is taken from position 0, the only one added in createRelationPanel.
            m set = data.c(0);
            for (int i = 0; i < set.j(); i++) {
                data.a(i, 0);
            }
            set.C();
            // The order is fixed: hf, lf and vlf take positions 0, 1 and 2, and each share is
            // rounded before the cast to float.
            data.a(new com.b.a.a.e.h((float) HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.hfPercent), 0), 0);//hf
            data.a(new com.b.a.a.e.h((float) HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.lfPercent), 1), 0);//lf
            data.a(new com.b.a.a.e.h((float) HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.vlfPercent), 2), 0);//vlf

            relationChart.i();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relationChart.invalidate();
                }
            });
        }
    }

    // форматируем как целые числа
    public static class ThousandsFormatter implements com.b.a.a.j.j {

        private DecimalFormat decimalFormat;

        public ThousandsFormatter() {
            // The pattern groups by thousands with the default locale's separator, so 1700 shows
            // as 1,700 and 1234567 as 1,234,567.
            decimalFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String a(float value) {
            // The value is cast to int first, so the fraction is cut toward zero: 219.9 shows as
            // 219 and -0.5 as 0. Values past the int range are clamped to Integer.MAX_VALUE or
            // MIN_VALUE.
            return decimalFormat.format((int) value);
        }
    }
}
