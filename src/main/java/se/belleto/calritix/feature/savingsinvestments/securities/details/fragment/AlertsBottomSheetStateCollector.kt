/*
 * Turns each AlertBottomSheetState into content for the fragment's sections. Only the selected
 * tab's section is filled; the other is cleared. The shared error section shows info or error only
 * for errors of the selected tab and clears for all others. For price alerts, the first matching
 * case wins: subscription needed, real-time prices needed, blocked (cleared), alert list, empty
 * state. For equity analysis: not subscribed, not available (cleared), then a switch row when
 * isActive is known. While loading, the progress indicator shows, delete icons are dropped and the
 * switch is disabled.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.core.view.isVisible
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.databinding.AlertsBottomSheetWithRecylerviewBinding
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetError
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetState
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SelectedTab
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Reaches into the fragment's internal sections and routes all clicks back through those section
 * objects.
 */
internal class AlertsBottomSheetStateCollector constructor(private val binding: AlertsBottomSheetWithRecylerviewBinding, private val fragment: AlertsBottomSheetFragment) : FlowCollector<AlertBottomSheetState> {
    override suspend fun emit(value: AlertBottomSheetState) {

        val errorSection = fragment.errorSection
        val progress = binding.loadingIndicator
        val isLoading = value.isLoading
        val analysisAlertsState = value.equityAnalysisState
        val priceAlertsState = value.priceAlertsState
        val error = value.error
        val selectedTab = value.selectedTab
        // The progress indicator follows isLoading whichever tab is selected.
        progress.isVisible = isLoading
        if (selectedTab == SelectedTab.PRICE_ALERTS) {
            // A stopping error is shown as info and an unknown one as an error. Equity errors,
            // other errors and null clear the row.
            when (error) {
                is AlertBottomSheetError.PriceAlertStoppingError -> errorSection.showInfo(error)
                is AlertBottomSheetError.PriceAlertUnknownError -> errorSection.showError(error)
                else -> errorSection.clear()
            }
            // A null priceAlertsState leaves the section as it was, neither updated nor cleared.
            if (null != priceAlertsState) {
                val section = fragment.priceAlertsSection
                when (selectedTab) {
                    SelectedTab.PRICE_ALERTS -> {
                        val items = priceAlertsState.priceAlerts
                        val preRequisites = priceAlertsState.prerequisites
                        when {
                            (false == priceAlertsState.isEnabled || preRequisites?.isFulfilled() == false) -> {
                                section.update(
                                    listOf(
                                        OakBodyHeaderItem(OakText(R.string.alerts_price_alert)),
                                        OakCopyTextItem(OakText(R.string.alerts_need_to_activate_price_alert_subscription)),
                                        OakLinkItem(linkType = OakLink.LinkType.INTERNAL, text = OakText(R.string.alerts_notification_settings), onClick = section::onMyPagesClicked),
                                    ),
                                    true
                                )
                            }

                            // Reached only when fulfilment passed. For example, enabled and
                            // fulfilled but no real-time prices gives the extra services link.
                            preRequisites?.hasRealTimePrices() == false -> {
                                section.update(
                                    listOf(
                                        OakHeaderItem(OakText(R.string.alerts_price_alert)),
                                        OakCopyTextItem(OakText(R.string.alerts_need_to_activate_real_time_prices)),
                                        OakLinkItem(linkType = OakLink.LinkType.INTERNAL, text = OakText(R.string.alerts_extra_services), onClick = section::onExtraServicesClicked),
                                    ),
                                    true
                                )
                            }

                            // A blocked customer gets an empty section with no explanation. Only
                            // the error row, if any, stays visible.
                            preRequisites?.isBlocked() == true -> section.clear()
                            !items.isNullOrEmpty() -> {
                                val headerItems = listOf(
                                    OakHeaderActionItem(
                                        headerText = OakText(R.string.alerts_active_alerts),
                                        actionText = OakText(R.string.generic_add),
                                        onClickListener = section.addAlertListener,
                                    ),
                                    OakFullBleedDividerItem()
                                )
                                // Each alert becomes a row plus a divider. The trash icon is
                                // omitted while loading, so no second delete can start
                                // mid-request. The id comes from hashing alert.id, so Groupie
                                // keeps the same row across updates.
                                val alertItems = items.flatMap { alert ->
                                    listOf(
                                        OakListItem(
                                            firstLineConfig = TextConfig(text = OakText(alert.title())),
                                            secondLineConfig = TextConfig(text = OakText(alert.subtitle())),
                                            rightDrawableConfig = if (!isLoading) DrawableConfig(
                                                drawableRes = R.drawable.oak_ic_trash, contentDescription = OakText(R.string.generic_delete), clickListener = { section.confirmDeleteAlert(alert) }
                                            ) else null,
                                            itemId = Objects.hash(alert.id).toLong()
                                        ).formatContentDescription(FormatterConfigs(title = null)),
                                        OakFullBleedDividerItem()
                                    )
                                }
                                // Two alerts give 8 items: header, divider, 2×(row, divider),
                                // double space and the show-all button.
                                section.update(
                                    headerItems + alertItems + OakSpaceItem(size = OakSpacingSize.DOUBLE) + OakButtonItem(
                                        button = Button.TEXT,
                                        text = OakText(R.string.alerts_price_alerts_show_all),
                                        onClick = section.showAllListener
                                    ),
                                    true
                                )
                            }

                            else -> {
                                // Also covers a null list. It shows the header with the add
                                // action, text formatted with the instrument name, and show-all,
                                // with no divider or spacing.
                                val instrumentFormattedName = value.instrumentName
                                val items = listOf(
                                    OakHeaderActionItem(
                                        headerText = OakText(R.string.alerts_active_alerts),
                                        actionText = OakText(R.string.generic_add),
                                        onClickListener = section.addAlertListener
                                    ),
                                    OakCopyTextItem(text = OakText(ResourcesUtil.getString(R.string.alerts_price_alerts_for_instrument_empty_state, instrumentFormattedName))),
                                    OakButtonItem(
                                        button = Button.TEXT,
                                        text = OakText(R.string.alerts_price_alerts_show_all),
                                        onClick = section.showAllListener
                                    )
                                )
                                section.update(items, true)
                            }
                        }
                    }

                    else -> section.clear()
                }
            }
        } else {
            // Cleared even when priceAlertsState is present, so switching tabs hides it.
            fragment.priceAlertsSection.clear()
        }
        if (selectedTab == SelectedTab.ANALYSIS_ALERTS) {
            // The same as for price alerts, but here an unknown error shows as an error and "not
            // available" as info.
            when (error) {
                is AlertBottomSheetError.EquityAnalysisUnknownError -> errorSection.showError(error)
                is AlertBottomSheetError.EquityAnalysisNotAvailableError -> errorSection.showInfo(error)
                else -> errorSection.clear()
            }
            // A null equityAnalysisState leaves the section unchanged.
            if (null != analysisAlertsState) {
                val section = fragment.equityAnalysisSection
                when (selectedTab) {
                    SelectedTab.ANALYSIS_ALERTS -> when {
                        // Only an explicit false matches; null falls through to the next checks.
                        analysisAlertsState.subscribed == false -> section.update(
                            listOf(
                                OakBodyHeaderItem(OakText(R.string.alerts_equtiy_analysis_alerts)),
                                OakCopyTextItem(OakText(R.string.alerts_need_to_activate_equity_analysis_subscription)),
                                OakLinkItem(linkType = OakLink.LinkType.INTERNAL, text = OakText(R.string.alerts_notification_settings), onClick = section::onMyPagesClicked),
                            ),
                            true
                        )

                        // The section empties, while the error row above may still show
                        // EquityAnalysisNotAvailableError as info.
                        analysisAlertsState.isAvailable == false -> section.clear()
                        // If isActive is null and no earlier case matched, this when has no else,
                        // so the section keeps its previous content. The item id is hashed from a
                        // fixed string resource, so the switch stays the same item and is updated
                        // in place.
                        null != analysisAlertsState.isActive -> section.update(
                            listOf(
                                OakSelectionItem(
                                    selectionConfig = SelectionConfig(
                                        type = SelectionType.RIGHT_SWITCH,
                                        isSelected = analysisAlertsState.isActive,
                                        isEnabled = !isLoading,
                                        checkedListener = section::onEquityAnalysisAlertsCheckedChanged,
                                    ),
                                    firstLineConfig = TextConfig(
                                        text = OakText(R.string.alerts_activate_equtiy_analysis),
                                        maxLines = MaxLinesConfig(maxLines = Int.MAX_VALUE)
                                    ),
                                    contentDescription = null,
                                    itemId = Objects.hash(R.string.alerts_activate_equtiy_analysis).toLong()
                                ),
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.alerts_equity_analysis_alerts_show_all),
                                    onClick = section.showAllListener
                                ),
                            ),
                            true
                        )


                    }

                    else -> section.clear()
                }
            }
        } else {
            // Cleared whenever the price alerts tab is selected, whatever the equity state holds.
            fragment.equityAnalysisSection.clear()
        }

    }

}
