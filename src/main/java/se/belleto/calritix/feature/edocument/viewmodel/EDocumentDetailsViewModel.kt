/*
 * Fetches one e-document's details and carries out its actions by following links the bank
 * supplied, each through the shared request helper. Every public call starts a coroutine and
 * writes its result to that call's own LiveData, while a failure writes a message to error
 * instead. Calls run independently and may finish in any order.
 */
package se.belleto.calritix.feature.edocument.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.edocument.service.EDocumentService
import se.belleto.calritix.feature.edocument.service.GetEDocumentDetailsResponse
import se.belleto.calritix.feature.edocument.service.GetEDocumentViewLoanResponse
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse

/**
 * One document's details and what [se.belleto.calritix.feature.edocument.EDocumentDetailsFragment] does with it: each
 * answer of the bank lands in the value its observer (`EDocumentDetailsCallback`) reads; a refusal in [error].
 */
class EDocumentDetailsViewModel : ViewModel() {

    /**
     * Built once per view model and shared by every request.
     */
    private val service = createService(EDocumentService::class.java)

    val details = MutableLiveData<GetEDocumentDetailsResponse?>()
    val viewResponse = MutableLiveData<GetEDocumentViewResponse?>()
    /**
     * Filled by the same service.view call as viewResponse; the separate field lets an observer
     * tell a download from a view.
     */
    val downloadResponse = MutableLiveData<GetEDocumentViewResponse?>()
    val loanResponse = MutableLiveData<GetEDocumentViewLoanResponse?>()
    val archiveResponse = MutableLiveData<SimpleTdeRestResponse?>()
    val removeResponse = MutableLiveData<SimpleTdeRestResponse?>()
    /**
     * archiveResponse, removeResponse and this field all come from service.action, kept apart for
     * the same reason.
     */
    val documentActionResponse = MutableLiveData<SimpleTdeRestResponse?>()
    val errorPostingFile = MutableLiveData<SimpleTdeRestResponse?>()

    /** True when a downloaded document could not be opened. */
    val fileInToShow = MutableLiveData<Boolean?>()
    val eInvoiceToShow = MutableLiveData<EInvoice?>()
    /**
     * Set by any failed request, whichever call it was; a later success does not clear it, and the
     * failed call's own target keeps its old value.
     */
    val error = MutableLiveData<String?>()

    /** The view and download buttons name their file type where the bank offers the document in two formats. */
    fun showFileTypeLabels(): Boolean = details.value?.actions?.any { it.action == "DOWNLOAD" } == true

    fun loadDetails(link: Link) = request(details) { service.details(link.url) }

    fun view(link: Link) = request(viewResponse) { service.view(link.url) }

    fun download(link: Link) = request(downloadResponse) { service.view(link.url) }

    fun viewLoan(link: Link) = request(loanResponse) { service.viewLoan(link.url) }

    fun eInvoice(link: Link) = request(eInvoiceToShow) { service.eInvoice(link.url) }

    fun archive(link: Link) = request(archiveResponse) { service.action(link.url) }

    fun remove(link: Link) = request(removeResponse) { service.action(link.url) }

    /** CONFIRM (the customer signs), REJECT and IGNORE. */
    fun documentAction(link: Link) = request(documentActionResponse) { service.action(link.url) }

    /**
     * On RepoResult.Success the data goes into target. On RepoResult.Error the first general error
     * of RemoteErrorMessages becomes the message, and an empty string is stored when the errors
     * are of another kind or list none.
     */
    private fun <T> request(target: MutableLiveData<T?>, call: suspend () -> RepoResult<T>) {
        // viewModelScope cancels the call when the view model is cleared, so nothing is written
        // after that.
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> target.value = result.data
                is RepoResult.Error -> error.value =
                    (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message ?: ""
            }
        }
    }
}
