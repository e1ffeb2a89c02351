/*
 * Base for the minors onboarding steps. Every step shares one way of leaving the flow, reports its
 * screen through trackScreen once its view exists, and can use the shared item builders.
 * buildQuestionItems walks the view model's KYC questions as a chain, starting from a point picked
 * by accountType. It turns each question into a list item wired to one shared listener that hands
 * answers back to the view model.
 */
package se.belleto.calritix.feature.dobminor.fragments

import android.os.Bundle
import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.lib.kyclib.Kyc
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.kyclib.section.KycMultiOptionsSection
import se.belleto.calritix.lib.kyclib.view.KycRadioGroupItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

abstract class DigitalOnBoardingMinorsBaseFragment : QuateVioBaseFragment() {

    // region ///////// Configuration ///////////////////////////////////////////////////////////////////////////////////

    var accountType: String? = null

    /** A loading view of the step's own, hidden when the step is shown anew; the steps show none. */
    val saveLoaderView: View? = null

    /**
     * Called from onViewCreated, so every subclass reports its screen each time its view is
     * created.
     */
    abstract fun trackScreen()

    // region ///////// Lifecycle of fragment ///////////////////////////////////////////////////////////////////////////

    override fun getTitleResId() = R.string.child_services_register_your_child_title

    /** It is final, so every step handles back presses the same way. */
    final override fun onBackClicked() {
        handleBackPress()
    }

    /**
     * Leaving starts the QuateVio navigation intent and then finishes this activity. When the
     * fragment has no context, neither step happens.
     */
    final override fun navigateAway() {
        context?.let {
            startActivity(quateVioNavigationIntent(it))
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen()
    }

    /** Shows the step's list anew (see [updateScreen]). */
    fun showContent() = initViews()

    // endregion

    // region ///////// Shared items builders ///////////////////////////////////////////////////////////////////////////

    fun buildTitleItems(currentStepRes: Int, titleRes: Int) = listOf(
        OakPageTitleStepsItem(
            step = resources.getInteger(currentStepRes),
            maxStep = resources.getInteger(getViewModel().totalStepsRes()),
            titleText = OakText(titleRes)
        )
    )

    // endregion

    // region ///////// Helpers ////////////////////////////////////////////////////////////////////////////////////////

    fun buildQuestionItems(): List<Any> {
        val items = mutableListOf<Any>()
        // Questions for accountType are loaded before they are read, so the list below belongs to
        // the same account type, including a null one.
        getViewModel().loadKycQuestions(accountType)
        val questions = getViewModel().getKycQuestions(accountType)
        // For "TRANSACC" and "SAVINGSACC" the walk starts at the question after the first one. For
        // "INCOME_YOUR_CHILD_SAVINGS" it starts at the list's first entry. Otherwise, null
        // included, it starts at the first question itself.
        val qKey = when (accountType) {
            "TRANSACC" -> getViewModel().getFirstKycQuestion(accountType)?.nextQuestionId
            "SAVINGSACC" -> getViewModel().getFirstKycQuestion(accountType)?.nextQuestionId
            "INCOME_YOUR_CHILD_SAVINGS" -> questions.firstOrNull()?.id
            else -> getViewModel().getFirstKycQuestion(accountType)?.id
        }
        var q = findQuestion(qKey, questions)

        // Follow the chain of questions, each one naming the id of the next
        while (q != null) {
            val answer = q.meta
            // When meta or maxAnswers is absent, min falls back to 1. For example, a question with
            // no meta and two options becomes a radio group, while the same question with three
            // options becomes a multi-options section.
            val min = answer?.maxAnswers?.toInt() ?: 1
            val optionsSize = q.options?.size ?: 0
            items += when {
                min == 1 && optionsSize == 2 -> KycRadioGroupItem(
                    kycQuestion = q,
                    kycAnswerListener = answerListener
                )

                // Only the "questionLabel" type gets the help button title; every other non-radio
                // question gets none.
                q.type != "questionLabel" -> KycMultiOptionsSection(
                    kycQuestion = q,
                    kycAnswerListener = answerListener,
                    helpButtonTitle = null
                )

                else -> KycMultiOptionsSection(
                    kycQuestion = q,
                    kycAnswerListener = answerListener,
                    helpButtonTitle = R.string.child_services_register_your_child_your_childs_economy_kyc_which_service_will_child_use_text
                )
            }
            q.isDisplayed = true
            // The walk ends when nextQuestionId matches no entry. A chain that leads back to an
            // earlier question would keep the loop running.
            q = findQuestion(q.nextQuestionId, questions)
        }
        return items.toList()
    }
    /**
     * One listener shared by every question item forwards the question and answer to onKycAnswered
     * and ignores the third argument.
     */
    val answerListener = Kyc.KycAnswerListener { question, answer, _ ->
        getViewModel().onKycAnswered(question, answer)
    }

    // endregion

    companion object {
        @JvmStatic
        fun findQuestion(id: String?, from: List<KycQuestion?>): KycQuestion? {
            // Returns the first entry whose id equals id, or null when none does.
            return from.find { it?.id == id }
        }
    }
}
