package se.belleto.calritix.feature.paymenttransfer.account.name.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.form.service.AccountNameRequest
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.feature.postlogin.Event
import se.belleto.calritix.lib.payment.model.Recipient

/** What the dialog does on save: give the account a new name, or give it back the bank's name for it. */
enum class ChangeAccountNameOperation { CHANGE_ACCOUNT_NAME, RESET_ACCOUNT_NAME }

/**
 * Renames the account [recipient] (argument "extraRecipient") at the bank. [result] answers each request (true when
 * the bank took it); [dismissal] asks the dialog to close once the name is saved.
 */
class ChangeAccountNameDialogViewModel(handle: SavedStateHandle) : ViewModel() {

    private val service = createService(PaymentTransferService::class.java)

    val recipient: Recipient? = handle["extraRecipient"]

    val operation: ChangeAccountNameOperation =
        handle["extraOperation"] ?: ChangeAccountNameOperation.CHANGE_ACCOUNT_NAME

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _result = MutableLiveData<Boolean>()
    val result: LiveData<Boolean> = _result

    private val _dismissal = MutableLiveData<Event<Boolean>>()
    val dismissal: LiveData<Event<Boolean>> = _dismissal

    fun changeAccountName(name: String) = rename(name.trim())

    /** A null name gives the account back the name the bank gave it. */
    fun resetAccountName() = rename(null)

    private fun rename(name: String?) {
        val accountId = recipient?.getId() ?: return
        _loading.value = true
        viewModelScope.launch {
            val answer = service.renameAccount(accountId, AccountNameRequest(name))
            _loading.value = false
            _result.value = answer is RepoResult.Success
            if (answer is RepoResult.Success) _dismissal.value = Event(true)
        }
    }
}
