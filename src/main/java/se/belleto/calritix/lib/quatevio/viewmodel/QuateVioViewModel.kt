package se.belleto.calritix.lib.quatevio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.lib.quatevio.api.QuateVioService
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.model.GuardianData
import se.belleto.calritix.lib.quatevio.model.PersonalIdRequest
import se.belleto.calritix.lib.quatevio.model.Youth
import se.belleto.calritix.lib.quatevio.model.YouthSearchDataResponse

/**
 * The child services flow, shared by the screens of one activity: the guardian's children, the
 * search for a child by personal identity number and adding it, and the power-of-attorney answers.
 */
class QuateVioViewModel : ViewModel(), ManagedViewModel {

    private val service by lazy { createService(QuateVioService::class.java) }

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    /** Set by the flow alone (a reset sets it back to success); each change asks the screen shown to load its content. */
    override val viewState: LiveData<ManagedViewState> = mutableViewState

    var dataCache: QuateVioDataCache? = null

    private val mutableDialogState = MutableLiveData<Int?>()
    /** The string resource of a dialog to show, or null. */
    val dialogState: LiveData<Int?> = mutableDialogState
    private val mutableSheetState = MutableLiveData<QuateVioBottomSheetType?>()
    val sheetState: LiveData<QuateVioBottomSheetType?> = mutableSheetState
    private val mutableNavigationState = MutableLiveData<Int?>()
    /** The navigation action id to follow, or null. */
    val navigationState: LiveData<Int?> = mutableNavigationState

    /** The youth the current flow is about (its name titles screens that give no title). */
    var youth: Youth? = null
    /** The child found by the search, added when the guardian confirms. */
    var pendingChild: Youth? = null
    /** The connected youth picked on the overview. */
    var selectedYouth: Youth? = null

    private val mutableGuardianData = MutableLiveData<GuardianData?>()
    val guardianData: LiveData<GuardianData?> = mutableGuardianData
    private val mutableYouthSearchData = MutableLiveData<YouthSearchDataResponse?>()
    val youthSearchData: LiveData<YouthSearchDataResponse?> = mutableYouthSearchData
    private val mutableSearchErrors = MutableLiveData<List<GeneralError>?>()
    val searchErrors: LiveData<List<GeneralError>?> = mutableSearchErrors
    private val mutableChildAdded = MutableLiveData<Boolean?>()
    /** True once the pending child has been added to the guardian. */
    val childAdded: LiveData<Boolean?> = mutableChildAdded
    private var addedChildName: String? = null

    /** The personal identity number typed so far. */
    var personalId: String? = null
    private val mutablePersonalIdNumber = MutableLiveData<String?>()
    /** The error shown under the personal identity number field: null for none, empty for the generic one. */
    val personalIdNumber: LiveData<String?> = mutablePersonalIdNumber

    var hasYouthAccountPowerOfAttorney = false
        private set
    var hasESavingsPowerOfAttorney = false
        private set
    var hasOralPowerOfAttorney = false
        private set
    private val mutableErrorState = MutableLiveData<Boolean>(false)
    /** True while a power of attorney must still be confirmed before going on. */
    val errorState: LiveData<Boolean> = mutableErrorState

    fun setViewState(state: ManagedViewState) {
        mutableViewState.value = state
    }

    fun setDialogState(state: Int?) {
        mutableDialogState.value = state
    }

    fun setSheetState(state: QuateVioBottomSheetType?) {
        mutableSheetState.value = state
    }

    fun setNavigationState(state: Int?) {
        mutableNavigationState.value = state
    }

    fun resetCache() {
        dataCache?.clear()
    }

    /** Forgets the typed personal identity number, the search and the added child. */
    fun clearChildInfo() {
        personalId = null
        mutablePersonalIdNumber.value = null
        mutableYouthSearchData.value = null
        mutableSearchErrors.value = null
        mutableChildAdded.value = null
        addedChildName = null
    }

    /** A validation result for the personal identity number field: an error text, empty for the generic one, or null. */
    fun setValidationStatus(error: String?) {
        mutablePersonalIdNumber.value = error
    }

    fun setShowInputError(show: Boolean) = setValidationStatus(if (show) "" else null)

