/*
 * Turns repository results for an initial public offering, or for an existing order, into LiveData
 * that the screens observe: offering information, order status, signup data, validation results,
 * one-off events and a single shared view state. fetchIntroStepViewData loads the offering, and
 * the order when there is one, into fields and then calls publishDetails. fetchSignupViewData
 * loads accounts and an estimation. publishSignupData also needs the cached offering, so signup
 * data appears only after the intro fetch has succeeded in the same instance. The customer's
 * choices live in userInput, backed by the SavedStateHandle. Selection methods update it, and so
 * do field errors returned by validation or order submission.
 */
package se.belleto.calritix.feature.initialpublicoffering.viewmodel

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toFormattedAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.navigation.InitialPublicOfferingId
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.core.ui.ManagedViewErrorType
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.extensions.getSubscriptionPriceLabel
import se.belleto.calritix.savingsinvestments.extensions.getSubscriptionPriceText
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.savingsinvestments.extensions.toTickerData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.GetInvestmentAccountsResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.IpoAmount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingEstimation
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingValidation
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.Offering
import se.belleto.calritix.savingsinvestments.repository.GetInitialPublicOfferingResult
import se.belleto.calritix.savingsinvestments.repository.GetInvestmentAccountsResult
import se.belleto.calritix.savingsinvestments.repository.InitialPublicOfferingRepository
import se.belleto.calritix.savingsinvestments.repository.InitialPublicOfferingResult
import se.belleto.calritix.savingsinvestments.repository.InvestmentAccountsRepository
import se.belleto.calritix.ui.utils.OakText
import java.math.BigDecimal
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Drives an initial public offering flow for either a new offering or an existing order, chosen by
 * args.externalContext. Each remote action sets Loading first and is ignored while Loading is already showing.
 */
