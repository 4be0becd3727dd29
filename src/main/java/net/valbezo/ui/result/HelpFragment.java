/*
 * Fills the help screen: it inflates the layout, wires five header texts so that each one opens or
 * closes its own section, and fills a table with term and explanation rows. Each section's open
 * state is kept in a boolean field, which toggleSection flips as it changes that section's
 * visibility. The two lifecycle overrides l_ and q each reset those flags and hide all five
 * sections, so the flags and the views stay in step.
 */
package net.valbezo.ui.result;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.valbezo.R;
import net.valbezo.export.AppState;

public class HelpFragment extends Fragment  {

    View rootView=null;
    /**
     * Open state of sections gl1 to gl5; each starts false, matching a collapsed section.
     */
    boolean expanded1, expanded2, expanded3, expanded4, expanded5,expanded6;


    /**
     * Needs rootView already inflated, so it is called from a() right after inflation. Each
     * listener looks up its section when clicked and stores the value toggleSection returns,
     * because the boolean is passed by value and cannot be changed inside the method.
     */
    private void setupListeners() {
        TextView tv = (TextView) rootView.findViewById(R.id.textView5);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.gl1);
                expanded1=toggleSection(expanded1,ll);
            }
        });

        TextView tv2 = (TextView) rootView.findViewById(R.id.textView6);


        tv2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.gl2);
                expanded2=toggleSection(expanded2,ll);
            }
        });

        TextView tv3 = (TextView) rootView.findViewById(R.id.textView7);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.gl3);
                expanded3=toggleSection(expanded3,ll);
            }
        });

        TextView tv4 = (TextView) rootView.findViewById(R.id.textView8);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.gl4);
                expanded4=toggleSection(expanded4,ll);
            }
        });

        TextView tv5 = (TextView) rootView.findViewById(R.id.textView50);
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.gl5);
                expanded5=toggleSection(expanded5,ll);
            }
        });

        // Rows appear in the order of these calls, each pairing a term string with its explanation
        // string.
        addHelpRow(getResources().getString(R.string.hr), getResources().getString(R.string.fizio_inter_1));
        addHelpRow(getResources().getString(R.string.sdnn), getResources().getString(R.string.fizio_inter_2));
        addHelpRow(getResources().getString(R.string.rmssd), getResources().getString(R.string.fizio_inter_3));
        addHelpRow(getResources().getString(R.string.pnn50), getResources().getString(R.string.fizio_inter_4));
        addHelpRow(getResources().getString(R.string.cv), getResources().getString(R.string.fizio_inter_5));
        addHelpRow(getResources().getString(R.string.mxdmn), getResources().getString(R.string.fizio_inter_6));
        addHelpRow(getResources().getString(R.string.mo), getResources().getString(R.string.fizio_inter_7));
        addHelpRow(getResources().getString(R.string.amo), getResources().getString(R.string.fizio_inter_18));
        addHelpRow(getResources().getString(R.string.si), getResources().getString(R.string.fizio_inter_8));
        addHelpRow(getResources().getString(R.string.cc1), getResources().getString(R.string.fizio_inter_9));
        addHelpRow(getResources().getString(R.string.cc0), getResources().getString(R.string.fizio_inter_10));
        addHelpRow(getResources().getString(R.string.tp), getResources().getString(R.string.fizio_inter_11));


        addHelpRow(getResources().getString(R.string.fizio_inter_pokaz_1), getResources().getString(R.string.fizio_inter_12));
        addHelpRow(getResources().getString(R.string.fizio_inter_pokaz_2), getResources().getString(R.string.fizio_inter_13));
        addHelpRow(getResources().getString(R.string.fizio_inter_pokaz_3), getResources().getString(R.string.fizio_inter_14));
        addHelpRow(getResources().getString(R.string.vago), getResources().getString(R.string.fizio_inter_15));
        addHelpRow(getResources().getString(R.string.ic), getResources().getString(R.string.fizio_inter_16));
        addHelpRow(getResources().getString(R.string.ivr), getResources().getString(R.string.fizio_inter_19));
        addHelpRow(getResources().getString(R.string.papr), getResources().getString(R.string.fizio_inter_20));
        addHelpRow(getResources().getString(R.string.vpr), getResources().getString(R.string.fizio_inter_21));
        addHelpRow(getResources().getString(R.string.fizio_inter_pokaz_4), getResources().getString(R.string.fizio_inter_17));


    }

    /**
     * Flips a section: false makes it VISIBLE and returns true, and true makes it GONE and returns
     * false. The inner check in the else branch always holds, so every call changes state.
     */
    private boolean toggleSection(boolean expanded, LinearLayout ll){
        if (expanded==false) {
            ll.setVisibility(View.VISIBLE);
            expanded=true;
        } else {
            if (expanded==true) {
                ll.setVisibility(View.GONE);
                expanded = false;
            }
        }
        return expanded;
    }

    /**
     * Inflates without attaching to container, leaving that to the caller, then wires the
     * listeners and fills the table before the view is returned.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        setupListeners();
        return rootView;
    }

    /**
     * Each row's two cells are half the screen width less 30 px; with screenWidth 1080 each is 510
     * px. The explanation cell is measured first with wrap-content height. It is then pinned to
     * the measured row height, and after a second measure the term cell gets that same height, so
     * both cells match the taller text.
     */
    public void addHelpRow(String term, String meaning) {
        TableLayout tl = (TableLayout) rootView.findViewById(R.id.table);
        // Called once for each added row, so the table and the scroll view are raised again every
        // time.
        tl.bringToFront();

        ScrollView sv = (ScrollView) rootView.findViewById(R.id.scrollView1);
        sv.bringToFront();

        TableRow tr;
        // Inflates through the application-wide context in AppState rather than the fragment's
        // inflater.
        LayoutInflater inflater = (LayoutInflater) AppState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tr = (TableRow) inflater.inflate(R.layout.table_row, null);
        TextView tv2 = (TextView) tr.getChildAt(1);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                AppState.screenWidth/2-30,
                TableRow.LayoutParams.WRAP_CONTENT);

        tv2.setText(meaning);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv2.setTextColor(Color.parseColor("#333333"));
        tv2.setBackgroundResource(R.drawable.cell_shape);
        tv2.setLayoutParams(lp);
        // Measure the row so the term cell gets the height of the description
        tr.measure(0,0);

        tv2.setLayoutParams(new TableRow.LayoutParams(
                AppState.screenWidth/2-30,
                tr.getMeasuredHeight()));

        tr.measure(0,0);

        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(
                AppState.screenWidth/2-30,
                tr.getMeasuredHeight());




        TextView tv = (TextView) tr.getChildAt(0);
        tv.setText(term);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundResource(R.drawable.cell_shape);
        tv.setLayoutParams(lp2);


        // Rows are appended, so calling setupListeners twice would list every term twice.
        tl.addView(tr);

    }


    /**
     * After the superclass call, collapses every section and clears the flags, so the next click
     * on any header opens its section. getView() must be non-null here, so this can run only while
     * the fragment has a view.
     */
    @Override
    public void l_() {
        super.l_();
        expanded1=false;
        expanded2=false;
        expanded3=false;
        expanded4=false;
        expanded5=false;
        expanded6=false;

        LinearLayout ll1= (LinearLayout) getView().findViewById(R.id.gl1);
        LinearLayout ll2= (LinearLayout) getView().findViewById(R.id.gl2);
        LinearLayout ll3= (LinearLayout) getView().findViewById(R.id.gl3);
        LinearLayout ll4= (LinearLayout) getView().findViewById(R.id.gl4);
        LinearLayout ll5= (LinearLayout) getView().findViewById(R.id.gl5);


        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        ll5.setVisibility(View.GONE);
    }

    /**
     * Does the same reset as l_, so either lifecycle callback leaves all sections collapsed and
     * all flags false.
     */
    @Override
    public void q() {
        super.q();
        expanded1=false;
        expanded2=false;
        expanded3=false;
        expanded4=false;
        expanded5=false;
        expanded6=false;

        LinearLayout ll1= (LinearLayout) getView().findViewById(R.id.gl1);
        LinearLayout ll2= (LinearLayout) getView().findViewById(R.id.gl2);
        LinearLayout ll3= (LinearLayout) getView().findViewById(R.id.gl3);
        LinearLayout ll4= (LinearLayout) getView().findViewById(R.id.gl4);
        LinearLayout ll5= (LinearLayout) getView().findViewById(R.id.gl5);

        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        ll5.setVisibility(View.GONE);
    }
}
