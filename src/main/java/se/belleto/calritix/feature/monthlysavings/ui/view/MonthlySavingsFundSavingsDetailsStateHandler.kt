/*
 * Turns a loaded fund saving state into list items for the detail screen's adapter sections:
 * funds, an optional boost button, accounts, the withdrawal schedule and the action buttons. Each
 * call builds a fresh item list for every section it touches and hands that list to the section's
 * update. Button actions and the completion confirmations call back into the owning fragment for
 * navigation, its navigation arguments and its boostEnabled value. When the saving is reported as
 * stopped or paused, it also launches a confirmation whose callback navigates back, and it records
 * the matching completion page.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.fundList.extensions.toOakTextValue
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils
import se.belleto.calritix.feature.monthlysavings.analytics.monthlySavingsAnalyticsData
import se.belleto.calritix.feature.monthlysavings.analytics.trackMonthlySavingsPage
import se.belleto.calritix.feature.monthlysavings.domain.model.EditOrderUiData
import se.belleto.calritix.feature.monthlysavings.ui.adapter.FundSavingsDetailsAdapter
import se.belleto.calritix.feature.monthlysavings.ui.extensions.launchConfirmation
import se.belleto.calritix.feature.monthlysavings.ui.extensions.parseAsYyyyMmDd
import se.belleto.calritix.feature.monthlysavings.ui.extensions.toDayOfMonthText
import se.belleto.calritix.feature.monthlysavings.ui.item.FundSavingDetailsAccountSection
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

// Fills the adapter sections from a ready fund saving state.
internal class MonthlySavingsFundSavingsDetailsStateHandler(private val adapter: FundSavingsDetailsAdapter, private val fragment: MonthlySavingsFundSavingsDetailsFragment) {
    fun handle(uiState: FundSavingUiState) {
        // States other than Ready are ignored, so the sections keep what they last showed.
        if (uiState is FundSavingUiState.Ready) {
            val fundSavingData = uiState.data
            val boostEnabled = this.fragment.boostEnabled
            val selectedFunds = fundSavingData.funds
            val totalAmount = fundSavingData.totalAmount
            val from = fundSavingData.fromAccount
            val savingToBeSaved = fundSavingData.toAccount
            val withdrawalDate = fundSavingData.withdrawalDate
            val state = fundSavingData.state
            adapter.fundsSection.update(
                buildList {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakHeaderItem(
                            title = R.string.sni_submenu_funds_title.toOakText()
                        )
                    )
                    // One row per fund, showing its name and its amount formatted through the
                    // generic_amount_sek_format string resource.
                    selectedFunds.forEach { selectedFund ->
                        add(
                            OakDenseListItem(
                                OakTextConfig(selectedFund.name.asOakText()),
                                ValueTextConfig(OakTextConfig(ResourcesUtil.getString(R.string.generic_amount_sek_format, selectedFund.amount).asOakText()))
                            )
                        )
                    }
                    // The total row appears only with two or more funds; with a single fund, its
                    // one row already shows the amount. For funds of 300 and 200, the section gets
                    // a summary row after the two fund rows, showing totalAmount, which is taken
                    // from the data and not summed here.
                    if (selectedFunds.size > 1) {
                        add(
                            OakSectionSummaryItem(
                                label = R.string.generic_total.toOakText(),
                                value = ResourcesUtil.getString(R.string.generic_amount_sek_format, totalAmount).asOakText()
                            )
                        )
                    }
                },
                true
            )

            // When the flag is off, the boost section is never updated here, so it keeps its
            // initial content.
            if (featureFlags.isEnabled("sb-1177-monthly_savings_boost")) {
                adapter.boostSection.update(
                    buildList {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakButtonsItem(
                                combination = Combination.TEXT_SECONDARY,
                                primaryButton = ButtonConfig(
                                    text = OakText(R.string.sni_monthly_savings_boost_savings_buy_funds),
                                    onClick = {
                                        if (boostEnabled) {
                                            // boostEnabled is the value the fragment read at
                                            // construction. With boost on, the button opens fund
                                            // search with no default selection; otherwise it opens
                                            // the fund list.
                                            fragment.navigate(
                                                NavigationDestination.FindFund(withDefaultSelection = false)
                                            )
                                        } else {
                                            fragment.navigate(
                                                NavigationDestination.FundList()
                                            )
                                        }
                                    }
                                ),
                            )
                        )
                    },
                    true
                )
            }
            // The from-account and the to-account each get a sub-header followed by an item built
            // by FundSavingDetailsAccountSection.create, with spacing between them and after them.
            adapter.accountsSection.update(
                buildList {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakHeaderItem(
                            title = R.string.sni_generic_account_details.toOakText()
                        )
                    )
                    add(
                        OakSubHeaderItem(
                            value = R.string.sni_monthly_savings_from_account_label.toOakText()
                        )
                    )
                    add(
                        FundSavingDetailsAccountSection.create(from)
                    )
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakSubHeaderItem(
                            value = R.string.sni_generic_label_account_to_save.toOakText()
                        )
                    )
                    add(
                        FundSavingDetailsAccountSection.create(savingToBeSaved)
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )
                },
                true
            )

            // If the withdrawal date does not parse, day falls back to an empty string, so the
            // row's label is blank while the frequency still shows.
            val day = withdrawalDate.parseAsYyyyMmDd()?.toDayOfMonthText() ?: ""
            // The frequency text comes from the state's string resource. requireContext throws if
            // the fragment is no longer attached when a state arrives.
            val frequency = fragment.requireContext().getString(state.getStringResource())
            adapter.withdrawalSection.update(
                buildList {
                    add(
                        OakSubHeaderItem(
                            value = R.string.sni_generic_monthly_savings_withdrawn_next_day.toOakText()
                        )
                    )
                    add(
                        OakDenseListItem(
                            OakTextConfig(day.toOakTextValue()),
                            ValueTextConfig(OakTextConfig(frequency.toOakTextValue()))
                        )
                    )
                },
                true
            )

            // Spacers frame the buttons: DOUBLE before and after the group, and DEFAULT between
            // each pair.
            adapter.buttonsSection.update(
                buildList {
                    add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )
                    // Edit calls the fragment method, while pause and end put the whole
                    // fundSavingData into their navigation destinations.
                    add(
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = R.string.generic_edit.toOakText(),
                            onClick = fragment::onEditMonthlySaving
                        )
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DEFAULT)
                    )
                    add(
                        OakButtonItem(
                            button = Button.SECONDARY,
                            text = R.string.generic_pause.toOakText(),
                            onClick = {
                                fragment.navigate(
                                    NavigationDestination.PauseMonthlySaving(fundSavingData)
                                )
                            }
                        )
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DEFAULT)
                    )
                    add(
                        OakButtonItem(
                            button = Button.TEXT,
                            text = R.string.generic_end.toOakText(),
                            onClick = {
                                fragment.navigate(
                                    NavigationDestination.StopMonthlySaving(fundSavingData)
                                )
                            }
                        )
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )
                },
                true
            )

            // Stopped and paused are checked separately. Each Ready state with the flag set
            // launches the confirmation and records the page again. The last confirmation argument
            // is true only when the navigation arguments carry saving data with
            // yearEndDateValidToEnd set, and the confirmation's callback navigates back.
            if (fundSavingData.isStopped) {
                val regularSavingData = this.fragment.navArgs.regularSavingData
                this.fragment.launchConfirmation(
                    boostEnabled,
                    EditOrderUiData(withdrawalDate, "deleteFund"),
                    regularSavingData != null && regularSavingData.yearEndDateValidToEnd
                ) {
                    fragment.navigate(NavigationDestination.Back)
                }
                // The completion page is recorded after the confirmation is launched, with
                // analytics data built from the same saving.
                trackMonthlySavingsPage(
                    MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.STOP_COMPLETE,
                    monthlySavingsAnalyticsData(fundSavingData)
                )
            }

            // Same flow as the stopped case, with the pause marker in EditOrderUiData and the
            // pause completion page.
            if (fundSavingData.isPaused) {
                val regularSavingData = this.fragment.navArgs.regularSavingData
                this.fragment.launchConfirmation(
                    boostEnabled,
                    EditOrderUiData(withdrawalDate, "pause"),
                    regularSavingData != null && regularSavingData.yearEndDateValidToEnd
                ) {
                    fragment.navigate(NavigationDestination.Back)
                }
                trackMonthlySavingsPage(
                    MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.PAUSE_COMPLETE,
                    monthlySavingsAnalyticsData(fundSavingData)
                )
            }
        }
    }
}
