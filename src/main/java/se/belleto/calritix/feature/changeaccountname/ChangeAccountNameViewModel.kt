package se.belleto.calritix.feature.changeaccountname

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.paymentTransfer.accountname.AccountNameDetailsArgs
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.form.service.AccountNameRequest

/** The bank's renaming of an account, on the account's own link. */
interface ChangeAccountNameService {
    @PUT
    suspend fun setAccountName(@Url link: String, @Body request: AccountNameRequest): RepoResult<Unit>
}

/** The renaming as shown: whether it is being saved, the name field's error and the bank's refusal. */
data class ChangeAccountNameState(
    val saving: Boolean = false,
    val nameMissing: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
)

/**
 * Renames the account of the extra "AccountNameDetailsArgs": a new name, or back to the name the bank
 * gave it. A name must have some text.
 */
class ChangeAccountNameViewModel(handle: SavedStateHandle) : ViewModel() {

    private val service = createService(ChangeAccountNameService::class.java)

    val args: AccountNameDetailsArgs? = handle["AccountNameDetailsArgs"]

    private val _state = MutableLiveData(ChangeAccountNameState())
    val state: LiveData<ChangeAccountNameState> = _state

    fun save(name: String) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) {
            _state.value = ChangeAccountNameState(nameMissing = true)
            return
        }
        rename(trimmed)
    }

    /** The account gets back the name the bank gave it. */
    fun reset() = rename(null)

    private fun rename(name: String?) {
        val link = args?.link ?: return
        _state.value = ChangeAccountNameState(saving = true)
        viewModelScope.launch {
            _state.value = when (val result = service.setAccountName(link.url, AccountNameRequest(name))) {
                is RepoResult.Success -> ChangeAccountNameState(done = true)
                is RepoResult.Error -> ChangeAccountNameState(
                    error = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message ?: ""
                )
            }
        }
    }
}
