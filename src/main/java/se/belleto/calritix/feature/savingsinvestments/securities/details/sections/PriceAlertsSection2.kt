/*
 * Builds the price alert part of the alert sheet from an AlertBottomSheetState and replaces the
 * section's content on each call. Outside the price alerts tab it clears. Otherwise, when
 * priceAlertsState is present, it picks one of five layouts in order: a subscription prompt, a
 * real-time prices prompt, an empty section for restricted users, a list of alerts with delete
 * icons, or an empty state. Every click action comes from the constructor, and delete passes the
 * chosen PriceAlert back to the caller.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert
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
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class PriceAlertsSection2(
    private val onExtraServicesClick: () -> Unit,
    private val onPriceAlertSettingsClick: () -> Unit,
    private val onAddAlertClick: () -> Unit,
    private val onShowMoreClick: () -> Unit,
    private val onDeleteAlertClick: (PriceAlert) -> Unit,
) : Section() {
    fun updatePriceAlerts(uiState: AlertBottomSheetState) {
        if (uiState.selectedTab != SelectedTab.PRICE_ALERTS) {
            clear()
            return
        }
        // When priceAlertsState is null nothing is updated, and the section keeps whatever it last
        // showed.
        uiState.priceAlertsState?.let { alertsState ->
            val preRequisites = alertsState.preRequisites

            // To pass this gate, isSubscribed must not be exactly false, and price alerts must be
            // enabled when prerequisites are known. For example, isSubscribed = null with no
            // prerequisites passes. isSubscribed = true with isPriceAlertEnabled = false falls
            // through to the subscription prompt at the end.
            if (alertsState.isSubscribed != false &&
                (preRequisites == null || preRequisites.isPriceAlertEnabled)
            ) {
                // Missing real-time prices is checked before restriction, so a restricted user
                // without real-time prices still sees this prompt.
                preRequisites?.takeIf { !it.hasRealTimePrices }?.also {
                    update(
                        listOf(
                            OakHeaderItem(
                                headerText = OakText(R.string.alerts_price_alert)
                            ),
                            OakCopyTextItem(
                                OakText(R.string.alerts_need_to_activate_real_time_prices)
                            ),
                            OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                linkText = OakText(R.string.alerts_extra_services),
                                onLinkClickAction = onExtraServicesClick
                            )
                        ),
                    )
                    return
                }

                // Restricted users get an empty section. Null prerequisites skip both this check
                // and the one above.
                preRequisites?.takeIf { data -> data.isRestricted }?.also {
                    clear()
                    return
                }

                val onShowMore = onShowMoreClick
                val onAddAlert = onAddAlertClick

                // takeIf turns an empty list into null, so a null list and an empty list both
                // reach the empty state in the run block.
                alertsState.alerts?.takeIf { alerts -> alerts.isNotEmpty() }?.let { alerts ->
                    val settingsItems = listOf(
                        OakHeaderActionItem(
                            headerOneText = OakText(R.string.alerts_active_alerts),
                            actionText = OakText(R.string.generic_add),
                            onActionAction = onAddAlert
                        ),
                        OakFullBleedDividerItem(
                            id = Objects.hash("showActiveAlerts", R.string.alerts_active_alerts).toLong()
                        )
                    )

                    val alertItems = mutableListOf<Item<*>>()
                    // Each alert adds a row followed by its divider, so three alerts give six
                    // items.
                    alerts.forEach { alert ->
                        alertItems += listOf(
                            getPriceAlertItem(alert, uiState.isLoading).formatContentDescription(
                                FormatterConfigs(
                                    null,
                                    currencyCode = alert.currency ?: "SEK",
                                    formatAmounts = true
                                )
                            ),
                            OakFullBleedDividerItem(
                                id = Objects.hash(
                                    "showActiveAlerts",
                                    R.layout.oak_full_bleed_divider_item,
                                    alert.id
                                ).toLong()
                            )
                        )
                    }

                    val text = OakText(R.string.alerts_price_alerts_show_more)

                    // The final order is header, divider, each alert row with its divider, a
                    // double spacer, then the show-more button.
                    update(
                        settingsItems + alertItems + listOf(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakButtonItem(Button.TEXT, text, onShowMore)
                        )
                    )
                    return
                } ?: run {
                    // The empty-state text is formatted with the instrument name from uiState.
                    val decriptionFormat = ResourcesUtil.getString(
                        R.string.alerts_price_alerts_for_instrument_empty_state,
                        uiState.instrumentName,
                    )

                    // The empty state keeps the header with its add action but puts the show-more
                    // button right after the text, with no divider or spacer.
                    val settingsItems = listOf(
                        OakHeaderActionItem(
                            headerOneText = OakText(R.string.alerts_active_alerts),
                            actionText = OakText(R.string.generic_add),
                            onActionAction = onAddAlert
                        ),
                        OakCopyTextItem(
                            body = OakText(decriptionFormat)
                        ),
                        OakButtonItem(
                            Button.TEXT,
                            OakText(R.string.alerts_price_alerts_show_more),
                            onShowMore
                        )
                    )

                    update(settingsItems)
                    return
                }
            }

            // Reached when the gate above fails, that is, when the user is unsubscribed or price
            // alerts are disabled.
            update(
                listOf(
                    OakBodyHeaderItem(
                        headerText = OakText(R.string.alerts_price_alert)
                    ),
                    OakCopyTextItem(
                        OakText(R.string.alerts_need_to_activate_price_alert_subscription)
                    ),
                    OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        linkText = OakText(R.string.alerts_notification_settings),
                        onLinkClickAction = onPriceAlertSettingsClick
                    )
                )
            )
        }
    }

    /**
     * The caller passes uiState.isLoading as the flag. The trash icon, and with it delete,
     * therefore appears only while not loading.
     */
    private fun getPriceAlertItem(priceAlert: PriceAlert, isAddOrRemoveAlertDisabled: Boolean) =
        OakListItem(
            title = TextConfig(
                title = OakText(priceAlert.title)
            ),
            body = TextConfig(
                title = OakText(priceAlert.description)
            ),
            metaIcon = if (!isAddOrRemoveAlertDisabled) {
                DrawableConfig(
                    drawableId = R.drawable.oak_ic_trash,
                    contentDescription = OakText(R.string.generic_delete),
                    onClickAction = { onDeleteAlertClick(priceAlert) }
                )
            } else {
                null
            },
            id = Objects.hash(priceAlert.id).toLong()
        )
}
