package se.belleto.calritix.feature.edocument.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.service.EDocumentSearchKeyName
import se.belleto.calritix.feature.edocument.service.EDocumentService

/**
 * The e-document inbox of the customer (or of the [selectedPerson] the customer reads for): the bank's
 * documents page by page, searched by text, type and sort order; the related persons and the types
 * that have documents. Every call follows a session link (EDocuments, EDocumentSearchKeys,
 * EDocumentOverview); without one the inbox gets nothing and [errorLiveData] says so.
 */
class EDocumentViewModel : ViewModel() {

    private val service = createService(EDocumentService::class.java)

    private val _documents = MutableLiveData<List<EDocument>?>()
    val documents: LiveData<List<EDocument>?> = _documents

    private val _searchKeyNames = MutableLiveData<List<EDocumentSearchKeyName>?>()
    val searchKeyNames: LiveData<List<EDocumentSearchKeyName>?> = _searchKeyNames

    private val _filters = MutableLiveData<List<EDocumentSearchKeyName>?>()
    val filters: LiveData<List<EDocumentSearchKeyName>?> = _filters

    private val _relatedPersons = MutableLiveData<List<RelatedPerson>?>()
    val relatedPersons: LiveData<List<RelatedPerson>?> = _relatedPersons

    val dateSpanLiveData = MutableLiveData<Pair<String, String>?>()
    val errorLiveData = MutableLiveData<String?>()
    val cardLiveData = MutableLiveData<Any?>()
    val searchKeyLiveData = MutableLiveData<EDocumentSearchKeyName?>()

    var searchKey: EDocumentSearchKeyName? = null
    var sortKey: EDocumentSearchKeyName? = null
    var sortKeyValue: String = ""
    var searchText: String = ""
    var selectedPerson: RelatedPerson? = null
    var showESigning: Boolean = false
    var page: Int = 0
    var isLoading: Boolean = false

    /** True while a document of the details is being downloaded. */
    var isDownloading: Boolean = false

    /** The document types and sort orders. */
    fun loadSearchKeys() {
        val link = TdeLinkProvider.getLink("EDocumentSearchKeys") ?: return
        viewModelScope.launch {
            (service.searchKeys(link.url) as? RepoResult.Success)?.let { _searchKeyNames.value = it.data.searchKeyNames.orEmpty() }
        }
    }

    /** The related persons and the types that have documents. */
    fun reloadData() {
        val link = TdeLinkProvider.getLink("EDocumentOverview") ?: return
        viewModelScope.launch {
            (service.overview(link.url) as? RepoResult.Success)?.let {
                _filters.value = it.data.filters.orEmpty()
                _relatedPersons.value = it.data.relatedPersons.orEmpty()
            }
        }
    }

    /** The [page] of documents; [more] adds the next page to those shown, else the list starts over. */
    fun load(more: Boolean) {
        val link = TdeLinkProvider.getLink("EDocuments")
        if (link == null) {
            errorLiveData.value = "NO_ACCESS"
            return
        }
        val requested = if (more) page + 1 else 0
        isLoading = true
        viewModelScope.launch {
            val span = dateSpanLiveData.value
            val result = service.documents(link.url, requested, searchText.ifEmpty { null }, searchKey?.key, sortKeyValue.ifEmpty { null }, selectedPerson?.id,
                span?.first?.ifEmpty { null }, span?.second?.ifEmpty { null })
            isLoading = false
            when (result) {
                is RepoResult.Success -> {
                    errorLiveData.value = null
                    page = requested
                    val shown = if (more) _documents.value.orEmpty() else emptyList()
                    _documents.value = shown + result.data.documents.orEmpty()
                }
                is RepoResult.Error -> errorLiveData.value = result.code?.toString() ?: "ERROR"
            }
        }
    }

    /** The inbox lists the documents of [type] only, from the first page. */
    fun updateDocumentType(type: EDocumentSearchKeyName) {
        searchKey = type
        searchKeyLiveData.value = type
        page = 0
        load(false)
    }

    /** The span of [EDocumentSelectDateFragment]'s result (ÅÅÅÅ-MM-DD; an open end empty), or none. */
    fun setDateSpan(result: android.os.Bundle) {
        val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
        fun day(key: String) = (result.get(key) as? Long)?.let { format.format(java.util.Date(it)) }.orEmpty()
        val start = day(se.belleto.calritix.feature.edocument.EDocumentSelectDateFragment.STATE_START_DATE)
        val end = day(se.belleto.calritix.feature.edocument.EDocumentSelectDateFragment.STATE_END_DATE)
        dateSpanLiveData.value = if (start.isEmpty() && end.isEmpty()) null else start to end
    }

    /** The bank keeps [document] read. */
    fun markAsRead(document: EDocument) {
        val link = document.link ?: return
        viewModelScope.launch {
            if (service.markAsRead(link.url) is RepoResult.Success) {
                _documents.value = _documents.value?.map { if (it.id == document.id) it.copy(isUnread = false) else it }
            }
        }
    }
}
