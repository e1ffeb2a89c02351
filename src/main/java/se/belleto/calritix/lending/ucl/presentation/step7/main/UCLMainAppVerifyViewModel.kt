package se.belleto.calritix.lending.ucl.presentation.step7.main

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.CancelFlowDialog
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService
import se.belleto.calritix.lending.ucl.presentation.step7.terms.LoanApproveTermsConfig

/** What the verification asks of its screen. */
sealed class UCLMainAppVerifyAction {
    /** On to the terms, which send the application when accepted. */
    data class ToApproveTerms(val config: LoanApproveTermsConfig) : UCLMainAppVerifyAction()
    /** Ask whether to leave the application. */
    object ConfirmCancel : UCLMainAppVerifyAction()
}

/**
 * The verification of the application: the applicant sends the form as shown ([onSendApplication], on to the terms
 * that send it to the bank) or leaves it ([onCancelApplication]).
 */
class UCLMainAppVerifyViewModel(
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState: LiveData<ManagedViewState> = MutableLiveData(ManagedViewState.Success)

    private val actions = Channel<UCLMainAppVerifyAction>(Channel.BUFFERED)

    fun onSendApplication(form: UCLForm, title: String?) {
        actions.trySend(UCLMainAppVerifyAction.ToApproveTerms(LoanApproveTermsConfig(title = title, form = form)))
    }

    fun onCancelApplication() {
        actions.trySend(UCLMainAppVerifyAction.ConfirmCancel)
    }

    /** Carries out what the verification asks of [fragment], while its view lives. */
    suspend fun actionListeners(fragment: UCLMainAppVerifyFragment) {
        actions.receiveAsFlow().collect { action ->
            when (action) {
                is UCLMainAppVerifyAction.ToApproveTerms ->
                    fragment.navigateSafely(UCLMainAppVerifyFragmentDirections.toApproveTermsFragment(action.config))
                UCLMainAppVerifyAction.ConfirmCancel ->
                    CancelFlowDialog(fragment.requireContext()) { fragment.requireActivity().finish() }.show()
            }
        }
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
