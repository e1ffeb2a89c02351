/*
 * Rebuilds the whole credit card screen each time the observed data set changes. onChanged reads
 * the adapter's current model and builds seven groupie sections from it, then hands them to
 * adapter.updateSections in display order. The header and warning sections are filled inline here.
 * The other five build themselves in their constructors from the same model, with adapter.fragment
 * or adapter.supplementaryFragment as the click listener.
 */
package se.belleto.calritix.cards.adapter

import android.database.DataSetObserver
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardCreditSection
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardDetailsSection
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardHeaderSection
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardManageSection
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardTransactionsSection
import se.belleto.calritix.cards.adapter.groupiesection.CreditCardWarningSection
import se.belleto.calritix.cards.adapter.groupiesection.SupplementaryCardsSection
import se.belleto.calritix.cards.extensions.blockPhoneNumber
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class CreditCardAdapterDataObserver(private val adapter: CreditCardAdapter): DataSetObserver() {
    override fun onChanged() {

        // Requires the adapter's model to be set before the change is signalled; a null model
        // throws NullPointerException here.
        val model = adapter.model!!

        // All models are based on CardAccount and are non-nullable, so a section is emptied
        // when there is no cardAccount to show.
        val headerSection = CreditCardHeaderSection().apply {
            model.cardAccount?.run {
                addItem(
                    OakPageTitleItem(OakText(cardNumber))
                )
            } ?: E()
        }

        val warningSection = CreditCardWarningSection().apply {
            // The warning card appears only for a blocked account. Its text is the number from
            // blockPhoneNumber for the product code, or the account's blockWarning when
            // productCode is null.
            model.cardAccount?.takeIf { it.isBlocked }?.run {
                addItem(
                    OakActionCardImageTopBottomItem(
                        title = OakText(R.string.cards_blocked_title),
                        text = OakText(productCode?.let { blockPhoneNumber(it) } ?: blockWarning),
                        backgroundColor = R.color.cards_card_surface_apricot
                    )
                )
            } ?: E()
        }

        val creditSection = CreditCardCreditSection(model, adapter.fragment)

        val detailsSection = CreditCardDetailsSection(model, adapter.fragment)

        val manageSection = CreditCardManageSection(model, adapter.fragment)

        val supplementaryCardsSection = SupplementaryCardsSection(model, adapter.supplementaryFragment)

        val transactionsSection = CreditCardTransactionsSection(model, adapter.fragment)

        // The list order is the on-screen order, and all seven sections are passed even when some
        // of them are empty.
        adapter.updateSections(listOf(
            headerSection,
            warningSection,
            creditSection,
            detailsSection,
            manageSection,
            supplementaryCardsSection,
            transactionsSection
        ))
    }
}
