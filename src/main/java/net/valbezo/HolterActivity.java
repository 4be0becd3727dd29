/*
 * Runs the screen that records a sensor session of intervals and lets the user crop it before
 * analysis. setupViews builds the chart area and wires one start button whose label is its state.
 * The R.string.go label starts a four-second countdown that starts the sensor session. The stop
 * label ends recording and either discards a short take or saves it. The R.string.anal label cuts
 * HrvAnalyzer's shared lists to the range picked on WorkoutChart and opens SessionPagerActivity.
 * Most state lives in static fields of WorkoutChart, HrvAnalyzer, SessionManager and AppState,
 * which the lifecycle methods reset or register.
 */
package net.valbezo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.WorkoutChart;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.NotificationHelper;
import net.valbezo.export.SensorSession;
import net.valbezo.export.SessionManager;

public class HolterActivity extends com.blunderer.materialdesignlibrary.a.a_2 {

    /**
     * Its label text doubles as the screen's state: the click handler compares it with
     * R.string.stop and R.string.anal, and any other text means start.
     */
    ButtonRectangle startButton;
    /**
     * Read from the intent's "isNew" extra in setupViews: true for a fresh recording, false when
     * reviewing held data. It keeps its default false if the intent has no extras.
     */
    boolean isNew;
    /**
     * Non-null only while a start countdown runs; toggleCountdown and onDestroy test it to cancel
     * that countdown.
     */
    CountDownTimer timer = null;

