/*
 * Builds a results screen at runtime. The method a inflates fragment_result and then stacks a
 * column of b instances inside the la1 RelativeLayout, each one filled by a static
 * HealthReportView add*Section or add*Row call. Every view added to la1 is tied by a BELOW rule to
 * the id of a view configured before it, so each id is set before any rule that names it. All
 * cards share one width, AppState.screenWidth minus 10. A static SessionManager.sessionRunning
 * flag then decides whether HealthReportView's panels are shown and refreshed or hidden.
 */
package net.valbezo.ui.result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blunderer.materialdesignlibrary.views.b;

import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.SessionManager;
import net.valbezo.chart.HealthReportView;

/**
 * Declares no fields of its own. All state it touches lives in static fields of HealthReportView,
 * AppState and SessionManager, so each new instance overwrites HealthReportView.activity and reads
 * the same session flag as the ones before it.
 */
public class ResultFragment extends Fragment {

    /**
     * Creates the fragment with no arguments Bundle. The method a never reads arguments, so none
     * needs to be passed here.
     */
    public static ResultFragment newInstance() {
        ResultFragment result = new ResultFragment();
        return result;
    }

    /**
     * Builds and returns the whole view tree in one pass, and the order of statements matters.
     * Each card's BELOW rule names the id of a view configured earlier, and the session check runs
     * last, after every HealthReportView section call has been made.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attach set to false, the view is not attached to container here; it is
        // returned for the caller to attach.
        View result = inflater.inflate(R.layout.fragment_result, container, false);


        RelativeLayout contentView = (RelativeLayout) result.findViewById(R.id.la);
        // Every generated view is added to la1. A BELOW rule is resolved against siblings in the
        // same RelativeLayout, so the anchors named by the rules must also be children of la1.
        RelativeLayout contentView1 = (RelativeLayout) result.findViewById(R.id.la1);

        // Assigned before any of the static HealthReportView section calls below, so that field
        // already holds this fragment's activity when they run.
        HealthReportView.activity = getActivity();
        // These are shared sizes in pixels. Each card is AppState.screenWidth minus
        // header_state_width wide and gets a 10 px left margin and a 10 px top margin. For
        // example, a 1080 px wide screen gives 1070 px cards.
        final int header_state_width = 10;
        final int left_margin = 10;
        final int top_margin = 10;

        LinearLayout horizontalOrientationLinearLayout = new LinearLayout(getActivity());
        // cardTwo's BELOW rule reads this id through getId(). Without setId the row would have no
        // id, and cardTwo would have no anchor to sit beneath.
        horizontalOrientationLinearLayout.setId(1000);
        horizontalOrientationLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams linearLytLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT lets the row's width follow the date card, and CENTER_HORIZONTAL centres
        // the row inside la1.
        linearLytLayoutParameters.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        horizontalOrientationLinearLayout.setLayoutParams(linearLytLayoutParameters);

        //cardRow
        LinearLayout.LayoutParams cardRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These are LinearLayout.LayoutParams because this card's parent is the horizontal
        // LinearLayout, not la1. The card gets a 10 px margin on every side.
        cardRowParams.setMargins(10, 10, 10, 10);
        b cardRow = new b(getActivity());
        cardRow.setCardBackgroundColor(Color.WHITE);
        cardRow.setUseCompatPadding(true);
        // The date row is filled before the card goes into the horizontal layout. That layout is
        // added to la1 only after it holds the card.
        HealthReportView.addDateRow(cardRow);
        cardRow.setLayoutParams(cardRowParams);
        horizontalOrientationLinearLayout.addView(cardRow);
        contentView1.addView(horizontalOrientationLinearLayout);

        //Card2
        int cardTwoRowID = 10000;
        // A fixed height of 1 px, unlike WRAP_CONTENT, keeps this card's height the same whatever
        // addWarningSection puts into it.
        int cardTwoRowHeight = 1;
        b cardTwo = new b(getActivity());
        cardTwo.setCardBackgroundColor(Color.WHITE);
        cardTwo.setUseCompatPadding(true);
        cardTwo.setId(cardTwoRowID);
        // Width is screen width minus 10 px, for example 720 becomes 710. The rules below place
        // the card under the date row and centre it.
        RelativeLayout.LayoutParams cardTwoParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, cardTwoRowHeight);
        cardTwoParams.addRule(RelativeLayout.BELOW, horizontalOrientationLinearLayout.getId());
        cardTwoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardTwoParams.leftMargin = left_margin;
        cardTwoParams.topMargin = top_margin;
        cardTwo.setLayoutParams(cardTwoParams);
        HealthReportView.addWarningSection(cardTwo);

        contentView1.addView(cardTwo);

        //cardThree
        int cardThreeRowID = 9999;
        // WRAP_CONTENT here, unlike cardTwo, lets this card grow to fit what addStateSection adds.
        int cardThreeRowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        b cardThree = new b(getActivity());
        cardThree.setCardBackgroundColor(Color.WHITE);
        cardThree.setUseCompatPadding(true);
        cardThree.setId(cardThreeRowID);
        RelativeLayout.LayoutParams cardThreeParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, cardThreeRowHeight);
        cardThreeParams.addRule(RelativeLayout.BELOW, cardTwo.getId());
        cardThreeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardThreeParams.leftMargin = left_margin;
        cardThreeParams.topMargin = top_margin;
        cardThree.setLayoutParams(cardThreeParams);
        HealthReportView.addStateSection(cardThree);
        contentView1.addView(cardThree);

        //Note section
        int cardNoteRowID = 1001;
        // Like cardTwo, the note card is held at a fixed 1 px height rather than sized to its
        // content.
        int cardNoteRowHeight = 1;
        b cardNote = new b(getActivity());
        cardNote.setCardBackgroundColor(Color.WHITE);
        cardNote.setUseCompatPadding(true);
        cardNote.setId(cardNoteRowID);
        RelativeLayout.LayoutParams cardNoteParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, cardNoteRowHeight);
        // Anchored to cardThree, so the note card comes after the state card in the column.
        cardNoteParams.addRule(RelativeLayout.BELOW, cardThree.getId());
        cardNoteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardNoteParams.leftMargin = left_margin;
        cardNoteParams.topMargin = top_margin;
        cardNote.setLayoutParams(cardNoteParams);
        HealthReportView.addNoteSection(cardNote);
        contentView1.addView(cardNote);

        //card block section (filled but not added to the layout)
        int cardPositionRowID = 2000;
        int cardPositionRowHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        b cardPositionSection = new b(getActivity());
        cardPositionSection.setCardBackgroundColor(Color.WHITE);
        cardPositionSection.setUseCompatPadding(true);
        cardPositionSection.setId(cardPositionRowID);
        RelativeLayout.LayoutParams cardBlockSectionParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, cardPositionRowHeight);
        cardBlockSectionParams.addRule(RelativeLayout.BELOW, cardNote.getId());
        cardBlockSectionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardBlockSectionParams.leftMargin = left_margin;
        cardBlockSectionParams.topMargin = top_margin;
        cardPositionSection.setLayoutParams(cardBlockSectionParams);
        HealthReportView.addPositionSection(cardPositionSection);

        //cardDecision
        b cardDecision = new b(getActivity());
        cardDecision.setCardBackgroundColor(Color.WHITE);
        cardDecision.setUseCompatPadding(true);
        int cardDecisionRowID = 2001;
        cardDecision.setId(cardDecisionRowID);
        RelativeLayout.LayoutParams cardDecisionParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to cardNote, the last view added to la1 before this one, so the column
        // continues directly after the note card.
        cardDecisionParams.addRule(RelativeLayout.BELOW, cardNote.getId());
        cardDecisionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardDecisionParams.leftMargin = left_margin;
        cardDecisionParams.topMargin = top_margin;
        cardDecision.setLayoutParams(cardDecisionParams);
        // addConclusionSection fills the card after its layout params are set. The card is then
        // added to la1, and cardValue below names it as an anchor.
        HealthReportView.addConclusionSection(cardDecision);
        contentView1.addView(cardDecision);

        //cardExtraDecision (not added to the layout)
        b cardExtraDecision = new b(getActivity());
        cardExtraDecision.setCardBackgroundColor(Color.WHITE);
        cardExtraDecision.setUseCompatPadding(true);
        int cardExtraDecisionRowID = 2002;
        cardExtraDecision.setId(cardExtraDecisionRowID);
        RelativeLayout.LayoutParams cardExtraDecisionParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardExtraDecisionParams.addRule(RelativeLayout.BELOW, cardDecision.getId());
        cardExtraDecisionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardExtraDecisionParams.leftMargin = left_margin;
        cardExtraDecisionParams.topMargin = top_margin;
        cardExtraDecision.setLayoutParams(cardExtraDecisionParams);

        //card_value
        int cardValueRowID = 1002;
        b cardValue = new b(getActivity());
        cardValue.setCardBackgroundColor(Color.WHITE);
        cardValue.setUseCompatPadding(true);
        cardValue.setId(cardValueRowID);
        RelativeLayout.LayoutParams cardValueParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // cardValue follows cardDecision. The ids 2001 and then 1002 show that ids need not
        // increase down the column. Each anchor id only has to match one child of la1, so the rule
        // finds a single view.
        cardValueParams.addRule(RelativeLayout.BELOW, cardDecision.getId());
        cardValueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardValueParams.leftMargin = left_margin;
        cardValueParams.topMargin = top_margin;
        cardValue.setLayoutParams(cardValueParams);
        HealthReportView.addValueRow(cardValue);
        contentView1.addView(cardValue);

        //card_plywood_effect (not added to the layout)
        int cardPlywoodEffectRowID = 1004;
        b cardPlywoodEffect = new b(getActivity());
        cardPlywoodEffect.setCardBackgroundColor(Color.WHITE);
        cardPlywoodEffect.setUseCompatPadding(true);
        cardPlywoodEffect.setId(cardPlywoodEffectRowID);
        RelativeLayout.LayoutParams cardPlywoodEffectParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardPlywoodEffectParams.addRule(RelativeLayout.BELOW, cardValue.getId());
        cardPlywoodEffectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardPlywoodEffectParams.leftMargin = left_margin;
        cardPlywoodEffectParams.topMargin = top_margin;
        cardPlywoodEffect.setLayoutParams(cardPlywoodEffectParams);

        //cardRegSys
        int cardRegSysRowID = 1005;
        b cardRegSys = new b(getActivity());
        cardRegSys.setCardBackgroundColor(Color.WHITE);
        cardRegSys.setUseCompatPadding(true);
        cardRegSys.setId(cardRegSysRowID);
        RelativeLayout.LayoutParams cardRegSysParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // cardRegSys is anchored to cardValue, the view added to la1 just before it.
        cardRegSysParams.addRule(RelativeLayout.BELOW, cardValue.getId());
        cardRegSysParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardRegSysParams.leftMargin = left_margin;
        cardRegSysParams.topMargin = top_margin;
        cardRegSys.setLayoutParams(cardRegSysParams);
        // addRegSysSection fills the card, and the card is then added as the anchor for
        // cardBalanceEnergy.
        HealthReportView.addRegSysSection(cardRegSys);
        contentView1.addView(cardRegSys);


        //cardHrDisorder (filled but not added to the layout)
        int cardHrDisorderRowID = 1006;
        b cardHrDisorder = new b(getActivity());
        cardHrDisorder.setCardBackgroundColor(Color.WHITE);
        cardHrDisorder.setUseCompatPadding(true);
        cardHrDisorder.setId(cardHrDisorderRowID);
        RelativeLayout.LayoutParams cardHrDisorderParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardHrDisorderParams.addRule(RelativeLayout.BELOW, cardRegSys.getId());
        cardHrDisorderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardHrDisorderParams.leftMargin = left_margin;
        cardHrDisorderParams.topMargin = top_margin;
        cardHrDisorder.setLayoutParams(cardHrDisorderParams);
        HealthReportView.addHrDisorderSection(cardHrDisorder);

        //cardBalanceEnergy
        int cardBalanceEnergyRowID = 1007;
        b cardBalanceEnergy = new b(getActivity());
        cardBalanceEnergy.setCardBackgroundColor(Color.WHITE);
        cardBalanceEnergy.setUseCompatPadding(true);
        cardBalanceEnergy.setId(cardBalanceEnergyRowID);
        RelativeLayout.LayoutParams cardBalanceEnergyParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // cardBalanceEnergy names cardRegSys, the most recent view added to la1, as its anchor.
        cardBalanceEnergyParams.addRule(RelativeLayout.BELOW, cardRegSys.getId());
        cardBalanceEnergyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardBalanceEnergyParams.leftMargin = left_margin;
        cardBalanceEnergyParams.topMargin = top_margin;
        cardBalanceEnergy.setLayoutParams(cardBalanceEnergyParams);
        HealthReportView.addBalanceEnergySection(cardBalanceEnergy);
        contentView1.addView(cardBalanceEnergy);

        //cardRhythmControl
        int cardRhythmControlRowID = 1008;
        b cardRhythmControl = new b(getActivity());
        cardRhythmControl.setCardBackgroundColor(Color.WHITE);
        cardRhythmControl.setUseCompatPadding(true);
        cardRhythmControl.setId(cardRhythmControlRowID);
        RelativeLayout.LayoutParams cardRhythmControlParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Continues the chain, so this card sits below cardBalanceEnergy.
        cardRhythmControlParams.addRule(RelativeLayout.BELOW, cardBalanceEnergy.getId());
        cardRhythmControlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardRhythmControlParams.leftMargin = left_margin;
        cardRhythmControlParams.topMargin = top_margin;
        cardRhythmControl.setLayoutParams(cardRhythmControlParams);
        HealthReportView.addRhythmControlSection(cardRhythmControl);
        contentView1.addView(cardRhythmControl);

        //stress cardStress
        int cardStressRowID = 1009;
        b cardStress = new b(getActivity());
        cardStress.setCardBackgroundColor(Color.WHITE);
        // setUseCompatPadding is not called on this card, unlike the others, so the b default
        // applies to it.
        cardStress.setId(cardStressRowID);
        RelativeLayout.LayoutParams cardStressParams = new RelativeLayout.LayoutParams(AppState.screenWidth - header_state_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // cardStress is the last card added to la1, and no rule in this method anchors anything
        // below it.
        cardStressParams.addRule(RelativeLayout.BELOW, cardRhythmControl.getId());
        cardStressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardStressParams.leftMargin = left_margin;
        cardStressParams.topMargin = top_margin;
        cardStress.setLayoutParams(cardStressParams);
        HealthReportView.addStressSection(cardStress);
        contentView1.addView(cardStress);



        // first creation in this session shows and refreshes the panels, later ones hide them
        if (!SessionManager.sessionRunning) {
            HealthReportView.showPanels();
            HealthReportView.refreshAll();
            SessionManager.sessionRunning = true;
        } else {
            HealthReportView.hidePanels();
        }

        // Returns the inflated root, which now holds every card added to la1 along with the date
        // row container.
        return result;
    }

    /**
     * Only forwards to the superclass and adds no behaviour of its own.
     */
    @Override
    public void l_() {
        super.l_();
    }

    /**
     * Only forwards to the superclass, like l_, and adds nothing further.
     */
    @Override
    public void r() {
        super.r();
    }
}
