package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import android.os.Parcelable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.parcelize.Parcelize

/** A view model of the extra services' screens: the screen sends its [I]ntents, shows the [state], handles each [E]ffect once. */
interface ServicesViewModel<I, S, E> {
    val state: StateFlow<S>
    val effects: Flow<E>

    fun onIntent(intent: I)
}

/** An extra securities service of the customer's bank: [active] when the customer has it. */
@Parcelize
data class Service(
    val id: String,
    val name: String,
    val description: String?,
    val active: Boolean,
    val debitAccountId: String?,
    val offering: Offering,
) : Parcelable

/** What the service costs and what its order needs: an account for the fee unless [accountOptional], the terms at [termsUrl] approved. */
@Parcelize
data class Offering(
    val id: String,
    val price: String?,
    val accountOptional: Boolean?,
    val termsUrl: String?,
    val debitAccounts: List<DebitAccount>?,
) : Parcelable

/** An account the fee may be drawn from. */
@Parcelize
data class DebitAccount(val accountNumber: String, val name: String?) : Parcelable

data class ServicesViewState(
    val isLoading: Boolean = true,
    val services: List<Service> = emptyList(),
    val errorMessage: String? = null,
)

sealed class ServicesIntents {
    data class OfferingClicked(val service: Service) : ServicesIntents()
    object ChangeClassificationClicked : ServicesIntents()
    object Refresh : ServicesIntents()
}

sealed class ServicesEffect {
    data class OpenDetail(val service: Service) : ServicesEffect()
    object OpenMarketDataClassification : ServicesEffect()
}

enum class ValidationField { ACCOUNT, APPROVAL }

/** A refusal of the bank, by the request refused. */
sealed class ApiError {
    object ActivateServiceError : ApiError()
}

data class DetailViewState(
    val offering: Offering? = null,
    val account: DebitAccount? = null,
    val termsApproved: Boolean = false,
    val validationErrors: Map<ValidationField, String> = emptyMap(),
    val isLoading: Boolean = false,
    val apiError: ApiError? = null,
    val errorMessage: String? = null,
)

sealed class DetailIntents {
    data class SelectAccount(val account: DebitAccount) : DetailIntents()
    data class ApproveTerms(val approved: Boolean) : DetailIntents()
    object TermsClicked : DetailIntents()
    object Activate : DetailIntents()
}

sealed class DetailEffect {
    object ServicesUpdated : DetailEffect()
    data class OpenTerms(val url: String) : DetailEffect()
}
