/*
 * Builds a health report screen from heart-rate-variability results and keeps its widgets up to
 * date. Each add method takes a container, fills it with labels, buttons, bars and text views,
 * keeps the container and the new widgets in static fields, and returns the same container. The
 * update methods read static results from HrvAnalyzer and SessionManager, choose string resources
 * by level or band, and post the view changes to the UI thread; refreshAll runs them all in a
 * fixed order. The activity field and every add method must run before any update, show or hide
 * method, because those only work on the stored widgets. The position and state buttons write the
 * user's choice through HistoryRepository, and a state change redraws the report because several
 * texts depend on the state.
 */
package net.valbezo.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.blunderer.materialdesignlibrary.views.b;

import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.FeedbackTexts;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.SessionManager;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.data.norms.StandardNorm;

public final class HealthReportView {

  /**
   * Host activity used to create every widget and to post most updates to the UI thread. It must
   * be set before any add method runs. showPanels, hidePanels and updateStateButtons post through
   * AppState.getActivity() instead.
   */
  public static Activity activity;

  /**
   * Shows the placeholder text set in addDateRow until updateDateText copies
   * SessionManager.sessionDate into it.
   */
  public static TextView dateText;
  /**
   * Each container passed to an add method is stored in one of these fields. showPanels,
   * hidePanels and the two visibility updates reach the sections only through these fields, so
   * they all stay null until the matching add method has run.
   */
  static b warningContainer;
  static b headerContainer;
  static b regSysContainer;
  static b hrDisorderContainer;
  static b balanceEnergyContainer;
  static b rhythmControlContainer;
  static b stressContainer;
  static b stateContainer;
  static b positionContainer;
  static b conclusionPanel;

  /**
   * Three value cells set up by addValueRow. They show "--" until updateValueTexts fills them with
   * heart rate, trend and stress descriptions.
   */
  public static TextView leftValueText;
  public static TextView centerValueText;
  public static TextView rightValueText;


  /**
   * These two are static fields, unlike the position buttons, which are locals. That lets
   * updateStateButtons recheck them from SessionManager.state after the section is built.
   */
  static RadioButton stateActiveButton;
  static RadioButton stateRestButton;
  /**
   * Holds the three progress bars (conclusion, balance/energy, stress). Each is created by its
   * section builder and later updated by the matching update method.
   */
  static StatusProgressBar conclusionBar;
  static TextView conclusionPercentText;
  /**
   * Table that updateRegSysRows clears and refills with header/value rows through addTableRow. It
   * is null until addRegSysSection runs.
   */
  static TableLayout regSysTable;
  static TextView hrDisorderText;
  static StatusProgressBar balanceEnergyBar;
  static TextView balanceEnergyText;
  static TextView rhythmControlText;
  static StatusProgressBar stressBar;
  static TextView stressText;
  static TextView conclusionText;
  /**
   * Note container and text, set by addNoteSection. showPanels and hidePanels do not touch them;
   * only updateNoteVisibility and hideNoteSection change their visibility.
   */
  static b noteContainer;
  static TextView noteText;
  /**
   * Container that holds the date row, stored by addDateRow and toggled by showPanels and
   * hidePanels.
   */
  static b dateContainer;


    /**
     * Adds one table row with a calendar icon and the date text to the container, then returns the
     * same container so callers can chain it. The icon width is a fixed share of the screen, and
     * its height is scaled from the drawable's intrinsic size to keep the same aspect ratio.
     */
    public static b addDateRow(b container) {
      dateContainer = container;
      TableRow tableRow = new TableRow(activity);
      tableRow.setPadding(8,8,8,8);
      ImageView icon = ViewFactory.createImageView(R.drawable.ic_calendar);

      // The icon's intrinsic size is read before any layout params are applied, so the scaling
      // starts from the drawable's own proportions.
      int originalWidth = (icon.getDrawable()).getIntrinsicWidth();
      int originalHeight = (icon.getDrawable()).getIntrinsicHeight();

      // Example: with screenWidth 1080 the width is 98. For a 48x64 drawable the height is
      // 64*98/48 = 6272/48, which the integer division truncates to 130. Math.floor then gets an
      // already whole value.
      int newWidht = AppState.screenWidth/11;
      int newHeight = (int) Math.floor(originalHeight * newWidht / originalWidth);

      TableRow.LayoutParams iconLayoutParams = new TableRow.LayoutParams(newWidht,newHeight);
      iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      icon.setLayoutParams(iconLayoutParams);
      tableRow.addView(icon);

      // Placeholder date pattern, shown until updateDateText runs.
      dateText = ViewFactory.createTextView("--.--.---- --:--",30,Color.BLACK);
      TableRow.LayoutParams dateTextLayoutParams = new TableRow.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      dateTextLayoutParams.leftMargin = 5;
      dateTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      dateText.setLayoutParams(dateTextLayoutParams);
      tableRow.addView(dateText);

      // The row is added to the container passed in and is also reached later through the dateText
      // field.
      container.addView(tableRow);
      return  container;
    }

