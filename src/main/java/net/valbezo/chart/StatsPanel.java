/*
 * Builds and refreshes a statistics screen: a three-column row of counters (session count, average
 * pulse, average result) and two charts that plot pulse and result per session. Everything lives
 * in static fields shared by all methods, so the caller must first set activity, fragment and
 * rootView, then call addStatsTable, createPulseChart and createResultChart before any refresh.
 * setupDatePickers fills fromDate and toDate and wires two date dialogs; each confirmed date
 * triggers reloadStats. reloadStats queries HistoryRepository for the range, computes integer
 * averages into the shared fields, and then refreshAll pushes them to the counter views and both
 * charts.
 */
package net.valbezo.chart;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.valbezo.R;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;

public final class StatsPanel {

    /**
     * Root view that setupDatePickers searches for the btn_from and btn_to buttons, so it must be
     * assigned before that method runs.
     */
    public static View rootView = null;

    /**
     * Counter views created by addStatsTable and later written by updateCounters; they stay null
     * until addStatsTable has run.
     */
    private static TextView countView;
    private static TextView pulseView;
    private static TextView resultView;

    /**
     * Date keys in yyyyMMdd form, filled by setupDatePickers and by the dialog handlers, and
     * passed as the range to HistoryRepository.queryByDateRange in reloadStats.
     */
    static String fromDate, toDate;

    /**
     * During the loop in reloadStats avgPulse and avgResult hold running sums, and only after the
     * division do they hold averages.
     */
    static int avgPulse, avgResult, sessionCount;
    /**
     * The activity is the Context for every created view and the target of runOnUiThread; the
     * fragment supplies the fragment manager that shows the date dialogs.
     */
    public static Activity activity;
    public static Fragment fragment;
    public static com.b.a.a.c.e pulseChart;
    public static com.b.a.a.c.e resultChart;

    /**
     * Result of the last range query; refreshPulseChart and refreshResultChart read it, so
     * reloadStats must have run before either chart refresh.
     */
    static ArrayList<HistoryRecord> sessions;
    /**
     * One day in milliseconds, 86,400,000; it is a long, so dayMillis*30 gives 2,592,000,000
     * without passing the int maximum.
     */
    static long dayMillis = 1000*60*60*24;

