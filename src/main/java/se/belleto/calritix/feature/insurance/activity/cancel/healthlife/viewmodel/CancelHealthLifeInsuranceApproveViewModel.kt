package se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import retrofit2.http.Body
import retrofit2.http.POST
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.util.getResourceString

/** A reason the customer gave for the cancellation, as the reason step names it. */
class CancelReason(val name: String)

/** An error of the cancellation: the bank's refusal. */
class CancelError(val title: Any?)

/** The approve step: whether the box must still be ticked, the reasons given and the bank's refusal. */
data class CancelHealthLifeApproveState(
    val showCheckBoxError: Boolean = false,
    val reasons: List<CancelReason> = emptyList(),
    val errors: List<CancelError> = emptyList(),
)

sealed class CancelHealthLifeApproveEffect {
    /** The bank has cancelled the insurance; it ends on [date]. */
    data class HandleSuccess(val date: String) : CancelHealthLifeApproveEffect()
}

/** What the bank answers to a cancellation: the day the insurance ends. */
class CancelHealthLifeResponse(val date: String? = null)

internal interface CancelHealthLifeService {
    @POST("insurance/healthlife/cancel")
    suspend fun cancel(@Body body: Map<String, String?>): RepoResult<CancelHealthLifeResponse>
}

/**
 * Cancels a health or life insurance at the bank once the customer has ticked that they understand what it means.
 */
class CancelHealthLifeInsuranceApproveViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val service: CancelHealthLifeService = createService(CancelHealthLifeService::class.java)

    private val _state = MutableStateFlow(
        CancelHealthLifeApproveState(
            reasons = savedStateHandle.get<Array<String>>("reasons").orEmpty().map { CancelReason(it) }
        )
    )
    val state: StateFlow<CancelHealthLifeApproveState> = _state

    private val effects = Channel<CancelHealthLifeApproveEffect>(Channel.BUFFERED)
    val effect: Flow<CancelHealthLifeApproveEffect> = effects.receiveAsFlow()

    /** The box must be ticked; until it is, its error shows. */
    fun checkIfFormIsValid(isChecked: Boolean): Boolean {
        _state.value = _state.value.copy(showCheckBoxError = !isChecked)
        return isChecked
    }

    /** The help link calls the customer service. */
    fun onHelpLinkClicked() = ApplicationContext.context.startActivity(
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResourceString(R.string.health_life_insurance_customer_service_phone_number)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )

    /** Asks the bank to cancel the insurance [agreementId]; a refusal shows as the error. */
    suspend fun cancelInsurance(agreementId: String?) {
        val reasons = _state.value.reasons.joinToString(",") { it.name }
        when (val result = service.cancel(mapOf("agreementId" to agreementId, "reasons" to reasons))) {
            is RepoResult.Success -> {
                _state.value = _state.value.copy(errors = emptyList())
                effects.send(CancelHealthLifeApproveEffect.HandleSuccess(result.data.date.orEmpty()))
            }
            is RepoResult.Error -> _state.value = _state.value.copy(
                errors = listOf(CancelError(getResourceString(R.string.healthlife_insurance_signing_error)))
            )
        }
    }
}
