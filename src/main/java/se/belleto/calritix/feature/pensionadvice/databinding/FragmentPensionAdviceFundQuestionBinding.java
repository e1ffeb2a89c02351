/*
 * Holds the fund question page's views as typed fields, so a fragment reads them directly instead
 * of searching the view tree. bind looks up each child under the given root by its ID, stops at
 * the first one it can't find and throws with that ID's resource name. Otherwise it casts the root
 * to ListenableScrollView and passes all twelve views to the constructor. The constructor only
 * stores them, and getRoot hands back the scroll view.
 */
package se.belleto.calritix.feature.pensionadvice.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.cards.OakSelectionCard;

public final class FragmentPensionAdviceFundQuestionBinding implements ViewBinding {
    /**
     * The outer view of the page; bind takes the view it is given as this, so the layout's root
     * must be a ListenableScrollView.
     */
    public final ListenableScrollView rootView;
    /**
     * The three answers, one selection card each; bind requires all three, so a layout with fewer
     * makes bind throw.
     */
    public final OakSelectionCard fundQuestionAnswerAlternative1;
    public final OakSelectionCard fundQuestionAnswerAlternative2;
    public final OakSelectionCard fundQuestionAnswerAlternative3;
    public final LinearLayout fundQuestionExplanationContainer;
    public final TextView fundQuestionExplanationHeader;
    public final TextView fundQuestionExplanationParagraph1;
    public final TextView fundQuestionExplanationParagraph2;
    public final OakLink fundQuestionFundSchoolButton;
    public final TextView fundQuestionLearnMore;
    /**
     * bind requires this error text like every other child, whether or not the page ever shows it.
     */
    public final TextView fundQuestionMustAnswerError;
    public final TextView fundQuestionText;

    /**
     * Stores the given views as they are, without any check; bind is where missing views are
     * caught.
     */
    public FragmentPensionAdviceFundQuestionBinding(ListenableScrollView rootView, OakSelectionCard fundQuestionAnswerAlternative1, OakSelectionCard fundQuestionAnswerAlternative2, OakSelectionCard fundQuestionAnswerAlternative3, LinearLayout fundQuestionExplanationContainer, TextView fundQuestionExplanationHeader, TextView fundQuestionExplanationParagraph1, TextView fundQuestionExplanationParagraph2, OakLink fundQuestionFundSchoolButton, TextView fundQuestionLearnMore, TextView fundQuestionMustAnswerError, TextView fundQuestionText) {
        this.rootView = rootView;
        this.fundQuestionAnswerAlternative1 = fundQuestionAnswerAlternative1;
        this.fundQuestionAnswerAlternative2 = fundQuestionAnswerAlternative2;
        this.fundQuestionAnswerAlternative3 = fundQuestionAnswerAlternative3;
        this.fundQuestionExplanationContainer = fundQuestionExplanationContainer;
        this.fundQuestionExplanationHeader = fundQuestionExplanationHeader;
        this.fundQuestionExplanationParagraph1 = fundQuestionExplanationParagraph1;
        this.fundQuestionExplanationParagraph2 = fundQuestionExplanationParagraph2;
        this.fundQuestionFundSchoolButton = fundQuestionFundSchoolButton;
        this.fundQuestionLearnMore = fundQuestionLearnMore;
        this.fundQuestionMustAnswerError = fundQuestionMustAnswerError;
        this.fundQuestionText = fundQuestionText;
    }

    /**
     * Returns the stored scroll view, narrowing ViewBinding's View return type so callers get a
     * ListenableScrollView without a cast.
     */
    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentPensionAdviceFundQuestionBinding bind(View view) {
        // The lookups run in the order of the fields, alternative 1 first and the question text
        // last.
        int i = R.id.fund_question_answer_alternative_1;
        // findChildViewById searches the descendants of view, not view itself, and returns null
        // instead of throwing when nothing matches.
        OakSelectionCard alternative1 = ViewBindings.findChildViewById(view, i);
        if (alternative1 != null) {
            i = R.id.fund_question_answer_alternative_2;
            OakSelectionCard alternative2 = ViewBindings.findChildViewById(view, i);
            if (alternative2 != null) {
                i = R.id.fund_question_answer_alternative_3;
                OakSelectionCard alternative3 = ViewBindings.findChildViewById(view, i);
                if (alternative3 != null) {
                    i = R.id.fund_question_explanation_container;
                    LinearLayout explanationContainer = ViewBindings.findChildViewById(view, i);
                    if (explanationContainer != null) {
                        i = R.id.fund_question_explanation_header;
                        TextView explanationHeader = ViewBindings.findChildViewById(view, i);
                        if (explanationHeader != null) {
                            i = R.id.fund_question_explanation_paragraph_1;
                            TextView paragraph1 = ViewBindings.findChildViewById(view, i);
                            if (paragraph1 != null) {
                                i = R.id.fund_question_explanation_paragraph_2;
                                TextView paragraph2 = ViewBindings.findChildViewById(view, i);
                                if (paragraph2 != null) {
                                    i = R.id.fund_question_fund_school_button;
                                    OakLink fundSchoolButton = ViewBindings.findChildViewById(view, i);
                                    if (fundSchoolButton != null) {
                                        i = R.id.fund_question_learn_more;
                                        TextView learnMore = ViewBindings.findChildViewById(view, i);
                                        if (learnMore != null) {
                                            i = R.id.fund_question_must_answer_error;
                                            TextView mustAnswerError = ViewBindings.findChildViewById(view, i);
                                            if (mustAnswerError != null) {
                                                i = R.id.fund_question_text;
                                                TextView text = ViewBindings.findChildViewById(view, i);
                                                if (text != null) {
                                                    // Reached only when all eleven children were found;
                                                    // the cast throws ClassCastException if view is not
                                                    // a ListenableScrollView.
                                                    return new FragmentPensionAdviceFundQuestionBinding((ListenableScrollView) view, alternative1, alternative2, alternative3, explanationContainer, explanationHeader, paragraph1, paragraph2, fundSchoolButton, learnMore, mustAnswerError, text);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first null. If alternative_2 is missing, i still holds
        // fund_question_answer_alternative_2, so the message ends in
        // id/fund_question_answer_alternative_2 and the nine views after it are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