    /**
     * <p>создает панель со счетчиками количества сессий, среднее значение пульса и результата</p>
     * @param parent главный лайаут
     * @return тот же родительский лайаут
     */
    public static com.blunderer.materialdesignlibrary.views.b addStatsTable(com.blunderer.materialdesignlibrary.views.b parent) {
        // The container stacks two horizontal rows vertically: a grey label row on top and a row
        // of value views under it, column by column.
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lparm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        //заголовок
        LinearLayout labelRow = new LinearLayout(activity);
        labelRow.setOrientation(LinearLayout.HORIZONTAL);
        // Each of the three columns gets a fixed width of a third of the screen, so on a
        // 1080-pixel screen every label and value is 360 wide and the columns line up.
        labelRow.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.numseans), 13, Color.GRAY, 1, AppState.screenWidth/3));
        labelRow.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.stat_sr_puls), 13, Color.GRAY, 1, AppState.screenWidth/3));
        labelRow.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.stat_sr_res), 13, Color.GRAY, 1, AppState.screenWidth/3));
        //значения
        LinearLayout valueRow = new LinearLayout(activity);
        valueRow.setOrientation(LinearLayout.HORIZONTAL);
        // The values start as "--" and keep that text until updateCounters writes the count and
        // averages from reloadStats.
        countView = ViewFactory.createTextViewWithWidth("--", 26, Color.BLACK, 1, AppState.screenWidth/3);
        pulseView = ViewFactory.createTextViewWithWidth("--", 26, Color.BLACK, 1, AppState.screenWidth/3);
        resultView = ViewFactory.createTextViewWithWidth("--", 26, Color.BLACK, 1, AppState.screenWidth/3);
        valueRow.addView(countView);
        valueRow.addView(pulseView);
        valueRow.addView(resultView);

        container.addView(labelRow);
        container.addView(valueRow);

        // The container is appended to the caller's layout, and the same parent is returned so the
        // call can be chained.
        parent.addView(container);
        return parent;
    }

    /**
     * <p>заводит слушатели на выбор дат для ограничения поиска сессий, при выборе сразу перезаполняет массив данными</p>
     */
    public static void setupDatePickers(){
        // The "from" button shows the start of the range; its default is 30 days before now.
        final Button button1 = (Button) StatsPanel.rootView.findViewById(R.id.btn_from);

        // The date is formatted as dd.MM.yyyy so the same string can serve both the button label
        // and formatDateKey.
        String fromDateReadable = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis()-(dayMillis*30)));
        // substring(0,5) keeps only the dd.MM part of dd.MM.yyyy, so the button shows day and
        // month without the year.
        button1.setText(fromDateReadable.substring(0,5));
        fromDate = formatDateKey(fromDateReadable);

        // The "from" dialog is preset with the same moment as the default label, 30 days before
        // now, so it opens on the date the button shows.
        final com.rey.material.app.Dialog.Builder builder = new com.rey.material.app.DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                // The picked date is formatted as dd.MM.yyyy, the exact pattern formatDateKey
                // parses.
                String date = ((com.rey.material.app.DatePickerDialog)dialog.getDialog()).getFormattedDate(new SimpleDateFormat("dd.MM.yyyy"));

                button1.setText(date.substring(0,5));
                fromDate = formatDateKey(date);
                // The stats reload right away with the new start date while toDate keeps its last
                // value.
                reloadStats();
                super.onPositiveActionClicked(dialog);
            }
            @Override
            public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }
        }.date(System.currentTimeMillis()-(dayMillis*30));

        builder
                .positiveAction("OK")
                .negativeAction(AppState.context.getString(R.string.cancel));

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog fragment is built from the shared builder on every click, so the
                // dialog can be opened many times.
                com.rey.material.app.DialogFragment.newInstance(builder).show(fragment.getFragmentManager(), null);
            }
        });

        final Button button2 = (Button) StatsPanel.rootView.findViewById(R.id.btn_to);
        // The "to" date defaults to the current day, so with the "from" default the first range
        // covers the last 30 days.
        String toDateReadable = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
        button2.setText(toDateReadable.substring(0, 5));
        toDate = formatDateKey(toDateReadable);

        // Unlike the "from" builder, this one is given no preset date.
        final com.rey.material.app.Dialog.Builder builder2 = new com.rey.material.app.DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                String date = ((com.rey.material.app.DatePickerDialog)dialog.getDialog()).getFormattedDate(new SimpleDateFormat("dd.MM.yyyy"));
                button2.setText(date.substring(0, 5));
                toDate = formatDateKey(date);
                reloadStats();
                super.onPositiveActionClicked(dialog);
            }
            @Override
            public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }
        };

        builder2
                .positiveAction("OK")
                .negativeAction(AppState.context.getString(R.string.cancel));

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.rey.material.app.DialogFragment.newInstance(builder2).show(fragment.getFragmentManager(), null);
            }
        });
    }

    /**
     * <p>выдает строку вида 20130101 из строки вида dd.MM.yyyy</p>
     * @param date дата
     * @return дата в формате для запроса в бд
     */
    private static String formatDateKey(String date){
        // Turns dd.MM.yyyy into yyyyMMdd by parsing with one pattern and formatting with the
        // other, so for example day 05, month 03 becomes year, then 03, then 05.
        Date dt=null;
        try {
            dt = new SimpleDateFormat("dd.MM.yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("yyyyMMdd").format(dt);
    }

    /**
     * <p>функция для перезагрузки данных в массиве, используется после изменения дат на панели Datepicker,
     * обновляет также все счетчики и графики</p>
     */
    public static void reloadStats() {
        // Sums and count are zeroed first, because each reload starts from scratch and must not
        // add to the previous range.
        avgPulse = 0;
        avgResult = 0;
        sessionCount = 0;
        if(sessions!=null) sessions.clear();
        // Swaps in the sessions between fromDate and toDate; both keys must already be set by
        // setupDatePickers.
        sessions = HistoryRepository.queryByDateRange(fromDate, toDate);
        //подсчитываем количество сессий и суммы показаний
        for (int i = 0; i < sessions.size(); i++) {
            // Pulse and ir values are added as ints, and sessionCount ends equal to
            // sessions.size().
            avgPulse+=sessions.get(i).pulse;
            avgResult+=sessions.get(i).ir;
            sessionCount++;
        }
        // The division is skipped when no sessions were found, so an empty range shows 0 for every
        // counter and never divides by zero. Integer division truncates: pulses 70, 75 and 81 sum
        // to 226, and 226/3 gives 75.
        if(sessionCount!=0){
            avgPulse/=sessionCount;
            avgResult/=sessionCount;
        }
        // Once the shared fields hold the new values, the counters and both charts are redrawn
        // from them.
        refreshAll();
    }

    /**
     * <p>обновляет все показания на главной вкладке: графики и счетчики</p>
     */
    public static void refreshAll(){

        // Counters go first, then the pulse chart, then the result chart; both charts read the
        // same sessions list.
        updateCounters();

        refreshPulseChart();
        refreshResultChart();
    }

    /**
     * <p>обновляет счетчики сессии</p>
     */
    public static void updateCounters() {
        // Text updates are posted to the UI thread, so reloadStats may be reached from a thread
        // other than the one that owns the views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countView.setText("" + sessionCount);
                pulseView.setText("" + avgPulse);
                resultView.setText("" + avgResult);
            }
        });
    }

    /**
     * <p>создает пустой график пульса и возвращает готовый лайаут</p>
     * @return лайаут с заголовком и графиком пульса
     */
    public static LinearLayout createPulseChart() {

        // Builds the pulse chart with an empty x-label list and two empty series, so it shows the
        // no_data text until refreshPulseChart fills it.
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        pulseChart = new com.b.a.a.c.e(activity);
        pulseChart.setBackgroundColor(Color.WHITE);
        pulseChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        // add data
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<com.b.a.a.e.h> yVals1 = new ArrayList<com.b.a.a.e.h>(); // Во время
        ArrayList<com.b.a.a.e.h> yVals2 = new ArrayList<com.b.a.a.e.h>(); //Покой
        // The first series carries the _active label; refreshPulseChart passes sessions with state
        // 1 to index 0, which is this series.
        com.b.a.a.e.j setComp1 = new com.b.a.a.e.j(yVals1, AppState.context.getString(R.string._active));
        setComp1.b(true);
        setComp1.a(0.2f);
        setComp1.c(false);
        setComp1.h(Color.parseColor("#a60000"));
        setComp1.d(0.65f);
        setComp1.c(0.0f);
        setComp1.j(60);
        setComp1.a(Color.parseColor("#646464"));
        setComp1.e(Color.parseColor("#F44336"));
        setComp1.i(Color.rgb(51, 181, 229));

        // The second series carries the _at_rest label and gets state 2 sessions through index 1;
        // apart from the label and the #006baf colour, its settings match the first series.
        com.b.a.a.e.j setComp2 = new com.b.a.a.e.j(yVals2, AppState.context.getString(R.string._at_rest));
        setComp2.b(true);
        setComp2.a(0.2f);
        setComp2.c(false);
        setComp2.h(Color.parseColor("#a60000"));
        setComp2.d(0.65f);
        setComp2.c(0.0f);
        setComp2.j(60);
        setComp2.a(Color.parseColor("#646464"));
        setComp2.e(Color.parseColor("#006baf"));
        setComp2.i(Color.rgb(51, 181, 229));

        // The order of adding sets the indexes that refreshPulseChart uses: setComp1 is 0 and
        // setComp2 is 1.
        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<com.b.a.a.e.j>();
        dataSets.add(setComp1);
        dataSets.add(setComp2);

        // The chart data starts from the empty xVals list, so x labels are only added later by the
        // refresh.
        com.b.a.a.e.i data = new com.b.a.a.e.i(xVals, dataSets);
        data.a(9f);
        data.a(true);

        pulseChart.getLegend().c(true);
        pulseChart.setDescription("");
        pulseChart.a(2000, 2000);
        pulseChart.setData(data);
        pulseChart.setDoubleTapToZoomEnabled(true);
        pulseChart.setHighlightEnabled(true);
        pulseChart.setHighlightLineWidth(5f);
        pulseChart.setDrawGridBackground(false);
        pulseChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {
            @Override
            public void a(com.b.a.a.e.h entry, int dataSetIndex, com.b.a.a.j.d highlight) {

            }

            @Override
            public void a() {

            }
        });

        pulseChart.setMaxVisibleValueCount(20);

        com.b.a.a.d.g leftAxis = pulseChart.getAxisLeft();
        leftAxis.d(false);
        leftAxis.a(new ChartPanels.ThousandsFormatter());
        leftAxis.d(220f);
        leftAxis.c(0f);

        com.b.a.a.d.g rightAxis = pulseChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = pulseChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);

        pulseChart.getLegend().a(com.b.a.a.d.c.b.SQUARE);
        pulseChart.getLegend().a(com.b.a.a.d.c.c_2.RIGHT_OF_CHART_INSIDE);
        pulseChart.getLegend().b(8f);
        pulseChart.getLegend().a(-3f);




        TextView graphLabel = ViewFactory.createTextView(activity.getResources().getString(R.string.stat_sr_puls1), 20, Color.BLACK);
        graphLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparm.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        graphLabel.setLayoutParams(lparm);
        container.addView(graphLabel);

        // The chart is 10 pixels narrower than the screen and as tall as the screen height divided
        // by 2.4, so a 1920-pixel-high screen gives a height of 800.
        LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(
                AppState.screenWidth - 10,
                (int) (AppState.screenHeight / 2.4));
        pulseChart.setLayoutParams(chartLayoutParams);

        container.addView(pulseChart);

        return container;
    }

    /**
     * <p>обновляет данные на графике пульса, используется после смены дат</p>
     */
    public static void refreshPulseChart() {
        // Nothing happens when the chart has no data object; createPulseChart sets one, so it must
        // have run first.
        com.b.a.a.e.i d = pulseChart.getData();
        if (d != null) {
            // remove old values
            for (int i = 0; i < d.i().size(); i++) {
                try{
                    d.a(i);
                    d.i().clear();
                }
                catch(IndexOutOfBoundsException ex){

                }
            }

            // clear every data set
            for (int i = 0; i < d.c(); i++) {
                com.b.a.a.e.j set = d.b(i);
                // remove
                for (int j = 0; j < set.j(); j++) {
                    d.a(j, i);
                }
                set.C();
            }

            // add new values
            for (int i = 0; i < sessions.size(); i++) {
                // Each session is placed at x position i, its position in the list; state 1 goes
                // to series 0 and state 2 to series 1, and any other state adds no point.
                if(sessions.get(i).state==1) d.a(new com.b.a.a.e.h(sessions.get(i).pulse, i), 0);
                if(sessions.get(i).state==2) d.a(new com.b.a.a.e.h(sessions.get(i).pulse, i), 1);
                // formatDate() is passed for every session whatever its state, so the label count
                // follows sessions.size() even where no point is plotted.
                d.a(sessions.get(i).formatDate()); //добавляет дату
            }

            pulseChart.i();
            // invalidate is posted to the UI thread so the redraw happens there, like the counter
            // updates.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pulseChart.invalidate();
                }
            });
        }
    }

    /**
     * <p>создает пустой график результата и возвращает готовый лайаут</p>
     * @return лайаут с заголовком и графиком результата
     */
    public static LinearLayout createResultChart() {
        // Builds the result chart the same way as the pulse chart, with two empty series labelled
        // _active and _at_rest, and stores it in resultChart for refreshResultChart.
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        resultChart = new com.b.a.a.c.e(activity);
        resultChart.setBackgroundColor(Color.WHITE);
        resultChart.setNoDataText(activity.getResources().getString(R.string.no_data));

        // add data
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<com.b.a.a.e.h> yVals1 = new ArrayList<com.b.a.a.e.h>(); // Во время
        ArrayList<com.b.a.a.e.h> yVals2 = new ArrayList<com.b.a.a.e.h>(); //Покой
        com.b.a.a.e.j setComp1 = new com.b.a.a.e.j(yVals1, AppState.context.getString(R.string._active));
        setComp1.b(true);
        setComp1.a(0.2f);
        setComp1.c(false);
        setComp1.h(Color.parseColor("#a60000"));
        setComp1.d(0.65f);
        setComp1.c(0.0f);
        setComp1.j(60);
        setComp1.a(Color.parseColor("#646464"));
        setComp1.e(Color.parseColor("#F44336"));
        setComp1.i(Color.rgb(51, 181, 229));

        com.b.a.a.e.j setComp2 = new com.b.a.a.e.j(yVals2, AppState.context.getString(R.string._at_rest));
        setComp2.b(true);
        setComp2.a(0.2f);
        setComp2.c(false);
        setComp2.h(Color.parseColor("#a60000"));
        setComp2.d(0.65f);
        setComp2.c(0.0f);
        setComp2.j(60);
        setComp2.a(Color.parseColor("#646464"));
        setComp2.e(Color.parseColor("#006baf"));
        setComp2.i(Color.rgb(51, 181, 229));

        ArrayList<com.b.a.a.e.j> dataSets = new ArrayList<com.b.a.a.e.j>();
        dataSets.add(setComp1);
        dataSets.add(setComp2);

        com.b.a.a.e.i data = new com.b.a.a.e.i(xVals, dataSets);
        data.a(9f);
        data.a(true);

        resultChart.getLegend().c(true);
        resultChart.setDescription("");
        resultChart.a(2000, 2000);
        resultChart.setData(data);
        resultChart.setDoubleTapToZoomEnabled(true);
        resultChart.setHighlightEnabled(true);
        resultChart.setHighlightLineWidth(5f);
        resultChart.setDrawGridBackground(false);
        resultChart.setOnChartValueSelectedListener(new com.b.a.a.h.c() {
            @Override
            public void a(com.b.a.a.e.h entry, int dataSetIndex, com.b.a.a.j.d highlight) {

            }

            @Override
            public void a() {

            }
        });

        resultChart.setMaxVisibleValueCount(20);

        com.b.a.a.d.g leftAxis = resultChart.getAxisLeft();
        leftAxis.d(false);
        leftAxis.a(new ChartPanels.ThousandsFormatter());
        // The left axis here is given 100f where the pulse chart's axis was given 220f; the other
        // axis settings are the same.
        leftAxis.d(100f);
        leftAxis.c(0f);

        com.b.a.a.d.g rightAxis = resultChart.getAxisRight();
        rightAxis.c(false);

        com.b.a.a.d.f xAxis = resultChart.getXAxis();
        xAxis.a(com.b.a.a.d.f.a_2.BOTTOM);

        resultChart.getLegend().a(com.b.a.a.d.c.b.SQUARE);
        resultChart.getLegend().a(com.b.a.a.d.c.c_2.RIGHT_OF_CHART_INSIDE);
        resultChart.getLegend().b(8f);
        resultChart.getLegend().a(-3f);





        // The title string stat_sr_puls4 goes above the chart, centred at the top like the pulse
        // chart's title.
        TextView graphLabel = ViewFactory.createTextView(activity.getResources().getString(R.string.stat_sr_puls4), 20, Color.BLACK);
        graphLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparm.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        graphLabel.setLayoutParams(lparm);
        container.addView(graphLabel);

        LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(
                AppState.screenWidth - 10,
                (int) (AppState.screenHeight / 2.4));
        resultChart.setLayoutParams(chartLayoutParams);

        container.addView(resultChart);

        return container;
    }

    /**
     * <p>обновляет данные на графике результата, используется после смены дат</p>
     */
    public static void refreshResultChart() {
        // Nothing happens without a data object, so createResultChart must have run before this
        // refresh.
        com.b.a.a.e.i d = resultChart.getData();
        if (d != null) {
            // remove old values
            for (int i = 0; i < d.i().size(); i++) {
                try{
                    d.a(i);
                    d.i().clear();
                }
                catch(IndexOutOfBoundsException ex){

                }
            }

            // clear every data set
            for (int i = 0; i < d.c(); i++) {
                com.b.a.a.e.j set = d.b(i);
                // remove
                for (int j = 0; j < set.j(); j++) {
                    d.a(j, i);
                }
                set.C();
            }

            // add new values
            for (int i = 0; i < sessions.size(); i++) {
                // The same state split as the pulse chart, but each point takes the session's ir
                // value, the same field that reloadStats averages into avgResult.
                if(sessions.get(i).state==1) d.a(new com.b.a.a.e.h(sessions.get(i).ir, i), 0);
                if(sessions.get(i).state==2) d.a(new com.b.a.a.e.h(sessions.get(i).ir, i), 1);
                d.a(sessions.get(i).formatDate()); //добавляет дату
            }

            resultChart.i();
            // The result chart's redraw is also posted to the UI thread, after the new data is in
            // place.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultChart.invalidate();
                }
            });
        }
    }
}
