/*
 * Builds the analysis screen in code and connects it to shared static state used by the
 * measurement and charting classes. The layout inflated by a() has a tall scrolling area that
 * setupViews fills. It stacks instances of b with RelativeLayout BELOW rules: first a row of three
 * small readouts, then chart panels from ChartPanels and index tables filled through TableRows.
 * The readout labels and the table containers are stored in analysisState and in static
 * StatsPanelBuilder fields. The start button runs a cancelable countdown that starts data capture
 * when it ends. r() cancels the countdown and stops the active source, chosen by the "source_data"
 * setting.
 */
package net.valbezo.ui.result;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.blunderer.materialdesignlibrary.views.b;
import com.gc.materialdesign.views.ButtonRectangle;

import net.valbezo.R;
import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.ChartPanels;
import net.valbezo.chart.ViewFactory;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.data.norms.AgeDecreasingNorm;
import net.valbezo.data.norms.AgeDividedNorm;
import net.valbezo.data.norms.AgeLoweredNorm;
import net.valbezo.data.norms.AgeRaisedNorm;
import net.valbezo.data.norms.AgeReducedNorm;
import net.valbezo.data.norms.AgeScaledNorm;
import net.valbezo.data.norms.AgeStepNorm;
import net.valbezo.data.norms.AgeSteepNorm;
import net.valbezo.data.norms.BaseNorm;
import net.valbezo.data.norms.BaselineNorm;
import net.valbezo.data.norms.BasicNorm;
import net.valbezo.data.norms.ExtendedNorm;
import net.valbezo.data.norms.FixedHighNorm;
import net.valbezo.data.norms.HighNorm;
import net.valbezo.data.norms.LimitedNorm;
import net.valbezo.data.norms.LowNorm;
import net.valbezo.data.norms.LowerNorm;
import net.valbezo.data.norms.MinimalNorm;
import net.valbezo.data.norms.MinorNorm;
import net.valbezo.data.norms.PlainNorm;
import net.valbezo.data.norms.ReferenceNorm;
import net.valbezo.export.AppState;
import net.valbezo.export.DemoHelper;
import net.valbezo.export.HeartRateMonitor;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.NotificationHelper;
import net.valbezo.export.PulseMonitor;
import net.valbezo.export.SensorSession;
import net.valbezo.export.SessionManager;
import net.valbezo.export.SettingsStore;
import net.valbezo.ui.StatsPanelBuilder;
import net.valbezo.table.TableRows;

/**
 * Analysis screen: start button with countdown, chart cards and HRV index tables.
 */
public class AnalysisFragment extends Fragment {
    /**
     * Looked up from the inflated layout in setupViews. The countdown callbacks and r() change its
     * text and visibility, so it must be set before any of them run.
     */
    ButtonRectangle startButton;
    /**
     * Created in a() before setupViews runs. The three row builders write their label views into
     * it, so creating it later would make those writes fail with a NullPointerException.
     */
    StatsPanelBuilder analysisState;

    /**
     * Non-null only while a countdown is running. toggleCountdown and r() use null as the "no
     * countdown" state.
     */
    CountDownTimer countDownTimer = null;

    public static AnalysisFragment newInstance() {
        return new AnalysisFragment();
    }



