/*
 * Runs one of three multiple-choice fund questions, chosen from the question id in `viewModel`,
 * using three selection cards. The display order of the answer keys and the chosen answer for each
 * question are kept in `pensionViewModel`, so they outlast the view. `answerStatus` is worked out
 * from the saved answer each time it is read, and `updateCards` and `updateButton` redraw the
 * cards, the explanation block and the button text from that status. A card tap and `onSetup`
 * share the same outcomes: submit the correct answer, record a new choice, or clear a wrong one so
 * it can be tried again.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentPensionAdviceFundQuestionBinding
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.advisorycommon.model.addAnswer
import se.belleto.calritix.ui.cards.OakSelectionCard
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.utils.OakText

class FundQuestionsFragment : PensionAdviceFragment() {
    /**
     * Never stored. It is derived from `savedAnswer` against `correctAnswer` in `answerStatus`,
     * and `asValidation` turns it into a card `Validation`.
     */
    private enum class AnswerStatus {
        UNANSWERED, CORRECT, WRONG
    }

    /**
     * Set in `bindViews` and cleared in `onDestroyView`. Every use goes through `?.` or `let`, so
     * UI updates made while the view is gone do nothing.
     */
    private var binding: FragmentPensionAdviceFundQuestionBinding? = null
    /**
     * Position in this list matches position in `alternatives`. Card `i` shows `alternatives[i]`.
     */
    private var selectionCards: List<OakSelectionCard> = emptyList()
    /**
     * Maps each answer key to its display text. Cards carry the key in their tag, not the text.
     */
    private var answerTexts: Map<String, String> = emptyMap()

    override val layoutId: Int = R.layout.fragment_pension_advice_fund_question

    override fun bindViews(contentView: View) {
        super.bindViews(contentView)
        // Binds to the scroll view's subtree rather than the whole content view.
        val fundQuestionBinding = FragmentPensionAdviceFundQuestionBinding.bind(contentView.findViewById(R.id.pension_advice_scroll_view))
        binding = fundQuestionBinding
        selectionCards = listOf(
            fundQuestionBinding.fundQuestionAnswerAlternative1,
            fundQuestionBinding.fundQuestionAnswerAlternative2,
            fundQuestionBinding.fundQuestionAnswerAlternative3
        )
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        selectionCards.forEach {
            // The tag read here is the answer key that `updateCards` assigned to this card.
            it.setOnClick { _ ->
                onFundQuestionAnswerSelected(it.tag as String)
            }
        }
        binding?.fundQuestionFundSchoolButton?.setOakLinkClickListener {
            Analytics.trackLinkClick(this, "visit fondskolan")
            openLinkInBrowser(getString(R.string.generic_advisory_fund_questions_fund_school_url))
        }
    }

    override fun onViewBound() {
        binding?.let { b ->
            b.fundQuestionText.text = when (fundQuestion) {
                FundQuestion.WHAT_IS_FUND -> getString(R.string.generic_advisory_what_is_fund_question)
                FundQuestion.FUND_RETURN -> getString(R.string.generic_advisory_fund_return_question)
                FundQuestion.FUND_LOSS -> getString(R.string.generic_advisory_fund_loss_question)
            }
            b.fundQuestionExplanationParagraph1.text = when (fundQuestion) {
                FundQuestion.WHAT_IS_FUND -> getString(R.string.generic_advisory_what_is_fund_explanation_paragraph_1)
                FundQuestion.FUND_RETURN -> getString(R.string.generic_advisory_fund_return_explanation_paragraph_1)
                FundQuestion.FUND_LOSS -> getString(R.string.generic_advisory_fund_loss_explanation_paragraph_1)
            }
            b.fundQuestionExplanationParagraph2.text = when (fundQuestion) {
                FundQuestion.WHAT_IS_FUND -> getString(R.string.generic_advisory_what_is_fund_explanation_paragraph_2)
                FundQuestion.FUND_RETURN -> getString(R.string.generic_advisory_fund_return_explanation_paragraph_2)
                FundQuestion.FUND_LOSS -> getString(R.string.generic_advisory_fund_loss_explanation_paragraph_2)
            }
        }
        // Cards are updated before the button. Both read the same `answerStatus`, and
        // `updateCards` may reshuffle `alternatives`.
        updateCards()
        updateButton()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fills `answerTexts` and seeds `alternatives` before `super.onViewCreated` runs. Each
        // map's keys are the answer keys that `correctAnswer` and the saved answers compare
        // against.
        answerTexts = when (fundQuestion) {
            FundQuestion.WHAT_IS_FUND -> mapOf(
                "BucketOfAssetsLikeStockAndBonds" to getString(R.string.generic_advisory_what_is_fund_answer_assets_stock_bonds),
                "BucketOfAssetsTradedAtLowRisk" to getString(R.string.generic_advisory_what_is_fund_answer_assets_low_risk),
                "BucketOfAssetsInvestingInRealEstate" to getString(R.string.generic_advisory_what_is_fund_answer_assets_real_estate)
            )
            FundQuestion.FUND_RETURN -> mapOf(
                "NumberOfInvestors" to getString(R.string.generic_advisory_fund_return_answer_number_investors),
                "UnderlyingAssetsAndFees" to getString(R.string.generic_advisory_fund_return_answer_assets_fees),
                "HistoricalPerformance" to getString(R.string.generic_advisory_fund_return_answer_history)
            )
            FundQuestion.FUND_LOSS -> mapOf(
                "Max10000" to getString(R.string.generic_advisory_fund_loss_answer_ten_k),
                "Max25000" to getString(R.string.generic_advisory_fund_loss_answer_twentyfive_k),
                "TheTotalAmount" to getString(R.string.generic_advisory_fund_loss_answer_all)
            )
        }
        // `alternatives` lives in `pensionViewModel`, so it is seeded from the map's key order
        // only while that list is empty. A later visit keeps the order already stored.
        if (alternatives.isEmpty()) {
            alternatives.addAll(answerTexts.keys.toList()) // default order only on first entry to fragment
        }
        // A previously submitted answer is used only when nothing is saved for this question yet,
        // so a choice made in the current session wins.
        if (viewModel.previousAnswers?.answerFqn != null) {
            savedAnswer = savedAnswer ?: viewModel.previousAnswers?.answerFqn
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only the ids "WhatIsAFund" and "FundReturn" are matched. Any other id, including null, is
     * treated as `FUND_LOSS`.
     */
    private val fundQuestion: FundQuestion
        get() = when (viewModel.questionAnswer.value?.questionFqn) {
            "WhatIsAFund" -> FundQuestion.WHAT_IS_FUND
            "FundReturn" -> FundQuestion.FUND_RETURN
            else -> FundQuestion.FUND_LOSS
        }

    private val correctAnswer: String
        get() = when (fundQuestion) {
            FundQuestion.WHAT_IS_FUND -> "BucketOfAssetsLikeStockAndBonds"
            FundQuestion.FUND_RETURN -> "UnderlyingAssetsAndFees"
            FundQuestion.FUND_LOSS -> "TheTotalAmount"
        }

    /**
     * Returns the view model's own list, so `clear` and `addAll` on it change the stored order
     * directly.
     */
    private val alternatives: ArrayList<String>
        get() = when (fundQuestion) {
            FundQuestion.WHAT_IS_FUND -> pensionViewModel.fundQuestionWhatIsAlternatives
            FundQuestion.FUND_RETURN -> pensionViewModel.fundQuestionReturnAlternatives
            FundQuestion.FUND_LOSS -> pensionViewModel.fundQuestionLossAlternatives
        }

    /**
     * Reading or writing this goes to the field for the current question only, so the three
     * questions keep separate answers.
     */
    private var savedAnswer: String?
        get() = when (fundQuestion) {
            FundQuestion.WHAT_IS_FUND -> pensionViewModel.fundQuestionWhatIsAnswer
            FundQuestion.FUND_RETURN -> pensionViewModel.fundQuestionReturnAnswer
            FundQuestion.FUND_LOSS -> pensionViewModel.fundQuestionLossAnswer
        }
        set(value) {
            when (fundQuestion) {
                FundQuestion.WHAT_IS_FUND -> pensionViewModel.fundQuestionWhatIsAnswer = value
                FundQuestion.FUND_RETURN -> pensionViewModel.fundQuestionReturnAnswer = value
                FundQuestion.FUND_LOSS -> pensionViewModel.fundQuestionLossAnswer = value
            }
        }

    /**
     * An empty string counts as unanswered, the same as null.
     */
    private val answerStatus: AnswerStatus
        get() = when {
            savedAnswer.isNullOrEmpty() -> AnswerStatus.UNANSWERED
            savedAnswer == correctAnswer -> AnswerStatus.CORRECT
            else -> AnswerStatus.WRONG
        }

    private fun updateCards() {
        if (answerStatus == AnswerStatus.UNANSWERED) {
            // `shuffled` can return the same order, so the loop reshuffles until the order differs
            // from the stored one. For example, stored [A,B,C] shuffled to [A,B,C] is shuffled
            // again. The `isNotEmpty` guard stops an empty list from looping, because an empty
            // shuffle always equals itself.
            var randomAlternatives = alternatives.shuffled()
            while (alternatives.isNotEmpty() && randomAlternatives == alternatives) {
                randomAlternatives = randomAlternatives.shuffled()
            }
            alternatives.clear()
            alternatives.addAll(randomAlternatives)
        }
        // Cards stay hidden while their content is updated
        selectionCards.forEach { it.visibility = View.GONE }
        // Only the indices present in both lists are filled. With three cards and three
        // alternatives, that is indices 0 to 2.
        selectionCards.indices.intersect(alternatives.indices).forEach { index ->
            val selectionCard = selectionCards[index]
            val answer = alternatives[index]
            // Only the card holding the saved answer shows a result; every other card stays
            // neutral. After a wrong pick, that card is `INVALID` and the correct card is not
            // revealed.
            val validation = if (answer == savedAnswer) answerStatus else AnswerStatus.UNANSWERED
            // The card's tag is set to the answer key, which the click listener reads back.
            selectionCard.setContentText(OakText(answerTexts[answer]))
            selectionCard.applyValidation(validation.asValidation(), false)
            selectionCard.tag = answer
        }
        selectionCards.forEach { it.visibility = View.VISIBLE }
    }

    /**
     * Maps the question id to a navigation path. The third id matched here is
     * "FundMaxLossWhenInvesting100000", and any unmatched id returns null.
     */
    override fun getNavigationPath(): String? = viewModel.questionAnswer.value?.questionFqn?.let {
        when (it) {
            "WhatIsAFund" -> "pension/investing-your-pension/step3b-question-about-funds"
            "FundReturn" -> "pension/investing-your-pension/step3c-question-about-funds"
            "FundMaxLossWhenInvesting100000" -> "pension/investing-your-pension/step3d-question-about-funds"
            else -> null
        }
    }

    private fun showExplanation() {
        // This local Boolean shadows the `correctAnswer` property inside this method.
        val correctAnswer = answerStatus == AnswerStatus.CORRECT
        val explanationHeader = getString(when (correctAnswer) {
            true -> R.string.generic_advisory_fund_questions_explanation_header_correct
            false -> R.string.generic_advisory_fund_questions_explanation_header_wrong
        })
        binding?.let {
            it.fundQuestionExplanationHeader.text = explanationHeader
            // The learn-more text and the fund-school link appear only after a wrong answer.
            it.fundQuestionLearnMore.visibility = if (correctAnswer) View.GONE else View.VISIBLE
            it.fundQuestionFundSchoolButton.visibility = if (correctAnswer) View.GONE else View.VISIBLE
            it.fundQuestionExplanationContainer.visibility = View.VISIBLE
        }
    }

    private fun updateButton() {
        // Without a binding this returns early, so the button text is not changed either.
        val binding = binding ?: return
        when (answerStatus) {
            AnswerStatus.CORRECT -> {
                showExplanation()
                // After a correct answer the button reads continue, and after a wrong one it reads
                // try again.
                continueButton?.text = getText(R.string.generic_continue)
            }
            AnswerStatus.WRONG -> {
                showExplanation()
                continueButton?.text = getText(R.string.generic_try_again)
            }
            AnswerStatus.UNANSWERED -> {
                binding.fundQuestionExplanationContainer.visibility = View.GONE
                continueButton?.text = getText(R.string.generic_continue)
            }
        }
    }

    private fun onFundQuestionAnswerSelected(answer: String) {
        val answerFqn = answer

        // All card validation and the error and explanation views are cleared first. The branch
        // below then redraws them as needed.
        selectionCards.forEach { it.applyValidation(Validation.NOT_VALIDATED, false) }
        binding?.fundQuestionMustAnswerError?.visibility = View.GONE
        binding?.fundQuestionExplanationContainer?.visibility = View.GONE

        // Once the answer is correct, any card tap submits the correct answer, even a tap on a
        // different card.
        if (answerStatus == AnswerStatus.CORRECT) {
            val savedStatus = HashMap<String, String>()
            savedStatus.addAnswer("answerFqn", correctAnswer)
            viewModel.submitAnswers(savedStatus)
        } else if (answerFqn != savedAnswer) {
            savedAnswer = answerFqn
            updateCards()
            updateButton()
        } else {
            Analytics.trackAction(this, "try again")
            savedAnswer = null
            updateCards()
            updateButton()
        }
    }

    override fun onSetup() {
        // This is the same three-way outcome as a card tap. The difference is that with no answer
        // it shows the must-answer error instead of doing nothing.
        when (answerStatus) {
            AnswerStatus.CORRECT -> {
                val savedStatus = HashMap<String, String>()
                savedStatus.addAnswer("answerFqn", correctAnswer)
                viewModel.submitAnswers(savedStatus)
            }
            AnswerStatus.WRONG -> {
                Analytics.trackAction(this, "try again")
                savedAnswer = null
                updateCards()
                updateButton()
            }
            AnswerStatus.UNANSWERED -> {
                binding?.fundQuestionMustAnswerError?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Maps each answer status to the `Validation` that `OakSelectionCard.applyValidation`
         * displays.
         */
        private fun AnswerStatus.asValidation() = when (this) {
            AnswerStatus.CORRECT -> Validation.VALID
            AnswerStatus.WRONG -> Validation.INVALID
            AnswerStatus.UNANSWERED -> Validation.NOT_VALIDATED
        }
    }

}
