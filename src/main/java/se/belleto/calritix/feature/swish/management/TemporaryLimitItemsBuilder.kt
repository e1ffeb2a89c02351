/*
 * Turns one TemporaryLimitViewState into two picker rows: an amount row added to amountSection and
 * a date row added to dateSection. Each row shows its validation message only when the matching
 * error message in the state is non-null. Both click listeners get the state the rows were built
 * from, with 0 passed for the amount picker and 1 for the date picker.
 */
package se.belleto.calritix.feature.swish.management

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addGroup
import se.belleto.calritix.feature.swish.extension.formatAmount
import se.belleto.calritix.feature.swish.extension.formatDate
import se.belleto.calritix.feature.swish.management.viewmodel.TemporaryLimitViewState
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

class TemporaryLimitItemsBuilder(
    private val amountSection: Section,
    private val fragment: ManageSwishTemporaryLimitFragment,
    private val dateSection: Section
) : (TemporaryLimitViewState) -> Unit {

    override fun invoke(temporaryLimitViewState: TemporaryLimitViewState) {
        val amountErrorMessage = temporaryLimitViewState.amountErrorMessage
        val amountSectionItem = OakPickerItem(
            formFieldTitle = OakText(),
            formFieldLabel = OakPickerItem.TextConfig(
                OakText(
                    textId = R.string.generic_amount
                ),
                Int.MAX_VALUE
            ),
            formFieldMessageTitle = OakPickerItem.TextConfig(
                OakText(
                    temporaryLimitViewState.amount?.formatAmount()
                ),
                Int.MAX_VALUE
            ),
            validationMessage = amountErrorMessage?.let {
                OakErrorMessage.TextConfig(OakText(it), null)
            },
            actionListener = PickerClickAction(fragment, temporaryLimitViewState, 0)
        )
        amountSection.addGroup(amountSectionItem)

        val dateErrorMessage = temporaryLimitViewState.dateErrorMessage
        val date = OakPickerItem(
            formFieldTitle = OakText(),
            formFieldLabel = OakPickerItem.TextConfig(
                OakText(R.string.generic_date),
                Int.MAX_VALUE
            ),
            formFieldMessageTitle = OakPickerItem.TextConfig(
                OakText(
                    fragment.context?.formatDate(temporaryLimitViewState.dateInMillis)
                ),
                Int.MAX_VALUE
            ),
            validationMessage = dateErrorMessage?.let {
                OakErrorMessage.TextConfig(OakText(it), null)
            },
            actionListener = PickerClickAction(fragment, temporaryLimitViewState, 1)
        )

        dateSection.addGroup(date)
    }
}
