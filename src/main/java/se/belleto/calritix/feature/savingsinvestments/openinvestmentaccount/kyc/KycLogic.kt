package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycRequirements
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.lib.asyncviewmodel.model.error

/** The KYC step's state over the flow's requests: whether the bank's questions have come, and what it requires. */
class KycLogic(private val requestCache: RequestCache) {

    /** True once a KYC screen has taken this logic. */
    var attached: Boolean = false

    /** True once the bank's questions have come. */
    val loaded: LiveData<Boolean> = requestCache.kycRequest.map { it is RepoResult.Success }

    /** The questionnaire with the bank's requirements once the questions have come; loading before. */
    fun requestState(): Flow<KycState> = requestCache.kycRequest.asFlow().map { result ->
        result?.dataOrNull()?.let { KycState.Questionnaire(it.requirements ?: KycRequirements()) } ?: KycState.Loading
    }
}

/** Where the KYC step stands. */
sealed class KycState {
    object Loading : KycState()
    data class Questionnaire(val requirements: KycRequirements) : KycState()
}

/** An error of the bank's answer: the field it names (null for one about the whole request) and its message. */
data class KycFieldError(val fieldName: String?, val message: String?)

/** The bank's field and general errors of this request's answer; none while it has none. */
fun AsyncRequestLiveData<*>.getErrors(): List<KycFieldError> {
    val messages = error()?.errorMessages as? RemoteErrorMessages ?: return emptyList()
    return messages.fieldErrors.orEmpty().map { KycFieldError(it.field, it.message) } +
        messages.generalErrors.orEmpty().map { KycFieldError(null, it.message) }
}

/** True once the bank has kept the answers sent with this request: the questionnaire is then read only. */
fun <T> AsyncRequestLiveData<T>.readOnlyState(): LiveData<Boolean> = map { it is RepoResult.Success }
