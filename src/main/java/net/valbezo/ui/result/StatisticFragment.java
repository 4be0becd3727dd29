/*
 * Builds the statistics screen from three white cards stacked down a RelativeLayout: a stats
 * table, a pulse chart and a result chart. Before building them it stores the root view, this
 * fragment and the activity in StatsPanel's static fields. StatsPanel sets up the date pickers
 * first, and once all three cards are added it reloads the statistics.
 */
package net.valbezo.ui.result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.blunderer.materialdesignlibrary.views.b;

import net.valbezo.R;
import net.valbezo.chart.StatsPanel;
import net.valbezo.export.AppState;

public class StatisticFragment extends Fragment {

    private void addCards(View r) {
        RelativeLayout rl = (RelativeLayout) r.findViewById(R.id.root);
        StatsPanel.setupDatePickers();

        b card1 = new b(getActivity());
        card1.setCardBackgroundColor(Color.WHITE);
        card1.setUseCompatPadding(true);
        // Fixed ids 1000 to 1002 let each following card's BELOW rule refer to the card above it.
        card1.setId(1000);
        // With screenWidth 1080 each card is 1070 px wide, centered, with 10 px left and top
        // margins.
        LayoutParams lp = new LayoutParams(AppState.screenWidth - 10, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = 10;
        lp.topMargin = 10;
        card1.setLayoutParams(lp);

        StatsPanel.addStatsTable(card1);
        rl.addView(card1);

        b card2 = new b(getActivity());
        card2.setCardBackgroundColor(Color.WHITE);
        card2.setUseCompatPadding(true);
        card2.setId(1001);
        lp = new LayoutParams(AppState.screenWidth - 10, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, card1.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = 10;
        lp.topMargin = 10;
        card2.setLayoutParams(lp);

        View chart1 = StatsPanel.createPulseChart();

        card2.addView(chart1);
        rl.addView(card2);


        b card3 = new b(getActivity());
        card3.setCardBackgroundColor(Color.WHITE);
        card3.setUseCompatPadding(true);
        card3.setId(1002);
        lp = new LayoutParams(AppState.screenWidth - 10, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, card2.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = 10;
        lp.topMargin = 10;
        card3.setLayoutParams(lp);

        View chart2 = StatsPanel.createResultChart();


        card3.addView(chart2);

        rl.addView(card3);

    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_statistic, container, false);
        // These fields are assigned before addCards and reloadStats run, so the StatsPanel calls
        // made there see this screen's view, fragment and activity.
        StatsPanel.rootView = rootView;

        StatsPanel.fragment=this;
        StatsPanel.activity = getActivity();


        addCards(rootView);

        StatsPanel.reloadStats();

        return rootView;
    }
}
