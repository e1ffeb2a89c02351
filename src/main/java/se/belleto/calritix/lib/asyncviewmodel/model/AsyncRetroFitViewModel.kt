package se.belleto.calritix.lib.asyncviewmodel.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.AsyncRequestBlobLiveData
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.BlobGetResponse

/**
 * A view model whose requests answer into [AsyncRequestLiveData]s: it counts the requests that
 * run, so a screen can show that it is loading while any of them does.
 */
open class AsyncRetroFitViewModel : ViewModel(), RequestCounter {

    private val runningRequests = MutableLiveData(0)

    override fun requestCount(): LiveData<Int> = runningRequests

    fun loading(): LiveData<Boolean> = runningRequests.map { it > 0 }

    fun isRequestInProgress(): Boolean = (runningRequests.value ?: 0) > 0

    /** Runs [call] and posts its answer to [request] and [onResult], counting it while it runs. */
    protected fun <T> launchRequest(
        request: AsyncRequestLiveData<T>,
        onResult: (RepoResult<T>) -> Unit = {},
        call: suspend () -> RepoResult<T>
    ) {
        runningRequests.value = (runningRequests.value ?: 0) + 1
        viewModelScope.launch {
            val result = try {
                call()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RepoResult.Error(LocalErrorMessages(autoDiagnosticsSuggestion = true))
            }
            request.value = result
            onResult(result)
            runningRequests.value = (runningRequests.value ?: 1) - 1
        }
    }

    /** Asks the requests of the screen again: [operations] forget their answers, then [load] runs. */
    open fun refresh(operations: List<AsyncRequestLiveData<*>>?) {
        operations?.resetAll()
        load()
    }

    /** Starts the requests of the screen; nothing by default. */
    open fun load() {}

    /** Fetches the file at [path] of the bank's server into [operation]. */
    fun fetchBlob(operation: AsyncRequestBlobLiveData?, path: String) {
        operation ?: return
        operation.start()
        launchRequest(operation) {
            withContext(Dispatchers.IO) {
                val request = Request.Builder().url(BelletoNetworkConfig.resolve(path)).build()
                BelletoNetworkConfig.okHttpClient().newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        RepoResult.Success(BlobGetResponse(response.body?.bytes()), response.code)
                    } else {
                        RepoResult.Error(null, response.code)
                    }
                }
            }
        }
    }
}