    /**
     * Makes the report sections visible again after hidePanels. It posts to the UI thread, so it
     * may be called from any thread. Every container field listed must already be set by its add
     * method. The note container is left alone, and the warning container keeps whatever height
     * updateWarningVisibility last gave it.
     */
    public static void showPanels() {

        // View changes must run on the UI thread. runOnUiThread runs the block at once when
        // already on it, or queues it otherwise.
        AppState.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dateContainer.setVisibility(View.VISIBLE);
                warningContainer.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.VISIBLE);
                regSysContainer.setVisibility(View.VISIBLE);
                hrDisorderContainer.setVisibility(View.VISIBLE);
                balanceEnergyContainer.setVisibility(View.VISIBLE);
                rhythmControlContainer.setVisibility(View.VISIBLE);
                stressContainer.setVisibility(View.VISIBLE);
                stateContainer.setVisibility(View.VISIBLE);
                positionContainer.setVisibility(View.VISIBLE);
                conclusionPanel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Inflates one two-cell row from R.layout.table_row and adds it to regSysTable. The header
     * goes in a gray left cell and the value in a black right cell. Both cells end up with the
     * row's measured height, so their cell backgrounds line up. It touches views directly, so it
     * must run on the UI thread; updateRegSysRows calls it from its posted block.
     */
    public static void addTableRow(String header, String value) {


        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow row = (TableRow) inflater.inflate(R.layout.table_row, null);

        // Child 1 receives the value and child 0 the header.
        TextView tv_value = ((TextView) row.getChildAt(1));
        // The value cell takes the width left over after the header cell. Example: screenWidth
        // 1080 gives a header of 1080/2.3 ≈ 469.6, cast to 469, and a value of 1080 - 469.6 ≈
        // 610.4, cast to 610.
        TableRow.LayoutParams paramsTextRight = new TableRow.LayoutParams((int)((AppState.screenWidth)-(AppState.screenWidth/2.3)),
                TableRow.LayoutParams.WRAP_CONTENT
        );
        tv_value.setText(value);
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_value.setTextColor(Color.BLACK);
        tv_value.setBackgroundResource(R.drawable.cell_shape);
        tv_value.setLayoutParams(paramsTextRight);


        TextView tv_name = ((TextView) row.getChildAt(0));
        tv_name.setText(header);
        tv_name.setTextColor(Color.GRAY);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_name.setBackgroundResource(R.drawable.cell_shape);
        TableRow.LayoutParams paramsTextLeft = new TableRow.LayoutParams((int)(AppState.screenWidth/2.3), TableRow.LayoutParams.WRAP_CONTENT
        );
        tv_name.setLayoutParams(paramsTextLeft);
        // measure(0, 0) passes an unspecified spec for both axes, so the row reports the natural
        // height of its taller cell with the widths set above.
        row.measure(0, 0);

        // Second pass: both cells get the measured row height instead of WRAP_CONTENT, so a short
        // header beside a wrapped multi-line value gets the same height.
        TableRow.LayoutParams paramsValuesRight = new TableRow.LayoutParams(
                (int)((AppState.screenWidth)-(AppState.screenWidth/2.3)),  row.getMeasuredHeight());

        paramsTextLeft = new TableRow.LayoutParams((int)(AppState.screenWidth/2.3), row.getMeasuredHeight());

        tv_value.setLayoutParams(paramsValuesRight);
        tv_name.setLayoutParams(paramsTextLeft);

        // Rows are only appended here; clearing the table before a rebuild is left to
        // updateRegSysRows.
        regSysTable.addView(row);
    }