class InitialPublicOfferingViewModel(
    handle: SavedStateHandle,
    private val args: InitialPublicOfferingIntentExtras
) : ViewModel(), ManagedViewModel {

    private val ipoRepository = InitialPublicOfferingRepository()

    private val investmentAccountsRepository = InvestmentAccountsRepository()

    /**
     * The one view state shared by every remote action. Its Loading value is the busy flag that
     * the fetch, validate, submit and delete methods check before starting a request.
     */
    private val mutableViewState = MutableLiveData<ManagedViewState>()

    override val viewState: LiveData<ManagedViewState>
        get() = mutableViewState

    private val mutableInformation = MutableLiveData<InformationViewData>()

    val information: LiveData<InformationViewData>
        get() = mutableInformation

    private val mutableOrderStatus = MutableLiveData<OrderStatusViewData>()

    val orderStatus: LiveData<OrderStatusViewData>
        get() = mutableOrderStatus

    private val mutableSignupData = MutableLiveData<SignupViewData>()

    val signupData: LiveData<SignupViewData>
        get() = mutableSignupData

    /**
     * Internal, unlike the other backing fields, so it can be written from elsewhere in the
     * module.
     */
    internal val mutableDialogState = MutableLiveData<IPODialogState?>()

    val dialogState: LiveData<IPODialogState?>
        get() = mutableDialogState

    private val mutableNavigation = MutableLiveData<IPONavigationState?>()

    val navigation: LiveData<IPONavigationState?>
        get() = mutableNavigation

    private val mutableValidation = MutableLiveData<InitialPublicOfferingValidation>()

    val validation: LiveData<InitialPublicOfferingValidation>
        get() = mutableValidation

    /**
     * Holds the last one-off outcome: FinishedWithOrder after a successful create or update, and
     * CancellationSuccess after deleteOrder succeeds.
     */
    private val mutableEvents = MutableLiveData<IPOEventState?>()

    val events: LiveData<IPOEventState?>
        get() = mutableEvents

    var pendingAction: (() -> Unit)? = null

    private var accountsResponse: GetInvestmentAccountsResponse? = null

    /**
     * Set by fetchIntroStepViewData and read by publishSignupData, so signup data stays
     * unpublished until the intro fetch has succeeded.
     */
    private var offering: Offering? = null

    /**
     * Replaced on each successful estimation fetch. A failed estimation fetch leaves the previous
     * value in place.
     */
    internal var estimation: InitialPublicOfferingEstimation? = null

    /**
     * Non-null only after an OrderFound result. publishDetails needs it to build the order status.
     */
    private var order: InitialPublicOfferingOrder? = null

    // Kept in the saved state handle under the property name
    var userInput: UserInput by object : ReadWriteProperty<Any, UserInput> {
        // Returns a fresh, all-empty UserInput when nothing is saved yet, so reads never yield
        // null. That default is stored only once a setter runs.
        override fun getValue(thisRef: Any, property: KProperty<*>): UserInput =
            handle.get<UserInput>(property.name)
                ?: UserInput(null, null, null, null, null, null, false, null, false)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: UserInput) {
            // Each assignment replaces the whole object in the handle, so updates go through
            // userInput.copy to keep the other fields.
            handle[property.name] = value
        }
    }

    /**
     * A cached offering skips the network entirely: the view state is left as it is and the
     * details are simply republished.
     */
    fun fetchIntroStepViewData() {
        if (offering != null) {
            publishDetails()
            return
        }

        if (isViewStateLoading()) {
            return
        }

        mutableViewState.value = ManagedViewState.Loading

        viewModelScope.launch {
            // Get IPO offering
            val getInitialPublicOfferingResult = when (val id = args.externalContext) {
                is InitialPublicOfferingId.OfferingId -> {
                    ipoRepository.getIpoOffering(id.id)
                }
                is InitialPublicOfferingId.OrderId -> {
                    ipoRepository.getIpoOrder(id.id)
                }
            }
            // The result type, not the context, decides what is stored. publishDetails then picks
            // its branch by context, so an OrderId context with an OfferingFound result leaves
            // order null and publishes no order status.
            when (getInitialPublicOfferingResult) {
                is GetInitialPublicOfferingResult.OfferingFound -> {
                    order = null
                    offering = getInitialPublicOfferingResult.offering
                }
                is GetInitialPublicOfferingResult.OrderFound -> {
                    order = getInitialPublicOfferingResult.order
                    offering = getInitialPublicOfferingResult.offering
                }
                else -> {
                    // Clearing offering means the next call does not take the cached shortcut and
                    // fetches again.
                    order = null
                    offering = null
                    mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                    return@launch
                }
            }

            mutableViewState.value = ManagedViewState.Success
            publishDetails()
        }
    }

    /**
     * Always goes to the network. The estimation is requested only after the accounts have loaded,
     * and the view state becomes Success only when both have succeeded.
     */
    fun fetchSignupViewData() {
        if (isViewStateLoading()) {
            return
        }

        mutableViewState.value = ManagedViewState.Loading

        viewModelScope.launch {
            // Investment accounts to choose from
            when (val accountsResult = investmentAccountsRepository.getInvestmentAccounts()) {
                is GetInvestmentAccountsResult.AccountsFound -> {
                    accountsResponse = accountsResult.response
                }
                else -> {
                    // With no accounts response, publishSignupData returns early until a later
                    // fetch succeeds.
                    accountsResponse = null
                    mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                    return@launch
                }
            }

            when (val estimationResult = ipoRepository.getInitialPublicOfferingEstimation(args.externalContext)) {
                is InitialPublicOfferingResult.EstimationFound -> {
                    estimation = estimationResult.estimation
                    mutableViewState.value = ManagedViewState.Success
                    // Runs after Success is set. It publishes nothing if the offering from the
                    // intro fetch is missing.
                    publishSignupData()
                }
                else -> {
                    mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                }
            }
        }
    }

    /**
     * Sets hasHadInformationUnreadError to true. Nothing in this class sets it back to false.
     */
    fun showInformationUnreadError() {
        userInput = userInput.copy(
            informationUnreadError = OakText(R.string.ipo_read_information_error),
            hasHadInformationUnreadError = true
        )
    }

    /**
     * Example: a price of 12.5 and a quantity of 40 multiply to the BigDecimal 500.0. That becomes
     * a Double, is passed to toFormattedAmount with 2, and is followed by a space and the currency
     * code. A dash is returned when quantity is null or signup data has not been published.
     */
    fun formatTotalAmount(): String {
        val quantity = this.userInput.quantity

        if (quantity != null) {
            val formatted = signupData.value?.let { data ->
                val applicationData = data.applicationData
                val totalAmount = applicationData.price.multiply(BigDecimal.valueOf(quantity))
                "${totalAmount.toDouble().toFormattedAmount(2)} ${applicationData.currency}"
            }
            if (formatted != null) {
                return formatted
            }
        }
        return "\u2014"
    }

    /**
     * An OfferingId context creates a new order from the validation. An OrderId context updates
     * the order with that id.
     */
    fun createOrUpdateOrder(validation: InitialPublicOfferingValidation) {
        if (isViewStateLoading()) {
            return
        }

        mutableViewState.value = ManagedViewState.Loading

        viewModelScope.launch {
            val result = when (val id = args.externalContext) {
                is InitialPublicOfferingId.OfferingId -> {
                    ipoRepository.createInitialPublicOfferingOrder(validation)
                }
                is InitialPublicOfferingId.OrderId -> {
                    ipoRepository.updateInitialPublicOfferingOrder(id.id, validation)
                }
            }
            when (result) {
                is InitialPublicOfferingResult.OrderFound -> {
                    order = result.order
                    mutableViewState.value = ManagedViewState.Success
                    mutableEvents.value = IPOEventState.FinishedWithOrder(result.order)
                }
                is InitialPublicOfferingResult.Invalid -> {
                    // Field errors are moved into userInput. If nothing else is left, the state
                    // becomes Success so the form shows inline errors rather than an error screen.
                    // Example: errors for "quantity" and some other field set quantityError and
                    // leave one general error, which gives the Error state.
                    val genericErrors = getGenericErrors(result.error)
                    mutableViewState.setValue(
                        if (genericErrors.isEmpty()) ManagedViewState.Success
                        else ManagedViewState.Error(errors = genericErrors)
                    )
                }
                else -> {
                    mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                }
            }
        }
    }

    /** The account that pays, in its first currency; its old error cleared. */
    fun updateSelectedAccount(account: InvestmentAccount) {
        updateSelectedLiquidityAccount(account, account.liquidityAmounts.firstOrNull())
    }

    /** The account that pays, in the currency of [liquidityAmount]. */
    fun updateSelectedLiquidityAccount(account: InvestmentAccount, liquidityAmount: IpoAmount?) {
        // Clears selectedAccountError but keeps quantityError. A null liquidityAmount stores a
        // null currency, which makes performValidation return without a request.
        userInput = userInput.copy(
            selectedInvestmentAccountId = account.id,
            selectedAccountCurrencyCode = liquidityAmount?.currency,
            selectedAccountError = null
        )
    }

    /**
     * Does nothing in an OfferingId context or while a request is loading.
     */
    fun deleteOrder() {
        if (!isViewStateLoading() && args.externalContext is InitialPublicOfferingId.OrderId) {
            mutableViewState.value = ManagedViewState.Loading

            viewModelScope.launch {
                // The outer check has already established OrderId for this context.
                val orderId = (args.externalContext as InitialPublicOfferingId.OrderId).id
                when (ipoRepository.cancelInitialPublicOffering(orderId)) {
                    is InitialPublicOfferingResult.CancellationSuccess -> {
                        mutableViewState.value = ManagedViewState.Success
                        mutableEvents.value = IPOEventState.CancellationSuccess
                    }
                    else -> {
                        mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                    }
                }
            }
        }
    }

    fun performValidation() {
        val accountId = userInput.selectedInvestmentAccountId
        val accountCurrencyCode = userInput.selectedAccountCurrencyCode
        val quantity = userInput.quantity

        // Nothing to validate until account and quantity are chosen
        if (listOf(accountId, accountCurrencyCode, quantity).any { it == null }) {
            return
        }

        // The guard sits after the null check, so incomplete input never changes the view state.
        if (!isViewStateLoading()) {
            mutableViewState.value = ManagedViewState.Loading

            // Validate order
            viewModelScope.launch {
                when (val validationResult = ipoRepository.validateInitialPublicOffering(
                    args.externalContext,
                    accountId,
                    accountCurrencyCode,
                    quantity
                )) {
                    is InitialPublicOfferingResult.ValidationFound -> {
                        // Success is set before the validation is published, so observers of
                        // validation see a non-loading state.
                        mutableViewState.value = ManagedViewState.Success
                        mutableValidation.value = validationResult.validation
                    }
                    is InitialPublicOfferingResult.Invalid -> {
                        // Handled the same way as an invalid order submission: account and
                        // quantity errors go to userInput, and only the remaining errors reach the
                        // view state.
                        val genericErrors = getGenericErrors(validationResult.error)
                        mutableViewState.setValue(
                            if (genericErrors.isEmpty()) ManagedViewState.Success
                            else ManagedViewState.Error(errors = genericErrors)
                        )
                    }
                    else -> {
                        mutableViewState.value = ManagedViewState.Error(ManagedViewErrorType.GENERAL_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Needs accounts, offering and estimation all present. If any is missing, it publishes nothing
     * and leaves the view state unchanged.
     */
    private fun publishSignupData() {
        val accounts = accountsResponse
        val offering = offering
        val estimation = estimation

        if (accounts == null || offering == null || estimation == null) {
            return
        }

        // The first account that may trade is chosen until the customer picks another.
        if (userInput.selectedInvestmentAccountId == null) {
            // An isBlocked value of null counts as tradeable. If every account is blocked or the
            // list is empty, nothing is selected. The selection is written to userInput before
            // SignupViewData is posted.
            accounts.accounts.firstOrNull { it.isBlocked != true }?.let { updateSelectedAccount(it) }
        }

        // The price passed on is offering.price.amount.value; formatTotalAmount later multiplies
        // it by the chosen quantity.
        mutableSignupData.setValue(
            SignupViewData(
                offering.toTickerData(),
                IpoOfferingLinkItems(prospectUrl = offering.prospectUrl),
                IpoApplicationData(
                    offering.id,
                    offering.reference,
                    offering.price.amount.value,
                    offering.instrument.currency.code,
                    offering.minimumQuantity,
                    offering.quantityStep
                ),
                accounts.accounts,
                TargetMarketInfo(estimation.targetMarket),
                estimation.orderConditions
            )
        )
    }

    /**
     * The context decides which LiveData is filled: orderStatus for OrderId, information
     * otherwise. Each branch publishes nothing while its source object is still null.
     */
    private fun publishDetails() {
        when (args.externalContext) {
            is InitialPublicOfferingId.OrderId -> {
                val order = order
                if (order != null) {
                    val card = IpoInformationListItem(
                        R.string.ipo_your_application_header, order.applicationText.orEmpty()
                    )
                    // A missing allotment value is shown as a dash. The first trading date here
                    // comes from the cached offering, while the summary below reads
                    // order.offering.
                    val allotment = listOf(
                        IpoInformationListItem(
                            R.string.ipo_allotment,
                            ResourcesUtil.getString(
                                R.string.generic_number_of_items_short,
                                order.allottedQuantity?.toDouble()?.formatNumber() ?: "\u2014"
                            )
                        ),
                        IpoInformationListItem(
                            R.string.ipo_allotment_price,
                            order.allotmentPrice?.formattedValue ?: "\u2014"
                        ),
                        IpoInformationListItem(
                            R.string.ipo_offering_first_trading_date,
                            offering?.dates?.firstTradingDate ?: "\u2014"
                        )
                    )
                    val orderDetails = order.offering.descriptions
                    val orderSummary = buildList {
                        add(
                            IpoInformationListItem(
                                R.string.ipo_toolbar_tile, order.offering.instrument.name
                            )
                        )
                        add(
                            IpoInformationListItem(
                                R.string.ipo_wanted_allotment,
                                ResourcesUtil.getString(
                                    R.string.generic_number_of_items_short,
                                    order.quantity.toDouble().formatNumber()
                                )
                            )
                        )
                        add(
                            IpoInformationListItem(
                                order.offering.getSubscriptionPriceLabel(),
                                order.offering.getSubscriptionPriceText()
                            )
                        )
                        add(
                            IpoInformationListItem(
                                R.string.generic_account, order.account.name
                            )
                        )
                        // A null allottedQuantity means no allotment yet. Only then are the three
                        // dates listed.
                        if (order.allottedQuantity == null) {
                            add(
                                IpoInformationListItem(
                                    R.string.ipo_offering_ringfencing_date,
                                    order.offering.dates.ringFencingDate
                                )
                            )
                            add(
                                IpoInformationListItem(
                                    R.string.ipo_offering_allotment_date,
                                    order.offering.dates.allotmentDate
                                )
                            )
                            add(
                                IpoInformationListItem(
                                    R.string.ipo_offering_first_trading_date,
                                    order.offering.dates.firstTradingDate
                                )
                            )
                        }
                    }
                    mutableOrderStatus.setValue(
                        OrderStatusViewData(
                            card,
                            allotment,
                            IpoOfferingDescriptionData(
                                R.string.ipo_about_the_company,
                                orderDetails,
                                orderSummary
                            ),
                            IpoOfferingLinkItems(prospectUrl = order.offering.prospectUrl),
                            order.orderAmount.formattedValue,
                            order.allottedQuantity,
                            order.offering.instrument.name
                        )
                    )
                }
            }
            else -> {
                val offering = offering
                if (offering != null) {
                    mutableInformation.setValue(
                        InformationViewData(
                            offering.toTickerData(),
                            IpoOfferingDescriptionData(
                                R.string.ipo_offering_header,
                                offering.descriptions,
                                buildList {
                                    // Sector and list rows are left out when null. The two date
                                    // rows are always added.
                                    offering.instrument.sector?.let {
                                        add(
                                            IpoInformationListItem(
                                                R.string.ipo_offering_sector,
                                                it
                                            )
                                        )
                                    }
                                    offering.instrument.list?.let {
                                        add(
                                            IpoInformationListItem(
                                                R.string.ipo_offering_list,
                                                it
                                            )
                                        )
                                    }
                                    add(
                                        IpoInformationListItem(
                                            R.string.ipo_offering_ringfencing_date,
                                            offering.dates.ringFencingDate
                                        )
                                    )
                                    add(
                                        IpoInformationListItem(
                                            R.string.ipo_offering_first_trading_date,
                                            offering.dates.firstTradingDate
                                        )
                                    )
                                }
                            ),
                            IpoOfferingLinkItems(
                                prospectUrl = offering.prospectUrl
                            )
                        )
                    )
                }
            }
        }
    }

    // Field errors are shown at their inputs, the rest are returned as general errors
    private fun getGenericErrors(error: ManagedViewState.Error): List<RemoteGeneralError> {
        // Besides building the list, this writes account and quantity field errors into userInput.
        // An investmentAccountId error and an accountCurrencyCode error share one slot, so the
        // last one wins. Entries that are not RemoteFieldError are skipped.
        val genericErrors = ArrayList<RemoteGeneralError>()
        for (fieldError in error.fieldErrors) {
            when (fieldError) {
                is RemoteFieldError -> {
                    when (fieldError.field) {
                        "investmentAccountId", "accountCurrencyCode" -> {
                            userInput = userInput.copy(selectedAccountError = fieldError.message)
                        }
                        "quantity" -> {
                            userInput = userInput.copy(quantityError = fieldError.message)
                        }
                        else -> genericErrors.add(RemoteGeneralError(message = fieldError.message))
                    }
                }
            }
        }
        return genericErrors
    }

    @Parcelize
    data class UserInput(
        val quantity: Long?,
        val quantityError: String?,
        val selectedClearingAndAccountNumber: String?,
        val selectedInvestmentAccountId: String?,
        val selectedAccountCurrencyCode: String?,
        val selectedAccountError: String?,
        val userHasReadTheInformation: Boolean,
        val informationUnreadError: OakText?,
        val hasHadInformationUnreadError: Boolean
    ) : Parcelable
}
