/*
 * Builds the list item for an orange-titled action card that sends the user to notification
 * settings. The card body text is formatted from a string resource with an app name chosen by
 * brand. The caller supplies the click callback, and both the card and its button run it.
 */
package se.belleto.calritix.lending.mortgage.documents.common

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The card and the button both wrap the same callback, so a tap anywhere on the card behaves like
 * a tap on the button. ApplicationContext.context is force-unwrapped, so this throws if no context
 * has been set yet.
 */
fun createNotificationsCardItem(
    onNotificationSettingsClick: () -> Unit
): OakActionCardImageRightItem =
    OakActionCardImageRightItem(
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
        titleTextConfig = OakTextConfig(OakText(R.string.mn_pmf_prepared_doc_notifications_card_title)),
        contentTextConfig = OakTextConfig(OakText(
            ApplicationContext.context!!.getString(
                R.string.mn_pmf_prepared_doc_notifications_card_text,
                if (AppConfigStore.getInstance().isBelleto()) {
                    // The app name filled into the card text depends on AppConfigStore.isBelleto,
                    // so one string resource serves both app brands.
                    ApplicationContext.context!!.getString(R.string.mn_pmf_prepared_doc_notifications_belleto_app_name)
                } else {
                    // This is the non-Belleto branch, taken whenever isBelleto returns false.
                    ApplicationContext.context!!.getString(R.string.mn_pmf_prepared_doc_notifications_savingsbank_app_name)
                }
            )
        )),
        buttonConfig = OakActionCardImageRightItem.ButtonConfig(
            text = OakText(R.string.mn_pmf_prepared_doc_notifications_card_button),
            clickListener = { onNotificationSettingsClick() }
        ),
        cardClickListener = { onNotificationSettingsClick() }
    )