    /**
     * Adds a two-row block to the container: three gray column labels, then three value cells
     * stored in leftValueText, centerValueText and rightValueText. It records the container as
     * headerContainer for showPanels and hidePanels.
     */
    public static b addValueRow(b container) {
        headerContainer = container;
        LinearLayout headerTableLayout = new LinearLayout(activity);

        headerTableLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams headerTableLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        headerTableLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        LinearLayout headerRow1 = new LinearLayout(activity);
        headerRow1.setOrientation(LinearLayout.HORIZONTAL);

        // Each label column is screenWidth/3 wide, matching the value cells below, so labels and
        // values line up column by column.
        headerRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.zagkrzakl_1), 14, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));
        headerRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.zagkrzakl_3), 14, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));
        headerRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.zagkrzakl_4), 14, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));

        LinearLayout headerRow2 = new LinearLayout(activity);
        headerRow2.setOrientation(LinearLayout.HORIZONTAL);


        // Values start as "--" and keep it until updateValueTexts runs.
        leftValueText = ViewFactory.createTextViewWithWidth("--", 15, Color.BLACK, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3);
        centerValueText = ViewFactory.createTextViewWithWidth("--", 15, Color.BLACK, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3);
        rightValueText = ViewFactory.createTextViewWithWidth("--", 15, Color.BLACK, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3);



        headerRow2.addView(leftValueText);
        headerRow2.addView(centerValueText);
        headerRow2.addView(rightValueText);

        // Labels are added before values, so the labels appear above them.
        headerTableLayout.addView(headerRow1);
        headerTableLayout.addView(headerRow2);

        container.addView(headerTableLayout);
        return container;
    }

    /**
     * Hides the same sections that showPanels shows. INVISIBLE keeps each section's space in the
     * layout, so the screen does not reflow. It posts to the UI thread and needs every listed
     * container to be set.
     */
    public static void hidePanels() {
        AppState.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dateContainer.setVisibility(View.INVISIBLE);
                warningContainer.setVisibility(View.INVISIBLE);
                headerContainer.setVisibility(View.INVISIBLE);
                regSysContainer.setVisibility(View.INVISIBLE);
                hrDisorderContainer.setVisibility(View.INVISIBLE);
                balanceEnergyContainer.setVisibility(View.INVISIBLE);
                rhythmControlContainer.setVisibility(View.INVISIBLE);
                stressContainer.setVisibility(View.INVISIBLE);
                stateContainer.setVisibility(View.INVISIBLE);
                positionContainer.setVisibility(View.INVISIBLE);
                conclusionPanel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Adds the position picker to the container: a title, a row of three image buttons (standing,
     * sitting, lying) and a row of labels below them. The buttons are in no RadioGroup, so each
     * click listener sets all three checked states itself. A choice is saved through
     * HistoryRepository.updatePosition only when a session id exists. The initial check comes from
     * SessionManager.position.
     */
    public static b addPositionSection(b container) {
        positionContainer = container;
        LinearLayout positionTableLayout = new LinearLayout(activity);

        positionTableLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams headerTableLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTableLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        positionTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.position), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));


        LinearLayout positionRow1 = new LinearLayout(activity);
        positionRow1.setOrientation(LinearLayout.HORIZONTAL);


        positionRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.standing), 13, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));
        positionRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.sitting), 13, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));
        positionRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.lying), 13, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 3));

        LinearLayout positionRow2 = new LinearLayout(activity);
        positionRow2.setOrientation(LinearLayout.HORIZONTAL);
        positionRow2.setGravity(Gravity.CENTER_HORIZONTAL);


        // Button size is the rest_man drawable's intrinsic width minus 50. On narrow screens it is
        // a quarter of the screen width minus 50. Example with a 200 px drawable: screenWidth 720
        // gives 180 < 200, so the size is 130; screenWidth 1080 gives 270, so the size stays 150.
        int  imageSize = activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth()-50;

        if (AppState.screenWidth/4<activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth()){
            imageSize=AppState.screenWidth/4-50;
        }

        final RadioButton standingButton = new RadioButton(activity);
        // The radio mark is replaced with a transparent drawable, so only the background selector
        // image shows for the button.
        standingButton.setButtonDrawable(android.R.color.transparent);
        standingButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_position_1));
        LinearLayout.LayoutParams standingButtonLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        standingButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        standingButton.setLayoutParams(standingButtonLayoutParams);
        standingButton.setGravity(Gravity.CENTER_HORIZONTAL);


        // Each button sits in a wrapper at least screenWidth/3 wide. This makes each image a
        // column that lines up with its label below.
        LinearLayout standingButtonLayout = new LinearLayout(activity);
        standingButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        standingButtonLayout.setMinimumWidth(AppState.screenWidth/3);
        standingButtonLayout.addView(standingButton);

        final RadioButton sittingButton = new RadioButton(activity);
        sittingButton.setButtonDrawable(android.R.color.transparent);
        sittingButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_position_2));
        LinearLayout.LayoutParams sittingButtonLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        sittingButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        sittingButton.setLayoutParams(sittingButtonLayoutParams);
        sittingButton.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout sittingButtonLayout = new LinearLayout(activity);
        sittingButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        sittingButtonLayout.setMinimumWidth(AppState.screenWidth/3);
        sittingButtonLayout.addView(sittingButton);

        final RadioButton lyingButton = new RadioButton(activity);
        lyingButton.setButtonDrawable(android.R.color.transparent);
        lyingButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_position_3));
        LinearLayout.LayoutParams lyingButtonLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        lyingButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        lyingButton.setLayoutParams(lyingButtonLayoutParams);
        lyingButton.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout lyingButtonLayout = new LinearLayout(activity);
        lyingButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        lyingButtonLayout.setMinimumWidth(AppState.screenWidth/3);
        lyingButtonLayout.addView(lyingButton);

        // Order within the row decides the columns: standing, sitting, lying, matching the label
        // order.
        positionRow2.addView(standingButtonLayout);
        positionRow2.addView(sittingButtonLayout);
        positionRow2.addView(lyingButtonLayout);

        // A click on a RadioButton checks it before this listener runs. Without a session, the
        // listener therefore unchecks all three buttons again and shows a toast. With a session,
        // it makes this button the only checked one and saves its code.
        standingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    AppState.showToast(AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);
                    standingButton.setChecked(false);
                    sittingButton.setChecked(false);
                    lyingButton.setChecked(false);
                } else {

                    standingButton.setChecked(true);
                    sittingButton.setChecked(false);
                    lyingButton.setChecked(false);


                    // Position codes are 1 standing, 2 sitting and 3 lying. These match the
                    // position values used below to preselect a button.
                    HistoryRepository.updatePosition(1);

                }
            }
        });
        sittingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    AppState.showToast(AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);

                    standingButton.setChecked(false);
                    sittingButton.setChecked(false);
                    lyingButton.setChecked(false);
                } else {

                    standingButton.setChecked(false);
                    sittingButton.setChecked(true);
                    lyingButton.setChecked(false);
                    HistoryRepository.updatePosition(2);

                }
            }
        });
        lyingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    AppState.showToast(AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);

                    standingButton.setChecked(false);
                    sittingButton.setChecked(false);
                    lyingButton.setChecked(false);
                } else {

                    standingButton.setChecked(false);
                    sittingButton.setChecked(false);
                    lyingButton.setChecked(true);
                    HistoryRepository.updatePosition(3);

                }
            }
        });
        // The initial selection comes from SessionManager.position. A value outside 1..3 leaves
        // all three unchecked.
        if (SessionManager.position == 1) {
            standingButton.setChecked(true);
        }
        if (SessionManager.position == 2) {
            sittingButton.setChecked(true);
        }
        if (SessionManager.position == 3) {
            lyingButton.setChecked(true);
        }


        // The button row is added before the label row, so the labels appear under the images.
        positionTableLayout.addView(positionRow2);
        positionTableLayout.addView(positionRow1);
        container.addView(positionTableLayout);
        return container;
    }

    /**
     * Copies SessionManager.sessionDate into the date text on the UI thread. dateText must already
     * exist from addDateRow.
     */
    public static void updateDateText() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dateText.setText(SessionManager.sessionDate);
            }
        });
    }

    /**
     * Adds the state picker to the container: a title, two image buttons (active, at rest) and
     * their labels. This is the same pattern as the position picker, but with two columns of
     * screenWidth/2. The buttons are kept in static fields so updateStateButtons can recheck them
     * later.
     */
    public static b addStateSection(b container) {
        stateContainer = container;
        LinearLayout stateTableLayout = new LinearLayout(activity);

        stateTableLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams headerTableLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTableLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        stateTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.state),20,Color.BLACK,Gravity.CENTER_HORIZONTAL)));


        LinearLayout stateRow1 = new LinearLayout(activity);
        stateRow1.setOrientation(LinearLayout.HORIZONTAL);


        stateRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.active),13, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 2));
        stateRow1.addView(ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.at_rest),13, Color.GRAY, Gravity.CENTER_HORIZONTAL, AppState.screenWidth / 2));

        LinearLayout stateRow2 = new LinearLayout(activity);
        stateRow2.setOrientation(LinearLayout.HORIZONTAL);
        stateRow2.setGravity(Gravity.CENTER_HORIZONTAL);


        // Uses the same sizing rule and the same rest_man drawable as the position buttons, so
        // both sections show images of equal size.
        int  imageSize = activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth()-50;

        if (AppState.screenWidth/4<activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth()){
            imageSize=AppState.screenWidth/4-50;
        }

        stateActiveButton = new RadioButton(activity);
        stateActiveButton.setButtonDrawable(android.R.color.transparent);
        stateActiveButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_state_1));
        LinearLayout.LayoutParams activeButtonLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        activeButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        stateActiveButton.setLayoutParams(activeButtonLayoutParams);
        stateActiveButton.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout activeButtonLayout = new LinearLayout(activity);
        activeButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The wrappers here are screenWidth/2 wide, matching the two label columns in stateRow1.
        activeButtonLayout.setMinimumWidth(AppState.screenWidth/2);
        activeButtonLayout.addView(stateActiveButton);

        stateRestButton = new RadioButton(activity);
        stateRestButton.setButtonDrawable(android.R.color.transparent);
        stateRestButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_state_2));
        LinearLayout.LayoutParams restButtonLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        restButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        stateRestButton.setLayoutParams(restButtonLayoutParams);
        stateRestButton.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout restButtonLayout = new LinearLayout(activity);
        restButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        restButtonLayout.setMinimumWidth(AppState.screenWidth/2);
        restButtonLayout.addView(stateRestButton);

        stateRow2.addView(activeButtonLayout);
        stateRow2.addView(restButtonLayout);

        // The same manual exclusivity applies as in the position section. After a change,
        // refreshAll redraws every section, because the rhythm, stress and conclusion texts branch
        // on SessionManager.state.
        stateActiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    AppState.showToast(AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);

                    stateActiveButton.setChecked(false);
                    stateRestButton.setChecked(false);
                } else {

                    stateActiveButton.setChecked(true);
                    stateRestButton.setChecked(false);
                    // State codes are 1 active and 2 at rest. These match the state values
                    // used to preselect a button.
                    HistoryRepository.updateState(1);
                    refreshAll();

                }
            }
        });
        stateRestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    AppState.showToast(AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);

                    stateActiveButton.setChecked(false);
                    stateRestButton.setChecked(false);
                } else {

                    stateActiveButton.setChecked(false);
                    stateRestButton.setChecked(true);

                    HistoryRepository.updateState(2);
                    refreshAll();
                }
            }
        });
        // The initial check comes from SessionManager.state. Any value other than 1 or 2
        // leaves both buttons unchecked.
        if (SessionManager.state==1) {
            stateActiveButton.setChecked(true);
        }
        if (SessionManager.state==2) {
            stateRestButton.setChecked(true);
        }


        // Buttons come first and labels second, as in the position section.
        stateTableLayout.addView(stateRow2);
        stateTableLayout.addView(stateRow1);
        container.addView(stateTableLayout);
        return container;


    }

    /**
     * The left cell describes the heart rate with its bands (describeHeartRate), the center cell
     * the trend and the right cell the stress index (describeStress).
     */
    public static void updateValueTexts() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
            leftValueText.setText(FeedbackTexts.describeHeartRate(net.valbezo.export.HrvAnalyzer.meanHeartRate));
            centerValueText.setText(FeedbackTexts.describeTrend(net.valbezo.export.HrvAnalyzer.combinedLevel));
            rightValueText.setText(FeedbackTexts.describeStress(net.valbezo.export.HrvAnalyzer.stressIndex));
            }
        });

    }

    /**
     * Adds a title and an empty table to the container. The table is stored in regSysTable and
     * filled later by updateRegSysRows.
     */
    public static b addRegSysSection(b container) {
        regSysContainer = container;
        LinearLayout regsysTableLayout = new LinearLayout(activity);

        regsysTableLayout.setOrientation(LinearLayout.VERTICAL);

        regsysTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.sost_reg_sys), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));

        regSysTable = new TableLayout(activity);
        regSysTable.setId(6666);
        regsysTableLayout.addView(regSysTable);

        container.addView(regsysTableLayout);
        return container;
    }


    /**
     * Rechecks the state buttons from SessionManager.state and redraws the report. Both buttons
     * are cleared first, so a state other than 1 or 2 leaves neither checked.
     */
    public static void updateStateButtons() {

        AppState.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Clearing both first is needed because the buttons are in no group, and checking
                // one does not uncheck the other.
                stateActiveButton.setChecked(false);
                stateRestButton.setChecked(false);
                if (SessionManager.state==1) {
                    stateActiveButton.setChecked(true);
                }
                if (SessionManager.state==2) {
                    stateRestButton.setChecked(true);
                }
                // refreshAll runs inside the posted block. Its own update calls are then already
                // on the UI thread, so they run at once and in order.
                refreshAll();
            }
        });

    }

    /**
     * Adds a title and an empty text view to the container. updateHrDisorderText fills the text
     * view later.
     */
    public static b addHrDisorderSection(b container) {
        hrDisorderContainer = container;
        LinearLayout hrDisorderTableLayout = new LinearLayout(activity);
        hrDisorderTableLayout.setPadding(5,5,5,5);
        hrDisorderTableLayout.setOrientation(LinearLayout.VERTICAL);

        hrDisorderTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.HRdisorder), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));
        hrDisorderText = ViewFactory.createTextView("", 14, Color.BLACK);

        hrDisorderTableLayout.addView(hrDisorderText);
        container.addView(hrDisorderTableLayout);
        return container;
    }

    /**
     * Rebuilds the table from the HrvAnalyzer levels. Each level from -2 to 2 picks the matching
     * value string, suffix _1 to _5: for example, meanRrLevel 1 gives sost_reg_sys_1_4. A level
     * outside -2..2 adds no row for that measure. The table holds at most six rows.
     */
    public static void updateRegSysRows() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // The old rows are removed first, so repeated refreshes do not stack duplicate
                // rows.
                regSysTable.removeAllViews();

                if (HrvAnalyzer.meanRrLevel == -2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_1), activity.getResources().getString(R.string.sost_reg_sys_1_1));
                }
                if (HrvAnalyzer.meanRrLevel == -1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_1), activity.getResources().getString(R.string.sost_reg_sys_1_2));
                }
                if (HrvAnalyzer.meanRrLevel == 0) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_1), activity.getResources().getString(R.string.sost_reg_sys_1_3));
                }
                if (HrvAnalyzer.meanRrLevel == 1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_1), activity.getResources().getString(R.string.sost_reg_sys_1_4));
                }
                if (HrvAnalyzer.meanRrLevel == 2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_1), activity.getResources().getString(R.string.sost_reg_sys_1_5));
                }

                if (HrvAnalyzer.sdnnLevel == -2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_2), activity.getResources().getString(R.string.sost_reg_sys_2_1));
                }
                if (HrvAnalyzer.sdnnLevel == -1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_2), activity.getResources().getString(R.string.sost_reg_sys_2_2));
                }
                if (HrvAnalyzer.sdnnLevel == 0) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_2), activity.getResources().getString(R.string.sost_reg_sys_2_3));
                }
                if (HrvAnalyzer.sdnnLevel == 1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_2), activity.getResources().getString(R.string.sost_reg_sys_2_4));
                }
                if (HrvAnalyzer.sdnnLevel == 2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_2), activity.getResources().getString(R.string.sost_reg_sys_2_5));
                }

                // combinedLevel adds two rows, the sost_reg_sys_3 and sost_reg_sys_6 headers, with
                // the same suffix in both.
                if (HrvAnalyzer.combinedLevel == -2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_3), activity.getResources().getString(R.string.sost_reg_sys_3_1));
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_6), activity.getResources().getString(R.string.sost_reg_sys_6_1));
                }
                if (HrvAnalyzer.combinedLevel == -1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_3), activity.getResources().getString(R.string.sost_reg_sys_3_2));
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_6), activity.getResources().getString(R.string.sost_reg_sys_6_2));
                }
                if (HrvAnalyzer.combinedLevel == 0) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_3), activity.getResources().getString(R.string.sost_reg_sys_3_3));
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_6), activity.getResources().getString(R.string.sost_reg_sys_6_3));
                }
                if (HrvAnalyzer.combinedLevel == 1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_3), activity.getResources().getString(R.string.sost_reg_sys_3_4));
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_6), activity.getResources().getString(R.string.sost_reg_sys_6_4));
                }
                if (HrvAnalyzer.combinedLevel == 2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_3), activity.getResources().getString(R.string.sost_reg_sys_3_5));
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_6), activity.getResources().getString(R.string.sost_reg_sys_6_5));
                }

                if (HrvAnalyzer.lfLevel == -2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_4), activity.getResources().getString(R.string.sost_reg_sys_4_1));

                }
                if (HrvAnalyzer.lfLevel == -1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_4), activity.getResources().getString(R.string.sost_reg_sys_4_2));
                }
                if (HrvAnalyzer.lfLevel == 0) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_4), activity.getResources().getString(R.string.sost_reg_sys_4_3));
                }
                if (HrvAnalyzer.lfLevel == 1) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_4), activity.getResources().getString(R.string.sost_reg_sys_4_4));
                }
                if (HrvAnalyzer.lfLevel == 2) {
                    addTableRow(activity.getResources().getString(R.string.sost_reg_sys_4), activity.getResources().getString(R.string.sost_reg_sys_4_5));
                }

                // The VLF row appears only when SessionManager.sessionLength is greater than 2.
                // With 2 or less it is left out, whatever vlfLevel is.
                if (SessionManager.sessionLength > 2) {
                    if (HrvAnalyzer.vlfLevel == -2) {
                        addTableRow(activity.getResources().getString(R.string.sost_reg_sys_5), activity.getResources().getString(R.string.sost_reg_sys_5_1));
                    }
                    if (HrvAnalyzer.vlfLevel == -1) {
                        addTableRow(activity.getResources().getString(R.string.sost_reg_sys_5), activity.getResources().getString(R.string.sost_reg_sys_5_2));
                    }
                    if (HrvAnalyzer.vlfLevel == 0) {
                        addTableRow(activity.getResources().getString(R.string.sost_reg_sys_5), activity.getResources().getString(R.string.sost_reg_sys_5_3));
                    }
                    if (HrvAnalyzer.vlfLevel == 1) {
                        addTableRow(activity.getResources().getString(R.string.sost_reg_sys_5), activity.getResources().getString(R.string.sost_reg_sys_5_4));
                    }
                    if (HrvAnalyzer.vlfLevel == 2) {
                        addTableRow(activity.getResources().getString(R.string.sost_reg_sys_5), activity.getResources().getString(R.string.sost_reg_sys_5_5));
                    }
                }
            }


        });
    }

    /**
     * Adds a title, a balance/energy bar and an empty text view to the container.
     * updateBalanceEnergy sets the bar position and text later.
     */
    public static b addBalanceEnergySection(b container) {
        balanceEnergyContainer = container;
        LinearLayout balanceEnergyTableLayout = new LinearLayout(activity);
        balanceEnergyTableLayout.setPadding(5,5,5,5);
        balanceEnergyTableLayout.setOrientation(LinearLayout.VERTICAL);

        balanceEnergyTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.balance_energy), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));

        // Case 2 picks the energy drawable. No max is set, so the ProgressBar default of 100
        // applies, and that is the scale updateBalanceEnergy uses.
        balanceEnergyBar = new StatusProgressBar(activity, 2);
        balanceEnergyBar.setProgress(0);
        LinearLayout.LayoutParams balanceEnergyBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        balanceEnergyBar.setLayoutParams(balanceEnergyBarParams);

        balanceEnergyTableLayout.addView(balanceEnergyBar);
        balanceEnergyText = ViewFactory.createTextView("", 14, Color.BLACK);

        balanceEnergyTableLayout.addView(balanceEnergyText);

        container.addView(balanceEnergyTableLayout);
        return container;
    }

    /**
     * Sets the heart rate disorder text from meanRrLevel and sdnnLevel on the UI thread.
     */
    public static void updateHrDisorderText() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The text is cleared first because the later steps append to it. Without this,
                // each refresh would add to the last one.
                hrDisorderText.setText("");
                // Builds one text from two independent levels. meanRrLevel sets or replaces the
                // text. A blank line is added only when both levels are nonzero, then the
                // sdnnLevel text is appended. For example, levels 1 and -1 give HRdisorder1, a
                // blank line, then HRdisorder4. Levels 0 and 1 show only HRdisorder3, with no
                // separator.
                if (HrvAnalyzer.meanRrLevel == 0 && HrvAnalyzer.sdnnLevel == 0) {
                   hrDisorderText.setText(activity.getResources().getString(R.string.HRdisorder0));
                }
                if (HrvAnalyzer.meanRrLevel < 0) {
                    hrDisorderText.setText(activity.getResources().getString(R.string.HRdisorder2));
                }
                if (HrvAnalyzer.meanRrLevel > 0) {
                    hrDisorderText.setText(activity.getResources().getString(R.string.HRdisorder1));
                }
                if (HrvAnalyzer.meanRrLevel != 0 && HrvAnalyzer.sdnnLevel != 0) {
                    hrDisorderText.setText(hrDisorderText.getText() + "\n" + "\n");
                }
                if (HrvAnalyzer.sdnnLevel > 0) {
                    hrDisorderText.setText(hrDisorderText.getText() + activity.getResources().getString(R.string.HRdisorder3));
                }
                if (HrvAnalyzer.sdnnLevel < 0) {
                    hrDisorderText.setText(hrDisorderText.getText() + activity.getResources().getString(R.string.HRdisorder4));
                }

            }
        });
    }

    /**
     * Adds a title and an empty text view to the container. updateRhythmControlText fills the text
     * view later.
     */
    public static b addRhythmControlSection(b container) {
        rhythmControlContainer = container;
        LinearLayout rhythmControlTableLayout = new LinearLayout(activity);
        rhythmControlTableLayout.setPadding(5,5,5,5);
        rhythmControlTableLayout.setOrientation(LinearLayout.VERTICAL);

        rhythmControlTableLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.centr_uprav_ritm), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));
        rhythmControlText = ViewFactory.createTextView("", 14, Color.BLACK);


        rhythmControlTableLayout.addView(rhythmControlText);

        container.addView(rhythmControlTableLayout);
        return container;
    }

    /**
     * Moves the balance/energy bar around its midpoint of 50 by HrvAnalyzer.totalScore, counted in
     * eighths. A positive score moves it down and a negative score moves it up. A text is then
     * picked by the sign of the score.
     */
    public static void updateBalanceEnergy() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A zero score keeps these defaults and leaves the bar at 50.
                double val = 0;
                int result = 50;

                if (HrvAnalyzer.totalScore > 0) {
                    // Both branches store the score's absolute value divided by 8, computed in
                    // floating point. For example, 3 and -3 both give 0.375.
                    val = Double.valueOf(HrvAnalyzer.totalScore) / 8;
                }
                if (HrvAnalyzer.totalScore < 0) {
                    val = Math.abs(HrvAnalyzer.totalScore) / Double.valueOf(8);
                }
                if (HrvAnalyzer.totalScore > 0) {
                    // Positive example: score 3 gives 50 - 18.75 = 31.25, and the cast makes it
                    // 31.
                    result = (int) (50 - 50 * val);
                    // A score of exactly 8 would give 0, but it is set to 4 instead.
                    if (HrvAnalyzer.totalScore == 8) {
                        result = 4;
                    }
                }
                if (HrvAnalyzer.totalScore < 0) {
                    // Negative example: score -3 gives 50 + (int) 18.75 = 68. Here only the
                    // product is truncated before the addition.
                    result = 50 + (int) (50 * val);
                }

                // ProgressBar.setProgress keeps the value within 0..max, so a score beyond ±8 pins
                // the bar at an end.
                balanceEnergyBar.setProgress(result);

                // The text depends only on the sign of the score, not on its size.
                if (HrvAnalyzer.totalScore < 0) {
                    balanceEnergyText.setText(activity.getResources().getString(R.string.balans_ener1));
                }
                if (HrvAnalyzer.totalScore == 0) {
                    balanceEnergyText.setText(activity.getResources().getString(R.string.balans_ener3));
                }
                if (HrvAnalyzer.totalScore > 0) {
                    balanceEnergyText.setText(activity.getResources().getString(R.string.balans_ener2));
                }


            }
        });
    }

    /**
     * Adds a title, a stress bar and an empty text view to the container. updateStressText sets
     * the bar position and text later.
     */
    public static b addStressSection(b container) {

        stressContainer = container;
        LinearLayout stressLayout = new LinearLayout(activity);
        stressLayout.setPadding(5,5,5,5);
        stressLayout.setOrientation(LinearLayout.VERTICAL);

        stressLayout.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.stress_index), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));

        // Case 3 picks the stress drawable. The max of 1000 matches the top band in
        // updateStressText, so higher values fill the bar.
        stressBar = new StatusProgressBar(activity, 3);
        stressBar.setMax(1000);
        stressBar.setProgress(0);

        LinearLayout.LayoutParams rhythmControlBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100);


        stressBar.setLayoutParams(rhythmControlBarParams);

        stressLayout.addView(stressBar);
        stressText = ViewFactory.createTextView("", 14, Color.BLACK);


        stressLayout.addView(stressText);
        container.addView(stressLayout);
        return container;
    }

    /**
     * Sets the rhythm control text on the UI thread. It picks one of three strings by the sign of
     * HrvAnalyzer.combinedLevel.
     */
    public static void updateRhythmControlText() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (HrvAnalyzer.combinedLevel < 0) {
                    rhythmControlText.setText(activity.getResources().getString(R.string.centr_uprav_ritm1));
                }
                if (HrvAnalyzer.combinedLevel == 0) {
                    rhythmControlText.setText(activity.getResources().getString(R.string.centr_uprav_ritm3));
                }
                if (HrvAnalyzer.combinedLevel > 0) {
                    rhythmControlText.setText(activity.getResources().getString(R.string.centr_uprav_ritm2));
                }

                // This must follow the general texts. With state 1 it overwrites them with
                // the _centr_uprav_ritm variants.
                if (SessionManager.state==1) {
                    if (HrvAnalyzer.combinedLevel < 0) {
                        rhythmControlText.setText(activity.getResources().getString(R.string._centr_uprav_ritm1));
                    }
                    if (HrvAnalyzer.combinedLevel == 0) {
                        rhythmControlText.setText(activity.getResources().getString(R.string._centr_uprav_ritm3));
                    }
                    if (HrvAnalyzer.combinedLevel > 0) {
                        rhythmControlText.setText(activity.getResources().getString(R.string._centr_uprav_ritm2));
                    }
                }
            }
        });
    }

    /**
     * Adds the conclusion block to the container: a bar with a percentage label over it, a title
     * and a text view. It stores the container as conclusionPanel and draws the current result at
     * once.
     */
    public static b addConclusionSection(b container) {

        conclusionPanel = container;
        LinearLayout conclusion = new LinearLayout(activity);
        conclusion.setPadding(5,5,5,5);
        conclusion.setOrientation(LinearLayout.VERTICAL);

        // A RelativeLayout lets the percentage text sit on top of the bar instead of below it.
        RelativeLayout conclusionBarLayout = new RelativeLayout(activity);
        conclusionBar = new StatusProgressBar(activity, 1);
        conclusionBar.setProgress(0);

        LinearLayout.LayoutParams conclusionBarParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140);

        conclusionBar.setLayoutParams(conclusionBarParams);
        conclusionBarLayout.addView(conclusionBar);

        // The percentage is right-aligned and shows "--%" until updateConclusion sets it.
        conclusionPercentText = ViewFactory.createTextViewWithGravity("--%", 15, Color.BLACK, Gravity.RIGHT);

        RelativeLayout.LayoutParams percentConclusionParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 45 moves the label down into the 140-high bar. The right margin of
        // screenWidth/12 keeps it off the bar's right edge.
        percentConclusionParams.setMargins(0,45,AppState.screenWidth / 12,0);
        conclusionPercentText.setLayoutParams(percentConclusionParams);

        conclusionBarLayout.addView(conclusionPercentText);
        conclusion.addView(conclusionBarLayout);

        conclusion.addView(ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.conclusion),
                20, Color.BLACK, Gravity.CENTER_HORIZONTAL));
        conclusionText = ViewFactory.createTextView("", 14, Color.BLACK);

        conclusion.addView(conclusionText);

        container.addView(conclusion);
        // The update is posted right after the views are attached, so the block is never left
        // showing the initial values. It needs HrvAnalyzer.riskPoints and StandardNorm to be
        // usable at build time.
        updateConclusion();
        return container;
    }

    /**
     * Sets the stress bar and stress text from HrvAnalyzer.stressIndex on the UI thread.
     */
    public static void updateStressText() {

        activity.runOnUiThread(new Runnable() {
            public void run() {
            // The cast drops the fraction. Example: 145.7 gives progress 145 and the 120-200 band,
            // so stress_4, or _stress_4 when the state is 1. A value of 1500 pins the bar at 1000
            // and gives stress_7.
            stressBar.setProgress((int) HrvAnalyzer.stressIndex);
            // The bands are half-open ranges: <30, 30-60, 60-120, 120-200, 200-500, 500-1000, then
            // >=1000. The state==1 block below runs afterwards and replaces the text with the
            // _stress set for the same bands.
            if (HrvAnalyzer.stressIndex < 30) {
                stressText.setText(activity.getResources().getString(R.string.stress_1));
            }
            if (HrvAnalyzer.stressIndex >= 30 && HrvAnalyzer.stressIndex < 60) {
                stressText.setText(activity.getResources().getString(R.string.stress_2));
            }
            if (HrvAnalyzer.stressIndex >= 60 && HrvAnalyzer.stressIndex < 120) {
                stressText.setText(activity.getResources().getString(R.string.stress_3));
            }
            if (HrvAnalyzer.stressIndex >= 120 && HrvAnalyzer.stressIndex < 200) {
                stressText.setText(activity.getResources().getString(R.string.stress_4));
            }
            if (HrvAnalyzer.stressIndex >= 200 && HrvAnalyzer.stressIndex < 500) {
                stressText.setText(activity.getResources().getString(R.string.stress_5));
            }
            if (HrvAnalyzer.stressIndex >= 500 && HrvAnalyzer.stressIndex < 1000) {
                stressText.setText(activity.getResources().getString(R.string.stress_6));
            }
            if (HrvAnalyzer.stressIndex >= 1000) {
                stressText.setText(activity.getResources().getString(R.string.stress_7));
            }

                if (SessionManager.state==1) {
            if (HrvAnalyzer.stressIndex < 30) {
                stressText.setText(activity.getResources().getString(R.string._stress_1));
            }
            if (HrvAnalyzer.stressIndex >= 30 && HrvAnalyzer.stressIndex < 60) {
                stressText.setText(activity.getResources().getString(R.string._stress_2));
            }
            if (HrvAnalyzer.stressIndex >= 60 && HrvAnalyzer.stressIndex < 120) {
                stressText.setText(activity.getResources().getString(R.string._stress_3));
            }
            if (HrvAnalyzer.stressIndex >= 120 && HrvAnalyzer.stressIndex < 200) {
                stressText.setText(activity.getResources().getString(R.string._stress_4));
            }
            if (HrvAnalyzer.stressIndex >= 200 && HrvAnalyzer.stressIndex < 500) {
                stressText.setText(activity.getResources().getString(R.string._stress_5));
            }
            if (HrvAnalyzer.stressIndex >= 500 && HrvAnalyzer.stressIndex < 1000) {
                stressText.setText(activity.getResources().getString(R.string._stress_6));
            }
            if (HrvAnalyzer.stressIndex >= 1000) {
                stressText.setText(activity.getResources().getString(R.string._stress_7));
            }
        }
            }
        });

    }



    /**
     * Adds a title and a warning text to the container, then collapses or shows the warning by
     * session length at once.
     */
    public static b addWarningSection(b container) {
        warningContainer = container;
        LinearLayout warning = new LinearLayout(activity);
        warning.setPadding(5,5,5,5);
        warning.setOrientation(LinearLayout.VERTICAL);

        warning.addView(ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.warning), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL));
        // Uses predu_demo instead of predu when AppState.appVariant is 1. The text is set only
        // here, at build time.
        String text = AppState.context.getString(R.string.predu);
        if(AppState.appVariant == 1) {
            text = AppState.context.getString(R.string.predu_demo);
        }

        warning.addView(ViewFactory.createTextView(text, 14, Color.BLACK));

        container.addView(warning);

        updateWarningVisibility();

        return container;
    }

    /**
     * Runs every update method in a fixed order. Each one posts to the UI thread, so off it they
     * are queued in this order, and on it each runs at once. All section add methods and
     * addDateRow must have run first, or the posted blocks meet null widgets.
     */
    public static void refreshAll() {

        updateDateText();
        updateWarningVisibility();
        updateValueTexts();
        updateRegSysRows();
        updateHrDisorderText();
        updateBalanceEnergy();
        updateRhythmControlText();
        updateStressText();
        updateConclusion();

    }


    /**
     * Adds a title and a note text to the container, stored in noteContainer and noteText for
     * updateNoteVisibility.
     */
    public static b addNoteSection(b container) {
        noteContainer = container;
        LinearLayout note = new LinearLayout(activity);
        note.setPadding(5,5,5,5);
        note.setOrientation(LinearLayout.VERTICAL);

        note.addView((ViewFactory.createTextViewWithGravity(activity.getResources().getString(R.string.view_primech), 20, Color.BLACK, Gravity.CENTER_HORIZONTAL)));
        noteText = ViewFactory.createTextView("", 14, Color.BLACK);


        note.addView(noteText);
        container.addView(note);
        // The note is shown or collapsed right away from SessionManager.sessionNote.
        updateNoteVisibility();

        return container;
    }

    /**
     * Shows HrvAnalyzer.riskPoints as a bar and a percentage. It picks a conclusion text from the
     * StandardNorm thresholds, appends a common closing text and saves the shown value through
     * HistoryRepository.updateIr.
     */
    public static void updateConclusion() {
       activity.runOnUiThread(new Runnable() {
            public void run() {
                // Example: riskPoints 35 gives "35" here and "35%" on the label. The conclusion
                // bar uses the default max of 100.
                String conclusionPercentValue = ""+HrvAnalyzer.riskPoints;
                conclusionBar.setProgress(HrvAnalyzer.riskPoints);

                conclusionPercentText.setText(conclusionPercentValue+"%");

                // A new StandardNorm is made on each call. Its four thresholds are used as
                // ascending bounds of half-open bands.
                StandardNorm standardNorm = new StandardNorm();

                // Bands: below firstLevel gives conclusion_4, [first, second) gives conclusion_3,
                // [second, third) gives conclusion_5, [third, fourth) gives conclusion_2, and
                // fourthLevel or more gives conclusion_1.
                if (HrvAnalyzer.riskPoints < standardNorm.firstLevel()) {
                    conclusionText.setText(activity.getResources().getString(R.string.conclusion_4));
                }
                if (HrvAnalyzer.riskPoints >= standardNorm.firstLevel() && HrvAnalyzer.riskPoints < standardNorm.secondLevel()) {
                    conclusionText.setText(activity.getResources().getString(R.string.conclusion_3));
                }
                if (HrvAnalyzer.riskPoints >= standardNorm.secondLevel() && HrvAnalyzer.riskPoints < standardNorm.thirdLevel()) {
                    conclusionText.setText(activity.getResources().getString(R.string.conclusion_5));
                }
                if (HrvAnalyzer.riskPoints >= standardNorm.thirdLevel() && HrvAnalyzer.riskPoints < standardNorm.fourthLevel()) {
                    conclusionText.setText(activity.getResources().getString(R.string.conclusion_2));
                }
                if (HrvAnalyzer.riskPoints >= standardNorm.fourthLevel()) {
                    conclusionText.setText(activity.getResources().getString(R.string.conclusion_1));
                }
                // The common conclusion_0 text follows the band text after a blank line.
                conclusionText.setText(conclusionText.getText() + "\n\n" + activity.getResources().getString(R.string.conclusion_0));
                // The raw riskPoints value is saved here on every call, including when the state
                // is 1.
                HistoryRepository.updateIr(HrvAnalyzer.riskPoints);

                // With state 1 the whole conclusion is inverted. The bar, the percentage and
                // the stored value become 100 - riskPoints, so riskPoints 35 shows 65%. The band
                // text is also chosen from the _conclusion set instead.
                if (SessionManager.state==1) {
                    conclusionPercentValue = (100-HrvAnalyzer.riskPoints)+"";


                    conclusionBar.setProgress(100-HrvAnalyzer.riskPoints);

                    conclusionPercentText.setText(conclusionPercentValue+"%");

                    // With state 1 updateIr is called a second time, now with the inverted value.
                    HistoryRepository.updateIr(100-HrvAnalyzer.riskPoints);
                    // The inverted value is checked against the same thresholds. Below firstLevel
                    // gives _conclusion_1. Both [first, second) and [second, third) give
                    // _conclusion_2. [third, fourth) gives _conclusion_3, and fourthLevel or more
                    // gives _conclusion_4.
                    if ((100-HrvAnalyzer.riskPoints) < standardNorm.firstLevel()) {
                        conclusionText.setText(activity.getResources().getString(R.string._conclusion_1));
                    }
                    if ((100-HrvAnalyzer.riskPoints) >= standardNorm.firstLevel() && (100-HrvAnalyzer.riskPoints) < standardNorm.secondLevel()) {
                        conclusionText.setText(activity.getResources().getString(R.string._conclusion_2));
                    }
                    if ((100-HrvAnalyzer.riskPoints) >= standardNorm.secondLevel() && (100-HrvAnalyzer.riskPoints) < standardNorm.thirdLevel()) {
                        conclusionText.setText(activity.getResources().getString(R.string._conclusion_2));
                    }
                    if ((100-HrvAnalyzer.riskPoints) >= standardNorm.thirdLevel() && (100-HrvAnalyzer.riskPoints) < standardNorm.fourthLevel()) {
                        conclusionText.setText(activity.getResources().getString(R.string._conclusion_3));
                    }
                    if ((100-HrvAnalyzer.riskPoints) >= standardNorm.fourthLevel()) {
                        conclusionText.setText(activity.getResources().getString(R.string._conclusion_4));
                    }
                    conclusionText.setText(conclusionText.getText() + "\n\n" + activity.getResources().getString(R.string._conclusion_0));
                }
            }
        });
    }

    /**
     * Shows the warning only for short sessions. When SessionManager.sessionLength is over 4 the
     * warning is collapsed; for example, 5 hides it and 4 shows it. The container's layout params
     * must be RelativeLayout.LayoutParams, or the cast fails.
     */
    public static void updateWarningVisibility() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
               if(SessionManager.sessionLength > 4) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warningContainer.getLayoutParams();
                        // INVISIBLE alone would keep the warning's space. Setting the height to 1
                        // and the top margin to 0 collapses the space too.
                        layoutParams.height = 1;
                        layoutParams.topMargin = 0;
                        warningContainer.setLayoutParams(layoutParams);
                        warningContainer.setVisibility(View.INVISIBLE);
               }
               else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warningContainer.getLayoutParams();
                        // The visible case sets the height back to WRAP_CONTENT and the margins
                        // back to 10, undoing an earlier collapse.
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.leftMargin = 10;
                        layoutParams.topMargin = 10;
                        warningContainer.setLayoutParams(layoutParams);
                        warningContainer.setVisibility(View.VISIBLE);
                    }
                }

        });
    }

    /**
     * Shows SessionManager.sessionNote in the note section, or collapses the section when there is
     * no note text.
     */
    public static void updateNoteVisibility() {
        // Only a NullPointerException thrown while posting is caught, for example when activity is
        // still null; the call then does nothing. Exceptions inside the posted block run later on
        // the UI thread and are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    // A null or empty sessionNote hides the note. Any non-empty text is shown as
                    // is.
                    if (SessionManager.sessionNote == null) {
                        hideNoteSection();
                    } else {
                        if (SessionManager.sessionNote.length()>0) {
                            noteText.setText(SessionManager.sessionNote);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noteContainer.getLayoutParams();
                            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            layoutParams.leftMargin = 10;
                            layoutParams.topMargin = 10;
                            noteContainer.setLayoutParams(layoutParams);
                            noteContainer.setVisibility(View.VISIBLE);
                        } else {
                            hideNoteSection();
                        }
                    }
                }
            });
        }
        catch (NullPointerException ex) {

        }
    }

    /**
     * Collapses the note section to a height of 1 with no top margin and makes it invisible. It
     * changes views directly, so it must be called on the UI thread, as updateNoteVisibility does.
     * noteContainer must sit in a RelativeLayout.
     */
    public static void hideNoteSection() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noteContainer.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.topMargin = 0;
        noteContainer.setLayoutParams(layoutParams);
        noteContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * ProgressBar whose progress drawable is chosen by a case number at construction: 1 for the
     * conclusion bar, 2 for balance/energy and 3 for stress.
     */
    public static class StatusProgressBar extends ProgressBar {

        /**
         * The shorter constructors pass a null attribute set and a default style of 0 down to the
         * full constructor.
         */
        public StatusProgressBar(Context p_context, int p_case) {
            this(p_context, null, p_case);
        }

        public StatusProgressBar(Context p_context, AttributeSet p_attrs, int p_case) {
            this(p_context, p_attrs, 0, p_case);
        }

        public StatusProgressBar(Context p_context, AttributeSet p_attrs, int p_defStyle, int p_case) {
            super(p_context, p_attrs, p_defStyle);
            // The checks are independent ifs. A case other than 1, 2 or 3 keeps the ProgressBar's
            // own progress drawable.
            if (p_case == 1) {
                setProgressDrawable(p_context.getResources().getDrawable(R.drawable.bar_condition));
            }
            if (p_case == 2) {
                setProgressDrawable(p_context.getResources().getDrawable(R.drawable.barenergy));
            }
            if (p_case == 3) {
                setProgressDrawable(p_context.getResources().getDrawable(R.drawable.barstress));
            }

        }
    }
}
