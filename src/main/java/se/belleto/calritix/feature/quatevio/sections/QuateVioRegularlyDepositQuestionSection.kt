/*
 * Renders the regular-deposit yes/no question from depositQuestionsState and writes the answer
 * back into that same state, so the state alone drives what is shown.
 */
package se.belleto.calritix.feature.quatevio.sections

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.view.ChildServiceRadioQuestionItem
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel

/** Whether the guardian plans to put money into the child's account regularly (yes or no). */
class QuateVioRegularlyDepositQuestionSection(
    viewLifecycleOwner: LifecycleOwner,
    viewModel: QuateVioViewModel
) : Section() {

    init {
        // Each state emission rebuilds the item. A pick stores the answer and clears
        // showRegularlyDepositError in one update. That change comes back here as a new state,
        // which redraws the item with the pick checked and no error.
        viewModel.depositQuestionsState.asLiveData().observe(viewLifecycleOwner) { state ->
            update(
                listOf(
                    ChildServiceRadioQuestionItem(
                        R.string.child_services_connect_digital_youth_child_account_are_you_planning_to_regularly_deposit_question_text,
                        listOf(R.string.child_services_answer_yes to true, R.string.child_services_answer_no to false),
                        state.regularlyDepositAnswer,
                        if (state.showRegularlyDepositError) R.string.child_services_you_need_to_answer_the_question_before_continue else null
                    ) { answer ->
                        viewModel.depositQuestionsState.update { it.copy(regularlyDepositAnswer = answer, showRegularlyDepositError = false) }
                    }
                )
            )
        }
    }
}