    private void setupViews(View rootView) {
        // Without extras nothing is built or wired, and the start button keeps its layout
        // defaults.
        if(getIntent().getExtras() != null) {
            RelativeLayout l = (RelativeLayout) rootView.findViewById(R.id.la);
            RelativeLayout l2 = (RelativeLayout) rootView.findViewById(R.id.la1);
            isNew = getIntent().getExtras().getBoolean("isNew");

            // Set before the WorkoutChart builders below are called.
            WorkoutChart.activity = this;
            RelativeLayout chartLayout = new RelativeLayout(this);
            chartLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
            chartLayout.setPadding(5, 150, 5, 90);
            // The fixed id lets the card view further down be placed BELOW this layout.
            chartLayout.setId(1000);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            chartLayout.setLayoutParams(params);

            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(5, 5, 5, 5);
            // The summary row below is placed under this id.
            layout.setId(10000001);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // -1 is RelativeLayout.TRUE, which switches on a rule that takes no anchor.
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            layout.setLayoutParams(params1);
            WorkoutChart.buildDurationRow(layout);
            chartLayout.addView(layout);

            LinearLayout layout2 = new LinearLayout(this);
            layout2.setPadding(5, 5, 5, 5);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params2.addRule(RelativeLayout.BELOW, layout.getId());
            layout2.setLayoutParams(params2);
            WorkoutChart.buildSummaryRow(layout2);
            chartLayout.addView(layout2);

            l2.addView(chartLayout);

            // In review mode the chart's root layout is hidden.
            if(!isNew) {
                WorkoutChart.rootLayout.setVisibility(View.GONE);
            }

            com.blunderer.materialdesignlibrary.views.b cardView = new com.blunderer.materialdesignlibrary.views.b(this);
            cardView.setCardBackgroundColor(Color.WHITE);
            cardView.setUseCompatPadding(true);
            cardView.setId(1001);
            // The card width is the screen width minus 10 px, e.g. 1070 on a 1080-wide screen.
            RelativeLayout.LayoutParams params2a = new RelativeLayout.LayoutParams(
                    AppState.screenWidth - 10, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params2a.addRule(RelativeLayout.BELOW, chartLayout.getId());
            params2a.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params2a.topMargin = 20;
            cardView.setLayoutParams(params2a);
            // The chart view goes inside the card, which sits under the duration and summary rows.
            cardView.addView(WorkoutChart.createChart());
            l2.addView(cardView);

            // This gives about 57% of the width: with 1080 px, 1080 - 1080/2.3 = 610.4, cut to 610
            // by the cast below.
            double buttonWidth = AppState.screenWidth - AppState.screenWidth / 2.3;

            startButton = (ButtonRectangle)rootView.findViewById(R.id.start_button);
            startButton.setId(1013);
            // Each new screen's button starts with the go label; review mode overwrites it below.
            startButton.setText(getResources().getString(R.string.go));
            startButton.setBackgroundColor(getResources().getColor(R.color.color_green));
            startButton.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    (int)buttonWidth, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // The bottom margin is a sixteenth of the height, e.g. 120 px on a 1920 px screen.
            params3.bottomMargin = AppState.screenHeight / 16;
            startButton.setLayoutParams(params3);
            // Each click acts on the current label: stop ends recording, R.string.anal crops, and
            // anything else starts or cancels the countdown.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(startButton.getText().equals(getResources().getString(R.string.stop))) {
                            startButton.setText(getResources().getString(R.string.anal));
                            startButton.setBackgroundColor(getResources().getColor(R.color.color_green));
                            // A take of fewer than 15 intervals is dropped: the plotted points are
                            // removed, both lists are cleared and the label returns to go.
                            if(HrvAnalyzer.rrIntervals.size() < 15) {
                                startButton.setText(getResources().getString(R.string.go));
                                // The loop runs up to size inclusive, and a failing removePoint is
                                // swallowed so the loop continues.
                                for(int i = 0; i <= HrvAnalyzer.rrIntervals.size(); i++) {
                                    try {
                                        WorkoutChart.removePoint(i);
                                    } catch (Exception qe) {}
                                }
                                HrvAnalyzer.rrIntervals.clear();
                                HrvAnalyzer.rrTimestamps.clear();
                            } else {
                                // A long enough take is saved, then loaded again by
                                // SessionManager.sessionId.
                                ActionMenu.showEditActions();
                                HistoryRepository.saveOrUpdateSession();
                                HistoryRepository.loadSession(SessionManager.sessionId);
                            }
                            // The sensor session stops in both branches, after the data has been
                            // handled.
                            SensorSession.stopSessionNow();
                        } else if(startButton.getText().equals(getResources().getString(R.string.anal))) {
                            int idx1; int idx2;
                            // With one interval or none, the click does nothing.
                            if(HrvAnalyzer.rrIntervals.size() > 1) {
                                // The two chart picks may come in either order, and the smaller
                                // becomes the start; e.g. picks 40 and 12 give idx1 12 and idx2
                                // 40.
                                if(WorkoutChart.firstSelectedX < WorkoutChart.secondSelectedX) {
                                    idx1 = WorkoutChart.firstSelectedX;
                                    idx2 = WorkoutChart.secondSelectedX;
                                } else {
                                    idx1 = WorkoutChart.secondSelectedX;
                                    idx2 = WorkoutChart.firstSelectedX;
                                }
                                // The range must span more than 10 points. After onStart or
                                // onResume both picks are 0, so the span is 0 and the toast shows
                                // instead.
                                if(idx2 - idx1 > 10) {
                                    // Copies are needed because the shared lists are cleared and
                                    // then refilled from them.
                                    ArrayList tempIntervals = new ArrayList<>(HrvAnalyzer.rrIntervals);
                                    ArrayList<Double> tempTimestamps = new ArrayList<Double>(HrvAnalyzer.rrTimestamps);
                                    HrvAnalyzer.rrIntervals.clear();
                                    HrvAnalyzer.rrTimestamps.clear();
                                    // Element 0 is always added first, so a range starting at 0
                                    // moves to 1 to keep that element from being added twice.
                                    if(idx1 == 0) idx1 = 1;
                                    ((ArrayList) HrvAnalyzer.rrIntervals).add(tempIntervals.get(0));
                                    // This keeps indices idx1 to idx2 - 1: with 12 and 40, that is
                                    // 28 intervals after the first, 29 in all.
                                    for(int i = idx1; i < idx2; i++) {
                                        ((ArrayList) HrvAnalyzer.rrIntervals).add(tempIntervals.get(i));
                                    }
                                    HrvAnalyzer.rrTimestamps.add(tempTimestamps.get(0));
                                    // Every timestamp after the first becomes an offset from the
                                    // range start, so the entry taken from idx1 is 0.
                                    for(int i = idx1; i < idx2; i++) {
                                        HrvAnalyzer.rrTimestamps.add(tempTimestamps.get(i) - tempTimestamps.get(idx1));
                                    }

                                    // The crop becomes a stopped session with no id, and
                                    // SessionPagerActivity shows only its save action for such a
                                    // session.
                                    SessionManager.sessionRunning = false;
                                    SessionManager.sessionId = null;
                                    // rrTimestamps[1] is the zero offset, so initTime equals the
                                    // first stored timestamp. DateFormat.format reads a Number as
                                    // epoch milliseconds.
                                    double initTime = HrvAnalyzer.rrTimestamps.get(0) + HrvAnalyzer.rrTimestamps.get(1);
                                    SessionManager.sessionDate = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(initTime);
                                    // The pager opens in review mode and this screen closes.
                                    Intent intent = new Intent(AppState.getActivity(), SessionPagerActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isNew", false);
                                    intent.putExtras(bundle);
                                    AppState.getActivity().startActivity(intent);
                                    AppState.getActivity().finish();
                                } else {
                                    // A span of 10 or fewer shows the sessionHolter2 toast and
                                    // leaves the lists untouched.
                                    AppState.showToast(getResources().getString(R.string.sessionHolter2), Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            // Any other label, go or a countdown digit, starts the 4-second
                            // countdown or cancels the one running.
                            toggleCountdown(4000);
                        }
                    } catch(NumberFormatException e) {}
                }
            });
            startButton.setClickable(true);
            // Review mode opens at the R.string.anal step; a new recording resets the session and
            // refreshes the display.
            if(!isNew) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(getResources().getString(R.string.anal));
                SessionManager.saveHolterData();
            } else {
                startButton.setVisibility(View.VISIBLE);
                SessionManager.resetSession();
                SessionManager.refreshDisplay();
            }
        }
    }

    /**
     * A second call while a timer runs cancels it and restores the go label. Otherwise it starts a
     * timer of the given length that ticks once a second.
     */
    private void toggleCountdown(int time) {
        if(timer != null) {
            timer.cancel();
            timer = null;
            startButton.setText(getResources().getString(R.string.go));
        } else {
            timer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds left, e.g. 2999 ms shows "2...".
                    String time = (millisUntilFinished / 1000) + "...";
                    startButton.setText(time);
                }
                // When the countdown ends the label switches to stop, so the next click ends
                // recording. The sensor session starts, and timer is cleared so a later click can
                // start a new countdown.
                public void onFinish() {
                    startButton.setText(getResources().getString(R.string.stop));
                    startButton.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    startButton.setVisibility(View.VISIBLE);
                    SensorSession.startSession();
                    timer = null;
                }
            };
            timer.start();
        }
    }

    @Override
    protected boolean p() {
        return false;
    }

    @Override
    protected com.blunderer.materialdesignlibrary.d.b q() {
        return new com.blunderer.materialdesignlibrary.d.a_2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.a(savedInstanceState, R.layout.fragment_holter);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setIcon(R.mipmap.ic_launcher);
        // setStatusBarColor needs Lollipop and only takes effect once system bar backgrounds are
        // drawn and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_primary));
        }

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The back arrow is tinted white with SRC_ATOP so it shows on the coloured bar.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(drawable);

        // Stats are reset before setupViews builds the rows and chart from WorkoutChart.
        WorkoutChart.resetStats();
        // The decor view's root is searched, so findViewById reaches views of the layout set
        // above.
        setupViews(getWindow().getDecorView().getRootView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.session_holter, menu);
        // ActionMenu keeps this menu in a static field for its later show and hide calls.
        ActionMenu.optionsMenu = menu;
        ActionMenu.initSensorIcon();
        // A new recording hides every action and drops any session note. Review mode shows the
        // edit actions.
        if(isNew) {
            ActionMenu.hideAllActions();
            SessionManager.sessionNote = null;
        } else {
            ActionMenu.showEditActions();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would start a sensor session on this closed screen.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only a new recording stops the sensor session on close; review mode leaves it alone.
        if(isNew) {
            SensorSession.stopSessionNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item goes to the superclass.
        switch(item.getItemId()) {
            case R.id.action_add_note:
                ActionMenu.showNoteDialog();
                break;
            case R.id.action_delete:
                ActionMenu.discardSession();
                break;
            case android.R.id.home:
                // The up arrow acts as back on the activity registered in AppState.
                AppState.getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registers this screen in AppState on each resume, then clears the chart range pick so
        // each visit starts with no range chosen.
        AppState.setActivity(this);
        AppState.initSoundPool();
        AppState.updateScreenSize();
        WorkoutChart.firstSelectedX = 0;
        WorkoutChart.secondSelectedX = 0;
        WorkoutChart.hasFirstSelection = false;
        WorkoutChart.firstSelection = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // onStart does the same registration and pick reset as onResume and also starts analytics.
        AppState.setActivity(this);
        AppState.initSoundPool();
        AppState.updateScreenSize();
        // Analytics are tracked only while AppState.debugMode is false. onStop uses the same check.
        if(!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStart(this);
        }
        WorkoutChart.firstSelectedX = 0;
        WorkoutChart.secondSelectedX = 0;
        WorkoutChart.hasFirstSelection = false;
        WorkoutChart.firstSelection = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(!AppState.debugMode) {
            EasyTracker.getInstance(this).activityStop(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus during a new recording whose sensor is connected and not stopped, a
        // notification with id 0 is shown; regaining focus cancels all notifications.
        if (!hasFocus) {
            if (!SensorSession.stopped && isNew) {
                if(SensorSession.connected) {
                    NotificationHelper.showNotification(this, getResources().getString(R.string.notification), 0);
                }
            }
        } else {
            NotificationHelper.cancelNotifications();
        }
    }
}
