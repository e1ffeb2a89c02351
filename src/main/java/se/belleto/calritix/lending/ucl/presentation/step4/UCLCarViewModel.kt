package se.belleto.calritix.lending.ucl.presentation.step4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCostType

/** The state of a step's work: running, done with its data, or failed. */
sealed class OperationResult<out T> {
    object Running : OperationResult<Nothing>()
    data class Success<T>(val data: T?) : OperationResult<T>()
    data class Failure(val error: Throwable? = null) : OperationResult<Nothing>()
}

/**
 * The add or edit car screen: choosing an owned car completes the car at once; a leased car waits
 * for its monthly fee.
 */
class UCLCarViewModel : ViewModel() {

    private val _carLiveData = MutableLiveData<OperationResult<UCLCarCost>>()
    val carLiveData: LiveData<OperationResult<UCLCarCost>> = _carLiveData

    fun setOwnOrLeased(isLeased: Boolean) {
        if (!isLeased) {
            _carLiveData.value = OperationResult.Success(UCLCarCost(UCLCarCostType.OWNED))
        }
    }
}
