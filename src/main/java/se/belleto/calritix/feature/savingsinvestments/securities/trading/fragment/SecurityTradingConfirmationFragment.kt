/*
 * Shows the confirmation page for a securities buy or sell order before it is signed. The page is
 * one RecyclerView fed by a Groupie adapter holding a single root section. onViewCreated fills
 * that root's child sections from the navigation arguments, and setLoading rebuilds the approve
 * and cancel buttons whenever the loading state changes. Approve either moves on to a
 * continue-trading step or asks OrderRequestViewModel to sign. A later completedOrderEvent is
 * routed through buildConfirmationList to a buy or sell receipt, cancel goes through a yes/no
 * dialog, and onLeave clears the view models' pending state.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.createCostsAndChargesSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getOrderPriceText
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getOrderTitle
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getValidityText
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.isSameInstrument
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.scrollToTop
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OrderRequestViewModel
import se.belleto.calritix.general.model.PriceType
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.viewmodel.FileDownloadViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements ManagedFragment through its setLoading and onLeave overrides. The section fields live
 * as long as the fragment, while the binding lives only as long as the view.
 */
class SecurityTradingConfirmationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val args: SecurityTradingConfirmationFragmentArgs by navArgs()

    /**
     * The view model is scoped to this fragment and built by a factory from the same navigation
     * args that fill the page, so both see the same order.
     */
    private val orderViewModel: OrderRequestViewModel by viewModels { OrderRequestViewModel.Factory(args) }
    private val fileDownloadViewModel: FileDownloadViewModel by viewModels()

    /**
     * Set in onViewCreated and cleared in onDestroyView. Code that may run without a view, such as
     * setLoading, reaches the UI only through safe calls on this field.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Holds the last value passed to setLoading. It is assigned after the UI has been updated.
     */
    private var loading: Boolean = false

    /**
     * Treated as false when the trade response has no order content. It decides the toolbar title
     * and which path the approve button takes.
     */
    private val isTriggerOrder: Boolean
        get() = args.tradeResponse.getOrderContent()?.isTriggerOrder ?: false

    private val initialSection by lazy {
        Section()
    }
    private val orderDetailsSection = Section()
    private val accountSection = Section()
    private val buttonSection = Section()
    private val chargesSection = Section()
    private val infoSection = Section()
    /**
     * A spacer placed between the order details and the charges in the root section.
     */
    private val emptySection by lazy {
        Section(listOf(OakSpaceItem(OakSpacingSize.DOUBLE)))
    }
    // Root section holding every part of the confirmation page.
    private val headerSection: Section by lazy {
        // The child sections are added by reference. Later update or clear calls on a child
        // therefore refresh the root already in the adapter, with no need to add it again.
        Section(
            listOf(
                initialSection,
                infoSection,
                orderDetailsSection,
                emptySection,
                chargesSection,
                accountSection,
                buttonSection
            )
        )
    }

    /**
     * While loading, the indicator is shown and the buttons are rebuilt as disabled. When loading
     * ends they are enabled again and the list scrolls back to the top, but only if a view still
     * exists.
     */
    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
        setButtonsEnabled(!loading)
        if (!loading && binding != null) {
            scrollToTop(binding!!.recyclerView)
        }
        this.loading = loading
    }

    /**
     * Builds a new button list on every call and swaps it into buttonSection, so the enabled flag
     * of both buttons always follows the latest call.
     */
    private fun setButtonsEnabled(enable: Boolean) {
        val buttonItems: MutableList<Group> = mutableListOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakButtonItem(
                button = Button.SIGN,
                textConfig = OakText(R.string.generic_approve),
                onClickListener = {
                    if (!isTriggerOrder && orderViewModel.accountTradingApplicable()) {
                        val continueFragment = SecurityTradingConfirmationFragmentDirections
                            .actionSelectContinueTradingAction(orderViewModel.currentOrder)

                        findNavController().navigate(continueFragment)
                    } else {
                        orderViewModel.sign()
                    }
                },
                enabled = enable
            ),
            OakButtonItem(
                button = Button.TEXT,
                textConfig = OakText(R.string.generic_cancel),
                onClickListener = { cancelOrder() },
                enabled = enable
            )
        )
        buttonSection.update(buttonItems, true)
    }

    /**
     * Clearing the adapter detaches the long-lived section fields from the old RecyclerView before
     * the binding is dropped.
     */
    override fun onDestroyView() {
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val safeBinding = binding ?: return

        val adapter = GroupAdapter<GroupieViewHolder>()
        // Only the root section is added. Every later change happens inside its child sections.
        adapter.add(headerSection)

        // Title precedence is edit mode first, then trigger order, then buy, and sell for all
        // else. For example, a trigger sell order in edit mode gets the edit sell title with the
        // order title filled in, not the trigger title.
        val toolbarTitle = when {
            args.isEditMode -> {
                when (args.type) {
                    TradeOrderType.BUY -> getString(
                        R.string.trading_confirmation_page_edit_buy_title,
                        getOrderTitle(args.tradeResponse)
                    )
                    TradeOrderType.SELL -> getString(
                        R.string.trading_confirmation_page_edit_sell_title,
                        getOrderTitle(args.tradeResponse)
                    )
                }
            }
            isTriggerOrder -> getString(R.string.trading_confirmation_page_trigger_title)
            args.type == TradeOrderType.BUY -> getString(R.string.trading_confirmation_page_buy_title)
            else -> getString(R.string.trading_confirmation_page_sell_title)
        }
        // The toolbar's navigation action opens the cancel dialog instead of simply leaving the
        // page.
        safeBinding.toolbar.setupToolbar(OakText(toolbarTitle)) {
            cancelOrder()
        }
        safeBinding.recyclerView.adapter = adapter

        // An error re-enables the buttons so the user can retry, and the error is handed to
        // handleError with this flow and this fragment's id.
        orderViewModel.errors.observe(viewLifecycleOwner, Observer {
            setButtonsEnabled(true)
            handleError(it, RequestFlow.ORDER_CONFIRMATION, R.id.securityTradingConfirmationFragment)
        })

        // A completed order does not update this page. It only leads on to the receipt navigation.
        orderViewModel.completedOrderEvent.observe(viewLifecycleOwner, Observer {
            buildConfirmationList(it)
        })

        // Only ETF buy orders get the information banner. The section is cleared on both branches
        // because it outlives the view, so a recreated view would otherwise show the banner twice.
        if (args.instrumentType == MilliStreamInstrumentType.EXCHANGE_TRADED_FUND && args.type == TradeOrderType.BUY) {
            infoSection.clear()
            infoSection.addItem(
                OakInformationAreaItem(
                    descriptionConfig = OakText(R.string.trading_confirmation_etf_info)
                )
            )
        } else {
            infoSection.clear()
        }

        val orderContent = args.tradeResponse
        val orderData = orderContent.getOrderData()
        val orderNumber = args.orderNumber
        // Placed in the list right after the header but filled further down. Because it is a
        // section, the order-number row still appears at this position.
        val orderNumberSection = Section()
        val orderDetailsList = mutableListOf<Group>()

        // Order detail section.
        orderDetailsList += OakHeaderItem(OakText(R.string.trading_confirmation_order_details_header))
        orderDetailsList += orderNumberSection
        // For PERCENT price types the quantity is shown as a nominal amount with the price inside
        // the secondary text. For all other types the quantity is the secondary text and the price
        // appears in the value column.
        val orderDetailListItem = if (PriceType.PERCENT == orderContent.getOrderContent()?.priceType) {
            OakListItem(
                titleConfig = TextConfig(OakText(getOrderTitle(orderContent))),
                secondaryConfig = TextConfig(OakText(
                    ResourcesUtil.formatString(
                        R.string.trading_confirmation_order_details_quantity_text_nominal_amount,
                        orderContent.getOrderContent()?.quantity,
                        orderContent.getOrderContent()?.getOrderPriceText() ?: "")
                )),
                contentConfig = TextConfig(OakText(getValidityText(orderContent)))
            )
        } else {
            OakListItem(
                titleConfig = TextConfig(OakText(getOrderTitle(orderContent))),
                secondaryConfig = TextConfig(OakText(ResourcesUtil.formatString(R.string.trading_confirmation_order_details_quantity_text, orderContent.getOrderContent()?.quantity))),
                contentConfig = TextConfig(OakText(getValidityText(orderContent))),
                valueConfig = ValueConfig(OakText(orderContent.getOrderContent()?.getOrderPriceText() ?: ""))
            )
        }
        orderDetailsList += orderDetailListItem

        val currencySection = Section()
        // Exchange-rate rows are added only when isSameInstrument is false. If not, the empty
        // section adds no rows. The rate shown is lastPrice with the order data's currency,
        // followed by the fxRateInfo text when that is non-empty.
        if (!orderContent.getOrderContent().isSameInstrument()) {
            currencySection.add(
                OakListItem(
                    titleConfig = TextConfig(OakText(R.string.trading_confirmation_exchange_rate_text)),
                    valueConfig = ValueConfig(OakText(ResourcesUtil.formatString(R.string.quote_last_price_value, orderContent.getOrderData()?.lastPrice, orderContent.getOrderData()?.currency)))
                )
            )

            if (!orderContent.getOrderData()?.fxRateInfo.isNullOrEmpty()) {
                currencySection.add(
                    OakCopyTextItem(
                        text = OakText(
                            ResourcesUtil.formatString(
                                R.string.trading_confirmation_exchange_rate_info_text,
                                orderContent.getOrderData()?.fxRateInfo
                            )
                        ),
                        typography = OakCopyTextConfig(OakCopyTypography.C2)
                    )
                )
            }
        }
        orderDetailsList += currencySection

        // The preliminary total pairs the order data's totalAmount with the currency from the
        // order content.
        val sumSectionItem = OakSectionSummaryItem(
            text = OakText(R.string.trading_confirmation_order_details_total_prel_text),
            number = OakText(
                ResourcesUtil.formatString(
                    R.string.quote_last_price_value,
                    orderData?.totalAmount,
                    orderContent.getOrderContent()?.currency
                )
            )
        )
        orderDetailsList += sumSectionItem

        val commissionText: String
        // When externalAmount is present, the commission is formatted with it and the currency
        // code SEK. A suffix is added unless the order currency is SEK or externalCurrency is
        // null. For example, an order in USD with externalCurrency EUR shows the text followed by
        // " (EUR USD)". Without externalAmount, the commission field is shown in the order
        // currency.
        val commissionTextItem = if (orderData?.externalAmount != null) {
            val commissionTextApprox = ResourcesUtil.formatString(
                R.string.trading_confirmation_order_details_commission_text,
                orderData.externalAmount,
                "SEK"
            )
            val commission = if (orderContent.getOrderContent()?.currency == "SEK" || orderData.externalCurrency == null) {
                commissionTextApprox
            } else {
                "$commissionTextApprox (${orderData.externalCurrency} ${orderContent.getOrderContent()?.currency})"
            }

            OakCopyTextItem(
                text = OakText(commission),
                typography = OakCopyTextConfig(OakCopyTypography.C2, alignment = Gravity.END)
            )
        } else {
            commissionText = ResourcesUtil.formatString(
                R.string.trading_confirmation_order_details_commission_text,
                orderData?.commission,
                orderContent.getOrderContent()?.currency
            )
            OakCopyTextItem(
                text = OakText(
                    commissionText
                ),
                typography = OakCopyTextConfig(OakCopyTypography.C2, alignment = Gravity.END)
            )
        }
        orderDetailsList += commissionTextItem

        // Fills the section placed earlier. With no order number, that slot stays empty.
        if (orderNumber != null) {
            orderNumberSection.addItem(
                OakListItem(
                    titleConfig = TextConfig(OakText(R.string.trading_confirmation_order_details_order_number_text)),
                    valueConfig = ValueConfig(OakText(orderNumber))
                )
            )
        }

        // The target market description, when present, is the last row of the order details.
        val marketText = orderContent.getTargetMarket()?.description
        if (marketText != null) {
            orderDetailsList += OakCopyTextItem(
                text = OakText(marketText),
                typography = OakCopyTextConfig(OakCopyTypography.C2)
            )
        }

        // One update replaces the whole order-details content, so a recreated view does not stack
        // duplicate rows.
        orderDetailsSection.update(orderDetailsList, true)

        // Charges section.
        val costAndCharges = args.tradeResponse.getOrderData()?.costAndCharges
        val isSameInstrument = args.tradeResponse.getOrderContent().isSameInstrument()
        costAndCharges?.let { charges ->
            val costsAndChargesClick = {
                findNavController().navigate(
                    SecurityTradingConfirmationFragmentDirections.openCostsAndChargesFragmentAction(charges)
                )
            }
            val costsInfoClick = {
                fileDownloadViewModel.downloadCostsAndChargesInformation()
            }

            val costAndChargesItems = ArrayList<Group>()
            costAndChargesItems.add(OakHeaderItem(OakText(R.string.trading_confirmation_example_cost_charges_text)))
            costAndChargesItems.add(OakFullBleedDividerItem())
            // Shows the commission together with its SEK amount, using an em dash for either value
            // when it is missing.
            costAndChargesItems.add(
                OakListItem(
                    titleConfig = TextConfig(OakText(R.string.trading_confirmation_commission)),
                    valueConfig = ValueConfig(
                        OakText(
                            ResourcesUtil.formatString(
                                R.string.trading_confirmation_amount_sek_format,
                                charges.commission ?: "\u2014",
                                charges.commissionSek ?: "\u2014"
                            )
                        )
                    )
                )
            )
            costAndChargesItems.add(OakFullBleedDividerItem())
            // The currency cost row appears only when a value is present and the instruments
            // differ, which matches the exchange-rate rows above.
            if (!charges.currencyCost.isNullOrEmpty() && !isSameInstrument) {
                ListItemUtils.addListItem(
                    costAndChargesItems,
                    OakListItem(
                        titleConfig = TextConfig(OakText(R.string.trading_confirmation_cost_and_charges_currency_cost)),
                        valueConfig = ValueConfig(
                            OakText(ResourcesUtil.formatString(R.string.generic_percent_format, charges.currencyCost))
                        )
                    )
                )
            }
            // When a description or any cost items exist, a tappable row opens the costs and
            // charges screen with these charges. Otherwise a section is shown whose action
            // downloads the costs and charges information.
            if (!charges.description.isNullOrEmpty() || charges.costItems.isNotEmpty()) {
                ListItemUtils.addListItem(
                    costAndChargesItems,
                    OakListItem(
                        titleConfig = TextConfig(OakText(R.string.trading_confirmation_cost_charges_header)),
                        onClickListener = costsAndChargesClick
                    )
                )
            } else {
                costAndChargesItems.add(createCostsAndChargesSection(costsInfoClick))
            }
            chargesSection.update(costAndChargesItems, true)
        }

        // Accounts details section.
        val accountDetailsTitle = OakHeaderItem(
            OakText(R.string.trading_confirmation_account_details_header)
        )

        val equityHeader = OakSubHeaderItem(
            OakText(R.string.trading_confirmation_account_equity_header_text)
        )

        // The custody account row shows its nickname, its product type and its fully formatted
        // number.
        val equityInformation = args.custodyAccount.let { custodyAccount ->
            OakListItem(
                titleConfig = TextConfig(OakText(custodyAccount.getNickname())),
                secondaryConfig = TextConfig(
                    OakText(
                        ResourcesUtil.formatString(
                            R.string.trading_confirmation_account_with_type,
                            custodyAccount.getFormattedProductTypeName()
                        )
                    )
                ),
                valueConfig = ValueConfig(
                    OakText(
                        custodyAccount.getFullyFormattedNumber()
                    )
                )
            )
        }

        val fromAccountHeader = OakSubHeaderItem(
            OakText(R.string.trading_confirmation_account_from_account_text)
        )

        // The settlement account row falls back to an em dash when the account has no currency.
        val fromAccount = args.settlementAccount.let { settlementAccount ->
            OakDenseListItem(
                c1Config = OakText(
                    ResourcesUtil.formatString(
                        R.string.trading_confirmation_account_liquidity_account_text,
                        settlementAccount.currency ?: "\u2014"
                    )
                ),
                c5Config = OakText(settlementAccount.fullyFormattedNumber)
            )
        }

        // The to-trader row shows totalHoldings in the order content's currency, with an em dash
        // for each part that is missing.
        val toTraderAccount = args.tradeResponse.let { response ->
            OakDenseListItem(
                c1Config = OakText(R.string.trading_confirmation_account_to_trader_for_text),
                c5Config = OakText(
                    ResourcesUtil.formatString(
                        R.string.trading_input_current_holdings_value,
                        response.getOrderData()?.totalHoldings ?: "\u2014",
                        response.getOrderContent()?.currency ?: "\u2014"
                    )
                )
            )
        }

        // Replaces the account rows in a fixed order: header, custody account, then the from and
        // to rows.
        accountSection.update(
            listOf(
                accountDetailsTitle,
                equityHeader,
                equityInformation,
                fromAccountHeader,
                fromAccount,
                toTraderAccount
            ), true
        )

        // The buttons start out enabled. setLoading and the error observer change them later.
        setButtonsEnabled(true)
        bindActions(viewLifecycleOwner, adapter, orderViewModel, parentFragmentManager)
        bindActions(viewLifecycleOwner, adapter, fileDownloadViewModel, parentFragmentManager)
    }

    /**
     * Re-enables the buttons first. If the confirmation has no account, a generic internal failure
     * is sent to the order-confirmation flow and no navigation happens.
     */
    private fun buildConfirmationList(event: OrderRequestViewModel.OrderConfirmation) {
        setButtonsEnabled(true)
        val completedOrder: OrderConfirmation = event.confirmation
        val action: NavDirections

        val accountData: AccountData? = completedOrder.account

        if (accountData == null) {
            requireFlowInput().sendError(RequestFlow.ORDER_CONFIRMATION, OAFFailureException.genericInternalFailure())
            return
        }

        // BUY goes to the buy confirmation, which also receives the confirmation code. Every other
        // type goes to the sell confirmation without a code.
        when (completedOrder.type) {
            TradeOrderType.BUY -> {
                action = SecurityTradingConfirmationFragmentDirections.openBuyConfirmationActivityAction(
                    completedOrder.confirmation,
                    args.tradeResponse,
                    accountData,
                    completedOrder.code
                )
            }
            else -> {
                action = SecurityTradingConfirmationFragmentDirections.openSellConfirmationFragmentAction(
                    completedOrder.confirmation,
                    args.tradeResponse,
                    accountData
                )
            }
        }

        findNavController().navigate(action)
    }

    /**
     * Nothing is cancelled until the user confirms. Choosing yes takes the cancelled order
     * returned by the view model to the cancelled-order screen, while choosing no only closes the
     * dialog.
     */
    private fun cancelOrder() {
        val dialog = BaseAlertDialog().apply {
            setMessage(R.string.trading_confirmation_dialog_text)
            setPositiveButton(R.string.generic_yes) { _, _ ->
                val cancelledOrder = orderViewModel.cancelOrder()
                val route = SecurityTradingConfirmationFragmentDirections.openCancelledOrderFragmentAction(cancelledOrder)
                findNavController().navigate(route)
            }
            setNegativeButton(R.string.generic_no)
        }
        dialog.show(parentFragmentManager, BaseAlertDialog.TAG)
    }

    /**
     * Leaving the flow clears the active order and cancels any pending download actions in the two
     * view models.
     */
    override fun onLeave() {
        orderViewModel.clearActiveOrder()
        fileDownloadViewModel.cancelPendingActions()
    }
}
