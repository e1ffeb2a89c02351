/*
 * Turns a list of KYC answer options into a Groupie adapter with one list item per option, in list
 * order. Each item shows a checked or unchecked radio-button icon based on the option's selected
 * flag, plus the option label. Tapping an item passes that option to the selection listener.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class KycAnswerGroupAdapter(list: List<KycAnswerOption>? = null,
                            private val selectionListener: (KycAnswerOption) -> Unit) :
    GroupAdapter<ViewHolder>() {
    init {
        list?.map { kycAnswerOption ->
            val selected = if (true == kycAnswerOption.selected) {
                R.drawable.oak_ic_radio_button_checked
            } else {
                R.drawable.oak_ic_radio_button_unchecked
            }
            add(
                OakListItem(
                    leftDrawable = selected,
                    firstLineConfig = TextConfig(
                        text = OakText(kycAnswerOption.label),
                        null
                    ),
                    onItemClick = {
                        selectionListener.invoke(kycAnswerOption)
                    }
                )
            )
        }
    }
}
