package se.belleto.calritix.lending.ucl.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import androidx.lifecycle.viewModelScope
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lending.ucl.domain.model.Employment
import se.belleto.calritix.lending.ucl.domain.model.MaritalStatus
import se.belleto.calritix.lending.ucl.domain.model.UCLCoApplicant
import se.belleto.calritix.lending.ucl.domain.model.UCLExistingCredits
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.domain.model.UCLResidence

/**
 * The unsecured loan application shared by every step of the flow (scoped to [UCLActivity]).
 * [persistForm] keeps the form in the saved state, so it outlives a recreated activity.
 */
class UCLFormViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    private val _form = MutableStateFlow(savedState.get<UCLForm>(KEY_FORM) ?: UCLForm())
    val form: StateFlow<UCLForm> = _form.asStateFlow()

    val cars: StateFlow<List<UCLCarCost>> = derived { it.cars }
    val otherLoans: StateFlow<List<UCLOtherLoanAndCredit>> = derived { it.otherLoans }
    val coApplicant: StateFlow<UCLCoApplicant?> = derived { it.coApplicant }

    /** No co-applicant applies. */
    val isSingle: Boolean get() = _form.value.coApplicant == null

    /** Set when the applicant asks to add a co-applicant. */
    val addCoApplicantRequested = MutableLiveData(false)

    /** The page the flow was entered from, for tracking. */
    val entryPoint: String = savedState.get<String>(KEY_ENTRY_POINT) ?: ENTRY_POINT

    /** What the step trackers are given. */
    val analyticsData: String get() = entryPoint
    val ucl: String get() = entryPoint
    val analyticsContext: String get() = entryPoint

    private fun <T> derived(select: (UCLForm) -> T): StateFlow<T> =
        _form.map(select).stateIn(viewModelScope, SharingStarted.Eagerly, select(_form.value))

    /** Starts the form again from [form] (the intro's prefill). */
    fun updateForm(form: UCLForm) {
        _form.value = form
        persistForm()
    }

    /** Records that an application was started from [entryPoint]. */
    fun onApplyStarted() = Analytics.track("ucl-apply-started:$entryPoint")

    /** The amount (kronor) and repayment time (years) applied for. */
    fun updateLoanInformation(loanAmount: Int, repaymentYears: Int) {
        _form.value = _form.value.copy(loanAmount = loanAmount, repaymentYears = repaymentYears)
        persistForm()
    }

    /** What the about-you step asks of the applicant. */
    fun updateAboutYou(
        phoneNumber: String,
        employment: Employment?,
        employer: String?,
        income: Int?,
        maritalStatus: MaritalStatus?,
        numberOfChildren: Int,
        childIncome: Int?,
    ) {
        _form.value = _form.value.copy(
            phoneNumber = phoneNumber, employment = employment, employer = employer, income = income,
            maritalStatus = maritalStatus, numberOfChildren = numberOfChildren, childIncome = childIncome,
        )
        persistForm()
    }

    fun updateAdditionalResidences(residences: List<UCLResidence>) {
        _form.value = _form.value.copy(additionalResidences = residences)
    }

    /** The applicant's home. */
    fun updateMainResidence(residence: UCLResidence) {
        _form.value = _form.value.copy(mainResidence = residence)
        persistForm()
    }

    /** Removes the further accommodation at [index]. */
    fun removeAdditionalResidence(index: Int) {
        updateAdditionalResidences(_form.value.additionalResidences.filterIndexed { i, _ -> i != index })
        persistForm()
    }

    /** A step left by its back keeps what was entered. */
    fun goBack() = persistForm()

    /** Empties the form, for the flow to start again. */
    fun resetForm() = updateForm(UCLForm())

    fun updateCars(cars: List<UCLCarCost>) {
        _form.value = _form.value.copy(cars = cars)
        persistForm()
    }

    fun addNewCar(car: UCLCarCost) = updateCars(_form.value.cars + car)

    /** Replaces the car at [index]; an index outside the list adds the car. */
    fun updateCar(car: UCLCarCost, index: Int?) {
        val cars = _form.value.cars.toMutableList()
        if (index != null && index in cars.indices) cars[index] = car else cars.add(car)
        updateCars(cars)
    }

    fun updateOtherLoans(loans: List<UCLOtherLoanAndCredit>) {
        _form.value = _form.value.copy(otherLoans = loans)
    }

    private val _existingLoans = MutableStateFlow(savedState.get<List<UCLExistingCredits>>(KEY_EXISTING).orEmpty())

    /** The applicant's credits at the bank, each marked when the new loan redeems it. */
    val existingLoans: StateFlow<List<UCLExistingCredits>> = _existingLoans.asStateFlow()

    fun updateExistingLoans(loans: List<UCLExistingCredits>) {
        _existingLoans.value = loans
        savedState[KEY_EXISTING] = ArrayList(loans)
    }

    /** The loans to redeem are chosen: the form, with the credits at the bank as marked, is kept as it stands. */
    fun completeRedeemStep() {
        _form.value = _form.value.copy(existingCredits = _existingLoans.value)
        persistForm()
        savedState[KEY_EXISTING] = ArrayList(_existingLoans.value)
    }

    fun persistForm() {
        savedState[KEY_FORM] = _form.value
    }

    /** Leaving a step by its back button keeps what was entered. */
    fun onNavigateBack() = persistForm()

    private companion object {
        const val KEY_FORM = "uclForm"
        const val KEY_EXISTING = "uclExistingLoans"
        const val KEY_ENTRY_POINT = "entryPoint"
        const val ENTRY_POINT = "ucl-apply"
    }
}
