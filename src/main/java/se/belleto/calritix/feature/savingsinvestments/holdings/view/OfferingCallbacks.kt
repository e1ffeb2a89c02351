/*
 * Routes one incoming value to HoldingsOverviewRecyclerView according to the caseIndex fixed at
 * construction, so each instance handles one kind of event for its whole lifetime. The value
 * arrives untyped, and each branch casts it to the type it expects. A branch then does one of
 * three things: forwards the value to a nullable callback held on the recycler view, toggles
 * loaders and placeholder texts, or rebuilds a section (corporate actions, advised savings goals,
 * external transfers) from the data. Section rebuilds pass a complete list to update, so an empty
 * list clears that section. Any caseIndex outside 0 to 13 falls through to loading holdings if
 * they are not yet loaded.
 */
package se.belleto.calritix.feature.savingsinvestments.holdings.view

import android.view.View
import com.xwray.groupie.Group
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions.MultiActionCallback
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.feature.savingsinvestments.common.retrofit.responses.AdvisedSavingsGoal
import se.belleto.calritix.feature.savingsinvestments.common.retrofit.responses.AdvisedSavingsGoalType
import se.belleto.calritix.feature.savingsinvestments.general.viewmodel.OverviewUiState
import se.belleto.calritix.feature.savingsinvestments.holdings.model.HoldingsLogic
import se.belleto.calritix.feature.savingsinvestments.tde.model.Offering
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.smoothScrollToPositionSnapToEnd
import se.belleto.calritix.savingsinvestments.groupie.HorizontalCardCarousel
import se.belleto.calritix.savingsinvestments.groupie.HorizontalCardData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionsResponse
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

