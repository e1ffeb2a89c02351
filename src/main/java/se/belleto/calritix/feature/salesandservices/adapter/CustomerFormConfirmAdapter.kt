package se.belleto.calritix.feature.salesandservices.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The answers of a form to confirm: the questions up to [seletedQuestionIndex] (the last one the
 * customer reached), each with its answer, and the confirm button. A click on an answer tells
 * [onChoiceSelected], or [onAnswerWriteInText] with the text for a written answer.
 */
internal class CustomerFormConfirmAdapter(
    questions: List<Question>,
    seletedQuestionIndex: Int,
    onChoiceSelected: (Question) -> Unit,
    onAnswerWriteInText: (Question, String) -> Unit,
    onConfirm: () -> Any,
) : GroupAdapter<ViewHolder>() {

    init {
        val rows = questions.take(seletedQuestionIndex + 1).flatMap { question ->
            listOf<Item<*>>(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(question.label)),
                    secondLineConfig = TextConfig(OakText(question.answer ?: "-")),
                    onItemClick = {
                        if (question.controlType == "INPUT_TEXT") {
                            onAnswerWriteInText(question, question.answer.orEmpty())
                        } else {
                            onChoiceSelected(question)
                        }
                    },
                ),
                OakFullBleedDividerItem(),
            )
        }
        addAll(rows)
        add(OakButtonItem(Button.PRIMARY, OakText(R.string.sales_and_services_confirm), { onConfirm() }))
    }
}
