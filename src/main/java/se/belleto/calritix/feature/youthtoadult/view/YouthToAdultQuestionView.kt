/*
 * A yes/no question item made of a question text, a two-option radio group and an optional
 * explanation, shown in a nested RecyclerView. Taps report the answer as the string "yes" or "no".
 * The selection is drawn from the answer that is passed in, so a null or any other value leaves
 * both options unchecked. The single explanationHidden flag drives two things at once. When it is
 * true, the radio group shows its error and the explanation is left out. When it is false, the
 * error is off and the explanation is shown.
 */
package se.belleto.calritix.feature.youthtoadult.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

internal class YouthToAdultQuestionView(
    private val answer: String?,
    private val explanationHidden: Boolean,
    private val onRadioButtonClicked: (String) -> Unit
) : Item<ViewHolder>() {

    override fun getLayout() = R.layout.youth_to_adult_recycler_view

    override fun bind(viewHolder: ViewHolder, position: Int) {

        // The adapter is built and filled inside run, then attached at the end.
        val binding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)

        GroupAdapter<ViewHolder>().run {
            add(OakCopyTextItem(text = OakText(R.string.youth_to_adult_internet_payment_screen_question_text)))

            // Each option is checked only when answer equals its exact string; the click only
            // reports the choice, and the checked state changes only after a new item is built
            // with the new answer.
            add(
                OakRadioGroupItem(
                    radioButtons = listOf(
                        RadioButtonConfig(
                            text = OakText(R.string.generic_yes),
                            isChecked = answer == "yes",
                            onClick = { onRadioButtonClicked("yes") }
                        ),
                        RadioButtonConfig(
                            text = OakText(R.string.youth_to_adult_internet_payment_screen_question_answer_no_text),
                            isChecked = answer == "no",
                            onClick = { onRadioButtonClicked("no") }
                        )
                    ),
                    errorText = OakText(R.string.youth_to_adult_internet_payment_screen_question_error_text),
                    hasError = explanationHidden
                )
            )

            // Adds the explanation only when it is not hidden, which is also exactly when the
            // radio group's error is off.
            if (!explanationHidden) {
                add(
                    OakExplanationCopyItem(
                        text = OakText(R.string.youth_to_adult_internet_payment_screen_question_explanation_text)
                    )
                )
            }

            // The adapter is attached after all items are added, and a new adapter replaces the
            // previous one on each bind.
            binding.recyclerView.adapter = this
        }
    }

    companion object {
        const val viewTypeId = 0
    }
}
