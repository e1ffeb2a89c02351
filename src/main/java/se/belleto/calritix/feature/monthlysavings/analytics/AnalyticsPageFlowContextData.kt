/*
 * Builds the analytics context data for one monthly savings screen or button, then sends it. Each
 * instance is made for one page id. At construction its properties derive the flow name, page
 * name, transaction names and behaviour type from that id, the editing state and the user's
 * selections. fillContextData then builds a products string from the cart, the recurring transfer
 * or the deposit selections using the product helper methods. It adds form, flow, event and amount
 * keys to contextData and finally reports a state, an action, both or neither, depending on the
 * page id. Product and amount values are read from userData when fillContextData runs, while the
 * name properties are fixed when the object is created.
 */
package se.belleto.calritix.feature.monthlysavings.analytics

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.feature.monthlysavings.model.AmountRadioButtonPresets
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic
import se.belleto.calritix.feature.monthlysavings.model.SavingsType
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.MonthlySavingCartResponse
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringSaving
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringTransfer
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccount
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccountType
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.AnalyticsAdobeNumber
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.AnalyticsCompoundProduct
import se.belleto.calritix.lib.analytics.AnalyticsProduct
import se.belleto.calritix.lib.analytics.AnalyticsProductBuilder
import se.belleto.calritix.lib.analytics.toAnalyticsValue
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.VariableType
import tracking.AdobeTrackingHelper
import java.util.EnumSet

/**
 * Takes the user's current selections, the editing logic (used only to pick the flow name during
 * construction), the page or button id being tracked, and fundId, which picks the cart allocation
 * for add and remove events.
 */
