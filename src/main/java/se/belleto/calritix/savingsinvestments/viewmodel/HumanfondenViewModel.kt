package se.belleto.calritix.savingsinvestments.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import okhttp3.RequestBody.Companion.toRequestBody
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

/** The choice being made: one organisation, or all of them. */
data class HumanfondenFormState(
    val organisation: HumanfondenResponse?,
    val checkAll: Boolean,
)

data class HumanfondenState(
    val isLoading: Boolean = false,
    val error: List<GeneralError> = emptyList(),
    /** The organisation the account's Humanfonden returns go to now; null for all of them or none chosen. */
    val selectedOrganisation: HumanfondenResponse? = null,
    val organisations: List<HumanfondenResponse> = emptyList(),
    val formState: HumanfondenFormState? = null,
)

sealed class HumanfondenAction {
    /** The organisation chosen for [organisationOwner]'s holding of the fund [fundId]. */
    data class FetchSelectedOrganisation(val organisationOwner: String, val fundId: String) : HumanfondenAction()
    object FetchOrganisations : HumanfondenAction()
    data class SelectOrganisation(val organisation: HumanfondenResponse) : HumanfondenAction()
    data class CheckAllOrganisations(val isChecked: Boolean) : HumanfondenAction()
    object SubmitForm : HumanfondenAction()
    object ExternalLinkAction : HumanfondenAction()
}

sealed class HumanfondenEffect {
    object UpdateOrganisationSuccess : HumanfondenEffect()
    /** The form is to be shown again as the state now holds it (with its error where nothing is chosen). */
    object UpdateOrganisationFormError : HumanfondenEffect()
}

/**
 * Humanfonden's returns of an account ("accountId" of the form's arguments): the organisations (`savings/humanfonden/
 * organisations`), the one chosen (`GET savings/humanfonden/{accountId}`) and a new choice (`PUT`), kept at the bank.
 */
class HumanfondenViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {

    private val accountId: String? = savedStateHandle["accountId"]

    private val _state = MutableStateFlow(HumanfondenState())
    val state: StateFlow<HumanfondenState> = _state

    private val _effects = Channel<HumanfondenEffect>(Channel.BUFFERED)
    val effects: Flow<HumanfondenEffect> = _effects.receiveAsFlow()

    fun updateState(update: (HumanfondenState) -> HumanfondenState) {
        _state.value = update(_state.value)
    }

    fun initialState(organisation: HumanfondenResponse?, checkAll: Boolean): HumanfondenState =
        _state.value.copy(formState = HumanfondenFormState(organisation, checkAll))

    /** True when one organisation or all of them are chosen. */
    fun canSubmit(): Boolean = _state.value.formState?.let { it.checkAll || it.organisation != null } == true

    fun dispatch(action: HumanfondenAction) {
        when (action) {
            is HumanfondenAction.FetchSelectedOrganisation -> load {
                val answer = callBank(bankRequest("savings/humanfonden/${action.organisationOwner}?fundId=${action.fundId}").build())
                _state.value.copy(
                    error = answer.errors,
                    selectedOrganisation = answer.body?.get("organisation")?.takeIf { it.isJsonObject }
                        ?.let { Gson().fromJson(it, HumanfondenResponse::class.java) },
                )
            }
            HumanfondenAction.FetchOrganisations -> load {
                val answer = callBank(bankRequest("savings/humanfonden/organisations").build())
                // The list may come after a choice was sent: the bank's answer to it stays shown.
                _state.value.copy(
                    error = answer.errors.ifEmpty { _state.value.error },
                    organisations = answer.body?.getAsJsonArray("organisations")
                        ?.map { Gson().fromJson(it, HumanfondenResponse::class.java) }.orEmpty(),
                ).also { _effects.trySend(HumanfondenEffect.UpdateOrganisationFormError) }
            }
            is HumanfondenAction.SelectOrganisation -> changeForm(HumanfondenFormState(action.organisation, false))
            is HumanfondenAction.CheckAllOrganisations ->
                changeForm(HumanfondenFormState(if (action.isChecked) null else _state.value.formState?.organisation, action.isChecked))
            HumanfondenAction.SubmitForm -> submit()
            HumanfondenAction.ExternalLinkAction -> getApplication<Application>().startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(getApplication<Application>().getString(R.string.humanfonden_link_url)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private fun changeForm(formState: HumanfondenFormState) {
        _state.value = _state.value.copy(formState = formState)
        _effects.trySend(HumanfondenEffect.UpdateOrganisationFormError)
    }

    private fun submit() {
        if (!canSubmit()) {
            _effects.trySend(HumanfondenEffect.UpdateOrganisationFormError)
            return
        }
        val organisation = _state.value.formState?.organisation
        load {
            val body = JsonObject().apply { addProperty("organisationId", organisation?.id) }
            val answer = callBank(
                bankRequest("savings/humanfonden/$accountId").put(Gson().toJson(body).toRequestBody()).build()
            )
            if (answer.errors.isEmpty()) _effects.trySend(HumanfondenEffect.UpdateOrganisationSuccess)
            _state.value.copy(error = answer.errors, selectedOrganisation = if (answer.errors.isEmpty()) organisation else _state.value.selectedOrganisation)
        }
    }

    /** Runs [call] with the loading state on; its state replaces the current one, a lost connection shows an error. */
    private fun load(call: suspend () -> HumanfondenState) {
        _state.value = _state.value.copy(isLoading = true)
        viewModelScope.launch {
            _state.value = try {
                call().copy(isLoading = false)
            } catch (e: IOException) {
                _state.value.copy(isLoading = false, error = listOf(GeneralError()))
            }
        }
    }
}
