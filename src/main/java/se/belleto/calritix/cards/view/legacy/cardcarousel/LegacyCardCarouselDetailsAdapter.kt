/*
 * Binds each page of the card details carousel. A page shows either the card's name, number,
 * subtitle and status text, or an upgrade action card for upgradeable debit cards of non-youth
 * customers. onBindViewHolder fetches the card for the position through getCardAccount and picks
 * one of the two layouts. In the first layout, cardSubtitle and calculateCardInfoText turn the
 * card's state into display strings. Taps go back through the two constructor callbacks:
 * clickCallback for the action card, and positionCallback with the page's current adapter position
 * for the card info row.
 */
package se.belleto.calritix.cards.view.legacy.cardcarousel

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.CardCarouselDetailsPageBinding
import se.belleto.calritix.cards.debitcard.model.DebitCard
import se.belleto.calritix.cards.ordernewcard.model.DebitCardUpgradeOptions
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.model.CardAccount
import se.belleto.calritix.ui.utils.OakText

class LegacyCardCarouselDetailsAdapter(
    val clickCallback: () -> Unit,
    val positionCallback: (position: Int) -> Unit
) : LegacyCardCarouselAdapter() {

    class CardCarouselDetailsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CardCarouselDetailsViewHolder(
            parent.inflate(R.layout.card_carousel_details_page, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The binding is rebuilt from the already inflated item view on every bind, so a recycled
         * holder looks its views up again.
         */
        val binding = CardCarouselDetailsPageBinding.bind(holder.itemView)
        holder.itemView.run {
            val cardAccount = getCardAccount(position)
            // isUpgradeAvailable is nullable, so null counts as no upgrade. Any account that is
            // not a DebitCard, including null, never gets the action card.
            val isUpgradeAvailable = cardAccount is DebitCard && cardAccount.isUpgradeAvailable == true
            // The customer type is read from the session on each bind, so a YOUTH customer sees
            // the normal details even for an upgradeable debit card.
            val isNotYouthCustomer = sessionStore.currentCustomer().customerType != CustomerType.YOUTH
            val showUpgradeActionCard: Boolean = isUpgradeAvailable && isNotYouthCustomer

            // The action card is hidden here because a recycled holder may have shown it for an
            // earlier card.
            if (!showUpgradeActionCard) {
                binding.cardCarouselCardUpgradeInfoActionCard.isVisible = false
                binding.cardCarouselDetailsPageCardName.text = getCardAccount(position)?.name ?: ""
                binding.cardCarouselDetailsPageCardInfo.titleText = getCardAccount(position)?.cardNumber ?: ""
                binding.cardCarouselDetailsPageCardInfo.subtitleText = cardSubtitle(this, position)
                binding.cardCarouselDetailsPageCardInfo.valueText = calculateCardInfoText(this, position)
                binding.cardCarouselDetailsPageCardInfo.isEnabled = isCardVisible(position)
                // bindingAdapterPosition is read at click time rather than using position, so the
                // callback gets the page's current position even if items moved after this bind.
                binding.cardCarouselDetailsPageCardInfo.setCardOnClickListener { positionCallback(holder.bindingAdapterPosition) }

                // Only a permanently blocked CardAccount shows this text; a temporarily blocked
                // one or a DebitCard does not.
                binding.cardCarouselDetailsPageCardText.isVisible = (getCardAccount(position) as? CardAccount)?.isBlocked() == true

            } else {
                // The option is picked by comparing the card name case-insensitively with two
                // fixed product names. For example, a card named "BANKKORT MAESTRO" gets the
                // Maestro option.
                var debitCardUpgradeOption: DebitCardUpgradeOptions? = null
                with(cardAccount as DebitCard) {
                    if (this.isUpgradeAvailable == true && this.name?.lowercase(Locale.ROOT) == "Bankkort Maestro".lowercase(Locale.ROOT)) {
                        debitCardUpgradeOption = DebitCardUpgradeOptions.MAESTRO_ABOUT_TO_BE_DECOMISSIONED
                    }
                    if (this.isUpgradeAvailable == true && this.name?.lowercase(Locale.ROOT) == "Bankkort Mastercard ung".lowercase(Locale.ROOT)) {
                        debitCardUpgradeOption = DebitCardUpgradeOptions.NEED_TO_UPGRADE_YOUTH_CARD
                    }
                }
                // The action card is shown, and its title and message come from the string
                // resources of the chosen option. The name, number and status fields are not
                // written in this branch.
                debitCardUpgradeOption?.let { upgradeOption ->
                    binding.cardCarouselCardUpgradeInfoActionCard.isVisible = true
                    binding.cardCarouselCardUpgradeInfoActionCard.setCardClickListener { clickCallback() }

                    when (upgradeOption) {
                        DebitCardUpgradeOptions.MAESTRO_ABOUT_TO_BE_DECOMISSIONED -> {
                            binding.cardCarouselCardUpgradeInfoActionCard.setTitleText(OakText(R.string.card_upgrade_action_card_title))
                            binding.cardCarouselCardUpgradeInfoActionCard.setContentText(OakText(R.string.card_upgrade_action_card_message))
                        }
                        DebitCardUpgradeOptions.NEED_TO_UPGRADE_YOUTH_CARD -> {
                            binding.cardCarouselCardUpgradeInfoActionCard.setTitleText(OakText(R.string.card_upgrade_youth_action_card_title))
                            binding.cardCarouselCardUpgradeInfoActionCard.setContentText(OakText(R.string.card_upgrade_youth_action_card_message))
                        }
                    }
                }
            }
        }
    }

    // Internet purchase status, left empty for blocked cards and cards without internet purchases
    private fun cardSubtitle(view: View, position: Int): String {
        val cardAccount = getCardAccount(position)
        var subtitleRes = R.string.generic_empty
        // A null account keeps the generic empty string.
        if (cardAccount != null) {
            // Only a CardAccount can count as blocked here, and both permanent and temporary
            // blocks count. Other card types go straight to the internet purchase checks.
            val isBlockedCard = cardAccount is CardAccount &&
                    (cardAccount.isBlocked() || cardAccount.isTemporarilyBlocked())
            // Visa business cards also keep the empty subtitle, even when internet purchases are
            // available.
            if (!isBlockedCard && !cardAccount.isVisaBusinessCard() && cardAccount.isInternetPurchasesAvailable()) {
                subtitleRes = if (cardAccount.isInternetPurchasesEnabled()) {
                    R.string.cards_overview_internet_purchases_on
                } else {
                    R.string.cards_overview_internet_purchases_off
                }
            }
        }
        return view.context.getString(subtitleRes)
    }

    // Card status if there is one to show, otherwise the available amount
    private fun calculateCardInfoText(view: View, position: Int): String {
        // In every branch a null availableAmount becomes an empty string. A null account or one of
        // any other type falls through to the last else.
        val context = view.context
        // Conditions are checked in order and the first match wins. So a CardAccount that is both
        // temporarily blocked and blocked shows the temporarily blocked title.
        return when (val cardAccount = getCardAccount(position)) {
            is CardAccount -> when {
                cardAccount.isTemporarilyBlocked() -> context.getString(R.string.cards_overview_temporarily_blocked_title)
                cardAccount.isBlocked() -> context.getString(R.string.cards_overview_blocked)
                cardAccount.isSupplementaryCard() -> context.getString(R.string.cards_overview_supplementary_card)
                else -> cardAccount.availableAmount ?: ""
            }
            is DebitCard -> when {
                // Waiting for a PIN outranks every later state. A debit card waiting for its PIN
                // that also counts as ordered shows the PIN prompt.
                cardAccount.status == DebitCard.Status.WAITING_FOR_PIN -> context.getString(R.string.debit_card_details_select_pin_code)
                cardAccount.isOrderedCard() -> context.getString(R.string.debit_card_details_ordered_status_title)
                cardAccount.canBeActivated() -> context.getString(R.string.cards_overview_can_be_activated)
                // AML blocks and temporary blocks share the temporarily blocked title used for
                // CardAccount.
                cardAccount.isAmlBlocked() || cardAccount.isTempBlocked() -> context.getString(R.string.cards_overview_temporarily_blocked_title)
                cardAccount.isNewDebitCard() -> context.getString(R.string.debit_card_details_new_card)
                else -> cardAccount.availableAmount ?: ""
            }
            else -> cardAccount?.availableAmount ?: ""
        }
    }
}
