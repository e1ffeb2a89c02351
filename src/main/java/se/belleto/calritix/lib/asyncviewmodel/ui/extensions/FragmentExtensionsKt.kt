/*
 * Fragment extensions that tie asynchronous request LiveData to shared UI parts: an error banner,
 * an operational message banner, a loading indicator, swipe-to-refresh, error and message list
 * sections, and a PDF viewer. Views are found by fixed ids in the fragment view, and the observers
 * use viewLifecycleOwner, so these calls must run after the view is created. Most bind functions
 * register one observer per operation that re-evaluates the whole list, then call the same render
 * function once so the current state shows at once. Fetched PDF bytes end in launchPdfReader,
 * which writes a file off the main thread and opens it in an external app.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.Section
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.AsyncRequestBlobLiveData
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.BlobGetResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.RequestCounter
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.lib.asyncviewmodel.model.error
import se.belleto.calritix.lib.asyncviewmodel.model.generalErrors
import se.belleto.calritix.lib.asyncviewmodel.model.operationalMessages
import se.belleto.calritix.lib.asyncviewmodel.ui.listitems.TdeGeneralErrorListItem
import se.belleto.calritix.lib.asyncviewmodel.ui.listitems.TdeOperationalMessageListItem
import se.belleto.calritix.ui.banner.OakBanner

internal fun Fragment.bindErrorBanner(operations: List<AsyncRequestLiveData<*>>?) {
    // A missing banner view stays null; showGeneralError is an extension on a nullable banner, so
    // the calls below still run and simply leave the view alone.
    val errorBanner: OakBanner? = view?.findViewById(R.id.tdeErrorBanner)

    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) {
            // Any change to one operation re-renders from all of them, so the banner shows the
            // first general error across the whole list.
            errorBanner.showGeneralError(operations)
        }
    }
    errorBanner.showGeneralError(operations)
}

internal fun Fragment.observeErrorItems(
    operations: List<AsyncRequestLiveData<*>>?,
    sectionToClear: Section?,
    doOnError: (() -> Unit)?
) {
    // Each emission rebuilds the section from all operations, so the section is emptied again once
    // every error is gone.
    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) {
            showGeneralErrorItem(operations, sectionToClear, doOnError)
        }
    }
    showGeneralErrorItem(operations, sectionToClear, doOnError)
}

internal fun Fragment.observeSingleErrorItem(
    operation: AsyncRequestLiveData<*>?,
    sectionToClear: Section?,
    doOnError: (() -> Unit)?
) {
    operation?.observe(viewLifecycleOwner) {
        // Unlike the list variant, the section is only touched when this operation has an error,
        // so items already in it stay when there is none.
        showSingleErrorItem(operation, sectionToClear, doOnError)
    }
    showSingleErrorItem(operation, sectionToClear, doOnError)
}

internal fun Fragment.bindLoadingIndicator(model: AsyncRetroFitViewModel?) {
    val loadingIndicator: View? = view?.findViewById(R.id.loadingIndicator)
    // The indicator is hidden when loading is false or null; with no model nothing is observed and
    // the view keeps its current visibility.
    model?.loading()?.let { liveData ->
        liveData.observe(viewLifecycleOwner) { isLoading ->
            loadingIndicator?.isVisible = isLoading == true
        }
    }
}

internal fun Fragment.bindCounterLoadingIndicator(vararg requestCounters: RequestCounter?) {
    val loadingIndicator: View? = view?.findViewById(R.id.loadingIndicator)
    // One flag per counter, by position; null counters keep false. Example: counts 2 and 0 give
    // [true, false] and the indicator shows; when the first drops to 0 both are false and it
    // hides.
    val activeCountersMap: MutableList<Boolean> = MutableList(requestCounters.size) { false }

    requestCounters.forEachIndexed { position, requestCounter ->
        requestCounter?.requestCount()?.let { liveData ->
            liveData.observe(viewLifecycleOwner) { requestCount ->
                // The indicator stays visible while any counter has running requests
                activeCountersMap[position] = requestCount > 0
                loadingIndicator?.isVisible = activeCountersMap.contains(true)
            }
        }
    }
}

internal fun Fragment.observeRequestsCompletion(
    observedRequests: List<AsyncRequestLiveData<*>>?,
    changeVisibility: (() -> Unit)?,
    doOnComplete: (() -> Unit)?
) {
    // Shared by every observer here, so only the first emission from any of the requests runs the
    // callbacks; later emissions from the other requests are ignored.
    var completed: Boolean? = null
    observedRequests?.forEach { request ->
        request.observe(viewLifecycleOwner) {
            if (completed != true) {
                completed = true
                changeVisibility?.invoke()
                doOnComplete?.invoke()
            }
        }
    }
}

internal fun Fragment.bindOperationalMessageBanner(
    operations: List<AsyncRequestLiveData<*>>?,
    hasLoaded: MutableLiveData<Boolean>?
) {
    val operationalMessageBanner: OakBanner? = view?.findViewById(R.id.tdeOperationalMsgBanner)

    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) {
            updateOperationalMessageBanner(hasLoaded, operationalMessageBanner, operations)
        }
    }
    updateOperationalMessageBanner(hasLoaded, operationalMessageBanner, operations)
}

internal fun Fragment.observeOperationalMessageItems(
    operations: List<AsyncRequestLiveData<*>>?,
    hasLoaded: MutableLiveData<Boolean>?,
    section: Section?
) {
    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) {
            showOperationalMessageItem(hasLoaded, section, operations)
        }
    }
    showOperationalMessageItem(hasLoaded, section, operations)
    // hasLoaded false clears the section, since showOperationalMessageItem only adds items and
    // never removes them on its own.
    hasLoaded?.observe(viewLifecycleOwner) { hasLoadedValue ->
        if (hasLoadedValue == false) {
            section?.clear()
        }
    }
}

internal fun Fragment.bindSwipeRefresh(model: AsyncRetroFitViewModel?, operations:List<AsyncRequestLiveData<*>>?, changeVisibility: (() -> Unit)?) {
    val swipeRefreshLayout: SwipeRefreshLayout? = view?.findViewById(R.id.swipeRefresh)
    model?.loading()?.let { liveData ->
        liveData.observe(viewLifecycleOwner) { isLoading ->
            swipeRefreshLayout?.isRefreshing = isLoading == true
        }
    }
    // A pull refreshes the given operations through the model; the spinner then follows the
    // model's loading LiveData observed above.
    swipeRefreshLayout?.setOnRefreshListener {
        model?.refresh(operations)
        changeVisibility?.invoke()
    }
}

internal fun Fragment.bindBlobRequest(
    model: AsyncRetroFitViewModel?,
    operation: AsyncRequestBlobLiveData?,
    path: String?
) {
    // Skips rebinding while a fetch for this operation is still running, so a second call
    // registers no extra observer and starts no extra fetch.
    if (operation == null || !operation.isLoading()) {
        operation?.reset()
        // Local flag so this binding opens the PDF at most once, even if the LiveData emits the
        // same bytes again.
        var isCompleted = false
        operation?.observe(viewLifecycleOwner) { result ->
            val bytes = result?.dataOrNull()?.bytes
            if (!isCompleted && bytes != null) {
                isCompleted = true
                launchPdfReader(bytes)
            }
        }
        if (path != null) {
            model?.fetchBlob(operation, path)
        }
    }
}

internal fun Fragment.scrollToTop() {
    // Both scroll containers are reset; whichever id is absent from the layout is skipped.
    view?.findViewById<NestedScrollView>(R.id.scrollView)?.scrollTo(0, 0)
    view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
}

internal fun Fragment.observeAndOpenDocument(operation: AsyncRequestLiveData<*>?) {
    operation?.observe(viewLifecycleOwner) { result ->
        val document = (result?.dataOrNull() as? BlobGetResponse)?.bytes
        if (document != null) {
            launchPdfReader(document)
        }
    }
}

internal fun Fragment.observeAndOpenFile(operation: AsyncRequestLiveData<*>?) {
    operation?.observe(viewLifecycleOwner) { result ->
        val file = (result?.dataOrNull() as? BlobGetResponse)?.bytes
        if (file != null) {
            launchPdfReader(file)
        }
    }
}

internal fun showGeneralErrorItem(
    operations: List<AsyncRequestLiveData<*>>?,
    sectionToClear: Section?,
    doOnError: (() -> Unit)?
) {
    // Always cleared first, so the section holds at most one error item and is emptied once no
    // operation reports a general error.
    sectionToClear?.clear()
    val errors = operations.generalErrors()
    if (errors.isNotEmpty()) {
        sectionToClear?.add(TdeGeneralErrorListItem(operations))
        doOnError?.invoke()
    }
}

internal fun showSingleErrorItem(
    operation: AsyncRequestLiveData<*>?,
    sectionToClear: Section?,
    doOnError: (() -> Unit)?
) {
    if (operation?.error() != null) {
        sectionToClear?.clear()
        sectionToClear?.add(TdeGeneralErrorListItem(listOf(operation)))
        doOnError?.invoke()
    }
}

internal fun showOperationalMessageItem(
    hasLoaded: MutableLiveData<Boolean>?,
    sectionToClear: Section?,
    operations: List<AsyncRequestLiveData<*>>?
) {
    val operationalMessages = operations.operationalMessages()
    // Adds nothing when there is no message or hasLoaded is false, and a null hasLoaded means no
    // gate; existing items are left in place in those cases.
    if (operationalMessages.firstOrNull() != null) {
        if (hasLoaded == null || hasLoaded.value == true) {
            sectionToClear?.clear()
            sectionToClear?.add(
                TdeOperationalMessageListItem(
                    operations,
                    hasLoaded
                )
            )
        }
    }
}

internal fun updateOperationalMessageBanner(hasLoaded: MutableLiveData<Boolean>?, operationalMessageBanner: OakBanner?, operations: List<AsyncRequestLiveData<*>>?) {
    val operationalMessageAvailable = operations?.operationalMessages()?.isNotEmpty() == true
    // Example: a message present with hasLoaded null or true shows the banner; hasLoaded false
    // hides it even when a message exists.
    val shouldShowBanner = operationalMessageAvailable && (hasLoaded == null || hasLoaded.value == true)

    if (shouldShowBanner) {
        // Pressing the banner button sets hasLoaded to false, so later updates keep the banner
        // hidden until something sets it back to true.
        operationalMessageBanner?.showOperationalMessage(operations) { hasLoaded?.value = false }
    }
    operationalMessageBanner?.isVisible = shouldShowBanner
}

internal fun Fragment.launchPdfReader(byteArray: ByteArray) {
    lifecycleScope.launch {
        // Only the file write runs on the IO dispatcher; the rest of the coroutine runs on
        // lifecycleScope's main dispatcher.
        val pdfFile: File? = withContext(Dispatchers.IO) {
            this@launchPdfReader.writePdfFile(byteArray)
        }
        // Nothing opens if the fragment left the resumed state while the file was written, or if
        // no file was returned.
        if (isResumed && pdfFile != null) {
            val openedFile = context?.let { context ->
                try {
                    val uri = FileProvider.getUriForFile(
                        context,
                        context.getString(R.string.file_provider_authority),
                        pdfFile
                    )
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        setDataAndType(uri, "application/pdf")
                    }
                    context.startActivity(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles application/pdf, which leads to the dialog below.
                    false
                }
            }
            // openedFile is null without a context, and then the dialog is skipped too, since it
            // needs one.
            if (openedFile != true) {
                context?.let { context ->
                    AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
                        .setTitle(R.string.error_no_pdf_reader_title)
                        .setMessage(R.string.error_no_pdf_reader)
                        .setCancelable(true)
                        .setPositiveButton(R.string.generic_ok) { dialog, _ -> dialog.dismiss() }
                        .create().show()
                }
            }
        }
    }
}
