package se.belleto.calritix.common.filedownload

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.downloadFile
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost

/** A screen that downloads documents and opens them; [retryDownload] runs a failed download again. */
interface FileDownloadFragment {
    fun retryDownload()

    /**
     * Opens each document [download] fetches; a failed download shows the network error dialog in
     * [fragmentManager] when [fragment] hosts one.
     */
    fun startFileDownload(fragment: FileDownloadFragment, download: FileDownload, fragmentManager: FragmentManager) {
        val host = fragment as Fragment
        download.state.observe(host.viewLifecycleOwner) { state ->
            when (state) {
                is FileState.Success -> (state.data as File).openFile(host.context)
                is FileState.Failure -> (fragment as? NetworkErrorDialogHost)?.showNetworkErrorDialog(fragmentManager)
                null -> Unit
            }
        }
    }
}

/** One document download at a time: [state] is null while none has finished. */
class FileDownload(private val context: Context, private val scope: CoroutineScope) {

    private val _state = MutableLiveData<FileState?>()
    val state: LiveData<FileState?> = _state
    private var lastUrl: String? = null

    fun start(url: String) {
        lastUrl = url
        _state.value = null
        scope.launch { _state.value = downloadFile(context, url) }
    }

    fun retry() {
        lastUrl?.let(::start)
    }
}
