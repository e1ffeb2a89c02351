/*
 * Runs the buy or sell order screen for one security. It shows an attention banner, quote, order
 * book and trades sections above an order input view, and it rebuilds that input whenever the
 * trading, quote or account view models publish new data. onViewCreated binds the layout, adds the
 * list sections in display order and wires the input view's callbacks. Each user action goes to
 * EtiTradingViewModel and is usually followed by rebuildOrderInput; the method also observes
 * LiveData and fragment results from bottom sheets. rebuildOrderInput waits until both an account
 * and an estimation response exist. It then derives an EtiOrderInputViewData, computes a total
 * amount and switches field visibility between limit, market and trailing stop-loss layouts. Input
 * state lives in the view models; the fragment holds only its binding, which is null outside the
 * view's lifetime, and the sections it refills.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.math.BigDecimal
import java.util.Objects
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.feature.savingsinvestments.common.groupie.MarketDataNotAvailableSection2
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentEtiTradingWithFooterBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.normalizeDecimal
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.OrderBookSection2
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.QuoteSection2
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.SpecialConditionsSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.TradesTableSection2
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.SecurityDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.showValidityDatePicker
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.TriggerCondition
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.TriggerFooterSectionData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.AppropriatenessSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.MarketPriceOrderOutsideMarketHoursSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.util.buildTriggerText
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.AccountSelectionViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.constructCopyTextDescription
import se.belleto.calritix.lib.accessibility.contentDescription.format
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setDropdownDescription
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.savingsinvestments.extensions.applyNavigation
import se.belleto.calritix.savingsinvestments.extensions.asOakText
import se.belleto.calritix.savingsinvestments.extensions.formatGrouped
import se.belleto.calritix.savingsinvestments.extensions.formatQuantity
import se.belleto.calritix.savingsinvestments.extensions.hasError
import se.belleto.calritix.savingsinvestments.extensions.hasUpwardStopTrigger
import se.belleto.calritix.savingsinvestments.extensions.isDownwardStopTrigger
import se.belleto.calritix.savingsinvestments.extensions.isMarketPrice
import se.belleto.calritix.savingsinvestments.extensions.isTrailingStopLoss
import se.belleto.calritix.savingsinvestments.extensions.toDisplayString
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.TradeState
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderErrorEntryType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstruction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.PriceType
import se.belleto.calritix.savingsinvestments.utils.labelWithValue
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setOnThrottledClickListener
import se.sparbankerna.calritix.R

class SecurityTradingBuySellFragment3 : Fragment(R.layout.fragment_eti_trading_with_footer), ManagedFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while a view
     * exists. onResume and onNetworkStateChanged reach it through safe calls because they can run
     * when it is null.
     */
    var binding: FragmentEtiTradingWithFooterBinding? = null

    val args: SecurityTradingBuySellFragment3Args by navArgs()
    /**
     * Converted from the navigation arguments on first access and then reused. etiArgs returns
     * this value, and the view model factories call etiArgs, so the conversion happens at the
     * latest when the first of those view models is created.
     */
    val tradingArgs by lazy { args.toTradingArgs() }

    val securityDetailsViewModel: SecurityDetailsViewModel by viewModels()
    /**
     * The factory lambdas run only when the view model is first requested for this fragment, so
     * the arguments are read at that moment and not when the fragment object is constructed.
     */
    val quoteViewModel: QuoteViewModel by viewModels { QuoteViewModel.Factory(etiArgs().securityId) }
    val accountSelectionViewModel: AccountSelectionViewModel by viewModels { AccountSelectionViewModel.Factory(etiArgs()) }
    val etiTradingViewModel: EtiTradingViewModel by viewModels { EtiTradingViewModel.Factory(etiArgs()) }

    val marketDataNotAvailableSection by lazy { MarketDataNotAvailableSection2() }
    /**
     * The two callbacks are exposed again as onDismiss and onAnswerQuestions. rebuildOrderInput
     * hands them to the attention item, so the banner's close and action buttons end up in
     * onAppropriatenessSectionDismissed and onAnswerAppropriatenessQuestionsClicked.
     */
    val appropriatenessSection = AppropriatenessSection(
        ::onAppropriatenessSectionDismissed,
        ::onAnswerAppropriatenessQuestionsClicked
    )
    /**
     * Filled by rebuildOrderInput only for a market price order while the quote's trade state is
     * known and is not continuous trading. It is cleared in every other case.
     */
    val marketPriceOutsideHoursSection = MarketPriceOrderOutsideMarketHoursSection()
    /**
     * Its conditions are supplied by updateQuoteSections from quoteModel().specialConditions()
     * each time quote data arrives.
     */
    val specialConditionsSection by lazy { SpecialConditionsSection { } }

    val quoteSection = QuoteSection2()
    /**
     * Clicking a row passes that row's price to onOrderBookPriceClicked, which may prefill the
     * limit price.
     */
    val orderBookSection = OrderBookSection2 { row -> onOrderBookPriceClicked(row.priceValue) }
    val tradesTableSection = TradesTableSection2()
    /**
     * Holds the tab header followed by either the order book or the trades table. updateTabs
     * refills it and empties it for MARKET_PRICE orders.
     */
    val tabSection = Section()

    /**
     * The initial tab comes from the view model's current input, so the selection survives a
     * rebuilt view. Because it reads strings, it must first be touched while the fragment is
     * attached, which updateTabs does from the quote observer.
     */
    val tabListItem: SecuritiesTabListItem by lazy {
        SecuritiesTabListItem(
            listOf(getString(R.string.overview_order_book_title), getString(R.string.overview_trades_title)),
            tradingModel().currentInput.selectedTab
        ) { position: Int ->
            val model = tradingModel()
            // The new tab index is stored in the view model first, because updateTabs reads
            // selectedTab from there. Position 0 selects the order book; any other position
            // selects the trades table.
            model.updateUserInput(model.currentInput.copy(selectedTab = position))
            updateTabs()
        }
    }

    /**
     * On reconnect, polling resumes. On loss of network, the pull-to-refresh spinner is stopped as
     * well as polling, since no refresh can finish without a connection.
     */
    override fun onNetworkStateChanged(isConnected: Boolean) {
        if (isConnected) {
            securityDetails().startPolling()
        } else {
            binding?.swipeRefresh?.isRefreshing = false
            securityDetails().stopPolling()
        }
    }

    fun accountSelection(): AccountSelectionViewModel {
        return accountSelectionViewModel
    }

    fun etiArgs(): EtiTradingArgs {
        return tradingArgs
    }

    fun securityDetails(): SecurityDetailsViewModel {
        return securityDetailsViewModel
    }

    fun quoteModel(): QuoteViewModel {
        return quoteViewModel
    }

    /**
     * The title resource follows the trade order type. Any type other than BUY or SELL uses
     * generic_empty, which is still formatted with the security name. In edit mode the whole title
     * becomes the argument of trading_screen_title_edit, so a buy title is wrapped rather than
     * replaced.
     */
    fun screenTitle(): String {
        val titleResId = when (etiArgs().tradeOrderType) {
            TradeOrderType.BUY -> R.string.trading_input_screen_title_buy
            TradeOrderType.SELL -> R.string.trading_input_screen_title_sell
            else -> R.string.generic_empty
        }
        var title = getString(titleResId, etiArgs().securityName)
        if (etiArgs().isEditMode) {
            title = getString(R.string.trading_screen_title_edit, title)
        }
        return title
    }

    fun tradingModel(): EtiTradingViewModel {
        return etiTradingViewModel
    }

    /**
     * With an empty security id there is no quote to fetch, so the spinner is stopped here.
     * Otherwise it is left running; in this fragment it is turned off by the security details
     * observer or on network loss.
     */
    fun refreshQuote(binding: FragmentEtiTradingWithFooterBinding) {
        val securityId = etiArgs().securityId
        if (securityId.isNotEmpty()) {
            quoteModel().refresh()
        } else {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Returns false for a null error and true once a dialog has been shown. rebuildOrderInput uses
     * that result so that an order error dialog blocks the automatic appropriateness navigation.
     */
    fun showOrderError(error: OrderError?, defaultAccount: OrderAccount?): Boolean {
        if (error == null) return false

        // Every dialog gets a Cancel button that does nothing beyond closing. A positive button is
        // added only when a label resource is given, so error types mapped to null show just the
        // title, message and Cancel.
        fun showErrorDialog(title: String, message: String?, positiveButtonResId: Int?, onPositiveButtonClick: () -> Unit) {
            val builder = AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
            if (positiveButtonResId != null) {
                builder.setPositiveButton(positiveButtonResId) { _, _ -> onPositiveButtonClick() }
            }
            builder.setNegativeButton(R.string.generic_cancel) { _, _ -> }

            builder.create().show()
        }

        // A missing server title falls back to the enum constant's name, so the dialog always has
        // a title.
        val title = error.title ?: error.type.name
        val message = error.message

        showErrorDialog(
            title = title,
            message = message,
            positiveButtonResId = when (error.type) {
                OrderErrorEntryType.EXTERNAL_ACCOUNT_ACKNOWLEDGED_ERROR -> {
                    R.string.trading2_register_nid
                }
                OrderErrorEntryType.EXTERNAL_ACCOUNT_COULD_NOT_BE_ACKNOWLEDGED_ERROR -> {
                    if (defaultAccount != null) R.string.generic_show else null
                }
                OrderErrorEntryType.BUYER_HAS_NO_SUITABLE_ACCOUNT_ERROR,
                OrderErrorEntryType.SELLER_HAS_NO_SUITABLE_ACCOUNT_ERROR -> {
                    R.string.trading_no_accounts_button_text
                }
                OrderErrorEntryType.NO_LEI,
                OrderErrorEntryType.TRANSFER_CODE_MISSING -> {
                    R.string.trading_lei_missing_mitigation_button_text
                }
                OrderErrorEntryType.TRANSFER_CODE_NEEDED -> {
                    R.string.trading_lob_missing_mitigation_button_text
                }
                else -> null
            }
        ) {
            // The click action switches on the same error type as the label choice, so each
            // labelled button has the matching handler in this block.
            when (error.type) {
                OrderErrorEntryType.EXTERNAL_ACCOUNT_ACKNOWLEDGED_ERROR -> {
                    // The activity is named by a class name string set on an explicit Intent, so
                    // this file holds no compile-time reference to that class.
                    startActivity(Intent().setClassName(requireContext(), "se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.ExternalBankRegistrationActivity"))
                }
                OrderErrorEntryType.EXTERNAL_ACCOUNT_COULD_NOT_BE_ACKNOWLEDGED_ERROR -> {
                    // The label for this type exists only with a non-null default account. The
                    // check is repeated here so the lambda returns without navigating if it is
                    // null.
                    val argAccount = defaultAccount ?: return@showErrorDialog
                    // Opens the account bottom sheet with the default account as both the only
                    // choice and the preselected one.
                    navigateSafe(
                        SecurityTradingBuySellFragment3Directions.toInvestmentAccountBuyingBottomSheetFragment(
                            InvestmentAccountBuyingBottomSheetFragmentArguments(
                                accountsList = listOf(argAccount),
                                defaultAccount = argAccount
                            )
                        )
                    )
                }
                OrderErrorEntryType.BUYER_HAS_NO_SUITABLE_ACCOUNT_ERROR,
                OrderErrorEntryType.SELLER_HAS_NO_SUITABLE_ACCOUNT_ERROR -> {
                    startActivity(Intent().setClassName(requireContext(), "se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.CreateSavingsFundAccountActivity"))
                }
                else -> Unit
            }
        }

        return true
    }

    /**
     * Called from every observer and from most input callbacks, so it may run many times per
     * second of use. It recomputes the whole input from current view model state and sets
     * listeners again on each call, replacing the previous ones. It must therefore produce the
     * same screen when called twice with unchanged state.
     */
    fun rebuildOrderInput(binding: FragmentEtiTradingWithFooterBinding) {
        // Not inflated here. The layout id only feeds the Objects.hash item ids of the attention
        // items, which keeps those ids stable across rebuilds. Together with the section class
        // name, it keeps the ids of the two sections apart.
        val selectAccountItemLayout = R.layout.oak_attention_large_item

        val accountViewData = accountSelection().viewData.value
        val account = accountViewData?.account

        val accountCurrency = accountViewData?.currency

        val estimationResponse = tradingModel().estimationResponse.value

        // Nothing is updated until both values exist, including the chain styles, banners and the
        // one-time error handling further down.
        if (account == null || estimationResponse == null) return

        // The recycler's vertical chain style and the footer's horizontal chain style switch
        // together with isMarketPriceSelected. Assigning layoutParams back, like
        // updateLayoutParams for the footer, makes the view apply the edited values.
        run {
            val recyclerView = binding.recyclerView
            val params = recyclerView.layoutParams as ConstraintLayout.LayoutParams

            val footer = binding.footer
            if (tradingModel().isMarketPriceSelected()) {
                params.verticalChainStyle = 2

                footer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    horizontalChainStyle = -1
                }
            } else {
                params.verticalChainStyle = 1

                footer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    horizontalChainStyle = 0
                }
            }

            recyclerView.layoutParams = params
        }

        val tradeState = quoteModel().viewData.value?.quoteData?.quote?.tradeState
        // A null trade state means the quote has not loaded yet, so no warning is shown. For
        // example, with a loaded quote outside continuous trading and MARKET_PRICE selected, the
        // warning appears; switching to a limit order clears it on the next rebuild.
        if (tradeState != null && tradeState != TradeState.CONTINUOUS_TRADING && tradingModel().isMarketPriceSelected()) {
            marketPriceOutsideHoursSection.update(listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.PROMINENT,
                    messageTextConfig = OakTextConfig(OakText(R.string.trading2_mp_outside_market_hours_title), null),
                    supportingTextConfig = OakTextConfig(OakText(R.string.trading2_mp_outside_market_hours_text), null),
                    itemId = Objects.hash(MarketPriceOrderOutsideMarketHoursSection::class.simpleName, selectAccountItemLayout).toLong()
                )
            ), true)
        } else {
            marketPriceOutsideHoursSection.clear()
        }

        // The banner is shown until the user dismisses it. Dismissal is stored in the view model
        // input, so later rebuilds keep it hidden. Only CUSTOMER_NOT_APPROPRIATENESS_ASSESSED adds
        // the answer-questions action button; other appropriateness errors show text and a close
        // button only.
        if (!tradingModel().currentInput.isAppropriatenessDismissed && estimationResponse.appropriatenessError != null) {
            estimationResponse.appropriatenessError?.let { error ->
                val hasNoAppropriateAccount = estimationResponse.appropriatenessError?.type == OrderErrorEntryType.CUSTOMER_NOT_APPROPRIATENESS_ASSESSED
                appropriatenessSection.update(
                    listOf(
                        OakSpaceItem(),
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            messageTextConfig = OakTextConfig(OakText(error.title ?: error.type.name), null),
                            supportingTextConfig = OakTextConfig(OakText(error.message), null),
                            actionButtonConfig = if (hasNoAppropriateAccount) {
                                OakButtonConfig(
                                    OakTextConfig(OakText(R.string.trading2_answer_questions), null),
                                    appropriatenessSection.onAnswerQuestions
                                )
                            } else null,
                            itemId = Objects.hash(AppropriatenessSection::class.simpleName, selectAccountItemLayout).toLong(),
                            closeButtonClickListener = appropriatenessSection.onDismiss
                        ),
                        OakSpaceItem()
                    ),
                    true
                )
            } ?: appropriatenessSection.clear()

        } else {
            appropriatenessSection.clear()
        }

        val etiOrderInputView = binding.orderInput

        // The currency code of the security from the estimation is used for hints and for the
        // accessibility formatters. The total amount instead uses the currency from
        // securityIdentifierForOrders.
        val isBuy = etiArgs().tradeOrderType == TradeOrderType.BUY
        val currencySymbol = estimationResponse.security.currency.code
        val hasUpwardStopTrigger = estimationResponse.allowedOrderInstructions.hasUpwardStopTrigger()
        // Upward availability comes from an extension on the whole allowed set, while downward
        // availability is checked type by type. Both feed the trigger condition options and the
        // view data flags below.
        val hasDownwardStopTrigger = estimationResponse.allowedOrderInstructions.types.any { it.isDownwardStopTrigger() }
        val isTriggerConditionLocked = etiArgs().isTriggerConditionLocked
        val orderType = tradingModel().currentInput.orderInstructionType
        val allowedTypes = estimationResponse.allowedOrderInstructions.types
        // Whether both the limit and the market variant of the current instruction are allowed
        val canSwitchPriceType = when (tradingModel().currentInput.orderInstructionType) {
            // The when has no else branch and is used as a value, so every OrderInstructionType
            // constant must appear. A new constant needs a branch here. Example: current LIMIT
            // with allowed types {LIMIT, MARKET_PRICE} gives true; with only {LIMIT} it gives
            // false.
            OrderInstructionType.LIMIT,
            OrderInstructionType.MARKET_PRICE ->
                allowedTypes.contains(OrderInstructionType.MARKET_PRICE) && allowedTypes.contains(OrderInstructionType.LIMIT)
            OrderInstructionType.DOWNWARD_LIMIT,
            OrderInstructionType.DOWNWARD_MARKET ->
                allowedTypes.contains(OrderInstructionType.DOWNWARD_LIMIT) && allowedTypes.contains(OrderInstructionType.DOWNWARD_MARKET)
            OrderInstructionType.UPWARD_LIMIT,
            OrderInstructionType.UPWARD_MARKET ->
                allowedTypes.contains(OrderInstructionType.UPWARD_LIMIT) && allowedTypes.contains(OrderInstructionType.UPWARD_MARKET)
        }

        // An existing order wins over an existing stop trigger. An order whose price type is not
        // MONETARY yields null, so the elvis falls through to the stop trigger's volume if one
        // exists; with neither, the value is null.
        val originalQuantity = tradingModel().existingOrder?.let { order ->
            when (order.priceType) {
                PriceType.MONETARY -> ResourcesUtil.getFormattedString(
                    R.string.generic_number_of_items_short,
                    order.volume.formatGrouped()
                )
                else -> null
            }
        } ?: tradingModel().existingStopTrigger?.let { trigger ->
            ResourcesUtil.getFormattedString(R.string.generic_number_of_items_short, trigger.volume.formatGrouped())
        }

        // Follows the same precedence as the quantity: a MONETARY existing order's price,
        // otherwise the stop trigger's price, otherwise null.
        val originalPrice = tradingModel().existingOrder?.let { order ->
            when (order.priceType) {
                PriceType.MONETARY -> order.price?.formattedAmount
                else -> null
            }
        } ?: tradingModel().existingStopTrigger?.price?.formattedAmount

        // Empty when no date is set. The span further down then covers zero characters, and the
        // market explanation text is formatted with an empty value.
        val validUntil = tradingModel().currentInput.validUntil ?: ""

        // Total amount: volume multiplied by the market, trigger or entered price
        val input = tradingModel().currentInput
        // Without an order identifier the currency is empty, and the total then ends in a single
        // trailing space.
        val securityCurrency = etiArgs().securityIdentifierForOrders?.currency ?: ""
        val usesMarketPrice = tradingModel().usesMarketPrice()
        var unitPrice = quoteModel().viewData.value?.quoteData?.quote?.lastPrice
        val inputVolume = input.volume
        val inputPrice = input.price
        val inputTrigger = input.triggerPrice
        val inputOrderType = input.orderInstructionType
        // For market orders other than trailing stop-loss, the price is known once the quote has a
        // last price. For market trailing stop-loss it is known once the trigger text parses as a
        // decimal. For non-market orders it is never known here, and hasEnteredPrice decides
        // instead.
        val hasKnownPrice = if (usesMarketPrice && !inputOrderType.isTrailingStopLoss()) {
            unitPrice != null
        } else {
            usesMarketPrice && inputOrderType.isTrailingStopLoss() && inputTrigger?.normalizeDecimal()?.toBigDecimalOrNull() != null
        }
        // The entered price counts only when the order is not at market price and the normalized
        // text parses to a positive number. For example, 12.5 counts, while 0, -3 or unparsable
        // text do not.
        val hasEnteredPrice = !usesMarketPrice &&
            inputPrice?.normalizeDecimal()?.toFloatOrNull()?.let { Math.signum(it) } == 1.0f
        // This dash is shown whenever no total can be computed: missing or zero volume, or no
        // usable price.
        var totalAmount = "\u2014"
        // Example: volume 10 with an entered limit price of 12.5 multiplies to 125. That value is
        // passed through formatAmount and followed by a space and the currency.
        if (inputVolume != null && inputVolume > 0 && (hasKnownPrice || hasEnteredPrice)) {
            if (hasKnownPrice && !inputOrderType.isTrailingStopLoss()) {
                // For market orders that are not trailing stop-loss, the last quoted price stays
                // as the unit price.
                unitPrice!!
            } else if (hasKnownPrice && inputOrderType.isTrailingStopLoss()) {
                // For a market trailing stop-loss, the trigger price stands in as the unit price.
                unitPrice = BigDecimal(inputTrigger!!.normalizeDecimal())
            } else {
                // For limit-style orders, the entered price is the unit price; hasEnteredPrice has
                // already confirmed it parses and is positive.
                unitPrice = BigDecimal(inputPrice?.normalizeDecimal())
            }
            val total = unitPrice!!.multiply(BigDecimal(inputVolume))
            totalAmount = total.formatAmount() + " " + securityCurrency
        }

        // Some fields carry values under other names. orderCanceled receives canSwitchPriceType,
        // and showPriceInputError receives hasUpwardStopTrigger. totalPrice and totalPriceError
        // hold the valid-until text and its error. Code below reads them back under those names.
        // showAccountSelector depends on edit mode and on the count of allowed instruction types.
        val etiOrderInputData = EtiOrderInputViewData(
            tradeSelected = isBuy,
            tickSizeTable = estimationResponse.tradingConditions.tickSizeTable,
            currencySymbol = currencySymbol,
            showPriceInputError = hasUpwardStopTrigger,
            showTslFields = hasDownwardStopTrigger,
            orderType = orderType,
            orderCanceled = canSwitchPriceType,
            volume = tradingModel().currentInput.volume,
            volumeError = tradingModel().currentInput.volumeError,
            price = tradingModel().currentInput.price?.normalizeDecimal()?.toBigDecimalOrNull(),
            priceError = tradingModel().currentInput.priceError,
            trigger = tradingModel().currentInput.triggerPrice?.normalizeDecimal()?.toBigDecimalOrNull(),
            triggerError = tradingModel().currentInput.triggerPriceError,
            totalPrice = validUntil,
            totalPriceError = tradingModel().currentInput.validUntilError,
            totalAmount = totalAmount,
            showAccountSelector = !etiArgs().isEditMode && estimationResponse.allowedOrderInstructions.types.size > 1,
            tradeOrderType = etiArgs().tradeOrderType,
            exchangeName = estimationResponse.security.name.orEmpty(),
            investmentAccountData = EtiOrderInputAccountData(
                accountName = account.name,
                availableAmount = accountCurrency?.let {
                    // Null when the account currency is unknown or the estimation has no entry for
                    // that currency and account, and then no available amount is passed.
                    estimationResponse.currencyAccountEstimation(accountCurrency, account)?.availableAmount?.formattedAmount
                },
                ownedUnitsString = estimationResponse.holdings(account)?.let {
                    // Holdings are cut to a whole number with toLong before grouping, so a
                    // fractional holding loses its fraction in this text.
                    getString(R.string.trading2_your_holdings, it.toLong().formatGrouped())
                },
                showVerticalLine = !etiArgs().isEditMode,
                blockedUnitString = estimationResponse.blockedHoldings(account)
                    ?.let { blockedUnits ->
                        val units = blockedUnits.toLong()
                        // Blocked units appear only when positive, so zero blocked units show
                        // nothing. The plural form is chosen from units.toInt().
                        if (units > 0) {
                            resources.getQuantityString(R.plurals.trading2_blocked_holdings, units.toInt(), units.formatGrouped())
                        } else null
                    },
                fundAmountForBuying = if (etiArgs().tradeOrderType == TradeOrderType.BUY && accountCurrency != null) {
                    // The estimated maximum quantity is offered only for buys with a known account
                    // currency; sells always get null here.
                    estimationResponse.currencyAccountEstimation(accountCurrency, account)?.let { estimation ->
                        getString(
                            R.string.trading2_estimated_max_quantity,
                            estimation.maxQuantity.formatQuantity()
                        )
                    }
                } else null
            ),
            isTriggerConditionLocked = isTriggerConditionLocked,
            originalEditPrice = tradingModel().existingStopTrigger?.triggerPrice?.formattedAmount
                ?.let { ResourcesUtil.getFormattedString(R.string.trading2_edit_order_original_trigger_price, it) },
            originalPrice = originalPrice,
            originalEditQuantity = originalQuantity,
            originalEditVolume = (tradingModel().existingOrder?.remainingVolume
                ?: tradingModel().existingStopTrigger?.remainingVolume)?.let { volume ->
                    ResourcesUtil.getFormattedString(R.string.generic_number_of_items_short, volume.toLong().formatGrouped())
            },
            originalEditExpiringVolume = (tradingModel().existingOrder?.tradedVolume
                ?: tradingModel().existingStopTrigger?.tradedVolume)?.let { volume ->
                    ResourcesUtil.getFormattedString(R.string.generic_number_of_items_short, volume.toLong().formatGrouped())
            }
        )

        val etiOrderInputLayout = etiOrderInputView.etiOrderInputLayoutBinding
        with(etiOrderInputLayout) {
            // This sheet handler's click is routed to onOrderTypeClick on the input view. Its
            // visibility is decided later from showAccountSelector.
            etiOrderValidUntilInputSheetHandler.setOnThrottledClickListener { etiOrderInputView.onOrderTypeClick() }
            InstrumentationCallbacks.q(etiOrderValidUntilInputContainer) {
                etiOrderInputView.onValidUntilClick()
            }

            // Label and tint follow the trade direction. The text color is set afterwards and is
            // the same for both directions.
            if (isBuy) {
                etiOrderTradeTypeButton.setText(R.string.generic_buy)
                etiOrderTradeTypeButton.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ApplicationContext.context!!, R.color.oak_alias_text_trend_positive)
                )
            } else {
                etiOrderTradeTypeButton.setText(R.string.generic_sell)
                etiOrderTradeTypeButton.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ApplicationContext.context!!, R.color.oak_alias_text_trend_negative)
                )
            }

            etiOrderTradeTypeButton.setTextColor(
                ContextCompat.getColor(ApplicationContext.context!!, R.color.walst_buy_sell_button_text_color)
            )
            InstrumentationCallbacks.q(etiOrderTradeTypeButton) { etiOrderInputView.onTradeButtonClick() }
            InstrumentationCallbacks.q(orderValidUntilRow) { etiOrderInputView.onOrderSummaryClick() }
            InstrumentationCallbacks.r(orderVolumeText) { _, hasFocus ->
                if (!hasFocus) etiOrderInputView.onVolumeFocusLost()
            }

            // The listener set here is replaced further down when the stepper value is written.
            // The later one forwards to the same method.
            orderSummaryVolumeStepper.setOnValueChangedListener {
                etiOrderInputView.onVolumeValueChange(it.value)
            }
            // Typed text parses as a float and displays as a grouped whole number. For example,
            // 1234 parses to 1234.0 and is shown through formatGrouped after toLong.
            orderSummaryVolumeStepper.setValueParser {
                it.toFloatOrNull()
            }
            orderSummaryVolumeStepper.setValueFormatter {
                it.toLong().formatGrouped()
            }
            // Each button moves the value by exactly one unit in its direction.
            orderSummaryVolumeStepper.setAddClickListener { value -> value + 1f }
            orderSummaryVolumeStepper.setSubtractClickListener { value -> value - 1f }

            // The hint includes the currency symbol. For market price orders it is overwritten
            // further down with the market price hint.
            etiOrderLimitPriceInputLayout.hint =
                ResourcesUtil.getFormattedString(R.string.trading_input_price_hint, currencySymbol)
            etiOrderLimitPriceInputLayout.setFullAccessibilityDelegate(
                FormatterConfigs(title = null, tttTransactionCurrency = currencySymbol)
            )
            // The listener captures this rebuild's view data, so a focus loss after a later
            // rebuild still sees the data from the rebuild that set it, until the listener is
            // replaced again.
            InstrumentationCallbacks.r(etiOrderLimitPriceInput) { _, hasFocus ->
                if (!hasFocus) etiOrderInputView.onPriceFocusLost(etiOrderInputData)
            }

            etiOrderTrailingStoplossTriggerInputLayout.hint = ResourcesUtil.getFormattedString(
                R.string.trading_input_tsl_price_hint, currencySymbol
            )
            etiOrderTrailingStoplossTriggerInputLayout.setFullAccessibilityDelegate(
                FormatterConfigs(title = null, tttTransactionCurrency = currencySymbol)
            )
            InstrumentationCallbacks.r(etiOrderTrailingStoplossTriggerInput) { _, hasFocus ->
                if (!hasFocus) etiOrderInputView.onTriggerFocusLost(etiOrderInputData)
            }

            val triggerIsAbove = ResourcesUtil.getString(R.string.trading2_tsl_above)
            val triggerIsBelow = ResourcesUtil.getString(R.string.trading2_tsl_below)
            // Yields zero to two options, above before below. For example, with both directions
            // allowed and the condition unlocked, the list is [above, below]. When locked with a
            // downward stop type, it becomes [below]. The adapter is built from this same list, so
            // dropdown positions index into it directly.
            val tslTriggerConditionOptions: List<Pair<String, TriggerCondition>> = buildList {
                if (hasUpwardStopTrigger) {
                    add(triggerIsAbove to TriggerCondition.ON_OR_ABOVE)
                }
                if (hasDownwardStopTrigger) {
                    add(triggerIsBelow to TriggerCondition.ON_OR_BELOW)
                }
            }
                .let { otherTslOptions ->
                if (isTriggerConditionLocked) {
                    otherTslOptions.filter { triggerConditionPair ->
                        triggerConditionPair.second == when (orderType.isDownwardStopTrigger()) {
                            true -> TriggerCondition.ON_OR_BELOW
                            false -> TriggerCondition.ON_OR_ABOVE
                        }
                    }
                } else {
                    otherTslOptions
                }

            }
            val adapter = ArrayAdapter(
                etiOrderInputView.context,
                R.layout.tsl_trigger_condition_dropdown_item,
                tslTriggerConditionOptions.map { it.first }
            )
            val triggerConditionView = etiOrderTrailingStoplossTriggerTriggerConditionDropdown.editText as AutoCompleteTextView
            triggerConditionView.apply {
                setAdapter(adapter)
                setOnItemClickListener { _, _, position, _ ->
                    val selectedCondition = tslTriggerConditionOptions[position].second
                    etiOrderInputView.onTriggerConditionValueChange(selectedCondition)
                }
            }
            // setText is called with filtering off, so the dropdown keeps its full option list.
            // Order types that are neither downward stop nor upward trailing-stop types leave the
            // text and description from the previous rebuild.
            if (orderType.isDownwardStopTrigger()) {
                triggerConditionView.setText(triggerIsBelow, false)
                triggerConditionView.contentDescription = "${ResourcesUtil.getString(R.string.trading2_tsl_on_or)} $triggerIsBelow"
            } else if (orderType in OrderInstructionType.tslUpwardStopTriggerTypes) {
                triggerConditionView.setText(triggerIsAbove, false)
                triggerConditionView.contentDescription = "${ResourcesUtil.getString(R.string.trading2_tsl_on_or)} $triggerIsAbove"
            }
            etiOrderTrailingStoplossTriggerTriggerConditionDropdown.setDropdownDescription(null)

            // These four areas are visible for every order type. The branches below switch only
            // the type-specific views.
            orderInspectionAreaOrderType.visibility = View.VISIBLE
            orderInspectionPriceView.visibility = View.VISIBLE
            etiOrderValidUntilInputContainer.visibility = View.VISIBLE
            orderInspectionSummary.visibility = View.VISIBLE

            // Trailing stop-loss shows trigger, condition, limit price, volume, validity and
            // total. Market price shows only the stepper and the sheet-style total. Every other
            // type shows price, volume, validity and total without trigger fields.
            if (orderType.isTrailingStopLoss()) {
                orderSummaryVolumeStepper.visibility = View.GONE
                etypeInputSheetHandler.visibility = View.GONE
                etiOrderTrailingStoplossTriggerInputLayout.visibility = View.VISIBLE
                etiOrderTrailingStoplossTriggerTriggerConditionDropdown.visibility = View.VISIBLE
                triggerConditionDivider.visibility = View.VISIBLE
                etiOrderLimitPriceInputLayout.visibility = View.VISIBLE
                orderVolumeInputLayout.visibility = View.VISIBLE
                orderValidUntilRow.visibility = View.VISIBLE
                orderValidUntilError.visibility = View.VISIBLE
                etypeInput.visibility = View.VISIBLE
            } else if (orderType.isMarketPrice()) {
                orderSummaryVolumeStepper.visibility = View.VISIBLE
                etypeInputSheetHandler.visibility = View.VISIBLE
                etiOrderTrailingStoplossTriggerInputLayout.visibility = View.GONE
                etiOrderTrailingStoplossTriggerTriggerConditionDropdown.visibility = View.GONE
                triggerConditionDivider.visibility = View.GONE
                etiOrderLimitPriceInputLayout.visibility = View.GONE
                orderVolumeInputLayout.visibility = View.GONE
                orderValidUntilRow.visibility = View.GONE
                orderValidUntilError.visibility = View.GONE
                etypeInput.visibility = View.GONE
            } else {
                orderSummaryVolumeStepper.visibility = View.GONE
                etypeInputSheetHandler.visibility = View.GONE
                etiOrderTrailingStoplossTriggerInputLayout.visibility = View.GONE
                etiOrderTrailingStoplossTriggerTriggerConditionDropdown.visibility = View.GONE
                triggerConditionDivider.visibility = View.GONE
                etiOrderLimitPriceInputLayout.visibility = View.VISIBLE
                orderVolumeInputLayout.visibility = View.VISIBLE
                orderValidUntilRow.visibility = View.VISIBLE
                orderValidUntilError.visibility = View.VISIBLE
                etypeInput.visibility = View.VISIBLE
            }

            // The account data is forwarded whole; the input view decides how to show name,
            // amounts and holdings.
            etiOrderInputView.setAccountData(etiOrderInputData.investmentAccountData)
            val volume = etiOrderInputData.volume
            orderVolumeText.setText(volume?.formatGrouped())
            val volumeError = etiOrderInputData.volumeError
            // A null error clears any earlier error on the volume field.
            orderVolumeInputLayout.error = volumeError
            // The change listener is detached while the value is set programmatically and then
            // reattached. Without this, setting the value would call back into the view model and
            // loop through rebuildOrderInput.
            orderSummaryVolumeStepper.run {
                setOnValueChangedListener(null)
                setStepperValue(volume?.toFloat())
                setOnValueChangedListener { etiOrderInputView.onVolumeValueChange(it.value) }
                setErrorText(volumeError)
                setErrorState(!volumeError.isNullOrEmpty())
                // Add is enabled only once a volume exists, and subtract only when it is above
                // zero. For example, volume null disables both, and volume 0 enables only add.
                setAddButtonEnabled(volume != null)
                setSubtractButtonEnabled((volume ?: 0L) > 0L)
            }

            val price = etiOrderInputData.price
            // The text is rewritten from the normalized decimal on every rebuild, so what the user
            // typed is replaced by its display form each time.
            etiOrderLimitPriceInput.setText(price?.toDisplayString(null))
            etiOrderLimitPriceInputLayout.error = etiOrderInputData.priceError

            val trigger = etiOrderInputData.trigger
            etiOrderTrailingStoplossTriggerInput.setText(trigger?.toDisplayString(null))
            val triggerError = etiOrderInputData.triggerError
            etiOrderTrailingStoplossTriggerInputLayout.error = triggerError

            // The original trigger price is shown as helper text only while no trigger error is
            // shown.
            etiOrderTrailingStoplossTriggerInputLayout.helperText = if (triggerError.isNullOrEmpty()) etiOrderInputData.originalEditPrice else null

            // The span and both styles cover the whole valid-until text from index 0 to its
            // length.
            val span = SpannableStringBuilder(validUntil)
            val interactiveColor = root.context.getColor(R.color.oak_alias_text_interactive)
            span.setSpan(ForegroundColorSpan(interactiveColor), 0, validUntil.length, 18)
            span.setSpan(StyleSpan(1), 0, validUntil.length, 18)
            etiOrderSummaryAmountText.setText(OakText(span))

            // This error belongs to the valid-until date, carried in totalPriceError.
            val validUntilError = etiOrderInputData.totalPriceError
            orderValidUntilError.setErrorText(validUntilError)
            orderValidUntilError.setErrorState(!validUntilError.isNullOrEmpty())

            // The total is written to both views, but the visibility branches above show only one.
            // The sheet handler is used for market price and the plain row for the other types.
            etypeInput.setValueText(etiOrderInputData.totalAmount)
            etypeInputSheetHandler.setValueText(etiOrderInputData.totalAmount)
            etypeInputSheetHandler.setSubValueText(
                ResourcesUtil.getFormattedString(R.string.trading2_market_price_explanation_with_valid_until, validUntil)
            )

            // This handler's visibility follows showAccountSelector: hidden in edit mode or when
            // at most one instruction type is allowed.
            etiOrderValidUntilInputSheetHandler.visibility =
                if (etiOrderInputData.showAccountSelector) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            val isTrailingStopLoss = orderType.isTrailingStopLoss()
            var formattedAddPrice = price?.toPlainString()
            val formattedSubtractPrice = trigger?.toPlainString()

            val tradeType = etiOrderInputData.tradeOrderType
            val footerOrderType = etiOrderInputData.orderType
            val footerCurrency = etiOrderInputData.currencySymbol
            val footerVolume = etiOrderInputData.volume
            val footerValidUntil = etiOrderInputData.totalPrice
            val footerSecurityName = etiOrderInputData.exchangeName
            // The footer data mixes values from the view data: the limit price as plain text, the
            // trigger price as plain text, the valid-until text and the security name from the
            // estimation.
            val tslData = TriggerFooterSectionData(
                isTrailingStopLoss,
                tradeType,
                footerOrderType,
                formattedAddPrice,
                footerCurrency,
                footerVolume,
                formattedSubtractPrice,
                footerValidUntil,
                footerSecurityName
            )
            // The footer is shown only for trailing stop-loss orders whose data is complete, and
            // it is hidden otherwise.
            if (isTrailingStopLoss && tslData.isComplete()) {
                etiFooter.visibility = View.VISIBLE
                val text = if (!tslData.isComplete()) {
                    ""
                } else {
                    // For market price variants the limit price is passed as an empty string, so
                    // the trigger text carries no limit price.
                    formattedAddPrice = if (footerOrderType!!.isMarketPrice()) {
                        ""
                    } else {
                        formattedAddPrice!!
                    }
                    buildTriggerText(
                        tradeType,
                        formattedSubtractPrice!!,
                        footerCurrency!!,
                        footerOrderType,
                        footerValidUntil,
                        formattedAddPrice,
                        footerSecurityName,
                        footerVolume!!.toString()
                    )
                }
                etiFooter.setText(text)
                // Sets the footer's accessibility description using the same currency symbol as
                // the inputs.
                etiFooter.constructCopyTextDescription(
                    FormatterConfigs(title = null, tttTransactionCurrency = etiOrderInputData.currencySymbol)
                )

            } else {
                etiFooter.visibility = View.GONE
            }

            etiOrderTrailingStoplossTriggerInputLayout.error = triggerError
            // Market price orders clear and disable the price input and show the market price
            // hint. Other types re-enable it and restore the currency hint.
            if (footerOrderType.isMarketPrice()) {
                etiOrderLimitPriceInput.setText(null)
                etiOrderLimitPriceInputLayout.setHint(R.string.investment_order_market_price)
                etiOrderLimitPriceInputLayout.isEnabled = false
                etiOrderLimitPriceInput.isEnabled = false
            } else {
                etiOrderLimitPriceInputLayout.hint =
                    ResourcesUtil.getFormattedString(R.string.trading_input_price_hint, currencySymbol)
                etiOrderLimitPriceInputLayout.isEnabled = true
                etiOrderLimitPriceInput.isEnabled = true
            }

            (etiTradeBiderState.adapter as? GroupAdapter<*>)?.run {
                val updatedOrderStateData = etiOrderInputData.originalEditQuantity
                // The original-order table shows only when a quantity could be derived: an
                // existing MONETARY order or an existing stop trigger. The items are still built
                // and pushed while it is hidden.
                etiTradeBiderState.visibility = if (updatedOrderStateData != null) View.VISIBLE else View.GONE

                val items = buildList<Group> {
                    val quantityColumn = ColumnConfig(
                        labelWithValue(
                            ResourcesUtil.getString(R.string.eti_transaction_detail_order_quantity),
                            updatedOrderStateData
                        ).toOakText()
                    )
                    val remainingColumn = ColumnConfig(
                        labelWithValue(
                            ResourcesUtil.getString(R.string.trading2_edit_order_remaining),
                            etiOrderInputData.originalEditVolume
                        ).toOakText()
                    )
                    val partiallyTradedColumn = ColumnConfig(
                        labelWithValue(
                            ResourcesUtil.getString(R.string.trading2_edit_order_partially_traded),
                            etiOrderInputData.originalEditExpiringVolume
                        ).toOakText()
                    )
                    val orderRateText = ResourcesUtil.getString(R.string.sni_generic_label_order_rate)
                    // Market price orders show a fixed market price label in the rate column;
                    // other types show the existing order's or trigger's price, which may be null.
                    val orderRateValue = if (orderType.isMarketPrice()) {
                        ResourcesUtil.getString(R.string.trading_confirmation_order_details_market_price_text)
                    } else {
                        etiOrderInputData.originalPrice
                    }
                    val orderRateColumn = ColumnConfig(labelWithValue(orderRateText, orderRateValue).toOakText())
                    val tableRowConfig = TableRowConfig(
                        listOf(quantityColumn, remainingColumn, partiallyTradedColumn, orderRateColumn)
                    )
                    add(OakFullBleedDividerItem())
                    val titleConfig = TitleConfig(
                        firstLine = TitleConfig.TextConfig(R.string.trading2_edit_order_original_order.asOakText(), null)
                    )
                    val tableRowItem = OakTableRowItem(titleConfig, tableRowConfig)
                    val tableConfigs = ItemConfigs.TableConfigs(tableRowConfig)
                    add(
                        tableRowItem.format(
                            FormatterConfigs(
                                title = null,
                                tttTransactionCurrency = etiOrderInputData.currencySymbol,
                                itemConfigs = tableConfigs
                            )
                        )
                    )
                    add(OakFullBleedDividerItem())
                }

                // The whole item list is replaced on every rebuild. The previous list is diffed
                // against it rather than appended to.
                updateAsync(items, null)
            }
        }

        // errorsHandled lives in the view model, so the error dialog and automatic appropriateness
        // navigation happen once per view model, not once per rebuild. It is set afterwards even
        // when nothing was shown.
        if (!tradingModel().errorsHandled) {
            // A shown order error takes precedence: the appropriateness assessment is opened only
            // when showOrderError showed no dialog and the redirect has not been handled yet.
            if (!showOrderError(estimationResponse.orderError, estimationResponse.orderAccount) && !tradingModel().currentInput.appropriatenessHandled) {
                if (estimationResponse.appropriatenessError?.type == OrderErrorEntryType.CUSTOMER_NOT_APPROPRIATENESS_ASSESSED) {
                    val model = tradingModel()
                    // The flag is stored before navigating, so a rebuild triggered on return from
                    // the assessment does not navigate to it again.
                    model.updateUserInput(model.currentInput.copy(appropriatenessHandled = true))
                    val direction = SecurityTradingBuySellFragment3Directions.ToAppropriatenessAssessmentFragment2(
                        etiArgs().securityIdentifierForOrders?.instrumentId,
                        etiArgs().securityIdentifierForOrders?.currency
                    )
                    navigateSafe(direction)
                }
            }

            tradingModel().errorsHandled = true
        }
    }

    /**
     * Each section receives the new quote data, possibly null. updateTabs then runs because the
     * tab section holds the order book or trades section.
     */
    fun updateQuoteSections(data: QuoteViewModel.ViewData?) {
        specialConditionsSection.updateConditions(quoteModel().specialConditions())
        quoteSection.updateQuote(data?.quoteData?.quote, true)
        orderBookSection.setOrderBook(data?.quoteData, true)
        tradesTableSection.updateTrades(data?.quoteData)
        updateTabs()
    }

    fun updateTabs() {
        // Only the exact MARKET_PRICE type removes the tabs. DOWNWARD_MARKET and UPWARD_MARKET
        // still show the order book or trades.
        if (tradingModel().currentInput.orderInstructionType == OrderInstructionType.MARKET_PRICE) {
            tabSection.clear()
        } else {
            when (tradingModel().currentInput.selectedTab) {
                0 -> tabSection.update(listOf<Group>(tabListItem, orderBookSection), true)
                else -> tabSection.update(listOf<Group>(tabListItem, tradesTableSection), true)
            }
        }
    }

    fun onOrderBookPriceClicked(price: BigDecimal?) {
        val model = tradingModel()
        // The order book price is copied into the input only for new orders, while the user has
        // not set a price themselves, for non trailing-stop types and with a non-null price. A
        // priceChangedByUser of null counts as unchanged.
        if (!model.args.isEditMode && model.currentInput.priceChangedByUser != true &&
            !model.currentInput.orderInstructionType.isTrailingStopLoss() && price != null
        ) {
            // The price is passed as plain text, so a value such as 1E+2 arrives as 100.
            tradingModel().updateSelection(price.toPlainString(), null)
        }
    }

    private fun onAppropriatenessSectionDismissed() {
        val model = tradingModel()
        // Stored in the view model input, so the banner stays hidden on every later rebuild.
        model.updateUserInput(model.currentInput.copy(isAppropriatenessDismissed = true))
    }

    /**
     * Opens the assessment directly without setting appropriatenessHandled, unlike the automatic
     * path in rebuildOrderInput.
     */
    private fun onAnswerAppropriatenessQuestionsClicked() {
        navigateSafe(
            SecurityTradingBuySellFragment3Directions.ToAppropriatenessAssessmentFragment2(
                etiArgs().securityIdentifierForOrders?.instrumentId,
                etiArgs().securityIdentifierForOrders?.currency
            )
        )
    }

    override fun onDestroyView() {
        // Cleared before the superclass tears the view down, so later callbacks see null instead
        // of views that are going away.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()

        // Each resume with a live view asks for a fresh quote, or stops the spinner when there is
        // no security id.
        binding?.let { binding ->
            refreshQuote(binding)
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is stored before any observer is registered, because the callbacks below
        // reach it through this field.
        val binding = FragmentEtiTradingWithFooterBinding.bind(view)
        this.binding = binding

        applyNavigation(binding.toolbar, screenTitle())
        ViewCompat.setAccessibilityPaneTitle(binding.root, screenTitle())
        // Items are added in display order: a half space, unavailable market data, appropriateness
        // banner, special conditions, quote, tabs and the market hours warning.
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem(OakSpacingSize.HALF))
            add(marketDataNotAvailableSection)
            add(appropriatenessSection)
            add(specialConditionsSection)
            add(quoteSection)
            add(tabSection)
            add(marketPriceOutsideHoursSection)
        }

        bindAdapter(viewLifecycleOwner, groupAdapter, quoteModel(), parentFragmentManager)
        bindAdapter(viewLifecycleOwner, groupAdapter, tradingModel(), parentFragmentManager)
        binding.recyclerView.adapter = groupAdapter

        // The callbacks are positional. Except for order type and market price info, each first
        // updates the view model and then calls rebuildOrderInput directly, so the input redraws
        // at once instead of waiting for an observer to fire.
        binding.orderInput.setOrderInputCallbacks(
            EtiOrderInputCallbacks(
                { tradingModel().onOrderTypeClicked() },
                { volume: String? -> tradingModel().onVolumeChanged(volume); rebuildOrderInput(binding) },
                { tradingModel().onValidUntilClicked(); rebuildOrderInput(binding) },
                { price: String?, rounded: Boolean -> tradingModel().onPriceChanged(price, rounded); rebuildOrderInput(binding) },
                { tradingModel().onAccountClicked(); rebuildOrderInput(binding) },
                { triggerPrice: String?, rounded: Boolean -> tradingModel().onTriggerPriceChanged(triggerPrice, rounded); rebuildOrderInput(binding) },
                { tradingModel().onBuySellClicked(); rebuildOrderInput(binding) },
                { tradingModel().onTslInfoClicked(); rebuildOrderInput(binding) },
                { condition: TriggerCondition -> tradingModel().onTriggerConditionChanged(condition); rebuildOrderInput(binding) },
                { tradingModel().onMarketPriceInfoClicked() },
                { tradingModel().onSubmitClicked(); rebuildOrderInput(binding) }
            )
        )

        // A pull to refresh fetches the quote, or only stops the spinner when there is no security
        // id.
        ManagedFragment.bindSwipeRefresh(binding.swipeRefresh) {
            refreshQuote(binding)
        }

        // Estimation, user input, account data and input state each trigger a full rebuild.
        // Several can fire close together, so one change can lead to several rebuilds.
        tradingModel().estimationResponse.observe(viewLifecycleOwner, Observer { rebuildOrderInput(binding) })
        tradingModel().userInputData.observe(viewLifecycleOwner, Observer { rebuildOrderInput(binding) })
        accountSelection().viewData.observe(viewLifecycleOwner, Observer { rebuildOrderInput(binding) })
        tradingModel().inputState.observe(viewLifecycleOwner, Observer { rebuildOrderInput(binding) })
        // Quote data first refreshes the list sections and then rebuilds the input, because the
        // total amount and market hours warning read the latest quote.
        quoteModel().viewData.observe(viewLifecycleOwner, Observer {
            updateQuoteSections(it)
            rebuildOrderInput(binding)
        })

        // The order instruction sheet returns a complete user input, which replaces the current
        // one in the view model.
        setFragmentResultListener("etiOrderInstructionSelection") { _, bundle ->
            tradingModel().updateUserInput(bundle.getParcelable("etiTradingUserInput")!!)
        }

        // Any new security details stop the pull-to-refresh spinner.
        securityDetails().details.observe(viewLifecycleOwner, Observer { binding.swipeRefresh.isRefreshing = false })

        // A result without an account is ignored. Otherwise the account name goes to both the
        // trading view model and the account selection view model.
        setFragmentResultListener("investmentAccountSelection") { _, bundle ->
            val investmentAccount = bundle.getParcelable<InvestmentAccount>("investmentAccount")
            if (investmentAccount != null) {
                tradingModel().updateSelection(null, investmentAccount.name)
                accountSelection().updateSelection(investmentAccount.name)
            }
        }

        // A null default account is passed, so EXTERNAL_ACCOUNT_COULD_NOT_BE_ACKNOWLEDGED_ERROR
        // arriving here shows no action button.
        tradingModel().appropriatenessNotApproved.observe(viewLifecycleOwner, Observer { error: OrderError? -> showOrderError(error, null) })
        // Like the other choice observers below, this one acts only on a non-null value and calls
        // the view model's matching opened method before navigating.
        tradingModel().orderInstructionChoice.observe(viewLifecycleOwner, Observer { args ->
            if (args != null) {
                tradingModel().onOrderInstructionChoiceOpened()
                navigateSafe(SecurityTradingBuySellFragment3Directions.ToOrderInstructionBottomSheetFragment(args))
            }
        })
        tradingModel().accountChoice.observe(viewLifecycleOwner, Observer { choice ->
            if (choice != null) {
                tradingModel().onAccountChoiceOpened()
                navigateSafe(SecurityTradingBuySellFragment3Directions.toInvestmentAccountBuyingBottomSheetFragment(choice))
            }
        })
        tradingModel().validityDateChoice.observe(viewLifecycleOwner, Observer { choice ->
            if (choice != null) {
                tradingModel().onValidityDateChoiceOpened()
                // The picked date goes back to the view model through onValidUntilSelected.
                showValidityDatePicker(choice) { tradingModel().onValidUntilSelected(it) }
            }
        })
        // The order type sheet's link to the questions on order types (leaving the sheet, which is on top).
        setFragmentResultListener("orderInstructionFaq") { _, _ ->
            navigateSafe(ActionOnlyNavDirections(R.id.etiTradingFaqFragment))
        }
        // The order type sheet sends the instruction chosen.
        setFragmentResultListener("orderInstruction") { _, bundle ->
            bundle.getParcelable<OrderInstruction>("orderInstruction")?.let { tradingModel().onOrderInstructionSelected(it) }
            // Rebuilds even when the bundle has no instruction, so the input is redrawn after the
            // sheet closes either way.
            rebuildOrderInput(binding)
        }
        tradingModel().tslUsageChoice.observe(viewLifecycleOwner, Observer { choice ->
            if (choice != null) {
                tradingModel().onTslUsageChoiceOpened()
                navigateSafe(SecurityTradingBuySellFragment3Directions.ToConfirmTslUsageFragment(choice))
            }
        })
        tradingModel().tslAgreementChoice.observe(viewLifecycleOwner, Observer { choice ->
            if (choice != null) {
                tradingModel().onTslAgreementChoiceOpened()
                navigateSafe(SecurityTradingBuySellFragment3Directions.ToApproveTslAgreementFragment(choice))
            }
        })
        tradingModel().validatedOrder.observe(viewLifecycleOwner, Observer { order ->
            if (order != null) {
                tradingModel().onConfirmationOpened()
                navigateSafe(SecurityTradingBuySellFragment3Directions.ToSecurityTradingConfirmationFragment2(order))
            }
        })

        // Only a flag is set here; this fragment does not read it again in the shown code.
        setFragmentResultListener("appropriatenessAssessment") { _, _ ->
            tradingModel().appropriatenessQuestionsSent = true
        }

        // The confirmation screen's result is passed straight to the view model.
        setFragmentResultListener("tslUsageConfirmed") { _, _ ->
            tradingModel().onTslUsageConfirmed()
        }
    }

    /**
     * The quote is refreshed only when its last load failed. A pending trading action runs only
     * while the view state is not loading; otherwise it stays for a later call.
     */
    override fun onRefreshAfterReconnect() {
        val model = quoteModel()
        if (model.state.hasError()) {
            model.refresh()
        }
        val trading = tradingModel()
        if (!trading.isViewStateLoading()) {
            val pendingAction = trading.pendingAction
            if (pendingAction != null) {
                // The action is cleared before it runs, so it is invoked at most once from here
                // even if it leads to another reconnect refresh.
                trading.pendingAction = null
                pendingAction()
            }
        }
    }
}
