package se.belleto.calritix.feature.savingsinvestments.components.targetmarket

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.util.CollectionUtil
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.InvestmentTargetMarket
import se.belleto.calritix.feature.savingsinvestments.tde.service.InvestmentTargetMarketQuestion
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoRadioGroup
import se.belleto.calritix.uicomponent.BelletoTextView

/**
 * This class will be responsible for:
 * <ul>
 * <li>Configuring the header texts based on either the statement, or questions (where the user have to answer
 * radio groups)</li>
 * </ul>
 */
open class TargetMarketWarningDialogFragment : AwesomeFragment() {

    /**
     * Interface for listening to whenever the user has responded to the Target Market Warning.
     */
    interface TargetMarketWarningDialogListener

    /**
     * This must be non-null before the header or view is built, because the !! reads below throw
     * otherwise. After recreation it comes from saved state in onCreate, not from the intent.
     */
    var targetMarket: InvestmentTargetMarket? = null

    lateinit var infoText: BelletoTextView

    lateinit var question1Text: BelletoTextView

    lateinit var question1Choices: BelletoRadioGroup

    lateinit var question2Text: BelletoTextView

    lateinit var question2Choices: BelletoRadioGroup

    lateinit var question2Views: Group

    lateinit var questionViews: Group

    lateinit var cancelButton: BelletoButton

    lateinit var approveButton: BelletoButton

    /**
     * Cancel and approve only act through this. While it is null, both buttons do nothing.
     */
    var listener: TargetMarketWarningActivity? = null

    final override fun bindViews(view: View) {
        infoText = view.findViewById(R.id.fragment_target_market_warning_dialog_info)
        question1Text = view.findViewById(R.id.fragment_target_market_warning_dialog_question_1)
        question2Text = view.findViewById(R.id.fragment_target_market_warning_dialog_question_2)
        question1Choices = view.findViewById(R.id.fragment_target_market_warning_dialog_question_1_choices)
        question2Choices = view.findViewById(R.id.fragment_target_market_warning_dialog_question_2_choices)
        question2Views = view.findViewById(R.id.fragment_target_market_warning_dialog_question_2_views)
        questionViews = view.findViewById(R.id.fragment_target_market_warning_dialog_question_views)
        approveButton = view.findViewById(R.id.fragment_target_market_warning_dialog_button_approve)
        cancelButton = view.findViewById(R.id.fragment_target_market_warning_dialog_button_cancel)
    }

    final override fun getLayoutResId(): Int {
        return R.layout.fragment_target_market_warning_dialog
    }

