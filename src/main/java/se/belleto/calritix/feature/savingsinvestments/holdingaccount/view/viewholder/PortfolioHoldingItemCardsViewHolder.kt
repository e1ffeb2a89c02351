/*
 * Builds the card section of a holding account screen: bind gathers a list of cards from the
 * item's show flags, each with a localized title, text, link text and click action, then picks one
 * of two layouts. When any optional card is present, the account's name and amount become the
 * first card and the single label-value row is hidden. Otherwise that row shows the name, amount
 * and details link, and the header is hidden. The final list is split by position into a left and
 * a right column, and both columns are emptied and refilled on every bind, so a recycled holder
 * keeps no cards from an earlier item.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingCardsBinding
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.PortfolioHoldingCardsListener
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.PortfolioHoldingListener
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingCardsListItem
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails
import se.belleto.calritix.lib.olduilib.databinding.ListItemLabelValueDetailBinding
import se.belleto.calritix.list.viewholder.ListItemLabelValueDetailViewHolder
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.uicomponent.BelletoContentCardSmall
import se.belleto.calritix.uicomponent.BelletoTextView
import se.belleto.calritix.uicomponent.util.AccessibilityUtil

internal class PortfolioHoldingItemCardsViewHolder(internal val cardsBinding: PortfolioHoldingCardsBinding) : RecyclerView.ViewHolder(cardsBinding.root) {
    private val labelValueDetailBinding: ListItemLabelValueDetailBinding = cardsBinding.labelValueDetail
    /**
     * Wraps the included label-value row once per holder; bind reuses it each time through its
     * subLabel, value, iconHolder, detail and label views.
     */
    private val labelValueDetailViewHolder: PortfolioHoldingLabelValueDetailViewHolder = PortfolioHoldingLabelValueDetailViewHolder(labelValueDetailBinding)

    fun bind(item: PortfolioHoldingCardsListItem, listener: PortfolioHoldingListener, cardsListener: PortfolioHoldingCardsListener) {
        val root: View = cardsBinding.root
        val labelValueDetailView: View = cardsBinding.labelValueDetailView
        val headerView: View = cardsBinding.headerView
        val leftColumn: LinearLayout = cardsBinding.leftColumn
        val rightColumn: LinearLayout = cardsBinding.rightColumn
        val context: Context = root.context

        // Cards are added in a fixed order: account history, currency accounts, fund account
        // history, fund transfers, ISK tax prognosis, corporate actions. The account card is later
        // inserted before all of them.
        val cardData: MutableList<PortfolioHoldingCardData> = mutableListOf<PortfolioHoldingCardData>()

        if (item.showAccountHistory) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_card_account_history_title,
                R.string.sni_portfolio_holding_card_account_history_text,
                R.string.sni_portfolio_holding_card_account_history_link,
            ) { cardsListener.onAccountHistoryClicked() }
        }
        if (item.showCurrencyAccounts) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_card_currency_accounts_title,
                R.string.sni_portfolio_holding_card_currency_accounts_text,
                R.string.sni_portfolio_holding_card_currency_accounts_link,
            ) { cardsListener.onCurrencyAccountsClicked() }
        }
        if (item.showFundAccountHistory) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_card_fund_account_history_title,
                R.string.sni_portfolio_holding_card_fund_account_history_text,
                R.string.sni_portfolio_holding_card_fund_account_history_link,
            ) { cardsListener.onFundAccountHistoryClicked() }
        }
        if (item.showFundTransfers) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_card_fund_transfers_title,
                R.string.sni_portfolio_holding_card_fund_transfers_text,
                R.string.sni_portfolio_holding_card_fund_transfers_link,
            ) { cardsListener.onFundTransfersClicked() }
        }
        if (item.showIskTaxPrognosis) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_card_tax_prognosis_title,
                R.string.sni_portfolio_holding_card_tax_prognosis_text,
                R.string.sni_portfolio_holding_card_tax_prognosis_link,
            ) { cardsListener.onIskTaxPrognosisClicked() }
        }
        if (item.showCorporateActions) {
            cardData.addItem(
                context,
                R.string.sni_portfolio_holding_corporate_events_card_title,
                R.string.sni_portfolio_holding_corporate_events_card_text,
                R.string.sni_portfolio_holding_corporate_events_card_link,
            ) { cardsListener.onCorporateActionsClicked() }
        }

        // Default link text. Only ENDOWMENT holdings replace it, and each layout uses a different
        // endowment string.
        var labelValueDetailLink: String = itemView.context.getString(R.string.sni_portfolio_holding_card_account_details_link)

        val account: PortfolioHoldingDetails = item.details
        // A soft hyphen lets the long product name wrap
        val labelValueDetailName: String = account.name.orEmpty().let { if (it == "Investeringssparande") "Investerings\u00adsparande" else it }
        // A missing amount becomes empty text here. The row layout still hides its sub label by
        // checking the raw value for null.
        val labelValueDetailAmount: String = account.fullyFormattedNumber.orEmpty()

        val contentLayout: View = labelValueDetailBinding.listItemLabelValueDetailRootLayout

        // Any enabled card switches to the card layout; with no enabled cards the plain
        // label-value row is used instead.
        if (cardData.isNotEmpty()) {
            if (account.holdingType == PortfolioHoldingType.ENDOWMENT) {
                labelValueDetailLink = itemView.context.getString(R.string.sni_portfolio_holding_card_account_details_link_endowment_card)
            }

            // Index 0 puts the account card first, so it always lands at the top of the left
            // column and shifts every optional card by one position.
            cardData.add(
                0,
                PortfolioHoldingCardData(
                    title = labelValueDetailName,
                    text = labelValueDetailAmount,
                    linkText = labelValueDetailLink
                ) {
                    listener.onAccountDetailsClicked()
                }
            )

            contentLayout.visibility = View.GONE
            labelValueDetailView.visibility = View.GONE
            headerView.visibility = View.VISIBLE
        } else {
            if (account.holdingType == PortfolioHoldingType.ENDOWMENT) {
                labelValueDetailLink = itemView.context.getString(R.string.sni_portfolio_holding_card_account_details_link_endowment)
            }
            val detailViewHolder: ListItemLabelValueDetailViewHolder = labelValueDetailViewHolder
            val subLabel: BelletoTextView = detailViewHolder.subLabel
            detailViewHolder.value.visibility = View.GONE
            detailViewHolder.iconHolder.visibility = View.GONE
            detailViewHolder.detail.setText(labelValueDetailLink)
            detailViewHolder.label.setText(labelValueDetailName)
            subLabel.text = labelValueDetailAmount
            // The check uses the raw value, not the empty fallback, so an empty but non-null
            // amount keeps the sub label visible.
            subLabel.visibility = if (account.fullyFormattedNumber != null) View.VISIBLE else View.GONE
            // Read-only accounts get no click listener; a listener set by an earlier bind of this
            // holder is removed here.
            if (!account.isReadOnly) {
                contentLayout.setOnClickListener { listener.onAccountDetailsClicked() }
                AccessibilityUtil.setClickableAccessibility(contentLayout)
            } else {
                contentLayout.setOnClickListener(null)
                contentLayout.isClickable = false
                contentLayout.accessibilityDelegate = null
            }
            contentLayout.visibility = View.VISIBLE
            labelValueDetailView.visibility = View.VISIBLE
            headerView.visibility = View.GONE
        }

        // Cards alternate between the left and the right column
        var leftColumnIndex = 0
        // filter visits items in order and the counter rises once per item. For four cards,
        // positions 0 and 2 go left and 1 and 3 go right; with three cards the left column gets
        // two.
        val leftColumnItems = cardData.filter {
            (leftColumnIndex++) % 2 == 0
        }
        var rightColumnIndex = 0
        val rightColumnItems = cardData.filter {
            (rightColumnIndex++) % 2 != 0
        }

        // Clearing both columns first is required because the holder is recycled; without it,
        // cards from earlier binds would pile up.
        leftColumn.removeAllViews()
        rightColumn.removeAllViews()

        leftColumnItems.forEach { data ->
            addCard(leftColumn, data)
        }
        rightColumnItems.forEach { data ->
            addCard(rightColumn, data)
        }
    }

    /**
     * Inflates one small content card and appends it to the column. If the inflated root is not a
     * BelletoContentCardSmall, the safe cast yields null and nothing is added.
     */
    private fun addCard(column: LinearLayout, data: PortfolioHoldingCardData) {
        (LayoutInflater.from(column.context).inflate(R.layout.list_item_belleto_content_card_small, null) as? BelletoContentCardSmall)?.apply {
            setTitle(data.title)
            setText(data.text)
            setLinkText(data.linkText)
            setOnClickListener { data.action() }
            column.addView(this)
        }
    }

    /**
     * Resolves the three string resources at the moment the card is added, using the given
     * context, and stores the action to run when the card is clicked.
     */
    private fun MutableList<PortfolioHoldingCardData>.addItem(context: Context, @StringRes title: Int, @StringRes text: Int, @StringRes link: Int, action: () -> Unit) {
        add(
            PortfolioHoldingCardData(
                title = context.getString(title),
                text = context.getString(text),
                action = action,
                linkText = context.getString(link)
            )
        )
    }


    companion object {
        const val defaultFlags: Int = 0
    }
}