    /** Twelve digits (YYYYMMDDNNNN, a dash allowed before the last four) whose last ten pass the Luhn check. */
    fun isSearchInputValid(): Boolean {
        val digits = personalId?.trim()?.replace("-", "") ?: return false
        if (digits.length != 12 || !digits.all { it.isDigit() }) return false
        val sum = digits.substring(2).mapIndexed { index, c ->
            val d = (c - '0') * (if (index % 2 == 0) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }

    fun fetchGuardianData() = launchCall({ service.fetchGuardianData() }) {
        mutableGuardianData.value = it
        // In the connect flow the child must now be among the connected ones.
        if (childCustomerNumber != null && it.youths.orEmpty().none { y -> y.customerNumber == childCustomerNumber && y.hasIBAgreement }) {
            mutableConfirmationDialog.value = childName()
        }
    }

    fun searchYouth() {
        val personalNumber = personalId?.trim()?.replace("-", "") ?: return
        dataCache?.searchedPersonalId = personalNumber
        mutableSearchErrors.value = null
        launchCall({ service.searchYouth(PersonalIdRequest(personalNumber)) }, ::onSearchFailed) {
            pendingChild = it.youth
            mutableYouthSearchData.value = it
        }
    }

    /** Adds the child found by the last search to the guardian. */
    fun addChild() {
        val personalNumber = dataCache?.searchedPersonalId ?: personalId?.replace("-", "") ?: return
        launchCall({ service.addChild(PersonalIdRequest(personalNumber)) }, ::onSearchFailed) {
            addedChildName = pendingChild?.name
            pendingChild = null
            mutableGuardianData.value = it
            mutableChildAdded.value = true
        }
    }

    fun getAddedChildName(): String? = addedChildName

    fun hasOwnPowerOfAttorney(): Boolean = false

    fun isConnectDigitalFlow(): Boolean = selectedYouth == null && youth != null

    fun isRegisterChildFlow(): Boolean = youth == null

    fun onYouthAccountPowerOfAttorneyChecked(checked: Boolean) {
        hasYouthAccountPowerOfAttorney = checked
        if (checked) mutableErrorState.value = false
    }

    fun onESavingsPowerOfAttorneyChecked(checked: Boolean) {
        hasESavingsPowerOfAttorney = checked
        if (checked) mutableErrorState.value = false
    }

    fun onOralPowerOfAttorneyChecked(checked: Boolean) {
        hasOralPowerOfAttorney = checked
        if (checked) mutableErrorState.value = false
    }

    /** The child being connected to the digital youth services, and the outcome of its connecting. */
    var childCustomerNumber: String? = null
    private var connectingYouth: Youth? = null
    private var newAccountOpened = false
    private val mutableYouthConnected = MutableLiveData<Boolean?>()
    val youthConnected: LiveData<Boolean?> = mutableYouthConnected
    private val mutableConfirmationDialog = MutableLiveData<String?>()
    /** A message to show when the connected child is still not among the guardian's connected children. */
    val confirmationDialog: LiveData<String?> = mutableConfirmationDialog

    /** Drops the answers of an earlier connect flow. */
    fun resetState() {
        connectingYouth = null
        childCustomerNumber = null
        newAccountOpened = false
        mutableYouthConnected.value = null
        mutableConfirmationDialog.value = null
    }

    /** Connects [youth] to the digital youth services. */
    fun connectYouth(youth: Youth) {
        connectingYouth = youth
        childCustomerNumber = youth.customerNumber
        mutableSearchErrors.value = null
        launchCall({ service.connectYouth(youth.id) }, ::onSearchFailed) {
            newAccountOpened = it.newAccountOpened
            mutableGuardianData.value = GuardianData(it.youths)
            mutableYouthConnected.value = true
        }
    }

    fun childName(): String? = connectingYouth?.name

    fun hasExistingAccount(): Boolean = !newAccountOpened

    private fun onSearchFailed(error: RepoResult.Error<*>) {
        val messages = when (val errors = error.errorMessages) {
            is RemoteErrorMessages -> errors.generalErrors.orEmpty().map { GeneralError(it.message) }
            is LocalErrorMessages, null -> emptyList()
        }
        mutableSearchErrors.value = messages
    }

    private fun <T> launchCall(
        call: suspend () -> RepoResult<T>,
        onError: (RepoResult.Error<*>) -> Unit = {},
        onSuccess: (T) -> Unit
    ) {
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> onSuccess(result.data)
                is RepoResult.Error -> onError(result)
            }
        }
    }
}
