/*
 * Builds the notifications screen's list from a NotificationsState. ErrorSection is a plain
 * Section filled elsewhere. ContentSection rebuilds all its items on each update: first the
 * offered switches under a header, then the row to the customer's alerts and the help link. Taps
 * go straight to the three callbacks given at construction; a switch also passes its type and new
 * value.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.notifications

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.dataconsent.oakcomponentsitems.DocumentSwitchItem
import se.belleto.calritix.general.model.notifications.Subscription
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The error banners above the notifications (empty without an error). */
class ErrorSection : Section()

/**
 * The savings notifications the bank offers the customer, each with its switch, then the customer's alerts and the
 * help on price alerts and analyses.
 */
class ContentSection(
    private val onSwitchToggled: (Subscription.Type, Boolean) -> Unit,
    private val onYourAlertsClicked: () -> Unit,
    private val onPriceAlertsHelpClicked: () -> Unit,
) : Section() {

    fun update(state: NotificationsState) {
        // Keeps only subscriptions that the bank marks available and that have a title in TITLES,
        // so a type without a title never shows.
        val offered = state.subscriptions.filter { it.available && it.type in TITLES }
        val items = buildList<Item<*>> {
            // When nothing is offered, the header, dividers and spacing are left out, and only the
            // alerts row and help link remain.
            if (offered.isNotEmpty()) {
                add(OakHeaderItem(OakText(R.string.settings_notifications_sni_title)))
                add(OakFullBleedDividerItem())
                // Orders the switches by their key's place in TITLES, whatever order the bank
                // sends. For example, RATE_EVENT (third key) always comes after FINISHED_ORDER
                // (first key). Each switch is disabled while a load or switch request runs.
                offered.sortedBy { TITLES.keys.indexOf(it.type) }.forEach { subscription ->
                    // A new listener each time, so a switch the bank refused is bound again to the kept value.
                    add(DocumentSwitchItem(TITLES.getValue(subscription.type), { onSwitchToggled(subscription.type, it) },
                        subscription.subscribed, !state.isLoadingSettings))
                    add(OakFullBleedDividerItem())
                }
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
            add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_settings2_your_alerts)), onItemClick = onYourAlertsClicked))
            add(OakFullBleedDividerItem())
            add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.sni_settings2_price_alerts_and_analysis_about), onPriceAlertsHelpClicked))
        }
        // The second argument turns on move detection when the new items are diffed against the
        // previous ones.
        update(items, true)
    }

    private companion object {
        /**
         * linkedMapOf keeps insertion order, which becomes the display order of the switches; each
         * value is the title string of its type.
         */
        val TITLES = linkedMapOf(
            Subscription.Type.FINISHED_ORDER to R.string.settings_notifications_closures_sni_delivery_2,
            Subscription.Type.TRIGGER_STOP_LOSS to R.string.settings_notifications_trigger_stop_loss_sni_delivery_2,
            Subscription.Type.RATE_EVENT to R.string.settings_notifications_quote_alerts,
            Subscription.Type.SECURITIES_RESEARCH to R.string.settings_notifications_research,
        )
    }
}
