/*
 * Shows "get started" cards when the portfolio holding details describe an account of known type
 * with no holdings. It empties the section once details report any holding. The set of cards
 * depends on PortfolioHoldingType, and for ISK on the encompassed holding kind. Each card calls
 * one method on AccountClickListener. refreshNoHoldings is passed to holdingsRequest.i and is also
 * called directly at construction, and each run reads only the request's current data.
 */
package se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters

import androidx.annotation.StringRes

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.overview.AccountClickListener
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.EncompassedHoldingType
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.hasAnyHolding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.PortfolioHoldingDetailsResponse
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.listitems.CardSpacings
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class HoldingsNoHoldingsSection(
    singleton: InvestmentAccountActivitySingleton?,
    private val accountClickListener: AccountClickListener,
) : Section() {
    /**
     * This is null when the singleton or its request cache is missing. Every refresh then sees no
     * details and leaves the section as it is, empty at construction.
     */
    private val holdingsRequest = singleton?.requestCache?.holdingsRequest

    init {
        holdingsRequest?.i { refreshNoHoldings() }
        // This direct call renders whatever data the request already holds when the section is
        // built.
        refreshNoHoldings()
    }

    /**
     * Every card shares the pink surface and default bottom spacing. Only the two texts and the
     * click handler differ.
     */
    private fun createGetStartedCard(
        @StringRes title: Int,
        @StringRes body: Int,
        onButtonClick: () -> Unit,
    ) = OakActionCardImageTopBottomItem(
        headline = OakText(title),
        bodyText = OakText(body),
        onButtonClick = onButtonClick,
        backgroundColor = R.color.card_surface_pink,
        cardSpacings = CardSpacings(bottom = R.dimen.oak_spacing_default)
    )

    /**
     * Shared by EQUITY_TRADER accounts and by ISK accounts holding equities, so a change here
     * affects both.
     */
    private fun addEquityTraderCards(list: ArrayList<Group>) {
        list += createGetStartedCard(
            R.string.investment_account_equity_trader_get_started_1_title,
            R.string.investment_account_equity_trader_get_started_1_body,
            accountClickListener::noHoldingsMarketStatusCardButtonClick
        )
        list += createGetStartedCard(
            R.string.investment_account_equity_trader_get_started_2_title,
            R.string.investment_account_equity_trader_get_started_2_body,
            accountClickListener::noHoldingsTradeSecuritiesCardButtonClick
        )
    }

    private fun refreshNoHoldings() {
        // Null data leaves details null. Non-null data of any other type makes this cast throw.
        val response = holdingsRequest?.dataOrNull() as PortfolioHoldingDetailsResponse?
        val details = response?.detailedHolding
        val holdingType = details?.type
        val encompassedHoldings = details?.encompassedHoldings

        // If the details are absent or have no type, nothing is updated and earlier cards stay
        // in place. If they hold something, earlier cards are cleared.
        if (
            details != null &&
            !details.hasAnyHolding() &&
            holdingType != null
        ) {
            val list = arrayListOf<Group>()
            list += OakSpaceItem(OakSpacingSize.TRIPLE)

            list += OakHeaderItem(14, 0L, OakText(R.string.investment_account_get_started_title), null)

            // A holding type other than these three still gets the spacer and title but no cards.
            when (holdingType) {
                PortfolioHoldingType.FUNDACCOUNT -> {
                    list += createGetStartedCard(
                        R.string.investment_account_fund_account_get_started_1_title,
                        R.string.investment_account_fund_account_get_started_1_body,
                        accountClickListener::noHoldingsMarketStatusCardButtonClick
                    )
                    list += createGetStartedCard(
                        R.string.investment_account_fund_account_get_started_2_title,
                        R.string.investment_account_fund_account_get_started_2_body,
                        accountClickListener::noHoldingsTradeSecuritiesCardButtonClick
                    )
                    list += createGetStartedCard(
                        R.string.investment_account_fund_account_get_started_3_title,
                        R.string.investment_account_fund_account_get_started_3_body,
                        accountClickListener::noHoldingsTransferMoneyCardButtonClick
                    )
                    list += createGetStartedCard(
                        R.string.investment_account_fund_account_get_started_4_title,
                        R.string.investment_account_fund_account_get_started_4_body,
                        accountClickListener::noHoldingsSearchFundsCardButtonClick
                    )
                }
                PortfolioHoldingType.EQUITY_TRADER -> {
                    addEquityTraderCards(list)
                }
                PortfolioHoldingType.ISK -> {
                    // An ISK whose encompassedHoldings is null or not one of these three values
                    // also ends up with only the spacer and title.
                    when (encompassedHoldings) {
                        // Only the first two fund-account cards are reused here. The
                        // transfer-money and search-funds cards appear only for FUNDACCOUNT and
                        // MIXED.
                        EncompassedHoldingType.FUNDS -> {
                            list += createGetStartedCard(
                                R.string.investment_account_fund_account_get_started_1_title,
                                R.string.investment_account_fund_account_get_started_1_body,
                                accountClickListener::noHoldingsMarketStatusCardButtonClick
                            )
                            list += createGetStartedCard(
                                R.string.investment_account_fund_account_get_started_2_title,
                                R.string.investment_account_fund_account_get_started_2_body,
                                accountClickListener::noHoldingsTradeSecuritiesCardButtonClick
                            )
                        }
                        EncompassedHoldingType.EQUITIES -> {
                            addEquityTraderCards(list)
                        }
                        // The MIXED set starts with buy securities and ends with market status,
                        // unlike the fund-account order.
                        EncompassedHoldingType.MIXED -> {
                            list += createGetStartedCard(
                                R.string.investment_account_isk_mixed_get_started_1_title,
                                R.string.investment_account_isk_mixed_get_started_1_body,
                                accountClickListener::noHoldingsBuySecuritiesCardButtonClick
                            )
                            list += createGetStartedCard(
                                R.string.investment_account_isk_mixed_get_started_2_title,
                                R.string.investment_account_isk_mixed_get_started_2_body,
                                accountClickListener::noHoldingsTransferMoneyCardButtonClick
                            )
                            list += createGetStartedCard(
                                R.string.investment_account_isk_mixed_get_started_3_title,
                                R.string.investment_account_isk_mixed_get_started_3_body,
                                accountClickListener::noHoldingsSearchFundsCardButtonClick
                            )
                            list += createGetStartedCard(
                                R.string.investment_account_isk_mixed_get_started_4_title,
                                R.string.investment_account_isk_mixed_get_started_4_body,
                                accountClickListener::noHoldingsMarketStatusCardButtonClick
                            )
                        }
                        else -> {}
                    }
                }
                else -> {}
            }

            // Replaces the whole section, with move detection, so cards from an earlier type are
            // not kept.
            update(list, true)
        } else if (details != null && details.hasAnyHolding()) {
            // Clears the cards and title once a holding appears, for example after the first
            // purchase is reflected in the request's data.
            update(emptyList<Group>())
        }
    }
}
