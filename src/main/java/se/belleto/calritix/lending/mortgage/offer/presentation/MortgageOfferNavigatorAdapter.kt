/*
 * Builds a fixed list of three tappable cards, with spacing items between them, for the mortgage,
 * solar panel loan and union loan offers. On each card, the button and a tap anywhere on the card
 * call the same constructor callback. The list is assigned to sections once, in init. updateState
 * reads nothing from the state, so the cards never change after construction.
 */
package se.belleto.calritix.lending.mortgage.offer.presentation

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseAdapter
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The three callbacks are invoked only from the click lambdas below, never during construction, so
 * the caller may pass references whose targets are resolved later.
 */
class MortgageOfferNavigatorAdapter(
    private val onMoreAboutMortgageClick: () -> Unit,
    private val onSolarPanelLoanClick: () -> Unit,
    private val onUnionLoanClick: () -> Unit
) : BaseAdapter<MortgageOfferNavigatorState>() {

    /**
     * The item order is: default space, mortgage card, half space, solar panel card, half space,
     * union loan card. Only the solar panel button carries the External icon.
     */
    init {
        sections = (
            listOf(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_offer_union_navigator_mortgage_card_title), null),
                    contentTextConfig = OakTextConfig(OakText(R.string.loan_offer_union_navigator_mortgage_card_text), null),
                    cardStyleRes = R.style.OakActionCardImageLeft,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.loan_offer_union_navigator_mortgage_card_button_text), clickListener = { onMoreAboutMortgageClick() }),
                    cardClickListener = { onMoreAboutMortgageClick() }
                ),
                OakSpaceItem(OakSpacingSize.HALF),
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_offer_union_navigator_solar_panel_card_title), null),
                    contentTextConfig = OakTextConfig(OakText(R.string.loan_offer_union_navigator_solar_panel_card_text), null),
                    cardStyleRes = R.style.OakActionCardImageLeft,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.loan_offer_union_navigator_solar_panel_card_button_text), icon = OakActionCardButtonIconType.External, clickListener = { onSolarPanelLoanClick() }),
                    cardClickListener = { onSolarPanelLoanClick() }
                ),
                OakSpaceItem(OakSpacingSize.HALF),
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.consumer_loan_union_header), null),
                    contentTextConfig = OakTextConfig(OakText(R.string.loan_offer_union_navigator_union_loan_card_text), null),
                    cardStyleRes = R.style.OakActionCardImageLeft,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.loan_offer_union_navigator_union_loan_card_button_text), clickListener = { onUnionLoanClick() }),
                    cardClickListener = { onUnionLoanClick() }
                )
            )
        )
    }

    /**
     * Intentionally builds nothing from state, because every card above is static.
     */
    override fun updateState(state: MortgageOfferNavigatorState) {
    }
}