class AnalyticsPageFlowContextData(
    val userData: UserData,
    monthlySavingsLogic: MonthlySavingsLogic,
    val pageId: Int,
    val fundId: String?,
) {
    /**
     * Filled by fillContextData in insertion order and passed to both trackState and trackAction;
     * nothing here clears it, so a second fill overwrites matching keys and keeps any others set
     * earlier.
     */
    val contextData: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Stop and confirm ids are tested first, so a stop made while editing still reports the stop
     * flow; the deposit flow name applies only on the account-and-date and account monthly savings
     * pages.
     */
    private val flow: String = when {
        pageId == R.id.stop || pageId == R.id.confirm_button -> "fund-stop-monthly-savings"
        monthlySavingsLogic.isEditing() -> "fund-edit-monthly-savings"
        isSaveInDepositFlow() -> "account-monthly-saving"
        else -> "fund-buy-monthly-savings"
    }
    /**
     * Null for the stop pages; otherwise fund-details when the launching intent carries a fund id,
     * else main-menu.
     */
    val flowSource: String? = if (pageId == R.id.stop || pageId == R.id.confirm_button) null
    else if (userData.intent?.let { MonthlySavingsNavigation.getFundId(it) } != null) "fund-details" else "main-menu"
    /**
     * Used only to build transactionName; fillContextData computes the same form type again for
     * its own key.
     */
    private val formType: String =
        if (isSaveInDepositFlow()) FormType.TRANSFER.getName() else FormType.TRANSACTION.getName()
    /**
     * Example: amountFragment, not editing and not a deposit gives flow fund-buy-monthly-savings,
     * step start and description select-amount, so
     * savings-investments/fund-buy-monthly-savings/start-select-amount. A page with no description
     * gives null, and in the deposit flow only the two deposit pages have a description.
     */
    val pageName: String? = run {
        val stepDesc = if (isSaveInDepositFlow()) {
            if (pageId == R.id.accountAndDateFragment || pageId == accountMonthlySavingsPageId)
                "save-in-account"
            else null
        } else formStepDescription()
        ("savings-investments/$flow/" + (stepName()?.let { "$it-" } ?: "")).let {
            if (stepDesc == null) null else "$it$stepDesc"
        }?.lowercase()
    }
    /**
     * Shaped as form type name, savings-investments and flow joined by colons; the deposit flow
     * uses the transfer form type with the account-monthly-saving flow.
     */
    val transactionName: String = "$formType:savings-investments:$flow"
    /**
     * Same string as transactionName; fillContextData writes it under the transfer name key only
     * in the deposit flow, but under the behaviour name key on every page.
     */
    val transferName: String = transactionName
    /**
     * Stopping and depositing count as self service; buying and editing pages count as sales.
     */
    val behaviourType: String = when {
        pageId == R.id.stop || pageId == R.id.confirm_button -> BehaviorType.SELF_SERVICE.getName()
        isSaveInDepositFlow() -> BehaviorType.SELF_SERVICE.getName()
        else -> BehaviorType.SALES.getName()
    }
    /**
     * Joins the transfer name and step name with a colon, for example ending in step5 on the
     * review page; it is written to the form step key on every page.
     */
    val formStep = "$transferName:${stepName()}"
    /**
     * Shared value of 1 used for every event flag and for the buy event inside fundProduct.
     */
    val eventValue = AnalyticsAdobeString("1")
    /**
     * Events for the continue button; EnumSet iterates in enum declaration order, not the order
     * listed here.
     */
    val continueVariables: EnumSet<VariableType> = EnumSet.of(
        VariableType.TRANSACTION_BUY,
        VariableType.TRANSACTION_BUY_VOLUME,
        VariableType.TRANSACTION_COMMISSION,
        VariableType.TRANSACTION_UNITS
    )
    /**
     * Events for the stop confirm button.
     */
    val stopVariables: EnumSet<VariableType> = EnumSet.of(
        VariableType.TRANSACTION_STOP,
        VariableType.TRANSACTION_STOP_VOLUME
    )

    companion object {
        // Adds the products to one compound product in list order and formats it into the single
        // string stored under the products key.
        @JvmStatic
        fun compoundProducts(products: ArrayList<AnalyticsProduct>): String {
            return AnalyticsCompoundProduct().apply {
                products.forEach {
                    add(it)
                }
            }.format()
        }
    }

    /**
     * Settings product recording whether the user chose advanced or simple mode; advancedMode null
     * or false both count as simple.
     */
    fun savingsTypeProduct(): AnalyticsProduct {
        return AdobeTrackingHelper.createProductBuilder("settings").apply {
            val settingsEvent = if (userData.advancedMode == true) "advanced" else "simple"
            productName = AnalyticsAdobeString("fund-buy-monthly-savings")

            AdobeTrackingHelper.addVariable(
                "savings-type",
                this,
                VariableType.SERVICE_SETTINGS_VALUE_KEY
            )

            put(
                VariableType.SERVICE_SETTINGS_VALUE,
                AnalyticsAdobeString(settingsEvent)
            )
        }.build()
    }

    /**
     * Returns null when neither a known preset nor a typed amount is set, so callers then add no
     * preset product.
     */
    fun amountPresetProduct(): AnalyticsProduct? {

        val selectedPreset = userData.amountPreset.value as AmountRadioButtonPresets?
        val selectedPresetAmount = userData.amount.value as String?

        // Presets are numbered from 1; a custom amount gets the number after the last preset
        val number: Int? = when (selectedPreset) {
            AmountRadioButtonPresets.AMOUNT_PRESET_300,
            AmountRadioButtonPresets.AMOUNT_PRESET_500,
            AmountRadioButtonPresets.AMOUNT_PRESET_1000 -> {
                // The number each preset gets depends on its position in the enum declaration, not
                // on the amount it represents.
                selectedPreset!!.ordinal + 1
            }

            else -> selectedPresetAmount?.let {
                // Any other preset with an amount present reports one past the enum size, for
                // example 4 if the enum has three constants; the typed amount itself is not sent.
                AmountRadioButtonPresets.values().size + 1
            }
        }

        // The builder is always filled, but takeIf drops it before build when number is null.
        return AdobeTrackingHelper.createProductBuilder("settings").apply {
            productName = AnalyticsAdobeString("fund-buy-monthly-savings")

            AdobeTrackingHelper.addVariable(
                "selection-number",
                this,
                VariableType.SERVICE_SETTINGS_VALUE_KEY
            )

            put(
                VariableType.SERVICE_SETTINGS_VALUE,
                AnalyticsAdobeString("$number")
            )

        }.takeIf { number != null }?.build()
    }

    /**
     * Builds a fund product from one cart allocation; a null allocation still yields a product,
     * with every field taken from null values.
     */
    fun fundProduct(allocation: Allocation?): AnalyticsProduct {
        val fundSymbol = allocation?.company
        val fundName = allocation?.name

        // The product name and symbol share the form fund, company, name joined by colons, so the
        // allocation's company stands in the symbol position.
        val fullName = "fund:${toAnalyticsValue(fundSymbol)}:${toAnalyticsValue(fundName)}"
        val companyName = toAnalyticsValue(allocation?.company)

        return AnalyticsProductBuilder().apply {
            category("fund")

            product(fullName)

            AdobeTrackingHelper.addVariable(fullName, this, VariableType.TRANSACTION_SYMBOL)
            AdobeTrackingHelper.addVariable(companyName, this, VariableType.TRANSACTION_COMPANY)
            // Recurring type is the fixed text 30 for every fund product; the transfer products
            // below use the same value.
            AdobeTrackingHelper.addVariable(
                "30",
                this,
                VariableType.TRANSACTION_RECURRING_TYPE
            )

            // Volume and allocation share are sent only from the review page and the continue
            // button; missing values become empty strings.
            if (pageId == R.id.reviewFragment || pageId == R.id.continueButton) {

                val volumeText = allocation?.amount?.value ?: ""
                put(
                    VariableType.TRANSACTION_VOLUME,
                    AnalyticsAdobeString(volumeText)
                )

                val allocationText = allocation?.percentage ?: ""
                put(
                    VariableType.TRANSACTION_ALLOCATION,
                    AnalyticsAdobeString(allocationText)
                )
            }

            // Only the continue button marks the fund as bought, and the buy volume repeats the
            // allocation amount.
            if (pageId == R.id.continueButton) {
                put(
                    VariableType.TRANSACTION_BUY,
                    eventValue
                )

                val volumeText = allocation?.amount?.value ?: ""
                put(
                    VariableType.TRANSACTION_BUY_VOLUME,
                    AnalyticsAdobeString(volumeText)
                )
            }
        }.build()
    }

    /**
     * Maps the page or button id to the step description used by pageName and the form step
     * description key; an unknown id gives null, which also makes pageName null.
     */
    fun formStepDescription(): String? {
        return when (pageId) {
            R.id.selectModeFragment -> "your-knowledge"

            R.id.amountFragment -> "select-amount"

            R.id.helpMeSelectFundFragment, R.id.searchFragment -> "select-funds"

            R.id.cartAllocationFragment -> "fund-allocation"

            R.id.accountAndDateFragment -> "account-and-date"

            R.id.reviewFragment -> "verify-and-approve"

            R.id.continueButton -> "confirmation"

            R.id.actionAddFund, R.id.add -> "fund-added"

            R.id.remove_button -> "fund-removed"

            R.id.stop -> "confirm"

            R.id.confirm_button -> "confirmation"

            else -> null
        }
    }

    /**
     * Step label used in pageName, formStep and the per-step event keys; the amount page, the
     * account-and-date page and the stop button all report start.
     */
    fun stepName(): String? {
        return when (pageId) {
            R.id.selectModeFragment -> "step0"

            R.id.amountFragment, R.id.accountAndDateFragment -> "start"

            R.id.helpMeSelectFundFragment, R.id.searchFragment -> "step2"

            R.id.cartAllocationFragment -> "step3"

            R.id.reviewFragment -> "step5"

            R.id.continueButton, accountMonthlySavingsPageId -> "complete"

            R.id.actionAddFund, R.id.add -> "add"

            R.id.remove_button -> "remove"

            R.id.stop -> "start"

            R.id.confirm_button -> "complete"

            else -> null
        }
    }

    /**
     * Mode and amount pages give null. Stop and confirm read the recurring transfer, using its
     * total for non-saving accounts and its plain amount for saving accounts, falling back to 0.
     * Other pages use the parsed entered amount or 0, and the deposit flow gives null.
     */
    fun totalAmount(): String? {
        val recType = userData.recurringTransfer.value as RecurringTransfer?

        val value = when (pageId) {
            R.id.selectModeFragment, R.id.amountFragment -> null
            R.id.stop, R.id.confirm_button -> {
                val amount =
                    if (isNotSavingAccount()) recType?.totalAmount else recType?.amount
                amount?.value ?: "0"
            }

            else -> userData.parsedAmount()?.toString() ?: "0"
        }
        return if (isSaveInDepositFlow()) null else value?.let {
            AnalyticsAdobeNumber(it).format()
        }
    }

    /**
     * True only on the two deposit pages while the savings type is save in deposit; every other
     * page follows the fund logic whatever the savings type.
     */
    fun isSaveInDepositFlow(): Boolean =
        (pageId == R.id.accountAndDateFragment || pageId == accountMonthlySavingsPageId) &&
                userData.savingsType.value == SavingsType.SAVE_IN_DEPOSIT

    /**
     * A missing recurring saving also counts as not a saving account, because null is not equal to
     * SAVING_ACCOUNT.
     */
    fun isNotSavingAccount(): Boolean {
        val rec = userData.recurringSaving.value as RecurringSaving?
        return rec?.accountType != BaseAccountType.SAVING_ACCOUNT
    }

    /**
     * Call once per tracked page. Builds the products string, fills contextData with form, flow,
     * event and amount keys, then sends a state for the listed pages and an action for add, remove
     * and a completed stop; both calls get the same map.
     */
    fun fillContextData() {

        // In the deposit flow, the account monthly savings page gets a payment product with the
        // amount and recurring type, and the account-and-date page gets a plain account savings
        // product.
        val productsValue = if (isSaveInDepositFlow()) {
            when (pageId) {
                accountMonthlySavingsPageId -> {
                    // Uses the raw entered text, so the amount is sent as typed and a missing one
                    // as empty text.
                    val amount = userData.amount.value as String? ?: ""

                    AnalyticsProductBuilder().apply {
                        category("PAYMENTS_AND_TRANSFERS")

                        product("payment")

                        AdobeTrackingHelper.addVariable(
                            amount,
                            this,
                            VariableType.TRANSFER_AMOUNT
                        )

                        put(
                            VariableType.TRANSFER_RECURRING_TYPE,
                            AnalyticsAdobeNumber(30)
                        )
                    }.build().format()
                }

                R.id.accountAndDateFragment -> {
                    AnalyticsProductBuilder().apply {
                        category("SAVINGS_INVESTMENTS")
                        product("account-savings")
                    }.build().format()
                }

                else -> null
            }
        } else {
            when (pageId) {

                // Only the savings type is known on the amount page.
                R.id.amountFragment -> {
                    savingsTypeProduct()
                        .format()
                }

                // Fund selection pages also add the amount preset when one can be reported.
                R.id.helpMeSelectFundFragment, R.id.searchFragment -> {
                    val products = ArrayList<AnalyticsProduct>()

                    products.add(savingsTypeProduct())

                    val presetProduct = amountPresetProduct()
                    presetProduct?.let {
                        products.add(presetProduct)
                    }

                    compoundProducts(products)
                }

                // Fund products, one per cart allocation, come first, then the savings type and
                // preset; an empty or missing cart leaves only the settings products.
                R.id.cartAllocationFragment, R.id.accountAndDateFragment, R.id.reviewFragment, R.id.continueButton -> {
                    val cartResponse =
                        userData.cart.value as MonthlySavingCartResponse?

                    val products = ArrayList<AnalyticsProduct>().apply {
                        cartResponse?.allocations?.forEach {
                            add(fundProduct(it))
                        }

                        add(savingsTypeProduct())

                        val presetProduct = amountPresetProduct()
                        presetProduct?.let {
                            add(presetProduct)
                        }
                    }

                    compoundProducts(products)
                }

                // Add and remove events report the cart allocation whose fundId matches; when none
                // matches, fundProduct receives null.
                R.id.actionAddFund, R.id.add, R.id.remove_button -> {
                    val cartResponse =
                        userData.cart.value as MonthlySavingCartResponse?

                    val cartFund =
                        cartResponse?.allocations?.find { it.fundId == fundId }

                    val fundProduct = fundProduct(cartFund)

                    val listProducts = ArrayList<AnalyticsProduct>().apply {
                        add(savingsTypeProduct())

                        // add-type for both add ids, removed-type for remove_button.
                        val settingsEvent =
                            if (pageId == R.id.actionAddFund || pageId == R.id.add) "add-type" else "removed-type"
                        // Every id reaching this branch passes this test, so the value here is
                        // button and the empty fallback below is not reached.
                        val settingsEventButton =
                            if (pageId == R.id.actionAddFund || pageId == R.id.add || pageId == R.id.remove_button) "button" else null

                        val settingsProduct =
                            AdobeTrackingHelper.createProductBuilder("settings")
                                .apply {
                                    productName = AnalyticsAdobeString("fund-buy-monthly-savings")

                                    AdobeTrackingHelper.addVariable(
                                        settingsEvent,
                                        this,
                                        VariableType.SERVICE_SETTINGS_VALUE_KEY
                                    )

                                    put(
                                        VariableType.SERVICE_SETTINGS_VALUE,
                                        AnalyticsAdobeString(settingsEventButton ?: "")
                                    )
                                }.build()

                        add(settingsProduct)

                        add(fundProduct)

                        val presetProduct = amountPresetProduct()
                        presetProduct?.let {
                            add(presetProduct)
                        }
                    }

                    compoundProducts(listProducts)
                }

                // Stop pages build fund products from the recurring transfer rather than the cart,
                // and add an order type of default.
                R.id.stop, R.id.confirm_button -> {
                    val recTransfer = userData.recurringTransfer.value as RecurringTransfer?

                    val listProducts = ArrayList<AnalyticsProduct>().apply {

                        recTransfer?.transfers?.forEach {

                            val fundSymbol = it?.company
                            val fundName = it?.fundName

                            val fullName =
                                "fund:${toAnalyticsValue(fundSymbol)}:${
                                    toAnalyticsValue(
                                        fundName
                                    )
                                }"
                            val companyName = toAnalyticsValue(it?.company)

                            val fundProduct = AnalyticsProductBuilder().apply {
                                category("fund")

                                product(fullName)

                                AdobeTrackingHelper.addVariable(
                                    fullName,
                                    this,
                                    VariableType.TRANSACTION_SYMBOL
                                )
                                AdobeTrackingHelper.addVariable(
                                    companyName,
                                    this,
                                    VariableType.TRANSACTION_COMPANY
                                )

                                AdobeTrackingHelper.addVariable(
                                    "default",
                                    this,
                                    VariableType.TRANSACTION_ORDER_TYPE
                                )
                                AdobeTrackingHelper.addVariable(
                                    "30",
                                    this,
                                    VariableType.TRANSACTION_RECURRING_TYPE
                                )

                                // Every id reaching this branch passes this test, so volume and
                                // allocation are added for each transfer; volume is sent as a
                                // number, whereas fundProduct sends it as text.
                                if (pageId == R.id.stop || pageId == R.id.confirm_button) {

                                    val volumeText = it?.amount?.value ?: ""
                                    put(
                                        VariableType.TRANSACTION_VOLUME,
                                        AnalyticsAdobeNumber(volumeText)
                                    )

                                    val alloc = it?.percentage?.toString() ?: ""
                                    put(
                                        VariableType.TRANSACTION_ALLOCATION,
                                        AnalyticsAdobeString(alloc)
                                    )
                                }
                            }.build()

                            add(fundProduct)
                        }
                    }

                    compoundProducts(listProducts)
                }

                else -> null
            }
        }

        // The products key is left out when no branch produced a string, for example on
        // selectModeFragment.
        productsValue?.let {
            contextData[ContextDataKey.PRODUCTS.keyName] = it
        }

        // Same description rule as pageName: deposit pages use save-in-account, other pages use
        // formStepDescription.
        val formStepDesc = if (isSaveInDepositFlow()) {
            when (pageId) {
                R.id.accountAndDateFragment, accountMonthlySavingsPageId -> "save-in-account"
                else -> null
            }
        } else formStepDescription()
        formStepDesc?.let {
            contextData[ContextDataKey.APP_FORM_STEP_DESCRIPTION.keyName] = it
        }

        (if (isSaveInDepositFlow()) null else transactionName)?.let {
            // Fund flows get the transaction name key and the deposit flow gets the transfer name
            // key, so exactly one of the two is written.
            contextData[ContextDataKey.APP_TRANSACTION_NAME.keyName] = it
        }

        (if (isSaveInDepositFlow()) transferName else null)?.let {
            contextData[ContextDataKey.APP_TRANSFER_NAME.keyName] = it
        }

        // Recomputed with the same rule as the formType field.
        contextData[ContextDataKey.APP_FORM_TYPE.keyName] =
            if (isSaveInDepositFlow()) FormType.TRANSFER.getName() else FormType.TRANSACTION.getName()

        contextData[ContextDataKey.APP_FORM_STEP.keyName] = formStep

        contextData[ContextDataKey.APP_FORM_VERSION.keyName] = "v3"

        flowSource?.let {
            contextData[ContextDataKey.APP_FLOW_SOURCE.keyName] = it
        }

        contextData[ContextDataKey.APP_BEHAVIOUR_NAME.keyName] = transferName

        contextData[ContextDataKey.APP_BEHAVIOUR_TYPE.keyName] = behaviourType

        // Product view for the mode page, cart add for the add buttons and cart remove for the
        // remove button; other pages set none of these.
        when {
            pageId == R.id.selectModeFragment -> ContextDataKey.APP_EVENT_PRODVIEW
            pageId == R.id.actionAddFund || pageId == R.id.add -> ContextDataKey.APP_EVENT_SC_ADD
            pageId == R.id.remove_button -> ContextDataKey.APP_EVENT_SC_REMOVE
            else -> null
        }?.let {
            contextData[it.keyName] = eventValue.format()
        }

        (if (pageId == R.id.actionAddFund || pageId == R.id.add || pageId == R.id.remove_button) null else ContextDataKey.APP_FORM_EVENT_VIEW)?.let {
            // Every page except the add and remove buttons gets the form view event.
            contextData[it.keyName] = eventValue.format()
        }

        (if (pageId == R.id.selectModeFragment || pageId == R.id.actionAddFund || pageId == R.id.add || pageId == R.id.remove_button) null
        else
            "app.behaviour.event.${stepName()}")?.let {
            // Per-step behaviour event, for example app.behaviour.event.step5 on the review page;
            // skipped for the mode page and the add and remove buttons.
            contextData[it] = eventValue.format()
        }

        (if (pageId == R.id.selectModeFragment || pageId == R.id.actionAddFund || pageId == R.id.add || pageId == R.id.remove_button) null
        else
            "app.transaction.event.${stepName()}")?.let {
            // Transaction event uses the same step naming and the same exclusions.
            contextData[it] = eventValue.format()
        }

        totalAmount()?.let {
            contextData[ContextDataKey.APP_TRANSACTION_TOTAL_AMOUNT.keyName] = it
        }

        // Unit count is the number of cart allocations or recurring transfers, 0 when missing, so
        // three allocations give 3; other pages and the deposit flow send no unit count.
        val totalUnits = when (pageId) {
            R.id.cartAllocationFragment, R.id.accountAndDateFragment, R.id.reviewFragment, R.id.continueButton -> {
                val res = userData.cart.value as MonthlySavingCartResponse?
                res?.allocations?.size ?: 0
            }

            R.id.stop, R.id.confirm_button -> {
                val res = userData.recurringTransfer.value as RecurringTransfer?
                res?.transfers?.size ?: 0
            }

            else -> null
        }
        (if (isSaveInDepositFlow()) null else totalUnits)
            ?.let {
                contextData[ContextDataKey.APP_TRANSACTION_TOTAL_UNITS.keyName] = "$totalUnits"
            }

        // Account type comes from the chosen account on review, continue and the deposit page, and
        // from the existing recurring saving on stop pages, written as its toString text.
        when (pageId) {
            R.id.reviewFragment, R.id.continueButton, accountMonthlySavingsPageId -> {
                (userData.selectedAccount.value as BaseAccount?)?.accountType
            }

            R.id.stop, R.id.confirm_button -> {
                (userData.recurringSaving.value as RecurringSaving?)?.accountType
            }

            else -> null
        }
            ?.let { AnalyticsAdobeString(it.toString()) }
            ?.let {
                contextData[ContextDataKey.APP_TRANSACTION_ACCOUNT_TYPE.keyName] = it.format()
            }

        (if (pageId == R.id.continueButton) totalAmount() else null)
            ?.let {
                // The continue button repeats the total amount as a behaviour event and also flags
                // a purchase.
                contextData[ContextDataKey.APP_BEHAVIOUR_EVENT_TOTAL_AMOUNT.keyName] = it
            }

        (if (pageId == R.id.continueButton) eventValue.format() else null)
            ?.let {
                contextData[ContextDataKey.APP_EVENT_PURCHASE.keyName] = it
            }

        when {
            // Joins the event names with commas; four continue variables leave four names plus a
            // trailing comma, which the substring below drops. Other pages write no events key.
            pageId == R.id.continueButton -> continueVariables
            pageId == R.id.confirm_button -> stopVariables
            else -> null
        }.let { eventSet ->
            val builder = StringBuilder()
            for (v in (eventSet ?: setOf())) {
                builder.append("${v.getName()},")
            }
            if (builder.isNotEmpty()) {
                // Drop the trailing comma
                val events =
                    AnalyticsAdobeString(builder.substring(0, builder.lastIndex)).apply {
                        raw = true
                    }.format()

                contextData[ContextDataKey.EVENTS.keyName] = events
            }
        }

        // Requested amount is sent only on the account monthly savings page, as 0 when the amount
        // cannot be parsed.
        if (pageId == accountMonthlySavingsPageId) {
            userData.parsedAmount()?.toString().let {
                contextData[ContextDataKey.APP_FLOW_REQUESTED_AMOUNT.keyName] = it ?: "0"
            }
        }

        (if (pageId == accountMonthlySavingsPageId) {
            (userData.selectedAccount.value as BaseAccount?)?.accountType?.name?.lowercase()
        } else null)
            ?.let {
                contextData[ContextDataKey.APP_FLOW_ACCOUNT_TYPE.keyName] = it
            }


        // A state is sent for every buy and deposit step, and for stop only when the recurring
        // saving is not a saving account; confirm_button and the add and remove buttons send no
        // state.
        val enableSend =
            pageId == R.id.selectModeFragment || pageId == R.id.amountFragment
                    || pageId == R.id.helpMeSelectFundFragment || pageId == R.id.searchFragment
                    || pageId == R.id.cartAllocationFragment || pageId == R.id.accountAndDateFragment
                    || pageId == R.id.reviewFragment || pageId == R.id.continueButton
                    || pageId == accountMonthlySavingsPageId
                    || (pageId == R.id.stop && isNotSavingAccount())

        if (enableSend)
            AnalyticsHelper.trackState(
                pageName,
                contextData,
            )

        // Actions cover fund add, fund remove and a confirmed stop on a non-saving account; a null
        // pageName is sent as empty text.
        val eventName = when {
            pageId == R.id.actionAddFund || pageId == R.id.add -> "fund/added"
            pageId == R.id.remove_button -> "fund/removed"
            pageId == R.id.confirm_button && isNotSavingAccount() -> "transaction completed"
            else -> null
        }
        eventName?.let {
            Analytics.trackAction(
                it,
                pageName ?: "",
                contextData
            )
        }
    }
}
