package se.belleto.calritix.feature.insurance.activity.edit.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.POST
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.insurance.healthlife.model.InsuredAmount

/** What the bank answers to a change: the insured amount it keeps. */
class EditHealthLifeResponse(val insuredAmount: InsuredAmount? = null)

internal interface EditHealthLifeService {
    @POST("insurance/healthlife/edit")
    suspend fun edit(@Body body: Map<String, String?>): RepoResult<EditHealthLifeResponse>
}

/** Where a change stands: not sent, sent and kept by the bank, or refused. */
sealed class EditHealthLifeState {
    object Idle : EditHealthLifeState()
    object Saved : EditHealthLifeState()
    object Refused : EditHealthLifeState()
}

/** Changes the insured amount (or income) of a health or life insurance at the bank. */
class EditHealthLifeInsuranceViewModel : ViewModel() {

    private val service: EditHealthLifeService = createService(EditHealthLifeService::class.java)

    private val _state = MutableStateFlow<EditHealthLifeState>(EditHealthLifeState.Idle)
    val state: StateFlow<EditHealthLifeState> = _state

    fun save(insuranceId: String, amount: BigDecimal) {
        viewModelScope.launch {
            _state.value = when (service.edit(mapOf("insuranceId" to insuranceId, "amount" to amount.toPlainString()))) {
                is RepoResult.Success -> EditHealthLifeState.Saved
                is RepoResult.Error -> EditHealthLifeState.Refused
            }
        }
    }
}