    final override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // The title depends only on hasStatement(), matching the approve button text and which
        // views are shown below.
        val titleResId = if (targetMarket!!.hasStatement()) {
            R.string.sni_target_market_warning_dialog_title_statement
        } else {
            R.string.sni_target_market_warning_dialog_title_questions
        }
        return FocusedHeader.FocusedHeaderConfig(titleResId, false, true)
    }

    final override fun isDialogStyle(): Boolean {
        return true
    }

    final override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
        ViewUtil.setLoading(isLoading, approveButton)
    }

    final override fun getFragmentTag(): String {
        return "se.belleto.calritix.feature.savingsinvestments.components.TargetMarkedWarningDialogFragment"
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        attachListener(context)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != savedInstanceState) {
            // This restores the model after recreation. The activity assigns the intent value only
            // to a newly created fragment.
            targetMarket = savedInstanceState.getParcelable("savedTargetMarket")
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save previous state.
        outState.putParcelable("savedTargetMarket", targetMarket)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mode picks which group the dispatcher revalidates: 0 is question 1 and 1 is question
        // 2.
        question1Choices.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 0))
        question2Choices.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 1))

        // Set onClick listener for the cancel action
        InstrumentationCallbacks.q(cancelButton, View.OnClickListener {
            listener?.finish()
        })

        // Set button text based on whether this has the target market or the question statements.
        approveButton.setText(if (targetMarket!!.hasStatement()) {
            R.string.generic_approve
        } else {
            R.string.generic_continue
        })

        // Set onClick listener for the approve action
        InstrumentationCallbacks.q(approveButton, View.OnClickListener {
            // If there are no statement - validate, and show question, if answers are missing.
            if (questionViews.isVisible) {

                // Show error states on unanswered questions.
                updateErrorStates(this, true)

                // NO_ID means no button in the group is checked.
                val question1Valid = question1Choices.checkedRadioButtonId != View.NO_ID
                val question2Valid = question2Choices.checkedRadioButtonId != View.NO_ID

                // Headers contain a question which has "no" as a checked option. Dismiss the view without raising an approval.
                val headersContainsNoChoiceSelected = (noChoiceIds.contains(question1Choices.checkedRadioButtonId)
                        || noChoiceIds.contains(question2Choices.checkedRadioButtonId))

                // A "no" on either question finishes at once, even if the other question is still
                // unanswered. Otherwise both groups must have an answer. With a single question
                // the hidden second group needs no answer.
                if (headersContainsNoChoiceSelected) {
                    listener?.finish()
                } else if (question1Valid && (question2Valid || hasSingleQuestion())) {
                    listener?.finish()
                }
            } else {
                // The statement was shown, so approving simply finishes.
                listener?.finish()
            }
        })

        // Is there statement? If so display the info view. Otherwise the questions views are visible.
        if (targetMarket!!.hasStatement()) {
            val statementText = targetMarket!!.statement
            infoText.text = statementText
            questionViews.isVisible = false
        } else {
            // A null question list is treated as empty. Ids other than the two known ones are
            // ignored, leaving those texts as the layout set them.
            val questions: List<InvestmentTargetMarketQuestion> = CollectionUtil.nullSafe(targetMarket!!.questions)
            for (question in questions) {
                when (question.id) {
                    "Q1ABL" -> question1Text.text = question.text
                    "Q2RISK" -> question2Text.text = question.text
                }
            }

            questionViews.isVisible = true
            // The second question group is hidden only when there is exactly one question. With
            // zero or two or more questions both groups stay visible.
            question2Views.isVisible = !hasSingleQuestion()
        }
    }

    /**
     * Returns false while targetMarket is null.
     */
    fun hasSingleQuestion(): Boolean {
        return (targetMarket?.let { targetMarket ->
            CollectionUtil.nullSafe(targetMarket.questions).size == 1
        } ?: false)
    }


    /**
     * Checks if the given radio group has any selected radio button, if not set error state colours on them.
     * @param radioGroup the radio group to validate, or null to validate all question groups.
     */
    fun validateGroup(radioGroup: BelletoRadioGroup?) {
        if (null == radioGroup) {
            val question1Checked = isChoiceChecked(question1Choices.checkedRadioButtonId)
            val question2Checked = isChoiceChecked(question2Choices.checkedRadioButtonId)
            question1Choices.setErrorState(!question1Checked)
            // With a single question the second group is hidden, so it is never flagged.
            if (!hasSingleQuestion()) {
                question2Choices.setErrorState(!question2Checked)
            }
        } else {
            val isChecked = isChoiceChecked(radioGroup.checkedRadioButtonId)
            radioGroup.setErrorState(!isChecked)
        }
    }

    companion object {

        /**
         * This set is shared by all instances and filled once when the class is initialised. It
         * holds the ids of the "no" buttons of both questions.
         */
        @JvmField
        val noChoiceIds: MutableSet<Int> = HashSet()

        init {
            noChoiceIds.add(R.id.fragment_target_market_warning_dialog_question_1_choices_no)
            noChoiceIds.add(R.id.fragment_target_market_warning_dialog_question_2_choices_no)
        }

        @JvmStatic
        fun isChoiceChecked(checkedButtonId: Int): Boolean {
            return checkedButtonId != View.NO_ID
        }

        /**
         * Updates error states on radio groups based on whether or not there is a check radio button in the group.
         */
        @JvmStatic
        fun updateErrorStates(fragment: TargetMarketWarningDialogFragment, shouldShowError: Boolean) {
            val radioGroup: BelletoRadioGroup = fragment.question1Choices
            // Passing false clears the error state on every group checked here. Passing true flags
            // only the groups without a selection.
            radioGroup.setErrorState(shouldShowError && !isChoiceChecked(radioGroup.checkedRadioButtonId))
            if (!fragment.hasSingleQuestion()) {
                val choices = fragment.question2Choices
                choices.setErrorState(shouldShowError && !isChoiceChecked(choices.checkedRadioButtonId))
            }
        }
    }
}
