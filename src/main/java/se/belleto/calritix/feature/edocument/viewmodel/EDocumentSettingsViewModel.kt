package se.belleto.calritix.feature.edocument.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.feature.edocument.service.DistributionSettingRequest
import se.belleto.calritix.feature.edocument.service.DocumentGroupDetails
import se.belleto.calritix.feature.edocument.service.EDocumentService
import se.belleto.calritix.feature.edocument.service.EDocumentSettingsResponse

/**
 * The e-document settings of the customer (or of the [relatedPerson] of the settings' argument): which document
 * groups and agreements the bank also sends by post. Loaded through the session link EDocumentSettings; a switch
 * sends the group's or agreement's new setting, and the groups shown are always the bank's answer (a refused
 * change leaves them as they were and [viewState] carries the bank's refusal).
 */
class EDocumentSettingsViewModel(handle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    private val service = createService(EDocumentService::class.java)

    val relatedPerson: RelatedPerson? = handle["relatedPerson"]

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _documentGroups = MutableLiveData<List<DocumentGroupDetails?>>()
    val documentGroups: LiveData<List<DocumentGroupDetails?>> = _documentGroups

    /** The settings are loaded: the options between digital only and digital and print are shown. */
    val changeSettingsEvent = MutableLiveData<Unit>()

    /** An activity to open for a result (none in this build's settings). */
    val launchIntent: LiveData<Intent> = MutableLiveData()

    private var link: String? = null

    init {
        load()
    }

    private fun load() {
        val settings = TdeLinkProvider.getLink("EDocumentSettings") ?: return
        link = settings.url
        request({ changeSettingsEvent.value = Unit }) { service.settings(settings.url, relatedPerson?.id) }
    }

    /** The bank is asked to send [group]'s documents by post, or to stop doing so. */
    fun toggleGroupDistribution(group: DocumentGroupDetails) {
        val base = link ?: return
        request { service.changeSetting("$base/groups/${group.id}", relatedPerson?.id, DistributionSettingRequest(group.distributedByMail != true)) }
    }

    /** The same for the agreement at [index] of [group]'s agreements. */
    fun toggleAgreementDistribution(group: DocumentGroupDetails, index: Int) {
        val base = link ?: return
        val agreement = group.distributionSettingsAgreements?.getOrNull(index) ?: return
        request {
            service.changeSetting("$base/groups/${group.id}/agreements/${agreement.id}", relatedPerson?.id, DistributionSettingRequest(agreement.distributedByMail != true))
        }
    }

    private fun request(loaded: () -> Unit = {}, call: suspend () -> RepoResult<EDocumentSettingsResponse>) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> {
                    _documentGroups.value = result.data.documentGroups.orEmpty()
                    _viewState.value = ManagedViewState.Success
                    loaded()
                }
                is RepoResult.Error -> {
                    // The switch the customer tapped goes back to the setting the bank still has.
                    _documentGroups.value = _documentGroups.value.orEmpty()
                    _viewState.value = ManagedViewState.Error(
                        errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                        showDialog = result.errorMessages !is RemoteErrorMessages,
                    )
                }
            }
        }
    }
}
