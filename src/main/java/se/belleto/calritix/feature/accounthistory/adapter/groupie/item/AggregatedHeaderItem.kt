/*
 * Renders the header of an aggregated account's transaction history as a Groupie item. bind fills
 * a highlight area with the institute's display name, the account name, the formatted number, the
 * available amount and the balance. It then shows the last-update date in an information area and
 * decides whether to show a consent action card. The card's visibility, message and colour all
 * come from two account fields, consentExpirationText and isConsentRenewalRequired, read once per
 * bind.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import android.view.View
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.general.model.ExternalAccount
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.highlight.OakHighlightArea
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.utils.OakText

/**
 * The id passed to Item is the layout resource id converted to Long, so every instance of this
 * item carries the same id whatever account or institute it shows.
 */
@LocalUiComponent
data class AggregatedHeaderItem(
    val aggregatedInstitute: AggregatedInstitute,
    val account: ExternalAccount,
    val onCardClickListener: View.OnClickListener?
) : Item<ViewHolder>(R.layout.aggregated_account_transaction_history_header.toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            val highlightArea = findViewById<OakHighlightArea>(R.id.highlight_area)
            // The display name is computed once and reused in the highlight description, the card
            // message and the card button text.
            val instituteName = AggregatedInstitute.getDisplayName(aggregatedInstitute)
            highlightArea.setTitleDescription(instituteName)
            highlightArea.setTitleText(account.name)
            highlightArea.setDetailTitle(account.fullyFormattedNumber)
            highlightArea.setLeftTitle(context.getString(R.string.aggregated_account_transaction_history_available_amount))
            highlightArea.setLeftValue(account.availableAmount)
            highlightArea.setRightTitle(context.getString(R.string.account_balance))
            highlightArea.setRightValue(account.balance)

            findViewById<OakInformationArea>(R.id.info_area).apply {
                setContentText(context.getString(R.string.account_last_updated_with_date, account.lastUpdate))
                setVisibility(View.VISIBLE)
            }

            val expirationText = account.consentExpirationText
            val consentRenewalRequired = account.isConsentRenewalRequired

            val countDownView: OakActionCardImageTopBottom =
                findViewById(R.id.count_down_expired_consent_action_card)

            // Worked cases: a null expirationText with renewal required shows the card (expired),
            // and a non-null expirationText with renewal not required shows it (about to expire).
            // A null text without renewal required, or a non-null text with renewal required,
            // hides it.
            val showCountDownView = when {
                // if we don't have expirationText then consent is already expired and we determine should we show card based on consentRenewalRequired parameter
                expirationText == null -> consentRenewalRequired
                // if we have expirationText that means consent is about to expire and the card is shown when consentRenewalRequired is false
                !consentRenewalRequired -> true
                // if we have expirationText and consentRenewalRequired is true the card is not shown
                else -> false
            }

            if (showCountDownView) {
                val title = context.getString(R.string.aggregated_account_transaction_history_action_card_title)
                val message = when (expirationText) {
                    // consent expired message
                    null -> context.getString(
                        R.string.aggregated_account_transaction_history_action_card_renew_your_approval_text,
                        instituteName
                    )
                    // consent about to expire message
                    else -> context.getString(
                        R.string.aggregated_account_transaction_history_action_card_about_to_expire_text,
                        instituteName,
                        expirationText
                    )
                }

                val buttonText = context.getString(
                    R.string.aggregated_account_transaction_history_action_card_button_text,
                    instituteName
                )

                // The card is only shown with renewal required when expirationText is null, so
                // yellow marks the expired message and the default surface marks the
                // about-to-expire message.
                val cardColor =
                    ContextCompat.getColor(
                        context,
                        if (consentRenewalRequired) R.color.card_surface_yellow else R.color.card_surface_default
                    )

                countDownView.setTitleText(title)
                countDownView.setContentText(message)
                countDownView.setButtonText(OakText(buttonText))
                countDownView.setCardColor(cardColor)
                // The listener is attached only when one was supplied, and a null listener makes
                // no call on the card.
                onCardClickListener?.let(countDownView::setCardButtonClickListener)
            }
            // Visibility is set outside the if block, so a recycled view that showed the card for
            // another account is hidden again when this account needs no card.
            countDownView.setVisibility(if (showCountDownView) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Returns the same layout resource that the constructor also uses as the item id.
     */
    override fun getLayout(): Int {
        return R.layout.aggregated_account_transaction_history_header
    }

    companion object
}
