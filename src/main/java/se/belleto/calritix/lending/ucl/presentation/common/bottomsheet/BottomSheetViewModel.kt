/*
 * Loads the question sheets' document links once, when the view model is created, and exposes them
 * together with a view state. It then passes a chosen link to a file download that is bound to the
 * view model's scope. The view state starts as Loading and turns to Success once the load has
 * finished.
 */
package se.belleto.calritix.lending.ucl.presentation.common.bottomsheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.common.filedownload.FileDownload
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

interface UCLDocumentsService {
    /** The loan's insurance documents: link by document type. */
    @GET("ucl/documents")
    suspend fun documents(): RepoResult<Map<String, String>>
}

/** The question sheets' documents: their links, loaded once, and the download of the one opened. */
class BottomSheetViewModel(application: Application) : AndroidViewModel(application), ManagedViewModel {

    private val service: UCLDocumentsService = createService(UCLDocumentsService::class.java)
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState
    private val documents = MutableLiveData<Map<String, String>>()
    private val fileDownload = FileDownload(application, viewModelScope)

    init {
        viewModelScope.launch {
            // Any result other than Success becomes an empty map, so observers still get a value
            // and the sheet shows no links instead of an error; the view state still turns to
            // Success.
            documents.value = (service.documents() as? RepoResult.Success)?.data.orEmpty()
            _viewState.value = ManagedViewState.Success
        }
    }

    fun getDocuments(): LiveData<Map<String, String>> = documents

    fun getFileDownload(): FileDownload = fileDownload

    fun downloadDocument(link: String) = fileDownload.start(link)
}
