/*
 * Turns one UI state into the card picker screen. It sets the loading indicator and the error
 * section first. If content should be shown, it either navigates to personal details or rebuilds
 * the content section. With cards, the section holds a title and one tappable row per card, and
 * each row sends SelectCard. Without cards, it holds a spacer and a notice.
 */
package se.belleto.calritix.cards.creditcardlimit

import androidx.core.view.isVisible
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.creditcardlimit.format.CreditLimitFormatter
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeUiState
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.listitems.OakAttentionDenseItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal fun CreditLimitChangeCardPickerFragment.handleUiState(uiState: CreditLimitChangeUiState) {

    // Loading and error are applied before the showContent check, so they update even for states
    // that show no content.
    binding?.loadingIndicator?.isVisible = uiState.loading
    errorSection.showError(uiState.error, view)

    // When content is hidden, the content section is not cleared and keeps whatever it showed
    // last.
    if (!uiState.showContent) return

    when {
        // A pending personal details request takes precedence over the list. The content is not
        // rebuilt, and navigation is attempted for every state that still carries the request.
        uiState.personalDetailsRequest != null -> {
            navigateSafely(ActionOnlyNavDirections(R.id.toPersonalDetailsFragment))
        }
        else -> {
            // Builds the full item list, then swaps it into the content section. Groupie's update
            // with true detects moved items when it diffs against the old list.
            buildList<Item<*>> {
                // For example, two cards give a title, a divider, then a row and a divider for
                // each card: six items in total.
                if (uiState.cards.isNotEmpty()) {
                    add(
                        OakPageTitleItem(
                            title = OakText(R.string.card_change_credit_limit_pick_card_title)
                        )
                    )
                    add(OakFullBleedDividerItem())
                    addAll(
                        uiState.cards.map { card ->
                            val availableFormatted = CreditLimitFormatter.formatAvailable(card)
                            // This result is used both directly in OakText and through toString
                            // for the spoken description.
                            val creditLimitFormatted = CreditLimitFormatter.formatCreditLimit(card, true)
                            val name = card.name
                            val number = card.number
                            // Requires the application context to be set. The non-null assertion
                            // throws if it is not.
                            val accessibleNumber = CardsAccessibility.maskCardNumber(ApplicationContext.context!!, number)
                            // Fragment.getString needs the fragment to be attached. This runs in a
                            // collector tied to the view lifecycle.
                            val creditLimitText = getString(R.string.credit_card_credit_limit_text)
                            // Both amounts are reformatted for screen readers, apart from the
                            // visible text.
                            val creditLimitDescription = ContentDescription.formatAmount(creditLimitFormatted.toString(), true)
                            val availableDescription = ContentDescription.formatAmount(availableFormatted, true)
                            // screen reader text: name and number, credit limit, available amount
                            val contentDescription = """
                $name $accessibleNumber
                $creditLimitText $creditLimitDescription
                $availableDescription
            """
                            // Each card maps to a row followed by a divider. After flatten, every
                            // row, including the last, is followed by a divider.
                            listOf<Item<*>>(
                                OakListItem(
                                    firstLineConfig = MaxTextConfig(OakText(card.name)),
                                    secondLineConfig = TextConfig(OakText(card.number), null),
                                    rightValueConfig = ValueConfig(OakText(creditLimitFormatted)),
                                    thirdLineConfig = TextConfig(OakText(availableFormatted), null),
                                    contentDescription = OakText(contentDescription),
                                    onItemClick = {
                                        viewModel.handleAction(CreditLimitChangeAction.SelectCard(card))
                                    }
                                ),
                                OakFullBleedDividerItem()
                            )
                        }.flatten()
                    )
                } else {
                    // Empty case: a spacer, then a prominent notice that there are no cards to
                    // choose from.
                    add(OakSpaceItem())
                    add(
                        OakAttentionDenseItem(
                            OakAttention.Variant.PROMINENT,
                            text = OakTextConfig(OakText(R.string.card_change_credit_limit_no_cards), null)
                        )
                    )
                }
            }.let { contentSection.update(it, true) }
        }
    }

}
