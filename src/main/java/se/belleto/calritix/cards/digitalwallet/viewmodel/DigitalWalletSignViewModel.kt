package se.belleto.calritix.cards.digitalwallet.viewmodel

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.session.CardsSession
import se.belleto.calritix.cards.common.service.WalletEnrollmentRequest
import se.belleto.calritix.cards.common.service.WalletSessionResponse
import se.belleto.calritix.cards.common.viewmodel.CardsManagedViewModel
import se.belleto.calritix.cards.digitalwallet.VerifySignatureActivity
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.postlogin.Event

/**
 * Adding [card] to the wallet [walletId]: the bank opens an enrollment ([signWallet], its status in
 * [statusLiveData]), the customer signs, and the bank adds the card. A refusal's message comes in
 * [errorLiveData]; [finishedLiveData] tells the screen the enrollment ended (true: the card is in the wallet).
 */
class DigitalWalletSignViewModel(
    private val card: DigitalWalletEnrollmentCardData,
    private val walletId: String,
    private val service: CardsService = CardsRepository.service
) : CardsManagedViewModel() {

    val statusLiveData = MutableLiveData<String?>()
    val errorLiveData = MutableLiveData<String>()
    val finishedLiveData = MutableLiveData<Event<Boolean>>()

    var signWallet: WalletSessionResponse? = null
        private set

    init {
        viewModelScope.launch {
            when (val result = managed { service.walletSession(card.cardId, walletId) }) {
                is RepoResult.Success -> {
                    signWallet = result.data
                    // A wallet that answers through the app's deep link names this enrollment in its answer.
                    CardsSession.sessionId = result.data.sessionId
                    statusLiveData.value = result.data.status
                }
                is RepoResult.Error -> refused(result)
            }
        }
    }

    fun cancelSignProcess() {
        signWallet = null
        statusLiveData.value = null
        finishedLiveData.value = Event(false)
    }

    /** The customer's signing ([VerifySignatureActivity]); once signed the card is added to the wallet. */
    fun onSigned(result: ActivityResult) {
        val session = signWallet ?: return
        val signingId = result.data?.getStringExtra(VerifySignatureActivity.EXTRA_SIGNING_ID)
        if (result.resultCode != Activity.RESULT_OK || signingId == null) return
        viewModelScope.launch {
            when (val enrollment = managed { service.enrollWallet(card.cardId, walletId, WalletEnrollmentRequest(session.sessionId, signingId)) }) {
                is RepoResult.Success -> {
                    statusLiveData.value = null
                    finishedLiveData.value = Event(true)
                }
                is RepoResult.Error -> refused(enrollment)
            }
        }
    }

    private fun refused(result: RepoResult.Error<*>) {
        (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message?.let {
            errorLiveData.value = it
        }
    }

    class Factory(
        private val card: DigitalWalletEnrollmentCardData,
        private val walletId: String
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = DigitalWalletSignViewModel(card, walletId) as T
    }
}