    /**
     * Works as a toggle. If a countdown is running, it is cancelled and the button label goes back
     * to the "go" text. Otherwise a new countdown of initialValue milliseconds starts, ticking
     * once per second. So a second tap during the countdown aborts it and nothing is started.
     */
    private final void toggleCountdown(int initialValue) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // Clearing the field first means the next call takes the start branch again.
            startButton.setText(getResources().getString(R.string.go));
        } else {
            countDownTimer = new CountDownTimer(initialValue, 1000) {

                @Override
                public void onFinish() {
                    // When the countdown ends, the button is reset and hidden. Capture then begins
                    // through one of two paths chosen by AppState.appVariant.
                    startButton.setText(getResources().getString(R.string.go));
                    startButton.setVisibility(View.INVISIBLE);
                    // appVariant 1 only calls DemoHelper.checkDemoLimit. Any other value calls
                    // SessionManager.startDataSource directly.
                    if (AppState.appVariant == 1) {
                        DemoHelper.checkDemoLimit();
                    } else {
                        SessionManager.startDataSource();
                    }
                    // Cleared so that a later tap starts a fresh countdown instead of trying to
                    // cancel a finished one.
                    countDownTimer = null;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates to whole seconds. For example, 2500 ms left shows
                    // "2..." and 999 ms left shows "0...".
                    String str = (millisUntilFinished / 1000) + "...";
                    startButton.setText(str);
                }
            };
            countDownTimer.start();
        }
    }

    private void setupViews(View v) {
        RelativeLayout rlL = (RelativeLayout) v.findViewById(R.id.la);
        RelativeLayout lla = (RelativeLayout) v.findViewById(R.id.la1);
        // A 1x1 SurfaceView is added to the content area and published as
        // PulseMonitor.previewView. It is the same view whose holder r() later detaches from
        // PulseMonitor.surfaceCallback.
        SurfaceView preview = new SurfaceView(getActivity());
        preview.setId(1);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(1, 1);
        preview.setLayoutParams(previewLayoutParams);
        lla.addView(preview);
        // Static handoff: PulseMonitor and ChartPanels read the activity and preview from these
        // fields, not from this fragment.
        PulseMonitor.previewView = preview;
        PulseMonitor.activity = getActivity();
        ChartPanels.activity = getActivity();

        // Horizontal row holding the three readout blocks. Its id 1000 is the anchor for the first
        // full-width block below it.
        LinearLayout table = new LinearLayout(getActivity());
        table.setId(1000);
        table.setOrientation(LinearLayout.HORIZONTAL);
// RelativeLayout.LayoutParams with (width,height)
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

// center the row of cards horizontally in the parent
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        table.setLayoutParams(params);

        // One params object is shared by all three readout blocks, giving each 5 px side margins
        // and 10 px top and bottom margins.
        LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frame_params.setMargins(5, 10, 5, 10);

        // Each readout block gets a white background and compat padding, then its icon and label
        // row from the matching add...Row method.
        b clockCard = new b(getActivity());
        clockCard.setCardBackgroundColor(Color.WHITE);
        clockCard.setUseCompatPadding(true);
        addClockRow(clockCard);
        clockCard.setLayoutParams(frame_params);
        table.addView(clockCard);

         b heartRateCard = new b(getActivity());
        heartRateCard.setCardBackgroundColor(Color.WHITE);
        heartRateCard.setUseCompatPadding(true);
        addHeartRateRow(heartRateCard);
        heartRateCard.setLayoutParams(frame_params);
        table.addView(heartRateCard);

         b ecgCard = new b(getActivity());
        ecgCard.setCardBackgroundColor(Color.WHITE);
        ecgCard.setUseCompatPadding(true);
        addEcgRow(ecgCard);
        ecgCard.setLayoutParams(frame_params);
        table.addView(ecgCard);


        // The row is added to the content area before any block that refers to its id in a BELOW
        // rule.
        lla.addView(table);

        //Pulse signal (Timeline)
        boolean signal = false;
        // The signal timeline block is shown only when three conditions hold: a session is
        // running, "graph_signal" is 2 and "source_data" is 1.
        if (SessionManager.sessionRunning &&
                SettingsStore.getIntSetting("graph_signal") == 2 &&
                SettingsStore.getIntSetting("source_data") == 1) {
            signal = true;
        }
         // Created even when hidden. Its id is only set and it is only added inside the branch, so
         // later code checks the same flag before anchoring to it.
         b signalCard = new b(getActivity());
        if (signal) {

            signalCard.setCardBackgroundColor(Color.WHITE);
            signalCard.setUseCompatPadding(true);
            signalCard.setId(10002);
            // Full-width blocks are screenWidth minus 10 px wide, with a 10 px left and top
            // margin. On a 1080 px wide screen that gives 1070 px.
            RelativeLayout.LayoutParams signalParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
            signalParams.addRule(RelativeLayout.BELOW, table.getId());
            signalParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            signalParams.leftMargin = 10;
            signalParams.topMargin = 10;
            signalCard.setLayoutParams(signalParams);

            signalCard.addView(ChartPanels.createSignalPanel());
            lla.addView(signalCard);
        }

        b pulseCard = new b(getActivity());
        pulseCard.setCardBackgroundColor(Color.WHITE);
        pulseCard.setUseCompatPadding(true);
        pulseCard.setId(10001);
        RelativeLayout.LayoutParams pulseParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The pulse block sits under the signal block when that block exists, and otherwise
        // directly under the readout row (id 1000). Each block after it anchors to the id of the
        // block just before it.
        if (signal) {
            pulseParams.addRule(RelativeLayout.BELOW, signalCard.getId());
        } else {
            pulseParams.addRule(RelativeLayout.BELOW, table.getId());
        }
        pulseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pulseParams.leftMargin = 10;
        pulseParams.topMargin = 10;
        pulseCard.setLayoutParams(pulseParams);

        pulseCard.addView(ChartPanels.createPulsePanel());
        lla.addView(pulseCard);

        // From here the vertical chain runs through ids 1002 to 1012, each block BELOW the
        // previous one. Changing or reusing an id breaks the stacking of every block after it.
        b cardiogramCard = new b(getActivity());
        cardiogramCard.setCardBackgroundColor(Color.WHITE);
        cardiogramCard.setUseCompatPadding(true);
        cardiogramCard.setId(1002);
        RelativeLayout.LayoutParams cardiogramParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardiogramParams.addRule(RelativeLayout.BELOW, pulseCard.getId());
        cardiogramParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardiogramParams.leftMargin = 10;
        cardiogramParams.topMargin = 10;
        cardiogramCard.setLayoutParams(cardiogramParams);

        cardiogramCard.addView(ChartPanels.createCardPanel());
        lla.addView(cardiogramCard);

        b timeDomainCard = new b(getActivity());
        timeDomainCard.setCardBackgroundColor(Color.WHITE);
        timeDomainCard.setUseCompatPadding(true);
        timeDomainCard.setId(1003);
        RelativeLayout.LayoutParams timeDomainParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeDomainParams.addRule(RelativeLayout.BELOW, cardiogramCard.getId());
        timeDomainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeDomainParams.leftMargin = 10;
        timeDomainParams.topMargin = 10;
        timeDomainCard.setLayoutParams(timeDomainParams);

        // The section builder adds its content to the object passed in and returns that same
        // object, so the reassignment keeps the same reference.
        timeDomainCard = addTimeDomainSection(timeDomainCard);
        lla.addView(timeDomainCard);
        // Published so StatsPanelBuilder can reach this table group later. The same pattern
        // repeats for the variability, autocorrelation, ratio and state groups.
        StatsPanelBuilder.timeDomainGroup=timeDomainCard;
        
        b gistogramCard = new b(getActivity());
        gistogramCard.setCardBackgroundColor(Color.WHITE);
        gistogramCard.setUseCompatPadding(true);
        gistogramCard.setId(1004);
        RelativeLayout.LayoutParams gistogrammParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        gistogrammParams.addRule(RelativeLayout.BELOW, timeDomainCard.getId());
        gistogrammParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gistogrammParams.leftMargin = 10;
        gistogrammParams.topMargin = 10;
        gistogramCard.setLayoutParams(gistogrammParams);

        gistogramCard.addView(ChartPanels.createGistPanel());
        lla.addView(gistogramCard);
        
         b variabilityCard = new b(getActivity());
        variabilityCard.setCardBackgroundColor(Color.WHITE);
        variabilityCard.setUseCompatPadding(true);
        variabilityCard.setId(1005);
        RelativeLayout.LayoutParams variabilityParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        variabilityParams.addRule(RelativeLayout.BELOW, gistogramCard.getId());
        variabilityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        variabilityParams.leftMargin = 10;
        variabilityParams.topMargin = 10;
        variabilityCard.setLayoutParams(variabilityParams);

        // Holds four index rows built by addVariabilitySection, tracked as
        // StatsPanelBuilder.variabilityGroup.
        variabilityCard = addVariabilitySection(variabilityCard);
        lla.addView(variabilityCard);
        StatsPanelBuilder.variabilityGroup=variabilityCard;
        
           b graphCard = new b(getActivity());
        graphCard.setCardBackgroundColor(Color.WHITE);
        graphCard.setUseCompatPadding(true);
        graphCard.setId(1006);
        RelativeLayout.LayoutParams graphParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        graphParams.addRule(RelativeLayout.BELOW, variabilityCard.getId());
        graphParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        graphParams.leftMargin = 10;
        graphParams.topMargin = 10;
        graphCard.setLayoutParams(graphParams);

        graphCard.addView(ChartPanels.createSkaterPanel());
        lla.addView(graphCard);


        b avtokorCard = new b(getActivity());
        avtokorCard.setCardBackgroundColor(Color.WHITE);
        avtokorCard.setUseCompatPadding(true);
        avtokorCard.setId(1007);
        RelativeLayout.LayoutParams avtokorParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        avtokorParams.addRule(RelativeLayout.BELOW, graphCard.getId());
        avtokorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avtokorParams.leftMargin = 10;
        avtokorParams.topMargin = 10;
        avtokorCard.setLayoutParams(avtokorParams);

        avtokorCard.addView(ChartPanels.createAvtokorPanel());
        lla.addView(avtokorCard);

        b autocorrelationCard = new b(getActivity());
        autocorrelationCard.setCardBackgroundColor(Color.WHITE);
        autocorrelationCard.setUseCompatPadding(true);
        autocorrelationCard.setId(1008);
        RelativeLayout.LayoutParams autocorrelationParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        autocorrelationParams.addRule(RelativeLayout.BELOW, avtokorCard.getId());
        autocorrelationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        autocorrelationParams.leftMargin = 10;
        autocorrelationParams.topMargin = 10;
        autocorrelationCard.setLayoutParams(autocorrelationParams);

        // Holds two index rows built by addAutocorrelationSection, tracked as
        // StatsPanelBuilder.autocorrelationGroup.
        autocorrelationCard = addAutocorrelationSection(autocorrelationCard);
        lla.addView(autocorrelationCard);
        StatsPanelBuilder.autocorrelationGroup=autocorrelationCard;

        b spectrumCard = new b(getActivity());
        spectrumCard.setCardBackgroundColor(Color.WHITE);
        spectrumCard.setUseCompatPadding(true);
        spectrumCard.setId(1009);
        RelativeLayout.LayoutParams spectrumParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        spectrumParams.addRule(RelativeLayout.BELOW, autocorrelationCard.getId());
        spectrumParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spectrumParams.leftMargin = 10;
        spectrumParams.topMargin = 10;
        spectrumCard.setLayoutParams(spectrumParams);

        spectrumCard.addView(ChartPanels.createSpectrPanel());
        lla.addView(spectrumCard);


        b relationCard = new b(getActivity());
        relationCard.setCardBackgroundColor(Color.WHITE);
        relationCard.setUseCompatPadding(true);
        relationCard.setId(1010);
        RelativeLayout.LayoutParams relationParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        relationParams.addRule(RelativeLayout.BELOW, spectrumCard.getId());
        relationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relationParams.leftMargin = 10;
        relationParams.topMargin = 10;
        relationCard.setLayoutParams(relationParams);

        relationCard.addView(ChartPanels.createRelationPanel());
        lla.addView(relationCard);

        b spectralCard = new b(getActivity());
        spectralCard.setCardBackgroundColor(Color.WHITE);
        spectralCard.setUseCompatPadding(true);
        spectralCard.setId(1011);
        RelativeLayout.LayoutParams spectralParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        spectralParams.addRule(RelativeLayout.BELOW, relationCard.getId());
        spectralParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spectralParams.leftMargin = 10;
        spectralParams.topMargin = 10;
        spectralCard.setLayoutParams(spectralParams);

        // Holds five index rows built by addSpectralSection, tracked as
        // StatsPanelBuilder.ratioGroup.
        spectralCard = addSpectralSection(spectralCard);
        lla.addView(spectralCard);
        StatsPanelBuilder.ratioGroup=spectralCard;
        
        // Unlike the other blocks, this one does not enable compat padding.
        b otherCard = new b(getActivity());
        otherCard.setCardBackgroundColor(Color.WHITE);
        otherCard.setId(1012);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(AppState.screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        otherParams.addRule(RelativeLayout.BELOW, spectralCard.getId());
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherParams.leftMargin = 10;
        otherParams.topMargin = 10;
        otherCard.setLayoutParams(otherParams);

        otherCard = addOtherSection(otherCard);
        lla.addView(otherCard);
        StatsPanelBuilder.stateGroup=otherCard;
        
             // The button comes from the inflated layout, but its id is replaced with 1013 and its
             // layout params are rebuilt here.
             startButton = (ButtonRectangle) v.findViewById(R.id.start_button);
        startButton.setId(1013);
        startButton.setText(getResources().getString(R.string.go));
             startButton.setBackgroundColor(getResources().getColor(R.color.color_primary2));
         startButton.setTextColor(Color.WHITE);
        // Width is the screen width minus screenWidth/2.3, truncated to int. For a 1080 px width
        // that is 1080 − 469.56 = 610.43, so 610 px. The bottom margin for a 1920 px height is
        // 1920/16 = 120 px.
        RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams((int) (AppState.screenWidth - (double) AppState.screenWidth / 2.3),
                LinearLayout.LayoutParams.WRAP_CONTENT);


        image_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        image_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image_params.bottomMargin = AppState.screenHeight / 16;


        startButton.setLayoutParams(image_params);
        // Each tap starts a 4000 ms countdown, or cancels one that is already running.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    AnalysisFragment.this.toggleCountdown(4000);
                } catch (NumberFormatException numberFormatException) {
                }
            }
        });
        startButton.setClickable(true);
        // With no session running, the button is hidden and the display refreshed. If a session id
        // exists, its history record gets the score from HrvAnalyzer.computeFinalScore stored in
        // pars and is saved again.
        if (!SessionManager.sessionRunning) {
            startButton.setVisibility(View.INVISIBLE);
            SessionManager.refreshDisplay();
            if(SessionManager.sessionId!=null){
                HistoryRecord hr=HistoryRepository.findRecord(SessionManager.sessionId);
                int parVegCard=HrvAnalyzer.computeFinalScore();
                hr.pars=parVegCard;
                HistoryRepository.saveRecord(hr);
            }
        } else {
            // With a session running, the button is shown and the session is reset before the
            // display refresh.
            startButton.setVisibility(View.VISIBLE);
            SessionManager.resetSession();
            SessionManager.refreshDisplay();
        }
        
    }

    /**
     * Inflates R.layout.fragment_analysis without attaching it to the container, creates
     * analysisState, then builds all blocks into the inflated view with setupViews and returns it.
     */
    @Override
    public View a(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_analysis, container, false);
          analysisState = new StatsPanelBuilder(getActivity());
        
        // Must come after analysisState is assigned, because the row builders called inside store
        // their labels in it.
        setupViews(rootView);
      

        return rootView;
    }
    
    
        /**
         * Adds a row with the clock icon and a "--:--" label to the card. The label becomes
         * analysisState.timerView. The icon width is 1/11 of the screen, and its height keeps the
         * drawable's aspect ratio.
         */
        public b addClockRow(b tableLayout){
          TableRow timerRow = new TableRow(this.getActivity());
           timerRow.setPadding(10,10,10,10);
          ImageView clockIcon=ViewFactory.createImageView(R.drawable.ic_clock);
          // For example, with a 1080 px screen ww is 98. A 48x64 drawable gives nh = 64*98/48 =
          // 130 by integer division, so the Math.floor call works on an already truncated int.
          int w=clockIcon.getDrawable().getIntrinsicWidth();
            int h=clockIcon.getDrawable().getIntrinsicHeight();
             int  ww=AppState.screenWidth/11;
            int nh=(int) Math.floor(h*ww/w);
            TableRow.LayoutParams layoutParams=new TableRow.LayoutParams(ww, nh); 
              layoutParams.gravity=Gravity.CENTER_VERTICAL;
               clockIcon.setLayoutParams(layoutParams);
                timerRow.addView(clockIcon);
         // The "--:--" placeholder is shown until other code writes through
         // analysisState.timerView.
         TextView titleView=ViewFactory.createTextView("--:--", 30, Color.BLACK);
       
        @SuppressWarnings("InlinedApi")  TableRow.LayoutParams titleParams=new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin=5;
        titleParams.gravity=Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(titleParams);
        
          analysisState.timerView=titleView;
                timerRow.addView(titleView);
                
         // Adds the row to the passed-in object and returns that same object, so the caller's
         // reference stays valid.
         tableLayout.addView(timerRow);
         return tableLayout;
    }
    
            /**
             * Same layout as addClockRow but with the heart icon and a "---" label, stored as
             * analysisState.heartRateView.
             */
            public b addHeartRateRow(b tableLayout){
          TableRow heartRow = new TableRow(this.getActivity());
           heartRow.setPadding(10,10,10,10);
           ImageView heartIcon=ViewFactory.createImageView(R.drawable.ic_heart);
          int w=heartIcon.getDrawable().getIntrinsicWidth();
            int h=heartIcon.getDrawable().getIntrinsicHeight();
             int  ww=AppState.screenWidth/11;
            int nh=(int) Math.floor(h*ww/w);
            TableRow.LayoutParams layoutParams=new TableRow.LayoutParams(ww, nh); 
              layoutParams.gravity=Gravity.CENTER_VERTICAL;
               heartIcon.setLayoutParams(layoutParams);
                heartRow.addView(heartIcon);
        // Unlike the clock row, this label is built with createTextViewWithGravity and vertical
        // centering.
        TextView titleView=ViewFactory.createTextViewWithGravity("---", 30, Color.BLACK,Gravity.CENTER_VERTICAL);
      
        @SuppressWarnings("InlinedApi")  TableRow.LayoutParams titleParams=new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin=5;
        titleParams.gravity=Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(titleParams);
          // Other code updates the heart rate text through this reference.
          analysisState.heartRateView=titleView;
                heartRow.addView(titleView);
                tableLayout.addView(heartRow);
         return tableLayout;
    }
    
      
            /**
             * Same layout but with the ECG icon and a "---" label, stored as
             * analysisState.beatCountView.
             */
            public b addEcgRow(b tableLayout){
          TableRow ecgRow = new TableRow(this.getActivity());
           ecgRow.setPadding(10,10,10,10);
           ImageView ecgIcon=ViewFactory.createImageView(R.drawable.ic_ecg_lines);
          int w=ecgIcon.getDrawable().getIntrinsicWidth();
            int h=ecgIcon.getDrawable().getIntrinsicHeight();
             int  ww=AppState.screenWidth/11;
            int nh=(int) Math.floor(h*ww/w);
            TableRow.LayoutParams layoutParams=new TableRow.LayoutParams(ww, nh); 
              layoutParams.gravity=Gravity.CENTER_VERTICAL;
               ecgIcon.setLayoutParams(layoutParams);
                ecgRow.addView(ecgIcon);
        TextView titleView=ViewFactory.createTextViewWithGravity("---", 30, Color.BLACK,Gravity.CENTER_VERTICAL);
      
        @SuppressWarnings("InlinedApi")  TableRow.LayoutParams titleParams=new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin=5;
        titleParams.gravity=Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(titleParams);
          // Other code updates this label through analysisState.beatCountView.
          analysisState.beatCountView=titleView;
                ecgRow.addView(titleView);
                tableLayout.addView(ecgRow);
         return tableLayout;
    }
    
    /**
     * Adds a centered title and an empty TableLayout with id 6666 to the given object. It then
     * points TableRows at that object and id, and adds six index rows through setRowData. Each row
     * passes a label, a "--" placeholder followed by its unit, three ids and a norm object.
     */
    public b addTimeDomainSection(b tableLayout) {
        LinearLayout pp=new LinearLayout(AppState.getActivity());
        pp.setOrientation(LinearLayout.VERTICAL);
        //Первый тайтл
        TextView titl = ViewFactory.createTextView(
                AppState.getActivity().getResources().getString(R.string.static_index), 20, Color.BLACK);
        titl.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams ttitleParams = new LinearLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        ttitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titl.setLayoutParams(ttitleParams);
        pp.addView(titl);

        TableLayout table = new TableLayout(AppState.getActivity());
        // The same id is written into TableRows.tableId below, so the two values have to change
        // together.
        table.setId(6666);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth - 10, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8;
        table.setLayoutParams(params);

        pp.addView(table);
        tableLayout.addView(pp);
        
        
        // These static fields are shared by every section builder. They are set here just before
        // this section's rows, and each later section overwrites them with its own object and
        // table id.
        TableRows.card=tableLayout;
        TableRows.tableId=6666;
        TableRows.cellStyle=0;
        
         // Each row's ids follow one pattern: a base ending in 0 plus the base + 1 and base + 2.
         // Here they are 1110, 1111 and 1112. The next row moves up by 10, to 1120, 1121 and 1122.
         TableRows.setRowData(getActivity().getResources().getString(R.string.hr), "--" + getActivity().getResources().getString(R.string.ud_min),
                1111, 1112, 1110, new AgeScaledNorm());

        TableRows.setRowData(getActivity().getResources().getString(R.string.srx), "--" + getActivity().getResources().getString(R.string.ms),
                1121, 1122,
                1120, new AgeSteepNorm());

        TableRows.setRowData(getActivity().getResources().getString(R.string.sdnn), "--" + getActivity().getResources().getString(R.string.ms),
                1131, 1132,
                1130, new AgeReducedNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.cv), "--" + "%",
                1141, 1142,
                1140, new AgeLoweredNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.rmssd), "--" + getActivity().getResources().getString(R.string.ms),
                1151, 1152,
                1150, new AgeDividedNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.pnn50), "--" + "%",
                1161, 1162,
                1160, new AgeStepNorm());
        
        
         
        return tableLayout;
    }
    
    
    /**
     * Same structure as addTimeDomainSection, with table id 6667 and four rows whose id bases run
     * from 1170 to 1200.
     */
    public b addVariabilitySection(b tableLayout) {
        LinearLayout pp = new LinearLayout(getActivity());
        pp.setOrientation(LinearLayout.VERTICAL);
        //Первый тайтл
        TextView titl = ViewFactory.createTextView(getActivity().getResources().getString(
                R.string.variationpuls_index), 20, Color.BLACK);
        titl.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams ttitleParams = new LinearLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        ttitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titl.setLayoutParams(ttitleParams);
        pp.addView(titl);

        TableLayout table = new TableLayout(getActivity());
        table.setId(6667);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth - 10, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8;
        table.setLayoutParams(params);

        pp.addView(table);
        tableLayout.addView(pp);

         // Repoints the shared TableRows statics to this section before its rows are added.
         TableRows.card=tableLayout;
        TableRows.tableId=6667;
        TableRows.cellStyle=0;

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.mo), "--" + getActivity().getResources().getString(R.string.ms),
                1171, 1172,
                1170, new  AgeDecreasingNorm());

        TableRows.setRowData(
               getActivity().getResources().getString(R.string.amo), "--" + "%",
                1181, 1182,
                1180, new  AgeRaisedNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.mxdmn), "--" + getActivity().getResources().getString(R.string.ms),
                1191, 1192,
                1190, new  HighNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.si), "--" + getActivity().getResources().getString(R.string.ed),
                1201, 1202,
                1200, new  FixedHighNorm());

        return tableLayout;
    }
    
    /**
     * Same structure, with table id 6668 and two rows whose bases are 1310 and 1320.
     */
    public b addAutocorrelationSection(b tableLayout) {
        LinearLayout pp = new LinearLayout(getActivity());
        pp.setOrientation(LinearLayout.VERTICAL);
        //Первый тайтл
        TextView titl =ViewFactory. createTextView(getActivity().getResources().getString(
                R.string.avtocor_index), 20, Color.BLACK);
        titl.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams ttitleParams = new LinearLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        ttitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titl.setLayoutParams(ttitleParams);
        pp.addView(titl);

        TableLayout table = new TableLayout(getActivity());
        table.setId(6668);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth - 10, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8;
        table.setLayoutParams(params);

        pp.addView(table);
        tableLayout.addView(pp);

         TableRows.card=tableLayout;
        TableRows.tableId=6668;
        TableRows.cellStyle=0;

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.cc0), "--" + getActivity().getResources().getString(R.string.sec),
                1311, 1312,
                1310, new  BaselineNorm());

        // This row has no unit, so its placeholder is just "--".
        TableRows.setRowData(
                getActivity().getResources().getString(R.string.cc1), "--" ,
                1321, 1322,
                1320, new  ReferenceNorm());
        return tableLayout;
    }
    
       /**
        * Same structure, with table id 6669 and five rows. Four use bases 1210 to 1240, and the
        * last uses 1100.
        */
       public b addSpectralSection(b tableLayout) {
        LinearLayout pp = new LinearLayout(getActivity());
        pp.setOrientation(LinearLayout.VERTICAL);
        //Первый тайтл
        TextView titl =ViewFactory. createTextView(getActivity().getResources().getString(
                R.string.spectral_index), 20, Color.BLACK);
        titl.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams ttitleParams = new LinearLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        ttitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titl.setLayoutParams(ttitleParams);
        pp.addView(titl);

        TableLayout table = new TableLayout(getActivity());
        table.setId(6669);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth - 10, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8;
        table.setLayoutParams(params);

        pp.addView(table);
        tableLayout.addView(pp);

         TableRows.card=tableLayout;
        TableRows.tableId=6669;
        TableRows.cellStyle=0;

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.hf), "--" + "%",
                1211, 1212,
                1210, new  PlainNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.lf), "--" + "%",
                1221, 1222,
                1220, new  LowNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.vlf), "--" + "%",
                1231, 1232,
                1230, new  LowerNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.ic), "--",
                1241, 1242,
                1240, new  MinimalNorm());

        // This row's ids (1100, 1101, 1102) sit apart from the 12xx range of the other rows in
        // this section.
        TableRows.setRowData(
                getActivity().getResources().getString(R.string.vago), "--" ,
                1101, 1102,
                1100, new  BasicNorm());

        return tableLayout;


    }
    
        /**
         * Only forwards to the superclass implementation.
         */
        @Override
    public void g() {


        super.g();
    }
       /**
        * Same structure, with table id 6670 and five rows whose bases run from 1260 to 1300.
        */
       public b addOtherSection(b tableLayout) {
        LinearLayout pp = new LinearLayout(getActivity());
        pp.setOrientation(LinearLayout.VERTICAL);
        //Первый тайтл
        TextView titl =ViewFactory. createTextView(getActivity().getResources().getString(
                R.string.other_index), 20, Color.BLACK);
        titl.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams ttitleParams = new LinearLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        ttitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titl.setLayoutParams(ttitleParams);
        pp.addView(titl);

        TableLayout table = new TableLayout(getActivity());
        table.setId(6670);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth - 10, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8;
        table.setLayoutParams(params);

        pp.addView(table);
        tableLayout.addView(pp);

         TableRows.card=tableLayout;
        TableRows.tableId=6670;
        TableRows.cellStyle=0;

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.vpr), "--" + getActivity().getResources().getString(R.string.ed),
                1261, 1262,
                1260, new  BaseNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.papr), "--" + getActivity().getResources().getString(R.string.ed),
                1271, 1272,
                1270, new  LimitedNorm());

        TableRows.setRowData(
                getActivity().getResources().getString(R.string.ivr), "--" + getActivity().getResources().getString(R.string.ed),
                1281, 1282,
                1280, new  ExtendedNorm());

        TableRows.setRowData(
               getActivity().getResources().getString(R.string.vp), "--" + getActivity().getResources().getString(R.string.ed),
                1291, 1292,
                1290, new  MinorNorm());

        // The only row built with a null norm object. Its placeholder has no unit.
        TableRows.setRowData(
                getActivity().getResources().getString(R.string.pars), "--" ,
                1301, 1302, 1300, null);


        return tableLayout;
    }




    /**
     * Cancels notifications through NotificationHelper before the superclass method runs.
     */
    @Override
    public void l_() {

        NotificationHelper.cancelNotifications( );
        super.l_();
    }

    /**
     * Cancels any pending countdown so that its finish callback cannot hide the button or start a
     * data source afterwards. It then runs cleanup for the source chosen by "source_data", but
     * only while a session is running. Last, it hides menu actions and clears sessionNote before
     * calling the superclass.
     */
    @Override
    public void r() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

       // Source 1: the wake lock is released, the camera is shut down if it is open, and the
       // sample timer is cancelled.
       if(SettingsStore.getIntSetting("source_data")==1 && SessionManager.sessionRunning){
              AppState.releaseWakeLock();
 
                 // Steps run in order: stop the preview, detach the surface callback, clear the
                 // preview callback, then release. With android.hardware.Camera, calling methods
                 // on a released camera throws.
                 if (PulseMonitor.camera != null) {
                            PulseMonitor.camera.stopPreview();
                            PulseMonitor.previewView.getHolder().removeCallback(PulseMonitor.surfaceCallback);
                            PulseMonitor.camera.setPreviewCallback(null);
                          
                           PulseMonitor.camera.release();
                         
                           // Nulling the static reference keeps later checks from touching the
                           // released camera.
                           PulseMonitor.camera = null;
                        
                        //Включаем кнопку старт
                       
                                   startButton.setVisibility(View.VISIBLE);
                        
                    }
                // Runs whether or not a camera was open.
                PulseMonitor.cancelSampleTimer();
      
       }
       
         // Source 3: the wake lock is released and HeartRateMonitor.stopSession is called.
         if(SettingsStore.getIntSetting("source_data")==3 && SessionManager.sessionRunning){
                    AppState.releaseWakeLock();

                    HeartRateMonitor.stopSession();
                }
 
          // Source 2: a notification is shown only if SensorSession is neither stopped nor
          // disconnected.
          if(SettingsStore.getIntSetting("source_data")==2 && SessionManager.sessionRunning){
                       if(!SensorSession.stopped){
                            if(SensorSession.connected){
                                 NotificationHelper.showNotification( AppState.getActivity(),getResources().getString(R.string.notification),0);
                            }
                       }
                     // The wake lock stays held when "holter" is 2. For any other value it is
                     // released.
                     if(SettingsStore.getIntSetting("holter")!=2) AppState.releaseWakeLock();
                   
                    }
          // Runs for every source, including when no session is running.
          ActionMenu.hideAllActions( );
          SessionManager.sessionNote=null;
          super.r();
    }
}
