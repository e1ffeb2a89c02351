/*
 * Builds the card details part of the screen in the constructor. The section is filled only when
 * creditCardFees is present and the account is missing or not blocked. The rows then depend on
 * isCredit: a credit limit for credit accounts, otherwise the personal interest rate and yearly
 * fee from the fees. An offers row is added when the card's product code matches an offer card
 * type.
 */
package se.belleto.calritix.cards.adapter.groupiesection

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.CreditCardAdapterListener
import se.belleto.calritix.cards.adapter.model.CreditCardAdapterModel
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.cards.overview.LegacyCreditCardDetailsFragment
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows the details of the credit card. Nothing is displayed when the card account is blocked;
 * the warning section is shown instead. The section is also left empty when there are no
 * credit card fees.
 */
class CreditCardDetailsSection(
    model: CreditCardAdapterModel,
    listener: LegacyCreditCardDetailsFragment
): Section() {

    /**
     * Holds the fragment as CreditCardAdapterListener; the offers row calls showOffers on it.
     */
    val listener: CreditCardAdapterListener = listener

    init {
        val cardAccount = model.cardAccount
        val fees = model.creditCardFees
        // A null cardAccount still passes this check, so the header and the fee rows can show
        // without an account. Only the expiry, credit-limit and offers rows need one.
        if (fees != null && (cardAccount == null || !cardAccount.isBlocked)) {
            val items = ArrayList<Group>()
            items.add(OakHeaderItem(OakText(R.string.cards_details)))

            cardAccount?.expireDate?.let { expireDate ->
                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.cards_valid_through), null),
                        subtitle = TextConfig(OakText(expireDate), null)
                    )
                )
            }

            // For a credit account the fee rows are skipped. The limit row is hidden when
            // creditLimit is null or equals the literal "0,00".
            if (cardAccount?.isCredit == true) {
                cardAccount.creditLimit?.let { creditLimit ->

                    if (creditLimit != "0,00") {
                        items.add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.credit_card_credit_limit), null),
                                subtitle = TextConfig(OakText(creditLimit), null)
                            )
                        )
                    }
                }
            } else {
                // The interest row uses personalFeeDate as its subtitle and is added only when
                // personalYearlyInterest is non-null.
                fees.personalYearlyInterest?.let { yearlyInterest ->
                    items.add(
                        OakListItem(
                            title = TextConfig(OakText(R.string.credit_card_interest_rate), null),
                            subtitle = TextConfig(OakText(fees.personalFeeDate), null),
                            value = ValueConfig(OakText(yearlyInterest))
                        )
                    )
                }

                // The fee amount is formatted through the generic_amount_format string resource,
                // using the fee's formattedAmount.
                fees.personalYearlyFee?.let { yearlyFee ->
                    items.add(
                        OakListItem(
                            title = TextConfig(OakText(R.string.credit_card_yearly_fee), null),
                            value = ValueConfig(
                                OakText(
                                    ResourcesUtil.format(
                                        R.string.generic_amount_format,
                                        yearlyFee.formattedAmount
                                    )
                                )
                            )
                        )
                    )
                }
            }

            if (cardAccount != null) {
                // Matches each offer card type's cardType against the account's productCode; an
                // empty entries list adds no row.
                CreditCardOfferCardType.entries?.takeIf { it.isNotEmpty() }?.let { entries ->

                    if (entries.any { it.cardType == cardAccount.productCode }) {
                        items.add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.credit_card_offers_title), null),
                                actionListener = {
                                    this.listener.showOffers()
                                }
                            )
                        )
                    }
                }
            }

            // Replaces the section's children with the collected items, diffing with move
            // detection.
            update(items, true)
        } else {
            E()
        }
    }
}
