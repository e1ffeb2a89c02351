package se.belleto.calritix.feature.login.bankid.v2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.login.api.LoginProfile
import se.belleto.calritix.feature.login.api.LoginRepository

/**
 * A BankID login: starts an order, collects it until the BankID app has signed it (or it failed),
 * then opens the session and chooses the profile when there is only one. Each step is a [State].
 */
class BankIdLoginUseCase(
    private val repository: LoginRepository = LoginRepository,
    private val pollIntervalMillis: Long = 1000L,
) {
    sealed class State {
        data object Ready : State()
        data object Initiating : State()
        /** The order is started; [autoStartToken] starts the BankID app on this device. */
        data class ReadyToPollStatus(val orderRef: String, val autoStartToken: String?) : State()
        /** The order waits for the QR code to be scanned with the BankID app on another device. */
        data class WaitingToScanQRCode(val orderRef: String, val qrData: String?) : State()
        /** The BankID app has the order and waits for the user to sign. */
        data class WaitingForSignature(val orderRef: String) : State()
        data object TryingToAutoSelectProfile : State()
        /** The customer has several profiles: the user picks one. */
        data class AutomaticProfileSelectionNotPossible(val profiles: List<LoginProfile>) : State()
        data class ProfileSelectionCompleted(val result: LoginSuccessResult) : State()
        data class LoginCompleted(val result: LoginSuccessResult) : State()
        data object Done : State()
        /** The order failed or was refused; [message] is the bank's text, if any. */
        data class Failed(val message: String?) : State()
    }

    /** The states of one login, from [State.Initiating] to [State.Done] or [State.Failed]. */
    fun login(): Flow<State> = flow {
        emit(State.Initiating)
        val order = when (val started = repository.startBankIdOrder()) {
            is RepoResult.Success -> started.data
            else -> {
                emit(State.Failed(null))
                return@flow
            }
        }
        emit(State.ReadyToPollStatus(order.orderRef, order.autoStartToken))
        while (true) {
            val collect = when (val answer = repository.collectBankIdOrder(order.orderRef)) {
                is RepoResult.Success -> answer.data
                else -> {
                    emit(State.Failed(null))
                    return@flow
                }
            }
            when {
                collect.isComplete -> {
                    val result = collect.result ?: run {
                        emit(State.Failed(collect.message))
                        return@flow
                    }
                    emit(State.TryingToAutoSelectProfile)
                    val success = repository.onLoginCompleted(result, AuthenticationMethodCode.BANKID_MOBILE)
                    if (success == null) {
                        emit(State.AutomaticProfileSelectionNotPossible(result.profiles))
                    } else {
                        emit(State.ProfileSelectionCompleted(success))
                        emit(State.LoginCompleted(success))
                        emit(State.Done)
                    }
                    return@flow
                }
                collect.isPending && collect.hintCode == "userSign" -> emit(State.WaitingForSignature(order.orderRef))
                collect.isPending -> emit(State.WaitingToScanQRCode(order.orderRef, collect.qrData))
                else -> {
                    emit(State.Failed(collect.message))
                    return@flow
                }
            }
            delay(pollIntervalMillis)
        }
    }

    suspend fun cancel(orderRef: String) {
        repository.cancelBankIdOrder(orderRef)
    }
}
