package se.belleto.calritix.lending.ucl.presentation.step4

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCostType
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService

/** The state of a step's work: running, done with its data, or failed. */
sealed class OperationResult<out T> {
    object Running : OperationResult<Nothing>()
    data class Success<T>(val data: T?) : OperationResult<T>()
    data class Failure(val error: Throwable? = null) : OperationResult<Nothing>()
}

/** The cars of the application as the car step lists them. */
data class CarInfo(val carCost: List<UCLCarCost> = emptyList())

data class CarModel(val carInfo: CarInfo = CarInfo())

/**
 * The car step and its add or edit car screen: the step lists the form's cars ([uclModel]) and goes on to the other
 * loans; on the add or edit screen choosing an owned car completes the car at once, a leased car waits for its
 * monthly fee.
 */
class UCLCarViewModel(
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState: LiveData<ManagedViewState> = MutableLiveData(ManagedViewState.Success)

    private val _carLiveData = MutableLiveData<OperationResult<UCLCarCost>>()
    val carLiveData: LiveData<OperationResult<UCLCarCost>> = _carLiveData

    private val _uclModel = MutableLiveData<CarModel?>()
    val uclModel: LiveData<CarModel?> = _uclModel

    /** Where the step goes next, once. */
    val navigation = MutableLiveData<NavDirections?>()

    private var isUnionFlow = false
    private var formJob: Job? = null

    fun setOwnOrLeased(isLeased: Boolean) {
        if (!isLeased) {
            _carLiveData.value = OperationResult.Success(UCLCarCost(UCLCarCostType.OWNED))
        }
    }

    /** Lists the cars of [form] as they change. */
    fun start(form: UCLFormViewModel, isUnionFlow: Boolean) {
        this.isUnionFlow = isUnionFlow
        formJob?.cancel()
        formJob = viewModelScope.launch { form.cars.collect { _uclModel.value = CarModel(CarInfo(it)) } }
    }

    fun onContinueClicked() {
        navigation.value = UCLCarInfoFragmentDirections.ActionToOtherLoans(isUnionFlow)
    }

    /** Opens the phone's dialer with the bank's number (ucl/about-you) filled in. */
    fun openDialer() {
        viewModelScope.launch {
            val number = (aboutYou.aboutYou() as? RepoResult.Success)?.data?.phoneNumber ?: return@launch
            ApplicationContext.context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
