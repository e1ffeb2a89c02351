/*
 * Turns one holding account's details into a flat list of typed rows and shows them in a
 * RecyclerView. Callers set details, the flags, link, corporateEvents, recurringTransfer and the
 * listener fields, then call buildItems. buildItems assembles the rows in a fixed order, diffs
 * them against the previous list and dispatches only the changes. Each row carries a viewType
 * number. onCreateViewHolder inflates a layout for that number, and onBindViewHolder casts the
 * holder and the row by the same number, so both switches and addHoldingItem must agree. Listener
 * fields are read with !! when rows of view types 2, 5, 6 and 9 are created or bound, so they must
 * be set before those rows appear.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CollectionUtil
import se.belleto.calritix.common.util.CurrencyCode
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.savingsinvestments.common.Authorization
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingCardsBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingItemAllocationBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingItemFolksamBinding
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.AccountDiffUtilCallback
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingAllocationItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingCardsListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingHelpButtonListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingInformationAreaListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingItemFolksamListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingItemFundListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingItemSecurityListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingKeyValuesEndowmentInsuranceItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingKeyValuesEquityTraderItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingKeyValuesFundItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingKeyValuesIskItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingKeyValuesItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingLabelValueDetailListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingLinksListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingPaddingListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingRibbonListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingSubHeaderToolbarListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingTextListItem
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingHelpButtonViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingInformationAreaViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemAllocationChartViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemCardsViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemFolksamViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemFundViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemPaddingViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingItemSecurityViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingKeyValuesViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingLabelValueDetailViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingLinksViewHolder
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingTextViewHolder
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails
import se.belleto.calritix.feature.savingsinvestments.tde.service.RecurringTransferResponse
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.lib.olduilib.databinding.ListItemLabelValueDetailBinding
import se.belleto.calritix.list.viewholder.EmptyViewHolder
import se.belleto.calritix.list.viewholder.ListSubHeaderToolbarViewHolder
import se.belleto.calritix.list.viewholder.BelletoRibbonViewHolder
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.uicomponent.BelletoActionButton
import se.belleto.calritix.uicomponent.util.AccessibilityUtil

/**
 * A single adapter serves every row kind. The viewType stored in each PortfolioHoldingListItem
 * picks both the holder class and the binding branch.
 */
class HoldingAccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var listItems: ArrayList<PortfolioHoldingListItem>? = null
    /**
     * Input to buildItems. If it is null, buildItems returns without touching the list.
     * hasOrderStatusLinks dereferences it with !!.
     */
    @JvmField
    var details: PortfolioHoldingDetails? = null

    /**
     * Passed with details into the links row, but only when the account is not read-only.
     */
    @JvmField
    var link: Link? = null
    /**
     * When true, buildItems always adds the orders row and a links row built from nulls. It also
     * leaves out the cards row.
     */
    @JvmField
    var isReadOnly = false
    /**
     * When true, buildItems adds an information-area row with the pending fund orders message near
     * the top.
     */
    @JvmField
    var hasPendingFundOrders = false

    /**
     * Only emptiness and size are used. A non-empty list on a portfolio account adds a row whose
     * badge shows the element count.
     */
    @JvmField
    var corporateEvents: ArrayList<*>? = null

    /**
     * Supplies the formatted amount for the recurring transfer row label. The row appears only if
     * details has a REGULARYSAVING link.
     */
    @JvmField
    var recurringTransfer: RecurringTransferResponse? = null

    /**
     * Given to fund (5) and security (6) holders at creation with !!, so it must be set before
     * rows of those types are created.
     */
    @JvmField
    var itemListener: HoldingAccountFragment? = null
    /**
     * Passed with !! to the cards holder on every bind of view type 9, together with
     * cardsListener.
     */
    @JvmField
    var accountListener: HoldingAccountFragment? = null
    /**
     * Read with !! when a links row (type 2) is bound. Its deposit and transfer callbacks run on
     * button clicks.
     */
    @JvmField
    var linksListener: HoldingAccountFragment? = null
    /**
     * Second listener for the cards holder. It must be non-null whenever a type 9 row is bound.
     */
    @JvmField
    var cardsListener: HoldingAccountFragment? = null
    /**
     * Read with ?. at click time, not at bind time. If it is null, taps on label rows and the help
     * button do nothing.
     */
    @JvmField
    var detailListener: HoldingAccountFragment? = null

    /**
     * Throws if listItems is null. RecyclerView only asks for positions below getItemCount, and
     * that count is 0 while the list is null.
     */
    fun getItem(position: Int): PortfolioHoldingListItem {
        return listItems!![position]
    }

    /**
     * The type is stored on the row itself, so the row order chosen in buildItems alone decides
     * which layouts appear.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun getItemCount(): Int {
        return listItems?.size ?: 0
    }

    /**
     * Maps each viewType number to a layout and holder. Numbers must match those given to rows in
     * buildItems and addHoldingItem, and the casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val clickListener = itemListener
        val context = parent.context

        return when (viewType) {
            // Types 0 and 1 share one key values layout and holder. onBindViewHolder treats them
            // the same way too.
            0, 1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_key_values, parent, false)
                PortfolioHoldingKeyValuesViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item_links, parent, false)
                PortfolioHoldingLinksViewHolder(view)
            }
            3 -> {
                val subHeaderToolbarView = LayoutInflater.from(context).inflate(R.layout.list_sub_header_toolbar, parent, false)
                // The toolbar field is filled after construction. Binding for type 3 writes the
                // title into it, so this assignment must come before any bind.
                val viewHolder = ListSubHeaderToolbarViewHolder(subHeaderToolbarView)
                viewHolder.toolbar = subHeaderToolbarView.findViewById(R.id.list_sub_header_toolbar)
                viewHolder
            }
            4 -> {
                val ribbonView = LayoutInflater.from(context).inflate(R.layout.list_ribbon, parent, false)
                BelletoRibbonViewHolder(ribbonView)
            }
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item, parent, false)
                // Fund and security holders share one layout and differ only by holder class.
                // itemListener!! throws here if it was not set first.
                PortfolioHoldingItemFundViewHolder(view, clickListener!!)
            }
            6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item, parent, false)
                PortfolioHoldingItemSecurityViewHolder(view, clickListener!!)
            }
            7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item_folksam, parent, false)
                // Types 7 to 10 wrap the inflated view in its generated view binding. Their bind
                // branches read child views through holder.binding or holder fields.
                PortfolioHoldingItemFolksamViewHolder(PortfolioHoldingItemFolksamBinding.bind(view))
            }
            8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item_allocation, parent, false)
                PortfolioHoldingItemAllocationChartViewHolder(PortfolioHoldingItemAllocationBinding.bind(view))
            }
            9 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_cards, parent, false)
                PortfolioHoldingItemCardsViewHolder(PortfolioHoldingCardsBinding.bind(view))
            }
            10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_label_value_detail, parent, false)
                PortfolioHoldingLabelValueDetailViewHolder(ListItemLabelValueDetailBinding.bind(view))
            }
            11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_copy_text, parent, false)
                PortfolioHoldingTextViewHolder(view)
            }
            12 -> {
                // Type 12 is the trailing padding row. onBindViewHolder has no branch for it, so
                // it is inflated and never bound.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_padding, parent, false)
                PortfolioHoldingItemPaddingViewHolder(view)
            }
            13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.temp_oak_information_area_item, parent, false)
                PortfolioHoldingInformationAreaViewHolder(view)
            }
            14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_holding_item_help_button, parent, false)
                PortfolioHoldingHelpButtonViewHolder(view)
            }
            else -> {
                // Unknown view types get a bare, empty View. No bind branch matches them, so such
                // rows render as nothing.
                EmptyViewHolder(View(context))
            }
        }
    }

    /**
     * Recomputes the view type from the row so each cast below matches the holder created for that
     * same number. Branch order does not matter. Types 12 and any unknown type fall through
     * without binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            // Fills the key value card. The change pair is shown only when getChange returns a
            // triple. The extra-values divider is shown when any of extra value, extra change or
            // total change is non-null.
            0, 1 -> {
                val keyValuesHolder = holder as PortfolioHoldingKeyValuesViewHolder
                val keyValuesItem = getItem(position) as PortfolioHoldingKeyValuesItem
                val content = keyValuesHolder.content
                PortfolioHoldingKeyValuesViewHolder.setKeyValue(keyValuesHolder.primaryLabel, keyValuesHolder.primaryValue, keyValuesItem.getPrimaryValue())
                val changeLabel = keyValuesHolder.changeLabel
                val changeValue = keyValuesHolder.changeValue
                val change = keyValuesItem.getChange()
                // The first element of the triple is the label. The second and third go to
                // setValues. A null triple hides both views below, so a recycled holder cannot
                // keep an older change.
                if (change != null) {
                    changeLabel.setText(change.first)
                    changeValue.setValues(change.second, change.third)
                }
                changeLabel.visibility = if (change != null) View.VISIBLE else View.GONE
                changeValue.visibility = if (change != null) View.VISIBLE else View.GONE
                PortfolioHoldingKeyValuesViewHolder.setKeyValue(keyValuesHolder.secondaryLabel, keyValuesHolder.secondaryValue, keyValuesItem.getSecondaryValue())
                PortfolioHoldingKeyValuesViewHolder.setKeyValue(keyValuesHolder.extraValueLabel, keyValuesHolder.extraValue, keyValuesItem.getExtraValue())
                PortfolioHoldingKeyValuesViewHolder.setChangeKeyValue(keyValuesHolder.extraChangeLabel, keyValuesHolder.extraChange, keyValuesItem.getExtraChange())
                PortfolioHoldingKeyValuesViewHolder.setChangeKeyValue(keyValuesHolder.totalChangeLabel, keyValuesHolder.totalChange, keyValuesItem.getTotalChange())
                // Sets the bottom padding to the double spacing dimension on every bind and keeps
                // the other three sides as they are.
                val bottomPadding = content.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, bottomPadding)
                // For example, if only getTotalChange is non-null, the divider is still shown. It
                // hides only when all three are null.
                keyValuesHolder.extraValuesDivider.visibility =
                    if (keyValuesItem.getExtraValue() != null || keyValuesItem.getExtraChange() != null || keyValuesItem.getTotalChange() != null) View.VISIBLE else View.GONE
            }
            3 -> {
                val subHeaderListItem = getItem(position) as PortfolioHoldingSubHeaderToolbarListItem
                (holder as ListSubHeaderToolbarViewHolder).toolbar.text = subHeaderListItem.title
            }
            // Both buttons are looked up by ID on every bind. If either is missing from the
            // layout, a NullPointerException names the missing resource.
            2 -> {
                val root = (holder as PortfolioHoldingLinksViewHolder).itemView
                val linksItem = getItem(position) as PortfolioHoldingLinksListItem
                // linksListener!! is read here at bind time, so a links row must not be bound
                // before the listener is set.
                val listener = linksListener!!
                val depositButton = ViewBindings.findChildViewById<BelletoActionButton>(root, R.id.portfolio_holding_item_links_deposit_to_account)
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.portfolio_holding_item_links_deposit_to_account))
                val transferButton = ViewBindings.findChildViewById<BelletoActionButton>(root, R.id.portfolio_holding_item_links_transfer_funds)
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.portfolio_holding_item_links_transfer_funds))
                // Each button shows only when the row has that link. Click handlers are set either
                // way and call the listener captured above.
                depositButton.visibility = if (linksItem.hasDepositLink()) View.VISIBLE else View.GONE
                depositButton.setOnClickListener { listener.onDepositToAccountClicked() }
                transferButton.visibility = if (linksItem.hasTransferLink()) View.VISIBLE else View.GONE
                transferButton.setOnClickListener { listener.onTransferFundsClicked() }
            }
            // Ribbon rows head a group of holdings. A null subPlacement, as added for a flat
            // holdings list, gives empty left and right text.
            4 -> {
                val ribbon = (holder as BelletoRibbonViewHolder).ribbon
                val ribbonListItem = getItem(position) as PortfolioHoldingRibbonListItem
                val subPlacement = ribbonListItem.subPlacement
                val anonymized = ribbonListItem.anonymized
                val leftText = subPlacement?.getName() ?: ""
                ribbon.setLeftText(leftText)
                // On an anonymized ribbon, the total amount is blanked both on screen and in the
                // content description below.
                ribbon.setRightText(if (anonymized) "" else subPlacement?.getTotalAmount()?.getAmount() ?: "")
                ribbon.setRightTextTypography(R.style.OakC2)
                val currentTotalPlacement = if (anonymized) "" else subPlacement?.getTotalAmount()?.getAmount() ?: ""
                // The accessibility description formats the same amount string as the right text.
                // It is empty when anonymized or when no amount is present.
                ribbon.setRightTextContextDescription(ApplicationContext.context!!.resources.getString(R.string.sni_legacy_content_description_total_value, currentTotalPlacement))
            }
            5 -> {
                // Fund rows group the item for accessibility. They label columns 0 and 1 and fill
                // all four columns from the row's one-day percent, share price, return and market
                // value.
                val fundListItem = getItem(position) as PortfolioHoldingItemFundListItem
                (holder as PortfolioHoldingItemFundViewHolder).run {
                    showItem(fundListItem.holding)
                    AccessibilityUtil.groupForAccessibility(itemView)
                    binding.detailsRow.run {
                        column0.setLabel(R.string.sni_generic_label_one_day_percent)
                        column0.setChangeValueOrDash(fundListItem.oneDayPercent)
                        column1.setLabel(R.string.sni_generic_label_share_price)
                        column1.setTextOrDash(fundListItem.sharePrice)
                        column2.setChangeValueOrDash(fundListItem.returnPercent)
                        column3.setTextOrDash(fundListItem.marketValue)
                    }
                }
            }
            6 -> {
                // Security rows use change-today percent and a price label taken from the row.
                // They are not grouped for accessibility as fund rows are.
                val securityListItem = getItem(position) as PortfolioHoldingItemSecurityListItem
                (holder as PortfolioHoldingItemSecurityViewHolder).run {
                    showItem(securityListItem.holding)
                    binding.detailsRow.run {
                        column0.setLabel(R.string.sni_generic_label_change_today_percent)
                        column0.setChangeValueOrDash(securityListItem.changeTodayPercent)
                        column1.setLabel(securityListItem.priceLabel)
                        column1.setTextOrDash(securityListItem.price)
                        column2.setChangeValueOrDash(securityListItem.returnPercent)
                        column3.setTextOrDash(securityListItem.marketValue)
                    }
                }
            }
            // The Folksam row shows its name and holding value. The purchase value and
            // since-purchase columns always show the fixed "*" text.
            7 -> {
                holder as PortfolioHoldingItemFolksamViewHolder
                val folksamItem = getItem(position) as PortfolioHoldingItemFolksamListItem
                holder.binding.run {
                    val title = portfolioHoldingItemFolksamHeaderName
                    val column0 = portfolioHoldingItemFolksamRowColumn0
                    val column1 = portfolioHoldingItemFolksamRowColumn1
                    val column2 = portfolioHoldingItemFolksamRowColumn2

                    title.text = folksamItem.name
                    column0.setLabel(R.string.sni_generic_label_purchase_value)
                    column1.setLabel(R.string.sni_generic_label_holding_value)
                    column2.setLabel(R.string.sni_generic_label_since_purchase_percent_abbreviated)

                    column0.setTextOrDash("*")
                    column1.setTextOrDash(folksamItem.holdingValue)
                    column2.setTextOrDash("*")
                }
            }
            // The chart center uses getCenterText. When that is null or empty, the no-data string
            // is shown instead. The description text comes from the row and may be null, for
            // example for equity trader accounts.
            8 -> {
                holder as PortfolioHoldingItemAllocationChartViewHolder
                val allocationChartItem = getItem(position) as PortfolioHoldingAllocationItem
                holder.binding.run {
                    val chartData = allocationChartItem.chartData
                    val items = chartData.getSlices()
                    val centerText = chartData.getCenterText()
                    val description = if (centerText.isNullOrEmpty()) {
                        holder.itemView.context.resources.getString(R.string.sni_portfolio_holding_pie_chart_no_data)
                    } else {
                        centerText
                    }

                    portfolioHoldingItemAllocationChart.setData(description, items)
                    portfolioHoldingItemAllocationChart.setDescriptionText(allocationChartItem.description)
                }
            }
            9 -> {
                val cardsItem = getItem(position) as PortfolioHoldingCardsListItem
                holder as PortfolioHoldingItemCardsViewHolder
                // Both listeners are dereferenced with !! on every bind, so a cards row requires
                // accountListener and cardsListener to be set.
                holder.bind(cardsItem, accountListener!!, cardsListener!!)
            }
            10 -> {
                // Label rows hide detail1 and value, show the label, and drive the badge from
                // badgeValue. The icon holder follows the badge's visibility.
                val labelHolder = holder as PortfolioHoldingLabelValueDetailViewHolder
                val listItem = getItem(position) as PortfolioHoldingLabelValueDetailListItem
                val itemView = labelHolder.itemView
                AccessibilityUtil.groupForAccessibility(itemView)
                labelHolder.detail1.visibility = View.GONE
                labelHolder.value.visibility = View.GONE
                labelHolder.label.text = listItem.label
                val badge = labelHolder.badge
                badge.setBadgeType(listItem.badgeType)
                val badgeValue = listItem.badgeValue
                // -2 shows an empty badge, -1 hides it
                badge.setValue(if (badgeValue == -2) 0 else badgeValue)
                badge.visibility = if (badgeValue != -1) View.VISIBLE else View.GONE
                labelHolder.iconHolder.visibility = if (badge.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                // The click reaches detailListener with this holder and the row, so the listener
                // can tell label rows apart through the row's own fields.
                itemView.setOnClickListener { detailListener?.onLabelValueDetailClicked(labelHolder, listItem) }
            }
            13 -> {
                val infoListItem = getItem(position) as PortfolioHoldingInformationAreaListItem
                holder as PortfolioHoldingInformationAreaViewHolder
                // The information area is looked up by ID on every bind. Only its content text
                // comes from the row.
                val infoArea = holder.itemView.findViewById<OakInformationArea>(R.id.temp_oak_information_area_item)
                infoArea.setContentText(infoListItem.message)
            }
            11 -> {
                val menuItem = getItem(position) as PortfolioHoldingTextListItem
                (holder as PortfolioHoldingTextViewHolder).run {
                    // Typography and text color are reapplied on every bind, so a recycled holder
                    // always shows this style.
                    textView.text = menuItem.text
                    textView.setTypography(R.style.OakC4)
                    textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.oak_alias_text_high))
                }
            }
            14 -> {
                val helpItem = getItem(position) as PortfolioHoldingHelpButtonListItem
                (holder as PortfolioHoldingHelpButtonViewHolder).run {
                    // The item view itself must be an OakLink, or this cast throws.
                    val helpButton = itemView as OakLink

                    // Clears any text the link may hold.
                    helpButton.setText(null as CharSequence?)
                    // The click lambda reads onHelpClicked when tapped, not when set. Assigning
                    // onHelpClicked on the next line therefore still takes effect, and a recycled
                    // holder calls back with the most recently bound row.
                    helpButton.setOakLinkClickListener {
                        onHelpClicked?.invoke()
                    }
                    onHelpClicked = { detailListener?.onHelpButtonClicked(helpItem) }
                }
            }
        }
    }

    /**
     * Rebuilds all rows from details and the flag fields. The order is: key values, pending orders
     * info, orders, corporate events, recurring transfer, fund allocation, links, holdings,
     * insurance info, chart, cards, agreements, footnote, padding. It returns early, leaving the
     * current list, when details is null.
     */
    fun buildItems() {
        val safeDetails = details
        if (safeDetails == null) {
            return
        }
        val items = arrayListOf<PortfolioHoldingListItem>()
        // A null type adds no key values row. Any type other than the four listed also adds none.
        if (safeDetails.getType() != null) {
            when (safeDetails.getType()) {
                PortfolioHoldingType.FUNDACCOUNT -> items.add(PortfolioHoldingKeyValuesFundItem(safeDetails))
                PortfolioHoldingType.EQUITY_TRADER -> items.add(PortfolioHoldingKeyValuesEquityTraderItem(safeDetails, isReadOnly))
                PortfolioHoldingType.ISK -> items.add(PortfolioHoldingKeyValuesIskItem(safeDetails, isReadOnly))
                PortfolioHoldingType.ENDOWMENT -> items.add(PortfolioHoldingKeyValuesEndowmentInsuranceItem(safeDetails))
                else -> {}
            }
        }
        if (hasPendingFundOrders) {
            val message = ApplicationContext.context!!.resources.getString(R.string.sni_portfolio_holding_pending_fund_orders_info)
            items.add(PortfolioHoldingInformationAreaListItem(message))
        }

        // Short-circuits, so hasOrderStatusLinks is not called when read-only. Badge value -1
        // keeps the badge hidden.
        if (isReadOnly || hasOrderStatusLinks()) {
            val title = ApplicationContext.context!!.resources.getString(R.string.sni_portfolio_holding_orders)
            items.add(PortfolioHoldingLabelValueDetailListItem(0, title, -1, OakBadgeType.INFO))
        }

        val resources = ApplicationContext.context!!.resources

        // The badge shows the event count. For example, three events give a badge of 3.
        if (Authorization.isPortfolioAccount && CollectionUtil.isNotEmpty(corporateEvents)) {
            val label = resources.getString(R.string.sni_portfolio_holding_corporate_events_title)
            val value = corporateEvents!!.size
            items.add(PortfolioHoldingLabelValueDetailListItem(1, label, value))
        }

        val recurringTransferLink = safeDetails.getLink(Operation.Type.REGULARYSAVING)
        if (recurringTransferLink != null) {
            val context = ApplicationContext.context!!
            val holdingAccountRecurringTransfer = recurringTransfer
            val label = holdingAccountRecurringTransfer?.getFormattedAmount()
            // A non-empty formatted amount wins and is put into the monthly savings format.
            // Without an amount, partner banks get the regular investment text and others the
            // generic monthly savings text.
            val name = when {
                !label.isNullOrEmpty() -> context.getString(R.string.sni_portfolio_holding_monthly_savings_format, label)
                AppConfigStore.getInstance().isPartnerBank() -> context.getString(R.string.sni_funds_regular_investment)
                else -> context.getString(R.string.sni_generic_monthly_savings)
            }
            items.add(PortfolioHoldingLabelValueDetailListItem(9, name, -1))
        }

        val holdingAccountType = safeDetails.getType()
        if (holdingAccountType == PortfolioHoldingType.ENDOWMENT) {
            // The allocation row is hidden only when all three hold: allocation disabled, no
            // BUY_ALLOCATION link, and not a partner bank. Any one of them failing shows it.
            val hideBuyAllocation = !safeDetails.isAllocationEnabled() &&
                safeDetails.getLink(Operation.Type.BUY_ALLOCATION) == null &&
                !AppConfigStore.getInstance().isPartnerBank()

            if (!hideBuyAllocation) {
                val sellAllocationLabel = resources.getString(R.string.sni_portfolio_holding_fund_allocation)
                items.add(PortfolioHoldingLabelValueDetailListItem(2, sellAllocationLabel, -1))
            }
        }

        // Read-only always adds a links row built from nulls. Otherwise the row is added only when
        // it has a deposit or a transfer link.
        if (isReadOnly) {
            items.add(PortfolioHoldingLinksListItem(null, null))
        } else {
            val linksItem = PortfolioHoldingLinksListItem(safeDetails, link)
            if (linksItem.hasDepositLink() || linksItem.hasTransferLink()) {
                items.add(linksItem)
            }
        }

        val placementList = safeDetails.getPlacements()
        // With placements, each sub-placement gets a ribbon followed by its holdings. Each holding
        // goes to type 5 if isFund, else 7 if isInsurance, else 6, so fund wins over insurance.
        if (CollectionUtil.isNotEmpty(placementList)) {
            for (placement in placementList!!) {
                for (subPlacement in placement.getSubPlacements()) {
                    // Every ribbon uses the account-level isRestricted value, so all ribbons are
                    // blanked together.
                    val anonymized = safeDetails.isRestricted()
                    items.add(PortfolioHoldingRibbonListItem(subPlacement, anonymized))

                    val holdings = CollectionUtil.emptyIfNull(subPlacement.getHoldings())
                    for (holding in holdings) {
                        when {
                            holding.isFund() -> {
                                addHoldingItem(items, holding, 5)
                            }
                            holding.isInsurance() -> {
                                addHoldingItem(items, holding, 7)
                            }
                            else -> {
                                addHoldingItem(items, holding, 6)
                            }
                        }
                    }
                }
            }
        } else {
            // Without placements, the holdings get one ribbon with no sub-placement that is never
            // anonymized. Here only the presence of fund info decides between 5 and 6, so no
            // holding becomes type 7 on this path.
            val holdingList = safeDetails.getHoldings()
            if (CollectionUtil.isNotEmpty(holdingList)) {
                items.add(PortfolioHoldingRibbonListItem(null, false))
                for (holding in holdingList!!) {
                    addHoldingItem(items, holding, if (holding.getFundInfo() != null) 5 else 6)
                }
            }
        }

        // TextUtils.isEmpty is true for null as well as for an empty string, so either case adds
        // no row.
        if (!TextUtils.isEmpty(safeDetails.getInsuranceInformation())) {
            items.add(PortfolioHoldingLabelValueDetailListItem(
                8,
                ApplicationContext.context!!.getString(R.string.sni_generic_label_more_information_about_insurance),
                -1
            ))
        }

        val pfhdChart = safeDetails.getChartData()
        // The chart needs non-null data with at least one value. Its sub-header is added directly
        // before it.
        if (pfhdChart != null && CollectionUtil.isNotEmpty(pfhdChart.getValues())) {
            val subHeaderListItem = PortfolioHoldingSubHeaderToolbarListItem(resources.getString(R.string.sni_portfolio_holding_pie_chart_title))
            items.add(subHeaderListItem)
            // ISK, and endowment accounts holding equities or a mix, get the ISK description.
            // Equity trader gets none. Every other case gets the plain description.
            val description: String? = when (holdingAccountType) {
                PortfolioHoldingType.ISK -> resources.getString(R.string.sni_portfolio_holding_pie_chart_description_isk)
                PortfolioHoldingType.ENDOWMENT -> {
                    when (safeDetails.getEncompassedHolding()) {
                        PortfolioHoldingDetails.EncompassedHolding.EQUITIES,
                        PortfolioHoldingDetails.EncompassedHolding.MIXED -> resources.getString(R.string.sni_portfolio_holding_pie_chart_description_isk)
                        else -> resources.getString(R.string.sni_portfolio_holding_pie_chart_description)
                    }
                }
                PortfolioHoldingType.EQUITY_TRADER -> null
                else -> resources.getString(R.string.sni_portfolio_holding_pie_chart_description)
            }
            items.add(PortfolioHoldingAllocationItem(pfhdChart, description))
        }

        // The cards row is left out in read-only mode.
        val addOrderInCard = !isReadOnly

        if (addOrderInCard) {
            // The first flag comes from whether a SEK cash balance exists, not from a link.
            val isOrderFundKLink = safeDetails.getCashBalance(CurrencyCode.SEK) != null
            val isHistoryLink = safeDetails.getLink(Operation.Type.HISTORIC) != null
            val isOrderFundTransferLink = safeDetails.getLink(Operation.Type.ORDERSTATUS_FUNDTRANSFER) != null
            val isAgreementAndConditionsLink = CollectionUtil.isNotEmpty(safeDetails.getAgreementDocuments())
            val isCashAccount = safeDetails.getType() == PortfolioHoldingType.ISK
            var isInfo = false
            // isInfo is true only for a portfolio account that also has security trading.
            if (Authorization.isPortfolioAccount) {
                val holdingDetails: PortfolioHoldingDetails = safeDetails
                if (holdingDetails.hasSecurityTrading()) {
                    isInfo = true
                }
            }
            items.add(PortfolioHoldingCardsListItem(safeDetails, isOrderFundKLink, isHistoryLink, isOrderFundTransferLink, isAgreementAndConditionsLink, isCashAccount, isInfo))
        }

        // For unrestricted accounts, the agreements sub-header is always added, even when none of
        // the five rows below qualify. Rows follow in this order: CE terms, ISK responsibility,
        // fund disclaimer, collateral requirements, agreement and conditions.
        if (!safeDetails.isRestricted()) {
            val isIskAgreement = safeDetails.hasSecurityTrading()
            val isAgreementFundFoldableLink = safeDetails.hasFundDisclaimer()
            // Collateral requirements need both security trading and the collateral flag. The ISK
            // responsibility row needs only security trading.
            val isCollateralRequirementsLink = safeDetails.hasSecurityTrading() && safeDetails.hasCollateralRequirements()
            val isAgreementAndConditionsLink = safeDetails.getLink(Operation.Type.DOCUMENTS) != null
            // CE terms appear only for endowment accounts that have an AGREEMENT_INFORMATION link.
            val isCETermsInformation = safeDetails.getType() == PortfolioHoldingType.ENDOWMENT && safeDetails.getLink(Operation.Type.AGREEMENT_INFORMATION) != null

            val title = ApplicationContext.context!!.resources.getString(R.string.portfolio_holding_agreements)
            items.add(PortfolioHoldingSubHeaderToolbarListItem(title))
            val resources = ApplicationContext.context!!.resources

            if (isCETermsInformation) {
                val label = resources.getString(R.string.portfolio_holding_ce_terms_information)
                items.add(PortfolioHoldingLabelValueDetailListItem(7, label, -1))
            }
            if (isIskAgreement) {
                val label = resources.getString(R.string.portfolio_holding_responsibility_disclaimer)
                items.add(PortfolioHoldingLabelValueDetailListItem(3, label, -1))
            }
            if (isAgreementFundFoldableLink) {
                val label = resources.getString(R.string.portfolio_holding_responsibility_disclaimer_fund)
                items.add(PortfolioHoldingLabelValueDetailListItem(4, label, -1))
            }
            if (isCollateralRequirementsLink) {
                val label = resources.getString(R.string.portfolio_holding_collateral_requirements)
                items.add(PortfolioHoldingLabelValueDetailListItem(5, label, -1))
            }
            if (isAgreementAndConditionsLink) {
                val label = resources.getString(R.string.portfolio_holding_agreement_and_conditions)
                items.add(PortfolioHoldingLabelValueDetailListItem(6, label, -1))
            }
        }

        // Only ISK and equity trader accounts get a footnote. Partner banks get the equity trader
        // footnote text for both types.
        if (safeDetails.getType() == PortfolioHoldingType.ISK || safeDetails.getType() == PortfolioHoldingType.EQUITY_TRADER) {
            val menuDescription = ApplicationContext.context!!.resources.getString(
                if (AppConfigStore.getInstance().isPartnerBank())
                    R.string.sni_portfolio_holdings_footnote_equity_trader
                else R.string.sni_portfolio_holdings_footnote
            )
            items.add(PortfolioHoldingTextListItem(menuDescription))
        }

        // The padding row is always last. Its 12 matches the padding view type in
        // onCreateViewHolder.
        items.add(PortfolioHoldingPaddingListItem(12))

        val oldList = listItems
        // The old list may be null on the first build. Passing true lets DiffUtil detect moved
        // rows as well as inserts and removals.
        val diffResult = DiffUtil.calculateDiff(AccountDiffUtilCallback(oldList, items), true)

        // The new list must be in place before dispatching. The notify calls that follow make
        // RecyclerView read getItemCount and getItem, which must already reflect the new rows.
        listItems = items
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    /**
     * True when a fund order status link exists, or when the account has security trading and a
     * security order status link. Throws if details is null, so call it only after details is set.
     */
    fun hasOrderStatusLinks(): Boolean {
        val safeDetails = details!!
        val fundOrderLink = safeDetails.getLink(Operation.Type.ORDERSTATUS_FUND)
        val securityOrderLink = safeDetails.getLink(Operation.Type.ORDERSTATUS_SECURITY)
        return fundOrderLink != null || (safeDetails.hasSecurityTrading() && securityOrderLink != null)
    }

    companion object {
        @JvmStatic
        fun addHoldingItem(items: ArrayList<PortfolioHoldingListItem>, holding: Holding, viewType: Int) {
            when (viewType) {
                5 -> {
                    items.add(PortfolioHoldingItemFundListItem(viewType, holding))
                }
                7 -> {
                    items.add(PortfolioHoldingItemFolksamListItem(viewType, holding))
                }
                else -> {
                    items.add(PortfolioHoldingItemSecurityListItem(viewType, holding))
                }
            }
        }
    }
}
