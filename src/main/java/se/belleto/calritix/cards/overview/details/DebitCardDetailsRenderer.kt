/*
 * Builds the list items for one DetailedDebitCard and writes them into the sections of
 * DebitCardBottomDetailsFragment. Header rows (product, number, account, restriction and upgrade
 * notices) and the status-dependent action cards are joined into one list that replaces
 * mainSection. The blocking and footer sections are also replaced outright, while the information,
 * PIN, settings and digital-wallet rows go through addItem. Which rows appear depends only on the
 * card's flags and status and on isCardsFeatureEnabled; clicks call handler methods on the
 * fragment.
 */
package se.belleto.calritix.cards.overview.details

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.cards.blockandreplace.toTextConfig
import se.belleto.calritix.cards.common.feedback.FeedbackWidget
import se.belleto.calritix.cards.common.model.api.DebitCardStatus
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.extensions.isCardsFeatureEnabled
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createOpenCardButtonItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createTempBlockMessageItem
import se.belleto.calritix.cards.overview.details.debit.DebitCardUpgradeType
import se.belleto.calritix.cards.overview.details.debit.addItem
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
import se.belleto.calritix.ui.utils.OakText

/**
 * The result depends only on the given card; the fragment's collector calls this once for each
 * debit card it receives.
 */
