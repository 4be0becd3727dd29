/*
 * Builds two-cell rows inside a TableLayout that sits in a card view, and restyles rows already
 * added. The static fields act as shared parameters: setRowData fills the row text, ids and norm
 * table, then calls addRow, which reads them together with tableId, cellStyle and card. addRow and
 * updateRow then size both cells to one measured row height. cellStyle chooses the cell background
 * drawable and whether the row's third child is shown. When a NormTable is present, pressing a row
 * shows a popup listing five value ranges built from the table's four levels.
 */
package net.valbezo.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.blunderer.materialdesignlibrary.views.b;

import net.valbezo.R;
import net.valbezo.data.norms.NormTable;
import net.valbezo.export.AppState;
import net.valbezo.export.LogHelper;

public class TableRows {
    /**
     * Id of the TableLayout looked up inside card; it must be set, together with card, before
     * addRow or updateRow runs.
     */
    public static int tableId;
    /**
     * Values 0 to 3 pick cell_shape, cell_shape1, cell_shape2 or cell_shape3; any other value
     * leaves the backgrounds and visibility from the inflated layout unchanged.
     */
    public static int cellStyle;
    static String leftText;
    static String rightText;
    static int leftTextId;
    static int rightTextId;
    static int rowId;
    /**
     * When null, addRow makes no popup and leaves the row non-clickable.
     */
    static NormTable zone;
    public static b card;


    public static void addRow()
    {
        TableLayout tl = (TableLayout) card.findViewById(tableId);
        final TableRow tr;
        LayoutInflater inflater = (LayoutInflater) AppState.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tr = (TableRow) inflater.inflate(R.layout.table_row, null);
        tr.setId(rowId);
        // The left cell takes the screen width minus a 2.5th share, less 5 px; with screenWidth
        // 1000 that is 1000 - 400 = 600, minus 5, giving 595 px, while the right cell gets 400 - 5
        // = 395 px.
        TableRow.LayoutParams rowP = new TableRow.LayoutParams((int) (AppState.screenWidth-AppState.screenWidth/2.5)-5,
                TableRow.LayoutParams.WRAP_CONTENT);

        if (zone!=null) {
            tr.setClickable(true);
            // The themed selectable background is applied only on API 11 and later; older devices
            // keep the background from the row layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TypedValue outValue = new TypedValue();
                AppState.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                tr.setBackgroundResource(outValue.resourceId);
            }
            LayoutInflater layoutInflater
                    = (LayoutInflater) AppState.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup, null);

