/*
 * Asks one risk question of pension advice, in which the user picks a risk-free or a risky monthly
 * outcome on two selection cards beside a bar chart. bindViews builds the binding by hand and
 * wraps it in a RiskQuestion together with the current question number and the previous answer.
 * onViewBound fills the texts and the chart from view model amounts and wires the card clicks.
 * onResume reselects an earlier answer when nothing is chosen. onSetup submits the choice as
 * "true" or "false" under one key, or shows the must-choose error.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import java.util.HashMap
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.lib.advisorycommon.RiskOptionClickListener
import se.belleto.calritix.lib.advisorycommon.RiskQuestion
import se.belleto.calritix.lib.advisorycommon.components.AdvisoryRiskBarChart
import se.belleto.calritix.lib.advisorycommon.databinding.AdvisoryRiskQuestionsContentBinding
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakSelectionCard
import se.belleto.calritix.ui.text.OakCopyText

class RiskQuestionsFragment : PensionAdviceFragment() {

    override val layoutId: Int = R.layout.fragment_risk_questions
    override val fragmentTag: String = this.javaClass.canonicalName

    /**
     * Set in bindViews and cleared in onDestroyView.
     */
    var binding: AdvisoryRiskQuestionsContentBinding? = null
    /**
     * Built in bindViews around the same binding. onDestroyView does not clear it; bindViews
     * replaces it when the view is bound again.
     */
    var question: RiskQuestion? = null

    companion object {
        /**
         * This is the only key in the submitted answer map.
         */
        private const val RISKY_ALTERNATIVE_SELECTED = "riskyAlternativeSelected"
    }

    /**
     * Question numbers map to step pages out of letter order: "1" gives step4d and "3" gives
     * step4b. A missing number, or one outside "1" to "6", gives null.
     */
    override fun getNavigationPath(): String? {
        return when (viewModel.questionAnswer.value?.questionNumber) {
            "1" -> "pension/investing-your-pension/step4d-question-about-risk"
            "2" -> "pension/investing-your-pension/step4c-question-about-risk"
            "3" -> "pension/investing-your-pension/step4b-question-about-risk"
            "4" -> "pension/investing-your-pension/step4e-question-about-risk"
            "5" -> "pension/investing-your-pension/step4f-question-about-risk"
            "6" -> "pension/investing-your-pension/step4g-question-about-risk"
            else -> null
        }
    }

    override fun onSetup() {
        val question = question
        // The risky card is checked first, so if both cards were selected, "true" is sent. With no
        // selection, or no question yet, only the error is shown and nothing is submitted.
        when {
            question != null && question.binding.riskQuestionsRisky.isCardSelected -> {
                val answers = HashMap<String, String>()
                answers[RISKY_ALTERNATIVE_SELECTED] = (true).toString()
                viewModel.submitAnswers(answers)
            }
            question != null && question.binding.riskQuestionsRiskFree.isCardSelected -> {
                val answers = HashMap<String, String>()
                answers[RISKY_ALTERNATIVE_SELECTED] = (false).toString()
                viewModel.submitAnswers(answers)
            }
            else -> {
                binding?.riskQuestionsMustChoseError?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Checks each required child of the risk layout in order and throws when one is missing. The
     * root is cast to LinearLayout only after the description has been found.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)

        val rootView = view.findViewById<View>(R.id.risk_questions_layout)
        // Id of the view that is checked next, reported if it is missing
        var missingId = R.id.risk_questions_description
        val description = ViewBindings.findChildViewById<OakCopyText>(rootView, R.id.risk_questions_description)
        if (description != null) {
            val layout = rootView as LinearLayout
            missingId = R.id.risk_questions_must_chose_error
            val mustChoseError = ViewBindings.findChildViewById<AppCompatTextView>(rootView,
                    R.id.risk_questions_must_chose_error)
            if (mustChoseError != null) {
                missingId = R.id.risk_questions_risk_chart
                val riskChart = ViewBindings.findChildViewById<AdvisoryRiskBarChart>(rootView,
                        R.id.risk_questions_risk_chart)
                if (riskChart != null) {
                    missingId = R.id.risk_questions_risk_free
                    val riskFree = ViewBindings.findChildViewById<OakSelectionCard>(rootView,
                            R.id.risk_questions_risk_free)
                    if (riskFree != null) {
                        missingId = R.id.risk_questions_risky
                        val risky = ViewBindings.findChildViewById<OakSelectionCard>(rootView,
                                R.id.risk_questions_risky)
                        if (risky != null) {
                            missingId = R.id.risk_questions_why_we_ask_about_risk
                            val whyWeAskAboutRisk = ViewBindings.findChildViewById<OakLink>(rootView,
                                    R.id.risk_questions_why_we_ask_about_risk)
                            if (whyWeAskAboutRisk != null) {
                                // Stored before the question is built, so the fragment and the
                                // question share the same views.
                                val binding = AdvisoryRiskQuestionsContentBinding(layout, description,
                                        mustChoseError, riskChart, riskFree, risky, whyWeAskAboutRisk)
                                this.binding = binding

                                // The question number and the previous answer are read from the
                                // view model once, at bind time.
                                question = RiskQuestion(
                                        fragment = this,
                                        binding = binding,
                                        questionNumber = viewModel.questionAnswer.value?.questionNumber,
                                        previousAnswers = viewModel.previousAnswers?.riskyAlternativeSelected
                                )
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails; getResourceName turns missingId into a readable name
        // for the message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        val binding = binding
        if (binding != null) {
            // The info click is tracked before navigating to the page that explains why risk
            // questions are asked.
            binding.riskQuestionsWhyWeAskAboutRisk.setOakLinkClickListener {
                Analytics.trackInfoClick(this, "why do we ask questions about your willingness to take risks")
                navigateSafely(PensionAdviceNavigationDirections.toInformationFragment(InformationPages.WHY_WE_ASK_ABOUT_RISK))
            }
        }
    }

    override fun onViewBound() {

        // Each amount is converted to Int and falls back to 0 when any part of the view info is
        // null.
        val riskFreeText = viewModel.generalViewInfo?.riskFreeSubTitle?.title?.amount?.toInt() ?: 0
        val riskyTextMin = viewModel.generalViewInfo?.riskySubTitle?.min?.amount?.toInt() ?: 0
        val riskyTextMax = viewModel.generalViewInfo?.riskySubTitle?.max?.amount?.toInt() ?: 0

        // Runs with the RiskQuestion as receiver, so questionNumber, fragment and binding below
        // are its members. With no question, nothing is filled.
        question?.run {

            // Questions "1", "5" and "6" share one text and "2" and "4" share another. Only "3"
            // puts the risk-free amount, formatted as kronor per month, into its text. Any other
            // number uses the generic_empty resource.
            val descriptionText = (when (questionNumber) {
                "1","5","6" -> fragment.getString(R.string.generic_advisory_risk_appetite_subview_1_5_6_description_monthly)
                "2","4" -> fragment.getString(R.string.generic_advisory_risk_appetite_subview_2_4_description_monthly)
                "3" -> fragment.getString(R.string.generic_advisory_risk_appetite_subview_3_description_monthly, fragment.getString(R.string.generic_kr_per_month_format_short, Convert.formatAmount(riskFreeText)))
                else -> fragment.getString(R.string.generic_empty)
            })

            binding.riskQuestionsDescription.setText(descriptionText)

            binding.riskQuestionsRiskFree.setTitleAndBody(
                    title = fragment.getString(R.string.generic_advisory_risk_appetite_option_risk_free_header),
                    body = fragment.getString(R.string.generic_advisory_risk_appetite_option_risk_free_monthly, RiskQuestion.formatMonthlyAmount(fragment, riskFreeText))
            )

            // The listener gets 0 for the risk-free card and 1 for the risky card below.
            binding.riskQuestionsRiskFree.setOnClick(RiskOptionClickListener(this, binding, 0))

            binding.riskQuestionsRisky.setTitleAndBody(
                title = fragment.getString(R.string.generic_advisory_risk_appetite_option_risky_header),
                body = fragment.getString(R.string.generic_advisory_risk_appetite_option_risky_monthly, RiskQuestion.formatMonthlyAmount(fragment, riskyTextMin), RiskQuestion.formatMonthlyAmount(fragment, riskyTextMax))
            )

            binding.riskQuestionsRisky.setOnClick(RiskOptionClickListener(this, binding, 1))

            // The same three amounts feed the chart's percent fields. The value labels are set
            // directly only when the chart's own binding exists, and requestLayout then asks for a
            // new layout pass.
            binding.riskQuestionsRiskChart.apply {
                this.riskFreePercent = riskFreeText
                this.riskyMinPercent = riskyTextMin
                this.riskyMaxPercent = riskyTextMax
                this.showPerMonth = true
                val chartBinding = chartBinding
                if (chartBinding != null) {
                    chartBinding.riskFreeValueText.setText(formatValue(riskFreeText))
                    chartBinding.riskyMinValueText.setText(formatValue(this.riskyMinPercent))
                    chartBinding.riskyMaxValueText.setText(formatValue(this.riskyMaxPercent))
                }
                requestLayout()
            }
        }
    }

    override fun onDestroyView() {
        // Drops the view references before super runs.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The selection check below keeps a choice already made in this view
        // from being overwritten.
        val question = question
        if (question != null) {
            val binding = question.binding
            // Restores the previous answer when nothing is selected yet
            if (!binding.riskQuestionsRiskFree.isCardSelected && !binding.riskQuestionsRisky.isCardSelected) {
                val previousAnswer = question.previousAnswers
                // previousAnswers is a nullable flag: true selects the risky card and false the
                // risk-free one. Null leaves both cards unselected, so onSetup shows the error
                // until the user picks one.
                if (previousAnswer == true) {
                    question.updateSelection(binding.riskQuestionsRisky)
                    return
                }
                if (previousAnswer == false) {
                    question.updateSelection(binding.riskQuestionsRiskFree)
                }
            }
        }
    }
}