// Observer callbacks of HoldingsOverviewRecyclerView, the handled event is selected by caseIndex.
class OfferingCallbacks(
    val recyclerView: HoldingsOverviewRecyclerView,
    val caseIndex: Int
) : Function1<Any?, Unit> {
    /**
     * Each branch casts the value with as, which throws when the value has another type. The
     * non-null casts (Offering, CorporateAction, Boolean) also throw on null. The nullable casts
     * let null reach the branch's own null handling.
     */
    override fun invoke(it: Any?) {
        when (caseIndex) {
            0 -> {
                // The cast smart-casts the value so it can be passed as an Offering. If
                // onOfferingUpdated is unset, the value is dropped without effect.
                it as Offering
                recyclerView.onOfferingUpdated?.invoke(it)
            }

            // Cases 1 and 2 ignore the value and end in the same fetching error display.
            1 -> {
                recyclerView.showFetchingError()
            }

            2 -> {
                recyclerView.showFetchingError()
            }

            3 -> {
                // The value is ignored here; only the change notification matters.
                recyclerView.onAccountsWithTransfersChanged()
                recyclerView.t0(0)
            }

            4 -> {
                // A null response, or one with a null or empty list, clears the corporate actions
                // section.
                it as CorporateActionsResponse?
                val corporateActionsSection = recyclerView.corporateActionsSection
                corporateActionsSection.update(
                    when {
                        // This check runs on the unfiltered list, so if every action has already
                        // been responded to, the header still appears above an empty carousel.
                        !it?.corporateActions.isNullOrEmpty() -> {
                            // Only actions with hasResponded false become cards. Each card carries
                            // the title, the last application day formatted into a string
                            // resource, a respond link, and a click handler bound to this section
                            // and action.
                            val corporateActions = it?.corporateActions
                                .orEmpty()
                                .filter { corporateAction -> !corporateAction.hasResponded }
                                .map { corporateAction ->
                                    HorizontalCardData(
                                        title = OakText(corporateAction.title),
                                        description = OakText(
                                            ResourcesUtil.getString(
                                                R.string.corporate_actions_last_application_day,
                                                corporateAction.lastApplicationDay
                                            )
                                        ),
                                        link = OakText(R.string.corporate_actions_snp_respond),
                                        onClick = AccountSelectClick(23, corporateActionsSection, corporateAction),
                                    )
                                }

                            // The section holds exactly two groups: a header whose show-all action
                            // reuses the section's onShowAllClick, and one carousel holding every
                            // card.
                            listOf(
                                OakHeaderActionItem(
                                    text = OakText(R.string.sni_submenu_sni_corporate_actions_title),
                                    action = OakText(R.string.generic_show_all),
                                    actionContentDescription = OakText(
                                        ResourcesUtil.getString(R.string.generic_show_all) + " " +
                                            ResourcesUtil.getString(R.string.sni_submenu_sni_corporate_actions_title)
                                    ),
                                    onClick = corporateActionsSection.onShowAllClick
                                ),
                                HorizontalCardCarousel(
                                    items = corporateActions,
                                )

                            )
                        }
                        else -> emptyList()
                    },
                    true
                )

                // The same non-empty test as above gates the scroll, so clearing the section never
                // triggers a scroll.
                if (!it?.corporateActions.isNullOrEmpty())
                    recyclerView.smoothScrollToPositionSnapToEnd(0)
            }

            5 -> {
                // The value is ignored. Accounts are refreshed first, then the no-accounts text is
                // hidden and the refresh is reported done.
                recyclerView.onAccountsWithDisposalRightsChanged()
                recyclerView.hideNoAccountsText()
                recyclerView.notifyRefreshDone()
            }

            6 -> {
                // The value is ignored and only the accounts error is shown.
                recyclerView.showAccountsFetchingError()
            }

            7 -> {
                // The dismissed card's action is forwarded unchanged; nothing happens if
                // onCardDismiss is unset.
                it as CorporateAction
                recyclerView.onCardDismiss?.invoke(it)
            }

            8 -> {
                // Only true has an effect; false leaves the view untouched. The viewModel refresh
                // is skipped when viewModel is null, but the loader and text updates still run.
                if (it as Boolean) {
                    recyclerView.viewModel?.refresh()
                    recyclerView.showLoader()
                    recyclerView.hideNoAccountsText()
                    recyclerView.notifyRefreshDone()
                    recyclerView.hideNoMoreInvestmentAccountsText()
                }
            }

            9 -> {
                // A null section leaves the loader showing. Any non-null section hides it and
                // reports the refresh done.
                val accountsSection = it as HoldingsLogic.AccountsSection?
                if (accountsSection != null) {
                    recyclerView.hideLoader()
                    recyclerView.hideNoAccountsText()
                    recyclerView.notifyRefreshDone()
                }
            }

            10 -> {
                // Only the outer list type is checked at runtime; element types are not verified
                // until each element is used as an AdvisedSavingsGoal.
                it as List<AdvisedSavingsGoal>?
                if (it.isNullOrEmpty())
                    // A null or empty list clears the section.
                    recyclerView.advisedSavingsGoalsSection.update(emptyList<Group>(), true)
                if (!it.isNullOrEmpty())
                    // The layout is a header and a space, then a card plus a double space per
                    // goal, then a closing space. For example, two goals give 1 + 1 + 4 + 1 = 7
                    // groups.
                    recyclerView.advisedSavingsGoalsSection.update(
                        buildList<Group> {
                            add(OakHeaderItem(R.string.sni_advised_savings_goals))
                            add(OakSpaceItem())
                            addAll(
                                it.flatMap { advisedSavingsGoal ->
                                    listOf(
                                        SavingsGoalItem(
                                            title = advisedSavingsGoal.name,
                                            balance = advisedSavingsGoal
                                                .balance
                                                ?.amount
                                                ?.formatDecimal()
                                                ?.let { amount ->
                                                    "$amount ${advisedSavingsGoal.balance?.currency.orEmpty()}"
                                                }
                                                .orEmpty(),
                                            balanceInfoText = when (advisedSavingsGoal.type) {
                                                // For a free saving goal, the info text shows the
                                                // saved amount and its currency, with a missing
                                                // currency becoming an empty string. A target-amount
                                                // goal shows the monthly saving instead, and every
                                                // other type shows a fixed placeholder string.
                                                AdvisedSavingsGoalType.FREE_SAVING -> advisedSavingsGoal
                                                    .savedAmount
                                                    ?.amount
                                                    .formatDecimal()
                                                    .let { amount ->
                                                        ResourcesUtil.getString(
                                                            R.string.sni_advised_savings_goals_saved_amount_of,
                                                            amount,
                                                            advisedSavingsGoal.savedAmount?.currency.orEmpty()
                                                        )
                                                    }

                                                AdvisedSavingsGoalType.TARGET_AMOUNT -> {
                                                    // Despite its name, this value holds the formatted
                                                    // monthly saving amount, not the saved amount.
                                                    val savedAmount =
                                                        advisedSavingsGoal
                                                            .monthlySavingAmount
                                                            ?.amount
                                                            .formatDecimal()
                                                    // A missing monthly saving amount or currency yields
                                                    // an empty currency string rather than null.
                                                    val goalCurrency =
                                                        advisedSavingsGoal
                                                            .monthlySavingAmount
                                                            ?.currency
                                                            .orEmpty()

                                                    ResourcesUtil.getString(
                                                        R.string.sni_advised_savings_goals_monthly_saving,
                                                        savedAmount,
                                                        goalCurrency

                                                    )
                                                }

                                                else -> "\u2014"
                                            },
                                            targetDate = ResourcesUtil.getString(
                                                R.string.sni_advised_savings_goals_target_date,
                                                advisedSavingsGoal.targetDate
                                                    ?: "\u2014"
                                            ),
                                            progress = when (advisedSavingsGoal.type) {
                                                // Only target-amount goals get a progress value:
                                                // savingShare is multiplied by 100 and truncated by
                                                // toInt, so 0.456 becomes 45. A null share, or any
                                                // other goal type, gives null progress.
                                                AdvisedSavingsGoalType.TARGET_AMOUNT -> advisedSavingsGoal
                                                    .savingShare?.let { savingShare ->
                                                        (100 * savingShare).toInt()
                                                    }

                                                else -> null
                                            },
                                            illustration = when (advisedSavingsGoal.type) {
                                                // Only free saving goals get an illustration; every
                                                // other type passes null.
                                                AdvisedSavingsGoalType.FREE_SAVING -> R.drawable.savings_goal_illustration
                                                else -> null
                                            },
                                            callback = MultiActionCallback(22, recyclerView, advisedSavingsGoal),
                                            groupId = Objects.hash(advisedSavingsGoal.id).toLong(),
                                        ),
                                        OakSpaceItem(OakSpacingSize.DOUBLE)
                                    )
                                }
                            )

                            add(OakSpaceItem())
                        },
                        true
                    )
            }

            11 -> {
                // A null state skips the update entirely, so the previous external transfer
                // content stays on screen.
                it as OverviewUiState?
                if (it != null)
                    recyclerView.externalTransferSection.update(
                        it.evtaRen.let { evtaRen ->
                            when {
                                // With the flag enabled, the section always starts with a double
                                // space, even when there are no ongoing transfers.
                                featureFlags.isEnabled("spi_transfer_holdings_entry") -> {
                                    buildList<Group> {
                                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                        // With no ongoing transfers, the generic holdings items
                                        // are shown, wired to the full-transfer link callback.
                                        if (evtaRen.isEmpty()) {
                                            addAll(
                                                createHoldingsItems(
                                                    callback = recyclerView.onFullHoldingsTransferLinkClicked
                                                )
                                            )
                                        } else {
                                            add(
                                                OakHeaderItem(
                                                    text = OakText(R.string.investment_account_external_transfer_holdings_more_header),
                                                )
                                            )

                                            add(OakFullBleedDividerItem())

                                            // Each ongoing transfer item is followed by a divider,
                                            // and one more divider sits under the header. For
                                            // example, three transfers give a header, four
                                            // dividers and three items before the closing link.
                                            createOngoingTransferItems(
                                                context = recyclerView.context,
                                                evtaRen = evtaRen,
                                                callback = recyclerView.onTransferHoldingClicked
                                            ).forEach {
                                                add(it)
                                                add(OakFullBleedDividerItem())
                                            }

                                            // The closing link reuses the same full-transfer
                                            // callback as the empty case, so both layouts lead to
                                            // the same flow.
                                            add(
                                                OakLinkItem(
                                                    OakLink.LinkType.INTERNAL,
                                                    OakText(R.string.investment_account_external_transfer_holdings_more_link),
                                                    callback = recyclerView.onFullHoldingsTransferLinkClicked
                                                )
                                            )
                                        }
                                    }
                                }
                                // With the flag off, ongoing transfers show under a different
                                // header and with no closing link. With the flag off and no
                                // transfers, the section is cleared.
                                evtaRen.isNotEmpty() -> {
                                    buildList<Group> {
                                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                        add(
                                            OakHeaderItem(
                                                text = OakText(R.string.investment_account_external_transfer_header),
                                            )
                                        )

                                        add(OakFullBleedDividerItem())

                                        createOngoingTransferItems(
                                            context = recyclerView.context,
                                            evtaRen = evtaRen,
                                            callback = recyclerView.onTransferHoldingClicked
                                        ).forEach {
                                            add(it)
                                            add(OakFullBleedDividerItem())
                                        }
                                    }
                                }
                                else -> emptyList()
                            }
                        },
                        true
                    )
            }

            12 -> {
                it as String?
                recyclerView.visibility =
                    if (it == "sniDestinationHoldings") View.VISIBLE else View.GONE
                // Holdings are loaded whatever visibility was just chosen.
                recyclerView.loadHoldings()
            }

            13 -> {
                // A null holding or a null holdingsLogic makes this a no-op.
                it as PortfolioHolding?
                it?.let { holding ->
                    recyclerView.holdingsLogic?.let { holdingsLogic ->
                        val intent = holdingsLogic.paymentSelectIntent(recyclerView.context, holding)
                        // The intent is built from the view's context and the holding; navigation
                        // is skipped if the callback is unset.
                        recyclerView.navigateToTransferHolding?.invoke(intent)
                    }
                }
            }

            else -> {
                // This fallback covers every caseIndex outside 0 to 13, and it ignores the value.
                val holdingsLogic = recyclerView.holdingsLogic
                // Loading is attempted only when the logic exists and reports not loaded, so
                // repeated events do not reload holdings that are already present.
                if (holdingsLogic != null && !holdingsLogic.isLoaded)
                    recyclerView.loadHoldings()
            }
        }
    }
}
