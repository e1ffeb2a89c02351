/*
 * Builds a Groupie section for the corporate bank giro prognosis: a help header, then a ribbon
 * item, then one row per transaction in list order. All items are created once in init, so the
 * section shows the transactions as they were at construction. Each of the two header items uses
 * its layout resource id as its id.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.engagement.extensions.secondaryText
import se.belleto.calritix.engagement.extensions.valueText
import se.belleto.calritix.feature.accounthistory.adapter.groupie.item.BankGiroPrognosisHeaderItem
import se.belleto.calritix.feature.accounthistory.adapter.groupie.item.BankGiroPrognosisSectionItem
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig

class CorpHeaderSection(val transactions: List<BaseTransaction>) : Section() {
    init {
        val bankGiroPrognosisHeaderItem = BankGiroPrognosisHeaderItem(R.layout.list_item_account_activity_bankgiro_prognosis_header.toLong())
        val bankGiroPrognosisSectionItem = BankGiroPrognosisSectionItem(R.layout.list_ribbon.toLong())
        val items = mutableListOf<Item<*>>(bankGiroPrognosisHeaderItem, bankGiroPrognosisSectionItem)
        // Each row shows the description as main text, plus secondary and value texts produced by
        // the transaction extensions. An empty list leaves only the two header items.
        val bankGiroAccountListItems = transactions.map { transaction ->
            OakListItem(value = TextConfig(transaction.description.toOakText(), null),
                    secondaryValue = TextConfig(transaction.secondaryText().toOakText(), null),
                    valueConfig = ValueConfig(transaction.valueText().toOakText()))
        }
        items.addAll(bankGiroAccountListItems)
        // Replaces the section's contents with the built list; true asks Groupie's diff to detect
        // moved items.
        update(items, true)
    }
}
