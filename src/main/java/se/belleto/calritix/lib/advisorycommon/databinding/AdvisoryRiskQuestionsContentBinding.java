/*
 * Holds the views of one risk question's content, built by a caller through the public
 * constructor, since this binding has no inflate or bind of its own. RiskOptionClickListener takes
 * the two selection cards from it and marks the risk-free card for option 0 and the risky card for
 * any other option. The chart field is the AdvisoryRiskBarChart that shows the outcomes, and
 * getRoot returns the LinearLayout passed in as rootView.
 */
package se.belleto.calritix.lib.advisorycommon.databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import se.belleto.calritix.lib.advisorycommon.components.AdvisoryRiskBarChart;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.cards.OakSelectionCard;
import se.belleto.calritix.ui.text.OakCopyText;

/** The views of a risk question (layout fragment_risk_questions, its risk_questions_layout); the screen binds them. */
public final class AdvisoryRiskQuestionsContentBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final OakCopyText riskQuestionsDescription;
    public final AppCompatTextView riskQuestionsMustChoseError;
    public final AdvisoryRiskBarChart riskQuestionsRiskChart;
    public final OakSelectionCard riskQuestionsRiskFree;
    public final OakSelectionCard riskQuestionsRisky;
    public final OakLink riskQuestionsWhyWeAskAboutRisk;

    /**
     * Stores each argument as given and checks none for null.
     */
    public AdvisoryRiskQuestionsContentBinding(LinearLayout rootView, OakCopyText riskQuestionsDescription, AppCompatTextView riskQuestionsMustChoseError, AdvisoryRiskBarChart riskQuestionsRiskChart, OakSelectionCard riskQuestionsRiskFree, OakSelectionCard riskQuestionsRisky, OakLink riskQuestionsWhyWeAskAboutRisk) {
        this.rootView = rootView;
        this.riskQuestionsDescription = riskQuestionsDescription;
        this.riskQuestionsMustChoseError = riskQuestionsMustChoseError;
        this.riskQuestionsRiskChart = riskQuestionsRiskChart;
        this.riskQuestionsRiskFree = riskQuestionsRiskFree;
        this.riskQuestionsRisky = riskQuestionsRisky;
        this.riskQuestionsWhyWeAskAboutRisk = riskQuestionsWhyWeAskAboutRisk;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
