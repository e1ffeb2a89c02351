package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.TemporaryBlockStatus
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult

/** The credit card block screen's state: a request on its way, and the error of the last one. */
data class CreditCardTempBlockUiState(
    @JvmField val isLoading: Boolean = false,
    @JvmField val error: ErrorMessages? = null
)

/**
 * Where the customer's temporary block of a credit card stands at the bank. [refreshBlockState] reads it
 * for the card the overview ([OverviewViewModel]) shows; [tempBlockState] is each status read.
 */
class CreditCardBlockViewModel(
    private val service: CardsService = CardsRepository.service
) : ViewModel() {

    private val mutableUiState = MutableStateFlow(CreditCardTempBlockUiState())
    val uiState: StateFlow<CreditCardTempBlockUiState> = mutableUiState.asStateFlow()

    private val mutableTempBlockState = MutableStateFlow<TemporaryBlockStatus?>(null)
    val tempBlockState: Flow<TemporaryBlockStatus> = mutableTempBlockState.filterNotNull()

    /** The card whose block is read: set by the screen that shows it. */
    var cardId: String? = null

    fun refreshBlockState() {
        val id = cardId ?: return
        viewModelScope.launch {
            mutableUiState.value = mutableUiState.value.copy(isLoading = true)
            when (val result = service.temporaryBlock(id)) {
                is RepoResult.Success -> {
                    mutableUiState.value = CreditCardTempBlockUiState()
                    mutableTempBlockState.value = result.data.status
                }
                is RepoResult.Error -> mutableUiState.value = CreditCardTempBlockUiState(error = result.errorMessages)
            }
        }
    }
}
