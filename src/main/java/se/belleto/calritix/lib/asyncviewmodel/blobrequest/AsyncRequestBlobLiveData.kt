package se.belleto.calritix.lib.asyncviewmodel.blobrequest

import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** A file fetched from the server, e.g. a PDF document. */
data class BlobGetResponse(val bytes: ByteArray?)

/** The request of a file: loading from [start] until its answer comes. */
class AsyncRequestBlobLiveData : AsyncRequestLiveData<BlobGetResponse>() {

    private var loading = false

    fun isLoading(): Boolean = loading

    override fun setValue(value: se.belleto.calritix.core.network.repository.RepoResult<BlobGetResponse>?) {
        loading = false
        super.setValue(value)
    }

    fun start() {
        loading = true
    }
}