internal suspend fun DebitCardBottomDetailsFragment.renderDetailedCard(card: DetailedDebitCard) {
    val headerList = mutableListOf<Item<*>>().apply {
        // The content description reads the product name with a masked number, while the visible
        // value shows card.number unchanged.
        add(
            OakOverviewSummaryItem(
                label = OakText(card.product.name),
                value = OakText(card.number),
                contentDescription =
                    OakText("${card.product.name}, ${CardsAccessibility.maskCardNumber(requireContext(), card.number)}")
            )
        )

        add(OakSubHeaderItem(OakText(card.connectedAccount.name)))
        add(
            CardsAccessibility.applyContentDescription(
                OakBodyHeaderItem(OakText(card.connectedAccount.formattedAccountNumber))
            )
        )

        addSpacing()

        // A restriction block adds this notice, and further down it also empties the blocking
        // section, so such a card is offered no block or replace action.
        if (card.restrictionBlocked) {
            add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.debit_card_details_aml_block_info_title),
                    contentText = OakText(R.string.debit_card_details_aml_block_info_message),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE
                )
            )
        }

        if (card.upgradeAvailable) {
            // Only two product names, compared ignoring case, map to an upgrade type, and any
            // other name adds no card. For example, "BANKKORT MAESTRO" gives
            // MAESTRO_ABOUT_TO_BE_DECOMISSIONED.
            val type = when {
                card.upgradeAvailable && card.name.equals("Bankkort Maestro", ignoreCase = true) -> {
                    DebitCardUpgradeType.MAESTRO_ABOUT_TO_BE_DECOMISSIONED
                }
                card.upgradeAvailable && card.name.equals("Bankkort Mastercard ung", ignoreCase = true) -> {
                    DebitCardUpgradeType.NEED_TO_UPGRADE_YOUTH_CARD
                }
                else -> null
            }

            if (type != null) {
                add(
                    OakActionCardImageRightItem(
                        titleText = OakText(type.messageTitle),
                        contentText = OakText(type.messageText),
                        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                        cardClickListener = { onUpgradeClick() }
                    )
                )
            }
        }
    }

    val mainList = mutableListOf<Item<*>>().apply {
        // The temporary block message comes first in the main part, ahead of any action cards.
        if (card.tempBlocked) {
            add(createTempBlockMessageItem(CardType.DEBIT_CARD, false))
        }

        if (card.activationAvailable) {
            add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.card_verify_card_delivery_action_card_title),
                    contentText = OakText(R.string.card_verify_card_delivery_action_card_message),
                    cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    buttonText = OakText(R.string.card_verify_delivery),
                    buttonClickListener = { onApproveForDelivery(card) }
                )
            )
        }

        if (card.pinSelectAvailable) {
            add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.debit_card_details_select_pin_code),
                    contentText = OakText(R.string.debit_card_details_select_pin_code_info),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                    cardClickListener = { onSelectPinCode(card) }
                )
            )
        }

        // The else branch runs only when activation is available and digital consent is allowed,
        // so inside this branch an allowed consent implies no pending activation. Example:
        // activationAvailable true with digitalConsentAllowed false enters here; a status other
        // than ACTIVE adds the ordered-card notice, and the instant-issuing card is skipped.
        if (!card.activationAvailable || !card.digitalConsentAllowed) {
            if (DebitCardStatus.ACTIVE != card.status) {
                add(
                    OakActionCardImageRightItem(
                        titleText = OakText(R.string.card_ordered_status_title),
                        contentText = OakText(R.string.card_ordered_status_message),
                        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        cardClickListener = { onAwaitedCardClick(card) }
                    )
                )
            }

            if (card.digitalConsentAllowed) {
                add(
                    OakActionCardImageRightItem(
                        titleText = OakText(R.string.card_instant_issuing_action_card_title),
                        contentText = OakText(R.string.card_instant_issuing_action_card_message),
                        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        buttonText = OakText(R.string.generic_continue),
                        buttonClickListener = { onInstantIssuingClick(card) }
                    )
                )
            }
            add(OakFullBleedDividerItem())
        } else {
            // The id is read once, so both rows' click lambdas pass the same value.
            val id = card.id
            add(
                OakBodyHeaderItem(
                    OakText(R.string.card_my_card_has_not_arrived_yet_title)
                )
            )
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.card_follow_my_order_title), null),
                    onItemClick = { onMyCardClick(id) }
                )
            )
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.card_use_the_card_digitally), null),
                    onItemClick = { onUseCaseClick(id) }
                )
            )
            add(OakFullBleedDividerItem())
        }
    }

    // Header items come before the main items. The joined copy replaces mainSection's contents,
    // and Groupie diffs the old and new items with move detection on.
    headerList.addAll(mainList)
    mainSection.update(headerList.toList(), true)

    when {
        // The first matching case wins. With the feature enabled and an ACTIVE card, the row has
        // no second line. Otherwise, if credential viewing is allowed, it shows the
        // requires-authentication line, and if neither holds no row is added.
        isCardsFeatureEnabled() && DebitCardStatus.ACTIVE == card.status -> informationSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_information), null),
                onItemClick = { onCardInformationClicked(card) }
            )
        )
        card.viewCardCredentialsAllowed -> informationSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_information), null),
                secondLineConfig = TextConfig(OakText(R.string.cards_requires_authentication), null),
                onItemClick = { onCardInformationClicked(card) }
            )
        )
    }

    // PIN viewing is offered only when no activation is pending and the card's services report a
    // PIN reminder.
    if (!card.activationAvailable && card.services.pinReminderAvailable) {
        pinSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_view_pin), null),
                secondLineConfig = TextConfig(OakText(R.string.cards_requires_authentication), null),
                onItemClick = { onPinClicked(card) }
            )
        )
    }

    blockingSection.apply {
        when {
            // Updating with an empty list removes any block rows left by an earlier render.
            card.restrictionBlocked -> {
                update(emptyList(), true)
            }
            else -> {
                // Title precedence is temporary block, then hard block, then block-and-replace.
                // Example: tempBlockAllowed false with hardBlockAvailable true picks
                // card_blocking_page_block_button_debit.
                val titleRes = when {
                    card.tempBlockAllowed -> R.string.card_blocking_page_title
                    card.services.hardBlockAvailable -> R.string.card_blocking_page_block_button_debit
                    else -> R.string.card_blocking_page_block_replace_button_debit
                }

                val items = mutableListOf<Item<*>>()

                items.add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(titleRes), null),
                        onItemClick = { onBlockAndReplaceClicked(card) }
                    )
                )

                items.add(OakFullBleedDividerItem())

                // Every card without a restriction block gets the block row and its divider. The
                // open-card button, with double spacing above and below, is added only when a
                // temporary unblock is allowed.
                if (card.tempUnblockAllowed) {
                    items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                    items.add(createOpenCardButtonItem(CardType.DEBIT_CARD) { onTempUnblockCardClick(card) })
                    items.addSpacing(OakSpacingSize.DOUBLE)
                }

                update(items.toList(), true)
            }
        }
    }

    if (card.cardSettingsAvailable) {
        // Only the second line's text depends on the feature check; the title and click handler
        // are the same either way.
        val resId = if (isCardsFeatureEnabled()) {
            R.string.cards_internet_purchases
        } else {
            R.string.debit_card_details_card_settings_info
        }

        settingsSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_settings), null),
                secondLineConfig = resId.toTextConfig(),
                onItemClick = { onCardSettingsClicked(card) }
            )
        )
    }

    if (card.digitalWalletsEnrollmentAvailable) {
        digitalWalletsSection.addItem(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_overview_digital_payment_solutions), null),
                onItemClick = { onDigitalWalletSettingsClicked(card) }
            )
        )
    }

    // The footer is rebuilt on every render: triple spacing, then the feedback widget. The widget
    // is given feedbackLauncher, whose ItemUpdated result invalidates the overview model.
    footerSection.update(
        listOf(
            OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
            FeedbackWidget.NEW_CARD_OVERVIEW.getWidgetItem(this, feedbackLauncher)
        ),
        true
    )
}