            TextView tv_1 = (TextView) popupView.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) popupView.findViewById(R.id.tv_2);
            TextView tv_3 = (TextView) popupView.findViewById(R.id.tv_3);
            TextView tv_4 = (TextView) popupView.findViewById(R.id.tv_4);
            TextView tv_5 = (TextView) popupView.findViewById(R.id.tv_5);
            // Levels of 20, 40, 60 and 80 would read "<20", "20 - 40", "40 - 60", "60 - 80" and
            // ">80".
            tv_1.setText("<" + zone.firstLevel());
            tv_2.setText(zone.firstLevel()+ " - " + zone.secondLevel());
            tv_3.setText(zone.secondLevel()+ " - " + zone.thirdLevel());
            tv_4.setText(zone.thirdLevel()+ " - " + zone.fourthLevel());
            tv_5.setText(">" + zone.fourthLevel());

            // One popup is made per row and reused for every press of that row.
            final PopupWindow popup = new PopupWindow(popupView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The norm ranges are shown only while the row is pressed
            tr.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogHelper.logWarn("Row clicked", "" + v.getId());
                    switch(event.getAction() ){
                        case MotionEvent.ACTION_DOWN:
                            // The popup opens below the row, shifted by the touch point within it.
                            popup.showAsDropDown(tr, (int) event.getX(), (int) event.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            popup.dismiss();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            popup.dismiss();
                            break;
                    }
                    // Returning true consumes every event, so the listener also receives the later
                    // UP or CANCEL that dismisses the popup, and the row's own onTouchEvent is not
                    // invoked.
                    return true;
                }
            } );


        }



        // Child order comes from table_row: 0 is the left text, 1 the right text, 2 the gradient
        // view.
        View gradientView = tr.getChildAt(2);

        TextView tv = (TextView) tr.getChildAt(0);
        tv.setText(leftText);
        tv.setId(leftTextId);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


        // Style 0 hides the gradient view; styles 1 to 3 show it with the matching shape.
        if (cellStyle==0) {
            gradientView.setVisibility(View.GONE);
            gradientView.setBackgroundResource(R.drawable.cell_shape);
        }

        if (cellStyle==1) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape1);
        }

        if (cellStyle==2) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape2);
        }

        if (cellStyle==3) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape3);
        }

        tv.setLayoutParams(rowP);

        // Measure the row so both cells get the same height
        tr.measure(0,0);

        // The left cell's height is fixed to the row height measured with wrap-content, and the
        // row is then measured again so the right cell below picks up that same height.
        tv.setLayoutParams(new TableRow.LayoutParams((int) (AppState.screenWidth - AppState.screenWidth / 2.5) - 5,
                tr.getMeasuredHeight()));
        tr.measure(0,0);

        TextView tv2 = (TextView) tr.getChildAt(1);
        TableRow.LayoutParams lp = new TableRow.LayoutParams((int) (AppState.screenWidth/2.5)-5,
                tr.getMeasuredHeight());

        // The right cell is aligned to the right edge of its column.
        lp.gravity=Gravity.RIGHT;
        tv2.setText(rightText);
        tv2.setId(rightTextId);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv2.setTextColor(Color.BLACK);
        if (cellStyle==0) {
            tv2.setBackgroundResource(R.drawable.cell_shape);
        }

        if (cellStyle==1) {
            tv2.setBackgroundResource(R.drawable.cell_shape1);
        }

        if (cellStyle==2) {
            tv2.setBackgroundResource(R.drawable.cell_shape2);
        }

        if (cellStyle==3) {
            tv2.setBackgroundResource(R.drawable.cell_shape3);
        }
        tv2.setLayoutParams(lp);

        tl.addView(tr);


    }

    /**
     * Finds the row and its cells by id in card, so the ids must match those given to setRowData.
     * The margins here are 15 px, not 5, so updated cells come out 10 px narrower than in addRow.
     * Only the right cell's text changes, and cell_style here restyles only the gradient view.
     */
    public static void updateRow(String text, int cell_style, int tvLeftId, int tvRightId, int rowId){
        TableLayout tl = (TableLayout) card.findViewById(tableId);
        // Moves the table to the top of its parent's drawing order.
        tl.bringToFront();

        LayoutInflater inflater = (LayoutInflater) AppState.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow tr = (TableRow)card.findViewById(rowId);
        TableRow.LayoutParams rowP = new TableRow.LayoutParams((int) (AppState.screenWidth-AppState.screenWidth/2.5)-15,
                TableRow.LayoutParams.WRAP_CONTENT);

        TextView tv = (TextView) card.findViewById(tvLeftId);

        View gradientView = tr.getChildAt(2);


        if (cell_style==0) {
            gradientView.setVisibility(View.GONE);
            gradientView.setBackgroundResource(R.drawable.cell_shape);
        }

        if (cell_style==1) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape1);
        }

        if (cell_style==2) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape2);
        }

        if (cell_style==3) {
            gradientView.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.cell_shape3);
        }

        tv.setLayoutParams(rowP);

        tr.measure(0,0);

        tv.setLayoutParams(new TableRow.LayoutParams((int) (AppState.screenWidth-AppState.screenWidth/2.5)-15,
                tr.getMeasuredHeight()));
        tr.measure(0,0);

        TextView tv2 = (TextView) card.findViewById(tvRightId);
        TableRow.LayoutParams lp = new TableRow.LayoutParams((int) (AppState.screenWidth/2.5)-15,
                tr.getMeasuredHeight());

        lp.gravity=Gravity.RIGHT;




        tv2.setText(text);
        tv2.setLayoutParams(lp);
    }

    /**
     * Only the row fields and zone are set here; tableId, cellStyle and card keep whatever values
     * they were last given.
     */
    public static void setRowData(String left, String right, int leftTv, int rightTv, int rowId, NormTable zone ){

        leftText = left;
        rightText = right;
        leftTextId = leftTv;
        rightTextId = rightTv;
        TableRows.rowId = rowId;
        TableRows.zone = zone;

        addRow();

    }

};
