package se.belleto.calritix.feature.insurance.activity.overview.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.HealthLifeDetailsService
import se.belleto.calritix.feature.insurance.activity.overview.model.NavigationActionType
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilter
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.InsuranceCasesResponse
import se.belleto.calritix.feature.insurance.model.InsuranceItems
import se.belleto.calritix.feature.insurance.model.Insurances
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.feature.insurance.service.InsuranceOverviewService
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesTpd
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesLife
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.ui.utils.OakText

/** What the bank knows of the customer for the overview. */
data class InsuranceCustomer(val hasFictitiousPersonalNumber: Boolean = false)

/** Holds the [customer] the overview last loaded. */
class InsuranceCustomerRepository {
    var customer = InsuranceCustomer()
}

/**
 * The insurance overview's data: the customer's insurances by status and their errands, loaded by
 * [filterKeySections] for what is marked for refresh, and the tab the customer has chosen.
 */
class InsuranceOverviewViewModel(
    private val service: InsuranceOverviewService = createService(InsuranceOverviewService::class.java),
) : ViewModel(), ManagedViewModel {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = InsuranceOverviewViewModel() as T
    }

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    var shouldRefreshInsuranceDetails = true
    var shouldRefreshInsuranceCases = true
    var shouldRefreshSignUpConfig = true
    var shouldRefreshApplicationFilters = true
    var shouldRefreshLoginStatus = true
    var shouldRefreshMaintenanceMessages = true
    var shouldCheckCrosssellingQuestionnaire = true

    /** Null until the bank has answered. */
    val insuranceDetails = MutableLiveData<Insurances?>()
    val insuranceCases = MutableLiveData<InsuranceCasesResponse?>()
    val selectedFilter = MutableLiveData(OverviewFilter.OVERVIEW)
    val maintenanceMessagesError = MutableLiveData<String?>()
    val operationalMessages = MutableLiveData<List<String>>()
    /** True while the customer is not logged in: the overview then shows the login hint. */
    val loginStatusEvent = MutableLiveData<Boolean>()
    val error = MutableLiveData<OakText?>()
    val shouldShowSavingsBankSci = MutableLiveData<Boolean>()
    val signUpProducts = MutableLiveData<Unit>()
    val filterTabsVisible = MutableLiveData<Boolean>()
    val customerInformation = MutableLiveData<InsuranceCustomer>()
    val inspirationEvent = MutableLiveData<Unit>()
    val loadCardifComplete = MutableLiveData<Boolean>()
    val showBanner = MutableLiveData<Boolean>()
    val navigationAction = MutableLiveData<NavigationActionType>()

    /** The bank's life insurance product with its rules and documents, once loaded: its product page tells of it. */
    val lifeInsuranceProduct = MutableLiveData<HealthLifeInsuranceProductLife?>()

    /** The bank's TPD (sjukkapital) insurance product with its amount and documents, once loaded: its product page tells of it. */
    val tpdInsuranceProduct = MutableLiveData<HealthLifeInsuranceProductTpd?>()

    /** The bank's unemployment (income) insurance product with its documents, once loaded: its product page tells of it. */
    val unemploymentInsuranceProduct = MutableLiveData<HealthLifeInsuranceProduct?>()
    private val productService by lazy { createService(HealthLifeDetailsService::class.java) }
    val selectedHomeProduct = MutableLiveData<HomeSignUpProduct?>()
    val selectedVehicleProduct = MutableLiveData<VehicleProduct?>()

    val customerRepository = InsuranceCustomerRepository()

    /** Next best actions are not shown on the overview. */
    val isNbaEnabled = false

    /** The tabs show for a logged-in customer. */
    val shouldShowTabs: Boolean get() = sessionStore.session.isLoggedIn

    /** The sign-up list heads its products by kind only on the home and vehicle tabs. */
    val showProductGrouping = true

    /** An insurance was changed or cancelled: the insurances are loaded again. */
    fun updateInsuranceList() {
        shouldRefreshInsuranceDetails = true
        filterKeySections()
    }

    /** What the overview shows is out of date (a sign-up added an insurance): it is loaded anew. */
    fun clearData() = updateInsuranceList()

    /** A flow asks the overview to load the insurances anew (its message has no place on this overview). */
    fun handle(event: InsuranceOverviewEvent) {
        when (event) {
            is InsuranceOverviewEvent.GoToInsurancesOverview -> updateInsuranceList()
        }
    }

    fun currentFilter(): OverviewFilter = selectedFilter.value ?: OverviewFilter.OVERVIEW

    fun setSelectedFilter(filter: OverviewFilter) {
        selectedFilter.value = filter
    }

    /** The overview shows the tab of [type] when a flow returns to it (the health and life sign-ups their tab). */
    fun selectInsurance(type: InsuranceType) {
        if (type == InsuranceType.RISK_HEALTH_LIFE) setSelectedFilter(OverviewFilter.LIFE_AND_HEALTH)
    }

    fun navigateTo(action: NavigationActionType) {
        navigationAction.value = action
    }

    /** Loads what is marked for refresh; a failed call shows an error that a reload clears. */
    fun filterKeySections() {
        if (shouldRefreshLoginStatus) {
            shouldRefreshLoginStatus = false
            loginStatusEvent.value = !sessionStore.session.isLoggedIn
            filterTabsVisible.value = shouldShowTabs
        }
        if (!sessionStore.session.isLoggedIn) return
        if (shouldRefreshSignUpConfig) {
            shouldRefreshSignUpConfig = false
            signUpProducts.value = Unit
            viewModelScope.launch {
                val product = (productService.product(ProductType.LIVFORSAKRING) as? RepoResult.Success)?.data
                    ?: run { shouldRefreshSignUpConfig = true; return@launch }
                val rules = product.insuranceRules
                // The product is offered only with all its rules, as the product page shows them.
                if (rules.residentInSweden12Months != null && rules.insuranceAmount != null && rules.ageIncrease != null) {
                    lifeInsuranceProduct.value = HealthLifeInsuranceProductLife(
                        product.productType,
                        InsuranceRulesLife(rules.residentInSweden12Months, rules.insuranceAmount, rules.ageIncrease),
                        product.documents
                    )
                    signUpProducts.value = Unit
                    // An action waiting for the product (a start link to the life insurance) is taken now.
                    navigationAction.value?.let { navigationAction.value = it }
                }
            }
            viewModelScope.launch {
                val product = (productService.product(ProductType.SJUKKAPITALFORSAKRING) as? RepoResult.Success)?.data
                    ?: run { shouldRefreshSignUpConfig = true; return@launch }
                val amount = product.insuranceRules.insuranceAmount ?: return@launch
                tpdInsuranceProduct.value =
                    HealthLifeInsuranceProductTpd(product.productType, InsuranceRulesTpd(amount), product.documents)
                signUpProducts.value = Unit
            }
            viewModelScope.launch {
                val product = (productService.product(ProductType.ARBETSLOSHETSFORSAKRING) as? RepoResult.Success)?.data
                    ?: run { shouldRefreshSignUpConfig = true; return@launch }
                unemploymentInsuranceProduct.value = HealthLifeInsuranceProduct(product.productType, product.documents.orEmpty())
                signUpProducts.value = Unit
                navigationAction.value?.let { navigationAction.value = it }
            }
        }
        error.value = null
        if (shouldRefreshInsuranceDetails) {
            shouldRefreshInsuranceDetails = false
            _viewState.value = ManagedViewState.Loading
            viewModelScope.launch {
                when (val result = service.overview()) {
                    is RepoResult.Success -> with(result.data) {
                        _viewState.value = ManagedViewState.Success
                        customerRepository.customer = InsuranceCustomer(hasFictitiousPersonalNumber)
                        customerInformation.value = customerRepository.customer
                        shouldShowSavingsBankSci.value = savingsBankDiscount
                        insuranceDetails.value = Insurances(
                            quotes = quotes?.let(::InsuranceItems),
                            applications = applications?.let(::InsuranceItems),
                            inReview = inReview?.let(::InsuranceItems),
                            future = future?.let(::InsuranceItems),
                            current = current?.let(::InsuranceItems),
                            cancelled = cancelled?.let(::InsuranceItems),
                        )
                        inspirationEvent.value = Unit
                    }
                    is RepoResult.Error -> {
                        shouldRefreshInsuranceDetails = true
                        _viewState.value = ManagedViewState.Error(showDialog = true)
                        error.value = OakText(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
                    }
                }
            }
        }
        if (shouldRefreshInsuranceCases) {
            shouldRefreshInsuranceCases = false
            viewModelScope.launch {
                when (val result = service.cases()) {
                    is RepoResult.Success -> insuranceCases.value = result.data
                    is RepoResult.Error -> shouldRefreshInsuranceCases = true
                }
            }
        }
    }
}
