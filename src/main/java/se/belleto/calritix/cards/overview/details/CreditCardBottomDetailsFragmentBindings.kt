/*
 * Builds the credit card detail rows from a CreditCardState and pushes them into the fragment's
 * sections. bindCurrentCard picks rows by the card's block flags and status: a summary with
 * available amount and block message, links to information, offers, PIN, settings and card
 * details, a blocking entry or reopen button, and feedback. It also points the block view model at
 * the shown card and asks for supplementary cards when the card is a main card.
 * bindSupplementaryCards turns the supplementary list into one row per card, labelled when
 * blocked. Every tap becomes a CardOverviewAction sent to the overview view model.
 */
package se.belleto.calritix.cards.overview.details

import android.content.Intent
import android.net.Uri
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.common.feedback.FeedbackWidget
import se.belleto.calritix.cards.common.model.status.CreditCardStatus
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createEnterCardItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createOpenCardButtonItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createTempBlockMessageItem
import se.belleto.calritix.cards.overview.details.debit.addItem
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.CreditCardState
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemHelpers
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal suspend fun CreditCardBottomDetailsFragment.bindCurrentCard(state: CreditCardState) {
    val card = state.card
    // Set on every bind so block-state refreshes on the fragment-scoped block view model act on
    // the card currently shown.
    creditCardBlockViewModel.cardId = card.id
    // For a supplementary card named Gold, the title becomes "Gold, " followed by the localized
    // supplementary-card label; a main card shows its name alone.
    val title = if (card.supplementaryCard) {
        "${card.name}, ${getString(R.string.cards_overview_supplementary_card)}"
    } else {
        card.name
    }

    val items = mutableListOf<Item<*>>()
    items.add(
        OakOverviewSummaryItem(
            label = OakText(title),
            value = OakText(card.number),
            contentDescription = OakText(
                title + CardsAccessibility.maskCardNumber(requireContext(), card.number),
            ),
        ),
    )

    // If there is no available amount or no formatted text for it, the label, amount and spacing
    // rows are all left out.
    card.accountAmounts.availableAmount?.formattedAmount?.let { availableAmount ->
        items.add(
            OakSubHeaderItem(
                OakText(R.string.credit_card_available_amount),
            ),
        )
        items.add(
            OakBodyHeaderItem(
                headerText = OakText(
                    getString(
                        R.string.amount_format_kr,
                        availableAmount,
                    ),
                ),
            ),
        )
        items.add(OakSpaceItem())
    }

    when {
        // Only the first matching flag adds a message: a card blocked outright shows the
        // support-phone notice even if also temporarily blocked, and an issuer block outranks a
        // customer block; an unblocked card gets no message.
        card.blocked -> {
            items.add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.cards_blocked_title),
                    contentText = OakText(
                        ResourcesUtil.getString(
                            R.string.cards_blocked_copy,
                            card.product.supportPhoneNumber,
                        ),
                    ),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                ),
            )
        }

        card.temporaryBlockedByIssuer -> {
            items.add(
                createEnterCardItem(
                    card.product,
                ),
            )
        }

        card.temporaryBlockedByCustomer -> {
            items.add(
                createTempBlockMessageItem(
                    CardType.CREDIT_CARD,
                    true,
                ),
            )
        }
    }

    items.add(OakFullBleedDividerItem())

    // The summary is replaced whole on each bind, unlike the information, PIN, settings and
    // card-information sections, which go through addItem.
    summarySection.update(items)

    informationSection.addItem(
        OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.credit_card_information)),
            onItemClick = {
                overviewViewModel.onAction(
                    CardOverviewAction.ToCreditCardInformation(
                        productCode = card.product.code,
                    ),
                )
            },
        ),
    )

    // The first offer type in enum order whose cardType equals the product code is used; with no
    // match, this bind leaves the offers section as it was.
    CreditCardOfferCardType
        .entries
        .firstOrNull { it.cardType == card.product.code }
        ?.let { relevantOfferCardType ->
            offersSection.update(
                listOf(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.credit_card_offers_title)),
                        onItemClick = {
                            overviewViewModel.onAction(
                                CardOverviewAction.ToCreditCardOffers(
                                    card = card,
                                    relevantOfferCardType = relevantOfferCardType,
                                ),
                            )
                        },
                    ),
                    OakFullBleedDividerItem(),
                ),
            )
        }

    feedbackSection.update(
        listOf(
            OakSpaceItem(OakSpacingSize.TRIPLE),
            FeedbackWidget.NEW_CARD_OVERVIEW.getWidgetItem(
                context = this@bindCurrentCard,
                resultLauncher = resultLauncher,
            ),
        ),
    )

    // Only main cards request supplementary cards; bindSupplementaryCards draws them from the
    // state it receives.
    if (!card.supplementaryCard) {
        overviewViewModel.onAction(
            CardOverviewAction.FetchSupplementaryCards(card.id),
        )
    }

    // Any block clears the PIN, settings and card-information rows; without a block, the PIN row
    // also needs ACTIVE status.
    if (!card.hasAnyBlock) {
        if (CreditCardStatus.ACTIVE == card.status) {
            pinSection.addItem(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.cards_view_pin)),
                    secondLineConfig = TextConfig(OakText(R.string.cards_requires_authentication)),
                    onItemClick = {
                        overviewViewModel.onAction(
                            CardOverviewAction.ToViewPin(
                                cardId = card.id,
                            ),
                        )
                    },
                ),
            )
        }

        settingsSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_settings)),
                secondLineConfig = TextConfig(OakText(R.string.cards_internet_purchases)),
                onItemClick = {
                    overviewViewModel.onAction(
                        CardOverviewAction.ToCardSettings(
                            productCode = card.product.code,
                        ),
                    )
                },
            ),
        )

        cardsInformationSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_information)),
                onItemClick = {
                    overviewViewModel.onAction(
                        CardOverviewAction.ToCardInformation(
                            cardId = card.id,
                        ),
                    )
                },
            ),
        )
    } else {
        pinSection.update(emptyList<Item<*>>())
        settingsSection.update(emptyList<Item<*>>())
        cardsInformationSection.update(emptyList<Item<*>>())
    }

    val blockingItems = mutableListOf<Item<*>>()

    when {
        // A customer's temporary block is checked first and gets the support call row plus a
        // reopen button; a card blocked outright or by the issuer matches neither branch, so the
        // blocking section ends up empty.
        card.temporaryBlockedByCustomer -> {
            blockingItems.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.credit_card_call_to_block)),
                    onItemClick = {
                        val phoneNumber = context?.getString(R.string.phone_support_number_contact_center) ?: return@OakListItem
                        val callIntent = Intent(Intent.ACTION_DIAL).apply {
                            // ACTION_DIAL only opens the dialer with the number filled in; when
                            // the fragment has no context, the tap returns without doing anything.
                            data = Uri.parse("tel:$phoneNumber")
                        }
                        startActivity(callIntent)
                    },
                ),
            )

            blockingItems.add(OakFullBleedDividerItem())
            blockingItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // Reopening sends SetCardAccess with accessOn set to true for this card's id.
            blockingItems.add(
                createOpenCardButtonItem(
                    cardType = CardType.CREDIT_CARD,
                    onClick = {
                        overviewViewModel.onAction(
                            CardOverviewAction.SetCardAccess(
                                cardId = card.id,
                                accessOn = true,
                            ),
                        )
                    },
                ),
            )
            blockingItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }

        // Reached only without a customer temporary block; the block entry is offered just to
        // cards that are neither blocked outright nor blocked by the issuer.
        !card.blocked && !card.temporaryBlockedByIssuer -> {
            ListItemHelpers.addListItem(
                blockingItems,
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.card_blocking_page_title)),
                    onItemClick = {
                        overviewViewModel.onAction(
                            CardOverviewAction.ToCardBlock(
                                cardId = card.id,
                            ),
                        )
                    },
                ),
            )
        }
    }

    // Always replaced, so an empty list removes a blocking row left over from an earlier bind.
    blockingSection.update(blockingItems)
}

internal fun CreditCardBottomDetailsFragment.bindSupplementaryCards(
    state: CreditCardState,
) {
    // If the list is empty, the final update leaves the section with no rows.
    val cards = state.supplementaryCards

    val supplementaryItems = mutableListOf<Item<*>>()
    cards.forEach { card ->
        val additionalInfo = when {
            // An issuer block is reported ahead of a customer block when both are set; a card with
            // neither gets no right-hand value.
            card.temporaryBlockedByIssuer -> {
                ValueConfig(OakText(R.string.cards_overview_blocked))
            }

            card.temporaryBlockedByCustomer -> {
                ValueConfig(OakText(R.string.cards_overview_temporarily_blocked_title))
            }

            else -> null
        }

        ListItemHelpers.addListItem(
            supplementaryItems,
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_overview_supplementary_card)),
                secondLineConfig = TextConfig(OakText(card.holder)),
                rightValueConfig = additionalInfo,
                onItemClick = {
                    overviewViewModel.onAction(
                        CardOverviewAction.ToSupplementaryCardDetails(
                            cardId = card.id,
                            cardType = CardType.CREDIT_CARD,
                        ),
                    )
                },
            ),
        )
    }

    supplementaryCardsSection.update(supplementaryItems)
}
