/*
 * Helpers for the health declaration questionnaire: one builds a tappable list row whose id is
 * hashed from the given id and text, and the other wraps a disclosure answer in an
 * UpdateDisclosureQuestion action and sends it to the view model.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.extensions

import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The row id hashes id together with text, so rows that share an id but differ in text usually get
 * different ids.
 */
internal fun createInfoListItem(
    id: Int,
    text: String,
    onClick: () -> Unit,
    withIcon: Boolean
) = OakListItem(
    itemId = Objects.hash(id, text).toLong(),
    firstLineConfig = TextConfig(
        OakText(text),
        null
    ),
    rightDrawableConfig = if (withIcon) {
        // When withIcon is false, no right drawable is set at all.
        DrawableConfig(
            R.drawable.oak_ic_circle_info,
            null,
            null
        )
    } else null,
    onItemClick = {
        onClick()
    }
)

fun updateDisclosureAnswer(
    questionCode: String,
    disclosureName: String,
    disclosureId: Long,
    answerValue: String,
    answer: Boolean?,
    viewModel: HealthDeclarationsViewModel
) {
    // A null answer is sent as false, so this path never passes an unanswered state to the view
    // model.
    viewModel.onAction(
        HealthDeclarationsViewModel.Action.UpdateDisclosureQuestion(
            questionCode = questionCode,
            disclosureName = disclosureName,
            disclosureId = disclosureId,
            answerValue = answerValue,
            answer = answer ?: false
        )
    )
}
